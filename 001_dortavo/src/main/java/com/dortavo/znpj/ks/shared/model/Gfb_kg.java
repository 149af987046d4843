/*
 * Maps answer strings to scores, keeping each pair both in vDa and in the text gfc as
 * "answer:score" entries joined by ';'. fs tracks the highest score. getZcDa returns the first
 * answer that carries it, and calcDf returns an answer's score or 0. setGfc passes each parsed
 * pair through addDa, merging into the pairs already held.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Gfb_kg implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String gfc; //DA:df;DA:df;DA:df
	private double fs; //最高得分

//辅助参量	
	private List<String[]> vDa = new ArrayList<String[]>();
	
	public Gfb_kg() {
		
	}
	
	public Gfb_kg(String gfc) {
		this();
		this.setGfc(gfc);
	}
	
	public void addDa(String da, double df) {
		StringBuilder sb = new StringBuilder();
		boolean isFind = false;
		// fs is reset to df and then raised over stored scores; a replaced answer counts
		// with its new score.
		this.fs=df;
		for(String[] ss: vDa) {
			// A repeat answer takes the new score in place; all entries are kept in gfc.
			if(da.equals(ss[0])) {
				isFind = true;
				ss[1] = String.valueOf(df);
			}
			double fs0=Double.parseDouble(ss[1]);
			if(this.fs<fs0) {
				this.fs=fs0;
			}
			sb.append(ss[0]).append(":").append(ss[1]).append(";");
		}
		
		// A new answer goes last with no trailing ';'. On a replace, the loop leaves one extra
		// ';', which is cut here. After addDa("A", 2), ("AB", 1) and ("AC", 1), gfc is
		// "A:2.0;AB:1.0;AC:1.0" and fs is 2.0.
		if(!isFind) {
			sb.append(da).append(":").append(df);
			vDa.add(new String[]{da, String.valueOf(df)});
		} else {
			sb.setLength(sb.length()-1);
		}
		this.gfc=sb.toString();
	}
	
	public String getZcDa() {
		for(String[] ss: vDa) {
			// Exact == works because each stored score was written by String.valueOf(double) and
			// parses back to the same value. On a tie the earliest answer wins, and an empty vDa
			// gives null.
			if(this.fs==Double.parseDouble(ss[1])) return ss[0];
		}
		return null;
	}
	
	public String getGfc() {
		return gfc;
	}

	public void setGfc(String gfc) {
		if(gfc!=null) {
			String[] ss=gfc.split(";");
			for(String s: ss) {
				String[] sss=s.split(":");
				this.addDa(sss[0], Double.parseDouble(sss[1]));
			}
		}
	}

	public double getFs() {
		return fs;
	}
	
	//计算某选项的得分
	public double calcDf(String da) {
		// Matching is whole-string and case-sensitive, so "AB" does not score as "A".
		for(String[] ss: vDa) {
			if(da.equals(ss[0])) return Double.parseDouble(ss[1]);
		}
		return 0;
	}
	
	/**
	 * Demo that prints fs and gfc, rebuilds an object from gfc, then splits a sample key on ';'
	 * and ':' and prints 0 for a score that cannot be parsed.
	 */
	public static void main(String[] args) {
		Gfb_kg kg = new Gfb_kg();
		kg.addDa("A", 2);
		kg.addDa("AB", 1);
		kg.addDa("AC", 1);
		String gfc=kg.getGfc();
		System.out.println(kg.getFs()+": "+gfc);
		kg = new Gfb_kg(gfc);
		System.out.println(kg.getFs()+": "+gfc);
		
		String kggfb = "AD:3";
		if(kggfb.indexOf(":")>0 || kggfb.indexOf(";")>0){
			StringTokenizer str=new StringTokenizer(kggfb, ";");
			while(str.hasMoreTokens()){
				String tmp=str.nextToken();
				String da=tmp.substring(0, tmp.indexOf(":"));
				double fs=0;
				try{
				fs=Double.parseDouble(tmp.substring(tmp.indexOf(":")+1));
				}catch (Exception e){
					e.printStackTrace();
				}
				System.out.println(da+"  "+fs);
			}
		}
	}

}
