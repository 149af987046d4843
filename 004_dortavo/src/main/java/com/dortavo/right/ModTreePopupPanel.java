/*
 * Builds a popup tree of menus, menu items and their functions, used to pick rights. initTree
 * calls initCache, which loads menu rows and function rows in one service call. It groups child
 * menu rows by parent key in htMenuItem and functions by module id in htFunc, then walks each
 * top-level menu recursively through initSubMenuNode. Menu items are dropped when a set
 * ICheckUserRight denies them for fRid, and any branch left without children is pruned.
 * setMenuXhRange and setCheckUserRight only matter before the first load, because a loaded cache
 * is never rebuilt.
 */
package com.dortavo.right;

import com.dortavo.main.ICheckUserRight;
import com.dortavo.main.TMenuItem;
import com.dortavo.right.service.IRoleRightService;
import com.dortavo.swing.TreePopupPanel;

import eb.client.ClientFactory;
import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.dao.ResultSetData;
import eb.dao.RowSet;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ModTreePopupPanel extends TreePopupPanel {
	private ICheckUserRight iCheckUserRight;
	private String xh1, xh2;
	private String fRid;
	/**
	 * Top-level menu rows; once non-null, initCache treats the cache as loaded.
	 */
	private Vector vMenu;
	/**
	 * htMenuItem maps a parent key, stored as the child's menuid, to the Vector of its child rows;
	 * htFunc maps a module id to its Vector of Funct.
	 */
	private Hashtable htMenuItem, htFunc;

	public ModTreePopupPanel() {

	}

	public ModTreePopupPanel(String fRid) {
		this.fRid = fRid;
	}

	/**
	 * Applied as xh >= xh1 and xh < xh2, a half-open range; a null bound leaves that side open.
	 */
	public void setMenuXhRange(String xh1, String xh2) {
		this.xh1 = xh1;
		this.xh2 = xh2;
	}

	public void setCheckUserRight(ICheckUserRight cur) {
		this.iCheckUserRight = cur;
	}

	protected void initTree() {
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("菜单");
		try {
			initCache();
			if ((this.vMenu == null) || (this.vMenu.isEmpty())) {
				// If the menu is emty.
				tree.setModel(new DefaultTreeModel(root));
				return;
			}
			for (Iterator iter = this.vMenu.iterator(); iter.hasNext();) {
				// Выборка узлов меню, меню и подменю.
				Object menuItem = iter.next();
				DefaultMutableTreeNode menuNode = new DefaultMutableTreeNode(menuItem);
				this.initSubMenuNode(menuNode, this.htMenuItem);
				// A menu whose descendants were all filtered out or had no functions is left out.
				if (menuNode.getChildCount() != 0)
					root.add(menuNode);
			}
		} catch (Exception e) {
			// After an error the tree still gets the root with whatever menus were added before
			// it.
			e.printStackTrace();
		}
		tree.setModel(new DefaultTreeModel(root));

	}

	/**
	 * A node's smenuid is the key its children were stored under as menuid. Filter levels are 1
	 * for the menu itself, 2 for each child and 3 for each function. A true result skips that
	 * object; at level 1 the whole node stays empty, so the caller drops it.
	 */
	private void initSubMenuNode(DefaultMutableTreeNode menuNode,
			Hashtable htMenuItem) {
		TreeMenuItem menu = (TreeMenuItem) menuNode.getUserObject();
		if (filter != null && filter.filter(1, menu))
			return;
		if (!htMenuItem.containsKey(menu.smenuid))
			return;
		for (Iterator iter = ((Collection) htMenuItem.get(menu.smenuid))
				.iterator(); iter.hasNext();) {
			TreeMenuItem item = (TreeMenuItem) iter.next();
			if (filter != null && filter.filter(2, item))
				continue;
			DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(item);
			if (item.isSubMenu()) {
				this.initSubMenuNode(itemNode, htMenuItem);
			} else if (this.htFunc.containsKey(item.mid)) {
				for (Iterator iterFunc = ((Collection) this.htFunc
						.get(item.mid)).iterator(); iterFunc.hasNext();) {
					Funct f = (Funct) iterFunc.next();
					if (filter != null && filter.filter(3, f))
						continue;
					itemNode.add(new DefaultMutableTreeNode(f));
				}
			}
			// Only children with at least one submenu item or function are attached, so a menu
			// item without functions never shows.
			if (itemNode.getChildCount() != 0)
				menuNode.add(itemNode);
		}

	}

	private IRoleRightService getService() {
		return ClientFactory
				.createService(IRoleRightService.class);
	}

	/**
	 * The two generators are sent in this order, so rsData[0] holds menu rows and rsData[1]
	 * function rows, both limited to the same xh range.
	 */
	private void initCache() throws Exception {
		if (this.vMenu != null)
			return;
		this.vMenu = new Vector();
		this.htMenuItem = new Hashtable();
		this.htFunc = new Hashtable();
		List vGener = new Vector();
		FindSqlParamGener generMenu = new FindSqlParamGener();
		FindSqlParamGener generFunc = new FindSqlParamGener();
		if (this.xh1 != null) {
			generMenu.addParam(new FindSqlParam("xh>=?", this.xh1));
			generFunc.addParam(new FindSqlParam("xh>=?", this.xh1));
		}
		if (this.xh2 != null) {
			generMenu.addParam(new FindSqlParam("xh<?", this.xh2));
			generFunc.addParam(new FindSqlParam("xh<?", this.xh2));
		}
		vGener.add(generMenu);
		vGener.add(generFunc);
		ResultSetData[] rsData = null;
		try {
			rsData = this.getService().queryMenuitem(vGener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RowSet rsMenu = rsData[0].toRowSet();
		RowSet rsFunc = rsData[1].toRowSet();
		int i = 0;
		while (rsMenu.next()) {
			TreeMenuItem menu = new TreeMenuItem();
			menu.smenuid = rsMenu.getString("smenuid");
			menu.xh = rsMenu.getString("xh");
			menu.menuid = rsMenu.getString("menuid");
			menu.mid = rsMenu.getString("mid");
			menu.ty = rsMenu.getShort("ty");
			menu.menuname = rsMenu.getString("menuname");
			// Rows that are neither menus, menu items nor submenus are ignored. The right check
			// covers menu items only; submenus are kept and pruned later if empty.
			if (menu.isMenu())
				this.vMenu.add(menu);
			else if (menu.isMenuItem() || menu.isSubMenu()) {
				if (menu.isMenuItem() && this.iCheckUserRight != null
						&& !this.iCheckUserRight.checkRightByRid(this.fRid, menu.mid))
					continue;
				Vector vMenuItem = null;
				if (this.htMenuItem.containsKey(menu.menuid)) {
					vMenuItem = (Vector) this.htMenuItem.get(menu.menuid);
				} else {
					vMenuItem = new Vector();
					this.htMenuItem.put(menu.menuid, vMenuItem);
				}
				vMenuItem.add(menu);
			}
		}
		Funct f;
		// Functions are grouped by module id so initSubMenuNode finds a menu item's leaves through
		// its mid.
		while (rsFunc.next()) {
			f = new Funct();
			f.mid = rsFunc.getString("mid");
			f.fid = rsFunc.getString("fid");
			f.fname = rsFunc.getString("name");
			Vector vFunc = null;
			if (htFunc.containsKey(f.mid)) {
				vFunc = (Vector) htFunc.get(f.mid);
			} else {
				vFunc = new Vector();
				htFunc.put(f.mid, vFunc);
			}
			vFunc.add(f);
		}
	}

	@Override
	public void setDefaultNodeSelectedCheck() {
		setNodeSelectedCheck(new NodeSelectedCheck() {

			@Override
			public boolean canSelected(int level, Object value) {
				if (value instanceof TMenuItem) {
					TMenuItem mi = (TMenuItem) value;
					if ((mi.ty & 1) != 0 && mi.mid != null)
						return true;
				} else if (value instanceof Funct) {
					return true;
				}
				return false;
			}
		});
	}
}
