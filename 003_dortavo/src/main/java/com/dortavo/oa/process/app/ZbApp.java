/*
 * Mirrors YbApp with ZbEditPanel: the edit panel gets the caller's frame, instance and type plus
 * the stored process and is initialised before return. isModifiable answers true.
 */
package com.dortavo.oa.process.app;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.process.app.report.ZbEditPanel;
import com.dortavo.oa.swing.process.PEditPanel;

import javax.swing.JFrame;

public class ZbApp extends DefaultApp {

	public ZbApp(OAProcess oap) {
		super(oap);
	}

	@Override
	public PEditPanel createEditPanel(JFrame parentFrame, OAProcessInst inst, short type) {
		Asserts.warnIfNotEDT();
		ZbEditPanel p = new ZbEditPanel(parentFrame, oap, inst, type);
		p.init();
		return p;
	}

	@Override
	public boolean isModifiable() {
		return true;
	}

}
