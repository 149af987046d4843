package com.dortavo.swing;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProcBarDlg extends JDialog {
	int min=0;
	int max=20;
	private JPanel panel1 = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel jPanel1 = new JPanel();
	private JPanel jPanel2 = new JPanel();
	private JPanel jPanel3 = new JPanel();
	private JProgressBar pb1 = new JProgressBar();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel labTitle = new JLabel();

	public ProcBarDlg(Frame frame, String title, boolean modal,int min,int max) {
		super(frame, title, modal);
		this.min=min;
		this.max=max;
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public ProcBarDlg() {
		this(null, "", false,1,1);
	}

	private void jbInit() throws Exception {
		panel1.setLayout(borderLayout1);
		this.getContentPane().add(panel1);
		pb1.setMaximum(max);
		pb1.setMinimum(min);
		jPanel2.setLayout(xYLayout1);
		jPanel2.add(labTitle, new XYConstraints(29, 60, 341, -1));
		jPanel2.add(pb1, new XYConstraints(29, 101, 341, 27));
		labTitle.setText(" ");
		panel1.add(jPanel1, BorderLayout.NORTH);
		panel1.add(jPanel2, BorderLayout.CENTER);
		panel1.add(jPanel3, BorderLayout.SOUTH);
	}
	public void renew(int dx){
		int x=pb1.getValue();
		pb1.setValue(x+dx);
	}
	public void setMsg(String s){
		labTitle.setText(s);
	}
}
