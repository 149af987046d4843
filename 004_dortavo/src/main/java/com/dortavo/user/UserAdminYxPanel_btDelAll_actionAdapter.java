/*
 * Forwards action events from the component it is registered on to
 * UserAdminYxPanel.btDelAll_actionPerformed, using the panel given at construction.
 */
package com.dortavo.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserAdminYxPanel_btDelAll_actionAdapter implements ActionListener {
    UserAdminYxPanel adaptee;

    UserAdminYxPanel_btDelAll_actionAdapter(UserAdminYxPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btDelAll_actionPerformed(e);
    }
}
