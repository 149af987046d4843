/*
 * Builds and drives a Swing login panel used both for first sign-in and for unlocking a locked
 * session, the mode being the flag given to the constructor. The static firstLogin and lock
 * helpers construct the panel, configure it and show it through showDialog at a fixed 370 by 320
 * size. The constructor runs jbInit to lay out widgets and wire listeners, then myInit to pick up
 * the current user and prefill fields from LoginStore. OK, or Enter in the password field, goes to
 * btOk_actionPerformed, which either compares credentials with the current user (unlock) or calls
 * the server login, reports errors, counts failures and saves the remember-me choice.
 */
package com.dortavo.login;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.main.MainPub;
import com.dortavo.pub.MyTextField;
import com.dortavo.pub.TAppServerCfg;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.TPub;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.swing.ResUtils;

import eb.client.LoginStore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDlg extends MyDialogPanel {

	/**
	 * Read from Login.iCurrentUser once in myInit, so it reflects that static at construction
	 * time; btOk refuses to proceed in either mode while it is null.
	 */
	protected ICurrentUser currentUser = null;// 当前用户

	private boolean allowMultiLogin = false;// 是否可以同时在多个终端登录

	/**
	 * Mode 0 calls the server login and exits the application on Exit; mode 1 checks against
	 * currentUser and ignores Exit. Any other value takes the login branch in btOk, and its Exit
	 * closes without exiting.
	 */
	private int flag = 0; // 0:一般登录 ，1:锁定解锁
	/**
	 * Counts failed server logins within this panel; reaching 3 triggers the exit routine.
	 */
	private int trytimes = 0;// 尝试登录次数
	XYLayout xYLayout1 = new XYLayout();
	JLabel jLabel1 = new JLabel();
	JTextField edUser = new MyTextField(TPub.useUpperUserid, TPub.useridLength, 12);
	
	JLabel jLabel2 = new JLabel();
	JButton btOk = new JButton();
	JButton btExit = new JButton();
	JPasswordField edPwd = new JPasswordField();
	JComboBox<String> cbLang = new JComboBox<String>();
	JLabel labLang = new JLabel();
	JLabel lbImage = new JLabel();

	JPanel paTitle = new JPanel();
	JPanel paBody = new JPanel();
	JPanel paCmd = new JPanel();
	XYLayout xYLayout2 = new XYLayout();

	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	private JCheckBox chkRemember = new JCheckBox("记住我");

	/**
	 * jbInit must run before myInit because myInit overwrites the OK text and the user and
	 * password fields that jbInit clears; an exception from either is only printed, leaving a
	 * partly built panel.
	 */
	public LoginDlg(int flag) {
		this.flag = flag;
		try {
			jbInit();
			myInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Protected so a subclass can supply a different user source; called once, from myInit.
	 */
	protected ICurrentUser getCurrentUser() {
		return Login.iCurrentUser;
	}

	private void myInit() {
		currentUser = getCurrentUser();
		Icon icon = ResUtils.getImageIcon("lock.gif");
		if (icon != null) {
			btOk.setIcon(icon);
		}
		icon = ResUtils.getImageIcon("exit.gif");
		if (icon != null) {
			btExit.setIcon(icon);
		}
		btOk.setText("登录");
		// Fields are prefilled only when the stored remember flag is set; a null or empty stored
		// value leaves its field blank.
		LoginStore store = LoginStore.getInstance();
		chkRemember.setSelected(store.isRemember());
		if (chkRemember.isSelected()) {
			String userid = store.getUserid();
			if (userid != null && !"".equals(userid)) {
				edUser.setText(userid);
			}
			String pwd = store.getPwd();
			if (pwd != null && !"".equals(pwd)) {
				edPwd.setText(pwd);
			}
		}

	}

	/**
	 * 设置是否允许多终端同时登录,默认是不允许的
	 * 
	 * @param allowMultiLogin
	 */
	public void setAllowMultiLogin(boolean allowMultiLogin) {
		this.allowMultiLogin = allowMultiLogin;
	}

	@Override
	protected Image getAppIcon() {
		return ResUtils.getImageWithUrl(MainPub.appIconUrl);
	}

	public static void firstLogin(Component parent) {
		firstLogin(parent, false, "登录");
	}

	public static void firstLogin(Component parent,String title) {
		firstLogin(parent, false,title);
	}
	
	/**
	 * Always builds in mode 0; the shorter overloads pass allowMultiLogin false, and the
	 * one-argument form also supplies the default title.
	 */
	public static void firstLogin(Component parent,boolean allowMultiLogin,String title) {
		LoginDlg ld = new LoginDlg(0);// 初始化
		ld.setAllowMultiLogin(allowMultiLogin);
		ld.showDialog(parent,title);		
	}
	/**
	 * With both credentials given, a silent login is tried first and the dialog shows only on a
	 * negative code, prefilled with those values; an exception is swallowed and leaves the code at
	 * -1, so the dialog appears. If either value is null, the plain dialog is shown instead.
	 */
	public static void firstLogin(Component parent,String title,String userid,String pwd) {
		if(userid==null||pwd==null){
			firstLogin(parent, title);
			return;
		}
		int errorCode=-1;
		try {
			errorCode = Login.login(userid, pwd);// 登录
		} catch (Exception e) {

		}
		if(errorCode<0){
			LoginDlg ld = new LoginDlg(0);// 初始化
			if(userid!=null){
				ld.edUser.setText(userid);
			}
			if(pwd!=null){
				ld.edPwd.setText(pwd);
			}
			ld.showDialog(parent,title);	
		}
	}

	/**
	 * Unlock mode hides remember-me, since this path never saves credentials.
	 */
	public static void lock(Component parent) {
		LoginDlg ld = new LoginDlg(1);
		ld.chkRemember.setVisible(false);
		ld.showDialog(parent,"解除锁定");
	}


	@Override
	public int showDialog(Component parent,String title) {
		return showDialog(parent,title,370,320,0);
	}

	private void jbInit() throws Exception {
		jLabel1.setToolTipText("");
		jLabel1.setText("密    码");
		jLabel2.setText(Login.res.getString("labUser"));
		btOk.setText(Login.res.getString("btOk_Text"));
		btOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btOk_actionPerformed(e);
			}
		});
		btExit.setText(Login.res.getString("btExit_Text"));
		btExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btExit_actionPerformed(e);
			}
		});
		edPwd.setToolTipText("");
		edPwd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				edPwd_actionPerformed(e);
			}
		});
		edUser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				edUser_actionPerformed(e);
			}
		});
		setFont(new Font("SansSerif", Font.PLAIN, 12));
		setLayout(borderLayout3);
		labLang.setToolTipText("");
		labLang.setText(Login.res.getString("labLang"));
		cbLang.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				cbLang_itemStateChanged(e);
			}
		});
		lbImage.setBorder(BorderFactory.createLineBorder(Color.black));
		lbImage.setText("");
		paBody.setLayout(xYLayout2);
		paTitle.setLayout(borderLayout1);
		paCmd.setAlignmentX((float) 0.5);
		paBody.setBorder(BorderFactory.createEtchedBorder());
		add(paTitle, BorderLayout.NORTH);
		add(paBody, BorderLayout.CENTER);
		add(paCmd, BorderLayout.SOUTH);

		paBody.add(edUser, new XYConstraints(129, 30, 146, -1));
		paBody.add(jLabel2, new XYConstraints(82, 33, -1, -1));
		paBody.add(jLabel1, new XYConstraints(82, 73, -1, -1));
		paBody.add(edPwd, new XYConstraints(130, 70, 146, -1));
		paBody.add(chkRemember, new XYConstraints(140, 110, -1, -1));
		paBody.add(cbLang, new XYConstraints(130, 9, 146, -1));
		paBody.add(labLang, new XYConstraints(88, 10, -1, -1));
		paTitle.add(lbImage, BorderLayout.CENTER);
		paCmd.add(btOk, null);
		paCmd.add(btExit, null);
		edPwd.setText("");
		// The three items map by index to Login.langIds in cbLang_itemStateChanged; selecting
		// index 1 fires the listener registered above and reloads Login.res. The combo and its
		// label are then hidden, so the language stays at index 1.
		cbLang.removeAllItems();
		cbLang.addItem(Login.res.getString("cbDeftLang"));
		cbLang.addItem(Login.res.getString("cbChi"));
		cbLang.addItem(Login.res.getString("cbBig5"));
		cbLang.setSelectedIndex(1);
		edUser.requestFocus();
		edUser.setText("");
		initLogo();
		cbLang.setVisible(false);
		labLang.setVisible(false);

	}

	private void initLogo() {
		ImageIcon logo = getLogo();
		// ImageIcon reports a negative height when the image failed to load, so the logo label is
		// hidden in that case as well as for null.
		if (logo != null && logo.getIconHeight() >= 0) {
			lbImage.setIcon(logo);
		} else {
			lbImage.setVisible(false);
		}
	}

	protected ImageIcon getLogo() {
		return ResUtils.getIcon("com/dortavo/swing/res/login.gif");
	}

	/**
	 * 确定
	 * 
	 * @param e
	 */
	private void btOk_actionPerformed(ActionEvent e) {
		String msg;

		if (currentUser == null) {
			JOptionPane.showMessageDialog(this, "用户不存在!");
			return;
		}
		if (edUser.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(this, "请输入登录用户名");
			edUser.requestFocus();
			return;
		}
		String userid = edUser.getText().trim();
		// The password is trimmed for the empty check and the server login, while unlock mode
		// hashes the untrimmed field text.
		String pwd = new String(edPwd.getPassword()).trim();
		if ("".equals(pwd)) {
			JOptionPane.showMessageDialog(this, "登录密码不能为空,请输入密码");
			edPwd.requestFocus();
			return;
		}
		// Unlock succeeds only when TPub.getSecurityPwd of the typed password equals the stored
		// user password and the user id matches exactly; a mismatch here does not count toward
		// trytimes.
		if (flag == 1) {
			if (currentUser != null	&& (!TPub.getSecurityPwd(
					new String(edPwd.getPassword())).equals(currentUser.getUserPwd())
					|| !userid.equals(currentUser.getUserId()))) {
				JOptionPane.showMessageDialog(this, Login.res
						.getString("Err_User_Invalid"), Login.res
						.getString("Err_Login"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			close();
		} else {
			msg = null;
			int errorCode = -1;
			try {
				if(allowMultiLogin){
					errorCode = Login.multiLogoin(userid,
							TPub.getSecurityPwd(pwd), this);// 登录(可以同一个用户
					// ,在多个终端同时登录)
					// 如果errorCode为负数说明登录失败
				}else{
					errorCode = Login.login(userid,
							TPub.getSecurityPwd(pwd), this);// 登录
					// 如果errorCode为负数说明登录失败
				}
			} catch (Exception ee) {
				ee.printStackTrace();
				msg = ee.getMessage();
			}
			// For example, a code equal to TErrorMsg.NET_TIMEOUT yields a message with the
			// configured server address and app name, and -1051 gets the disabled-user text; any
			// other negative code shows the raw code plus the exception message, which is null
			// when nothing was thrown.
			if (errorCode < 0) { // 登录失败
				String s = "";
				if (errorCode == TErrorMsg.USER_NOT_EXIST) {
					s += Login.res.getString("labUser") + userid
							+ Login.res.getString("Err_Or_Pwd");

				} else if (errorCode == TErrorMsg.NET_TIMEOUT
						|| errorCode == TErrorMsg.DB_TIMEOUT) {
					// 网络超时
					s += Login.res.getString("KEY10")
							+ TAppServerCfg.app.getAddr()
							+ TAppServerCfg.app.getAppName()
							+ Login.res.getString("KEY11");
				} else if (errorCode == -1051) {
					s += "\n登录用户已被停用!" + "\n请与管理员联系!";
				} else {
					s = "返回代码:" + errorCode + "\n错误信息:" + msg;

				}
				JOptionPane.showMessageDialog(this, Login.res
						.getString("KEY16")
						+ s, Login.res.getString("Err_Login_Fail"),
						JOptionPane.ERROR_MESSAGE);
				edPwd.requestFocus();
				edPwd.selectAll();
				// On the third failure trytimes becomes 3, the notice is shown and
				// btExit_actionPerformed runs, which in mode 0 closes the panel and exits the
				// application.
				trytimes++;
				if (trytimes == 3) {
					JOptionPane.showMessageDialog(this, "你密码输错已超过"
							+ trytimes + "次,系统将退出登录!");
					btExit_actionPerformed(null);
				}
				return;
			}
			int langIdx = cbLang.getSelectedIndex();
			if (langIdx < 0) {
				langIdx = 0;
			}
			// Storage errors are only printed so that a successful login still reaches ok().
			try {
				LoginStore store = LoginStore.getInstance();
				if (chkRemember.isSelected()) {
					store.remember(userid, pwd);
				} else {
					store.notRemember();
				}
				store.save();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			ok();
		}
    // Reached only after a successful unlock or login, resetting the failure count; the early
    // returns above leave it unchanged.
    trytimes=0;
	}

	/**
	 * In unlock mode Exit does nothing, so the lock cannot be dismissed this way; in mode 0
	 * MainPub.isLoginExit is set before MainPub.exit is called.
	 */
	private void btExit_actionPerformed(ActionEvent e) {
		if (flag == 1) {
			return;
		}
		close();
		if (flag == 0) {
			MainPub.isLoginExit = true;
			MainPub.exit();
		}

	}

	private void edPwd_actionPerformed(ActionEvent e) {
		// Enter in the password field submits exactly as the OK button does.
		btOk_actionPerformed(null);
	}

	private void edUser_actionPerformed(ActionEvent e) {
		// Enter in the user field only moves focus on, so a login needs Enter again in the
		// password field.
		edPwd.requestFocus();
	}

	private void cbLang_itemStateChanged(ItemEvent e) {
		int langIdx = cbLang.getSelectedIndex();
		if (langIdx < 0) {
			return;
		}
		// The bundle name is the base name followed by Login.langIds at the selected index, so
		// langIds needs at least as many entries as the combo has items.
		Login.res = ResourceBundle.getBundle("com.dortavo.login.ResUser"
				+ Login.langIds[langIdx]);
	}

	@Override
	public void initFocus() {
		// Focus goes to the first empty field, so a fully prefilled remembered login lands on the
		// OK button.
		if("".equals(edUser.getText())){
			edUser.requestFocus();
		} else if("".equals(String.valueOf(edPwd.getPassword()))){
			edPwd.requestFocus();
		} else {
			btOk.requestFocus();
		}
		
	}

}
