/*
 * Serializable record with the same key fields as Tk_Styylx (kmh, bbh, jch, xdh and bz) plus
 * stxjlx. It has no cache methods and only the implicit no-argument constructor.
 */
package com.dortavo.zntk.stgl.shared.model;

import eb.io.Serializable;

/**
 * Every field starts null and is set only through its setter.
 */
public class Tk_Stxjlx implements Serializable {
	private static final long serialVersionUID = 1L;
	private String kmh;
	private String bbh;
	private Short jch;
	private Short xdh;
	private String stxjlx;
	private String bz;

	public String getKmh() {
		return this.kmh;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}

	public String getBbh() {
		return this.bbh;
	}

	public void setBbh(String bbh) {
		this.bbh = bbh;
	}

	public Short getJch() {
		return this.jch;
	}

	public void setJch(Short jch) {
		this.jch = jch;
	}

	public Short getXdh() {
		return this.xdh;
	}

	public void setXdh(Short xdh) {
		this.xdh = xdh;
	}

	public String getStxjlx() {
		return this.stxjlx;
	}

	public void setStxjlx(String stxjlx) {
		this.stxjlx = stxjlx;
	}

	public String getBz() {
		return this.bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}
}
