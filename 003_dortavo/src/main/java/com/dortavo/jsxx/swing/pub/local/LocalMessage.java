/*
 * A bean holding one row of table message, as read by MessageDao's row mapper and written by its
 * insert. The l-prefixed fields map to the l_ columns and describe the local client's view of the
 * message.
 */
package com.dortavo.jsxx.swing.pub.local;

/**
 * 本地库(表message)中的一条消息.<br>
 * type: 1好友消息,2群消息; issync: 1已与服务端同步; lStatus: -1未读,0已读,1已发送,2发送中/失败.
 */
public class LocalMessage {
    private String owner;
    private short type;
    /**
     * The raw XMPP message body. MessageDao.updateFileStatus may rewrite it to record file state.
     */
    private String content;
    private String sender;
    private String target;
    /**
     * localSave first sets it from the message itself. sync later replaces it with the server time
     * and marks the row synced.
     */
    private long sendtime;
    private short issync;
    private String lMsg;
    /**
     * The local clock time at which localSave stored the row.
     */
    private long lSendtime;
    private short lStatus;
    /**
     * The XMPP packet id. It is used for duplicate checks, syncing, sent status and file status
     * lookups.
     */
    private String packetid;

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public short getIssync() {
        return issync;
    }

    public void setIssync(short issync) {
        this.issync = issync;
    }

    public String getLMsg() {
        return lMsg;
    }

    public void setLMsg(String lMsg) {
        this.lMsg = lMsg;
    }

    public long getLSendtime() {
        return lSendtime;
    }

    public void setLSendtime(long lSendtime) {
        this.lSendtime = lSendtime;
    }

    public short getLStatus() {
        return lStatus;
    }

    public void setLStatus(short lStatus) {
        this.lStatus = lStatus;
    }

    public String getPacketid() {
        return packetid;
    }

    public void setPacketid(String packetid) {
        this.packetid = packetid;
    }
}
