/*
 * Panel with a centered flow layout and no child components added.
 */
package com.dortavo.webmain;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class TopPanel extends JPanel{
	public TopPanel(){
		init();
	}
	private void init(){
		this.setLayout(new FlowLayout(FlowLayout.CENTER));
		JButton button=new JButton();
	}
}
