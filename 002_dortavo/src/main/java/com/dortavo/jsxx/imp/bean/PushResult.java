package com.dortavo.jsxx.imp.bean;

import eb.io.Serializable;

/**
 * Counts for a push run. The fields are plain ints with no relation enforced between them, and
 * they default to 0.
 */
public class PushResult implements Serializable {
    private static final long serialVersionUID = -829011128153334678L;

    public PushResult() {
    }

    private int    total;
    private int    pushedCount;
    private int    notifyFailedCount;
    private int    totalFailedCount;
    /**
     * Set only through its setter; no rule ties it to the other counts.
     */
    private int    listFailedCount;

    /**
     * @return the total
     */
    public int getTotal() {
        return total;
    }

    /**
     * @param total
     *            the total to set
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * @return the pushedCount
     */
    public int getPushedCount() {
        return pushedCount;
    }

    /**
     * @param pushedCount
     *            the pushedCount to set
     */
    public void setPushedCount(int pushedCount) {
        this.pushedCount = pushedCount;
    }

    /**
     * @return the notifyFailedCount
     */
    public int getNotifyFailedCount() {
        return notifyFailedCount;
    }

    /**
     * @param notifyFailedCount
     *            the notifyFailedCount to set
     */
    public void setNotifyFailedCount(int notifyFailedCount) {
        this.notifyFailedCount = notifyFailedCount;
    }

    /**
     * @return the totalFailedCount
     */
    public int getTotalFailedCount() {
        return totalFailedCount;
    }

    /**
     * @param totalFailedCount
     *            the totalFailedCount to set
     */
    public void setTotalFailedCount(int totalFailedCount) {
        this.totalFailedCount = totalFailedCount;
    }

	public int getListFailedCount() {
		return listFailedCount;
	}

	public void setListFailedCount(int listFailedCount) {
		this.listFailedCount = listFailedCount;
	}

    
}
