/*
 * Forwards clicks of the '>' button in UserAdminYxPanel to btAdd_actionPerformed, which moves the
 * selected left entries right.
 */
package com.dortavo.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserAdminYxPanel_btAdd_actionAdapter implements ActionListener {
	UserAdminYxPanel adaptee;

	UserAdminYxPanel_btAdd_actionAdapter(UserAdminYxPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btAdd_actionPerformed(e);
	}
}
