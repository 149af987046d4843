/*
 * Admin panel variant whose range picker is an XxTreeComboBox limited by initAsOnlySelectedXx,
 * reporting object type 10 and its own range label.
 */
package com.dortavo.user;

import com.dortavo.swing.TreeComboBox;
import com.dortavo.swing.combobox.XxTreeComboBox;

public class XxAdminPanel extends AbstractAdminPanel {

	@Override
	public TreeComboBox getTreeComboBox() {
		XxTreeComboBox cbXx = new XxTreeComboBox();
		cbXx.initAsOnlySelectedXx();
		return cbXx;
	}
	@Override
	public short getObjType() {
		return 10;
	}
	@Override
	public String getAdminRangeName() {
		return "学校";
	}
	
	
}
