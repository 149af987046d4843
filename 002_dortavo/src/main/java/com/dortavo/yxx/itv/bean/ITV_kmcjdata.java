/*
 * Serializable bean for one subject's result record keyed by kmid, holding kmmc, several double
 * values, a short jtb and a nested list of ITV_zsdcjdata entries. Only kmid takes part in equality
 * and hashing.
 */
package com.dortavo.yxx.itv.bean;

import eb.io.Serializable;

import java.util.List;

public class ITV_kmcjdata implements Serializable {

	private static final long serialVersionUID = 1L;

	private String kmid;
	private String kmmc;
	private double cj;
	private double mf;
	private double bjpjf;
	private double xxpjf;
	private double xxzgf;
	private short jtb;
	/**
	 * The setter stores the caller's list directly and the getter returns that same list, so
	 * changes to it are shared.
	 */
	private List<ITV_zsdcjdata> zsdcj_data;

	public ITV_kmcjdata() {
	}

	public void setKmid(String kmid) {
		this.kmid = kmid;
	}

	public String getKmid() {
		return this.kmid;
	}

	public void setKmmc(String kmmc) {
		this.kmmc = kmmc;
	}

	public String getKmmc() {
		return this.kmmc;
	}

	public void setCj(double cj) {
		this.cj = cj;
	}

	public double getCj() {
		return this.cj;
	}

	public void setMf(double mf) {
		this.mf = mf;
	}

	public double getMf() {
		return this.mf;
	}

	public void setBjpjf(double bjpjf) {
		this.bjpjf = bjpjf;
	}

	public double getBjpjf() {
		return this.bjpjf;
	}

	public void setXxpjf(double xxpjf) {
		this.xxpjf = xxpjf;
	}

	public double getXxpjf() {
		return this.xxpjf;
	}

	public void setXxzgf(double xxzgf) {
		this.xxzgf = xxzgf;
	}

	public double getXxzgf() {
		return this.xxzgf;
	}

	public void setJtb(short jtb) {
		this.jtb = jtb;
	}

	public short getJtb() {
		return this.jtb;
	}

	public List<ITV_zsdcjdata> getZsdcj_data() {
		return this.zsdcj_data;
	}

	public void setZsdcj_data(final List<ITV_zsdcjdata> zsdcj_data) {
		this.zsdcj_data = zsdcj_data;
	}

	public int hashCode() {
		int hash = 7;
		// The seed 7 times 97 is 679, so a null kmid hashes to 679 and any other kmid to 679 plus
		// kmid.hashCode(), with int overflow wrapping around.
		hash = 97 * hash + (this.kmid != null ? this.kmid.hashCode() : 0);
		return hash;
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// The classes must match exactly, so a subclass instance never equals this one, even with
		// the same kmid.
		if (getClass() != obj.getClass())
			return false;
		final ITV_kmcjdata other = (ITV_kmcjdata) obj;
		// Two null kmids count as equal here, whereas ITV_account, ITV_kmdata, ITV_kskmdata and
		// ITV_studentdata reject a null key in equals.
		if (this.kmid == null ? other.kmid != null : !this.kmid.equals(other.kmid))
			return false;
		return true;
	}
	
}
