/*
 * Shows a process list panel that displays only the columns whose codes match xmbh, xmmc, xmys or
 * fyys, ignoring case.
 */
package com.dortavo.oa.process.app.xmlx;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.swing.process.PListPanel;

public class XmlxView extends PListPanel {
	public XmlxView(OAProcess process) {
		super(process);
		Asserts.warnIfNotEDT();
	}

	@Override
	protected boolean shouldDisplay(String code) {
		// Any other code is hidden, and so is null, because equalsIgnoreCase returns false for
		// null.
		String[] allows = new String[] { "xmbh", "xmmc", "xmys", "fyys" };
		for (String it : allows) {
			if (it.equalsIgnoreCase(code)) {
				return true;
			}
		}
		return false;
	}
}
