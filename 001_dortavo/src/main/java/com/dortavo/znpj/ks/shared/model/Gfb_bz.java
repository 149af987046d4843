/*
 * Holds one step of a scoring table: an ordered list of Gfb_bz_dc points and a score fs. fs is the
 * highest fs2 among points whose isJf is true, or 0 when no point qualifies. Each addDc recomputes
 * this over the whole list. The text form puts b between fields and D between points.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

import java.util.ArrayList;
import java.util.List;

public class Gfb_bz implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private short bzid;
	private String mc;
	private double fs; // 总分数
	
	private List<Gfb_bz_dc> vDc;

	public void addDc(Gfb_bz_dc dc) {
		if(vDc==null) {
			vDc=new ArrayList<Gfb_bz_dc>();
		}
		vDc.add(dc);
		this.fs=0;
		for(Gfb_bz_dc dc0: vDc) {
			if(dc0.isJf() && this.fs<dc0.getFs2()){
				this.fs=dc0.getFs2();
			}
		}
	}
	
	public void addDc(String gfc) {
		if(vDc==null) {
			vDc=new ArrayList<Gfb_bz_dc>();
		}
		Gfb_bz_dc dc=new Gfb_bz_dc(gfc);
		// vDc is already non-null here, so the id is size+1; on a list of two points the new one
		// gets dcid 3.
		short dcid = (vDc==null? (short)1 : (short)(vDc.size()+1));
		dc.setDcid(dcid);
		this.addDc(dc);
	}
	
	public int getDcNum() {
		return vDc==null? 0 : vDc.size();
	}

	public short getBzid() {
		return bzid;
	}

	public void setBzid(short bzid) {
		this.bzid = bzid;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public double getFs() {
		return fs;
	}

	public void setFs(double fs) {
		this.fs = fs;
	}

	public List<Gfb_bz_dc> getvDc() {
		return vDc;
	}

	public void setvDc(List<Gfb_bz_dc> vDc) {
		this.vDc = vDc;
	}
	
	public String serialize(){
		StringBuilder sb=new StringBuilder();
		
		sb.append(this.bzid).append("b");
		sb.append(this.mc==null? " " : this.mc).append("b");
		sb.append(this.fs);
		
		if(vDc!=null && !vDc.isEmpty()){
			sb.append("b"); 
			int size=vDc.size();
			for(int i=0; i<size; i++) {
				sb.append(vDc.get(i).serialize());
				if(i<size-1) sb.append("D");
			}
		}
		
		return sb.toString();
	}

	public void deSerialize(String str){
		if(str==null) return;
		String[] ss=str.split("b");
		if(ss!=null && ss.length>=3){
			this.bzid=Short.parseShort(ss[0]);
			this.mc= " ".equals(ss[1])? null : ss[1];
			// The parsed fs is only a starting value, because each addDc below recomputes it from
			// the points read.
			this.fs=Double.parseDouble(ss[2]);
			
			if(ss.length>=4) {
				String[] sdcs=ss[3].split("D");
				for(String sdc: sdcs){
					Gfb_bz_dc dc=new Gfb_bz_dc();
					dc.deSerialize(sdc);
					this.addDc(dc);
				}
			}
		}
	}

}
