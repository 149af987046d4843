/*
 * Groups a tzh and mc with a list of short values and a list of Cqk objects. addSt and addCqk
 * create their list on first use and then append, keeping order and duplicates. Until then, or
 * after a setter is given null, the matching getter returns null.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

import java.util.ArrayList;
import java.util.List;

public class Tz implements Serializable
{
 private static final long serialVersionUID = 1L;

 /***
  * 题组号，不可为空
  */
    private String tzh;
    private String mc;
    private List<Short> vSt;
    private List<Cqk> vCqk;
    
    public Tz() {
       
    }

    public void addSt(short stxh){
        if(vSt==null){
            vSt = new ArrayList<Short>();
        }
        vSt.add(stxh);
    }

    public void addCqk(Cqk cqk){
        if(vCqk==null){
            vCqk = new ArrayList<Cqk>();
        }
        vCqk.add(cqk);
    }

    public String getTzh() {
        return tzh;
    }

    public void setTzh(String tzh) {
        this.tzh = tzh;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this Tz.
     */
    public List<Short> getvSt() {
        return vSt;
    }

    public void setvSt(List<Short> vSt) {
        this.vSt = vSt;
    }

    public List<Cqk> getvCqk() {
        return vCqk;
    }

    public void setvCqk(List<Cqk> vCqk) {
        this.vCqk = vCqk;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    @Override
    public String toString() {
        return "Tz{" +
                "tzh=" + tzh +
                ", mc=" + mc +
                ", vSt=" + vSt +
                ", vCqk=" + vCqk +
                '}';
    }
}
