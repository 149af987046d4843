/*
 * Implemented by each session back end that the factory loads by class name; it hands out that
 * back end's UserSessionManager.
 */
package com.dortavo.usersession.spi;

import com.dortavo.usersession.UserSessionManager;

public interface UserSessionProvider {
	/**
	 * 获得UserSessionManager实例
	 * 
	 * @return UserSessionManager
	 */
	public UserSessionManager getUserSessionManager();
}
