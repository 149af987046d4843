package com.dortavo.newmsg;

import java.sql.Timestamp;

/**
 * <p>Title: 历史消息类</p>
 *
 * <p>Description: 继承消息类</p>
 */
public class THistoryMessage extends TMessage{
    /**
     * 接收人
     */
    public String reader;
    /**
     * 接收时间
     */
    public Timestamp readtime;
    /**
     * 备注
     */
    public String note;
}
