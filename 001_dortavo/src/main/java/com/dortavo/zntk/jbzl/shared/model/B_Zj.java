/*
 * Links one B_Zj record, identified by id, to a parent B_Zj, a js list of B_Zj and a zsds list of
 * Tk_Zj_Zsd. equals and hashCode read only id, so they never follow parent or js and stay finite
 * even when those references form a cycle.
 */
package com.dortavo.zntk.jbzl.shared.model;

import java.io.Serializable;
import java.util.List;

public class B_Zj implements Serializable {
	private static final long serialVersionUID = 1L;
	public static Short Z=0;
	public static Short J=1;
	public static Short SC=0;//数学物化生
	public static Short XC=1;//其他科目

	private String id;
	private String kmh;
	private String bbh;
	private Short xd;
	private Short jch;
	private Short sxc;
	private String zjh;
	/**
	 * Primitive short, so it can never be null, unlike the boxed xd, jch and sxc. When no
	 * constructor sets it, it is 0, the same value as Z.
	 */
	private short z;
	private String mc;
	private B_Zj parent;
	private List<B_Zj> js;
	private List<Tk_Zj_Zsd> zsds;

	public B_Zj() {
	}

	public B_Zj(String id) {
		this.id = id;
	}

	/**
	 * Sets the key, kmh, bbh, zjh and z; xd, jch, sxc, mc and the links stay null.
	 */
	public B_Zj(String id, String kmh, String bbh, String zjh, short z) {
		this.id = id;
		this.kmh = kmh;
		this.bbh = bbh;
		this.zjh = zjh;
		this.z = z;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKmh() {
		return kmh;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}

	public String getBbh() {
		return bbh;
	}

	public void setBbh(String bbh) {
		this.bbh = bbh;
	}

	public Short getXd() {
		return xd;
	}

	public void setXd(Short xd) {
		this.xd = xd;
	}

	public Short getJch() {
		return jch;
	}

	public void setJch(Short jch) {
		this.jch = jch;
	}

	public Short getSxc() {
		return sxc;
	}

	public void setSxc(Short sxc) {
		this.sxc = sxc;
	}

	public String getZjh() {
		return zjh;
	}

	public void setZjh(String zjh) {
		this.zjh = zjh;
	}

	public short getZ() {
		return z;
	}

	public void setZ(short z) {
		this.z = z;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public B_Zj getParent() {
		return parent;
	}

	public void setParent(B_Zj parent) {
		this.parent = parent;
	}

	public List<B_Zj> getJs() {
		return js;
	}

	public void setJs(List<B_Zj> js) {
		this.js = js;
	}

	public List<Tk_Zj_Zsd> getZsds() {
		return zsds;
	}

	public void setZsds(List<Tk_Zj_Zsd> zsds) {
		this.zsds = zsds;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof B_Zj)) {
			return false;
		}
		B_Zj other = (B_Zj) object;
		// Two null ids count as equal; one null id does not.
		if ((this.id == null && other.id != null)
				|| (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	/**
	 * Returns mc, which is null until setMc runs.
	 */
	@Override
	public String toString() {
		return mc;
	}

}
