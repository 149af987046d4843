/*
 * A label styled as an underlined link. A mouse click while it is enabled sends an ActionEvent to
 * each registered listener, with the label text as the command.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * 超链接样式的标签,点击时通知ActionListener.
 */
public class LinkedLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    private final List<ActionListener> listeners = new ArrayList<ActionListener>();

    public LinkedLabel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!isEnabled()) {
                    return;
                }
                // getText returns the wrapped HTML from setText, so the command includes the tags;
                // e.g. "Open" arrives as "<html><u>Open</u></html>".
                ActionEvent ae = new ActionEvent(LinkedLabel.this, ActionEvent.ACTION_PERFORMED, getText());
                // A copy is iterated, so a listener may clear the list during a click.
                for (ActionListener l : new ArrayList<ActionListener>(listeners)) {
                    l.actionPerformed(ae);
                }
            }
        });
    }

    @Override
    public void setText(String text) {
        super.setText(text == null ? null : "<html><u>" + text + "</u></html>");
    }

    public void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    public void removeAllActionListeners() {
        listeners.clear();
    }
}
