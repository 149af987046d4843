/*
 * Single callback that runs when the application exits.
 */
package com.dortavo.main;

/**
 * 应用程序退出时执行的操作
 */
public interface IOnExit {
	public void onExit();
}
