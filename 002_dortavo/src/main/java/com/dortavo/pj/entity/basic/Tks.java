/*
 * Holds one candidate's number and name as a serializable bean of two strings with plain getters
 * and setters.
 */
package com.dortavo.pj.entity.basic;

import eb.io.Serializable;

/**
 * 考生（tks 表）：考生号 ksh、姓名 xm。
 */
public class Tks implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ksh;
	private String xm;

	public String getKsh() {
		return ksh;
	}
	public void setKsh(String ksh) {
		this.ksh = ksh;
	}
	public String getXm() {
		return xm;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
}
