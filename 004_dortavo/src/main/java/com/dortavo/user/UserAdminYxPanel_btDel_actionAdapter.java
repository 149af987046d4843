/*
 * Forwards action events from its registered component to UserAdminYxPanel.btDel_actionPerformed,
 * using the panel given at construction.
 */
package com.dortavo.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserAdminYxPanel_btDel_actionAdapter implements ActionListener {
    UserAdminYxPanel adaptee;

    UserAdminYxPanel_btDel_actionAdapter(UserAdminYxPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btDel_actionPerformed(e);
    }
}
