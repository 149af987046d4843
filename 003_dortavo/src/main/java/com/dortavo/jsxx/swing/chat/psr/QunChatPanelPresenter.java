/*
 * Builds outgoing group chat messages for a QunChatPanel: the XMPP message is addressed with the
 * panel's qun id through ImUtils.createQunMessage, and the sent Message is wrapped as a QunMsg.
 */
package com.dortavo.jsxx.swing.chat.psr;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.swing.chat.ui.QunChatPanel;
import com.dortavo.jsxx.swing.pub.util.ImUtils;

import org.jivesoftware.smack.packet.Message;

public class QunChatPanelPresenter extends ChatPanelPresenter<QunChatPanel> {

    public QunChatPanelPresenter(QunChatPanel view) {
        super(view);
    }

    @Override
    protected Message createXmppMsgForSend(String content) throws Exception {
        return ImUtils.createQunMessage(view.getQun().getQid(), content);
    }

    @Override
    protected ImMsg createImMsgForSend(Message msg) {
        return new QunMsg(msg);
    }
}
