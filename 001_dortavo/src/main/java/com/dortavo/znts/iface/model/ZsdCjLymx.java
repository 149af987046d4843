/*
 * Serializable link record that holds a zsdh together with its zsdlb, an rzcc code, sth and xth;
 * each ZsdCjmx holds one of these.
 */
package com.dortavo.znts.iface.model;

import eb.io.Serializable;

/**
 * 知识点信息与知识点成绩来源用扭结关系
 *
 */
public class ZsdCjLymx implements Serializable {
	/**
	 * Six string codes, "1" to "6", that share the rzcc prefix; the rzcc field is a plain String,
	 * so other values are not rejected.
	 */
	public static final String RZCC_SJ = "1";
	public static final String RZCC_LJ = "2";
	public static final String RZCC_YY = "3";
	public static final String RZCC_FX = "4";
	public static final String RZCC_ZH = "5";
	public static final String RZCC_PJ = "6";
	
	private String zsdh;
	/**
	 * Primitive, so it defaults to 0; the constructor's Short argument must not be null, or
	 * unboxing throws NullPointerException.
	 */
	private short zsdlb;
	private String rzcc;
	private String sth;
	private String xth;

	public ZsdCjLymx() {
		
	}
	
	public ZsdCjLymx(String zsdh, Short zsdlb, String rzcc, String sth,
			String xth) {
		super();
		this.zsdh = zsdh;
		this.zsdlb = zsdlb;
		this.rzcc = rzcc;
		this.sth = sth;
		this.xth = xth;
	}
	//--------------------getter and setter-------------------
	public String getZsdh() {
		return zsdh;
	}
	public void setZsdh(String zsdh) {
		this.zsdh = zsdh;
	}
	public short getZsdlb() {
		return zsdlb;
	}
	public void setZsdlb(short zsdlb) {
		this.zsdlb = zsdlb;
	}
	public String getRzcc() {
		return rzcc;
	}
	public void setRzcc(String rzcc) {
		this.rzcc = rzcc;
	}
	public String getSth() {
		return sth;
	}
	public void setSth(String sth) {
		this.sth = sth;
	}
	public String getXth() {
		return xth;
	}
	public void setXth(String xth) {
		this.xth = xth;
	}

	
}
