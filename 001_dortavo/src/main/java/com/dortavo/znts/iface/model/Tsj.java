/*
 * Serializable Tsj record keyed by xsh, kmh, njh and zsdh, carrying an rzcc code and an nd value
 * that getNdStr sorts into one of three bands.
 */
package com.dortavo.znts.iface.model;

import eb.io.Serializable;

/**
 * 推送记录
 *
 */
public class Tsj implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String xsh;
	private String kmh;
	private Short njh;
	private String zsdh;
	private String rzcc;
	/**
	 * Stored as a primitive, so it is 0.0 until set; passing null to the constructor or to setNd
	 * throws NullPointerException on unboxing.
	 */
	private double nd;
	
	public Tsj() {
		
	}
	
	public Tsj(String xsh, String kmh, Short njh, String zsdh, Double nd) {
		super();
		this.xsh = xsh;
		this.kmh = kmh;
		this.njh = njh;
		this.zsdh = zsdh;
		this.nd = nd;
	}

	public String getXsh() {
		return xsh;
	}
	public void setXsh(String xsh) {
		this.xsh = xsh;
	}
	public String getKmh() {
		return kmh;
	}
	public void setKmh(String kmh) {
		this.kmh = kmh;
	}
	public Short getNjh() {
		return njh;
	}
	public void setNjh(Short njh) {
		this.njh = njh;
	}
	public String getZsdh() {
		return zsdh;
	}
	public void setZsdh(String zsdh) {
		this.zsdh = zsdh;
	}
	public String getRzcc() {
		return rzcc;
	}
	public void setRzcc(String rzcc) {
		this.rzcc = rzcc;
	}
	public Double getNd() {
		return nd;
	}
	public void setNd(Double nd) {
		this.nd = nd;
	}
	
	/**
	 * Lower bounds are inclusive: 0.7 gives "0.7~1", 0.5 gives "0.3~0.7" and 0.29 gives "0~0.3";
	 * values above 1 or below 0 land in the outer bands.
	 */
	public String getNdStr(){
		if (nd >= 0.7) {
			return "0.7~1";
		} else if (nd >= 0.3) {
			return "0.3~0.7";
		} else {
			return "0~0.3";
		}
	}
	
	
	
	
}
