/*
 * Limits the codes that the inherited shouldDisplay check accepts to four. Everything else comes
 * from PListPanel.
 */
package com.dortavo.oa.process.app.jszcsq;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.swing.process.PListPanel;

public class JszcsqListPanel extends PListPanel {

	public JszcsqListPanel(OAProcess process) {
		super(process);
		Asserts.warnIfNotEDT();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	protected boolean shouldDisplay(String code) {
		// Matching ignores case, so "XMMC" passes. A null code matches nothing and yields false.
		final String[] allows = new String[] { "xmmc", "jszcrs", "zcrydcsj", "gznr" };
		for (String it : allows) {
			if (it.equalsIgnoreCase(code)) {
				return true;
			}
		}
		return false;
	}

}
