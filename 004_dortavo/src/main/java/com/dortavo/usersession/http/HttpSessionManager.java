/*
 * Implements SessionManager on the servlet container's HttpSession, which it reaches through the
 * HttpServletRequest passed as requestObject; sessionId and userObject are ignored. createSession
 * wraps the request's session in an HttpSessionWrapper, notifies listeners, then applies the
 * configured inactivity interval. destroySession accepts only HttpSessionWrapper instances and
 * invalidates the session before notifying listeners.
 */
package com.dortavo.usersession.http;

import com.dortavo.usersession.BaseSessionManager;
import com.dortavo.usersession.Session;

import javax.servlet.http.HttpServletRequest;

public class HttpSessionManager extends BaseSessionManager {

    public Session createSession(Object userObject, Object requestObject) {
        if (requestObject == null) {
            throw new IllegalArgumentException("requestObject is null");
        }

        HttpServletRequest request = (HttpServletRequest) requestObject;
        // getSession(true) returns the request's current session when one exists, so a create call
        // can return an existing session in a new wrapper.
        HttpSessionWrapper session = new HttpSessionWrapper(request.getSession(true));
        notifyCreated(session);

        // Only a positive configured interval overrides the container's timeout; the default 0
        // leaves it unchanged, and listeners have already run before it is applied.
        if (getMaxInactiveInterval() > 0) {
            session.setMaxInactiveInterval(getMaxInactiveInterval());
        }

        return session;
    }

    public void destroySession(Session session) {
        checkSession(session);
        // Listeners are notified after invalidate() has been called on the session.
        session.invalidate();
        notifyDestroyed(session);
    }

    public Session getSession(String sessionId, Object userObject, Object requestObject) {
        if (requestObject == null) {
            throw new IllegalArgumentException("requestObject is null");
        }

        HttpServletRequest request = (HttpServletRequest) requestObject;
        // getSession(false) never creates a container session.
        return new HttpSessionWrapper(request.getSession(false));
    }

    public boolean isSessionExist(String sessionId, Object userObject, Object requestObject) {
        if (requestObject == null) {
            throw new IllegalArgumentException("requestObject is null");
        }

        // the wrapper is never null, so check the underlying HTTP session
        HttpServletRequest request = (HttpServletRequest) requestObject;
        return request.getSession(false) != null;
    }

    /**
     * For HTTP session, no need to persistent session data for restoring after
     * server restart. The return value is no meaning.
     * @see com.dortavo.usersession.SessionManager#writeSession(com.dortavo.usersession.Session)
     */
    public boolean writeSession(Session session) {
        return true;
    }

    private void checkSession(Session session) {
        if (!(session instanceof HttpSessionWrapper)) {
            throw new IllegalArgumentException("session is not instance of HttpSessionWrapper - " + session);
        }
    }
}
