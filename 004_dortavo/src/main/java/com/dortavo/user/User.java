/*
 * User whose two-argument constructor stores the id and password and sets errorCode to 0.
 */
package com.dortavo.user;

public class User extends TUser {
	private static final long serialVersionUID = 1L;

	public User(String uid, String pwd) {
		setUserUid(uid);
		setUserPwd(pwd);
		errorCode = 0;
	}

	public User() {
		super();
	}
}
