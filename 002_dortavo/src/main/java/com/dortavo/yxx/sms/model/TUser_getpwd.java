/*
 * Bean for one TUser_getpwd row, which records a password delivery: the user, the time, the
 * channel, the check code and the status.
 */
package com.dortavo.yxx.sms.model;

import eb.io.Serializable;

import java.sql.Timestamp;

public class TUser_getpwd implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String userid;
	/**
	 * Time the record was written. The daily SMS limit compares it against midnight today.
	 */
	private Timestamp tjsj;

	/**
	 * Channel values for ty. PwdRetrieveServiceImpl writes one of these, and its limit query
	 * matches ty 0, the SMS value.
	 */
	public static final short TY_SMS = 0;
	public static final short TY_EMAIL = 1;

	/**
	 * Values for status. saveGetpwd writes only STUTUS_OK, and only rows with status 1 count
	 * toward the daily SMS limit.
	 */
	public static final short STUTUS_GEN = 0;
	public static final short STUTUS_OK = 1;
	public static final short STUTUS_FAIL = 2;

	private short ty;
	private String checkcode;
	private short status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public Timestamp getTjsj() {
		return tjsj;
	}

	public void setTjsj(Timestamp tjsj) {
		this.tjsj = tjsj;
	}

	public short getTy() {
		return ty;
	}

	public void setTy(short ty) {
		this.ty = ty;
	}

	public String getCheckcode() {
		return checkcode;
	}

	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

}
