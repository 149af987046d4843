/*
 * Forwards clicks on the > button to the RolePanel it was built with, via btAdd_actionPerformed.
 */
package com.dortavo.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RolePanel_btAdd_actionAdapter implements ActionListener {
	RolePanel adaptee;

	RolePanel_btAdd_actionAdapter(RolePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btAdd_actionPerformed(e);
	}
}
