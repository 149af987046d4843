/*
 * Carries one push task as a plain serializable bean: its sender, its priority, when it was
 * created, the window in which it is valid, when it was pushed and its content text. Setters store
 * values as given; no order between validFrom, validTo or the other times is checked here.
 */
package com.dortavo.jsxx.imp.bean;

import eb.io.Serializable;

import java.sql.Timestamp;

/**
 * 推送任务：发送人、优先级、创建时间、有效期（validFrom~validTo）、推送时间及推送内容（PushMsg 的 body）。
 */
public class PushTask implements Serializable {
	private static final long serialVersionUID = 1L;

	private String senderId;
	/**
	 * A short, so priorities range from -32768 to 32767; the value is 0 when unset.
	 */
	private short priority;
	private Timestamp createTime;
	private Timestamp validFrom;
	private Timestamp validTo;
	private Timestamp pushTime;
	private String content;

	public String getSenderId() {
		return senderId;
	}
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	public short getPriority() {
		return priority;
	}
	public void setPriority(short priority) {
		this.priority = priority;
	}
	public Timestamp getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
	public Timestamp getValidFrom() {
		return validFrom;
	}
	public void setValidFrom(Timestamp validFrom) {
		this.validFrom = validFrom;
	}
	public Timestamp getValidTo() {
		return validTo;
	}
	public void setValidTo(Timestamp validTo) {
		this.validTo = validTo;
	}
	public Timestamp getPushTime() {
		return pushTime;
	}
	public void setPushTime(Timestamp pushTime) {
		this.pushTime = pushTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
