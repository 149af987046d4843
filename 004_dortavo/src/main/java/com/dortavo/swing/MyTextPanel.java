/*
 * Wraps one JTextField in a panel using XYLayout, placing it at the origin with the given width.
 * Text access, selection, the input verifier and key, focus and mouse listeners are all forwarded
 * to that field rather than kept by the panel.
 */
package com.dortavo.swing;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.InputVerifier;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MyTextPanel extends JPanel {
    private JTextField edit;
    private int width;
    private XYLayout xYLayout1 = new XYLayout();
    public MyTextPanel(JTextField edit,int width) {
        this.edit = edit;
        this.width = width;
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public MyTextPanel(int width) {
        this(new JTextField(),width);
    }
    
    private void jbInit() throws Exception {
        this.setLayout(xYLayout1);
        // The field is placed at 0,0 with the width given to the constructor and a height of -1.
        this.add(edit,new XYConstraints(0,0,width,-1));
    }
    
    public void setText(String s) {
        edit.setText(s);
    }
    
    public String getText() {
        return edit.getText();
    }
    
    public void addKeyListener(KeyListener lsnr) {
        edit.addKeyListener(lsnr);
    }
    
    public void addFocusListener(FocusListener lsnr) {
        // If called before edit is assigned, for example while the superclass is still being
        // constructed, the listener is added to the panel itself.
        if(edit!=null) {
            edit.addFocusListener(lsnr);
        }
        else {
            super.addFocusListener(lsnr);
        }
    }
    
    public void addMouseListener(MouseListener lsnr) {
        edit.addMouseListener(lsnr);
    }
    
    public void setInputVerifier(InputVerifier i) {
        edit.setInputVerifier(i);
    }
    
    public void selectAll() {
        edit.selectAll();
    }
    
    public JTextField getEditComponent() {
        return edit;
    }
}
