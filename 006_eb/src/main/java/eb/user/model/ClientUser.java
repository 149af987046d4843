/*
 * Bundles the session user with the menus, roles and profiles it may use, plus one free object,
 * for the client side. Menus are kept as one flat list in display order, each with a depth.
 * getMapMenu, getTopMenu and getSubMenu rebuild the tree by scanning that list, so each child must
 * come after its parent. hasRight asks each role in turn.
 */
package eb.user.model;

import eb.io.Serializable;
import eb.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientUser implements Serializable {
	private static final long serialVersionUID = -668821998926713179L;

	private User user;

	private List<TMenu> vMenu;
	private List<TRole> vRole;
	private List<TUserProfile> vProfile;
	private Object userObject;

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	public String getMenuName(String menuid) {
		TMenu menu = findMenu(menuid);
		if (menu != null)
			return menu.getName();
		else
			return null;
	}

	public String getIconName(String menuid) {
		TMenu menu = findMenu(menuid);
		if (menu != null)
			return menu.getIcon();
		else
			return null;
	}

	/**
	 * Linear search by menuid; returns null for a null id, no menus, or no match.
	 */
	private TMenu findMenu(String menuid) {
		if (menuid == null || vMenu == null || vMenu.isEmpty())
			return null;

		int size = vMenu.size();
		for (int i = 0; i < size; i++) {
			TMenu menu = vMenu.get(i);
			if (menuid.equals(menu.getMenuid()))
				return menu;
		}
		return null;
	}

	/**
	 * True as soon as any role grants fid; with no roles it is false.
	 */
	public boolean hasRight(String fid) {
		if (vRole == null || vRole.isEmpty())
			return false;
		int size = vRole.size();
		for (int i = 0; i < size; i++) {
			TRole role = vRole.get(i);
			if (role.hasRight(fid))
				return true;
		}
		return false;
	}

	public String getUserid() {
		return user == null ? null : user.getUserid();
	}

	public String getUserName() {
		return user == null ? null : user.getUserName();
	}

	/**
	 * Keys are "menu_top" for depth-1 items and the parent's menuid otherwise, where the parent is
	 * the last depth-1 or depth-2 item seen. For [A(1), B(2), C(3), D(2)] the result is
	 * menu_top:[A], A:[B, D], B:[C]. Depths above 3 are ignored.
	 */
	public Map<String, List<TMenu>> getMapMenu() {
		if (vMenu == null)
			return null;

		Map<String, List<TMenu>> mMenu = new HashMap<String, List<TMenu>>();

		TMenu pMenu1 = null;
		TMenu pMenu2 = null;

		List<TMenu> vMenu1;
		List<TMenu> vMenu2;
		List<TMenu> vMenu3;

		String topKey = "menu_top";
		for (TMenu menu : vMenu) {
			if (menu.getDepth().shortValue() == 1) {
				pMenu1 = menu;
				if (mMenu.containsKey(topKey)) {
					vMenu1 = mMenu.get(topKey);
				} else {
					vMenu1 = new ArrayList<TMenu>();
					mMenu.put(topKey, vMenu1);
				}
				vMenu1.add(menu);
				continue;
			}
			if (menu.getDepth().shortValue() == 2) {
				pMenu2 = menu;
				// A depth-2 item that comes before any depth-1 item has no parent and is dropped,
				// as is a depth-3 item before any depth-2.
				if (pMenu1 == null)
					continue;
				if (mMenu.containsKey(pMenu1.getMenuid())) {
					vMenu2 = mMenu.get(pMenu1.getMenuid());
				} else {
					vMenu2 = new ArrayList<TMenu>();
					mMenu.put(pMenu1.getMenuid(), vMenu2);
				}
				vMenu2.add(menu);
				continue;
			}

			if (menu.getDepth().shortValue() == 3) {
				if (pMenu2 == null)
					continue;
				if (mMenu.containsKey(pMenu2.getMenuid())) {
					vMenu3 = mMenu.get(pMenu2.getMenuid());
				} else {
					vMenu3 = new ArrayList<TMenu>();
					mMenu.put(pMenu2.getMenuid(), vMenu3);
				}
				vMenu3.add(menu);
				continue;
			}

		}
		return mMenu;
	}

	/**
	 * Returns depth-1 menus that are not leaves, in list order; it is empty when there are no
	 * menus.
	 */
	public List<TMenu> getTopMenu() {
		List<TMenu> vTop = new ArrayList<TMenu>();
		if (vMenu != null) {
			for (TMenu menu : vMenu) {
				if (menu.getDepth().shortValue() == 1) {
					if (menu.isLeaf())
						continue;
					vTop.add(menu);
				}
			}
		}
		return vTop;
	}

	public List<TMenu> getSubMenu(String pMenuId) {
		List<TMenu> vSub = new ArrayList<TMenu>();
		if (vMenu != null) {
			TMenu p = null;

			// For [A(1), B(2), C(3), D(2), E(1)], getSubMenu("A") gives [B, D]: C is two levels
			// down, and E ends the scan.
			for (TMenu menu : vMenu) {
				if (pMenuId.equals(menu.getMenuid())) {
					p = menu;
					continue;
				}

				if (p != null) {
					// The scan stops at the next sibling, and only direct children (depth +1)
					// are collected.
					if (menu.getDepth().shortValue() == p.getDepth().shortValue())
						break;
					else if (menu.getDepth().shortValue() - p.getDepth().shortValue() == 1) {
						vSub.add(menu);
					}
				}
			}
		}
		return vSub;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<TMenu> getvMenu() {
		return vMenu;
	}

	public void setvMenu(List<TMenu> vMenu) {
		this.vMenu = vMenu;
	}

	public List<TRole> getvRole() {
		return vRole;
	}

	public void setvRole(List<TRole> vRole) {
		this.vRole = vRole;
	}

	public List<TUserProfile> getvProfile() {
		return vProfile;
	}

	public void setvProfile(List<TUserProfile> vProfile) {
		this.vProfile = vProfile;
	}

}
