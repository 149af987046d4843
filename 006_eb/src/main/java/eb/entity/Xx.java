/*
 * School entity identified by its code xxdm. equals compares hash codes, so two schools match when
 * their codes hash alike, and all schools with a null code share the hash -1 and are equal.
 */
package eb.entity;

import eb.cache.CacheValue;
import eb.io.Serializable;

/**
 * 实体:学校
 * 
 */

public class Xx implements Serializable, CacheValue {
	private static final long serialVersionUID = 1L;
	private String sxdm;
	private String xxjhdm;
	private String xxdm;
	private String mc;
	private String jc;

	public String getSxdm() {
		return sxdm;
	}

	public void setSxdm(String sxdm) {
		this.sxdm = sxdm;
	}

	public String getXxdm() {
		return xxdm;
	}

	public void setXxdm(String xxdm) {
		this.xxdm = xxdm;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getJc() {
		return jc;
	}

	public void setJc(String jc) {
		this.jc = jc;
	}

	public String toString() {
		// Falls back to the code when no name is set.
		if (mc == null && xxdm != null)
			return xxdm;
		else
			return mc;
	}

	public int hashCode() {
		if (xxdm == null)
			return -1;
		else
			return xxdm.hashCode();
	}

	public boolean equals(Object obj) {
		if (obj instanceof Xx) {
			Xx xx = (Xx) obj;
			return hashCode() == xx.hashCode();
		}
		return false;
	}

	public String getXxjhdm() {
		return xxjhdm;
	}

	public void setXxjhdm(String xxjhdm) {
		this.xxjhdm = xxjhdm;
	}

	/**
	 * The cache key is the school code, the same value equals relies on.
	 */
	public Object getValueKey() {
		return getXxdm();
	}

	public String getValueName() {
		return getMc();
	}

	public boolean isDefaultValue() {
		return false;// 默认值不在后台定义
	}
}
