/*
 * Carries one row keyed by zsdh, with a zj_id column, String fields, creation and change
 * Timestamps, and Double and Short columns. equals and hashCode read only zsdh, so a key-only
 * instance from the one-argument constructor matches a full one with the same zsdh. toString
 * prints every field.
 */
package com.dortavo.zntk.jbzl.shared.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 *  新课标知识点
 */
public class B_Xkzsd implements Serializable {
    private static final long serialVersionUID = 1L;
    private String zsdh;
    private String zj_id;
    private String jc;
    private String nr;
    private Timestamp scsj;
    private String scr;
    private Timestamp xgsj;
    private String xgr;
    private Double qz;
    private Short rzcc;

    /**
     * Leaves zsdh null, and all such instances compare equal to each other.
     */
    public B_Xkzsd() {
    }
    public B_Xkzsd(String zsdh) {
        this.zsdh = zsdh;
    }
    /**
     * Sets only zsdh and jc; the rest stays null.
     */
    public B_Xkzsd(String zsdh,  String jc) {
        this.zsdh = zsdh;
        this.jc = jc;
    }

    public String getZsdh() {
        return zsdh;
    }

    public void setZsdh(String zsdh) {
        this.zsdh = zsdh;
    }

    public String getZj_id() {
        return zj_id;
    }

    public void setZj_id(String zj_id) {
        this.zj_id = zj_id;
    }

    public String getJc() {
        return jc;
    }

    public void setJc(String jc) {
        this.jc = jc;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public Timestamp getScsj() {
        return scsj;
    }

    public void setScsj(Timestamp scsj) {
        this.scsj = scsj;
    }

    public String getScr() {
        return scr;
    }

    public void setScr(String scr) {
        this.scr = scr;
    }

    public Timestamp getXgsj() {
        return xgsj;
    }

    public void setXgsj(Timestamp xgsj) {
        this.xgsj = xgsj;
    }

    public String getXgr() {
        return xgr;
    }

    public void setXgr(String xgr) {
        this.xgr = xgr;
    }

    public Double getQz() {
        return qz;
    }

    public void setQz(Double qz) {
        this.qz = qz;
    }

    public Short getRzcc() {
        return rzcc;
    }

    public void setRzcc(Short rzcc) {
        this.rzcc = rzcc;
    }


    /**
     * Hash of zsdh, or 0 when it is null, consistent with equals.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (zsdh != null ? zsdh.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Rejects null and other types; subclasses pass the instanceof test.
        if (!(object instanceof B_Xkzsd)) {
            return false;
        }
        B_Xkzsd other = (B_Xkzsd) object;
        // Two null keys count as equal; one null key does not.
        if ((this.zsdh == null && other.zsdh != null) || (this.zsdh != null && !this.zsdh.equals(other.zsdh))) {
            return false;
        }
        return true;
    }

	/**
	 * Prints all ten fields in declaration order, including the full nr text, so the output can be
	 * long; null fields appear as null.
	 */
	@Override
	public String toString() {
		return "B_Xkzsd [zsdh=" + zsdh + ", zj_id=" + zj_id + ", jc=" + jc
				+ ", nr=" + nr + ", scsj=" + scsj + ", scr=" + scr + ", xgsj="
				+ xgsj + ", xgr=" + xgr + ", qz=" + qz + ", rzcc=" + rzcc
				+ "]";
	}


}
