/*
 * Collects a free-text note in a dialog and passes it to the owning panel. The confirm button
 * calls `mySave`, which rejects blank input and, when the owner is a `TkmPanel`, hands the trimmed
 * text to its `setBz` and disposes the dialog. `title` appears only in the prompt for empty input;
 * the label above the text area is fixed.
 */
package com.dortavo.yxx.center.xxpj.ui;

import com.dortavo.swing.MyDialogPanel;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MsgPanel extends MyDialogPanel{
	/**
	 * Owner panel that receives the note. Only a `TkmPanel` owner is acted on.
	 */
	private JPanel paMain;
	/**
	 * Default caption, kept when the one-argument constructor is used.
	 */
	private String title = "服务说明";
    /** Creates new form MsgPanel */
    public MsgPanel(JPanel paMain, String title) {
    	this.paMain = paMain;
    	this.title = title;
        initComponents();
    }
    public MsgPanel(JPanel paMain){
    	this.paMain = paMain;
    	initComponents();
    }
    public void mySave(){
    	// Trimming means input that is only whitespace counts as empty.
    	String msg = edMsg.getText().trim();
    	if(msg == null || "".equals(msg)){
    		// Focus goes back to the text area before the prompt, so the user can type right after
    		// closing it.
    		edMsg.requestFocus();
    		JOptionPane.showMessageDialog(this, "请输入" + title);
    		return;
    	}
    	// With any other owner the text is not passed on and the dialog stays open.
    	if(paMain instanceof TkmPanel){
    		((TkmPanel)paMain).setBz(msg);
    		// `dialog` is not declared in this class. It is disposed here only after the text has
    		// been handed over.
    		dialog.dispose();
    	}
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        edMsg = new javax.swing.JTextArea();
        jPanel1 = new javax.swing.JPanel();
        btSubmit = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("请输入服务说明：");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(9, 9, 9, 9);
        add(jLabel1, gridBagConstraints);

        edMsg.setColumns(50);
        edMsg.setRows(5);
        jScrollPane1.setViewportView(edMsg);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.insets = new java.awt.Insets(9, 9, 9, 9);
        add(jScrollPane1, gridBagConstraints);

        btSubmit.setText("确定");
        btSubmit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSubmitActionPerformed(evt);
            }
        });

        jPanel1.add(btSubmit);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        add(jPanel1, gridBagConstraints);

    }//GEN-END:initComponents

    private void btSubmitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSubmitActionPerformed
    	mySave();
    }//GEN-LAST:event_btSubmitActionPerformed
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btSubmit;
    private javax.swing.JTextArea edMsg;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
    
}
