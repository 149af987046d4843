/*
 * Lets a panel in a multi-window view initialize from a menu parameter string.
 */
package com.dortavo.main;

/**
 * 多窗口使用，打开时需要用菜单参数初始化的面板
 */
public interface IWindowInit {
	public void initWindow(String var);
}
