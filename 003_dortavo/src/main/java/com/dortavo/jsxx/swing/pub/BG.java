/*
 * Runs work on one shared cached thread pool. The button and label forms also show "..." and
 * disable the control until the work ends; a finally block then restores the original text and
 * enables the control on the EDT, even when the task throws.
 */
package com.dortavo.jsxx.swing.pub;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * 后台运行隐藏按钮
 */
public class BG {

    /**
     * A cached pool reuses idle threads and creates new ones as needed, so there is no fixed cap
     * on concurrent tasks.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    public static void invoke(Runnable r) {
        executor.execute(r);
    }

    public static void invoke(final Runnable r, final AbstractButton button) {
        Asserts.warnIfNotEDT();
        // The text is read before it is replaced, so restoring puts back the original, for example
        // "Save" → "..." → "Save". The button is always re-enabled, even if it was disabled before
        // the call.
        final String text = button.getText();
        button.setText("...");
        button.setEnabled(false);
        executor.execute(new Runnable() {

            public void run() {
                try {
                    r.run();
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            button.setText(text);
                            button.setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    public static void invoke(final Runnable r, final JLabel label) {
        Asserts.warnIfNotEDT();
        // Same pattern as the button form: the label is always re-enabled afterwards, whatever its
        // state was before the call.
        final String text = label.getText();
        label.setText("...");
        label.setEnabled(false);
        executor.execute(new Runnable() {

            public void run() {
                try {
                    r.run();
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            label.setText(text);
                            label.setEnabled(true);
                        }
                    });
                }
            }
        });
    }
}
