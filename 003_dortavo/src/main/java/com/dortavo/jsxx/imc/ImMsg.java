/*
 * Plain holder of one chat message. The Message constructor copies the sender, packet id and body
 * from a Smack packet and gets the time from ImUtils.getMessageTime, while the no-arg constructor
 * leaves all fields for the setters.
 */
package com.dortavo.jsxx.imc;

import com.dortavo.jsxx.swing.pub.util.ImUtils;

import org.jivesoftware.smack.packet.Message;

/**
 * 客户端的一条即时消息:发送者,包id,内容和发送时间.
 */
public class ImMsg {
    protected String from;
    protected String id;
    protected String content;
    /**
     * Stays 0 when the no-arg constructor is used and setSendTime is never called.
     */
    protected long sendTime;

    public ImMsg() {
    }

    public ImMsg(Message xmppMessage) {
        this.from = xmppMessage.getFrom();
        this.id = xmppMessage.getPacketID();
        this.content = xmppMessage.getBody();
        this.sendTime = ImUtils.getMessageTime(xmppMessage);
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
