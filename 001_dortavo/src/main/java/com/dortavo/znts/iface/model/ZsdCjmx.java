/*
 * Serializable score detail for one xsh, kmh and njh against one ZsdCjLymx link, with the values
 * fs and dfl; arrays of these go to XsZsdCjMxService.insert with a shared ZsdCjLy.
 */
package com.dortavo.znts.iface.model;

import eb.io.Serializable;

/**
 * 知识点成绩明细
 * 
 */
public class ZsdCjmx implements Serializable {

	private static final long serialVersionUID = 1L;

	// property
	private ZsdCjLymx zsdCjLymx;// 知识点_来源关联添件
	private String xsh;
	private String kmh;
	private Short njh;
	/**
	 * Both doubles stay 0.0 when the no-argument constructor is used.
	 */
	private double fs;
	private double dfl;

	// 构造函数

	public ZsdCjmx() {

	}

	public ZsdCjmx(ZsdCjLymx zsdCjLymx, String xsh, String kmh, Short njh,
			double fs, double dfl) {
		super();
		this.zsdCjLymx = zsdCjLymx;
		this.xsh = xsh;
		this.kmh = kmh;
		this.njh = njh;
		this.fs = fs;
		this.dfl = dfl;
	}

	// getter and setter
	public void setXsh(String xsh) {
		this.xsh = xsh;
	}

	public String getXsh() {
		return xsh;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}

	public String getKmh() {
		return kmh;
	}

	public void setNjh(Short njh) {
		this.njh = njh;
	}

	public Short getNjh() {
		return njh;
	}

	public void setFs(double fs) {
		this.fs = fs;
	}

	public double getFs() {
		return fs;
	}

	public double getDfl() {
		return dfl;
	}

	public void setDfl(double dfl) {
		this.dfl = dfl;
	}

	public ZsdCjLymx getZsdCjLymx() {
		return zsdCjLymx;
	}

	public void setZsdCjLymx(ZsdCjLymx zsdCjLymx) {
		this.zsdCjLymx = zsdCjLymx;
	}

}
