/*
 * Hooks a host supplies to customize user and department editing. It provides extra panels by
 * name, filters, a user tree re-sorter, and SQL filter strings. `DeptPanel` turns
 * `getDeptOtherEditPanelName` results into tab names.
 */
package com.dortavo.user;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public interface IUserEditDefine {

	JComboBox getUserTypeComboBox();

	Collection getUserOtherEditPanelName(User user);

	JPanel getUserOtherEditPanel(User user, String panelName);

	JPanel getVUserOtherEditPanel(Vector vUser, String panelName);

	Collection getDeptOtherEditPanelName(Dept dept);

	/**
	 * `DeptPanel` calls this once per extra tab, with one of the names returned above.
	 */
	JPanel getDeptOtherEditPanel(Dept dept, String panelName);

	boolean filter(Object obj);

	void resortUser(DefaultMutableTreeNode root);

	boolean filterRole(String rid);

	String getDeptFilterSql();

	String getUserFilterSql();

	void resetDeptFilterSql();

	void resetUserFilterSql();
	

}
