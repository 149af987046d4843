/*
 * Answers whether the current user, or a given role, may use a menu.
 */
package com.dortavo.main;

/**
 * 检查用户有无使用菜单的权限
 */
public interface ICheckUserRight {
	public boolean checkUserRight(String menu);

	/**
	 * 检查某角色有无使用菜单的权限
	 */
	public boolean checkRightByRid(String rid, String menu);
}
