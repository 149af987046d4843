/*
 * Forwards clicks on the << button to the RolePanel it was built with, via
 * btDelAll_actionPerformed.
 */
package com.dortavo.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RolePanel_btDelAll_actionAdapter implements ActionListener {
	RolePanel adaptee;

	RolePanel_btDelAll_actionAdapter(RolePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btDelAll_actionPerformed(e);
	}
}
