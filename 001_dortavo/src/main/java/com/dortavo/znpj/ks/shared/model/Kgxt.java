/*
 * Holds one record keyed by testh, kmh, idx and sjtm, with payload fields da, val, dx, sth, abcard
 * and spectype. Only the four key fields take part in equals and hashCode, so records that differ
 * only in payload, for example in da or val, compare equal and share a hash bucket in sets and
 * maps.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

/** 
 * 客观题型
 */
public class Kgxt implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int testh; // 试卷号
	private String kmh; // 科目号
	private short idx; // 索引
	private String sjtm; // 试卷条码
	private String abcard; // AB卷卡类别
	private String da; // 答案
	private double val; // 得分
	private short dx; // 大项索引
	private String sth;
	private short spectype;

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

	public short getIdx() {
		return idx;
	}

	public void setIdx(short idx) {
		this.idx = idx;
	}

	public String getSth() {
		return sth;
	}

	public void setSth(String sth) {
		this.sth = sth;
	}

	public String getSjtm() {
		return sjtm;
	}

	public void setSjtm(String sjtm) {
		this.sjtm = sjtm;
	}

	public String getAbcard() {
		return abcard;
	}

	public void setAbcard(String abcard) {
		this.abcard = abcard;
	}

	public String getDa() {
		return da;
	}

	public void setDa(String da) {
		this.da = da;
	}

	public double getVal() {
		return val;
	}

	public void setVal(double val) {
		this.val = val;
	}

	public short getDx() {
		return dx;
	}

	public void setDx(short dx) {
		this.dx = dx;
	}
	
	/**
	 * Starts from seed 7 with multiplier 59, and a null string counts as 0. For example, testh 1,
	 * idx 2 and null kmh and sjtm step through 414, 24426 and 1441136 to give 85027024. Larger
	 * inputs may wrap past the int range, which is harmless for a hash.
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 59 * hash + this.testh;
		hash = 59 * hash + (this.kmh != null ? this.kmh.hashCode() : 0);
		hash = 59 * hash + this.idx;
		hash = 59 * hash + (this.sjtm != null ? this.sjtm.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// The exact class check means a subclass instance never equals a Kgxt, which keeps equals
		// symmetric.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Kgxt other = (Kgxt) obj;
		if (this.testh != other.testh) {
			return false;
		}
		if ((this.kmh == null) ? (other.kmh != null) : !this.kmh.equals(other.kmh)) {
			return false;
		}
		if (this.idx != other.idx) {
			return false;
		}
		if ((this.sjtm == null) ? (other.sjtm != null) : !this.sjtm.equals(other.sjtm)) {
			return false;
		}
		return true;
	}

	public short getSpectype() {
		return spectype;
	}

	public void setSpectype(short spectype) {
		this.spectype = spectype;
	}

}
