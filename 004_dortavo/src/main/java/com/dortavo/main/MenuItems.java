/*
 * Builds TMenuItem objects from a MenuCache limited to the given pairs of xh bounds, in the
 * cache's sequence order. It returns null when no pairs are given or no rows match.
 */
package com.dortavo.main;

import eb.user.MenuCache;
import eb.user.MenuItem;

import java.util.List;

public class MenuItems {
	public static TMenuItem[] getMenuItems(String stXh, String endXh) {
		return getMenuItems(new String[][]{{stXh,endXh}});
	}

	public static TMenuItem[] getMenuItems(final String[][] xhs) {
		if(xhs == null || xhs.length == 0){
			return null;
		}
		MenuCache mc = new MenuCache(){
			@Override
			protected String[][] getXhs() {
				return xhs;
			}
			
		};
		List l = mc.sequenceValues();
		if(l == null || l.isEmpty())
			return null;
		int menuNum = l.size();
		TMenuItem mis[] = new TMenuItem[menuNum];
		MenuItem mi;
		for (int i = 0; i < menuNum; i++) {
			mi = (MenuItem)l.get(i);
			mis[i] = TMenuItem.initFromMenuItem(mi);
		}
		return mis;
	}
}
