/*
 * Associates users with HTTP sessions by storing the User as a session attribute, under a key
 * built from the class name so it stays apart from other attributes. The session side is an
 * HttpSessionManager created in the constructor. bind and getUser accept only HttpSessionWrapper
 * sessions and throw IllegalArgumentException for anything else. The multi-login flag is only
 * stored and returned here and defaults to true.
 */
package com.dortavo.usersession.http;

import com.dortavo.usersession.Session;
import com.dortavo.usersession.SessionManager;
import com.dortavo.usersession.User;
import com.dortavo.usersession.UserManager;
import com.dortavo.usersession.UserSessionManager;

import java.util.Enumeration;

public class HttpUserSessionManager implements UserSessionManager {

    private static final String USER_OBJECT = "com.dortavo.usersession.http.HttpUserSessionManager.user_object";

    private HttpSessionManager sessionManager;

    private boolean allowMultiLogin = true;

    public HttpUserSessionManager() {
        super();

        sessionManager = new HttpSessionManager();
    }

    public UserManager getUserManager() {
        return null;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void bind(Session session, User user) {
        checkSession(session);
        // Binding again to the same session replaces the previously bound user.
        session.setAttribute(USER_OBJECT, user);
    }

    public User getUser(Session session) {
        checkSession(session);
        // Returns null when no user has been bound to this session.
        return (User) session.getAttribute(USER_OBJECT);
    }

    public Enumeration getSessions(User user) {
        return null;
    }

    /**
     * @see com.dortavo.usersession.UserSessionManager#getAllowMultiLogin()
     */
    public boolean getAllowMultiLogin() {
        return this.allowMultiLogin;
    }

    /**
     * @see com.dortavo.usersession.UserSessionManager#setAllowMultiLogin(boolean)
     */
    public void setAllowMultiLogin(boolean allowMultiLogin) {
        this.allowMultiLogin = allowMultiLogin;
    }

    private void checkSession(Session session) {
        if (!(session instanceof HttpSessionWrapper)) {
            throw new IllegalArgumentException("session is not instance of HttpSessionWrapper - " + session);
        }
    }

}
