/*
 * A serializable row of table GD_PUSH_PRE, named through ITableNameProvider, that links a message
 * id, a task id and a receiver JID with a status. Identity depends only on msg_id: hashCode and
 * equals ignore every other field.
 */
package com.dortavo.jsxx.imp.bean;

import eb.dao.ITableNameProvider;
import eb.io.Serializable;

public class PushPre implements Serializable, ITableNameProvider {
    /**
     * Status values for the status field; nothing in this class enforces them.
     */
    public static final short   status_wait       = 0;
    public static final short   status_ing        = 1;

    private static final long   serialVersionUID = 1L;

    private String              msg_id;

    private String              task_id;

    private String              receiver_jid;

    private short               status;

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setReceiver_jid(String receiver_jid) {
        this.receiver_jid = receiver_jid;
    }

    public String getReceiver_jid() {
        return receiver_jid;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public short getStatus() {
        return status;
    }

    /**
     * Uses the same field as equals, so equal instances share a hash code. A null msg_id gives 0.
     */
    public int hashCode() {
        return msg_id == null ? 0 : msg_id.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj instanceof PushPre) {
            PushPre entity = (PushPre) obj;
            // Task, receiver and status are ignored, so two rows with the same msg_id are equal
            // even if their other fields differ.
            return msg_id != null && msg_id.equals(entity.getMsg_id());
        }

        return false;
    }

    /**
     * Fixed table name used by DAOs that read ITableNameProvider.
     */
    public String getDataBaseTableName() {
        return "GD_PUSH_PRE";
    }

}
