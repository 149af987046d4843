/*
 * Holds one serializable record identified by testh and kmh, with the name mc, four int counts,
 * and assorted short codes, timestamps and strings set through plain accessors. getZt and getJd do
 * not simply return stored values: each call derives a status code and a ratio from kss, qks,
 * pgxts and pgxsxts, so those four counts must be set before either is read. equals and hashCode
 * look only at testh and kmh. toString returns mc, which may be null.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

import java.sql.Timestamp;

public class PgDyj implements Serializable {

    private static final long serialVersionUID = 1L;

    private int testh;
    private String kmh;
    private String mc;
    private int kss;
    private int qks;
    private int pgxts;
    private int pgxsxts;
    private short zt;
    private double mfval;
    private double jd;
    private short sczt;
    private Timestamp scsj;
    private String scbz;
    private String scopr;
    private short sfkfcx;
    private short dtkpage;
    private short dtkface;

    public PgDyj() {
    }

    /**
     * Sets only the two identity fields; every count stays 0, so getZt and getJd return 0 until
     * the counts are filled in.
     */
    public PgDyj(int testh, String kmh) {
        this.testh = testh;
        this.kmh = kmh;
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

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    /**
     * Computed on each call: returns 0 when kss, pgxts or pgxsxts is not positive or kss equals
     * qks, 1 when pgxsxts equals (kss - qks) * pgxts, and 2 otherwise. Example: kss 10, qks 2 and
     * pgxts 3 give 24, so pgxsxts 24 yields 1 and pgxsxts 12 yields 2.
     */
    public short getZt() {
        if (kss <= 0 || pgxsxts <= 0 || pgxts <= 0 || kss == qks) {
            return 0;
        }
        if ((kss - qks) * pgxts == pgxsxts) {
            return 1;
        } else {
            return 2;
        }
    }

    public void setZt(short zt) {
        this.zt = zt;
    }

    public double getJd() {
        if (kss <= 0 || pgxsxts <= 0 || pgxts <= 0 || kss == qks) {
            return 0d;
        }
        // The same guard as getZt keeps the denominator from being zero here; kss 10, qks 2, pgxts
        // 3 and pgxsxts 12 give 12 / 24 = 0.5. If qks exceeds kss the denominator is negative, and
        // so is the result.
        return (double) pgxsxts / (double) ((kss - qks) * pgxts);
    }

    public void setJd(double jd) {
        this.jd = jd;
    }

    public short getSczt() {
        return sczt;
    }

    public void setSczt(short sczt) {
        this.sczt = sczt;
    }

    public double getMfval() {
        return mfval;
    }

    public void setMfval(double mfval) {
        this.mfval = mfval;
    }

    public Timestamp getScsj() {
        return scsj;
    }

    public void setScsj(Timestamp scsj) {
        this.scsj = scsj;
    }

    public String getScopr() {
        return scopr;
    }

    public void setScopr(String scopr) {
        this.scopr = scopr;
    }

    public short getSfkfcx() {
        return sfkfcx;
    }

    public void setSfkfcx(short sfkfcx) {
        this.sfkfcx = sfkfcx;
    }

    public short getDtkpage() {
        return dtkpage;
    }

    public void setDtkpage(short dtkpage) {
        this.dtkpage = dtkpage;
    }

    public short getDtkface() {
        return dtkface;
    }

    public void setDtkface(short dtkface) {
        this.dtkface = dtkface;
    }

    public int getKss() {
        return kss;
    }

    public void setKss(int kss) {
        this.kss = kss;
    }

    public int getQks() {
        return qks;
    }

    public void setQks(int qks) {
        this.qks = qks;
    }

    public int getPgxts() {
        return pgxts;
    }

    public void setPgxts(int pgxts) {
        this.pgxts = pgxts;
    }

    public int getPgxsxts() {
        return pgxsxts;
    }

    public void setPgxsxts(int pgxsxts) {
        this.pgxsxts = pgxsxts;
    }

    @Override
    public int hashCode() {
        // Mixes exactly the two fields that equals compares, so equal objects share a hash; a null
        // kmh contributes 0.
        int hash = 5;
        hash = 73 * hash + this.testh;
        hash = 73 * hash + (this.kmh != null ? this.kmh.hashCode() : 0);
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
        final PgDyj other = (PgDyj) obj;
        if (this.testh != other.testh) {
            return false;
        }
        if ((this.kmh == null) ? (other.kmh != null) : !this.kmh.equals(other.kmh)) {
            return false;
        }
        return true;
    }

    public Timestamp getCjsj() {
        return cjsj;
    }

    public void setCjsj(Timestamp cjsj) {
        this.cjsj = cjsj;
    }

    public String getScbz() {
        return scbz;
    }

    public void setScbz(String scbz) {
        this.scbz = scbz;
    }

    private Timestamp cjsj;

    @Override
    public String toString() {
        return mc;
    }
}
