/*
 * Forwards clicks on the < button to the RolePanel it was built with, via btDel_actionPerformed.
 */
package com.dortavo.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RolePanel_btDel_actionAdapter implements ActionListener {
	RolePanel adaptee;

	RolePanel_btDel_actionAdapter(RolePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btDel_actionPerformed(e);
	}
}
