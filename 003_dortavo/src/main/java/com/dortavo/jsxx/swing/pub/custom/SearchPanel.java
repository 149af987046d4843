/*
 * Wraps a text field and turns its document changes into search events, tracking whether a search
 * is active so that begin and cancel each fire once per transition.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 搜索框:文字由空变为非空时onSearchBegin,每次变化onSearch,清空时onSearchCanceled.
 */
public class SearchPanel extends javax.swing.JPanel {
    private static final long serialVersionUID = 1L;

    private final JTextField edText = new JTextField();
    private final List<SearchListener> listeners = new ArrayList<SearchListener>();
    private boolean searching;

    public SearchPanel() {
        super(new BorderLayout());
        add(edText, BorderLayout.CENTER);
        edText.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                changed();
            }
        });
    }

    private void changed() {
        String text = edText.getText();
        // Listeners are copied before notifying, so a callback can add listeners without
        // disturbing the loops.
        List<SearchListener> ls = new ArrayList<SearchListener>(listeners);
        // Empty text ends the search: cancel fires only if a search was active, and onSearch is
        // never called with an empty string.
        if (text.isEmpty()) {
            if (searching) {
                searching = false;
                for (SearchListener l : ls) {
                    l.onSearchCanceled();
                }
            }
            return;
        }
        // Begin precedes onSearch: typing "a" into an empty box fires onSearchBegin and then
        // onSearch("a"), and typing "b" next fires only onSearch("ab").
        if (!searching) {
            searching = true;
            for (SearchListener l : ls) {
                l.onSearchBegin();
            }
        }
        for (SearchListener l : ls) {
            l.onSearch(text);
        }
    }

    public JTextField getEdText() {
        return edText;
    }

    public void addSearchListener(SearchListener l) {
        listeners.add(l);
    }
}
