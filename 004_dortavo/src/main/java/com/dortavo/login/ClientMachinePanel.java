/*
 * Registers this client machine in TClientMachine and decides whether it may be used for login.
 * The three-argument checkClientMachine looks up the range in TNeedCheckMachine: a match hands off
 * to the two-argument check, and no match allows the machine. The two-argument check takes the
 * disk serial number, or the MAC address when that fails, and looks up the machine's state. It
 * returns true only for STATE_OK. An unknown machine gets this panel as a dialog, and submitting
 * it inserts a row with state 0, then closes and ends the process. Every lookup failure returns
 * false after showing a message.
 */
package com.dortavo.login;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.jni.JNIUtil;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.swing.MyDialogPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ClientMachinePanel extends MyDialogPanel {
	private String userid=null;
	private String serialNo=null;
	private int type=TYPE_ADD;
	private static final int TYPE_ADD=0;
	private static final int TYPE_UPDATE=1;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel paHead = new JPanel();
	JLabel labTitle = new JLabel();
	JPanel paData = new JPanel();
	JPanel paFoot = new JPanel();
	JButton btSubmit = new JButton();
	JButton btExit = new JButton();
	XYLayout xYLayout1 = new XYLayout();
	JLabel jLabel1 = new JLabel();
	JTextField edUserId = new JTextField();
	JLabel jLabel2 = new JLabel();
	JTextField edClientName = new JTextField();
	JLabel jLabel3 = new JLabel();
	JTextField edTel = new JTextField();
	JLabel labWarn = new JLabel();
	JLabel jLabel4 = new JLabel();
	JTextField edLinkMan = new JTextField();

	/**
	 * userid is only shown, in a read-only field. serialNo becomes machine_no in the inserted row.
	 * A layout error is only printed, so the panel may come up partly built.
	 */
	public ClientMachinePanel(String userid,String serialNo) {
		this.userid=userid;
		this.serialNo=serialNo;
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		labTitle.setText("登记客户机器信息");
		paHead.setBorder(BorderFactory.createEtchedBorder());
		btSubmit.setText("确定");
		btExit.setText("退出");
		paFoot.setBorder(BorderFactory.createEtchedBorder());
		paData.setLayout(xYLayout1);
		jLabel1.setText("登录用户:");
		jLabel2.setText("客户名称:");
		jLabel3.setText("联系电话:");
		labWarn.setForeground(Color.red);
		labWarn.setText("请登记本机器信息,管理员授权之后本机器才能使用");
		edClientName.setText("");
		edTel.setText("");
		edUserId.setText("");
		jLabel4.setText("联系人:");
		this.add(paHead, BorderLayout.NORTH);
		paHead.add(labTitle, null);
		this.add(paData, BorderLayout.CENTER);
		this.add(paFoot, BorderLayout.SOUTH);
		paFoot.add(btSubmit, null);
		paFoot.add(btExit, null);
		paData.add(jLabel1, new XYConstraints(20, 13, -1, -1));
		paData.add(edUserId, new XYConstraints(82,11, 97, -1));
		paData.add(edClientName, new XYConstraints(81, 88, 309, -1));
		paData.add(jLabel2, new XYConstraints(20, 90, -1, -1));
		paData.add(labWarn, new XYConstraints(76, 127, -1, -1));
		paData.add(edTel, new XYConstraints(254, 50, 136, -1));
		paData.add(jLabel3, new XYConstraints(192,52, -1, -1));
		paData.add(jLabel4, new XYConstraints(31, 52, -1, -1));
		paData.add(edLinkMan, new XYConstraints(82, 50, 97, -1));
		edUserId.setEditable(false);
		// A null user id shows as an empty field rather than the text "null".
		edUserId.setText(userid==null?"":userid);
		btSubmit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btSubmit_actionPerformed(e);
			}
		});
		btExit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btExit_actionPerformed(e);
			}
		});
		// Enter moves focus from contact person to phone to client name, the same order check()
		// validates in.
		edLinkMan.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					edTel.requestFocus();
					edTel.selectAll();
				}
			}
		});
		edTel.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					edClientName.requestFocus();
					edClientName.selectAll();
				}
			}
		});
		edClientName.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter in the last field submits directly; the handler ignores the null
					// event.
					btSubmit_actionPerformed(null);
				}
			}
		});
	}
	public void setUpdateStyle(){
		type=TYPE_UPDATE;
	}
	public void setAddStyle(){
		type=TYPE_ADD;
	}
	/**
	 * Stops at the first field that is blank after trimming and names it in a message. For
	 * example, a contact person of "  " fails before phone or client name is looked at.
	 */
	private boolean check(){
		String s=this.edLinkMan.getText().trim();
		if("".equals(s)){
			JOptionPane.showMessageDialog(this, "联系人不能为空");
			return false;
		}
		s=this.edTel.getText().trim();
		if("".equals(s)){
			JOptionPane.showMessageDialog(this, "联系电话不能为空");
			return false;
		}
		
		s=this.edClientName.getText().trim();
		if("".equals(s)){
			JOptionPane.showMessageDialog(this, "客户名称不能为空");
			return false;
		}
		
		return true;
	}
	void btSubmit_actionPerformed(ActionEvent e) {
		if(!check())
			return;
		// Values are inserted as typed, untrimmed, and apptime is the client's own clock. Any
		// state other than 1 is treated as not yet usable by checkClientMachine.
		String sql="insert into TClientMachine(machine_no, userid, clientname, tel, linkman, state, apptime) values (?, ?, ?, ?, ?, ?, ?)";
		// 新登记的机器状态为0(申请中)
		TSQLParamData[] spds = {TLDA.genSQLParamItem("machine_no",Types.VARCHAR,serialNo),
				TLDA.genSQLParamItem("userid",Types.VARCHAR,userid),
				TLDA.genSQLParamItem("clientname",Types.VARCHAR,edClientName.getText()),
				TLDA.genSQLParamItem("tel",Types.VARCHAR,edTel.getText()),
				TLDA.genSQLParamItem("linkman",Types.VARCHAR,edLinkMan.getText()),
				TLDA.genSQLParamItem("state",Types.SMALLINT,new Short((short)0)),
				TLDA.genSQLParamItem("apptime",Types.TIMESTAMP,new Timestamp(System.currentTimeMillis()))
		};

		TSQLParam sp = new TSQLParam(spds);
		int r=-1;
		try {
			r = BaseDAO.execUpdate(sql, sp == null ? null : sp.getSQLParamData());
			// Only exactly one inserted row counts as success. Any other count leaves the dialog
			// open without a message.
			if(r==1){
				String machineNo="机器序列号为: "+serialNo+"\n";
				JOptionPane.showMessageDialog(this,machineNo+"机器信息登记成功!\n请与管理员联系或等待管理员批准!");
				// A successful registration ends the whole application through the exit handler,
				// so login cannot go on until an administrator approves the machine.
				btExit_actionPerformed(null);
			}
		}
		catch (Exception ee) {
			JOptionPane.showMessageDialog(this,"登录机器信息出错!\n"+ee.getMessage());
			return;
		}
	}
	/**
	 * Both the Exit button and a successful submit land here and terminate the JVM with status 2
	 * after closing the dialog.
	 */
	void btExit_actionPerformed(ActionEvent e) {
		this.close();
		System.exit(2);
	}
	/**
	 * The range decides whether machine checking applies at all. Ranges not listed in
	 * TNeedCheckMachine skip the machine lookup and return true.
	 */
	public static boolean checkClientMachine(Component owner,String userId,String range){
		String sql = "select range from TNeedCheckMachine where range=?";
		TSQLParamData spd = TLDA.genSQLParamItem("range", Types.VARCHAR,
				range);
		TSQLParam sp = new TSQLParam(new TSQLParamData[] { spd });
		TResultSet rs = null;

		try {
			rs = BaseDAO.execQuery(sql, sp == null ? null : sp
					.getSQLParamData());

			// A null result set is treated as refusal, not as an unchecked range.
			if (rs == null) {
				return false;
			}
			if (rs.next()) {
				return checkClientMachine(owner,userId);
			}
			else{
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(owner, "取站点范围失败\n"+e.getMessage());
			return false;
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		}
		
	}
	/**
	 * 检查本机器是否已登记并获准使用,未登记时弹出登记对话框
	 * @param owner
	 * @param userId
	 * @return 本机器可以使用时返回true
	 */
	public static boolean checkClientMachine(Component owner,String userId){
		String serialNo=null;
		try {
			serialNo=JNIUtil.getDiskSerialNo();
			// An empty serial number is turned into an exception so that it takes the same
			// MAC-address fallback as a failed lookup.
			if(serialNo==null || "".equals(serialNo))throw new Exception("标识串为空");
		} catch (Exception e) {
			// 取不到硬盘序列号时改用网卡地址
			try {
				// This is true on every path into this catch, because the throw above only happens
				// while serialNo is null or empty.
				if(serialNo==null || "".equals(serialNo)){
					serialNo=JNIUtil.getMacAddr();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			if(serialNo==null || "".equals(serialNo)){
				// The message shows the error from the disk lookup, not the MAC lookup error,
				// which is only printed.
				JOptionPane.showMessageDialog(owner,"取机器标识串出错,请与系统管理员联系!\n错误信息:\n"+e.getMessage(),"错误",JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		// The trimmed value is both the query key and the machine_no the registration panel
		// inserts, so lookups and inserts use the same form.
		serialNo=serialNo.trim();
		String sql="select state, note from TClientMachine where machine_no=?";
		TSQLParamData spd=TLDA.genSQLParamItem("machine_no", Types.VARCHAR, serialNo);
		TSQLParam sp=new TSQLParam(new TSQLParamData[]{spd});
		
		TResultSet rs = null;

		try {
			rs = BaseDAO.execQuery(sql, sp == null ? null : sp
					.getSQLParamData());

			if (rs == null) {
				return false;
			}
			if (rs.next()) {
				short state=rs.getShort("state");
				String note=rs.getString("note");
				// A null note adds nothing, and a present note is appended after a reason label.
				note=note==null?"":"\n理由:"+note.trim();
				String machineNo="机器序列号为: "+serialNo+"\n";
				// Apply, forbidden and stopped states each explain themselves and return false.
				// Only STATE_OK returns true, and any other value is reported as unknown.
				if(state==ClientMachine.STATE_APPLY){
					JOptionPane.showMessageDialog(owner, machineNo+"本机器正在申请使用,\n请联系或等待管理员批准!");
					return false;
				}
				else if(state==ClientMachine.STATE_FORBID){
					JOptionPane.showMessageDialog(owner, machineNo+"本机器已被禁用,不能登录,\n请联系管理员!"+note);
					return false;
				}
				else if(state==ClientMachine.STATE_STOP){
					JOptionPane.showMessageDialog(owner, machineNo+"本机器被停用,请与管理员联系!"+note);
					return false;
				}
				else if(state==ClientMachine.STATE_OK){
					return true;
				}
				else{
					JOptionPane.showMessageDialog(owner, machineNo+"未知机器状态:"+state+"!\n请与管理员联系");
					return false;
				}
			}
			else{
				// There is no row for this machine, so the registration dialog opens at 410×300.
				// The method returns false whatever happens in it, and a successful submit exits
				// the process anyway.
				ClientMachinePanel cmp = new ClientMachinePanel(userId,serialNo);
				cmp.setAddStyle();
				cmp.showDialog(owner, "登记机器信息", 410, 300);
				return false;
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(owner, "检查机器失败\n"+e.getMessage());
			return false;
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		}
	}
}
