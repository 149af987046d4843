/*
 * Checked exception that UserSessionFactory throws when no provider can be created. The four
 * constructors pass the message and cause straight to Exception.
 */
package com.dortavo.usersession.spi;

public class UserSessionProviderException extends Exception {
	/**
	 * UserSessionProvider异常
	 */
	public UserSessionProviderException() {
		super();
	}

	public UserSessionProviderException(String msg) {
		super(msg);
	}

	public UserSessionProviderException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public UserSessionProviderException(Throwable cause) {
		super(cause);
	}
}
