/*
 * Serializable record of where a set of ZsdCjmx scores came from; XsZsdCjMxService.insert takes
 * one of these alongside the score array.
 */
package com.dortavo.znts.iface.model;

import eb.io.Serializable;

import java.sql.Timestamp;

/**
 * 知识点成绩来源
 *
 */
public class ZsdCjLy implements Serializable {
	
	/**
	 * Values meant for lylb: 0, 1 and 2. The lylb field is a nullable Short, and nothing here
	 * checks it against these constants.
	 */
	public static final short LYLB_KS = 0;
	public static final short LYLB_ZY = 1;
	public static final short LYLB_TS = 2;

	private Short lylb;
	private String sysId;
	private String lykey;
	private String lymc;
	/**
	 * Every field here is nullable, and none is given a default.
	 */
	private Timestamp tjsj;
	
//------------------getter and setter---------------------
	public Short getLylb() {
		return lylb;
	}
	public void setLylb(Short lylb) {
		this.lylb = lylb;
	}
	public String getSysId() {
		return sysId;
	}
	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
	public String getLykey() {
		return lykey;
	}
	public void setLykey(String lykey) {
		this.lykey = lykey;
	}
	public String getLymc() {
		return lymc;
	}
	public void setLymc(String lymc) {
		this.lymc = lymc;
	}
	public Timestamp getTjsj() {
		return tjsj;
	}
	public void setTjsj(Timestamp tjsj) {
		this.tjsj = tjsj;
	}
	
	
}
