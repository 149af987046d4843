/*
 * Lets a panel set up its permission-dependent controls from a menu id.
 */
package com.dortavo.main;

/**
 * 打开时按菜单编号初始化界面权限的面板
 */
public interface IMyRightPanel {
	public void initRightUI(String mid);
}
