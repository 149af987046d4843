/*
 * Configures a TableCache for the TMenuItem table, keyed by xh without regard to case, and turns
 * each result row into a TMenuItem. getTheOne reads the columns by position, so its field order
 * must match the select list. getMenuItem copies the cached entries into an array in their stored
 * order, or returns null when there are none.
 */
package com.dortavo.main;

import com.dortavo.cache.TableCache;
import com.dortavo.lda.TResultSet;

public class MenuTableCache extends TableCache {
	public static MenuTableCache cache = new MenuTableCache();

	public MenuTableCache() {
		setTableName("TMenuItem");
		setTableFileName("TMenuItem.cache");
		setCaseSencetive(false);
		setKeyName("xh");
		setSql("select smenuid,menuid,menuname,mnemonic,accelerator,tooltiptext,xh,mid,enabled,classname,ty,var from TMenuItem");
	}

	@Override
	protected Object getKey(Object z) {
		return ((TMenuItem) z).xh;
	}

	@Override
	protected Object getTheOne(TResultSet rs, int row) {
		try {
			TMenuItem menu = new TMenuItem();
			// k moves one column per read; adding or reordering select columns needs the same
			// change here.
			int k = 0;
			menu.smenuid = rs.getString(row, k++);
			menu.menuid = rs.getString(row, k++);
			menu.menuname = rs.getString(row, k++);
			menu.mnemonic = rs.getString(row, k++);
			menu.accelerator = rs.getString(row, k++);
			menu.tooltiptext = rs.getString(row, k++);
			menu.xh = rs.getString(row, k++);
			menu.mid = rs.getString(row, k++);
			menu.enabled = rs.getShort(row, k++);
			menu.classname = rs.getString(row, k++);
			
			menu.ty = rs.getShort(row, k++);
			menu.var = rs.getString(row, k++);

			return menu;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public TMenuItem[] getMenuItem(){
		if(ht == null || ht.isEmpty())
			return null;
		TMenuItem[] menus = new TMenuItem[ht.size()];
		for(int i=0 ;i<ht.size();i++){
			menus[i] = (TMenuItem)ht.elementAt(i);
		}
		return menus;
	}
}
