/*
 * Mutable bean holding zsdh, wkh and zsdlb with plain accessors. zsdlb is a boxed Short that
 * starts null, and equality is by identity since equals is not overridden.
 */
package com.dortavo.znts.wk.shared.model;

import eb.io.Serializable;

public class Ts_Zsdwk implements Serializable{

	private static final long serialVersionUID = 1L;
	private String zsdh;
	private String wkh;
	private Short zsdlb;
	public String getZsdh() {
		return zsdh;
	}
	public void setZsdh(String zsdh) {
		this.zsdh = zsdh;
	}
	public String getWkh() {
		return wkh;
	}
	public void setWkh(String wkh) {
		this.wkh = wkh;
	}
	public Short getZsdlb() {
		return zsdlb;
	}
	public void setZsdlb(Short zsdlb) {
		this.zsdlb = zsdlb;
	}
}
