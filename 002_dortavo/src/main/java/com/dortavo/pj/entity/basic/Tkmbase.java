/*
 * Holds one subject's number, name and external number as a serializable bean of three strings
 * with plain accessors.
 */
package com.dortavo.pj.entity.basic;

import eb.io.Serializable;

/**
 * 基础科目（tkmbase 表）：科目号 kmh、名称 mc、外部科目号 wbkmh。
 */
public class Tkmbase implements Serializable {
	private static final long serialVersionUID = 1L;

	private String kmh;
	private String mc;
	/**
	 * Kept as text, like kmh; no link between the two is checked.
	 */
	private String wbkmh;

	public String getKmh() {
		return kmh;
	}
	public void setKmh(String kmh) {
		this.kmh = kmh;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public String getWbkmh() {
		return wbkmh;
	}
	public void setWbkmh(String wbkmh) {
		this.wbkmh = wbkmh;
	}
}
