/*
 * Serializable record for one imported item, built from plain fields, byte arrays, timestamps and
 * a list of Tk_Smdr_Zsd children. All of these are set and read through accessors with no checks.
 * Identity rests on id alone, because equals and hashCode compare only id. Two records with
 * different content but the same id therefore count as equal, and a record's id should not change
 * while it sits in a hash-based collection.
 */
package com.dortavo.zntk.main.shared.model;

import eb.io.Serializable;

import java.util.List;

/***
 * @see 数码导入Model
 */
public class Tk_Smdr implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String userid;
    private String rwid;
    private String sth;
    private Short stlb;
    private String stly;
    private Short tx;
    private String xknl;
    private Short kgtkxs;
    private String kgtda;
    private Short zdhs;
    /**
     * fz is a boxed Double, so it can be null, and callers that unbox it must check first.
     */
    private Double fz;
    private Short zxks;
    /**
     * tm and da are stored and returned by reference, so changing a returned array changes this
     * record's bytes.
     */
    private byte tm[];
    private byte da[];
    private Short zt;
    private String note;
    /**
     * Timestamp values are mutable and are kept by reference, like the byte arrays.
     */
    private java.sql.Timestamp bjsj;
    private java.sql.Timestamp scsj;
    /**
     * Null until setZsds is called; the list is kept as given, not copied.
     */
    private List<Tk_Smdr_Zsd> zsds;
    private String zid;
    private String jid;
    private Short ym;
    private String stxjlx;
    private String styylx;
    private String xth;
    private String tpwjxx;
    private Short sfybj;  
    private String jc_kmh;//教材kmh
    private Short jc_jch;//教材jch
    private String jc_bbh;//教材bbh
    private Short jc_xd;//教材xd

    /**
     * The accessors below follow no field order and add no validation; each setter overwrites the
     * field with the value as given.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRwid() {
        return rwid;
    }

    public void setRwid(String rwid) {
        this.rwid = rwid;
    }

    public Short getStlb() {
        return stlb;
    }

    public void setStlb(Short stlb) {
        this.stlb = stlb;
    }

    public String getStly() {
        return stly;
    }

    public void setStly(String stly) {
        this.stly = stly;
    }

    public Short getTx() {
        return tx;
    }

    public void setTx(Short tx) {
        this.tx = tx;
    }

    public String getXknl() {
        return xknl;
    }

    public void setXknl(String xknl) {
        this.xknl = xknl;
    }

    public Short getKgtkxs() {
        return kgtkxs;
    }

    public void setKgtkxs(Short kgtkxs) {
        this.kgtkxs = kgtkxs;
    }

    public String getKgtda() {
        return kgtda;
    }

    public void setKgtda(String kgtda) {
        this.kgtda = kgtda;
    }

    public Double getFz() {
        return fz;
    }

    public void setFz(Double fz) {
        this.fz = fz;
    }

    public Short getZxks() {
        return zxks;
    }

    public void setZxks(Short zxks) {
        this.zxks = zxks;
    }

    public String getStyylx() {
        return styylx;
    }

    public void setStyylx(String styylx) {
        this.styylx = styylx;
    }

    public String getStxjlx() {
        return stxjlx;
    }

    public void setStxjlx(String stxjlx) {
        this.stxjlx = stxjlx;
    }

    public List<Tk_Smdr_Zsd> getZsds() {
        return zsds;
    }

    public void setZsds(List<Tk_Smdr_Zsd> zsds) {
        this.zsds = zsds;
    }

    public byte[] getTm() {
        return tm;
    }

    public void setTm(byte[] tm) {
        this.tm = tm;
    }

    public byte[] getDa() {
        return da;
    }

    public void setDa(byte[] da) {
        this.da = da;
    }

    public Short getZdhs() {
        return zdhs;
    }

    public void setZdhs(Short zdhs) {
        this.zdhs = zdhs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSth() {
        return sth;
    }

    public void setSth(String sth) {
        this.sth = sth;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public java.sql.Timestamp getScsj() {
        return scsj;
    }

    public void setScsj(java.sql.Timestamp scsj) {
        this.scsj = scsj;
    }

    public Short getZt() {
        return zt;
    }

    public void setZt(Short zt) {
        this.zt = zt;
    }

    public java.sql.Timestamp getBjsj() {
        return bjsj;
    }

    public void setBjsj(java.sql.Timestamp bjsj) {
        this.bjsj = bjsj;
    }

    public String getXth() {
        return xth;
    }

    public String getZid() {
        return zid;
    }

    public void setZid(String zid) {
        this.zid = zid;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public Short getYm() {
        return ym;
    }

    public void setYm(Short ym) {
        this.ym = ym;
    }

    public String getTpwjxx() {
        return tpwjxx;
    }

    public void setTpwjxx(String tpwjxx) {
        this.tpwjxx = tpwjxx;
    }

    public String getJc_kmh() {
		return jc_kmh;
	}
	public void setJc_kmh(String jc_kmh) {
		this.jc_kmh = jc_kmh;
	}
	public Short getJc_jch() {
		return jc_jch;
	}
	public void setJc_jch(Short jc_jch) {
		this.jc_jch = jc_jch;
	}
	public Short getJc_xd() {
		return jc_xd;
	}
	public void setJc_xd(Short jc_xd) {
		this.jc_xd = jc_xd;
	}
	public String getJc_bbh() {
		return jc_bbh;
	}
	public void setJc_bbh(String jc_bbh) {
		this.jc_bbh = jc_bbh;
	}
	/**
	 * setXth sits apart from getXth but sets the same field.
	 */
	public void setXth(String xth) {
        this.xth = xth;
    }

    public Short getSfybj() {
        return sfybj;
    }

    public void setSfybj(Short sfybj) {
        this.sfybj = sfybj;
    }
	/**
	 * Hashes only id, matching equals. With a null id the result is 31 * 1 + 0 = 31, so all
	 * records without an id land in the same bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	/**
	 * Requires the exact same runtime class, so a subclass instance never equals a Tk_Smdr even
	 * when the ids match. Two records whose ids are both null are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Tk_Smdr other = (Tk_Smdr) obj;
		// Checking for null first avoids calling equals on a null id; a record with a null id and
		// one with a set id compare unequal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	} 
}
