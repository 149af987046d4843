/*
 * Prunes a menu bar against a permission callback. clearup walks the top-level menus, skipping
 * nulls and any menu in the keep list (matched by equals), and passes each other menu to
 * clearupMenu. clearupMenu recurses into submenus, drops items the IHasMenuRight callback rejects,
 * then strips leading and trailing separators. Any menu left with no items is removed from its
 * parent, so removals ripple upward. The index loops advance only when nothing was removed,
 * because a removal shifts later entries down.
 */
package com.dortavo.pub.menuutil;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * 按权限清理菜单栏：移除无权限的菜单项、空菜单以及首尾多余的分隔符
 */
public class CleanupMenuBar {
	JMenuBar mainMenuBar=null;
	JMenu[] keepMenus=null;
	private IHasMenuRight iHasMenuRight=null;
	public CleanupMenuBar(JMenuBar mainMenuBar,JMenu[] keepMenus,IHasMenuRight iHasMenuRight) throws NullPointerException{
		// All three arguments are required; the check runs before any field is set.
		if(mainMenuBar==null||keepMenus==null||iHasMenuRight==null)throw new NullPointerException("parameter is null");
		this.mainMenuBar=mainMenuBar;
		this.keepMenus=keepMenus;
		this.iHasMenuRight=iHasMenuRight;
	}
	boolean isKeepMenu(JMenu menu){
		for(int i=0;i<keepMenus.length;i++)
			if(menu.equals(keepMenus[i]))return true;
		return false;
	}
	public void clearup(){
		// After remove(i) the next menu slides into slot i, so i is not advanced. Example: with
		// menus A, B, C where B ends up empty, B is removed at i=1 and C, now at index 1, is
		// examined next.
		for(int i=0;i<mainMenuBar.getMenuCount();){
			JMenu menu=mainMenuBar.getMenu(i);
			if(menu==null){
				i++;
				continue;
			}
			if(isKeepMenu(menu)){
				i++;
				continue;
			}
			clearupMenu(menu);
			if(menu.getItemCount()==0){
				mainMenuBar.remove(i);
				continue;
			}
			i++;
		}
	}
	void clearupMenu(JMenu menu){
		for(int j=0;j<menu.getItemCount();){
			JMenuItem sm=menu.getItem(j);
			// Submenus are handled before the null test and are never passed to the callback
			// themselves; only their items are. A submenu is removed if it ends up empty.
			if(sm instanceof JMenu){
				JMenu m=(JMenu)sm;
				clearupMenu(m);
				if(m.getItemCount()==0){
					menu.remove(sm);
					continue;
				}
				j++;
				continue;
			}
			if(sm==null){
				j++;
				continue;
			}
			boolean hasRight=iHasMenuRight.hasMenuRight(sm);
			if(!hasRight){
				menu.remove(sm);
				continue;
			}
			j++;
		}
		// getItemCount counts separators too, so a menu holding only separators is emptied here
		// and then removed by its caller. Separators between kept items are left alone.
		for(int k=0;k<menu.getItemCount();){
			Component c=menu.getMenuComponent(k);
			if(c instanceof JSeparator){
				menu.remove(k);
				continue;
			}
			break;
		}
		// Walking back from the end means a removal never shifts the entries still to be checked,
		// so k can simply decrease.
		for(int k=menu.getItemCount()-1;k>=0;k--){
			Component c=menu.getMenuComponent(k);
			if(c instanceof JSeparator){
				menu.remove(k);
				continue;
			}
			break;
		}
	}
	/**
	 * 点击给定的菜单项，并始终视为有权限
	 */
	public boolean hasMenuRight(JMenuItem sm)  {
		sm.doClick();
		return true;
	}
}
