/*
 * Shows a vertical list of text lines on a pale yellow panel with an etched border, one
 * left-aligned label for each element of the given vector. The constructor first builds the fixed
 * layout, then swaps the title label for these labels, then runs init. With a null or empty
 * vector, only the title label set in initComponents is shown.
 */
package com.dortavo.swing;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ButtonMessagePanel extends javax.swing.JPanel {
	/**
	 * Elements are turned into text by string concatenation, so a null element displays as "null".
	 */
	private Vector vData = null;
	private JLabel[] labels = null;
	/** 创建新组件 */
	public ButtonMessagePanel(Vector vData) {
		this.vData = vData;
		initComponents();
		initLabels();
		init();
	}
	
	
	public void initLabels(){
		if (vData == null || vData.isEmpty()) {
			return;
		}
		// The title sits in the first grid row and spans two columns; it is removed so the labels,
		// placed from row 1 downward, stand alone.
		pMain.remove(title);
		labels = new JLabel[vData.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = new JLabel();
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			// Rows start at 1, so for example the third element (i = 2) goes to row 3.
			gridBagConstraints.gridy = i + 1;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new java.awt.Insets(5, 20, 5, 20);
			labels[i].setText(vData.get(i) + "");
			// Each label asks for 200 by 20 pixels, which matches the panel's 200-pixel minimum
			// width.
			labels[i].setPreferredSize(new Dimension(200, 20));
			labels[i].setHorizontalAlignment(JLabel.LEFT);
			pMain.add(labels[i], gridBagConstraints);
		}
	}
	
	public void init() {
		try {
			initData();
			initUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initUI() {

		
	
	}

	public void initData() throws InterruptedException {
		if (vData == null || vData.isEmpty()) {
			return;
		}
		
	}

	// GEN-BEGIN:initComponents
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {

		pMain = new JPanel();
		title = new JLabel();

		setMaximumSize(new java.awt.Dimension(200000, 250000));
		setMinimumSize(new java.awt.Dimension(200, 50));
		setLayout(new java.awt.BorderLayout());

		pMain.setBackground(new java.awt.Color(255, 255, 218));
		pMain.setBorder(BorderFactory.createEtchedBorder());
		pMain.setMinimumSize(new java.awt.Dimension(200, 50));
		pMain.setPreferredSize(new java.awt.Dimension(200, 250));
		pMain.setLayout(new java.awt.GridBagLayout());

		title.setFont(new java.awt.Font("宋体", java.awt.Font.BOLD, 12));
		title.setText("\u65e0\u63d0\u793a\u4fe1\u606f");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		pMain.add(title, gridBagConstraints);

		add(pMain, java.awt.BorderLayout.CENTER);

	}
	// GEN-END:initComponents

	// GEN-BEGIN:variables
	// 变量声明 - 不进行修改//GEN-BEGIN:variables
	private JPanel pMain;
	private JLabel title;
	// 变量声明结束//GEN-END:variables


}
