/*
 * Serializable bean for one zsd entry nested under ITV_kmcjdata, holding zsdid, zsdmc, four double
 * values and the strings zwcd and xgxt. Only zsdid takes part in equality and hashing.
 */
package com.dortavo.yxx.itv.bean;

import eb.io.Serializable;

public class ITV_zsdcjdata implements Serializable {

	private static final long serialVersionUID = 1L;

	private String zsdid;
	private String zsdmc;
	private double mf;
	private double df;
	private double bjpjf;
	private double xxpjf;
	private String zwcd;
	private String xgxt;

	public ITV_zsdcjdata() {

	}

	public void setZsdid(String zsdid) {
		this.zsdid = zsdid;
	}

	public String getZsdid() {
		return this.zsdid;
	}

	public void setZsdmc(String zsdmc) {
		this.zsdmc = zsdmc;
	}

	public String getZsdmc() {
		return this.zsdmc;
	}

	public void setMf(double mf) {
		this.mf = mf;
	}

	public double getMf() {
		return this.mf;
	}

	public void setDf(double df) {
		this.df = df;
	}

	public double getDf() {
		return this.df;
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

	public void setZwcd(String zwcd) {
		this.zwcd = zwcd;
	}

	public String getZwcd() {
		return this.zwcd;
	}

	public void setXgxt(String xgxt) {
		this.xgxt = xgxt;
	}

	public String getXgxt() {
		return this.xgxt;
	}

	public int hashCode() {
		int hash = 3;
		// The seed 3 times 97 gives 291, so a null zsdid hashes to 291 and any other zsdid to 291
		// plus zsdid.hashCode().
		hash = 97 * hash + (this.zsdid != null ? this.zsdid.hashCode() : 0);
		return hash;
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// The getClass comparison rejects subclasses, and two null zsdids compare equal, the same
		// rules as in ITV_kmcjdata.
		if (getClass() != obj.getClass())
			return false;
		final ITV_zsdcjdata other = (ITV_zsdcjdata) obj;
		if (this.zsdid == null ? other.zsdid != null : !this.zsdid.equals(other.zsdid))
			return false;
		return true;
	}
}
