/*
 * Area entity keyed by a four-character code: "0000" is the top level, codes ending in "00" are
 * the next level, and anything else is the lowest. The level tests, the parent-code helpers and
 * belong all work on that string. Identity comes from hashCode.
 */
package eb.entity;

import eb.cache.CacheValue;
import eb.io.Serializable;

/**
 * 实体:行政区
 */

public class Sx implements Serializable, CacheValue {
	private static final long serialVersionUID = 1L;
	private String sxdm;
	private String mc;
	private String jc;
	private String gbdm;
	private String dqlbmd; //大区类别码对

	public String getSxdm() {
		return sxdm;
	}

	public void setSxdm(String sxdm) {
		this.sxdm = sxdm;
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

	public String getGbdm() {
		return gbdm;
	}

	public void setGbdm(String gbdm) {
		this.gbdm = gbdm;
	}
	
	public String getDqlbmd() {
		return dqlbmd;
	}

	public void setDqlbmd(String dqlbmd) {
		this.dqlbmd = dqlbmd;
	}

	public String toString() {
		if (mc == null && sxdm != null)
			return sxdm;
		else
			return mc;
	}

	public boolean equals(Object obj) {
		if (obj instanceof Sx) {
			Sx sx = (Sx) obj;
			return hashCode() == sx.hashCode();
		}
		return false;
	}

	public int hashCode() {
		// Entries named 省属学校 or 市属学校 hash on code plus name, so they stay distinct from the area
		// that shares their code. A null code hashes to -1.
		if (sxdm == null)
			return -1;
		else if (isSsXx() || isDsXx())
			return (sxdm+mc).hashCode();
		else
			return sxdm.hashCode();
	}

	public void setSxdm(int sxh) {
		// Pads to four digits or keeps the last four: 7 gives "0007", 123 gives "0123", and 12345
		// gives "2345".
		if (sxh < 10)
			setSxdm("000" + sxh);
		else if (sxh < 100)
			setSxdm("00" + sxh);
		else if (sxh < 1000)
			setSxdm("0" + sxh);
		else if (sxh < 10000)
			setSxdm("" + sxh);
		else {
			String sx = "" + sxh;
			setSxdm(sx.substring(sx.length() - 4));
		}
	}

	public boolean isS() {
		return "0000".equals(sxdm);
	}

	public boolean isDs() {
		if (sxdm == null)
			return false;
		else
			return !isS() && sxdm.endsWith("00");
	}

	public boolean isSx() {
		// Also true when sxdm is null, since both other tests are false then.
		return !isS() && !isDs();
	}
	
	public boolean isSsXx(){
		return "省属学校".equals(mc);
	}
	
	public boolean isDsXx(){
		return "市属学校".equals(mc);
	}

	public String getDsdm() {
		// Keeps the first two digits and appends 00, so "3205" gives "3200".
		if (sxdm == null || sxdm.length() != 4)
			return null;
		else
			return sxdm.substring(0, 2) + "00";
	}

	public String getSdm() {
		return "0000";
	}

	public boolean belong(Sx sx) {
		if (sx == null)
			return false;
		if (sx.getSxdm() == null || getSxdm() == null)
			return false;
		// Every area belongs to the top level. Otherwise only the first two characters are
		// compared, so "3205" belongs to "3200".
		if (sx.isS())
			return true;
		else
			return sxdm.substring(0, 2).equals(sx.getSxdm().substring(0, 2));
	}

	public Object getValueKey() {
		return getSxdm();
	}

	public String getValueName() {
		return getMc();
	}

	public boolean isDefaultValue() {
		return false; //默认值不在后台定义
	}
}
