/*
 * Holds one serializable record keyed by kmh, testh and ty, with status, ret, clnum, a note, three
 * timestamps and the operator string opr. equals and hashCode both rest on those three key fields
 * only.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

import java.sql.Timestamp;

public class Tkscjcl implements Serializable {
    private static final long serialVersionUID = 1L;
    private int testh;
    private String kmh;
    private String ty;
    private short status;
    private int ret;
    private int clnum;
    private String note;
    private Timestamp clkssj;
    private Timestamp cljssj;
    private String opr;
    private Timestamp optime;

    public void setTesth(int testh) {
        this.testh = testh;
    }
    public int getTesth() {
        return testh;
    }
    public void setKmh(String kmh) {
        this.kmh = kmh;
    }
    public String getKmh() {
        return kmh;
    }
    public void setTy(String ty) {
        this.ty = ty;
    }
    public String getTy() {
        return ty;
    }
    public void setStatus(short status) {
        this.status = status;
    }
    public short getStatus() {
        return status;
    }
    public void setRet(int ret) {
        this.ret = ret;
    }
    public int getRet() {
        return ret;
    }
    public void setClnum(int clnum) {
        this.clnum = clnum;
    }
    public int getClnum() {
        return clnum;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public String getNote() {
        return note;
    }
    public void setClkssj(Timestamp clkssj) {
        this.clkssj = clkssj;
    }
    public Timestamp getClkssj() {
        return clkssj;
    }
    public void setCljssj(Timestamp cljssj) {
        this.cljssj = cljssj;
    }
    public Timestamp getCljssj() {
        return cljssj;
    }
    public void setOpr(String opr) {
        this.opr = opr;
    }
    public String getOpr() {
        return opr;
    }
    public void setOptime(Timestamp optime) {
        this.optime = optime;
    }
    public Timestamp getOptime() {
        return optime;
    }
    @Override
    public int hashCode() {
        // Joins the key fields with ~ and hashes the resulting string, so kmh M1, testh 7 and ty A
        // hash as M1~7~A; a null field appears as the text null.
        String pk = kmh + "~" + testh + "~" + ty;
        return pk.hashCode();
    }
    @Override
    public boolean equals(Object obj){
        // Uses instanceof, so a subclass instance can compare equal. kmh and ty must both be
        // non-null for a true result, so an instance with either one null equals nothing, not even
        // itself.
        if(obj instanceof Tkscjcl){
            Tkscjcl entity = (Tkscjcl)obj;
            if(kmh!=null && kmh.equals(entity.getKmh()) &&
               testh == entity.getTesth() &&
               ty!=null && ty.equals(entity.getTy())){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
}
