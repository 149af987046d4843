/*
 * Passes mouse clicks on the right list to RolePanel, which treats a double-click as removing a
 * role.
 */
package com.dortavo.user;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RolePanel_rightList_mouseAdapter extends MouseAdapter {
	RolePanel adaptee;

	RolePanel_rightList_mouseAdapter(RolePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		adaptee.rightList_mouseClicked(e);
	}
}
