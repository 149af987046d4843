/*
 * Top toolbar with four buttons that open the pages test1 to test4 in the center area, a button
 * that closes the current page, and a menu. Every listener reaches the center through the static
 * App.app, so that field must be set before a click.
 */
package com.dortavo.webmain;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class TestTopComponent extends JPanel implements TopComponent{
	public TestTopComponent(){
		init();
	}
	private void init(){
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		JButton btTest=new JButton();
		btTest.setText("test1");
		// getCenterComponent is protected on Main but reachable here because both classes share a
		// package.
		btTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				App.app.getCenterComponent().showPage("test1");
			}
		});
		this.add(btTest);
		
		btTest=new JButton();
		btTest.setText("test2");
		btTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				App.app.getCenterComponent().showPage("test2");
			}
		});
		this.add(btTest);
		
		btTest=new JButton();
		btTest.setText("test3");
		btTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				App.app.getCenterComponent().showPage("test3");
			}
		});
		this.add(btTest);
		
		btTest=new JButton();
		btTest.setText("test4");
		btTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				App.app.getCenterComponent().showPage("test4");
			}
		});
		this.add(btTest);
		
		btTest=new JButton();
		// closeCurrentPage lets the page veto through canClose, so the page may stay open.
		btTest.setText("关闭当前页面");
		btTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				App.app.getCenterComponent().closeCurrentPage();
			}
		});
		this.add(btTest);
		
		JMenuBar bar=new JMenuBar();
		JMenu menu=new JMenu("栏目");
		// Ten items, numbered 0 to 9, are added without listeners, so choosing one does nothing.
		for(int i=0;i<10;i++){
			JMenuItem mitem=new JMenuItem("测试菜单"+i);
			menu.add(mitem);
		}
		bar.add(menu);
		this.add(bar);
		
	}
	@Override
	public Component asComponent() {
		return this;
	}

}
