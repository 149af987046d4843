/*
 * Serves the list view through XmlxView, built with the stored process and initialised, and leaves
 * the other default panels unchanged. The process is reported as modifiable.
 */
package com.dortavo.oa.process.app;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.process.app.xmlx.XmlxView;
import com.dortavo.oa.swing.process.PListPanel;

public class XmlxApp extends DefaultApp {

	public XmlxApp(OAProcess oap) {
		super(oap);
	}

	@Override
	public PListPanel createListPanel() {
		Asserts.warnIfNotEDT();
		XmlxView p = new XmlxView(oap);
		p.init();
		return p;
	}

	@Override
	public boolean isModifiable() {
		return true;
	}

}
