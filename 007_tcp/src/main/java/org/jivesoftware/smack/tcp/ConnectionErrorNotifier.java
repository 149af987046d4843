package org.jivesoftware.smack.tcp;

/**
 * Reaches XMPPTCPConnection.notifyConnectionError, which stock Smack keeps package-private, for
 * callers outside this package (IMPConnection, whose ping-failure handling reports errors).
 */
public final class ConnectionErrorNotifier {

    private ConnectionErrorNotifier() {
    }

    /**
     * This works only because the class sits in org.jivesoftware.smack.tcp and can reach the
     * package-private method.
     */
    public static void notifyConnectionError(XMPPTCPConnection connection, Exception e) {
        connection.notifyConnectionError(e);
    }
}
