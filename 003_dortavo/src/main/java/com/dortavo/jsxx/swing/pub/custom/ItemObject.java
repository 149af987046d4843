/*
 * Pairs a value with the text shown for it in a list or combo box; toString returns the text, so
 * the widget displays it.
 */
package com.dortavo.jsxx.swing.pub.custom;

/**
 * 列表/下拉框的一项:值与显示文字.
 */
public class ItemObject<T> {
    private final T obj;
    private final String lab;

    public ItemObject(T obj, String lab) {
        this.obj = obj;
        this.lab = lab;
    }

    /**
     * 由"值:显示文字"生成;没有":"时值与显示文字相同.
     */
    public static ItemObject<String> createFromStr(String str) {
        // Splits at the first colon only; e.g. "1:a:b" gives value "1" and text "a:b". A null
        // string throws.
        int idx = str.indexOf(':');
        if (idx < 0) {
            return new ItemObject<String>(str, str);
        }
        return new ItemObject<String>(str.substring(0, idx), str.substring(idx + 1));
    }

    public T getObj() {
        return obj;
    }

    public String getLab() {
        return lab;
    }

    @Override
    public String toString() {
        return lab;
    }
}
