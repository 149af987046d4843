/*
 * On exit, logs out the current session only when a user is set.
 */
package com.dortavo.main;

import com.dortavo.login.Login;

/**
 * 默认的退出操作：注销当前登录会话
 */
public class DefaultOnExit implements IOnExit {
	public void onExit() {
		if (MainPub.user != null) {
			Login.logout(MainPub.getSid());
		}
	}
}
