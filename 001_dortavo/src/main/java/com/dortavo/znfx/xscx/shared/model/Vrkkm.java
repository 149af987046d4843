/*
 * A value object identified by the triple kmh, teacherid and testh. It also carries xxh, a name, a
 * short name, a score and a flag, and none of these affect identity. getValueKey returns the
 * object itself, so cache keys compare through equals and hashCode on that triple. The cache name
 * is kmmc. No constructor is declared, so instances start with every field null or 0.
 */
package com.dortavo.znfx.xscx.shared.model;

import eb.cache.CacheValue;
import eb.io.Serializable;

public class Vrkkm implements Serializable,CacheValue {
	private static final long serialVersionUID = 1L;

	private String teacherid;


	/**
	 * Not read by equals or hashCode, so entries for the same kmh, teacherid and testh are equal
	 * under any xxh.
	 */
	private int xxh;
	private int testh;


	private String kmh;

	private String kmmc;

	private double mfval;

	private String jc;
	
	
	private short isTzdef;

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getTeacherid() {
		return this.teacherid;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}

	public String getKmh() {
		return this.kmh;
	}

	public String getKmmc() {
		return kmmc;
	}

	public void setKmmc(String kmmc) {
		this.kmmc = kmmc;
	}

	@Override
	public Object getValueKey() {
		// The whole object serves as the key, and it compares only by kmh, teacherid and testh.
		return this;
	}

	@Override
	public String getValueName() {
		return kmmc;
	}

	@Override
	public boolean isDefaultValue() {
		return false;
	}

	@Override
	public int hashCode() {
		// Starts from 1 and multiplies by 31 at each step, with null strings adding 0. For
		// example, kmh and teacherid both null with testh 3 gives 31*(31*(31*1+0)+0)+3 = 29794.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((kmh == null) ? 0 : kmh.hashCode());
		result = prime * result
				+ ((teacherid == null) ? 0 : teacherid.hashCode());
		result = prime * result + testh;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// The runtime class must match exactly, so a subclass instance is never equal. Strings
		// count as equal only when both are null or both are equal under String.equals.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Vrkkm other = (Vrkkm) obj;
		if (kmh == null) {
			if (other.kmh != null)
				return false;
		} else if (!kmh.equals(other.kmh))
			return false;
		if (teacherid == null) {
			if (other.teacherid != null)
				return false;
		} else if (!teacherid.equals(other.teacherid))
			return false;
		// testh is checked last. mfval, jc, kmmc, xxh and isTzdef are never compared.
		if (testh != other.testh)
			return false;
		return true;
	}

	public int getTesth() {
		return testh;
	}

	public void setTesth(int testh) {
		this.testh = testh;
	}

	public int getXxh() {
		return xxh;
	}

	public void setXxh(int xxh) {
		this.xxh = xxh;
	}

	public double getMfval() {
		return mfval;
	}

	public void setMfval(double mfval) {
		this.mfval = mfval;
	}

	public String getJc() {
		return jc;
	}

	public void setJc(String jc) {
		this.jc = jc;
	}

	public short getIsTzdef() {
		return isTzdef;
	}

	public void setIsTzdef(short isTzdef) {
		this.isTzdef = isTzdef;
	}
	
	
}
