/*
 * Keeps the default panels but swaps in JszcsqListPanel for the list view, whose shouldDisplay
 * accepts only four codes, and reports the process as modifiable.
 */
package com.dortavo.oa.process.app;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.process.app.jszcsq.JszcsqListPanel;
import com.dortavo.oa.swing.process.PListPanel;

public class JszcsqApp extends DefaultApp {

	public JszcsqApp(OAProcess oap) {
		super(oap);
	}

	@Override
	public PListPanel createListPanel() {
		Asserts.warnIfNotEDT();
		JszcsqListPanel p = new JszcsqListPanel(oap);
		p.init();
		return p;
	}

	@Override
	public boolean isModifiable() {
		return true;
	}

}
