package com.dortavo.pub;

/**
 * <p>Title: 关闭窗口接口</p>
 * <p>Description: 实现窗口关闭接口定义</p>
 */

public interface IMyCloseWindow {
	/**
	 * Returns a status code decided by the implementation.
	 */
	public int myCloseWindow(int width);
}
