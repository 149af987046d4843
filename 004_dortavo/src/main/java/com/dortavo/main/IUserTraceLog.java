/*
 * Records each menu a user opens, by name and id.
 */
package com.dortavo.main;

/**
 * 记录用户打开的菜单
 */
public interface IUserTraceLog {
	public void logMenu(String menuname, String mid);
}
