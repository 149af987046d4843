/*
 * Checks that a packet sent on a connection that was never connected both throws
 * NotConnectedException and is reported to a registered write listener as failed. The listener
 * records each callback as "success id" or "failed id" in a list, so the final assertion shows
 * which callbacks fired, and in what order.
 */
package com.dortavo.jsxx.imc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.PacketWriteListener;
import org.junit.Test;

public class IMPConnectionWriteListenerTest {

	@Test
	public void packetSentWhileDisconnectedIsReportedAsFailed() {
		// No connect() call is made, so the send below must fail.
		IMPConnection conn = new IMPConnection("localhost");
		final List<String> events = new ArrayList<String>();
		conn.addPacketWriteListener(new PacketWriteListener() {
			public void onWriteSuccess(Packet packet) {
				events.add("success " + packet.getPacketID());
			}

			public void onWriteFailed(Packet packet) {
				events.add("failed " + packet.getPacketID());
			}
		});
		Message m = new Message("u2@localhost", Message.Type.chat);
		m.setPacketID("m1");
		try {
			conn.sendPacket(m);
			fail("sent without a connection");
		} catch (SmackException.NotConnectedException expected) {
		}
		// Exactly one failure event and no success event is expected for packet m1.
		assertEquals("[failed m1]", events.toString());
	}
}
