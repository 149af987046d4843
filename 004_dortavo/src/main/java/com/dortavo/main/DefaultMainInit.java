/*
 * Startup hook whose start and end steps do nothing.
 */
package com.dortavo.main;

/**
 * 默认的主程序初始化：无额外操作
 */
public class DefaultMainInit implements SpecMainInit {
	public void start() {
	}

	public void end() {
	}
}
