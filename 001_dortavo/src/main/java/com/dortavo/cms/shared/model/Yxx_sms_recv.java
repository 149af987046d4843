/*
 * Holds one SMS recipient row plus two joined display fields, the user's name and their
 * receive-control status. A list of these is carried in MesgBean.lsRecv. Short wrappers keep the
 * send flag and control status null when not set.
 */
package com.dortavo.cms.shared.model;

import eb.io.Serializable;

/**
 * 短信接收人：yxx_sms_recv 表（smsid、userid、mobile、recv），
 * 查询时另带 tuser 的姓名 name 与 yxx_sms_user 的控制状态 kzzt。
 */
public class Yxx_sms_recv implements Serializable {
	private static final long serialVersionUID = 1L;
	private String smsid;//短信id
	private String userid;//接收用户
	private String name;//用户姓名（tuser.name）
	private String mobile;//手机号
	private Short recv;//1-已发送
	private Short kzzt;//用户的短信接收控制状态（yxx_sms_user.recv，缺省0）

	public String getSmsid() {
		return smsid;
	}

	public void setSmsid(String smsid) {
		this.smsid = smsid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Short getRecv() {
		return recv;
	}

	public void setRecv(Short recv) {
		this.recv = recv;
	}

	public Short getKzzt() {
		return kzzt;
	}

	public void setKzzt(Short kzzt) {
		this.kzzt = kzzt;
	}
}
