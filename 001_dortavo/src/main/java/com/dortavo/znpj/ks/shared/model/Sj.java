/*
 * Holds a serializable set of Tm items and Tz groups together with identifying codes and names.
 * addTm and addTz create their lists on first use, and getTm finds the first Tm matching sth or xh
 * in list order. genTz returns the stored Tz list when it has entries; otherwise it builds groups
 * from the Tm items whose isKg is false. genCqk calls genTz, picks the group with a given tzh, and
 * returns that group's Cqk list or gathers one from its Tm items.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class Sj implements Serializable {

	private static final long serialVersionUID = 1L;

	public final static short LX_DY = 0;
	public final static short LX_YK = 1;
	public final static short LX_QZ = 2;
	public final static short LX_QM = 3;
	public final static short LX_CZMN = 4;
	public final static short LX_GZMN = 5;
	public final static short LX_XC = 10;
	public final static short LX_ZK = 11;
	public final static short LX_GK = 12;

	public final static short JB_BJ = 0;
	public final static short JB_NJ = 1;
	public final static short JB_XX = 2;
	public final static short JB_QX = 3;

	/**
	 * Codes 1 to 12, in three consecutive runs of 6, 3 and 3.
	 */
	public final static short NJ_XX_1 = 1;
	public final static short NJ_XX_2 = 2;
	public final static short NJ_XX_3 = 3;
	public final static short NJ_XX_4 = 4;
	public final static short NJ_XX_5 = 5;
	public final static short NJ_XX_6 = 6;
	public final static short NJ_CZ_1 = 7;
	public final static short NJ_CZ_2 = 8;
	public final static short NJ_CZ_3 = 9;
	public final static short NJ_GZ_1 = 10;
	public final static short NJ_GZ_2 = 11;
	public final static short NJ_GZ_3 = 12;

	private String kmh;
	private String mc;
	private short njh;
	private short dtkzs;
	private short dtkms;
	private List<Tm> vTm;
	private List<Tz> vTz;
	private String userid;
	private short kslx;
	private short ksjb;
	private short xdh;
	private int xxh;
	private int testh;
	private String sjid;

	public Sj(){
	}

	public void addTm(Tm tm) {
		if(vTm == null) {
			vTm = new ArrayList<Tm>();
		}
		vTm.add(tm);
	}
	/**
	 * Calls equals on sth, so sth must not be null; a Tm whose sth is null simply never matches.
	 */
	public Tm getTm(String sth) {
		if(vTm==null||vTm.isEmpty()){
			return null;
		}
		for(Tm tm:vTm){
			if(sth.equals(tm.getSth())){
				return tm;
			}
		}
		return null;
	}
	/**
	 * Matches on xh, not on tzh; if two Tm share an xh, the earlier one wins.
	 */
	public Tm getTm(short stxh) {
		if(vTm==null||vTm.isEmpty()){
			return null;
		}
		for(Tm tm:vTm){
			if(stxh==tm.getXh()){
				return tm;
			}
		}
		return null;
	}

	public void addTz(Tz tz) {
		if(vTz == null) {
			vTz = new ArrayList<Tz>();
		}
		vTz.add(tz);
	}

    /**
     * The built list is not written back to vTz, so each call creates new Tz objects. The
     * LinkedHashMap keeps groups in first-appearance order, and groups are numbered 1, 2, 3 as
     * strings whatever tzh the Tm items carry. Example: Tm (tzh 5, xh 1), (tzh 5, xh 2), (tzh 3,
     * xh 4), all with isKg false, give Tz 1 with xh 1 and 2 and Tz 2 with xh 4. Each name is a
     * fixed prefix plus the xh of the group's first Tm. If every Tm has isKg true, the result is
     * an empty list, not null.
     */
    public List<Tz> genTz(){
        if(vTz!=null && !vTz.isEmpty()){
            return vTz;
        }
        if(vTm==null||vTm.isEmpty()){
            return null;
        }
        int tzh=0;
        LinkedHashMap<Short, Tz> hsTz=new LinkedHashMap<Short, Tz>();
        for(Tm tm:vTm){
            if(tm.isKg()){
                continue;
            }
            if(hsTz.get(tm.getTzh())==null){
                Tz tz=new Tz();
                tz.setTzh(String.valueOf(++tzh));
                tz.setMc("小题"+tm.getXh());
                tz.addSt(tm.getXh());
                hsTz.put(tm.getTzh(), tz);
            }else{
                Tz tz=hsTz.get(tm.getTzh());
                tz.addSt(tm.getXh());
            }
        }
        List<Tz> v=new ArrayList<Tz>();
        Collection<Tz> col=hsTz.values();
        for(Tz tz:col){
            v.add(tz);
        }
        return v;
    }

    /**
     * tzh must not be null, since equals is called on it. Returns null when genTz yields nothing,
     * when no group's tzh equals the argument, or when the matching group has no xh entries. A
     * stored Cqk list on the group is returned as is. Otherwise a new list collects, in vSt order,
     * the Cqk items of each Tm found with getTm(short); that list may be empty.
     */
    public List<Cqk> genCqk(String tzh){
        List<Tz> v=genTz();
        if(v==null||v.isEmpty()){
            return null;
        }
        for(Tz tz:v){
            if(tzh.equals(tz.getTzh())){
                if(tz.getvCqk()!=null&&!tz.getvCqk().isEmpty()){
                    return tz.getvCqk();
                }else{
                    List<Short> vSt=tz.getvSt();
                    if(vSt==null||vSt.isEmpty()){
                        return null;
                    }
                    List<Cqk> vCqk=new ArrayList<Cqk>();
                    for(Short stxh:vSt){
                        Tm tm=getTm(stxh.shortValue());
                        if(tm.getvCqk()!=null){
                            for(Cqk cqk:tm.getvCqk()){
                                vCqk.add(cqk);
                            }
                        }
                    }
                    return vCqk;
                }
            }
        }
        return null;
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

	public short getNjh() {
		return njh;
	}

	public void setNjh(short njh) {
		this.njh = njh;
	}

	public List<Tm> getvTm() {
		return vTm;
	}

	public void setvTm(List<Tm> vTm) {
		this.vTm = vTm;
	}

	public List<Tz> getvTz() {
		return vTz;
	}

	public void setvTz(List<Tz> vTz) {
		this.vTz = vTz;
	}

	public short getDtkzs() {
		return dtkzs;
	}

	public void setDtkzs(short dtkzs) {
		this.dtkzs = dtkzs;
	}

	public short getDtkms() {
		return dtkms;
	}

	public void setDtkms(short dtkms) {
		this.dtkms = dtkms;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public short getKslx() {
		return kslx;
	}

	public void setKslx(short kslx) {
		this.kslx = kslx;
	}

	public short getKsjb() {
		return ksjb;
	}

	public void setKsjb(short ksjb) {
		this.ksjb = ksjb;
	}

	public short getXdh() {
		return xdh;
	}

	public void setXdh(short xdh) {
		this.xdh = xdh;
	}

	public int getXxh() {
		return xxh;
	}

	public void setXxh(int xxh) {
		this.xxh = xxh;
	}

	public int getTesth() {
		return testh;
	}

	public void setTesth(int testh) {
		this.testh = testh;
	}

	@Override
	public String toString() {
		String str="Sj [kmh=" + kmh + ", mc=" + mc + ", njh=" + njh
				+ ", dtkzs=" + dtkzs + ", dtkms=" + dtkms + ", vTm=" + vTm
				+ ", vTz=" + vTz + ", userid=" + userid + ", kslx=" + kslx
				+ ", ksjb=" + ksjb + ", xdh=" + xdh + ", xxh=" + xxh
				+ ", testh=" + testh + ", sjid="+ sjid +"]";
		// Tm and Tz entries are appended after the bracketed summary, one per line, and only when
		// their lists exist.
		if(vTm!=null){
			for(Tm tm:vTm){
				str+="\n"+tm;
			}
		}
		if(vTz!=null){
			for(Tz tz:vTz){
				str+="\n"+tz;
			}
		}
		return str;
	}

	public String getSjid() {
		return sjid;
	}

	public void setSjid(String sjid) {
		this.sjid = sjid;
	}

}
