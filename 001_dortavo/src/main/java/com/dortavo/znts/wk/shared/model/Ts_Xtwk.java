/*
 * Mutable bean of five fields with plain getters and setters. It defines no equals or hashCode, so
 * instances compare by identity, and testh is an Integer that stays null until set.
 */
package com.dortavo.znts.wk.shared.model;

import eb.io.Serializable;

public class Ts_Xtwk implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String id;
	private String wkh;
	private Integer testh;
	private String kmh;
	private String xths;
	

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getWkh() {
		return wkh;
	}
	public void setWkh(String wkh) {
		this.wkh = wkh;
	}
	public Integer getTesth() {
		return testh;
	}
	public void setTesth(Integer testh) {
		this.testh = testh;
	}
	public String getKmh() {
		return kmh;
	}
	public void setKmh(String kmh) {
		this.kmh = kmh;
	}
	public String getXths() {
		return xths;
	}
	public void setXths(String xths) {
		this.xths = xths;
	}
}
