/*
 * Replaces four of the default factories: the edit panel, message content panel, chat panel and
 * instance item each come from the tz package, while the list and view panels stay as in
 * DefaultApp. Each replacement keeps the parent's order of EDT check, construction and init, and
 * isModifiable answers true.
 */
package com.dortavo.oa.process.app;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;
import com.dortavo.jsxx.swing.chat.ui.QunChatPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.process.app.tz.TzChatPanel;
import com.dortavo.oa.process.app.tz.TzContentPanel;
import com.dortavo.oa.process.app.tz.TzEditPanel;
import com.dortavo.oa.process.app.tz.TzItem;
import com.dortavo.oa.swing.process.PEditPanel;
import com.dortavo.oa.swing.tab.InstItem;

import javax.swing.JFrame;

public class TzApp extends DefaultApp {

	public TzApp(OAProcess oap) {
		super(oap);
	}

	@Override
	public PEditPanel createEditPanel(JFrame parentFrame, OAProcessInst inst, short type) {
		Asserts.warnIfNotEDT();
		TzEditPanel p = new TzEditPanel(parentFrame, oap, inst, type);
		p.init();
		return p;
	}

	@Override
	public MsgContentPanel createMsgContentPanel(ImMsg imMsg, MsgContentPanel.ReadyForSendCallback callback) {
		Asserts.warnIfNotEDT();
		// As in DefaultApp, the content panel is returned without an init call.
		return new TzContentPanel(imMsg, callback);
	}

	@Override
	public QunChatPanel createChatPanel(String piid) {
		Asserts.warnIfNotEDT();
		// The chat panel is keyed only by the instance id string, so it needs no OAProcess.
		TzChatPanel cp = new TzChatPanel(piid);
		cp.init();
		return cp;
	}

	@Override
	public InstItem createInstItem(OAProcessInst inst) {
		Asserts.warnIfNotEDT();
		TzItem item = new TzItem(inst);
		item.init();
		return item;
	}

	@Override
	public boolean isModifiable() {
		return true;
	}

}
