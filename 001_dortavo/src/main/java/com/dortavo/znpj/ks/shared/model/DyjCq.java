/*
 * Holds a key of testh, kmh and dth, a short count cqnum and a list of DyjCqk records in listCqk.
 * Only the three key fields take part in equals and hashCode, so objects that differ only in cqnum
 * or listCqk are equal.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

import java.util.List;

public class DyjCq implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// 试卷号
	private int testh;
	// 科目号
	private String kmh;
	private String dth;
	// 裁切数
	private short cqnum;
	
	
	// 辅助属性
	private List<DyjCqk> listCqk;

	
	public DyjCq() {

	}
	
	/**
	 * Leaves cqnum at 0 and listCqk null, since the key fields alone are enough for equals and
	 * hashCode.
	 */
	public DyjCq(int testh, String kmh, String dth) {
		this.testh = testh;
		this.kmh = kmh;
		this.dth = dth;
	}

	public DyjCq(int testh, String kmh, String dth, short cqnum) {
		this.testh = testh;
		this.kmh = kmh;
		this.dth = dth;
		this.cqnum = cqnum;
	}

	public int getTesth() {
		return testh;
	}

	public void setTesth(int testh) {
		this.testh = testh;
	}

	public String getKmh() {
		return kmh;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}

	public String getDth() {
		return dth;
	}

	public void setDth(String dth) {
		this.dth = dth;
	}

	public short getCqnum() {
		return cqnum;
	}

	public void setCqnum(short cqnum) {
		this.cqnum = cqnum;
	}

	public List<DyjCqk> getListCqk() {
		return listCqk;
	}

	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to that list show
	 * through getListCqk.
	 */
	public void setListCqk(List<DyjCqk> listCqk) {
		this.listCqk = listCqk;
	}

	/**
	 * Starts from seed 5 and multiplies by 53 at each step, with a null string counting as 0 to
	 * match the null handling in equals.
	 */
	@Override
	public int hashCode() {
		int hash = 5;
		hash = 53 * hash + this.testh;
		hash = 53 * hash + (this.kmh != null ? this.kmh.hashCode() : 0);
		hash = 53 * hash + (this.dth != null ? this.dth.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final DyjCq other = (DyjCq) obj;
		if (this.testh != other.testh) {
			return false;
		}
		if ((this.kmh == null) ? (other.kmh != null) : !this.kmh.equals(other.kmh)) {
			return false;
		}
		if ((this.dth == null) ? (other.dth != null) : !this.dth.equals(other.dth)) {
			return false;
		}
		return true;
	}
	
}
