/*
 * Serializable record of the question types a subject should have, also exposed as a cache entry
 * through CacheValue. The cache key joins the subject, stage, session, version and type fields
 * with underscores, and the display name is the type itself.
 */
package com.dortavo.zntk.stgl.shared.model;

import eb.cache.CacheValue;
import eb.io.Serializable;

public class Tk_Styylx implements Serializable,CacheValue{
	private static final long serialVersionUID = 1L;
	private String kmh;

	private String bbh;

	private Short jch;

	private Short xdh;

	private String styylx;

	private String bz;

	public Tk_Styylx(){}

	/**科目号*/
	public String getKmh() {
		return this.kmh ;
	}

	/**科目号*/
	public void setKmh(String kmh) {
		this.kmh = kmh ;
	}

	/**版本号*/
	public String getBbh() {
		return this.bbh ;
	}

	/**版本号*/
	public void setBbh(String bbh) {
		this.bbh = bbh ;
	}

	/**届次号*/
	public Short getJch() {
		return this.jch ;
	}

	/**届次号*/
	public void setJch(Short jch) {
		this.jch = jch ;
	}

	/**学段号*/
	public Short getXdh() {
		return this.xdh ;
	}

	/**学段号*/
	public void setXdh(Short xdh) {
		this.xdh = xdh ;
	}

	/**试题应有类型*/
	public String getStyylx() {
		return this.styylx ;
	}

	/**试题应有类型*/
	public void setStyylx(String styylx) {
		this.styylx = styylx ;
	}

	/**备注*/
	public String getBz() {
		return this.bz ;
	}

	/**备注*/
	public void setBz(String bz) {
		this.bz = bz ;
	}

	/**
	 * Joins the parts with "_" in the order kmh, xd, jch, bbh, lx; for example "A", 2, 5, "B", "C"
	 * gives "A_2_5_B_C". StringBuilder writes a null part as the text "null".
	 */
	public static String generValueKey(String kmh,Short xd,Short jch,String bbh,String lx){
		 return new StringBuilder().append(kmh).append("_").append(xd).append("_").append(jch).append("_").append(bbh).append("_").append(lx).toString();
	 }

	 /**
	  * Passes xdh second and jch third to match the parameter order of generValueKey, so keys
	  * built either way are equal.
	  */
	 public Object getValueKey() {
		return generValueKey(this.kmh, this.xdh, this.jch, this.bbh, this.styylx);
	 }

	 /**
	  * The cache entry's name is the type string itself.
	  */
	 public String getValueName() {
		return this.styylx;
	 }

	 /**
	  * No entry of this type is ever treated as the default value.
	  */
	 public boolean isDefaultValue() {
		return false;
	 }
}
