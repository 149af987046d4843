/*
 * Reports, without throwing, when a caller runs off the Swing event dispatch thread: it logs a
 * warning carrying a new AssertException, so the log shows the caller's stack trace.
 */
package com.dortavo.jsxx.swing.pub;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class Asserts {

    public static void warnIfNotEDT() {
        if (!SwingUtilities.isEventDispatchThread()) {
            Log.L.log(Level.WARNING, null, new AssertException("需要在EDT中运行"));
        }
    }

    public static class AssertException extends RuntimeException {

        public AssertException(String message) {
            super(message);
        }
    }

    public static void main(String[] args) {
        Asserts.warnIfNotEDT();
    }
}
