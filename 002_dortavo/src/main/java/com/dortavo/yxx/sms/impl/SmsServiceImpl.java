/*
 * Every sendSms overload ends in SmsGateway.send. The string forms split the mobile numbers first,
 * the short form passes a null sender, and the long form drops p1 to p3.
 */
package com.dortavo.yxx.sms.impl;

import com.dortavo.yxx.sms.SmsService;

import java.util.ArrayList;
import java.util.List;

import smsgateway.standin.SmsGateway;

/**
 * 短信发送：交给短信网关。多个手机号以分号分隔（如 "m1;m2"）；返回 0 表示网关已受理，负数表示失败。
 */
public class SmsServiceImpl implements SmsService {

	@Override
	public int sendSms(String msg, String mobile, String prio) throws Exception {
		return sendSms(msg, splitMobile(mobile), prio, null);
	}

	@Override
	public int sendSms(String msg, List<String> mobiles, String prio, String sender) throws Exception {
		return SmsGateway.send(msg, mobiles, prio, sender);
	}

	/**
	 * p1~p3 为网关的扩展参数，此处不用。
	 */
	@Override
	public int sendSms(String msg, String mobile, String prio, String sender, String p1, String p2, String p3) throws Exception {
		return sendSms(msg, splitMobile(mobile), prio, sender);
	}

	/**
	 * 敏感词
	 */
	@Override
	public String[] getMgc() {
		return SmsGateway.bannedWords();
	}

	/**
	 * A null input gives an empty list. Each piece is trimmed and blank pieces are dropped, so "
	 * a; ;b " yields a and b.
	 */
	private static List<String> splitMobile(String mobile) {
		List<String> v = new ArrayList<String>();
		if (mobile != null) {
			for (String m : mobile.split(";")) {
				m = m.trim();
				if (!m.isEmpty()) {
					v.add(m);
				}
			}
		}
		return v;
	}
}
