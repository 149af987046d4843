/*
 * Mouse listener that moves keyboard focus to one fixed component, through requestFocusInWindow,
 * whenever the mouse is pressed on whatever it is attached to.
 */
package com.dortavo.jsxx.swing.chat.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class FocusRequestHandler extends MouseAdapter {

    private final JComponent target;

    public FocusRequestHandler(JComponent target) {
        this.target = target;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        target.requestFocusInWindow();
    }

}
