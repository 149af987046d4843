/*
 * Strategy that DefaultMsgContentFactory tries in order: isMe tests the raw message content
 * string, and getPanel builds the panel for a message that isMe accepted.
 */
package com.dortavo.jsxx.swing.chat.msg;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;

public interface MsgContentCreator {

    boolean isMe(String msg);

    MsgContentPanel getPanel(ImMsg imMsg, MsgContentPanel.ReadyForSendCallback callback);
}
