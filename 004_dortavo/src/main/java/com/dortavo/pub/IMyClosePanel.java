package com.dortavo.pub;

import javax.swing.JPanel;

/**
 * <p>Title: 窗体关闭接口</p>
 * <p>Description: 定义窗体完全关闭及修改的统一接口机制</p>
 */

public interface IMyClosePanel {
	/**
	 * Returns 0 when closed with changes finished, 1 when changes were saved.
	 */
	public int myClosePanel(JPanel panel);//0:完成关闭修改，1:已保存修改
}
