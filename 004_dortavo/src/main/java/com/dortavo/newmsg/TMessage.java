package com.dortavo.newmsg;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <p>Title: 消息类</p>
 */
public class TMessage implements Serializable{
    /**
     * 邮局编号
     */
    public int xh;
    /**
     * 标题
     */
    public String subject;
    /**
     * 邮件类型
     */
    public String mty;
    /**
     * 邮件内容
     */
    public String content;
    /**
     * 发出人
     */
    public String writer;
    /**
     * 发出时间
     */
    public Timestamp writetime;
    /**
     * 接收人
     */
    public String object;
    /**
     * 机构代码
     */
    public String zno;
    /**
     * 其它参数
     */
    public String strparam;
    /**
     * 特殊参数
     */
    public Object param;
    /**
     * 附件名称
     */
    public String fjName;
    /**
     * 附件
     */
    public Object fj;

    /**
     * 构造函数
     */
    public TMessage(){
    }
    /**
     * 构造函数
     *
     * @param writer    发出人
     * @param subject   标题
     * @param object    接收人
     * @param writetime 发出时间
     * @param content   内容
     */
    public TMessage(String writer,String subject,String object,Timestamp writetime,String content){
        // Fields not covered by this constructor, such as xh, mty, zno, the params and the
        // attachment, stay at their defaults: 0 or null.
        this.writer = writer;
        this.subject = subject;
        this.object = object;
        this.writetime = writetime;
        this.content = content;
    }
}
