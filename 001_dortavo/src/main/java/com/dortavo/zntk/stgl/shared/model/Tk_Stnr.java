/*
 * Serializable record keyed by sth, which Tk_Stk_St documents as the self-assigned question
 * number. It carries four more string fields, tmtext, datext, jxtext and stly, through plain
 * getters and setters with no checks.
 */
package com.dortavo.zntk.stgl.shared.model;

import eb.io.Serializable;

public class Tk_Stnr implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sth;
	private String tmtext;
	private String datext;
	private String jxtext;
	private String stly;

	public Tk_Stnr() {
	}

	/**
	 * Sets only sth; the four text fields stay null.
	 */
	public Tk_Stnr(String sth) {
		this.sth = sth;
	}

	public String getSth() {
		return this.sth;
	}

	public void setSth(String sth) {
		this.sth = sth;
	}

	public String getTmtext() {
		return this.tmtext;
	}

	public void setTmtext(String tmtext) {
		this.tmtext = tmtext;
	}

	public String getDatext() {
		return this.datext;
	}

	public void setDatext(String datext) {
		this.datext = datext;
	}

	public String getJxtext() {
		return this.jxtext;
	}

	public void setJxtext(String jxtext) {
		this.jxtext = jxtext;
	}

	public String getStly() {
		return this.stly;
	}

	public void setStly(String stly) {
		this.stly = stly;
	}
}
