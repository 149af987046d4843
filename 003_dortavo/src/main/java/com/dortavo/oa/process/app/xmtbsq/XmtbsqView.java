/*
 * Shows a process list panel that displays only the columns whose codes match xmbh, xmmc, zbjgmc
 * or xmys, ignoring case.
 */
package com.dortavo.oa.process.app.xmtbsq;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.swing.process.PListPanel;

public class XmtbsqView extends PListPanel {
	public XmtbsqView(OAProcess process) {
		super(process);
		Asserts.warnIfNotEDT();
	}

	@Override
	protected boolean shouldDisplay(String code) {
		// Any other code is hidden, and so is null, because equalsIgnoreCase returns false for
		// null.
		String[] allows = new String[] { "xmbh", "xmmc", "zbjgmc", "xmys" };
		for (String it : allows) {
			if (it.equalsIgnoreCase(code)) {
				return true;
			}
		}
		return false;
	}
}
