/*
 * Push message panel factory that runs the Asserts.warnIfNotEDT check before each panel, then
 * delegates unchanged to DefaultPMPFactory.
 */
package com.dortavo.yxx.im.swing.app;

import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.swing.app.DefaultPMPFactory;
import com.dortavo.jsxx.swing.pub.Asserts;

import javax.swing.JPanel;

public class PMPFactory extends DefaultPMPFactory {

	@Override
	public JPanel createMsgPanel(PushMsg pushMsg) {
		Asserts.warnIfNotEDT();
		return super.createMsgPanel(pushMsg);
	}

}
