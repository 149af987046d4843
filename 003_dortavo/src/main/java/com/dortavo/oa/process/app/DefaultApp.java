/*
 * Builds the Swing panels, list items and chat views for one OAProcess. The stored process goes to
 * the edit and list panels, and the instance or its id string goes to the others. Each factory
 * method runs the Asserts EDT check, constructs the component, calls init on it and returns it, so
 * callers get panels that are already set up. Subclasses override single factories and
 * isModifiable and inherit the rest.
 */
package com.dortavo.oa.process.app;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;
import com.dortavo.jsxx.swing.chat.ui.QunChatPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.swing.process.PChatPanel;
import com.dortavo.oa.swing.process.PContentPanel;
import com.dortavo.oa.swing.process.PEditPanel;
import com.dortavo.oa.swing.process.PListPanel;
import com.dortavo.oa.swing.process.PViewPanel;
import com.dortavo.oa.swing.tab.InstItem;

import javax.swing.JFrame;

public class DefaultApp implements PApp {
	/**
	 * Every edit and list panel built in these classes receives this process. It is protected so
	 * that subclasses can pass the same value to their own panels.
	 */
	protected final OAProcess oap;

	public DefaultApp(OAProcess oap) {
		this.oap = oap;
	}

	@Override
	public PEditPanel createEditPanel(JFrame parentFrame, OAProcessInst inst, short type) {
		Asserts.warnIfNotEDT();
		PEditPanel ep = new PEditPanel(parentFrame, oap, inst, type);
		ep.init();
		return ep;
	}

	@Override
	public PListPanel createListPanel() {
		Asserts.warnIfNotEDT();
		PListPanel p = new PListPanel(oap);
		p.init();
		return p;
	}

	@Override
	public PViewPanel createViewPanel(OAProcessInst inst) {
		Asserts.warnIfNotEDT();
		PViewPanel p = new PViewPanel(inst);
		p.init();
		return p;
	}

	@Override
	public QunChatPanel createChatPanel(String piid) {
		Asserts.warnIfNotEDT();
		PChatPanel cp = new PChatPanel(piid);
		cp.init();
		return cp;
	}

	@Override
	public MsgContentPanel createMsgContentPanel(ImMsg imMsg, MsgContentPanel.ReadyForSendCallback callback) {
		Asserts.warnIfNotEDT();
		// This panel is returned without an init call, unlike the other factories in this class.
		return new PContentPanel(imMsg, callback);
	}

	@Override
	public OAProcess getOap() {
		return oap;
	}

	@Override
	public InstItem createInstItem(OAProcessInst inst) {
		Asserts.warnIfNotEDT();
		InstItem item = new InstItem(inst);
		item.init();
		return item;
	}

	@Override
	public boolean isModifiable() {
		return false;
	}

}
