/*
 * Decides, for each menu item, whether CleanupMenuBar keeps it; false removes it.
 */
package com.dortavo.pub.menuutil;

import javax.swing.JMenuItem;

public interface IHasMenuRight {
	/**
	 * 返回给定的菜单项是否有权限
	 */
	public boolean hasMenuRight(JMenuItem item);
}
