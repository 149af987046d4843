/*
 * Serializable record of one question's status in a question bank, stored as boxed Short codes
 * with who set each status and when. The public constants name the allowed codes for each status
 * field, and getSdztCn turns a review-status code into its Chinese label. Fields are set through
 * plain setters, and no code here checks that a stored code is one of the listed constants.
 */
package com.dortavo.zntk.stgl.shared.model;

import eb.io.Serializable;

import java.sql.Date;

/**
 * Every status field is a boxed Short, so null stands for a status that was never set and is
 * distinct from code 0.
 */
public class Tk_Stk_St implements Serializable{
	private static final long serialVersionUID = 1L;
	/**题号（自编号）*/
	private String sth;
	/**题库编号*/
	private String stk_id;
	/**审定状态[0待审核，1审核通过，2审核未通过]*/
	private Short sdzt;

	/**审定人*/
	private String sdr;

	/**审定时间*/
	private java.sql.Date sdsj;
	/**加盟审定状态[0非加盟，1加盟]*/
	private Short jpsdzt;
	/**加盟审核人*/
	private String jpshr;

	/**加盟审核时间*/
	private java.sql.Date jpshsj;
	/**是否在磁盘题库内[0否，1是]*/
	private Short lzqtk;
	/**锁定状态[0否，1是]*/
	private Short locked;
	/**锁定人ID*/
	private String lockeduserid;

	/**锁定时间*/
	private java.sql.Date lockedtime;
	/**邦定状态[0未邦定，1邦定中，2邦定完成]*/
	private Short bdzt;
	/**生成状态[0未生成，1已生成]*/
	private Short sczt;
	
	/**
	 * Codes for lzqtk, the in-disk-bank flag: 0 means no, 1 means yes.
	 */
	public static final Short LZQTK_N=0;
	public static final Short LZQTK_Y=1;
	
	/**
	 * Codes for the locked flag; lockeduserid and lockedtime record who locked the question and
	 * when.
	 */
	public static final Short LOCKED_N=0;
	public static final Short LOCKED_Y=1;
	
	/**
	 * Codes for bdzt, in the order given by its field comment: 0, 1, 2.
	 */
	public static final Short BDZT_WBD=0;
	public static final Short BDZT_BDZ=1;
	public static final Short BDZT_BDWC=2;
	
	/**
	 * Codes for sczt, the generated flag: 0 means not generated, 1 means generated.
	 */
	public static final Short SCZT_WSC=0;
	public static final Short SCZT_YSC=1;
	
	/**
	 * Review-status codes; each value is also the index of its label in SDZT_CN.
	 */
	public static final Short SDZT_DSH = 0;
	public static final Short SDZT_SHTG = 1;
	public static final Short SDZT_SHWTG = 2;
    /**
     * Labels must stay in the same order as the SDZT_ codes, because getSdztCn reads them by
     * index.
     */
    public static final String[] SDZT_CN = new String[]{"待审核","审核通过","审核未通过"};
    public static String getSdztCn(short type){
    	// Guards the array index: getSdztCn(1) returns the second label, matching SDZT_SHTG, while
    	// -1 or 3 falls through and returns an empty string instead of throwing.
    	if(type>=0&&type<SDZT_CN.length){
    		return SDZT_CN[type];
    	}
    	return "";
    }
    
    
	public static final Short JPSDZT_FJP = 0;
	public static final Short JPSDZT_JP = 1;
	
	/**发送人*/
	private String fsr;

	/**发送时间*/
	private java.sql.Date fssj;

	/**
	 * No-argument constructor; every field starts as null.
	 */
	public Tk_Stk_St(){}

	/**
	 * Sets only the bank id and question number; every status field stays null until it is set.
	 */
	public Tk_Stk_St(String stk_id,String sth){
		this.stk_id = stk_id;
		this.sth = sth;
	}

	/**题号（自编号）*/
	public String getSth() {
		return this.sth ;
	}

	/**题号（自编号）*/
	public void setSth(String sth) {
		this.sth = sth ;
	}

	/**题库编号*/
	public String getStk_id() {
		return this.stk_id ;
	}

	/**题库编号*/
	public void setStk_id(String stk_id) {
		this.stk_id = stk_id ;
	}

	/**审定状态[0待审核，1审核通过，2审核未通过]*/
	public Short getSdzt() {
		return this.sdzt ;
	}

	/**审定状态[0待审核，1审核通过，2审核未通过]*/
	public void setSdzt(Short sdzt) {
		this.sdzt = sdzt ;
	}

	/**审定人*/
	public String getSdr() {
		return this.sdr ;
	}

	/**审定人*/
	public void setSdr(String sdr) {
		this.sdr = sdr ;
	}

	/**审定时间*/
	public java.sql.Date getSdsj() {
		return this.sdsj ;
	}

	/**审定时间*/
	public void setSdsj(java.sql.Date sdsj) {
		this.sdsj = sdsj ;
	}

	/**加盟审定状态[0非加盟，1加盟]*/
	public Short getJpsdzt() {
		return this.jpsdzt ;
	}

	/**加盟审定状态[0非加盟，1加盟]*/
	public void setJpsdzt(Short jpsdzt) {
		this.jpsdzt = jpsdzt ;
	}

	/**加盟审核人*/
	public String getJpshr() {
		return this.jpshr ;
	}

	/**加盟审核人*/
	public void setJpshr(String jpshr) {
		this.jpshr = jpshr ;
	}

	/**加盟审核时间*/
	public java.sql.Date getJpshsj() {
		return this.jpshsj ;
	}

	/**加盟审核时间*/
	public void setJpshsj(java.sql.Date jpshsj) {
		this.jpshsj = jpshsj ;
	}

	/**是否在磁盘题库内[0否，1是]*/
	public Short getLzqtk() {
		return this.lzqtk ;
	}

	/**是否在磁盘题库内[0否，1是]*/
	public void setLzqtk(Short lzqtk) {
		this.lzqtk = lzqtk ;
	}

	/**锁定状态[0否，1是]*/
	public Short getLocked() {
		return this.locked ;
	}

	/**锁定状态[0否，1是]*/
	public void setLocked(Short locked) {
		this.locked = locked ;
	}

	/**锁定人ID*/
	public String getLockeduserid() {
		return this.lockeduserid ;
	}

	/**锁定人ID*/
	public void setLockeduserid(String lockeduserid) {
		this.lockeduserid = lockeduserid ;
	}

	/**锁定时间*/
	public java.sql.Date getLockedtime() {
		return this.lockedtime ;
	}

	/**锁定时间*/
	public void setLockedtime(java.sql.Date lockedtime) {
		this.lockedtime = lockedtime ;
	}

	/**邦定状态[0未邦定，1邦定中，2邦定完成]*/
	public Short getBdzt() {
		return this.bdzt ;
	}

	/**邦定状态[0未邦定，1邦定中，2邦定完成]*/
	public void setBdzt(Short bdzt) {
		this.bdzt = bdzt ;
	}

	/**生成状态[0未生成，1已生成]*/
	public Short getSczt() {
		return this.sczt ;
	}

	/**生成状态[0未生成，1已生成]*/
	public void setSczt(Short sczt) {
		this.sczt = sczt ;
	}
	/**发送人*/
	public String getFsr() {
		return this.fsr ;
	}

	/**发送人*/
	public void setFsr(String fsr) {
		this.fsr = fsr ;
	}

	/**发送时间*/
	public java.sql.Date getFssj() {
		return this.fssj ;
	}

	/**发送时间*/
	public void setFssj(java.sql.Date fssj) {
		this.fssj = fssj ;
	}
}
