/*
 * Serializable bean for one exam request passed to and from the service center. It holds
 * identifiers, exam attributes, four timestamps and requester details, and it does no validation.
 */
package com.dortavo.yxx.center.entity;

import eb.io.Serializable;

import java.sql.Timestamp;

/**
 * 考试申请（学校向服务中心申请一次考试）：申请号 kssqid，服务中心建考后回填考试号 testh；kmhs 为逗号分隔的科目号。
 */
public class SC_Kssq implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This is the request's key, and SC_Service objects refer back to it through their own kssqid.
	 */
	private String kssqid;//考试申请号
	/**
	 * Because this is an int, an unset value reads as 0 rather than null.
	 */
	private int testh;//考试号
	private String ksmc;//考试名称
	private String ksjc;//考试简称
	/**
	 * Kept as one string, for example "01,02"; nothing in this class splits or checks it.
	 */
	private String kmhs;//科目号，逗号分隔
	/**
	 * The short codes lb, njh, wl and zt default to 0, and their meanings are not defined in this
	 * class.
	 */
	private short lb;//考试类别
	private short njh;//年级号
	private short wl;//文理
	private short zt;//状态
	/**
	 * Any of the four Timestamp fields may be null, and the accessors pass the same objects
	 * through without copying them.
	 */
	private Timestamp kskssj;//考试开始时间
	private Timestamp ksjssj;//考试结束时间
	private Timestamp yjkssj;//阅卷开始时间
	private Timestamp yjjssj;//阅卷结束时间
	private String sqkhid;//申请客户ID
	private String sqr;//申请人
	private String sqrxm;//申请人姓名
	private String fzr;//负责人
	private String bz;//备注

	/**
	 * 下拉框中显示考试名称。
	 */
	@Override
	public String toString() {
		// Returns ksmc as is, so a request with no name yields null, and lists built on toString
		// show only the name, not kssqid.
		return ksmc;
	}

	public String getKssqid() {
		return kssqid;
	}
	public void setKssqid(String kssqid) {
		this.kssqid = kssqid;
	}
	public int getTesth() {
		return testh;
	}
	public void setTesth(int testh) {
		this.testh = testh;
	}
	public String getKsmc() {
		return ksmc;
	}
	public void setKsmc(String ksmc) {
		this.ksmc = ksmc;
	}
	public String getKsjc() {
		return ksjc;
	}
	public void setKsjc(String ksjc) {
		this.ksjc = ksjc;
	}
	public String getKmhs() {
		return kmhs;
	}
	public void setKmhs(String kmhs) {
		this.kmhs = kmhs;
	}
	public short getLb() {
		return lb;
	}
	public void setLb(short lb) {
		this.lb = lb;
	}
	public short getNjh() {
		return njh;
	}
	public void setNjh(short njh) {
		this.njh = njh;
	}
	public short getWl() {
		return wl;
	}
	public void setWl(short wl) {
		this.wl = wl;
	}
	public short getZt() {
		return zt;
	}
	public void setZt(short zt) {
		this.zt = zt;
	}
	public Timestamp getKskssj() {
		return kskssj;
	}
	public void setKskssj(Timestamp kskssj) {
		this.kskssj = kskssj;
	}
	public Timestamp getKsjssj() {
		return ksjssj;
	}
	public void setKsjssj(Timestamp ksjssj) {
		this.ksjssj = ksjssj;
	}
	public Timestamp getYjkssj() {
		return yjkssj;
	}
	public void setYjkssj(Timestamp yjkssj) {
		this.yjkssj = yjkssj;
	}
	public Timestamp getYjjssj() {
		return yjjssj;
	}
	public void setYjjssj(Timestamp yjjssj) {
		this.yjjssj = yjjssj;
	}
	public String getSqkhid() {
		return sqkhid;
	}
	public void setSqkhid(String sqkhid) {
		this.sqkhid = sqkhid;
	}
	public String getSqr() {
		return sqr;
	}
	public void setSqr(String sqr) {
		this.sqr = sqr;
	}
	public String getSqrxm() {
		return sqrxm;
	}
	public void setSqrxm(String sqrxm) {
		this.sqrxm = sqrxm;
	}
	public String getFzr() {
		return fzr;
	}
	public void setFzr(String fzr) {
		this.fzr = fzr;
	}
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
}
