/*
 * Supplies the UserSessionManager for HTTP: each provider creates one HttpUserSessionManager and
 * returns that same instance on every call.
 */
package com.dortavo.usersession.http;

import com.dortavo.usersession.UserSessionManager;
import com.dortavo.usersession.spi.UserSessionProvider;

public class HttpUserSessionProvider implements UserSessionProvider {

    private UserSessionManager manager = new HttpUserSessionManager();

    /**
     * @see com.dortavo.usersession.spi.UserSessionProvider#getUserSessionManager()
     */
    public UserSessionManager getUserSessionManager() {
        return this.manager;
    }

}
