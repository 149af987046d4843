/*
 * Dialog form for the message client's settings: refresh interval in minutes, how many read
 * messages to keep, whether new messages pop up, whether they play a sound and whether only the
 * last month is fetched. The caller fills the fields through the setters, shows the dialog and
 * reads the values back through the getters; the panel itself stores nothing. Submit calls the
 * inherited ok and Cancel calls the inherited close.
 */
package com.dortavo.newmsg;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.pub.MyTextField;
import com.dortavo.swing.MyDialogPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MessageSetupPanel extends MyDialogPanel {
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel paHead = new JPanel();
	private JPanel paCenter = new JPanel();
	private JPanel paFoot = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel1 = new JLabel();
	private JTextField edInterval = new MyTextField(true,4,4);
	private JCheckBox chkPopup = new JCheckBox();
	private JLabel jLabel2 = new JLabel();
	private JTextField edMaxNum = new MyTextField(true,4,4);
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	private JLabel jLabel5 = new JLabel();
	private JButton btSubmit = new JButton();
	private JButton btCancel = new JButton();
	private JCheckBox chkSound = new JCheckBox();
	private JLabel jLabel6 = new JLabel();
	private JCheckBox chkOneMonth = new JCheckBox();
	private JLabel jLabel7 = new JLabel();
	public MessageSetupPanel() {
		try {
			jbInit();
			myInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Builds the three bordered areas: a header caption, the settings grid laid out at fixed XY
	 * positions, and a footer holding the two buttons. The popup and one-month boxes start checked
	 * and the sound box starts unchecked until a setter changes them.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		paCenter.setLayout(xYLayout1);
		jLabel1.setText("自动刷新时间");
		jLabel2.setText("最多存储已读短信条数");
		jLabel3.setText("分钟");
		jLabel4.setText("收到新消息时自动弹出窗口");
		jLabel5.setForeground(Color.blue);
		jLabel5.setText("参数设置");
		btSubmit.setText("确定");
		btCancel.setText("取消");
		paHead.setBorder(BorderFactory.createEtchedBorder());
		paFoot.setBorder(BorderFactory.createEtchedBorder());
		paCenter.setBorder(BorderFactory.createEtchedBorder());
		this.jLabel6.setText("新信息声音提示");
		this.jLabel7.setText("只获取近一个月");
		this.add(paCenter, BorderLayout.CENTER);
		this.add(paHead, BorderLayout.NORTH);
		paHead.add(jLabel5);
		this.add(paFoot, BorderLayout.SOUTH);
		paFoot.add(btSubmit);
		paFoot.add(btCancel);
		this.chkPopup.setSelected(true);
		this.chkOneMonth.setSelected(true);
		paCenter.add(jLabel1, new XYConstraints(94, 27, -1, -1));
		paCenter.add(jLabel2, new XYConstraints(46, 67, -1, -1));
		paCenter.add(jLabel4, new XYConstraints(22, 107, -1, -1));
		paCenter.add(jLabel6, new XYConstraints(82, 144, -1, -1));
		paCenter.add(jLabel7, new XYConstraints(82, 178, -1, -1));
		paCenter.add(chkPopup, new XYConstraints(175, 104, -1, -1));
		paCenter.add(chkSound, new XYConstraints(175, 141, -1, -1));
		paCenter.add(chkOneMonth, new XYConstraints(175, 178, -1, -1));
		paCenter.add(jLabel3, new XYConstraints(249, 27, -1, -1));
		paCenter.add(edInterval, new XYConstraints(178, 24, 69, -1));
		paCenter.add(edMaxNum, new XYConstraints(178, 64, 69, -1));
	}
	/**
	 * Attaches the button handlers; it must run after jbInit has created the buttons, as the
	 * constructor does.
	 */
	private void myInit(){
		this.btSubmit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				ok();
			}
		});
		this.btCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				close();
			}
		});
	}
	public void setInterval(int interval){
		this.edInterval.setText(String.valueOf(interval));
	}
	/**
	 * Parses the field text directly, so empty or non-numeric text throws NumberFormatException to
	 * the caller.
	 */
	public int getInterval(){
		return Integer.parseInt(this.edInterval.getText());
	}
	public void setMaxNum(int num){
		this.edMaxNum.setText(String.valueOf(num));
	}
	/**
	 * Same parsing as getInterval: text that is not a valid integer throws NumberFormatException.
	 */
	public int getMaxNum(){
		return Integer.parseInt(this.edMaxNum.getText());
	}
	public boolean isPopupMessage(){
		return this.chkPopup.isSelected();
	}
	public void setPopupMessage(boolean popup){
		this.chkPopup.setSelected(popup);
	}

	/**
	 * 设置新信息是否需声音提示
	 */
	public void setSoundPrompt(boolean isPrompt){
		this.chkSound.setSelected(isPrompt);
	}

	/**
	 * 新信息是否需声音提示
	 */
	public boolean isSoundPrompt(){
		return this.chkSound.isSelected();
	}
	public boolean isOneMonth(){
		return this.chkOneMonth.isSelected();
	}
	public void setOneMonth(boolean isOneMonth){
		this.chkOneMonth.setSelected(isOneMonth);
	}
}
