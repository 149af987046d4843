/*
 * A serializable result of message statistics for one appId over the period from resultFrom to
 * resultTo. It holds sender, receiver, message and offline counts. It only carries values: setters
 * store them without checks, and unset counts stay 0.
 */
package com.dortavo.jsxx.imp.bean;

import eb.io.Serializable;

import java.util.Date;

public class MsgResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private String appId;
    /**
     * The period bounds may be null, and nothing checks that resultFrom comes before resultTo.
     */
    private Date resultFrom;
    private Date resultTo;
    /**
     * Counts are long, so totals larger than the int range fit.
     */
    private long senderCount;
    private long receiverCount;
    private long msgCount;
    private long offlineCount;
    
    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public Date getResultFrom() {
        return resultFrom;
    }
    public void setResultFrom(Date resultFrom) {
        this.resultFrom = resultFrom;
    }
    public Date getResultTo() {
        return resultTo;
    }
    public void setResultTo(Date resultTo) {
        this.resultTo = resultTo;
    }
    public long getSenderCount() {
        return senderCount;
    }
    public void setSenderCount(long senderCount) {
        this.senderCount = senderCount;
    }
    public long getReceiverCount() {
        return receiverCount;
    }
    public void setReceiverCount(long receiverCount) {
        this.receiverCount = receiverCount;
    }
    public long getMsgCount() {
        return msgCount;
    }
    public void setMsgCount(long msgCount) {
        this.msgCount = msgCount;
    }
    public long getOfflineCount() {
        return offlineCount;
    }
    public void setOfflineCount(long offlineCount) {
        this.offlineCount = offlineCount;
    }
    
    
}
