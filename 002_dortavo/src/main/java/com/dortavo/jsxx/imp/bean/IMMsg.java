/*
 * A serializable chat-message record holding the friend and sender ids, the content, a type code,
 * a sent flag, a timestamp and a status code. Three type values are defined as constants.
 */
package com.dortavo.jsxx.imp.bean;

import eb.io.Serializable;

import java.sql.Timestamp;

public class IMMsg implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Values for ty. The class does not check them, so any short can be set.
	 */
	public final static short TY_MSG = 0;
	public final static short TY_DIS = 1;
	public final static short TY_MCU = 2;
	private String friendid;
	private String senderid;
	private String content;
	private short ty;
	private boolean isSend;
	private Timestamp sj;
	private short zt;
	
	public String getFriendid() {
		return friendid;
	}
	public void setFriendid(String friendid) {
		this.friendid = friendid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public short getTy() {
		return ty;
	}
	public void setTy(short ty) {
		this.ty = ty;
	}
	/**
	 * The accessor for isSend is named isIsSend; the setter is setIsSend.
	 */
	public boolean isIsSend() {
		return isSend;
	}
	public void setIsSend(boolean isSend) {
		this.isSend = isSend;
	}
	public Timestamp getSj() {
		return sj;
	}
	public void setSj(Timestamp sj) {
		this.sj = sj;
	}
	public short getZt() {
		return zt;
	}
	public void setZt(short zt) {
		this.zt = zt;
	}
	public String getSenderid() {
		return senderid;
	}
	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}
	
	
}
