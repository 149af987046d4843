/*
 * Holds one record of a dm code and its name mc within a kmh, xd and bbh, and serves it as a
 * CacheValue.
 */
package com.dortavo.zntk.jbzl.shared.model;

import eb.cache.CacheValue;
import eb.io.Serializable;

/**
 * equals and hashCode are not overridden, so two instances are equal only when they are the same
 * object.
 */
public class B_Tx implements Serializable,CacheValue {
	
	private static final long serialVersionUID = 1L;
	private String id;
	
	private String kmh;//科目号
	private Short xd;//学段
	private String bbh;//版本号
	private Short dm;//题型代码
	private String mc;//题型名称
	private String mrfz;
	private String ztsj;
	private String bz;
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 科目号
	 */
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

	public Short getDm() {
		return dm;
	}

	public void setDm(Short dm) {
		this.dm = dm;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public String getMrfz() {
		return mrfz;
	}

	public void setMrfz(String mrfz) {
		this.mrfz = mrfz;
	}

	public String getZtsj() {
		return ztsj;
	}

	public void setZtsj(String ztsj) {
		this.ztsj = ztsj;
	}

	/**
	 * The key is dm alone, so records with the same dm under different kmh, xd or bbh give equal
	 * keys; id plays no part.
	 */
	@Override
	public Object getValueKey() {
		return dm;
	}

	@Override
	public String getValueName() {
		return getMc();
	}

	@Override
	public boolean isDefaultValue() {
		return false;
	}

	public Short getXd() {
		return xd;
	}

	public void setXd(Short xd) {
		this.xd = xd;
	}
	/**
	 * Returns mc, the same value as getValueName, and null when it is unset.
	 */
	public String toString(){
		return mc;
	}

}
