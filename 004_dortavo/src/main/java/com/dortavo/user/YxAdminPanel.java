/*
 * Admin panel variant whose range picker is a YxTreeComboBox limited by initAsOnlySelectedXx,
 * reporting object type 20 and its own range label.
 */
package com.dortavo.user;

import com.dortavo.swing.TreeComboBox;
import com.dortavo.swing.combobox.YxTreeComboBox;

public class YxAdminPanel extends AbstractAdminPanel {

	@Override
	public TreeComboBox getTreeComboBox() {
		YxTreeComboBox cbYx = new YxTreeComboBox();
		cbYx.initAsOnlySelectedXx();
		return cbYx;
	}
	@Override
	public short getObjType() {
		return 20;
	}
	@Override
	public String getAdminRangeName() {
		return "院校";
	}
	
	
}
