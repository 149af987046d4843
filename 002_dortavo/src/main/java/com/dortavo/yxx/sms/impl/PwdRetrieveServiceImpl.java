/*
 * Resets a user's forgotten password to a random six-digit number and delivers it by email or SMS,
 * after checking that the supplied address matches the one stored in tuser. sendPwd2MobileOrEmail
 * looks up the account, picks the channel, applies a daily SMS limit, writes the new password,
 * sends it, and then calls saveGetpwd to log the delivery in TUser_getpwd. Those logged SMS rows
 * are what the daily limit counts. It returns "0" or "1" on success and a user-facing message
 * otherwise, while the other two interface methods return null.
 */
package com.dortavo.yxx.sms.impl;

import com.dortavo.yxx.sms.PwdRetrieveService;
import com.dortavo.yxx.sms.SmsService;
import com.dortavo.yxx.sms.model.TUser_getpwd;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.dao.impl.BeanDAOImpl;
import eb.dao.utils.TransactionManager;
import eb.pub.UIDUtils;
import eb.pub.Utils;
import eb.service.email.MailSender;
import eb.user.ILoginAuth;
import eb.user.impl.LoginDAO;

import java.security.SecureRandom;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PwdRetrieveServiceImpl implements PwdRetrieveService {
	private static final Log log = LogFactory.getLog(PwdRetrieveServiceImpl.class);

	@Override
	public String getCheckCode(String account, int uty) throws Exception {
		return null;
	}

	@Override
	public String sendSmsCheckCode(String key, String code) throws Exception {
		return null;
	}

	@Override
	public String sendPwd2MobileOrEmail(String account, String mobile, String email) throws Exception {
		try {
			// The finally block closes this on every return path, including the early error
			// messages.
			TransactionManager.openNoneTransaction();
			// The account is uppercased once and reused by both the lookup and the later update,
			// so both statements address the same stored account.
			String acc = account.toUpperCase();
			String sql = "select userid,name, pwd, mobile, email from tuser where account=?";
			GeneralDAO dao = GeneralDAO.getInstance();
			BaseRowSet rs = dao.queryForBaseRowSet(sql, SqlParam.genParams(new Object[] { acc }));
			if (rs.next() == false) {
				log.error("找回密码，登录用户名不存在！ account=" + account + ",用户名已转为大写！");
				return "登录用户名不存在！";
			}
			String name = rs.getString("name");
			String userid = rs.getString("userid");
			String mobi = rs.getString("mobile");
			String e_mail = rs.getString("email");
			// A user with neither contact stored cannot recover by any channel, so this is checked
			// before the input is compared.
			if (Utils.isEmpty(mobi) && Utils.isEmpty(e_mail)) {
				return "您在系统中未设置邮箱或手机号！";
			}

			String ret = null;

			// A non-empty email takes priority, and mobile is compared only when email is empty.
			// ret records the chosen channel ("0" for email, "1" for SMS) and is also the success
			// return value.
			if (!Utils.isEmpty(email)) {// 邮箱
				if (!email.equals(e_mail)) {
					if (Utils.isEmpty(e_mail)) {
						return "您在系统中未设置邮箱！";
					} else {
						return "您输入的邮箱与系统原有的不一致！";
					}
				} else {
					ret = "0";
				}
			} else {// 手机
				if (!mobile.equals(mobi)) {
					if (Utils.isEmpty(mobi)) {
						return "您在系统中未设置手机号！";
					} else {
						return "您输入的手机号与系统原有的不一致！";
					}
				} else {
					ret = "1";
				}
			}

			if ("1".equals(ret)) {// 短信
				// Converting through toString and valueOf drops the time of day, giving midnight
				// today, so the query counts requests since the day began.
				String today = new Date(System.currentTimeMillis()).toString();
				java.sql.Date date = java.sql.Date.valueOf(today);
				// Counts only successful SMS sends (ty 0 is TY_SMS, status 1 is STUTUS_OK) as
				// logged by saveGetpwd.
				sql = "select count(1) from TUser_getpwd where ty=0 and userid=? and status=1 and tjsj >= ? ";
				Integer cnt = GeneralDAO.getInstance().findObject(sql, SqlParam.genParams(new Object[] { userid, date }), Integer.class);
				// With two sends logged today a third goes through, while with three the request
				// is refused.
				if (cnt > 2) {
					return "对不起，一天之内不能使用手机号找回密码超过3次！";
				}
			}

			// newPwd keeps the readable value for the message, while pwd becomes the stored form.
			String newPwd = genRandomPwd();
			String pwd = newPwd;
			ILoginAuth la = LoginDAO.getLoginAuth();
			// When no ILoginAuth is available, pwd is stored as generated.
			if (la != null)
				pwd = la.encryptPwd(pwd);
			sql = "update tuser set pwd=? where account=?";
			int i = dao.execute(sql, SqlParam.genParams(new Object[] { pwd, acc }));
			// Zero updated rows means no row matched acc, so nothing is sent.
			if (i <= 0) {
				log.error("重置密码失败！");
				return "对不起，重置密码失败，请稍候再试！";
			}
			if ("0".equals(ret)) {// 邮箱
				MailSender ms = new MailSender();
				List<String> tos = new ArrayList<String>();
				List<String> texts = new ArrayList<String>();
				tos.add(email);
				texts.add(name + ", 您好！您在易学习系统的登录密码已重置为：" + newPwd + "。请登录后及时修改密码！");
				// The delivery is logged only after sendEmails returns, so a failed send writes no
				// TUser_getpwd row.
				try {
					ms.sendEmails("系统通知", tos, "找回密码！", texts);
					this.saveGetpwd(userid, TUser_getpwd.TY_EMAIL, null);
					return ret;
				} catch (Exception e) {
					e.printStackTrace();
					log.error("发送邮件出错！");
					return "对不起，系统发送邮件失败，请稍候再试！";
				}
			} else {// 短信
				SmsService sms = new SmsServiceImpl();
				try {
					// The returned batch number is logged and stored as checkcode. A negative
					// number or an exception both fall through to the failure message below.
					int smspch = sms.sendSms("您在易学习的密码重置为：" + newPwd, mobile, null);
					log.info("找回密码，短信批次号为：" + smspch);
					if (smspch >= 0) {
						this.saveGetpwd(userid, TUser_getpwd.TY_SMS, String.valueOf(smspch));
						return ret;
					}
				} catch (Exception e) {
				}
				return "对不起，系统发送短信失败，请稍候再试！";
			}
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * Inserts one delivery record with a fresh id, the current time as tjsj and status STUTUS_OK.
	 * checkCode is the SMS batch number, or null for email.
	 */
	private void saveGetpwd(String userid, short ty, String checkCode) throws DataAccessException {
		TUser_getpwd gpwd = new TUser_getpwd();
		BeanDAOImpl<TUser_getpwd> getpwdDao = new BeanDAOImpl<TUser_getpwd>();

		gpwd.setId(UIDUtils.genUID32());
		gpwd.setUserid(userid);
		gpwd.setCheckcode(checkCode);
		gpwd.setTy(ty);
		gpwd.setStatus(TUser_getpwd.STUTUS_OK);
		gpwd.setTjsj(new Timestamp(System.currentTimeMillis()));
		getpwdDao.insert(gpwd, null);
	}

	/**
	 * nextInt(999999) yields 0 to 999998, and values under 100000 are raised by 100000 (for
	 * example 4321 becomes 104321). The result therefore always has six digits, from 100000 to
	 * 999998.
	 */
	private String genRandomPwd() {
		Random r = new SecureRandom();
		int newPwd = r.nextInt(999999);
		if (newPwd < 100000) {
			newPwd = newPwd + 100000;
		}
		return String.valueOf(newPwd);
	}
}
