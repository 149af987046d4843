/*
 * Same shape as the other list-only overrides: XmtbsqView replaces the default list panel and is
 * initialised before return, and isModifiable answers true.
 */
package com.dortavo.oa.process.app;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.process.app.xmtbsq.XmtbsqView;
import com.dortavo.oa.swing.process.PListPanel;

public class XmtbsqApp extends DefaultApp {

	public XmtbsqApp(OAProcess oap) {
		super(oap);
	}

	@Override
	public PListPanel createListPanel() {
		Asserts.warnIfNotEDT();
		XmtbsqView p = new XmtbsqView(oap);
		p.init();
		return p;
	}

	@Override
	public boolean isModifiable() {
		return true;
	}

}
