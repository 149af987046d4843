/*
 * Carries kmh, mc, jc, kmlb, pxh and a list of B_Jc, and serves as a cache value keyed by kmh and
 * named by mc. Equality and hashing both use kmh alone, so two instances with the same kmh match
 * even when their other fields differ.
 */
package com.dortavo.zntk.jbzl.shared.model;

import eb.cache.CacheValue;
import eb.io.Serializable;

import java.util.List;

public class Tkmbase implements Serializable, CacheValue {

	private static final long serialVersionUID = 1L;
	private String kmh;
	private String mc;
	private String jc;
	private Short kmlb;
	private List<B_Jc> njs;
	/**
	 * Primitive, so it reads 0 until set, unlike the wrapper fields, which start null.
	 */
	private short pxh;

	public Tkmbase() {
	}

	public Tkmbase(String kmh) {
		this.kmh = kmh;
	}

	public Tkmbase(String kmh, String mc, String jc) {
		this.kmh = kmh;
		this.mc = mc;
		this.jc = jc;
	}

	public String getKmh() {
		return kmh;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getJc() {
		return jc;
	}

	public void setJc(String jc) {
		this.jc = jc;
	}

	public Short getKmlb() {
		return kmlb;
	}

	public void setKmlb(Short kmlb) {
		this.kmlb = kmlb;
	}

	public List<B_Jc> getNjs() {
		return njs;
	}

	public void setNjs(List<B_Jc> njs) {
		this.njs = njs;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += (kmh != null ? kmh.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof Tkmbase)) {
			return false;
		}
		Tkmbase other = (Tkmbase) object;
		// Two null kmh values count as equal, and both hash to 0 in hashCode.
		if ((this.kmh == null && other.kmh != null)
				|| (this.kmh != null && !this.kmh.equals(other.kmh))) {
			return false;
		}
		return true;
	}

	/**
	 * Returns mc alone, which is null when mc was never set, for example after the one-argument
	 * constructor.
	 */
	@Override
	public String toString() {
		return mc;
	}

	public Object getValueKey() {
		return kmh;
	}

	public String getValueName() {
		return mc;
	}

	@Override
	public boolean isDefaultValue() {
		return false;
	}

	public short getPxh() {
		return pxh;
	}

	public void setPxh(short pxh) {
		this.pxh = pxh;
	}

}
