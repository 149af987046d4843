/*
 * A data bean with one private field per column, a plain getter and setter for each, and status
 * constants for zt. Identity rests only on id: hashCode and equals read nothing else. toString
 * prints a fixed subset of the fields for logging. It implements the Serializable type from eb.io,
 * not java.io.
 */
package com.dortavo.znts.tsxl.shared.model;

import eb.io.Serializable;

import java.sql.Timestamp;

public class Ts_Tsj implements Serializable {

	private static final long serialVersionUID = 1L;

	

	private String id;
	private String mc;
	private String xsh;
	private String jch;
	private String kmh;
	private Short njh;
	private Short zsdlb;
	private String zsdh;
	private String rzcc;
	private String nd;
	private Timestamp cjsj;
	/**
	 * Meant to hold one of ZT_PENDING, ZT_DONE or ZT_YZJ, but setZt accepts any Short, including
	 * null.
	 */
	private Short zt;
	private String lxjh;
	private String rwh;
	private String bbh;
	private String kgnf;
	private String sxh;



	public String getLxjh() {
		return lxjh;
	}

	public void setLxjh(String lxjh) {
		this.lxjh = lxjh;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getMc() {
		return mc;
	}

	public void setXsh(String xsh) {
		this.xsh = xsh;
	}

	public String getXsh() {
		return xsh;
	}

	public void setJch(String jch) {
		this.jch = jch;
	}

	public String getJch() {
		return jch;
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

	public void setZsdlb(Short zsdlb) {
		this.zsdlb = zsdlb;
	}

	public Short getZsdlb() {
		return zsdlb;
	}

	public void setZsdh(String zsdh) {
		this.zsdh = zsdh;
	}

	public String getZsdh() {
		return zsdh;
	}

	public void setRzcc(String rzcc) {
		this.rzcc = rzcc;
	}

	public String getRzcc() {
		return rzcc;
	}

	public void setNd(String nd) {
		this.nd = nd;
	}

	public String getNd() {
		return nd;
	}

	public void setCjsj(Timestamp cjsj) {
		this.cjsj = cjsj;
	}

	public Timestamp getCjsj() {
		return cjsj;
	}

	public void setZt(Short zt) {
		this.zt = zt;
	}

	public Short getZt() {
		return zt;
	}

	/**
	 * Boxed Short constants, so compare them with zt by equals; for example, a zt of 1 equals
	 * ZT_DONE.
	 */
	public static final Short ZT_PENDING = 0;
	public static final Short ZT_DONE = 1;
	public static final Short ZT_YZJ = 2;

	public String getRwh() {
		return rwh;
	}

	public void setRwh(String rwh) {
		this.rwh = rwh;
	}
	
	
	private Short zxks;



	public Short getZxks() {
		return zxks;
	}

	public void setZxks(Short zxks) {
		this.zxks = zxks;
	}

	public String getBbh() {
		return bbh;
	}

	public void setBbh(String bbh) {
		this.bbh = bbh;
	}

	public String getKgnf() {
		return kgnf;
	}

	public void setKgnf(String kgnf) {
		this.kgnf = kgnf;
	}

	public String getSxh() {
		return sxh;
	}

	public void setSxh(String sxh) {
		this.sxh = sxh;
	}

	/**
	 * Only id feeds the hash, which matches equals; a null id hashes to 0. Changing id while the
	 * bean sits in a HashSet, or is a HashMap key, leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		return (id == null ? 0 : id.hashCode());
	}

	/**
	 * Returns true only when this id is non-null and equal to the other bean's id. A bean whose id
	 * is null is therefore not equal even to itself, so collections cannot find it by contains or
	 * remove. Subclass instances pass the instanceof check.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Ts_Tsj) {
			Ts_Tsj entity = (Ts_Tsj) obj;
			if (id != null && id.equals(entity.getId()))
				return true;
		} else
			return false;
		return false;
	}

	/**
	 * Prints id through zt only; lxjh, rwh, bbh, kgnf, sxh and zxks are left out, and each null
	 * field prints as null.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[Ts_Tsj:");
		buffer.append(" id: ");
		buffer.append(id);
		buffer.append(" mc: ");
		buffer.append(mc);
		buffer.append(" xsh: ");
		buffer.append(xsh);
		buffer.append(" jch: ");
		buffer.append(jch);
		buffer.append(" kmh: ");
		buffer.append(kmh);
		buffer.append(" njh: ");
		buffer.append(njh);
		buffer.append(" zsdlb: ");
		buffer.append(zsdlb);
		buffer.append(" zsdh: ");
		buffer.append(zsdh);
		buffer.append(" rzcc: ");
		buffer.append(rzcc);
		buffer.append(" nd: ");
		buffer.append(nd);
		buffer.append(" cjsj: ");
		buffer.append(cjsj);
		buffer.append(" zt: ");
		buffer.append(zt);
		buffer.append("]");
		return buffer.toString();
	}

}
