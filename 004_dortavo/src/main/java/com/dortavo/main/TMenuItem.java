/*
 * Subclass of eb.user.MenuItem that adds a factory for building a TMenuItem from an existing
 * MenuItem.
 */
package com.dortavo.main;

import eb.user.MenuItem;

public class TMenuItem extends MenuItem {

	private static final long serialVersionUID = 1L;
	
	public TMenuItem() {
		super();
    }

	/**
	 * Assigns each listed field from sitem onto a new instance. Reference-typed fields end up
	 * shared with sitem, since only references are assigned. A null sitem throws
	 * NullPointerException at the first read.
	 */
	public static TMenuItem initFromMenuItem(MenuItem sitem) {
		TMenuItem menuitem = new TMenuItem();
		menuitem.smenuid = sitem.smenuid;
		menuitem.menuid = sitem.menuid;
		menuitem.menuname = sitem.menuname;
		menuitem.mnemonic = sitem.mnemonic;
		menuitem.accelerator = sitem.accelerator;
		menuitem.tooltiptext = sitem.tooltiptext;
		menuitem.xh = sitem.xh;
		menuitem.mid = sitem.mid;
		menuitem.enabled = sitem.enabled;
		menuitem.classname = sitem.classname;
		menuitem.ty = sitem.ty;
		menuitem.var = sitem.var;
		menuitem.pxh = sitem.pxh;
		menuitem.icon = sitem.icon;
		menuitem.tmpdisabled = sitem.tmpdisabled;
		return menuitem;
	}
}
