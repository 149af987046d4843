/*
 * Contract for a plug-in registered under an id. It supplies xgr user lists from addon strings, a
 * group chat panel for an addon and a panel for showing a message.
 */
package com.dortavo.oa.swing.im;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;
import com.dortavo.jsxx.swing.chat.ui.QunChatPanel;

import java.util.Collection;
import java.util.List;

public interface SubProvider {

	/** 注册ID */
	public String getId();

	/** 根据addon获得修改人 */
	public Collection<String> getXgrs(String addon);

	/** 根据addon获得修改人 */
	public List<Collection<String>> getXgrsList(List<String> addons);

	/** 创建群界面 */
	public QunChatPanel createChatPanel(String addon);

	/**创建消息显示界面*/
	public MsgContentPanel createMsgContentPanel(ImMsg imMsg, MsgContentPanel.ReadyForSendCallback callback);
}
