/*
 * Holds one member entry of a group, identified by the pair qid and userid. It carries jb and jrfs
 * codes from the constants below, plus a presence status that IM_Qun reads and sets to keep its
 * member list ordered.
 */
package com.dortavo.jsxx.imc.bean;

import eb.io.Serializable;

import java.sql.Timestamp;

public class IM_Qun_Member implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final short JB_MEMBER = 0;
	public static final short JB_OWNER = 9;
	public static final short JB_ADMIN = 2;
	
	public static final short JRFS_CREATE = 0;
	public static final short JRFS_YQ = 1;
	public static final short JRFS_FIND = 2;

	public static final short STATUS_OFFLINE = 0;
	public static final short STATUS_ONLINE = 1;
	
	private String qid;
	private String userid;
	private short jb;
	private short jrfs;
	private String bz;
	private String xm;
	private Timestamp jrsj;
	
	/**
	 * Only STATUS_ONLINE or STATUS_OFFLINE make isOnline or isOffline true. Any other short makes
	 * both false, and IM_Qun then treats the member as not online.
	 */
	private transient short status;
	
	
	public boolean isOnline() {
		return status == STATUS_ONLINE;
	}
	public boolean isOffline() {
		return status == STATUS_OFFLINE;
	}
	public short getStatus() {
		return status;
	}
	public void setStatus(short status) {
		this.status = status;
	}
	public void setQid(String qid) {
		this.qid = qid;
	}
	public String getQid() {
		return qid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserid() {
		return userid;
	}
	public void setJb(short jb) {
		this.jb = jb;
	}
	public short getJb() {
		return jb;
	}
	public short getJrfs() {
		return jrfs;
	}
	public void setJrfs(short jrfs) {
		this.jrfs = jrfs;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
	public String getBz() {
		return bz;
	}
	public Timestamp getJrsj() {
		return jrsj;
	}
	public void setJrsj(Timestamp jrsj) {
		this.jrsj = jrsj;
	}
	public String getXm() {
		return xm;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	/**
	 * Hashes the string qid~userid; for example, q1 and u7 give the hash of "q1~u7". Null parts
	 * become the text null.
	 */
	public int hashCode() {
		return (qid + "~" + userid).hashCode();
	}
	/**
	 * Equal only when qid and userid are both non-null and match exactly, which keeps equal
	 * objects on the same hash.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IM_Qun_Member) {
			IM_Qun_Member entity = (IM_Qun_Member) obj;
			return this.qid != null && this.qid.equals(entity.getQid()) 
				&& this.userid != null && this.userid.equals(entity.getUserid());
		}
		return false;
	}
}
