/*
 * Forwards clicks of the '>>' button in UserAdminYxPanel to btAddAll_actionPerformed, which moves
 * every left-list entry to the right.
 */
package com.dortavo.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserAdminYxPanel_btAddAll_actionAdapter implements ActionListener {
	UserAdminYxPanel adaptee;

	UserAdminYxPanel_btAddAll_actionAdapter(UserAdminYxPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btAddAll_actionPerformed(e);
	}
}
