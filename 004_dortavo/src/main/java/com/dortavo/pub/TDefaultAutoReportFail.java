/*
 * Stores contact details and, instead of sending a report anywhere, writes the error text with
 * those details to the local log.
 */
package com.dortavo.pub;

/**
 * 默认的错误上报：不连接任何地方，只把错误描述及联系方式记入本地日志
 */
public class TDefaultAutoReportFail implements IAutoReportFail {
	private String email;
	private String mobile;
	private String tel;
	private int mask;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	public int getMask() {
		return mask;
	}

	/**
	 * @return 0成功
	 */
	public int reportFail(String desc) {
		// Always reports success with 0; a contact that was never set appears as "null" in the log
		// line.
		MyLog.log0(null, 0, "error", "reportFail", desc + " [email=" + email + ",mobile=" + mobile + ",tel=" + tel + "]");
		return 0;
	}
}
