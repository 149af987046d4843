/*
 * Carries the Session that listeners are told about, stored as the EventObject source and cast
 * back by getSession.
 */
package com.dortavo.usersession;

import java.util.EventObject;

public class SessionEvent extends EventObject {

    public SessionEvent(Session session) {
        super(session);
    }

    public Session getSession() {
        return (Session) getSource();
    }

}
