/*
 * Edit panel for this process that lets the base init build the form, then makes spr not required
 * and hides it on the target card, and disables the all and group options.
 */
package com.dortavo.oa.process.app.ygzl;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.swing.process.PEditPanel;

import javax.swing.JFrame;

public class YgzlEditPanel extends PEditPanel {

	public YgzlEditPanel(JFrame parentFrame, OAProcess process, OAProcessInst inst, short status) {
		super(parentFrame, process, inst, status);
		Asserts.warnIfNotEDT();
	}

	@Override
	public void init() {
		Asserts.warnIfNotEDT();
		super.init();

		targetCard.setMustHasSpr(false);
		targetCard.setSprVisible(false);

		targetCard.getRdAll().setEnabled(false);
		targetCard.getRdGroup().setEnabled(false);
	}
}
