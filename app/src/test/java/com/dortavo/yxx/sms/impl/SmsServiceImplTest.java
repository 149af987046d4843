/*
 * Sends messages through SmsServiceImpl and reads what SmsGateway records. A semicolon list of
 * numbers goes out as one message with the numbers trimmed and the empty entry dropped, and a list
 * with no number gets a negative result.
 */
package com.dortavo.yxx.sms.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import smsgateway.standin.SmsGateway;

public class SmsServiceImplTest {

	@Test
	public void semicolonSeparatedMobilesGoOutAsOneMessage() throws Exception {
		// The gateway's record is shared across calls, so the test compares counts against the
		// size taken before this call.
		int before = SmsGateway.sent().size();
		int r = new SmsServiceImpl().sendSms("考试通知", "13800000001; 13800000002;", "2026-01-02 08:30:00");
		assertEquals(0, r); // 0 counts as success for the CMS review and for password retrieval
		List<SmsGateway.Sent> sent = SmsGateway.sent();
		assertEquals(before + 1, sent.size());
		SmsGateway.Sent last = sent.get(sent.size() - 1);
		assertEquals("考试通知", last.msg);
		assertEquals(Arrays.asList("13800000001", "13800000002"), last.mobiles);
		assertEquals("2026-01-02 08:30:00", last.prio);
	}

	@Test
	public void noMobileIsRefused() throws Exception {
		assertTrue(new SmsServiceImpl().sendSms("x", ";", null) < 0);
		assertTrue(new SmsServiceImpl().sendSms("x", (String) null, null) < 0);
	}
}
