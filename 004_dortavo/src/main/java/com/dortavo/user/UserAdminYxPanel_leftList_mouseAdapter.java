/*
 * Forwards mouse clicks from its registered component to UserAdminYxPanel.leftList_mouseClicked;
 * all other mouse events are ignored.
 */
package com.dortavo.user;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class UserAdminYxPanel_leftList_mouseAdapter extends MouseAdapter {
    UserAdminYxPanel adaptee;

    UserAdminYxPanel_leftList_mouseAdapter(UserAdminYxPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.leftList_mouseClicked(e);
    }
}
