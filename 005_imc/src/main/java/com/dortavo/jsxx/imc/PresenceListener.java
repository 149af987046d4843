/*
 * Callback receiving wrapped presence changes from roster or room participant listeners.
 */
package com.dortavo.jsxx.imc;

/**
 * 用户出席监听器，当用户出席状态变化时，回调此方法
 */
public interface PresenceListener {
	public void onPresenceChanged(Presence presence);
}
