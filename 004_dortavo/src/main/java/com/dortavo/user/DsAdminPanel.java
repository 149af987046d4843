/*
 * Admin panel variant giving `AbstractAdminPanel` a combo box built with
 * `initOnlySelectDsComboBox`, object type 1 and its range label.
 */
package com.dortavo.user;

import com.dortavo.swing.TreeComboBox;
import com.dortavo.swing.combobox.SxTreeComboBox;

public class DsAdminPanel extends AbstractAdminPanel {

	@Override
	public TreeComboBox getTreeComboBox() {
		SxTreeComboBox cbDs = new SxTreeComboBox();
		cbDs.initOnlySelectDsComboBox();
		return cbDs;
	}

	@Override
	public short getObjType() {
		return 1;
	}

	@Override
	public String getAdminRangeName() {
		return "地市";
	}

}
