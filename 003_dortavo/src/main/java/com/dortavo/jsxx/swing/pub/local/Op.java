/*
 * A bean for one row of table op: a key, a note, and the time it was recorded in epoch
 * milliseconds. OpDao.get maps rows onto it.
 */
package com.dortavo.jsxx.swing.pub.local;

/**
 * 本地记录的一次操作(如对推送的答复),id为操作键,bz为备注.
 */
public class Op {
    private String id;
    private String bz;
    private long optime;

    public Op() {
    }

    public Op(String id, String bz, long optime) {
        this.id = id;
        this.bz = bz;
        this.optime = optime;
    }

    public String getId() {
        return id;
    }

    public String getBz() {
        return bz;
    }

    public long getOptime() {
        return optime;
    }
}
