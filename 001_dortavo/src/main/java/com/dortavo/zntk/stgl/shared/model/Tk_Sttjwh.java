/*
 * Serializable record keyed by sth, the same field name Tk_Stk_St documents as the question
 * number, together with ksh. It holds three Double values, nd, qfd and fz, and two Short codes,
 * testty and testjb. All fields are boxed, so an unset value is null rather than zero, and callers
 * must check for null before unboxing.
 */
package com.dortavo.zntk.stgl.shared.model;

import eb.io.Serializable;

public class Tk_Sttjwh implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sth;

	private String ksh;

	/**
	 * Plain Double with no range check.
	 */
	private Double nd;

	private Double qfd;

	private Double fz;

	private Short testty;

	private Short testjb;

	public Tk_Sttjwh() {
	}

	public String getSth() {
		return this.sth;
	}

	public void setSth(String sth) {
		this.sth = sth;
	}

	public String getKsh() {
		return this.ksh;
	}

	public void setKsh(String ksh) {
		this.ksh = ksh;
	}

	public Double getNd() {
		return this.nd;
	}

	public void setNd(Double nd) {
		this.nd = nd;
	}

	public Double getQfd() {
		return this.qfd;
	}

	public void setQfd(Double qfd) {
		this.qfd = qfd;
	}

	public Double getFz() {
		return this.fz;
	}

	public void setFz(Double fz) {
		this.fz = fz;
	}

	public Short getTestty() {
		return this.testty;
	}

	public void setTestty(Short testty) {
		this.testty = testty;
	}

	public Short getTestjb() {
		return this.testjb;
	}

	public void setTestjb(Short testjb) {
		this.testjb = testjb;
	}
}
