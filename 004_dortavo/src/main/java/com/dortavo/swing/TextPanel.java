/*
 * Shows a text area in a 600x480 dialog, either to edit the text or to view it read-only.
 * showEditDialog reads the area back after showDialog returns, trims it and stores it as the
 * panel's text. showViewDialog turns off editing and hides Cancel before showing. F3 and F4
 * trigger OK and Cancel from anywhere in the window, and both go through the base class's ok and
 * cancel.
 */
package com.dortavo.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class TextPanel extends MyDialogPanel{
    private String title;
    private String text;
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel paBody = new JPanel();
    private JPanel paCmd = new JPanel();
    private JPanel paSubject = new JPanel();
    private JButton btOk = new JButton();
    private JLabel lbSubject = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea edText = new JTextArea();
    private JButton btCancel = new JButton();

    /**
     * The title is kept for showDialog; null text is shown as an empty area.
     */
    public TextPanel(String title,String text) {
        this.title = title;
        this.text = text;
        try {
            jbInit();
            edText.setText(toString(text));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public String showEditDialog(Component parent){
    	super.showDialog(parent,title,600,480);
    	// The result is trimmed, so leading and trailing blank lines or spaces are dropped.
    	text = edText.getText().trim();
    	return text;
    }
    
    public void showViewDialog(Component parent){
    	// These changes stay on this instance, so a later showEditDialog call on the same panel
    	// would still be read-only with Cancel hidden.
    	edText.setEditable(false);
    	btCancel.setVisible(false);
    	super.showDialog(parent,title,600,480);
    }
    
	public void initFocus() {
		btOk.requestFocus();
	}
    
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        paBody.setBorder(BorderFactory.createEtchedBorder());
        paBody.setLayout(borderLayout2);
        btOk.setText("确定-F3");
        lbSubject.setText("");
        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
        // Long lines wrap in the area instead of scrolling sideways.
        edText.setLineWrap(true);
        btCancel.setText("取消-F4");
        this.add(paBody, BorderLayout.CENTER);
        paBody.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(edText, null);
        this.add(paCmd,  BorderLayout.SOUTH);
        paCmd.add(btOk, null);
        paCmd.add(btCancel, null);
        this.add(paSubject, BorderLayout.NORTH);
        paSubject.add(lbSubject, null);
        // Starts editable; showViewDialog switches editing off.
        edText.setEditable(true);
        initListener();
    }
    private void initListener(){
        AbstractAction ok = new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				btOk_actionPerformed(e);
			}
        };
        btOk.addActionListener(ok);
        // WHEN_IN_FOCUSED_WINDOW makes F3 work even while the text area has focus; the "ok" key
        // links the input map to the action map entry.
        this.btOk.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F3"), "ok");
        this.btOk.getActionMap().put("ok", ok);
        
        AbstractAction cancel = new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				btCancel_actionPerformed(e);
			}
        };
        btCancel.addActionListener(cancel);
        this.btCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F4"), "cancel");
        this.btCancel.getActionMap().put("cancel", cancel);
    }
    
    
    private void btOk_actionPerformed(ActionEvent e) {
        super.ok();
    }

    private void btCancel_actionPerformed(ActionEvent e) {
        super.cancel();
    }
     /**
      * Turns null into an empty string so setText never receives null.
      */
     private String toString(Object obj) {
        if (obj == null) return "";
        return obj.toString();
    }
	
}
