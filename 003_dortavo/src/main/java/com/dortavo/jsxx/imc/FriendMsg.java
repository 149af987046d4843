/*
 * Wraps an XMPP chat message between two users, keeping sender and recipient as bare user ids and
 * working out which of them is the other party relative to the logged-in user.
 */
package com.dortavo.jsxx.imc;

import com.dortavo.jsxx.swing.pub.util.ImUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public class FriendMsg extends ImMsg {

    private String to;

    public FriendMsg() {
    }

    public FriendMsg(Message xmppMessage) {
        super(xmppMessage);
        String from_ = xmppMessage.getFrom();
        if (from_ != null && !from_.isEmpty()) {
            // parseName keeps the local part of the address, and removing the app id then leaves
            // the plain user id.
            from = ImUtils.removeAppId(StringUtils.parseName(from_));
        }
        String to_ = xmppMessage.getTo();
        if (to_ != null && !to_.isEmpty()) {
            to = ImUtils.removeAppId(StringUtils.parseName(to_));
        }
    }

    public String getFriendId() {
        String myFullJid = IMManager.getInstance().getFullJid();
        String myUserid = ImUtils.removeAppId(StringUtils.parseName(myFullJid));
        // Compares without regard to case: when the logged-in user sent the message, the friend is
        // the recipient, so me "alice", from "Alice", to "bob" gives "bob".
        if (myUserid.equalsIgnoreCase(from)) {
            return to;
        } else {
            return from;
        }
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

}
