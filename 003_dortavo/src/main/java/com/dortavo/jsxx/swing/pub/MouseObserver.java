/*
 * Polls the global pointer position every 100 ms with a Swing Timer. Whenever the position
 * changes, it sends registered listeners a synthetic MOUSE_MOVED event carrying screen
 * coordinates. The timer starts when a listener is added and stops when the last one is removed.
 * One shared instance is reached through getInstance.
 */
package com.dortavo.jsxx.swing.pub;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * 全屏的鼠标移动观察:定时查看鼠标位置,位置变化时在事件线程中通知监听;
 * 事件中的x、y为屏幕坐标.有监听时才查看.
 */
public class MouseObserver {
    private static final MouseObserver instance = new MouseObserver();
    private static final int INTERVAL = 100;

    private final List<MouseMotionListener> listeners = new ArrayList<MouseMotionListener>();
    /**
     * Placeholder component that serves only as the event source, because a MouseEvent needs a
     * non-null source.
     */
    private final JPanel source = new JPanel();
    private final Timer timer;
    /**
     * Last reported location. It is null until the first poll, so the first poll always notifies.
     */
    private Point last;

    private MouseObserver() {
        timer = new Timer(INTERVAL, e -> check());
    }

    public static MouseObserver getInstance() {
        return instance;
    }

    private void check() {
        PointerInfo pi = MouseInfo.getPointerInfo();
        // getPointerInfo can return null, e.g. when no mouse is present, and that poll is skipped.
        if (pi == null) {
            return;
        }
        Point p = pi.getLocation();
        if (p.equals(last)) {
            return;
        }
        last = p;
        MouseEvent me = new MouseEvent(source, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                p.x, p.y, p.x, p.y, 0, false, MouseEvent.NOBUTTON);
        List<MouseMotionListener> ls;
        // Listeners are copied under the lock so one can add or remove listeners while being
        // notified.
        synchronized (listeners) {
            ls = new ArrayList<MouseMotionListener>(listeners);
        }
        for (MouseMotionListener l : ls) {
            l.mouseMoved(me);
        }
    }

    public void addMouseMotionListener(MouseMotionListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
        timer.start();
    }

    public void removeMouseMotionListener(MouseMotionListener l) {
        synchronized (listeners) {
            listeners.remove(l);
            if (listeners.isEmpty()) {
                timer.stop();
            }
        }
    }
}
