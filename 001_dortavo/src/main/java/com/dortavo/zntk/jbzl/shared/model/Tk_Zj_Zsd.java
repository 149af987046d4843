/*
 * Pairs a zj_id with a zsdh and carries the text fields jc, bz and rzcc. Identity is based on
 * zj_id and zsdh rather than on the object reference, with hashing on zj_id alone.
 */
package com.dortavo.zntk.jbzl.shared.model;

import java.io.Serializable;

public class Tk_Zj_Zsd implements Serializable {

	private static final long serialVersionUID = 1L;
	private String zj_id;
	private String zsdh;
	private String jc;
	private String bz;
	private String rzcc;

	public Tk_Zj_Zsd() {
	}

	public Tk_Zj_Zsd(String zj_id) {
		this.zj_id = zj_id;
	}

	public Tk_Zj_Zsd(String zj_id, String zsdh) {
		this.zj_id = zj_id;
		this.zsdh = zsdh;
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

	/**
	 * Hashes only zj_id, which stays consistent with equals because objects that are equal must
	 * have equal zj_id values; a null zj_id hashes to 0.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (zj_id != null ? zj_id.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof Tk_Zj_Zsd)) {
			return false;
		}
		Tk_Zj_Zsd other = (Tk_Zj_Zsd) object;
		// This check returns false when the zj_id values differ, or this zsdh is set and differs.
		// A null zsdh here matches any zsdh, so the relation is not symmetric.
		if ((this.zj_id == null && other.zj_id != null) || (this.zj_id != null && !this.zj_id.equals(other.zj_id)) || (this.zsdh != null && !this.zsdh.equals(other.zsdh))) {
			return false;
		}
		return true;
	}

	/**
	 * Prints only zj_id after a fixed prefix; no other field appears.
	 */
	@Override
	public String toString() {
		return "com.dortavo.zntk.jbzl.shared.model.zj_id[ zj_id=" + zj_id + " ]";
	}

}
