/*
 * Holds one textbook record identified by kmh, xd, jch and bbh and serves it as a CacheValue.
 * generValueKey joins those four fields with underscores and setKeyValue splits such a key back
 * into a map, so both must keep the same field order.
 */
package com.dortavo.zntk.jbzl.shared.model;

import eb.cache.CacheValue;
import eb.io.Serializable;

import java.util.Map;

public class B_Jc implements Serializable,CacheValue{
	private static final long serialVersionUID = 1L;
	private String kmh;
	private Short xd;
	private Short jch;
	private String bbh;
	private String mc;
	private Short lb;
	private Short njh;
	private Short lx;
	private String bbJc;//版本简称，针对社会，政治，历史,（微政治）多版本的，在此进行配置。或其它课程，例如外研，多版本版本问题
	private Short sts;

	
	public B_Jc() {
	}

	public B_Jc(String kmh, Short xd, Short jch) {
		super();
		this.kmh = kmh;
		this.xd = xd;
		this.jch = jch;
	}

	public B_Jc(String kmh, Short xd, Short jch, String bbh) {
		super();
		this.kmh = kmh;
		this.xd = xd;
		this.jch = jch;
		this.bbh = bbh;
	}
	
	public String getKmh() {
		return kmh;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}

	public Short getJch() {
		return jch;
	}

	public void setJch(Short jch) {
		this.jch = jch;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public Short getXd() {
		return xd;
	}

	public void setXd(Short xd) {
		this.xd = xd;
	}

	public Short getLb() {
		return lb;
	}

	public void setLb(Short lb) {
		this.lb = lb;
	}

	public Short getNjh() {
		return njh;
	}

	public void setNjh(Short njh) {
		this.njh = njh;
	}

	public String getBbh() {
		return bbh;
	}

	public void setBbh(String bbh) {
		this.bbh = bbh;
	}

	public Short getLx() {
		return lx;
	}

	public void setLx(Short lx) {
		this.lx = lx;
	}
	
	public String getBbJc() {
		return bbJc;
	}

	public void setBbJc(String bbJc) {
		this.bbJc = bbJc;
	}
	
	public Short getSts() {
		return sts;
	}

	public void setSts(Short sts) {
		this.sts = sts;
	}

	/**
	 * Adds the hashes of the four key fields, and a null field adds 0.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (kmh != null ? kmh.hashCode() : 0);
		hash += (jch != null ? jch.hashCode() : 0);
		hash += (xd != null ? xd.hashCode() : 0);
		hash += (bbh != null ? bbh.hashCode() : 0);
		return hash;
	}

	/**
	 * Example: "02", 2, 3, "05" give "02_2_3_05"; a null argument becomes the text null.
	 */
	public static String generValueKey(String kmh,Short xd,Short jch,String bbh){
		return kmh+"_"+xd+"_"+jch+"_"+bbh;
	}
	
	/**
	 * Puts xd under both xd and xdh. An underscore inside kmh or bbh shifts the parts. A part 1 or
	 * 2 that is not a number, such as null, throws NumberFormatException.
	 */
	public static void setKeyValue(String value,Map<String,Object> map){
		map.put("kmh", value.split("_")[0]);
		map.put("xd", Short.parseShort(value.split("_")[1]));
		map.put("xdh", Short.parseShort(value.split("_")[1]));
		map.put("jch",Short.parseShort(value.split("_")[2]));
		map.put("bbh",value.split("_")[3]);
	}
	
	@Override
	public Object getValueKey() {
		return generValueKey(kmh, xd, jch, bbh);
	}
	public String toString(){
		return mc+"("+bbJc+")";
	}
	@Override
	public String getValueName() {
		// Shows mc alone when lx is non-null and non-zero, or when bbJc is null or empty;
		// otherwise it shows mc(bbJc). toString always adds the bracket, even for a null bbJc.
		if((lx!=null&&lx!=0)||bbJc==null||"".equals(bbJc)){
			return mc;
		}else{
			return mc+"("+bbJc+")";
		}
		
	}

	@Override
	public boolean isDefaultValue() {
		return false;
	}


}
