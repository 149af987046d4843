/*
 * Provides a Swing panel for adding one user, editing one user, or batch-editing several users.
 * The constructor used fixes the mode: a dialog means add, a single User means edit, and a Vector
 * of users means batch. Each constructor lays out the fields in jbInit, then fills and locks them
 * in initUI and wires the buttons and focus order in initListener. The commit button validates
 * with checkForm, then either builds one parameterised UPDATE per selected user and runs them as
 * one batch, or builds a User from the fields and inserts or updates it through UserDAO. Static
 * certpath and userzno settings, loaded once by initParam, are shared by all instances.
 */
package com.dortavo.user;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.FileNetTransfer;
import com.dortavo.pub.MyTextField;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.right.ModFuncUtil;
import com.dortavo.swing.DateComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 基本的用户编辑面板
 * @warning 此面板对cbStatus,btCert,cbLang都认为存在
 */
public class UserPanel extends JPanel {
	/**
	 * Operation and module context passed to ModFuncUtil.checkModFunc before updates and
	 * certificate generation; only the edit and batch constructors set them.
	 */
	private String opr;
	private String mod;
	User user = null;
	Dept dept = null;
	public String userid = null;
	/**
	 * Users targeted by batch edit; it starts empty, so the other modes see size zero.
	 */
	private Vector vUser = new Vector();
	IUserEditDefine define = null;
	/**
	 * Listeners told of a successful add; created lazily by addChangeListener and nulled by
	 * removeChangeListener.
	 */
	private Collection vChange;
	/**
	 * Base directory for certificate files; initParam may replace it from the AppServer bundle.
	 */
	private static String certpath = "c:\\cert";
	/**
	 * Zone code copied into every User built by getUser; it falls back to "000" when the bundle or
	 * its userzno key is missing.
	 */
	private static String zno = "000";
	/**
	 * Guards initParam so the bundle is read and the directory created at most once per class
	 * load, even when reading failed.
	 */
	private static boolean isInit = false;
	JButton btCommit = new JButton();
	Dialog dialog = null;
	JButton btExit = new JButton();
	TitledBorder titledBorder1;
	JPanel paCenter = new JPanel();
	XYLayout xYLayout2 = new XYLayout();
	JLabel labPw = new JLabel();
	JLabel labUserDsc = new JLabel();
	JLabel labUserId = new JLabel();
	JLabel jLabel6 = new JLabel();
	JPasswordField edPW2 = new JPasswordField();
	JLabel labPw2 = new JLabel();
	JTextField edName = new JTextField();
	JComboBox cbStatus = new JComboBox();
	JLabel labDeptId = new JLabel();
	UserTreeComboBox cbDept = UserTreeComboBox.getDetpTreeComboBox();
	JPasswordField edPW1 = new JPasswordField();
	JTextField edUserId = new MyTextField(TPub.useUpperUserid,
			TPub.useridLength, 12);
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel paFoot = new JPanel();
	JLabel jLabel1 = new JLabel();
	JComboBox cbLang = new JComboBox();
	TitledBorder titledBorder2;
	JButton btCert = new JButton();
	JLabel jLabel2 = new JLabel();
	JComboBox cbType = new JComboBox();
	private JLabel jLabel3 = new JLabel();
	private JTextField edSfz = new JTextField();
	private JLabel jLabel4 = new JLabel();
	private TitledBorder titledBorder3 = new TitledBorder("");
	private JLabel jLabel5 = new JLabel();
	private JLabel jLabel7 = new JLabel();
	private JLabel jLabel8 = new JLabel();
	private JLabel jLabel9 = new JLabel();
	private JLabel jLabel10 = new JLabel();
	private JLabel jLabel11 = new JLabel();
	private JLabel jLabel12 = new JLabel();
	private JLabel jLabel13 = new JLabel();
	private JLabel jLabel14 = new JLabel();
	private JTextField edPosition = new JTextField();
	private JTextField edMobile = new JTextField();
	private JTextField edTel = new JTextField();
	private JTextField edAddr = new JTextField();
	private JTextField edZip = new JTextField();
	private JTextField edEname = new JTextField();
	private JTextField edEmail = new JTextField();
	private JTextField edNote = new JTextField();
	private DateComboBox cbEmpDate = new DateComboBox();
	private DateComboBox cbDispDate = new DateComboBox();
	private JLabel labAccount = new JLabel();
	private JTextField edAccount = new JTextField();

	/**
	 * Add mode: dialog is non-null and user stays null, so commit inserts and closes the dialog; a
	 * given dept preselects the department.
	 */
	public UserPanel(Dialog dialog, Dept dept, IUserEditDefine define) {
		this.dept = dept;
		this.dialog = dialog;
		this.define = define;
		// Setup failures in jbInit or myInit are only printed, leaving a partly built panel.
		try {
			jbInit();
			myInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Edit mode: dialog stays null and user is non-null, so initUI loads the user's values and
	 * commit updates.
	 */
	public UserPanel(User user, IUserEditDefine define, String mod, String opr) {
		this.user = user;
		this.define = define;
		this.mod = mod;
		this.opr = opr;
		try {
			jbInit();
			myInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Batch mode: dialog and user both stay null, so initUI locks the per-user fields and commit
	 * updates every user in vUser with only the filled-in columns.
	 */
	public UserPanel(Vector vUser, IUserEditDefine define, String mod,
			String opr) {
		this.vUser = vUser;
		this.define = define;
		this.mod = mod;
		this.opr = opr;
		try {
			jbInit();
			myInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered listeners are notified only after a successful add in myAdd.
	 */
	public void addChangeListener(ChangeListener l) {
		if (vChange == null)
			vChange = new ArrayList();
		vChange.add(l);
	}

	/**
	 * Drops every registered listener at once, not a single one.
	 */
	public void removeChangeListener() {
		if (vChange != null) {
			vChange.clear();
			vChange = null;
		}
	}

	/**
	 * Reads certpath and userzno from the AppServer bundle on first call and makes sure the
	 * certificate directory exists. A missing bundle keeps the current certpath and sets zno to
	 * "000". A missing certpath key throws inside getString and is only logged, so the default
	 * stays.
	 */
	public static void initParam() {
		if (isInit)
			return;
		String defaultpath = "c:\\cert";
		String resourceFileName = "AppServer";
		ResourceBundle res = null;
		try {
			res = PropertyResourceBundle.getBundle(resourceFileName);
		} catch (Exception e) {
			e.printStackTrace();
			zno = "000";
			isInit = true;
			return;
		}
		try {
			certpath = res.getString("certpath");
			if (certpath == null)
				certpath = defaultpath;
		} catch (Exception e) {
			System.out.println(resourceFileName + "不存在，采用缺省参数. "
					+ e.toString());
		}
		try {
			zno = res.getString("userzno");
		} catch (Exception e) {
			zno = "000";
		}
		// mkdir creates only the final directory level; any failure here is ignored and isInit is
		// still set.
		try {
			File f = new File(certpath);
			if (!f.exists())
				f.mkdir();
		} catch (Exception e) {
		}
		isInit = true;
	}

	/**
	 * Builds the fixed layout: buttons in the bottom panel, and labels and fields placed by
	 * absolute XY coordinates in paCenter. cbType is not placed here; initUI adds whichever combo
	 * the define supplies at (258, 84).
	 */
	private void jbInit() throws Exception {
		titledBorder3 = new TitledBorder("用户基本资料");
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(147, 147, 138)), "用户基本资料");
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(165, 163, 151)), "用户其他资料");
		this.setLayout(borderLayout2);
		btCommit.setText("增加");
		btExit.setText("退出");
		paCenter.setLayout(xYLayout2);
		labPw.setText("密码");
		labUserDsc.setText("用户名称");
		labUserId.setText("用户ID");
		jLabel6.setText("状态");
		edPW2.setText("");
		labPw2.setText("密码确认");
		edName.setText("");
		labDeptId.setText("所属部门");
		edPW1.setText("");
		edUserId.setPreferredSize(new Dimension(11, 21));
		edUserId.setText("");
		paCenter.setBorder(titledBorder3);
		paCenter.setDebugGraphicsOptions(0);
		paCenter.setPreferredSize(new Dimension(670, 100));
		this.setBorder(null);
		jLabel1.setText("使用语言");
		paFoot.setBorder(BorderFactory.createEtchedBorder());
		btCert.setText("生成证书");
		jLabel2.setText("用户类型");
		jLabel3.setText("身份证");
		jLabel4.setText("职务");
		jLabel5.setText("手机");
		jLabel7.setText("电话");
		jLabel8.setText("地址");
		jLabel9.setText("邮编");
		jLabel10.setText("英文名");
		jLabel11.setText("EMAIL");
		jLabel12.setText("雇佣日期");
		jLabel13.setText("解雇日期");
		jLabel14.setText("备注");

		this.add(paFoot, BorderLayout.SOUTH);
		paFoot.add(btCommit, null);
		paFoot.add(btCert, null);
		paFoot.add(btExit, null);
		paCenter.add(labUserId, new XYConstraints(26, 1, -1, -1));
		this.add(paCenter, BorderLayout.CENTER);
		paCenter.add(jLabel14, new XYConstraints(38, 299, -1, -1));
		paCenter.add(labPw, new XYConstraints(38, 44, -1, -1));
		paCenter.add(labDeptId, new XYConstraints(14, 86, -1, -1));
		paCenter.add(jLabel4, new XYConstraints(38, 129, -1, -1));
		paCenter.add(jLabel8, new XYConstraints(38, 171, -1, -1));
		paCenter.add(jLabel10, new XYConstraints(26, 214, -1, -1));
		paCenter.add(jLabel12, new XYConstraints(14, 256, -1, -1));
		paCenter.add(edUserId, new XYConstraints(73, -2, 112, -1));
		paCenter.add(labUserDsc, new XYConstraints(198, 1, -1, -1));
		paCenter.add(edName, new XYConstraints(258, -2, 112, 21));
		paCenter.add(labPw2, new XYConstraints(198, 44, -1, -1));
		paCenter.add(jLabel1, new XYConstraints(376, 44, -1, -1));
		paCenter.add(jLabel2, new XYConstraints(198, 86, -1, -1));
		paCenter.add(jLabel6, new XYConstraints(400, 86, -1, -1));
		paCenter.add(jLabel5, new XYConstraints(222, 129, -1, -1));
		paCenter.add(jLabel7, new XYConstraints(400, 129, -1, -1));
		paCenter.add(jLabel9, new XYConstraints(400, 171, -1, -1));
		paCenter.add(jLabel11, new XYConstraints(216, 214, -1, -1));
		paCenter.add(jLabel13, new XYConstraints(198, 256, -1, -1));
		paCenter.add(edPW1, new XYConstraints(73, 41, 112, 21));
		paCenter.add(cbDept, new XYConstraints(73, 83, 112, 21));
		paCenter.add(edPosition, new XYConstraints(73, 126, 112, -1));
		paCenter.add(edEname, new XYConstraints(73, 211, 112, -1));
		paCenter.add(cbEmpDate, new XYConstraints(73, 252, 112, -1));
		paCenter.add(edPW2, new XYConstraints(258, 41, 112, 21));
		paCenter.add(edMobile, new XYConstraints(258, 126, 112, -1));
		paCenter.add(edEmail, new XYConstraints(258, 211, 112, -1));
		paCenter.add(cbDispDate, new XYConstraints(258, 252, 112, -1));
		paCenter.add(cbLang, new XYConstraints(433, 41, 112, 21));
		paCenter.add(cbStatus, new XYConstraints(433, 83, 112, 21));
		paCenter.add(edTel, new XYConstraints(433, 126, 112, -1));
		paCenter.add(edZip, new XYConstraints(433, 168, 112, -1));
		paCenter.add(edAddr, new XYConstraints(73, 168, 297, -1));
		paCenter.add(edNote, new XYConstraints(73, 296, 472, -1));
		paCenter.add(jLabel3, new XYConstraints(388, 214, -1, -1));
		paCenter.add(edSfz, new XYConstraints(433, 211, 112, -1));
		labAccount.setText("别名ID");
		edAccount.setToolTipText("web端别名ID登录用,默认同用户ID");
		paCenter.add(labAccount, new XYConstraints(388, 1, -1, -1));
		paCenter.add(edAccount, new XYConstraints(433, -2, 112, -1));
	}

	/**
	 * initUI must run before initListener, because initUI swaps in the cbType combo that the focus
	 * order list then references.
	 */
	private void myInit() {
		initUI();
		initListener();

	}

	/**
	 * Sets the mode-specific state. Status index 0 is 正常 and 1 is 失效, matching User.userStatus and
	 * the index read back by getUser.
	 */
	public void initUI() {
		cbStatus.addItem("正常");
		cbStatus.addItem("失效");
		if (define != null) {
			// Replaces the field's combo with the define's; without a define, the default
			// definition supplies the user type choices.
			cbType = define.getUserTypeComboBox();
		} else {
			cbType = new DefaultUserEditDefine().getUserTypeComboBox();
		}
		// CHI is the only language item, and as the first item added it is selected, so batch
		// updates always include lang.
		cbLang.addItem("CHI");
		paCenter.add(cbType, new XYConstraints(258, 84, 112, 21));
		if (dept != null) {
			cbDept.setValue(DeptCache.cache.get(dept.getDeptId()));
		}
		// No dialog means edit or batch mode: the exit button is hidden and the commit button
		// reads 修改.
		if (dialog == null) {
			btExit.setVisible(false);
			btCommit.setText("修改");
			btCert.setVisible(true);
			if (user != null) {
				edUserId.setText(user.userid);
				// The user ID is the key for the update, so it cannot be changed in edit mode.
				edUserId.setEditable(false);
				edAccount.setText(user.account);
				edPW1.setText(user.getUserPwd());
				edPW2.setText(user.getUserPwd());
				edName.setText(user.getUserName());
				cbStatus.setSelectedIndex(user.userStatus);
				// Selection matches only an item equal to a Short built from userType, so the type
				// combo items are expected to be Shorts.
				cbType.setSelectedItem(new Short(String
						.valueOf(user.userType)));
				cbDept.setValue(DeptCache.cache.get(user.userDno));
				edSfz.setText(user.sfz);
				edPosition.setText(user.position);
				edMobile.setText(user.mobile);
				edTel.setText(user.tel);
				edZip.setText(user.zip);
				edAddr.setText(user.addr);
				edEname.setText(user.ename);
				edEmail.setText(user.email);
				cbEmpDate.setDate(user.empdate);
				cbDispDate.setDate(user.disdate);
				edNote.setText(user.note);
				edUserId.setToolTipText(user.userid);
			} else {
				// Batch mode: identity fields are locked. A blank item is added and selected in
				// the type and status combos, so leaving them blank skips those columns in the
				// batch update.
				edUserId.setEditable(false);
				edAccount.setEditable(false);
				edName.setEditable(false);
				cbDept.setValue(null);
				cbDept.setEnabled(false);
				btCert.setVisible(false);
				edPosition.setEditable(false);
				edMobile.setEditable(false);
				edTel.setEditable(false);
				edZip.setEditable(false);
				edAddr.setEditable(false);
				edEname.setEditable(false);
				edEmail.setEditable(false);
				cbEmpDate.setEnabled(false);
				cbDispDate.setEnabled(false);
				cbType.addItem(" ");
				cbType.setSelectedItem(" ");
				cbStatus.addItem(" ");
				cbStatus.setSelectedItem(" ");
			}
		} else {
			btCert.setVisible(false);
		}

	}

	public void initListener() {
		btCommit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btCommit_actionPerformed(e);
			}
		});
		btExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btExit_actionPerformed(e);
			}
		});
		btCert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btCert_actionPerformed(e);
			}
		});
		// Sets the keyboard traversal order, using cbType after initUI replaced it and the editors
		// of the department and date combos.
		TSwingUtil.initFocus(new Component[] { edUserId, edName, edAccount,
				edPW1, edPW2, cbLang, cbDept.getEditor(), cbType, cbStatus,
				edPosition, edMobile, edTel, edAddr, edZip, edEname, edEmail,
				edSfz, cbEmpDate.getEditor(), cbDispDate.getEditor(), edNote,
				btCommit });
	}

	/**
	 * Validates input before commit. In batch mode the two passwords are compared only when either
	 * is non-blank. Otherwise the user ID, alias ID and password must be non-blank and the
	 * department value must be an eb.user.Dept. The passwords must also match after trimming, so
	 * "abc " and "abc" pass, though getUser stores the untrimmed first one.
	 */
	private boolean checkForm() {
		if (user == null && dialog == null) {
			if (!"".equals(String.valueOf(edPW1.getPassword()).trim())
					|| !"".equals(String.valueOf(edPW2.getPassword()).trim())) {
				if (!String.valueOf(edPW1.getPassword()).trim().equals(
						String.valueOf(edPW2.getPassword()).trim())) {
					JOptionPane.showMessageDialog(this, "密码不匹配");
					edPW2.requestFocus();
					edPW2.selectAll();
					return false;
				}
			}
		} else {
			if ("".equals(edUserId.getText().trim())) {
				JOptionPane.showMessageDialog(this, "用户ID不能为空!");
				edUserId.requestFocus();
				return false;
			}
			if("".equals(edAccount.getText().trim())){
				JOptionPane.showMessageDialog(this, "别名ID不能为空!，默认同用户ID");
				edAccount.requestFocus();
				return false;
			}
			if ("".equals(String.valueOf(edPW1.getPassword()).trim())) {
				JOptionPane.showMessageDialog(this, "用户密码不能为空!");
				edPW1.requestFocus();
				return false;
			}
			if (!(cbDept.getValue() instanceof eb.user.Dept)) {
				JOptionPane.showMessageDialog(this, "请选择用户所属部门!");
				return false;
			}
			if (!String.valueOf(edPW1.getPassword()).trim().equals(
					String.valueOf(edPW2.getPassword()).trim())) {
				JOptionPane.showMessageDialog(this, "密码不匹配");
				edPW2.requestFocus();
				edPW2.selectAll();
				return false;
			}

		}
		return true;
	}

	/**
	 * Inserts the user; the DAO result counts as success only when it is exactly 1. On success
	 * both user caches are destroyed, each listener gets a ChangeEvent whose source is the new
	 * user, and the dialog is closed. Called only in add mode, where dialog is non-null.
	 */
	private void myAdd(User user) {
		int r = 0;
		UserDAO ud = new UserDAO(user);
		try {
			r = ud.insert();
		} catch (Exception e) {
			e.printStackTrace();
			// An insert exception is reported and the dialog stays open so the input can be
			// corrected.
			JOptionPane.showMessageDialog(this, "增加失败\n" + e.getMessage());
			return;
		}
		if (r == 1) {
			JOptionPane.showMessageDialog(this, "用户增加成功");
			UserCache.cache.destroy();
			eb.cache.client.UserCache.cache.destroy();
			if (vChange != null) {
				ChangeEvent e = new ChangeEvent(user);
				Iterator iter = vChange.iterator();
				while (iter.hasNext())
					((ChangeListener) iter.next()).stateChanged(e);
			}
			dialog.dispose();
		} else {
			JOptionPane.showMessageDialog(this, "用户增加失败，可能是网络问题");
		}
	}

	/**
	 * Edit-mode update, refused unless the updatebase permission check passes for opr and mod. A
	 * result other than 1 is reported as failure and the caches are kept.
	 */
	private void myUpdate(User user) {
		if(!ModFuncUtil.checkModFunc(this,opr,mod,"updatebase","你没有权限修改基本资料",true)){
			return;
		}
		int r = 0;
		UserDAO ud = new UserDAO(user);
		try {
			r = ud.update();
		} catch (Exception e) {
			TSwingUtil.showException(this, e);
			return;
		}
		if (r == 1) {
			UserCache.cache.destroy();
			eb.cache.client.UserCache.cache.destroy();
			JOptionPane.showMessageDialog(this, "用户修改成功");
		} else {
			JOptionPane.showMessageDialog(this, "用户修改失败，可能是网络问题");
		}
	}

	/**
	 * Builds a fresh User from the current fields rather than changing the one held by the panel.
	 * The department cast needs an eb.user.Dept, which checkForm requires first. The type combo's
	 * item text must parse as an int.
	 */
	public User getUser() {
		User user = new User();
		user.userid = edUserId.getText();
		user.account=edAccount.getText();
		user.setUserName(edName.getText());
		user.setUserPwd(String.valueOf(edPW1.getPassword()));
		user.userDno = ((eb.user.Dept) cbDept.getValue()).getDeptId();
		// Index 0 or 1 maps to the status codes shown in cbStatus.
		user.userStatus = cbStatus.getSelectedIndex();
		user.userType = Integer.parseInt(cbType.getSelectedItem().toString());
		user.userZno = zno;
		user.sfz = edSfz.getText();
		user.position = edPosition.getText();
		user.mobile = edMobile.getText();
		user.tel = edTel.getText();
		user.zip = edZip.getText();
		user.addr = edAddr.getText();
		user.ename = edEname.getText();
		user.email = edEmail.getText();
		user.note = edNote.getText();
		// If the employment date throws, the dismissal date is not read either; the exception is
		// swallowed and the User is still returned.
		try {
			user.empdate = cbEmpDate.getDate();
			user.disdate = cbDispDate.getDate();
		} catch (IllegalArgumentException e) {
		}

		return user;
	}

	void btExit_actionPerformed(ActionEvent e) {
		dialog.dispose();
	}

	/**
	 * Runs checkForm first. Batch mode then builds updates; the other modes fill a User and add or
	 * update it. Afterwards this.user holds the User just submitted, so a later click takes the
	 * single-user branch.
	 */
	void btCommit_actionPerformed(ActionEvent e) {
		if (!checkForm())
			return;
		if (this.user == null && dialog == null) {
			// 批量修改：只更新填写了内容的字段
			String sqls[] = new String[vUser.size()];
			// One SQL string and one parameter vector per user, filled in the order vUser is
			// iterated.
			Vector vDatas[] = new Vector[vUser.size()];
			Iterator itObj = vUser.iterator();
			int n = 0;
			while (itObj.hasNext()) {
				User entity = (User) itObj.next();
				vDatas[n] = new Vector();
				// Each field adds a column only when its trimmed text is non-blank, and parameters
				// are appended in the same order as their placeholders. With only the note filled
				// and lang at CHI, the result is "update tuser set lang=?,note=? where userid=?"
				// with parameters CHI, the note, then the user ID.
				String sql = "update tuser set ";
				ArrayList params = new ArrayList();

				String str = edSfz.getText();
				if (str != null && !"".equals(str.trim())) {
					sql += "sfz=?,";
					params.add(TLDA.genSQLParamItem(str));
				}
				str = String.valueOf(edPW1.getPassword()).trim();
				if (str != null && !"".equals(str.trim())) {
					sql += "pwd=?,";
					params.add(TLDA.genSQLParamItem(str));
				}
				// The blank item added in batch mode trims to empty, so the type column is left
				// out; otherwise the type value is placed directly in the SQL text.
				str = cbType.getSelectedItem().toString();
				if (str != null && !"".equals(str.trim())) {
					sql += "uty=" + str + ",";
				}
				// Status is written as 0 for 正常 and 1 for any other non-blank item; the blank item
				// skips it.
				str = cbStatus.getSelectedItem().toString();
				if (str != null && !"".equals(str.trim())) {
					if (str.equals("正常"))
						sql += "status=0,";
					else
						sql += "status=1,";
				}
				str = cbLang.getSelectedItem().toString();
				if (str != null && !"".equals(str.trim())) {
					sql += "lang=?,";
					params.add(TLDA.genSQLParamItem(str));
				}
				str = edNote.getText();
				if (str != null && !"".equals(str.trim())) {
					sql += "note=?,";
					params.add(TLDA.genSQLParamItem(str));
				}
				// A trailing comma shows that at least one column was added; otherwise the whole
				// click returns before any batch is sent.
				if (!sql.endsWith(",")) {
					JOptionPane.showMessageDialog(this, "必须有一个更新的项目",
							"错误", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Removes the last comma before adding the WHERE clause keyed on this user's ID.
				sql = sql.substring(0, sql.length() - 1);
				sql += " where userid=?";
				params.add(TLDA.genSQLParamItem(entity.userid));
				TSQLParamData spds[] = (TSQLParamData[]) params
						.toArray(new TSQLParamData[params.size()]);
				vDatas[n].add(spds);
				sqls[n] = sql;
				System.out.println(sql);
				n++;
			}
			try {
				// All per-user updates go in a single call; a null ack or a non-zero errcode
				// becomes an exception, so one error dialog covers both.
				TAck ack = BaseDAO.execMultBatchUpdate(sqls, vDatas, 500);
				if (ack == null || ack.errcode != 0) {
					throw new Exception(ack == null ? "faild" : ack.errmsg);
				}
				JOptionPane.showMessageDialog(this, "批量修改成功!");
			} catch (Exception ee) {
				ee.printStackTrace();
				JOptionPane.showMessageDialog(this, ee.getMessage(), "错误",
						JOptionPane.ERROR_MESSAGE);
			}
		} else {
			// Loads zno before getUser copies it into the User.
			UserPanel.initParam();
			User user = getUser();
			if (dialog == null) {
				myUpdate(user);
			} else {
				myAdd(user);
			}
			this.user = user;
		}
	}

	/**
	 * Generates a certificate for the typed user ID after the gencert permission check and a
	 * department check. The reply's first element must be a TAck with errcode 0 whose obj is an
	 * Object array holding the certificate bytes at index 1. The bytes are saved as
	 * certpath/deptId/userid.pem; for example certpath c:\cert, department D1 and user U7 give
	 * c:\cert\D1\U7.pem.
	 */
	void btCert_actionPerformed(ActionEvent e) {
		if(!ModFuncUtil.checkModFunc(this,opr,mod,"gencert","你没有权限生成证书",true)){
			return;
		}
		Object value = cbDept.getValue();
		String deptId = null;
		if (value instanceof Dept) {
			deptId = ((Dept) value).getDeptId();
		} else {
			JOptionPane.showMessageDialog(this, "请选择用户所属部门!");
			return;
		}
		// initParam must run first so certpath is loaded before the target path is built.
		UserPanel.initParam();
		String uid = edUserId.getText();
		TAck ack = null;
		try {
			ack = CertDAO.genCert(uid);
			if (ack != null && ack.errcode == 0) {
				Vector vRet = (Vector) ack.obj;
				if (vRet.isEmpty())
					throw new Exception("返回为空!");
				TAck ackRet = (TAck) vRet.get(0);
				if (ackRet == null)
					throw new Exception("返回为空!");
				if (ackRet.errcode != 0) {
					throw new Exception("返回值:" + ackRet.errcode + " "
							+ ackRet.errmsg);
				}
				Object[] objs = (Object[]) ackRet.obj;
				byte[] data = (byte[]) objs[1];
				// The per-department directory is created one level deep; a failure is only logged
				// and saving is still tried.
				String dir = certpath + File.separator + deptId;
				try {
					File f = new File(dir);
					if (!f.exists())
						f.mkdir();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
				String fn = dir + File.separator + uid + ".pem";
				FileNetTransfer.saveToFile(fn, data);
				JOptionPane.showMessageDialog(this, "证书生成成功!\n位置:" + fn);
			} else {
				JOptionPane.showMessageDialog(
						this,
						"生成证书失败!\n"
								+ (ack == null ? "" : ack.errcode + ": " + ack.errmsg));
			}
		} catch (Exception ee) {
			// Any exception, including an empty or failed reply thrown above, ends in one failure
			// dialog that shows its message.
			ee.printStackTrace();
			JOptionPane.showMessageDialog(this, "生成证书失败!\n" + ee.getMessage());
		}
	}
}
