/*
 * Links one question (sth) to one knowledge point (zsdh) and carries the extra attributes of that
 * link. Tk_St keeps a list of these in stzsds, and Tk_St.getZsds reads lb and zsdJc from each one.
 * There, lb 0 gets the textbook label, any other value gets the syllabus label, and a null lb
 * throws.
 */
package com.dortavo.zntk.stgl.shared.model;

import eb.io.Serializable;

/**
 * 试题与知识点关系
 */
public class Tk_St_Zsd implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String sth;
	private String zsdh;
	private String rzcc;
	private Double qz;
	private Short lb;
	private String zjh;
	private String zsdJc;
	public String getSth() {
		return sth;
	}
	public void setSth(String sth) {
		this.sth = sth;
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
	public Double getQz() {
		return qz;
	}
	public void setQz(Double qz) {
		this.qz = qz;
	}
	public Short getLb() {
		return lb;
	}
	public void setLb(Short lb) {
		this.lb = lb;
	}
	public String getZsdJc() {
		return zsdJc;
	}
	public void setZsdJc(String zsdJc) {
		this.zsdJc = zsdJc;
	}
	public String getZjh() {
		return zjh;
	}
	public void setZjh(String zjh) {
		this.zjh = zjh;
	}
	/**
	 * Prints every field in declaration order, with unset fields shown as "null".
	 */
	@Override
	public String toString() {
		return "Tk_St_Zsd [sth=" + sth + ", zsdh=" + zsdh + ", rzcc=" + rzcc
				+ ", qz=" + qz + ", lb=" + lb + ", zjh=" + zjh + ", zsdJc="
				+ zsdJc + "]";
	}
}
