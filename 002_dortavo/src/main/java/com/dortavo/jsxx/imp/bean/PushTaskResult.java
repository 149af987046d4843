package com.dortavo.jsxx.imp.bean;

import eb.io.Serializable;

/**
 * Counts for a single push task, together with the task itself; the counts default to 0.
 */
public class PushTaskResult implements Serializable {
    private static final long serialVersionUID = -1452848699667321559L;

    public PushTaskResult() {
    }

    private PushTask task;
    
    private int   total;
    private int   pushedCount;
    private int   notifyFailedCount;

    /**
     * @return the task
     */
    public PushTask getTask() {
        return task;
    }

    /**
     * @param task the task to set
     */
    public void setTask(PushTask task) {
        this.task = task;
    }

    /**
     * @return the total
     */
    public int getTotal() {
        return total;
    }

    /**
     * @param total the total to set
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
     * @param pushedCount the pushedCount to set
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
     * @param notifyFailedCount the notifyFailedCount to set
     */
    public void setNotifyFailedCount(int notifyFailedCount) {
        this.notifyFailedCount = notifyFailedCount;
    }

 
    
}
