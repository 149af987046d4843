/*
 * Base panel for a query screen: a toolbar on top, a titled criteria strip and a table in a scroll
 * pane below. The constructor builds the fixed layout in jbInit, then runs the initListener,
 * initUI and initTable hooks in that order. Toolbar actions are forwarded to myQuery, myAdd,
 * myDel, myUpdate and myExit; all but myExit do nothing until overridden.
 */
package com.dortavo.swing;

import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.pub.TTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class MyPanel extends JPanel implements IMyCloseWindow {
	/**
	 * 关闭窗口事件
	 */
	public int myCloseWindow(int flag){
		return 0;
	}
	/**
	 * Asks myCloseWindow first; a negative answer vetoes closing, otherwise the host given to the
	 * constructor removes this panel. The default returns 0, so closing goes ahead unless
	 * overridden.
	 */
	public void myExit(){
		int r = myCloseWindow(0);
		if(r<0)return;
		if(mainFrame!=null)
			mainFrame.myClosePanel(this);
	}
	private IMyClosePanel mainFrame;
	/**
	 * Anonymous subclass that routes each toolbar action to the matching hook of this panel.
	 */
	MyToolBar toolBar = new MyToolBar() {
		protected void init() {
			editStyle();
		}

		protected void exit() {
			myExit();
		}

		protected void query() {
			myQuery();
		}

		protected void add() {
			myAdd();
		}

		protected void del() {
			myDel();
		}

		protected void update() {
			myUpdate();
		}

	};
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel paHead = new JPanel();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel paSelect = new JPanel();
	JPanel paCenter = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	BorderLayout borderLayout4 = new BorderLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	JLabel jLabel1 = new JLabel();
	JTextField jTextField1 = new JTextField();
	TitledBorder titledBorder1 = new TitledBorder("");
	TTable table = new TTable();

	public MyPanel(IMyClosePanel mainFrame) {
		this.mainFrame = mainFrame;
		// Any failure while building is only printed, and the panel is left partly built.
		try {
			jbInit();
			myInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder("查询条件");
		this.setLayout(borderLayout1);
		paHead.setLayout(borderLayout2);
		jPanel2.setLayout(borderLayout3);
		paCenter.setLayout(borderLayout4);
		paSelect.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		jLabel1.setText("jLabel1");
		jTextField1.setText("jTextField1");
		paSelect.setBorder(titledBorder1);
		this.add(paHead, BorderLayout.NORTH);
		this.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(paCenter, BorderLayout.CENTER);
		jPanel2.add(paSelect, BorderLayout.NORTH);
		paSelect.add(jLabel1, null);
		paSelect.add(jTextField1, null);
		paCenter.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(table, null);
	}

	private void myInit() {
		initListener();
		initUI();
		initTable();
	}
	protected void initTable() {
	}

	protected void initListener() {
	}

	protected void initUI() {
		// The toolbar is placed only here, so an override that skips super leaves the header
		// empty.
		paHead.add(toolBar, BorderLayout.CENTER);
	}

	
	protected void myQuery() {
	}

	protected void myAdd() {
	}

	protected void myUpdate() {
	}

	protected void myDel() {
	}
}
