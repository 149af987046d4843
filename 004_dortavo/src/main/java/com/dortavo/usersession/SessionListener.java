/*
 * Callback pair that BaseSessionManager invokes with a SessionEvent when a session is created and
 * when it is destroyed.
 */
package com.dortavo.usersession;

import java.util.EventListener;

public interface SessionListener extends EventListener {

    public abstract void sessionCreated(SessionEvent se);

    public abstract void sessionDestroyed(SessionEvent se);

}
