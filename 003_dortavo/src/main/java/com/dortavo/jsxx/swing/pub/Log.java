/*
 * Exposes one shared java.util.logging Logger, named after this class, as a static field.
 */
package com.dortavo.jsxx.swing.pub;

import java.util.logging.Logger;

public class Log {
    public static final Logger L = Logger.getLogger(Log.class.getName());
}
