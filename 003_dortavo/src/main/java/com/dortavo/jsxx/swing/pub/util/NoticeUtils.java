/*
 * Shows modal information and error dialogs from any thread. Each dialog is parented either to a
 * given component or to the one stored by init.
 */
package com.dortavo.jsxx.swing.pub.util;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * 提示信息:在指定组件(缺省为主面板)上弹出成功或失败的提示.
 */
public class NoticeUtils {
    /**
     * Set by init and read by the one-argument methods. Until init runs it is null, and
     * JOptionPane then falls back to its default frame.
     */
    private static Component mainComponent;

    public static void init(Component main) {
        mainComponent = main;
    }

    public static void showInfo(String text) {
        showInfo(mainComponent, text);
    }

    public static void showFailed(String text) {
        showFailed(mainComponent, text);
    }

    public static void showInfo(Component parent, String text) {
        show(parent, text, "提示", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showFailed(Component parent, String text) {
        show(parent, text, "失败", JOptionPane.ERROR_MESSAGE);
    }

    private static void show(final Component parent, final String text, final String title, final int type) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(parent, text, title, type);
            }
        };
        // On the event thread the dialog opens at once, and the call blocks until it is dismissed.
        // From other threads the dialog is queued and the caller returns immediately.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
