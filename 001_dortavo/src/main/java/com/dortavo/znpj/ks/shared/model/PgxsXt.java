/*
 * Holds one serializable record keyed by testh, kmh, dth, xth and ksh, carrying fs, pjstatus and
 * the optional pair dxty and dxnote. equals and hashCode both use exactly those five key fields,
 * so two instances that differ only in fs, pjstatus, dxty or dxnote count as the same entry in a
 * set or map.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

public class PgxsXt implements Serializable {

    private static final long serialVersionUID = 1L;
    private int testh;
    private String kmh;
    private String dth;
    private short xth;
    private String ksh;
    /**
     * Boxed, so unlike the primitive fields it can hold null; callers that unbox it must check for
     * null first.
     */
    private Double fs;
    private short pjstatus;
    /**
     * Also boxed and may be null, whereas pjstatus defaults to 0.
     */
    private Short dxty;
    private String dxnote;

    public String getKsh() {
        return ksh;
    }

    public void setKsh(String ksh) {
        this.ksh = ksh;
    }

    public Double getFs() {
        return fs;
    }

    public void setFs(Double fs) {
        this.fs = fs;
    }

    public short getPjstatus() {
        return pjstatus;
    }

    public void setPjstatus(short pjstatus) {
        this.pjstatus = pjstatus;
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

    public short getXth() {
        return xth;
    }

    public void setXth(short xth) {
        this.xth = xth;
    }

    public Short getDxty() {
        return dxty;
    }

    public void setDxty(Short dxty) {
        this.dxty = dxty;
    }

    public String getDxnote() {
        return dxnote;
    }

    public void setDxnote(String dxnote) {
        this.dxnote = dxnote;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 37 before adding the next key field, so field order changes the
        // result. Null strings add 0, which matches the null handling in equals.
        int hash = 3;
        hash = 37 * hash + this.testh;
        hash = 37 * hash + (this.kmh != null ? this.kmh.hashCode() : 0);
        hash = 37 * hash + (this.dth != null ? this.dth.hashCode() : 0);
        hash = 37 * hash + this.xth;
        hash = 37 * hash + (this.ksh != null ? this.ksh.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PgxsXt other = (PgxsXt) obj;
        if (this.testh != other.testh) {
            return false;
        }
        if ((this.kmh == null) ? (other.kmh != null) : !this.kmh.equals(other.kmh)) {
            return false;
        }
        if ((this.dth == null) ? (other.dth != null) : !this.dth.equals(other.dth)) {
            return false;
        }
        if (this.xth != other.xth) {
            return false;
        }
        if ((this.ksh == null) ? (other.ksh != null) : !this.ksh.equals(other.ksh)) {
            return false;
        }
        return true;
    }
}
