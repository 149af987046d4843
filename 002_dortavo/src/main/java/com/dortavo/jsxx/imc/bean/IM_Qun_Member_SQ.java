/*
 * Holds one record identified by sqid that links a qid and a friendid. It also carries sqsm and
 * shsm texts, sqr and shr users, sqsj and shsj timestamps, an sqfs code and a zt code. It has only
 * plain accessors, so nothing here checks which zt value may follow which.
 */
package com.dortavo.jsxx.imc.bean;

import eb.io.Serializable;

import java.sql.Timestamp;

public class IM_Qun_Member_SQ implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final short SQFS_YQ_QZ = 0;
	public static final short SQFS_YQ_CY = 1;
	public static final short SQFS_FIND = 2;
	
	public static final short ZT_SQ = 0;
	public static final short ZT_TG = 1;
	public static final short ZT_JJ = 9;

	/**
	 * The second zt group repeats the first at plus ten: 0, 1 and 9 become 10, 11 and 19.
	 */
	public static final short ZT_YQ = 10;
	public static final short ZT_YQTG = 11;
	public static final short ZT_YQJJ = 19;

	private String sqid;
	private String qid;
	private String friendid;
	private String sqsm;
	private short sqfs;
	private String sqr;
	private Timestamp sqsj;
	private short zt;
	private String shsm;
	private String shr;
	private Timestamp shsj;
	
	public void setSqid(String sqid) {
		this.sqid = sqid;
	}
	public String getSqid() {
		return sqid;
	}
	public String getQid() {
		return qid;
	}
	public void setQid(String qid) {
		this.qid = qid;
	}
	public void setFriendid(String friendid) {
		this.friendid = friendid;
	}
	public String getFriendid() {
		return friendid;
	}
	public void setSqsm(String sqsm) {
		this.sqsm = sqsm;
	}
	public String getSqsm() {
		return sqsm;
	}
	public void setSqfs(short sqfs) {
		this.sqfs = sqfs;
	}
	public short getSqfs() {
		return sqfs;
	}
	public void setSqr(String sqr) {
		this.sqr = sqr;
	}
	public String getSqr() {
		return sqr;
	}
	public void setSqsj(Timestamp sqsj) {
		this.sqsj = sqsj;
	}
	public Timestamp getSqsj() {
		return sqsj;
	}
	public void setZt(short zt) {
		this.zt = zt;
	}
	public short getZt() {
		return zt;
	}
	public void setShsm(String shsm) {
		this.shsm = shsm;
	}
	public String getShsm() {
		return shsm;
	}
	public void setShr(String shr) {
		this.shr = shr;
	}
	public String getShr() {
		return shr;
	}
	public void setShsj(Timestamp shsj) {
		this.shsj = shsj;
	}
	public Timestamp getShsj() {
		return shsj;
	}
	public int hashCode() {
		return this.sqid == null ? 0 : this.sqid.hashCode();
	}
	/**
	 * Identity rests on sqid alone: records are equal only for the same non-null sqid. A record
	 * with null sqid equals nothing, itself included, and hashes to 0.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IM_Qun_Member_SQ) {
			IM_Qun_Member_SQ entity = (IM_Qun_Member_SQ) obj;
			return this.sqid != null && this.sqid.equals(entity.getSqid());
		}
		return false;
	}
}
