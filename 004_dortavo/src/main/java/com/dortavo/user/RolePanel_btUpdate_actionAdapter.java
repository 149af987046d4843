/*
 * Forwards clicks on the save button to the RolePanel it was built with, via
 * btUpdate_actionPerformed.
 */
package com.dortavo.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RolePanel_btUpdate_actionAdapter implements ActionListener {
	RolePanel adaptee;

	RolePanel_btUpdate_actionAdapter(RolePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btUpdate_actionPerformed(e);
	}
}
