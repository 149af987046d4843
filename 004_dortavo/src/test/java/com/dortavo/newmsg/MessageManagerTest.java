/*
 * Tests MessageManager's static listener list against a running message timer that polls an H2
 * database holding one message queued for S001. Each test starts the timer with the probe, waits
 * for a poll, changes the listeners, and then sets a new refresh interval to get a second poll.
 * stop runs after each test to stop the timer and remove the probe, so the next test starts from
 * the same static state.
 */
package com.dortavo.newmsg;

import static org.junit.Assert.*;

import com.dortavo.test.LocalH2;

import java.awt.EventQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The message timer's listeners as MessageManager keeps them, before and while the timer runs. */
public class MessageManagerTest {
	/**
	 * Released once per event the probe receives; awaitPolls takes permits from it.
	 */
	private final Semaphore polls = new Semaphore(0);
	private final MessageListener probe = new MessageListener() {
		public void messageReceived(MessageEvent e) {
			polls.release();
		}
	};

	private static class Counter implements MessageListener {
		final AtomicInteger n = new AtomicInteger();

		public void messageReceived(MessageEvent e) {
			n.incrementAndGet();
		}
	}

	@BeforeClass
	public static void db() throws Exception {
		LocalH2.open("mgr", "create table tmessage(xh int primary key, subject varchar(100), content varchar(1000), writer varchar(32),"
				+ " writetime timestamp, object varchar(60), fjname varchar(200))",
				"create table tmessagequeue(xh int, object varchar(32))",
				"insert into tmessage values(1,'开会','三点开会','ADM',timestamp '2026-12-02 08:00:00','全体',null)",
				"insert into tmessagequeue values(1,'S001')");
	}

	@After
	public void stop() {
		MessageManager.stopTimer();
		MessageManager.removeMessageListener(probe);
	}

	private void start() {
		MessageManager.addMessageListener(probe);
		// Starts with interval 10; each test later sets 11, a different value, to get the second
		// poll.
		MessageManager.startTimer(null, 10, "消息", new MsgUserBean("S001", "学生一"), "S001", false);
	}

	/** the first poll, then the one that changing the refresh interval makes at once; the probe is told first, so
	 * wait until the event thread has told the other listeners too */
	private void awaitPolls(int n) throws Exception {
		assertTrue(polls.tryAcquire(n, 20, TimeUnit.SECONDS));
		// An empty task run with invokeAndWait returns only after every event queued before it has
		// run, including deliveries to the other listeners.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@Test
	public void removedListenersGetNoMoreMessages() throws Exception {
		Counter early = new Counter(), running = new Counter();
		MessageManager.addMessageListener(early);
		// early is added and removed before the timer starts, so it must see neither poll.
		MessageManager.removeMessageListener(early);
		MessageManager.addMessageListener(running);
		start();
		awaitPolls(1);
		// running is removed between the two polls, so its count must stay at 1.
		MessageManager.removeMessageListener(running);
		MessageManager.setRefreshInterval(11);
		awaitPolls(1);
		assertEquals(0, early.n.get());
		assertEquals(1, running.n.get());
	}

	@Test
	public void listenerAddedWhileRunningGetsMessages() throws Exception {
		Counter late = new Counter();
		start();
		awaitPolls(1);
		// late joins after the first poll, so only the second poll reaches it. The finally removes
		// it because the listener list is static and shared between tests.
		MessageManager.addMessageListener(late);
		try {
			MessageManager.setRefreshInterval(11);
			awaitPolls(1);
			assertEquals(1, late.n.get());
		} finally {
			MessageManager.removeMessageListener(late);
		}
	}
}
