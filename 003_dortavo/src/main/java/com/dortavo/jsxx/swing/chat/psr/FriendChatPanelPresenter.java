/*
 * Friend-chat form of ChatPanelPresenter: outgoing text is addressed to the view's friend id with
 * ImUtils.createMessage, and the sent XMPP message is wrapped as a FriendMsg.
 */
package com.dortavo.jsxx.swing.chat.psr;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.swing.chat.ui.FriendChatPanel;
import com.dortavo.jsxx.swing.pub.util.ImUtils;

import org.jivesoftware.smack.packet.Message;

/**
 * 聊天面板
 */
public class FriendChatPanelPresenter extends ChatPanelPresenter<FriendChatPanel> {

    public FriendChatPanelPresenter(FriendChatPanel view) {
        super(view);
    }

    /**
     * The recipient is always the friend shown in this panel.
     */
    @Override
    protected Message createXmppMsgForSend(String body) throws Exception {
        return ImUtils.createMessage(view.getFriend().getFriendid(), body);
    }

    @Override
    protected ImMsg createImMsgForSend(Message xmppMsg) {
        return new FriendMsg(xmppMsg);
    }
}
