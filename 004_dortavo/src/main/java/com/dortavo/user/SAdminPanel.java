/*
 * Admin panel limited to provinces: supplies a combo box that allows only province choices, object
 * type 0 and the range name for province.
 */
package com.dortavo.user;

import com.dortavo.swing.TreeComboBox;
import com.dortavo.swing.combobox.SxTreeComboBox;

public class SAdminPanel extends AbstractAdminPanel {
	public SAdminPanel() {
	}

	public TreeComboBox getTreeComboBox() {
		SxTreeComboBox cbS = new SxTreeComboBox();
		cbS.initOnlySelectSComboBox();// 仅仅是只能选择省
		return cbS;
	}

	public short getObjType() {
		return 0;
	}

	public String getAdminRangeName() {
		return "省";
	}

}
