/*
 * Hands out a per-day sequence number through the single shared instance, storing it in the
 * user-root Java Preferences under a value key and a time key. next() restarts the count at 1 on
 * the first call of each new calendar day.
 */
package com.dortavo.znts.res.server.service;

import java.util.Calendar;
import java.util.prefs.Preferences;

/**
 * 文件名自增长工作类
 * 
 * 
 */
public class IncreaseUtil {
	private static final String VALUE_KEY = "gd.res.fileIncrease.lastValue";
	private static final String TIME_KEY = "gd.res.fileIncrease.lastTime";
	public static final IncreaseUtil instance = new IncreaseUtil();
	private Preferences pref;

	private IncreaseUtil() {
		pref = Preferences.userRoot();
	}

	/**
	 * 获取本次文件名自增长Id
	 * 
	 * @return 自增长Id
	 */
	public synchronized int next() {
		int lastVal = pref.getInt(VALUE_KEY, 0);
		Calendar lastTime = Calendar.getInstance();
		// With no stored time the default is now, so the very first call counts as the same day
		// and returns 1 from the default 0.
		lastTime.setTimeInMillis(pref.getLong(TIME_KEY, System.currentTimeMillis()));
		Calendar current = Calendar.getInstance();

		// Example: a value of 7 stored yesterday resets to 0 and returns 1, while 7 stored today
		// returns 8.
		if (isDifferentDay(lastTime, current)) {
			lastVal = 0;
		}
		// 更新timeStamp
		pref.putLong(TIME_KEY, current.getTimeInMillis());
		// 更新value
		pref.putInt(VALUE_KEY, ++lastVal);

		return lastVal;
	}

	/**
	 * Compares year and day of year in the default time zone, so a change of calendar date
	 * triggers the reset, not 24 elapsed hours.
	 */
	private boolean isDifferentDay(Calendar c1, Calendar c2) {
		return !(c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2
				.get(Calendar.DAY_OF_YEAR));
	}
}
