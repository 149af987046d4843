/*
 * Forwards mouse clicks from its registered component to UserAdminYxPanel.rightList_mouseClicked;
 * all other mouse events are ignored.
 */
package com.dortavo.user;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class UserAdminYxPanel_rightList_mouseAdapter extends MouseAdapter {
    UserAdminYxPanel adaptee;

    UserAdminYxPanel_rightList_mouseAdapter(UserAdminYxPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.rightList_mouseClicked(e);
    }
}
