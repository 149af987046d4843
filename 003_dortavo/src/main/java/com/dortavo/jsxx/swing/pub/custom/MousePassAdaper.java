/*
 * Forwards click, press, release, enter, exit and wheel events from the component it listens on to
 * that component's parent, converted into the parent's coordinates. Drag and move events are not
 * forwarded.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

/**
 * 把组件收到的鼠标事件转给其父容器(例如让滚轮事件到达外层的滚动面板).
 */
public class MousePassAdaper extends MouseAdapter {

    private void pass(MouseEvent e) {
        Component c = e.getComponent();
        Component parent = c == null ? null : c.getParent();
        if (parent != null) {
            // convertMouseEvent keeps a wheel event a MouseWheelEvent, so the scroll amount
            // survives; events from a component with no parent are dropped.
            parent.dispatchEvent(SwingUtilities.convertMouseEvent(c, e, parent));
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        pass(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        pass(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        pass(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        pass(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        pass(e);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        pass(e);
    }
}
