/*
 * Group chat message model: from a room message, the sender's user id comes from the nickname in
 * the resource part of the From address, and the group id from its local part with the app id
 * removed. A null or empty From leaves both unset.
 */
package com.dortavo.jsxx.imc;

import com.dortavo.jsxx.swing.pub.util.ImUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public class QunMsg extends ImMsg {
    private String qunId;

    public QunMsg() {
    }

    public QunMsg(Message xmppMessage) {
        super(xmppMessage);
        String from_ = xmppMessage.getFrom();
        if (from_ != null && !from_.isEmpty()) {
            String nick = StringUtils.parseResource(from_);
            from = ImUtils.parseUseridFromQunNick(nick);
            String imqid = StringUtils.parseName(from_);
            qunId = ImUtils.removeAppId(imqid);
        }
    }

    public String getQunId() {
        return qunId;
    }

    public void setQunId(String qunId) {
        this.qunId = qunId;
    }
}
