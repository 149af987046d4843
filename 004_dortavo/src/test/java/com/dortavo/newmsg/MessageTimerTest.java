/*
 * Starts a MessageTimer directly against an in-memory H2 database holding one message queued for
 * S001. It records, for the first event a listener receives, whether that event arrived on the
 * Swing event dispatch thread.
 */
package com.dortavo.newmsg;

import static org.junit.Assert.*;

import com.dortavo.test.LocalH2;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The message timer's poll: new messages reach the listeners (the status bar's message icon) on the event thread. */
public class MessageTimerTest {
	@Test
	public void listenersGetNewMessagesOnTheEventThread() throws Exception {
		LocalH2.open("timer", "create table tmessage(xh int primary key, subject varchar(100), content varchar(1000), writer varchar(32),"
				+ " writetime timestamp, object varchar(60), fjname varchar(200))",
				"create table tmessagequeue(xh int, object varchar(32))",
				"insert into tmessage values(1,'开会','三点开会','ADM',timestamp '2026-12-02 08:00:00','全体',null)",
				"insert into tmessagequeue values(1,'S001')");
		// The queue carries the result from the delivering thread to the test thread. poll waits
		// up to 20 seconds and returns null on timeout, which fails the assertion.
		final BlockingQueue<Boolean> onEdt = new ArrayBlockingQueue<Boolean>(10);
		MessageTimer timer = new MessageTimer(null, 10, "消息", "S001", "S001", false);
		timer.addMessageListener(new MessageListener() {
			public void messageReceived(MessageEvent e) {
				onEdt.add(SwingUtilities.isEventDispatchThread());
			}
		});
		timer.start();
		try {
			assertEquals(Boolean.TRUE, onEdt.poll(20, TimeUnit.SECONDS));
		} finally {
			// In finally, so the timer is stopped even when the assertion fails.
			timer.cancel();
		}
	}
}
