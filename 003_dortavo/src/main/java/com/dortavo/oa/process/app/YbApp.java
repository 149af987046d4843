/*
 * Overrides only the edit panel, building a YbEditPanel from the caller's frame, instance and type
 * plus the stored process. All other panels follow DefaultApp, and isModifiable answers true.
 */
package com.dortavo.oa.process.app;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.process.app.report.YbEditPanel;
import com.dortavo.oa.swing.process.PEditPanel;

import javax.swing.JFrame;

public class YbApp extends DefaultApp {

	public YbApp(OAProcess oap) {
		super(oap);
	}

	@Override
	public PEditPanel createEditPanel(JFrame parentFrame, OAProcessInst inst, short type) {
		Asserts.warnIfNotEDT();
		YbEditPanel p = new YbEditPanel(parentFrame, oap, inst, type);
		p.init();
		return p;
	}

	@Override
	public boolean isModifiable() {
		return true;
	}

}
