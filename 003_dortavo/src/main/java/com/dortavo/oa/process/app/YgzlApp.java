/*
 * Replaces both the edit and list panels with their ygzl counterparts, each initialised before
 * return, and reports the process as modifiable.
 */
package com.dortavo.oa.process.app;

import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.process.app.ygzl.YgzlEditPanel;
import com.dortavo.oa.process.app.ygzl.YgzlListPanel;
import com.dortavo.oa.swing.process.PEditPanel;
import com.dortavo.oa.swing.process.PListPanel;

import javax.swing.JFrame;

public class YgzlApp extends DefaultApp {

	public YgzlApp(OAProcess oap) {
		super(oap);
	}

	@Override
	public PEditPanel createEditPanel(JFrame parentFrame, OAProcessInst inst, short type) {
		// Neither factory in this class runs the Asserts EDT check that the other factories run
		// before construction.
		YgzlEditPanel p = new YgzlEditPanel(parentFrame, oap, inst, type);
		p.init();
		return p;
	}

	@Override
	public PListPanel createListPanel() {
		YgzlListPanel p = new YgzlListPanel(oap);
		p.init();
		return p;
	}

	@Override
	public boolean isModifiable() {
		return true;
	}

}
