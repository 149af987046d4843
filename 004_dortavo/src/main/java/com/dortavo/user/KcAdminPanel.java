/*
 * Admin panel variant giving `AbstractAdminPanel` a combo box built with `initAsOnlySelectedXx`,
 * object type 41 and its range label.
 */
package com.dortavo.user;

import com.dortavo.swing.TreeComboBox;
import com.dortavo.swing.combobox.KcTreeComboBox;

public class KcAdminPanel extends AbstractAdminPanel {

	@Override
	public TreeComboBox getTreeComboBox() {
		KcTreeComboBox cbKc = new KcTreeComboBox();
		cbKc.initAsOnlySelectedXx();
		return cbKc;
	}

	@Override
	public short getObjType() {
		return 41;
	}

	@Override
	public String getAdminRangeName() {
		return "考场";
	}

}
