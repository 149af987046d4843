/*
 * Plain serializable holder for three string properties, xh, smenuid and menuname, each read and
 * written through its own getter and setter with no checks.
 */
package eb.cache;

import eb.io.Serializable;

public class MenuEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	private String xh;
	private String smenuid;
	private String menuname;
	
	public String getXh() {
		return xh;
	}
	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getSmenuid() {
		return smenuid;
	}
	public void setSmenuid(String smenuid) {
		this.smenuid = smenuid;
	}
	public String getMenuname() {
		return menuname;
	}
	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}
}
