/*
 * Supplies the main window's left panel and whether it may be hidden.
 */
package com.dortavo.main;

import javax.swing.JPanel;

/**
 * 主窗口左边的面板
 */
public interface ILeftPanel {
	public JPanel getPanel();

	/**
	 * 是否可以隐藏（开始时收起）
	 */
	public boolean canHidePanel();
}
