/*
 * Service contract for sending text messages with a priority, to one or several mobiles,
 * optionally with a sender and extra parameters.
 */
package com.dortavo.yxx.sms;

import eb.service.Service;

import java.util.List;

public interface SmsService extends Service {
	int sendSms(String msg, String mobile, String prio) throws Exception;

	int sendSms(String msg, List<String> mobiles, String prio, String sender) throws Exception;

	int sendSms(String msg, String mobile, String prio, String sender, String p1, String p2, String p3) throws Exception;

	String[] getMgc();
}
