/*
 * Holds one node of a tree of records. Each instance carries its own code fields plus pZsdh and a
 * subList of the same type, so callers can nest children under a parent. There is no logic beyond
 * the accessors, and with no equals or hashCode override two instances are equal only when they
 * are the same object.
 */
package com.dortavo.zntk.jbzl.shared.model;

import java.io.Serializable;
import java.util.List;

public class Tk_Kg_Zsd implements Serializable {

	private static final long serialVersionUID = 1L;
	private String zj_id;
	private String zsdh;
	private String jc;
	private String bz;
	private String kmh;
	private Short xd;
	private Short deep;
	private Short leaf;
	private String pxh;
	private Integer sxh;
	private String nf;
	private String rzcc;
	private String pZsdh;

	/**
	 * Null until set. The getter and setter hand over this same list reference, so changes made
	 * through either one are seen by the node.
	 */
	private List<Tk_Kg_Zsd> subList;
	
	public Tk_Kg_Zsd() {
	}

	/**
	 * Sets only zsdh, sxh and nf; every other field, including subList, stays null.
	 */
	public Tk_Kg_Zsd(String zsdh, Integer sxh, String nf) {
		this.zsdh = zsdh;
		this.sxh = sxh;
		this.nf = nf;
	}

	public String getZj_id() {
		return zj_id;
	}

	public void setZj_id(String zj_id) {
		this.zj_id = zj_id;
	}

	public String getZsdh() {
		return zsdh;
	}

	public void setZsdh(String zsdh) {
		this.zsdh = zsdh;
	}

	public String getJc() {
		return jc;
	}

	public void setJc(String jc) {
		this.jc = jc;
	}

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public String getRzcc() {
		return rzcc;
	}

	public void setRzcc(String rzcc) {
		this.rzcc = rzcc;
	}

	public String getKmh() {
		return kmh;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}

	public Short getXd() {
		return xd;
	}

	public void setXd(Short xd) {
		this.xd = xd;
	}

	public Short getDeep() {
		return deep;
	}

	public void setDeep(Short deep) {
		this.deep = deep;
	}

	public Short getLeaf() {
		return leaf;
	}

	public void setLeaf(Short leaf) {
		this.leaf = leaf;
	}

	public String getPxh() {
		return pxh;
	}

	public void setPxh(String pxh) {
		this.pxh = pxh;
	}

	public Integer getSxh() {
		return sxh;
	}

	public void setSxh(Integer sxh) {
		this.sxh = sxh;
	}

	public String getNf() {
		return nf;
	}

	public void setNf(String nf) {
		this.nf = nf;
	}

	public String getpZsdh() {
		return pZsdh;
	}

	public void setpZsdh(String pZsdh) {
		this.pZsdh = pZsdh;
	}

	public List<Tk_Kg_Zsd> getSubList() {
		return subList;
	}

	public void setSubList(List<Tk_Kg_Zsd> subList) {
		this.subList = subList;
	}

}
