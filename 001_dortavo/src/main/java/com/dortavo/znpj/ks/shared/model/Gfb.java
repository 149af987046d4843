/*
 * Holds a named scoring table as a list of Gfb_bz steps, each of which holds Gfb_bz_dc points. fs
 * is kept as the sum of the step scores. addBzDc files a point under the step with the matching
 * bzid, creating that step if none exists, and then re-sums the total. serialize and deSerialize
 * turn the tree into text and back. This level puts g between fields and B between steps, and
 * leaves b, D and d to the nested levels, so no text at any level may contain g.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

import java.util.ArrayList;
import java.util.List;

public class Gfb implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int gfbid;
	private String mc;
	private double fs; // 总分数
	
	private List<Gfb_bz> vBz;
	
	public void addBz(Gfb_bz bz){
		if(vBz==null){
			vBz=new ArrayList<Gfb_bz>();
		}
		vBz.add(bz);
		// Adds to the existing total without resetting it, so deSerialize sets fs from the
		// text again after adding every step.
		this.fs+=bz.getFs();
	}
	
	public void addBzDc(short bzid, String bzmc, Gfb_bz_dc dc){
		if(vBz==null){
			vBz = new ArrayList<Gfb_bz>();
		}
		Gfb_bz addbz=null;
		// The first step with a matching bzid wins, so later steps that share that bzid never
		// receive points.
		for(Gfb_bz bz: vBz){
			if(bz.getBzid()==bzid){
				addbz=bz;
				break;
			}
		}
		if(addbz==null){
			addbz=new Gfb_bz();
			addbz.setBzid(bzid);
			addbz.setMc(bzmc);
			vBz.add(addbz);
		}
		addbz.addDc(dc);
		this.fs=0;
		for(Gfb_bz bz: vBz){
			this.fs+=bz.getFs();
		}
	}
	
	public boolean match(String gfd) {
		return true;
	}

	public int getGfbid() {
		return gfbid;
	}

	public void setGfbid(int gfbid) {
		this.gfbid = gfbid;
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

	public List<Gfb_bz> getvBz() {
		return vBz;
	}

	public void setvBz(List<Gfb_bz> vBz) {
		this.vBz = vBz;
	}

	public String serialize(){
		StringBuilder sb=new StringBuilder();
		
		sb.append(this.gfbid).append("g");
		sb.append(this.mc==null? " " : this.mc).append("g");
		sb.append(this.fs);
		
		if(vBz!=null && !vBz.isEmpty()){
			sb.append("g"); 
			int size=vBz.size();
			for(int i=0; i<size; i++) {
				sb.append(vBz.get(i).serialize());
				if(i<size-1) sb.append("B");
			}
		}
		
		return sb.toString();
	}

	public void deSerialize(String str){
		if(str==null) return;
		String[] ss=str.split("g");
		// Text with fewer than three parts changes nothing. Parsed steps are appended to any steps
		// already in vBz.
		if(ss!=null && ss.length>=3){
			this.gfbid=Integer.parseInt(ss[0]);
			this.mc= " ".equals(ss[1])? null : ss[1];
			this.fs=Double.parseDouble(ss[2]);
			
			if(ss.length>=4) {
				String[] sbzs=ss[3].split("B");
				for(String sbz: sbzs){
					Gfb_bz bz=new Gfb_bz();
					bz.deSerialize(sbz);
					this.addBz(bz);
				}
				this.fs=Double.parseDouble(ss[2]);
			}
		}
	}

}
