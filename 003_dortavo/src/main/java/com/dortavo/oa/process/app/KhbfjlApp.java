/*
 * Reuses every default factory except the edit panel, which becomes a KhbfEditPanel built from the
 * same frame, process, instance and type and initialised before return. isModifiable answers true
 * instead of false.
 */
package com.dortavo.oa.process.app;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.process.app.khbf.KhbfEditPanel;
import com.dortavo.oa.swing.process.PEditPanel;

import javax.swing.JFrame;

public class KhbfjlApp extends DefaultApp {

	public KhbfjlApp(OAProcess oap) {
		super(oap);
	}

	@Override
	public PEditPanel createEditPanel(JFrame parentFrame, OAProcessInst inst, short type) {
		Asserts.warnIfNotEDT();
		KhbfEditPanel p = new KhbfEditPanel(parentFrame, oap, inst, type);
		p.init();
		return p;
	}

	@Override
	public boolean isModifiable() {
		return true;
	}

}
