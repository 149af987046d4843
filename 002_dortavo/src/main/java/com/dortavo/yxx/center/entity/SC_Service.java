/*
 * Serializable bean for one service item under an exam request. It is identified by ksfwid and
 * tied to its request by kssqid, and YxxCenterService saves and queries these objects.
 */
package com.dortavo.yxx.center.entity;

import eb.io.Serializable;

import java.sql.Timestamp;

/**
 * 考试申请下的一项服务申请（服务中心处理）：所属考试申请 kssqid，服务ID ksfwid，项目类型 lx，状态 zt。
 */
public class SC_Service implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ksfwid;//服务ID
	private String kssqid;//考试申请号
	/**
	 * lx and zt are the two values that querySC_service filters on; their codes are not defined
	 * here.
	 */
	private short lx;//服务项目类型
	private String kmh;//科目号
	private short zt;//状态
	/**
	 * This flag is a short, not a boolean, and it is 0 by default.
	 */
	private short sjyfj;//是否有附件
	private String sqr;//申请人
	private String sqbz;//申请备注
	/**
	 * Stays null until a processing end time is set, and it is passed through without copying.
	 */
	private Timestamp cljssj;//处理结束时间
	private String cs4;//参数4

	public String getKsfwid() {
		return ksfwid;
	}
	public void setKsfwid(String ksfwid) {
		this.ksfwid = ksfwid;
	}
	public String getKssqid() {
		return kssqid;
	}
	public void setKssqid(String kssqid) {
		this.kssqid = kssqid;
	}
	public short getLx() {
		return lx;
	}
	public void setLx(short lx) {
		this.lx = lx;
	}
	public String getKmh() {
		return kmh;
	}
	public void setKmh(String kmh) {
		this.kmh = kmh;
	}
	public short getZt() {
		return zt;
	}
	public void setZt(short zt) {
		this.zt = zt;
	}
	public short getSjyfj() {
		return sjyfj;
	}
	public void setSjyfj(short sjyfj) {
		this.sjyfj = sjyfj;
	}
	public String getSqr() {
		return sqr;
	}
	public void setSqr(String sqr) {
		this.sqr = sqr;
	}
	public String getSqbz() {
		return sqbz;
	}
	public void setSqbz(String sqbz) {
		this.sqbz = sqbz;
	}
	public Timestamp getCljssj() {
		return cljssj;
	}
	public void setCljssj(Timestamp cljssj) {
		this.cljssj = cljssj;
	}
	public String getCs4() {
		return cs4;
	}
	public void setCs4(String cs4) {
		this.cs4 = cs4;
	}
}
