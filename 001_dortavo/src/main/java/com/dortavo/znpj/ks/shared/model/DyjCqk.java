/*
 * Holds two coordinate points, (x1,y1) and (x2,y2), on page pageno, keyed by testh, kmh, dth and
 * kno. These are the records that DyjCq carries in its listCqk. Only the four key fields take part
 * in equals and hashCode, so the page and coordinates can be changed without moving an object in a
 * hash set.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

public class DyjCqk implements Serializable {
	
	private static final long serialVersionUID = 1L;

	// 试卷号
	private int testh; 
	// 科目号
	private String kmh; 
	private String dth; 
	// 题卡序号
	private short kno; 
	// 页数
	private short pageno; 
	// x1坐标
	private int x1; 
	// y1坐标
	private int y1; 
	// x2坐标
	private int x2; 
	// y2坐标
	private int y2;
	
	/**
	 * Starts from seed 7 with multiplier 37, and a null string adds 0. For example, testh 1, null
	 * kmh and dth, and kno 2 step through 260, 9620 and 355940 to give 13169782.
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 37 * hash + this.testh;
		hash = 37 * hash + (this.kmh != null ? this.kmh.hashCode() : 0);
		hash = 37 * hash + (this.dth != null ? this.dth.hashCode() : 0);
		hash = 37 * hash + this.kno;
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// The exact class check means a subclass instance never equals a DyjCqk, which keeps
		// equals symmetric.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final DyjCqk other = (DyjCqk) obj;
		if (this.testh != other.testh) {
			return false;
		}
		if ((this.kmh == null) ? (other.kmh != null) : !this.kmh.equals(other.kmh)) {
			return false;
		}
		if ((this.dth == null) ? (other.dth != null) : !this.dth.equals(other.dth)) {
			return false;
		}
		if (this.kno != other.kno) {
			return false;
		}
		return true;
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

	public short getKno() {
		return kno;
	}

	public void setKno(short kno) {
		this.kno = kno;
	}

	public short getPageno() {
		return pageno;
	}

	public void setPageno(short pageno) {
		this.pageno = pageno;
	}

	public int getX1() {
		return x1;
	}

	public void setX1(int x1) {
		this.x1 = x1;
	}

	public int getY1() {
		return y1;
	}

	public void setY1(int y1) {
		this.y1 = y1;
	}

	public int getX2() {
		return x2;
	}

	public void setX2(int x2) {
		this.x2 = x2;
	}

	public int getY2() {
		return y2;
	}

	public void setY2(int y2) {
		this.y2 = y2;
	}
	
}
