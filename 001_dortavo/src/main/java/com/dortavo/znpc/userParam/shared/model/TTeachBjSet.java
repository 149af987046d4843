/*
 * Serializable record of one njh/xdh/bjh/kmh combination with a name in mc; TTeacher keeps a list
 * of these and filters it by xdh in getBj.
 */
package com.dortavo.znpc.userParam.shared.model;

import eb.io.Serializable;

public class TTeachBjSet implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a boxed wrapper and stays null until set.
	 */
	private Short njh;
	private Short xdh;
	private Short bjh;
	private String kmh;
	private String mc;
	
	public Short getNjh() {
		return njh;
	}
	public void setNjh(Short njh) {
		this.njh = njh;
	}
	public Short getXdh() {
		return xdh;
	}
	public void setXdh(Short xdh) {
		this.xdh = xdh;
	}
	public Short getBjh() {
		return bjh;
	}
	public void setBjh(Short bjh) {
		this.bjh = bjh;
	}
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
	

}
