/*
 * Implements ICurrentUser over the shared MainPub.user. Getters return null before login, and a
 * password change is ignored then.
 */
package com.dortavo.login;

import com.dortavo.main.MainPub;

/**
 * 默认的ICurrentUser实现
 */
public class DefaultCurrentUserImpl implements ICurrentUser{

	public String getUserId() {
		return MainPub.user==null?null:MainPub.user.getUserid();
	}

	public String getUserPwd() {
		return MainPub.user==null?null:MainPub.user.getUserPwd();
	}

	public void changeUserPwd(String newPwd) {
		if (MainPub.user!=null){
			MainPub.user.setUserPwd(newPwd);
		}
		
	}

}
