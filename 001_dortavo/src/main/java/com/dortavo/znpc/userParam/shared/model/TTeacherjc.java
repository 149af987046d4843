/*
 * Serializable, cacheable record linking a teacherid to a jch/kmh pair plus bbh and xd values.
 * Identity rests on teacherid, jch and kmh: equals and hashCode compare only those, and the
 * CacheValue methods expose teacherid as the key and jch joined with kmh as the name.
 */
package com.dortavo.znpc.userParam.shared.model;

import eb.cache.CacheValue;
import eb.io.Serializable;

public class TTeacherjc implements Serializable,CacheValue {
	private static final long serialVersionUID = 1L;

	private String teacherid;
	private Short jch;
	private String kmh;
	private String bbh;
	private Short xd;

	public TTeacherjc() {
		super();
	}

	/**
	 * Argument order is teacherid, kmh, jch, bbh, unlike the field order; xd stays null until
	 * setXd is called.
	 */
	public TTeacherjc(String teacherid, String kmh, Short jch, String bbh) {
		super();
		this.teacherid = teacherid;
		this.kmh = kmh;
		this.jch = jch;
		this.bbh = bbh;
	}
	

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}


	public String getTeacherid() {
		return teacherid;
	}


	public void setJch(Short njh) {
		this.jch = njh;
	}

	public Short getJch() {
		return jch;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}

	public String getKmh() {
		return kmh;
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

	/**
	 * Built from the same three fields as equals, so equal objects hash alike, and bbh and xd play
	 * no part. The extra constant step shifts every result by the same amount.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + 1;
		result = prime * result + ((teacherid == null) ? 0 : teacherid.hashCode());
		result = prime * result + ((jch == null) ? 0 : jch.hashCode());
		result = prime * result + ((kmh == null) ? 0 : kmh.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TTeacherjc other = (TTeacherjc) obj;
		if (teacherid == null) {
			if (other.teacherid != null)
				return false;
		} else if (!teacherid.equals(other.teacherid))
			return false;
		if (jch == null) {
			if (other.jch != null)
				return false;
		} else if (!jch.equals(other.jch))
			return false;
		if (kmh == null) {
			if (other.kmh != null)
				return false;
		} else if (!kmh.equals(other.kmh))
			return false;
		return true;
	}

	@Override
	public Object getValueKey() {
		return teacherid ;
	}

	@Override
	public String getValueName() {
		// String concatenation of the Short and the String, so jch 3 with kmh "M" gives "3M"; a
		// null in either shows as the text null.
		return jch + kmh;
	}

	@Override
	public boolean isDefaultValue() {
		return false;
	}

}
