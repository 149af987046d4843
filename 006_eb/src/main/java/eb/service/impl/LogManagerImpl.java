/*
 * Sets a log4j logger's level from the numeric codes 2 to 5.
 */
package eb.service.impl;

import eb.service.LogManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogManagerImpl implements LogManager {

	public void setLevel(String logger, int level) {
		// A null or empty name targets the root logger; log4j creates any other named logger if it
		// does not exist yet.
		Logger l = (logger == null || "".equals(logger)) ? Logger.getRootLogger() : Logger.getLogger(logger);
		switch (level) {
		case 5:
			l.setLevel(Level.DEBUG);
			break;
		case 4:
			l.setLevel(Level.INFO);
			break;
		case 3:
			l.setLevel(Level.WARN);
			break;
		case 2:
			l.setLevel(Level.ERROR);
			break;
		// Codes outside 2..5, such as 1 or 6, throw and leave the level unchanged.
		default:
			throw new IllegalArgumentException("非法的日志级别: " + level);
		}
	}
}
