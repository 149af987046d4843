/*
 * Swing panel for assigning roles to one user or to a group of users. The left list holds
 * unassigned roles and the right list holds assigned roles, both loaded from the trole and
 * tuserrole tables. Both constructors build the layout and then load the data, so the user and the
 * filter they take are used for that first load. The arrow buttons and double-clicks move entries
 * between two shared vectors after a module-right check and a filterRole check. The save button
 * rewrites tuserrole from the right-hand vector in one batch call. Each list entry is a string
 * made of the role id, a fullwidth colon and the name, and every handler cuts the id back out at
 * that colon.
 */
package com.dortavo.user;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLException;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.TAck;
import com.dortavo.right.ModFuncUtil;

import eb.dao.DataAccessException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;

public class RolePanel extends JPanel {
	/**
	 * Replaces the filter used by later move checks; lists already loaded by initData are not
	 * refiltered with it.
	 */
	public void setUserEditDefine(IUserEditDefine define){
		this.define = define;
	}
	/**
	 * Single-user form: the id and name fields are filled, the right list shows the user's current
	 * roles, and mySave later clears all of that user's rows before inserting. Exceptions from
	 * setup are only printed, leaving the panel partly built.
	 */
	public RolePanel(User user, IUserEditDefine define, String mod, String opr) {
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
	 * Batch form: user stays null, so the right list starts empty and the left shows every role
	 * the filter lets through; mySave then applies the right list to every user in vUser.
	 */
	public RolePanel(Vector vUser, IUserEditDefine define, String mod, String opr) {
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
	private IUserEditDefine define;
	private String opr;
	private String mod;
	private User user = null;
	/**
	 * Starts empty, so in the single-user form it stays empty until mySave puts that one user into
	 * it.
	 */
	private Vector vUser = new Vector();
	XYLayout xYLayout1 = new XYLayout();
	JList leftList = new JList();
	JList rightList = new JList();
	JPanel paRight = new JPanel();
	JPanel paLeft = new JPanel();
	JButton btAdd = new JButton();
	JButton btAddAll = new JButton();
	JButton btDel = new JButton();
	JButton btDelAll = new JButton();
	JButton btUpdate = new JButton();
	/**
	 * Backing vectors for the left and right lists; the button handlers edit them in place and
	 * rebind them, and mySave reads vLeft and vRight to build its statements.
	 */
	private Vector vLeft = null;
	private Vector vRight = null;
	JScrollPane spLeft = new JScrollPane();
	JScrollPane spRight = new JScrollPane();
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	private TitledBorder titledBorder3 = new TitledBorder("");
	private JLabel jLabel1 = new JLabel();
	private JTextField edUserId = new JTextField();
	private JLabel jLabel2 = new JLabel();
	private JTextField edName = new JTextField();

	/**
	 * Builds the absolute XYLayout; the right scroll pane carries the assigned-roles border and
	 * the left the unassigned-roles border.
	 */
	private void jbInit() throws Exception {
		titledBorder3 = new TitledBorder("角色分配");
		titledBorder1 = new TitledBorder("已分配角色");
		titledBorder2 = new TitledBorder("未分配角色");
		setLayout(xYLayout1);
		btAdd.setText(">");
		btAdd
				.addActionListener(new RolePanel_btAdd_actionAdapter(this));
		btAddAll.setText(">>");
		btAddAll
				.addActionListener(new RolePanel_btAddAll_actionAdapter(this));
		btDel.setText("<");
		btDel
				.addActionListener(new RolePanel_btDel_actionAdapter(this));
		btDelAll.setText("<<");
		btDelAll
				.addActionListener(new RolePanel_btDelAll_actionAdapter(this));
		btUpdate.setText("保存修改");
		btUpdate
				.addActionListener(new RolePanel_btUpdate_actionAdapter(this));
		leftList
				.addMouseListener(new RolePanel_leftList_mouseAdapter(this));
		rightList
				.addMouseListener(new RolePanel_rightList_mouseAdapter(this));
		// Design size of the absolute layout; the XYConstraints below are pixel positions within
		// it, and -1 leaves that size to the component.
		xYLayout1.setWidth(686);
		xYLayout1.setHeight(469);
		spRight.setBorder(titledBorder1);
		spLeft.setBorder(titledBorder2);
		this.setBorder(titledBorder3);
		jLabel1.setText("用户ID");
		jLabel2.setText("用户名称");
		this.add(paRight, new XYConstraints(306, 60, 218, 304));
		this.add(paLeft, new XYConstraints(27, 60, 218, 304));
		paRight.setLayout(new BorderLayout());
		paLeft.setLayout(new BorderLayout());
		paRight.add(spRight, BorderLayout.CENTER);
		paLeft.add(spLeft, BorderLayout.CENTER);
		spRight.getViewport().add(rightList, null);
		spLeft.getViewport().add(leftList, null);
		this.add(btDelAll, new XYConstraints(249, 286, 48, 23));
		this.add(btAdd, new XYConstraints(249, 118, 48, 23));
		this.add(btAddAll, new XYConstraints(249, 177, 48, 23));
		this.add(btDel, new XYConstraints(249, 230, 48, 23));
		this.add(jLabel1, new XYConstraints(33, 22, -1, -1));
		this.add(edUserId, new XYConstraints(76, 19, 117, -1));
		this.add(jLabel2, new XYConstraints(200, 22, -1, -1));
		this.add(edName, new XYConstraints(255, 19, 156, -1));
		this.add(btUpdate, new XYConstraints(421, 18, -1, -1));
	}
	/**
	 * The id and name fields are display-only; in the batch form they stay blank because user is
	 * null.
	 */
	private void myInit() {
		edUserId.setEditable(false);
		edName.setEditable(false);
		if (user != null) {
			edUserId.setText(user.userid);
			edName.setText(user.getUserName());
		}
		initData();
	}

	/**
	 * Runs both queries, then binds the vectors and selects the first entry of each non-empty
	 * list, so the single-move buttons have a selection to act on straight away.
	 */
	private void initData() {
		myQuery();
		leftList.setListData(vLeft);
		rightList.setListData(vRight);
		if (vLeft.size() > 0)
			leftList.setSelectedIndex(0);
		if (vRight.size() > 0)
			rightList.setSelectedIndex(0);
	}

	/**
	 * Turns each row (column 0 id, column 1 name) into "id：name"; for example, a row R01, Admin
	 * gives "R01：Admin". Rows for which filterRole returns true are dropped, and a null filter
	 * keeps every row. A read error ends the loop and returns the rows gathered so far.
	 */
	private Vector toMyVector(TResultSet rs, IUserEditDefine myDefine) {
		Vector v = new Vector();
		try {
			for (int i = 0; i < rs.getRowCount(); i++) {
				String rid = rs.getString(i, 0);
				String name = rs.getString(i, 1);
				if (myDefine == null || !myDefine.filterRole(rid))
					v.addElement(rid + "：" + name);
			}
		} catch (TSQLException e) {
			e.printStackTrace();
		}
		return v;
	}
	/**
	 * Loads the right list first because its size picks the left query: with no user, or with no
	 * assigned roles, the left list gets every role; otherwise it gets only the roles absent from
	 * the user's tuserrole rows. The right list is loaded without the filter, so filtered roles
	 * the user holds still appear there.
	 */
	private void myQuery() {
		String sql = null;
		TResultSet rs = null;
		if (user != null) {
			// Single quotes in the id are doubled so the id stays one SQL string literal.
			sql = "select u.rid, r.name from trole r, tuserrole u where u.userid='"
					+ String.valueOf(user.userid).replace("'", "''") + "' and u.rid = r.rid";
			try {
				rs = BaseDAO.execQuery(sql, null);
			} catch (DataAccessException e1) {
				e1.printStackTrace();
			}
			if (rs != null)
				vRight = toMyVector(rs, null);
		} else {
			vRight = new Vector();
		}
		if (user == null || vRight.size() <= 0)
			sql = "select r.rid, r.name from trole r";
		else
			sql = "select r.rid, r.name from trole r where r.rid not in (select u.rid from tuserrole u where u.userid='"
					+ String.valueOf(user.userid).replace("'", "''") + "')";
		try {
			rs = BaseDAO.execQuery(sql, null);
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		if (rs != null)
			vLeft = toMyVector(rs, define);
	}

	/**
	 * Moves every selected entry from srcList to the end of descList. If any one selected entry is
	 * filtered, the whole move is refused. The source keeps its order minus the moved entries;
	 * both lists get new vectors, and each non-empty list has its first item selected.
	 */
	private void listToList(JList srcList, JList descList) {
		if (srcList.isSelectionEmpty())
			return;
		Object obj[] = srcList.getSelectedValues();
		if (define != null) {
			for (int i = 0; i < obj.length; i++) {
				String rid = (String) obj[i];
				// Keeps the text before the fullwidth colon; for example, "R01：Admin" gives "R01".
				rid = rid.substring(0, rid.indexOf("："));
				if (define.filterRole(rid)) {
					JOptionPane.showMessageDialog(this, "你没有权限操作角色:"
							+ obj[i]);
					return;
				}
			}
		}
		Vector vSrc = new Vector();
		Vector vDesc = new Vector();
		boolean find = false;
		ListModel model = srcList.getModel();
		// An entry stays in the source unless it equals one of the selected values.
		for (int i = 0; i < model.getSize(); i++) {
			find = false;
			for (int ii = 0; ii < obj.length; ii++) {
				if (obj[ii].equals(model.getElementAt(i)))
					find = true;
			}
			if (!find)
				vSrc.addElement(model.getElementAt(i));
		}
		srcList.setListData(vSrc);
		if (vSrc.size() > 0)
			srcList.setSelectedIndex(0);
		model = descList.getModel();
		for (int ii = 0; ii < model.getSize(); ii++) {
			vDesc.addElement(model.getElementAt(ii));
		}
		for (int iii = 0; iii < obj.length; iii++) {
			vDesc.addElement(obj[iii]);
		}
		descList.setListData(vDesc);
		if (vDesc.size() > 0)
			descList.setSelectedIndex(0);
	}

	/**
	 * Deletes the tuserrole rows for each user (in the batch form only those of the listed roles)
	 * and then inserts one row per assigned role with flag 0; the whole set goes to a single batch
	 * call with batch size 500.
	 */
	private void mySave() {
		// In the single-user form vUser is still empty here, so that user becomes its only entry
		// and the loop below treats both forms alike.
		if (vUser == null || vUser.isEmpty()) {
			vUser = new Vector();
			vUser.add(user);
		}
		// The single-user delete takes one parameter (userid); the batch delete takes two (userid,
		// rid), so the loop builds parameter sets of matching length.
		String sqlDel = user != null ? "delete from tuserrole where userid=?"
				: "delete from tuserrole where userid=? and rid=?";
		String sqlIns = "insert into tuserrole(userid, rid, flag) values(?,?,?)";
		Vector vDataDelete = new Vector();
		Vector vDataInsert = new Vector();
		for (Iterator itObj = vUser.iterator(); itObj.hasNext();) {
			User entity = (User) itObj.next();
			TSQLParamData[] spds = new TSQLParamData[] { TLDA
					.genSQLParamItem(entity.userid), };
			if (user != null) {
				vDataDelete.add(spds);
			} else {
				// Only the roles listed in this form are deleted, so filtered roles are kept.
				Vector vShown = new Vector(vLeft);
				vShown.addAll(vRight);
				for (Iterator itRid = vShown.iterator(); itRid.hasNext();) {
					String rid = (String) itRid.next();
					rid = rid.substring(0, rid.indexOf("："));
					vDataDelete.add(new TSQLParamData[] {
							TLDA.genSQLParamItem(entity.userid),
							TLDA.genSQLParamItem(rid), });
				}
			}
			// A user with nothing assigned gets only delete rows; the confirmation below asks
			// before that clearing goes ahead.
			if (vRight == null || vRight.isEmpty())
				continue;
			for (Iterator itRid = vRight.iterator(); itRid.hasNext();) {
				String rid = (String) itRid.next();
				rid = rid.substring(0, rid.indexOf("："));
				spds = new TSQLParamData[] {
						TLDA.genSQLParamItem(entity.userid),
						TLDA.genSQLParamItem(rid),
						TLDA.genSQLParamItem(new Short("0")), };
				vDataInsert.add(spds);
			}
		}
		// update role
		String[] sqls = null;
		Vector[] vDatas = null;
		// When nothing is assigned, the insert statement is left out, so the batch only deletes.
		if (vRight == null || vRight.isEmpty()) {
			int r = JOptionPane.showConfirmDialog(this, "确实要清除角色分配吗?", "提示",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Any answer but yes, including closing the dialog, cancels the save.
			if (r != JOptionPane.YES_OPTION)
				return;
			sqls = new String[] { sqlDel, };
			vDatas = new Vector[] { vDataDelete, };
		} else {
			// Statements and parameter vectors are paired by array index, with the delete listed
			// before the insert.
			sqls = new String[] { sqlDel, sqlIns, };
			vDatas = new Vector[] { vDataDelete, vDataInsert, };
		}
		try {
			// 500 is the batch size passed to the batch call.
			TAck ack = BaseDAO.execMultBatchUpdate(sqls, vDatas, 500);
			// A null ack and a nonzero errcode are both turned into an exception, so they reach
			// the same error dialog as a thrown failure.
			if (ack == null || ack.errcode != 0)
				throw new Exception(ack == null ? "faild" : ack.errmsg);
			JOptionPane.showMessageDialog(this, "保存安排成功!");
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "错误",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * After the addrole right check and the filterRole check on every selected entry, this moves
	 * the entry returned by getSelectedValue from vLeft to the end of vRight and rebinds both
	 * lists; nothing is reselected afterwards.
	 */
	void btAdd_actionPerformed(ActionEvent e) {
		if (!ModFuncUtil.checkModFunc(this, opr, mod, "addrole", "你没有权限分配角色", true))
			return;
		if (leftList.getSelectedIndex() < 0) {
			JOptionPane
					.showMessageDialog(this, "请选择要添加的角色", "错误",
							JOptionPane.ERROR_MESSAGE);
			return;
		}
		Object obj[] = leftList.getSelectedValues();
		if (define != null) {
			for (int i = 0; i < obj.length; i++) {
				String rid = (String) obj[i];
				rid = rid.substring(0, rid.indexOf("："));
				if (define.filterRole(rid)) {
					JOptionPane.showMessageDialog(this, "你没有权限操作角色:"
							+ obj[i]);
					return;
				}
			}
		}
		vRight.add(leftList.getSelectedValue());
		vLeft.remove(leftList.getSelectedValue());
		leftList.setListData(vLeft);
		rightList.setListData(vRight);
	}
	/**
	 * Mirror of the add handler under the delrole right: the entry returned by getSelectedValue
	 * goes from vRight back to the end of vLeft.
	 */
	void btDel_actionPerformed(ActionEvent e) {
		if (!ModFuncUtil.checkModFunc(this, opr, mod, "delrole", "你没有权限删除已分配角色",
				true))
			return;
		if (rightList.getSelectedIndex() < 0) {
			JOptionPane
					.showMessageDialog(this, "请选择要去除的角色", "错误",
							JOptionPane.ERROR_MESSAGE);
			return;
		}
		Object obj[] = rightList.getSelectedValues();
		if (define != null) {
			for (int i = 0; i < obj.length; i++) {
				String rid = (String) obj[i];
				rid = rid.substring(0, rid.indexOf("："));
				if (define.filterRole(rid)) {
					JOptionPane.showMessageDialog(this, "你没有权限操作角色:"
							+ obj[i]);
					return;
				}
			}
		}
		vLeft.add(rightList.getSelectedValue());
		vRight.remove(rightList.getSelectedValue());
		leftList.setListData(vLeft);
		rightList.setListData(vRight);
	}
	/**
	 * If any left entry is filtered, the whole move is refused and that role id is shown.
	 * Otherwise all of vLeft is appended to vRight and vLeft is emptied in place, so both fields
	 * keep the same vector objects.
	 */
	void btAddAll_actionPerformed(ActionEvent e) {
		if (!ModFuncUtil.checkModFunc(this, opr, mod, "addrole", "你没有权限分配角色", true))
			return;
		if (vLeft == null || vLeft.isEmpty()) {
			JOptionPane.showMessageDialog(this, "没有可分配的角色", "错误",
					JOptionPane.ERROR_MESSAGE);
		} else {
			for (Iterator itObj = vLeft.iterator(); itObj.hasNext();) {
				String rid = (String) itObj.next();
				rid = rid.substring(0, rid.indexOf("："));
				if (define != null && define.filterRole(rid)) {
					JOptionPane.showMessageDialog(this, "你没有权限操作角色:"
							+ rid);
					return;
				}
			}
			vRight.addAll(vLeft);
			vLeft.removeAllElements();
			leftList.setListData(vLeft);
			rightList.setListData(vRight);
		}
	}
	/**
	 * Same pattern under delrole. Because vRight is loaded without the filter, one filtered role
	 * the user holds makes the whole move refuse.
	 */
	void btDelAll_actionPerformed(ActionEvent e) {
		if (!ModFuncUtil.checkModFunc(this, opr, mod, "delrole", "你没有权限删除已分配角色",
				true))
			return;
		if (vRight == null || vRight.isEmpty()) {
			JOptionPane.showMessageDialog(this, "没有可分配的角色", "错误",
					JOptionPane.ERROR_MESSAGE);
		} else {
			for (Iterator itObj = vRight.iterator(); itObj.hasNext();) {
				String rid = (String) itObj.next();
				rid = rid.substring(0, rid.indexOf("："));
				if (define != null && define.filterRole(rid)) {
					JOptionPane.showMessageDialog(this, "你没有权限操作角色:"
							+ rid);
					return;
				}
			}
			vLeft.addAll(vRight);
			vRight.removeAllElements();
			leftList.setListData(vLeft);
			rightList.setListData(vRight);
		}
	}
	/**
	 * Only the saverole right is checked here; mySave shows its own confirmation and result
	 * dialogs.
	 */
	void btUpdate_actionPerformed(ActionEvent e) {
		if (!ModFuncUtil.checkModFunc(this, opr, mod, "saverole", "你没有权限分配角色",
				true))
			return;
		mySave();
	}

	/**
	 * A double-click acts like the > button; that handler never reads its event, so passing null
	 * is enough.
	 */
	void leftList_mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			btAdd_actionPerformed(null);
		}
	}

	/**
	 * A double-click acts like the < button, with null passed for the same reason.
	 */
	void rightList_mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			btDel_actionPerformed(null);
		}
	}
}
