/*
 * Immutable pair of document offsets that marks where an object lies in the text. The int
 * arguments are boxed into Integer on construction.
 */
package com.dortavo.jsxx.swing.chat.ui;

/**
 * 文字中一个对象("{[(...)]}")的位置:[from, to).
 */
public class InputObjLocation {
    private final Integer from;
    private final Integer to;

    public InputObjLocation(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public Integer getFrom() {
        return from;
    }

    public Integer getTo() {
        return to;
    }
}
