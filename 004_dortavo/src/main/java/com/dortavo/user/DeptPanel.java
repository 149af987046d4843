/*
 * Tabbed editor for one department: a user-list tab, a department-details tab, and extra tabs
 * whose names come from `IUserEditDefine`. Only the user list is built up front. The other tabs
 * are filled the first time they are selected, through the change listener.
 */
package com.dortavo.user;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DeptPanel extends JPanel {
	/**
	 * editDefine is taken from define in the constructor; extra tabs and their panels come from
	 * it.
	 */
	protected IUserEditDefine editDefine = null;
	/**
	 * Names of extra tabs already filled, so each is built once; values are unused.
	 */
	protected Hashtable htInitPanel = new Hashtable();
	protected Dept dept;
	protected IUserEditDefine define;
	protected String mod;
	protected String opr;

	public DeptPanel(Dept dept, IUserEditDefine define, String mod, String opr) {
		this.dept = dept;
		this.define = define;
		this.editDefine = define;
		this.mod = mod;
		this.opr = opr;
		try {
			jbInit();
			// `myInit` must follow `jbInit`, since it adds tabs to the pane that `jbInit` placed.
			myInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	BorderLayout borderLayout1 = new BorderLayout();
	JTabbedPane tablePanel = new JTabbedPane();
	JPanel paDept = new JPanel();
	AddDeptPanel paDeptEdit = null;
	JPanel paUser = new JPanel();
	UserListPanel paUserEdit = null;

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		this.add(tablePanel, BorderLayout.CENTER);
		paUser.setLayout(new BorderLayout());
		paDept.setLayout(new BorderLayout());
		tablePanel.add(paUser, "用户列表");
		tablePanel.add(paDept, "部门资料");
	}

	private void myInit() {
		initListener();
		initUI();
	}

	private void initListener() {
		tablePanel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				tablePanel_stateChanged(e);
			}
		});
	}

	private void initUI() {
		if (editDefine != null) {
			Collection vName = editDefine.getDeptOtherEditPanelName(dept);
			if (vName != null && !vName.isEmpty()) {
				Iterator iter = vName.iterator();
				while (iter.hasNext()) {
					String name = (String) iter.next();
					JPanel p = new JPanel();
					p.setName(name);
					p.setLayout(new BorderLayout());
					tablePanel.add(p, name);
				}
			}
		}
		// Built now because the user tab is the first tab and is selected at start.
		initUserListPanel();
	}

	private void tablePanel_stateChanged(ChangeEvent e) {
		Component obj = tablePanel.getSelectedComponent();
		if (obj.equals(paUser)) {
			initUserListPanel();
		} else if (obj.equals(paDept)) {
			initDeptListPanel();
		} else {
			initOtherEditPanel(obj);
		}
	}

	private void initUserListPanel() {

		if (paUserEdit == null) {
			// With a null department no user list is created, and the tab stays empty.
			if (dept != null) {
				paUserEdit = new UserListPanel(dept.getDeptId(), mod, opr);
				paUserEdit.setUserEditDefine(define);
				paUser.add(paUserEdit, BorderLayout.CENTER);
			}
		}
	}

	private void initDeptListPanel() {

		if (paDeptEdit == null) {
			// Unlike the user list, this is created even when `dept` is null.
			paDeptEdit = new AddDeptPanel(dept);
			paDeptEdit.setUserEditDefine(define);
			paDept.add(paDeptEdit, BorderLayout.CENTER);
		}
	}

	private void initOtherEditPanel(Component obj) {

		if (editDefine != null && obj instanceof JPanel) {
			if (htInitPanel.containsKey(obj.getName()))
				return;
			// Looked up by the tab panel's name, which `initUI` set to the name `editDefine`
			// supplied.
			JPanel otherPanel = editDefine.getDeptOtherEditPanel(dept, obj
					.getName());
			// A null result is not recorded, so the lookup is tried again on the next selection of
			// this tab.
			if (otherPanel != null) {
				JPanel p = (JPanel) obj;
				p.add(otherPanel, BorderLayout.CENTER);
				htInitPanel.put(obj.getName(), "");
				otherPanel.setName(mod);
			}
		}
	}

}
