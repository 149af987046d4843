/*
 * Supplies the panel of whichever window is currently active.
 */
package com.dortavo.main;

import javax.swing.JPanel;

/**
 * 取得当前激活的窗口面板
 */
public interface IGetActivePanel {
	public JPanel getActivePanel();
}
