/*
 * Carries one row keyed by zsdh together with String, Short, Double and Timestamp columns, all
 * reached through plain getters and setters. Its identity rests on zsdh alone: equals, hashCode
 * and toString read no other field. So the one-argument constructor yields an instance that
 * compares equal to a fully filled one with the same zsdh, which suits lookups in sets and maps.
 */
package com.dortavo.zntk.jbzl.shared.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 *  课改知识点
 */
public class B_Kgzsd implements Serializable {
    private static final long serialVersionUID = 1L;
    private String zsdh;
    private String kg_id;
    private String jc;
    private String nr;
    private Timestamp scsj;
    private String scr;
    private Timestamp xgsj;
    private String xgr;
    private Double qz;
    private Short rzcc;
    private String kmh;
    private Short xd;
    private Short deep;
    private Short leaf;
    private String pxh;
    private Short enable;
    private String pZsdh;

    /**
     * Leaves every field null, including zsdh, which makes the object equal to any other instance
     * whose zsdh is null.
     */
    public B_Kgzsd() {
    }
    public B_Kgzsd(String zsdh) {
        this.zsdh = zsdh;
    }
    /**
     * Sets only the key and jc; all other columns stay null until their setters run.
     */
    public B_Kgzsd(String zsdh,  String jc) {
        this.zsdh = zsdh;
        this.jc = jc;
    }

    public String getZsdh() {
        return zsdh;
    }

    public void setZsdh(String zsdh) {
        this.zsdh = zsdh;
    }

    public String getKg_id() {
        return kg_id;
    }

    public void setKg_id(String kg_id) {
        this.kg_id = kg_id;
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

    public String getKmh() {
        return kmh;
    }

    public void setKmh(String kmh) {
        this.kmh = kmh;
    }

    public Short getXd() {
        return xd;
    }

    public void setXd(Short xd) {
        this.xd = xd;
    }

    public Short getDeep() {
        return deep;
    }

    public void setDeep(Short deep) {
        this.deep = deep;
    }

    public Short getLeaf() {
        return leaf;
    }

    public void setLeaf(Short leaf) {
        this.leaf = leaf;
    }

    public String getPxh() {
        return pxh;
    }

    public void setPxh(String pxh) {
        this.pxh = pxh;
    }

    public Short getEnable() {
        return enable;
    }

    public void setEnable(Short enable) {
        this.enable = enable;
    }

    /**
     * The lowercase p after get and set keeps the JavaBeans property name as pZsdh; a getter named
     * getPZsdh would derive the name PZsdh instead.
     */
    public String getpZsdh() {
        return pZsdh;
    }

    public void setpZsdh(String pZsdh) {
        this.pZsdh = pZsdh;
    }
    /**
     * Returns the hash of zsdh, or 0 when it is null, so it stays consistent with equals.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (zsdh != null ? zsdh.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // A null argument or another type fails this check; the instanceof test also accepts
        // subclasses.
        if (!(object instanceof B_Kgzsd)) {
            return false;
        }
        B_Kgzsd other = (B_Kgzsd) object;
        // Null-safe comparison: two null keys count as equal, but one null key does not.
        if ((this.zsdh == null && other.zsdh != null) || (this.zsdh != null && !this.zsdh.equals(other.zsdh))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.dortavo.zntk.jbzl.shared.model.B_Kgzsd[ zsdh=" + zsdh + " ]";
    }

}
