/*
 * Admin panel limited to counties and districts: supplies a combo box that allows only that level,
 * object type 2 and the matching range name.
 */
package com.dortavo.user;

import com.dortavo.swing.TreeComboBox;
import com.dortavo.swing.combobox.SxTreeComboBox;

public class SxAdminPanel extends AbstractAdminPanel {
	public SxAdminPanel() {
	}

	public TreeComboBox getTreeComboBox() {
		SxTreeComboBox cbSx = new SxTreeComboBox();
		cbSx.initAsOnlySelectSxComboBox();// 仅仅是只能选择县区
		return cbSx;
	}

	public short getObjType() {
		return 2;
	}

	public String getAdminRangeName() {
		return "县区";
	}
}
