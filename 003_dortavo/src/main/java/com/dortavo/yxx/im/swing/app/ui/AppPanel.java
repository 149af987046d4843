/*
 * App panel that, after the default push setup, adds three addTyList entries, each with its label
 * and integer array.
 */
package com.dortavo.yxx.im.swing.app.ui;

import com.dortavo.jsxx.swing.app.ui.DefaultAppPanel;
import com.dortavo.jsxx.swing.pub.Asserts;

public class AppPanel extends DefaultAppPanel {

	public AppPanel() {
		super();
		Asserts.warnIfNotEDT();
	}

	@Override
	protected void initTpaPush() {
		Asserts.warnIfNotEDT();
		super.initTpaPush();
		addTyList("紧急", new int[] { 3 });
		addTyList("成绩", new int[] { 11, 11 });
		addTyList("资讯", new int[] { 2 });
	}
}
