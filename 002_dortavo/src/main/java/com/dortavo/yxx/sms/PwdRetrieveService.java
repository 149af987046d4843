/*
 * Service contract for password recovery: producing a check code, sending it by SMS, and resetting
 * a password sent to a mobile or email.
 */
package com.dortavo.yxx.sms;

import eb.service.Service;

public interface PwdRetrieveService extends Service {
	String getCheckCode(String account, int uty) throws Exception;

	String sendSmsCheckCode(String userid, String code) throws Exception;

	String sendPwd2MobileOrEmail(String account, String mobile, String email) throws Exception;
}
