/*
 * Abstract named application cache that leaves storage to subclasses through get, put and unbind.
 * An optional java.util.Timer periodically reloads the value from an IAppCache loader via refresh.
 * initTimer creates the timer and startTimer replaces it; setMode and setDelay are the calls that
 * restart it.
 */
package com.dortavo.pub;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TAppCacheBase {
	public String subContextName = null;
	public String name = null;
	public IAppCache init = null;
	public Timer timer = null;
	/**
	 * Refresh period in milliseconds, one hour by default.
	 */
	public int delay = 60 * 60 * 1000;
	public boolean mode = false;

	public TAppCacheBase() {

	}

	public TAppCacheBase(String subContextName, String name, IAppCache init) {
		this.subContextName = subContextName;
		// Qualifies the key with the subcontext: cfg and users give cfg.users, while a null
		// subcontext gives users.
		this.name = (this.subContextName == null ? "" : this.subContextName + ".") + name;
		this.init = init;
		if (mode) {
			initTimer();
		}
	}

	public Object get() {
		return get(true);
	}

	public abstract Object get(boolean flag);

	public abstract int put(Object obj);

	public abstract int unbind();

	/**
	 * Stores the loaded value only when it is non-null, yet returns it either way.
	 */
	public Object refresh() {
		if (init != null) {
			Object obj = init.initAppCache();
			if (obj != null) {
				put(obj);
			}
			return obj;
		} else {
			return null;
		}
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		if (this.delay == delay) {
			return;
		}
		this.delay = delay;
		startTimer();
	}

	public boolean getMode() {
		return mode;
	}

	public void setMode(boolean mode) {
		if (this.mode) {
			stopTimer();
		}
		this.mode = mode;
		if (mode) {
			startTimer();
		}
	}

	public void initTimer() {
		timer = new Timer();
		// Runs the first refresh at once, then every delay milliseconds on the timer's own
		// background thread.
		timer.schedule(new TimerTask() {
			public void run() {
				System.out.println("now refresh timer of " + name + " start ......");
				refresh();
				System.out.println("now refresh timer of " + name + " end.");
			}
		}, 0, delay);
	}

	public void startTimer() {
		stopTimer();
		initTimer();
	}

	public void stopTimer() {
		if (timer == null) {
			return;
		}
		timer.cancel();
		timer = null;
	}

	public boolean isActived() {
		return timer == null ? false : true;
	}
}
