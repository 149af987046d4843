/*
 * Defines how sessions are created, found, checked for, destroyed and written out, along with
 * listener registration and a default inactivity interval. userObject and requestObject are
 * untyped so each implementation takes what it needs; HttpSessionManager requires an
 * HttpServletRequest. The four-argument getSession combines isSessionExist, createSession and the
 * three-argument getSession.
 */
package com.dortavo.usersession;

public interface SessionManager {

    public abstract void addSessionListener(SessionListener listener);

    public abstract void removeSessionListener(SessionListener listener);

    public abstract Session createSession(Object userObject, Object requestObject);

    public abstract void destroySession(Session session);

    public abstract Session getSession(String sessionId, Object userObject, Object requestObject);

    public abstract boolean isSessionExist(String sessionId, Object userObject, Object requestObject);

    public abstract Session getSession(String sessionId, Object userObject, Object requestObject, boolean isCreate);

    public abstract void setMaxInactiveInterval(int seconds);

    public abstract int getMaxInactiveInterval();

    public boolean writeSession(Session session);

}
