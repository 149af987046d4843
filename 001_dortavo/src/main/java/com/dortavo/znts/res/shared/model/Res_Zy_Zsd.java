/*
 * Links a resource number to one knowledge-point code. UploadServiceImpl saves one of these per
 * code parsed from the zsd parameter.
 */
package com.dortavo.znts.res.shared.model;

import eb.io.Serializable;

public class Res_Zy_Zsd implements Serializable{
	private static final long serialVersionUID = 1L;
	private String zyh;
	private String zsdh;
	public Res_Zy_Zsd(){
	}
	/**
	 * Both values are stored as given, with no null or empty check.
	 */
	public Res_Zy_Zsd(String zyh, String zsdh) {
		super();
		this.zyh = zyh;
		this.zsdh = zsdh;
	}
	public String getZyh() {
		return zyh;
	}
	public void setZyh(String zyh) {
		this.zyh = zyh;
	}
	public String getZsdh() {
		return zsdh;
	}
	public void setZsdh(String zsdh) {
		this.zsdh = zsdh;
	}
}
