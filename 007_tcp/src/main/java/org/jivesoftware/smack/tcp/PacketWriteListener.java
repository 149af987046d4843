/*
 * Callback interface that receives a Packet when its write succeeds or fails.
 */
package org.jivesoftware.smack.tcp;

import org.jivesoftware.smack.packet.Packet;

public interface PacketWriteListener {

    public void onWriteSuccess(Packet packet);

    public void onWriteFailed(Packet packet);
}
