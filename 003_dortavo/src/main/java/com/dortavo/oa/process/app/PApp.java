/*
 * Contract for a per-process factory: one implementation yields the edit, list, view and chat
 * panels, the message content panel and the tab item for a process's instances, plus the process
 * itself and a modifiable flag.
 */
package com.dortavo.oa.process.app;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;
import com.dortavo.jsxx.swing.chat.ui.QunChatPanel;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.swing.process.PEditPanel;
import com.dortavo.oa.swing.process.PListPanel;
import com.dortavo.oa.swing.process.PViewPanel;
import com.dortavo.oa.swing.tab.InstItem;

import javax.swing.JFrame;

public interface PApp {
	PEditPanel createEditPanel(JFrame parentFrame, OAProcessInst inst, short type);

	PListPanel createListPanel();

	PViewPanel createViewPanel(OAProcessInst inst);

	QunChatPanel createChatPanel(String piid);

	MsgContentPanel createMsgContentPanel(ImMsg imMsg, MsgContentPanel.ReadyForSendCallback callback);

	InstItem createInstItem(OAProcessInst inst);

	OAProcess getOap();

	/**
	 * DefaultApp answers false, and each subclass shown here answers true.
	 */
	boolean isModifiable();
}
