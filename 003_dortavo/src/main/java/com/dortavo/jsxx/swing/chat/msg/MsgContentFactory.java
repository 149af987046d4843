/*
 * Maps one chat message, plus the callback used when the message becomes ready to send, to the
 * Swing panel that displays its content.
 */
package com.dortavo.jsxx.swing.chat.msg;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;

public interface MsgContentFactory {

    MsgContentPanel createContentPanel(ImMsg imMsg, MsgContentPanel.ReadyForSendCallback callback);

}
