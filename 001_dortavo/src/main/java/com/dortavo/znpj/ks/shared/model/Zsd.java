/*
 * Holds a zsdh with a short rzcc and a double qz, read and written through plain accessors, and
 * toString prints all three. The constructor leaves zsdh null and rzcc and qz at 0 until the
 * setters run.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

public class Zsd implements Serializable
{
 private static final long serialVersionUID = 1L;
 /***
  * 知识点号，不可为空
  */
    private String zsdh;
    private short rzcc;
    private double qz;
    
    public Zsd() {
       
    }


    public String getZsdh() {
        return zsdh;
    }

    public void setZsdh(String zsdh) {
        this.zsdh = zsdh;
    }

    public short getRzcc() {
        return rzcc;
    }

    public void setRzcc(short rzcc) {
        this.rzcc = rzcc;
    }

    public double getQz() {
        return qz;
    }

    public void setQz(double qz) {
        this.qz = qz;
    }

    @Override
    public String toString() {
        return "Zsd{" +
                "zsdh=" + zsdh +
                ", rzcc=" + rzcc +
                ", qz=" + qz +
                '}';
    }
}
