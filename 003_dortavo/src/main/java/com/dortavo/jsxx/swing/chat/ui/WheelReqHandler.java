/*
 * Wheel listener that runs a request callback when the user keeps scrolling past one end of a
 * scroll bar: the top when up is set, the bottom otherwise.
 */
package com.dortavo.jsxx.swing.chat.ui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

/**
 * 滚轮滚到尽头时请求更多内容:up为true时在顶部向上滚,否则在底部向下滚时执行请求.
 */
public class WheelReqHandler implements MouseWheelListener {
    private final boolean up;
    private final JScrollBar bar;
    private final Runnable request;

    public WheelReqHandler(boolean up, JScrollBar bar, Runnable request) {
        this.up = up;
        this.bar = bar;
        this.request = request;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        int rotation = e.getWheelRotation();
        // Negative rotation is upward. The bar is at its bottom once value plus visible amount
        // reaches the maximum, e.g. value 80 plus extent 20 against a maximum of 100.
        if (up && rotation < 0 && bar.getValue() <= bar.getMinimum()) {
            request.run();
        } else if (!up && rotation > 0
                && bar.getValue() + bar.getVisibleAmount() >= bar.getMaximum()) {
            request.run();
        }
    }
}
