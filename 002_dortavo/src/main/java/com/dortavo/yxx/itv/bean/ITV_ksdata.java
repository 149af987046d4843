/*
 * Serializable bean for one exam result record, holding ksid, ksmc, ksrq, pj and cjl as strings, a
 * double zf, a short jtb and a list of per-subject ITV_kmcjdata records. It overrides neither
 * equals nor hashCode, so instances compare by identity, unlike the sibling beans.
 */
package com.dortavo.yxx.itv.bean;

import eb.io.Serializable;

import java.util.List;

public class ITV_ksdata implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String ksid;
	private String ksmc;
	private String ksrq;
	private String pj;
	private double zf;
	private String cjl;
	private short jtb;
	private List<ITV_kmcjdata> kmcj_data;
	
	public ITV_ksdata(){
	}

	public void setKsid(String ksid){
        this.ksid=ksid;
	}

	public String getKsid(){
		return this.ksid;
	}

	public void setKsmc(String ksmc){
        this.ksmc=ksmc;
	}

	public String getKsmc(){
		return this.ksmc;
	}

	public void setKsrq(String ksrq){
        this.ksrq=ksrq;
	}

	public String getKsrq(){
		return this.ksrq;
	}

	public void setPj(String pj){
        this.pj=pj;
	}

	public String getPj(){
		return this.pj;
	}

	public void setZf(double zf){
        this.zf=zf;
	}

	public double getZf(){
		return this.zf;
	}

	public void setCjl(String cjl){
        this.cjl=cjl;
	}

	public String getCjl(){
		return this.cjl;
	}

	public void setJtb(short jtb){
        this.jtb=jtb;
	}

	public short getJtb(){
		return this.jtb;
	}

	public List<ITV_kmcjdata> getKmcj_data() {
		return kmcj_data;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getKmcj_data.
	 */
	public void setKmcj_data(List<ITV_kmcjdata> kmcj_data) {
		this.kmcj_data = kmcj_data;
	}
}
