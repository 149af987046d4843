/*
 * Callback pair that builds and later refreshes the main program's cache.
 */
package com.dortavo.main;

import java.awt.Component;

/**
 * 主程序的缓存初始化与刷新
 */
public interface ICache {
	public int initCache(Component parent);

	/**
	 * @return 0或1
	 */
	public int refreshCache(Component parent);
}
