/*
 * Moves a window by dragging. A press inside the optional area records the screen position as an
 * anchor. Each drag then shifts the window by the distance moved since the previous event.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 拖动无边框窗口:在组件(或其中的指定区域)上按下鼠标拖动时移动窗口.
 */
public class DraggedHandler extends MouseAdapter {
    private final Window window;
    private final Rectangle area;
    private Point pressed;

    public DraggedHandler(Window window) {
        this(window, null);
    }

    public DraggedHandler(Window window, Rectangle area) {
        this.window = window;
        this.area = area;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A press outside the area clears the anchor, so the drag that follows is ignored.
        pressed = (area == null || area.contains(e.getPoint())) ? e.getLocationOnScreen() : null;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        pressed = null;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (pressed == null) {
            return;
        }
        Point now = e.getLocationOnScreen();
        Point loc = window.getLocation();
        window.setLocation(loc.x + now.x - pressed.x, loc.y + now.y - pressed.y);
        // The anchor advances to the current point so each step adds only the new delta; e.g.
        // anchor x 100 and pointer x 105 moves the window 5 pixels right.
        pressed = now;
    }
}
