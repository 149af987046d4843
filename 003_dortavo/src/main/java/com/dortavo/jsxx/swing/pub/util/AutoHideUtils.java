/*
 * Slides the main window above the top edge of the screen, or back down to it, without changing
 * its x position.
 */
package com.dortavo.jsxx.swing.pub.util;

import com.dortavo.jsxx.swing.main.ui.MainFrame;
import com.dortavo.jsxx.swing.pub.App;

/**
 * 主窗口贴在屏幕上沿时的自动隐藏:隐藏时移到屏幕上方只露出底边,显示时回到上沿.
 */
public class AutoHideUtils {
    /** 隐藏时留在屏幕内的高度. */
    private static final int VISIBLE_EDGE = 3;

    public static void showMainFrame() {
        MainFrame f = App.getInstance().getMainFrame();
        f.setLocation(f.getLocation().x, 0);
        f.setVisible(true);
    }

    public static void hideMainFrame() {
        MainFrame f = App.getInstance().getMainFrame();
        // y is set to 3 minus the height. A 600-pixel window goes to y = -597, so only its bottom
        // 3 pixels stay on screen.
        f.setLocation(f.getLocation().x, VISIBLE_EDGE - f.getHeight());
    }
}
