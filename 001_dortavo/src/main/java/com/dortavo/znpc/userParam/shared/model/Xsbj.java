/*
 * Serializable record of one xdh/njh/bjh/zwh combination with a name in bjmc; Student keeps a list
 * of these and picks one by xdh.
 */
package com.dortavo.znpc.userParam.shared.model;

import eb.io.Serializable;

public class Xsbj implements Serializable{
	private static final long serialVersionUID = 1L;
	private Short xdh;
	private Short njh;
	private Short bjh;
	private Short zwh;
	private String bjmc;
	
	public Xsbj(){}
	/**
	 * Argument order is xdh, njh, bjh, zwh, and bjmc is left null. Student.getCurrXsbj unboxes xdh
	 * when matching, so entries it scans need a non-null xdh.
	 */
	public Xsbj(Short xdh, Short njh, Short bjh, Short zwh) {
		super();
		this.xdh = xdh;
		this.njh = njh;
		this.bjh = bjh;
		this.zwh = zwh;
	}
	
	public Short getXdh() {
		return xdh;
	}
	public void setXdh(Short xdh) {
		this.xdh = xdh;
	}
	public Short getNjh() {
		return njh;
	}
	public void setNjh(Short njh) {
		this.njh = njh;
	}
	public Short getBjh() {
		return bjh;
	}
	public void setBjh(Short bjh) {
		this.bjh = bjh;
	}
	public Short getZwh() {
		return zwh;
	}
	public void setZwh(Short zwh) {
		this.zwh = zwh;
	}
	public String getBjmc() {
		return bjmc;
	}
	public void setBjmc(String bjmc) {
		this.bjmc = bjmc;
	}
}
