/*
 * Shows or hides window buttons for an internal frame as it is maximized or restored.
 */
package com.dortavo.main;

import javax.swing.JInternalFrame;

/**
 * 内部窗口最大化时显示窗口按钮，否则隐藏
 */
public interface MDIButtonListener {
	public void showButtons(JInternalFrame jif);

	public void hideButtons(JInternalFrame jif);
}
