/*
 * Fills an in-memory H2 with three messages and a queue that gives messages 1 and 2 to S001 and
 * message 3 to S002. getMessages for S001 must return the two rows ordered by writetime, so
 * message 2 (the first of December) comes before message 1. A consumer with no queued rows gets
 * null rather than an empty array.
 */
package com.dortavo.newmsg;

import static org.junit.Assert.*;

import com.dortavo.test.LocalH2;

import org.junit.Test;

/** The message timer's look for new messages: the consumer's queued messages, oldest first. */
public class MessageConsumerManagerTest {
	@Test
	public void findsTheConsumersQueuedMessages() throws Exception {
		LocalH2.open("msg", "create table tmessage(xh int primary key, subject varchar(100), content varchar(1000), writer varchar(32),"
				+ " writetime timestamp, object varchar(60), fjname varchar(200))",
				"create table tmessagequeue(xh int, object varchar(32))",
				"insert into tmessage values(1,'开会','三点开会','ADM',timestamp '2026-12-02 08:00:00','全体',null),"
				+ "(2,'通知','放假','ADM',timestamp '2026-12-01 08:00:00','全体',null),(3,'私信','你好','T001',timestamp '2026-12-03 08:00:00','S002',null)",
				"insert into tmessagequeue values(1,'S001'),(2,'S001'),(3,'S002')");
		TMessage[] ms = new MessageConsumerManager("S001", "S001").getMessages();
		assertEquals(2, ms.length);
		assertEquals("通知", ms[0].subject);
		assertEquals(1, ms[1].xh);
		assertEquals("三点开会", ms[1].content);
		// T001 wrote message 3 but has no queue row, so being the writer does not make it a
		// consumer.
		assertNull(new MessageConsumerManager("T001", "T001").getMessages());
	}
}
