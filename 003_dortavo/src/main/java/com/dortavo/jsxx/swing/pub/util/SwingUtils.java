/*
 * Centers windows on the screen and scrolls scroll panes to either end after pending layout work
 * on the event thread.
 */
package com.dortavo.jsxx.swing.pub.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Swing工具:窗口居中,滚动到顶部/底部.
 */
public class SwingUtils {

    /**
     * Uses the window's current size, so call it after pack or setSize. For example, 800x600 on a
     * 1920x1080 screen lands at (560, 240), and a window larger than the screen is pinned at 0
     * rather than going negative.
     */
    public static void centerOnScreen(Window w) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = w.getSize();
        w.setLocation(Math.max(0, (screen.width - size.width) / 2),
                Math.max(0, (screen.height - size.height) / 2));
    }

    /**
     * 滚动到底部;在布局完成后执行,以便新加入的内容也能滚到.
     */
    public static void scrollToBottom(final JScrollPane sp) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // validate recomputes the view size, so the scroll bar range already covers the
                // components just added.
                sp.validate();
                JScrollBar bar = sp.getVerticalScrollBar();
                // The bar's model clamps the value to maximum minus extent, which shows the last
                // page.
                bar.setValue(bar.getMaximum());
            }
        });
    }

    public static void scrollToTop(final JScrollPane sp) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                sp.validate();
                sp.getVerticalScrollBar().setValue(0);
            }
        });
    }
}
