/*
 * Holds one serializable item with the key tzh that Sj groups by, the key xh that Sj looks up by,
 * a type code lx, the double fs, and Zsd and Cqk lists that are created on first add. Sj reads lx
 * through isKg and collects vCqk when gathering Cqk lists.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

import java.util.ArrayList;
import java.util.List;

public class Tm implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * lx takes these codes; isKg tests only for LX_KG.
	 */
	public final static short LX_KG = 0;
	public final static short LX_ZG = 1;

	private short tzh;
	private short xh;
	private String mc;
	private String sth;
	private short lx;
	private double fs;
	private String gfd;
	private List<Zsd> vZsd;
	private List<Cqk> vCqk;
	private short tx;

	public void addZsd(Zsd zsd){
		if(vZsd==null)
			vZsd = new ArrayList<Zsd>();
		vZsd.add(zsd);
	}

	public void addCqk(Cqk cqk){
		if(vCqk==null)
			vCqk = new ArrayList<Cqk>();
		vCqk.add(cqk);
	}

	/**
	 * True only when lx equals LX_KG. Since lx defaults to 0, a new Tm counts as LX_KG until setLx
	 * is called, and Sj.genTz then leaves it out of every group.
	 */
	public boolean isKg(){
		if(lx==LX_KG)
			return true;
		else
			return false;
	}

	public short getXh(){
		return xh;
	}

	public void setXh(short xh){
		this.xh = xh;
	}

	public String getSth(){
		return sth;
	}

	public void setSth(String sth){
		this.sth = sth;
	}

	public short getLx(){
		return lx;
	}

	public void setLx(short lx){
		this.lx = lx;
	}

	public List<Zsd> getvZsd(){
		return vZsd;
	}

	public void setvZsd(List<Zsd> vZsd){
		this.vZsd = vZsd;
	}

	public double getFs(){
		return fs;
	}

	public void setFs(double fs){
		this.fs = fs;
	}

	public String getGfd(){
		return gfd;
	}

	public void setGfd(String gfd){
		this.gfd = gfd;
	}

	public List<Cqk> getvCqk(){
		return vCqk;
	}

	public void setvCqk(List<Cqk> vCqk){
		this.vCqk = vCqk;
	}

	public short getTzh() {
		return tzh;
	}

	public void setTzh(short tzh) {
		this.tzh = tzh;
	}

	public short getTx() {
		return tx;
	}

	public void setTx(short tx) {
		this.tx = tx;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}
    @Override
    public String toString() {
        // mc and tx are left out of this text.
        return "Tm{" + "tzh=" + tzh + ", xh=" + xh + ", sth=" + sth + ", lx=" + lx + ", fs=" + fs + ", gfd=" + gfd + ", vZsd=" + vZsd + ", vCqk=" + vCqk + '}';
    }



}
