/*
 * Plain data holder for one mapping-table entry, with getters and setters only and no logic.
 */
package eb.entity;

import eb.io.Serializable;

/**
 * 映射表的一项: 代码、名称、排序号、是否默认
 */
public class MB implements Serializable {
	private static final long serialVersionUID = 1L;

	private String dm;
	private String mc;
	/**
	 * The sort order is a short, so only values from -32768 to 32767 fit.
	 */
	private short pxh;
	private boolean isDefault;

	public String getDm() {
		return dm;
	}

	public void setDm(String dm) {
		this.dm = dm;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public short getPxh() {
		return pxh;
	}

	public void setPxh(short pxh) {
		this.pxh = pxh;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
