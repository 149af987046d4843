/*
 * Supplies listener bookkeeping and create-or-fetch logic to SessionManager implementations.
 * Creation, lookup, destruction and the existence check are left to subclasses. Subclasses call
 * notifyCreated and notifyDestroyed, which hand every registered SessionListener a new
 * SessionEvent for the session. HttpSessionManager reads the default inactivity interval stored
 * here when it creates a session.
 */
package com.dortavo.usersession;

import java.util.ArrayList;

public abstract class BaseSessionManager implements SessionManager {

    /**
     * Listeners are called in registration order, and a listener added twice receives each event
     * twice.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * 0 means no default; HttpSessionManager applies the value only when it is greater than 0.
     */
    private int maxInactiveInterval = 0;

    public synchronized void addSessionListener(SessionListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeSessionListener(SessionListener listener) {
        listeners.remove(listener);
    }

    public void notifyCreated(Session session) {
        for (int i = 0; i < listeners.size(); i++) {
            SessionListener listener = (SessionListener) listeners.get(i);
            // A separate SessionEvent is built for each listener, so listeners never share one
            // event object.
            listener.sessionCreated(new SessionEvent(session));
        }
    }

    public void notifyDestroyed(Session session) {
        for (int i = 0; i < listeners.size(); i++) {
            SessionListener listener = (SessionListener) listeners.get(i);
            listener.sessionDestroyed(new SessionEvent(session));
        }
    }

    public void setMaxInactiveInterval(int seconds) {
        this.maxInactiveInterval = seconds;
    }

    public int getMaxInactiveInterval() {
        return maxInactiveInterval;
    }

    /**
     * Returns the existing session, creating a new one only when isCreate is set
     * and no session exists yet.
     */
    public Session getSession(String sessionId, Object userObject, Object requestObject, boolean isCreate) {
        // When isCreate is set, the existence check comes first so that an existing session is
        // reused instead of replaced. Otherwise lookup runs regardless, and what it returns for a
        // missing session depends on the subclass.
        Session session;
        if (isCreate) {
            if (!isSessionExist(sessionId, userObject, requestObject)) {
                session = createSession(userObject, requestObject);
            } else {
                session = getSession(sessionId, userObject, requestObject);
            }
        } else {
            session = getSession(sessionId, userObject, requestObject);
        }

        return session;
    }

}
