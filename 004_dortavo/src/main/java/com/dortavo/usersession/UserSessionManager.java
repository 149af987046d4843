/*
 * Ties a SessionManager to a UserManager. It binds a User to a Session, finds a session's user or
 * a user's sessions, and holds the flag that says whether one user may log in more than once.
 */
package com.dortavo.usersession;

import java.util.Enumeration;

public interface UserSessionManager {

    public abstract SessionManager getSessionManager();

    public abstract UserManager getUserManager();

    public abstract void bind(Session session, User user);

    public abstract User getUser(Session session);

    public abstract Enumeration getSessions(User user);

    public abstract boolean getAllowMultiLogin();

    public abstract void setAllowMultiLogin(boolean allowMultiLogin);

}
