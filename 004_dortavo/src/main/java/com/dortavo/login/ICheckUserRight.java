/*
 * Declares a permission check by user id, right code and error message.
 */
package com.dortavo.login;

/**
 * 检查用户有无某权限
 */
public interface ICheckUserRight {
	public boolean checkUserRight(String userid,String rightCode,String errMsg);
}
