/*
 * Exposes the logged-in user's id and password, and a way to change the password.
 */
package com.dortavo.login;

/**
 * 当前登录用户
 */
public interface ICurrentUser {
	public String getUserId();
	public String getUserPwd();
	public void changeUserPwd(String newPwd);
}
