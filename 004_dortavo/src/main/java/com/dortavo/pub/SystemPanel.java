/*
 * Builds a parameter-settings panel with a title header, a center row of server address field and
 * buttons, and an empty footer. The open-log and close-log buttons each read the address, append
 * /initServerParamServlet, and hand the resulting URL string to ServerInit to switch server
 * debugging on or off. Each reports the outcome in a message dialog. The constructor passes the
 * owning frame to MyCloseWindow before any component is built.
 */
package com.dortavo.pub;

import com.dortavo.main.MyCloseWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * 系统设置面板
 *
 */
public class SystemPanel extends MyCloseWindow {

	private JButton btCloseLog;
	private JButton btGet;
	private JButton btOpenLog;
	private JTextField edAddr;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel paCenter;
	private JPanel paFoot;
	private JPanel paHead;

	public SystemPanel(IMyClosePanel mainFrame) {
		super(mainFrame);
		initComponents();

	}

	/**
	 * Creates every component first, then lays them out. The center panel flows left to right, so
	 * the label, field and buttons appear in the order they are added.
	 */
	private void initComponents() {
		paCenter = new JPanel();
		jLabel2 = new JLabel();
		edAddr = new JTextField();
		btOpenLog = new JButton();
		btCloseLog = new JButton();
		btGet = new JButton();
		paHead = new JPanel();
		jLabel1 = new JLabel();
		paFoot = new JPanel();

		setLayout(new BorderLayout());

		paCenter.setLayout(new FlowLayout(FlowLayout.LEFT));

		paCenter.setBorder(BorderFactory.createEtchedBorder());
		paCenter.addAncestorListener(new AncestorListener() {
			public void ancestorMoved(AncestorEvent evt) {
			}

			public void ancestorAdded(AncestorEvent evt) {
				paCenterAncestorAdded(evt);
			}

			public void ancestorRemoved(AncestorEvent evt) {
			}
		});

		jLabel2.setText("服务器地址");
		paCenter.add(jLabel2);

		// Only the preferred size is fixed, and FlowLayout honors it, so the field stays 160 by 20
		// pixels at any panel width.
		edAddr.setPreferredSize(new Dimension(160, 20));
		paCenter.add(edAddr);

		btOpenLog.setText("打开日志");
		btOpenLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btOpenLogActionPerformed(evt);
			}
		});

		paCenter.add(btOpenLog);

		btCloseLog.setText("关闭日志");
		btCloseLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btCloseLogActionPerformed(evt);
			}
		});

		paCenter.add(btCloseLog);

		btGet.setText("获取状态");
		paCenter.add(btGet);

		add(paCenter, BorderLayout.CENTER);

		paHead.setBorder(BorderFactory.createEtchedBorder());
		jLabel1.setText("参数设置");
		paHead.add(jLabel1);

		add(paHead, BorderLayout.NORTH);

		add(paFoot, BorderLayout.SOUTH);

	}

	private void btCloseLogActionPerformed(ActionEvent evt) {
		if("".equals(edAddr.getText())){
			JOptionPane.showMessageDialog(this, "请输入正确的地址");
			return;
		}
		URL url=null;
		try {
			url = new URL(edAddr.getText()+"/initServerParamServlet");
			ServerInit.setDebugOff(url.toString());
			JOptionPane.showMessageDialog(this, "操作成功");
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
		
	}

	private void paCenterAncestorAdded(AncestorEvent evt) {


	}

	/**
	 * Mirrors the close-log handler but calls setDebugOn. Any exception from URL parsing or from
	 * ServerInit is caught, and its message is displayed instead of the success dialog.
	 */
	private void btOpenLogActionPerformed(ActionEvent evt) {

		if("".equals(edAddr.getText())){
			JOptionPane.showMessageDialog(this, "请输入正确的地址");
			return;
		}
		URL url=null;
		try {
			url = new URL(edAddr.getText()+"/initServerParamServlet");
			ServerInit.setDebugOn(url.toString());
			JOptionPane.showMessageDialog(this, "操作成功");
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
	}
}
