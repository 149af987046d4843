/*
 * Passes mouse clicks on the left list to RolePanel, which treats a double-click as adding a role.
 */
package com.dortavo.user;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RolePanel_leftList_mouseAdapter extends MouseAdapter {
	RolePanel adaptee;

	RolePanel_leftList_mouseAdapter(RolePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		adaptee.leftList_mouseClicked(e);
	}
}
