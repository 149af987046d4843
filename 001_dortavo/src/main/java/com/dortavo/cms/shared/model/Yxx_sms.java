package com.dortavo.cms.shared.model;

import eb.io.Serializable;

import java.sql.Timestamp;
import java.util.List;

/**
 * An SMS message with a review status and its list of receivers.
 */
public class Yxx_sms implements Serializable {
	private static final long serialVersionUID = 1L;
	// 状态
	public static final short STATUS_WSH = 0;// 未审核
	public static final short STATUS_YSH = 1;// 已审核
	public static final short STATUS_BTG = 2;// 不通过
	// 消息
	public static final short MSG_TYPE_TEXT = 0;// 普通文本
	public static final short MSG_TYPE_PIC = 1;// 图文

	// 发送时机
	public static final short SENDTIME_JS = 0;// 即时
	public static final short SENDTIME_DS = 1;// 定时
	/**
	 * id bigint unsigned not null , title varchar(50) null comment '消息标题',
	 * msg text not null comment '消息内容', msgtype smallint not null comment
	 * '消息类型 0-纯文本；1-图文', shorten varchar(100) null comment '不允许发送图文时 用作
	 * 发送内容的一部分，否则作为内容摘要', status smallint not null comment
	 * '状态0-未审核；1-已审核；2-不通过', sender varchar(50) not null comment '发送人', sendtime
	 * timestamp not null comment '消息发送时间', reviewer varchar(50) null comment
	 * '审核用户', reviewtime timestamp comment '审核时间', memo varchar(100) comment
	 * '未审核原因', sendtimety int(1) default 0 comment '发送时间类型',
	 */
	private String id;// id
	private String title;// 消息标题
	private String msg;// 消息内容
	private short msgtype;// 消息类型
	private String msg_shorten;// 摘要
	private short status;// 状态
	private String sender;// 发送人
	private Timestamp sendtime;// 发送时间
	private String reviewer;// 审核人
	private Timestamp reviewtime;// 审核时间
	private String memo;// 未审核原因
	/**
	 * Send timing type; SENDTIME_JS or SENDTIME_DS.
	 */
	private short sendtimety;
	/**
	 * Receivers are not part of equals, hashCode or toString.
	 */
	private List<Yxx_sms_recv> lsRecv;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public short getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(short msgtype) {
		this.msgtype = msgtype;
	}

	public String getMsg_shorten() {
		return msg_shorten;
	}

	/**
	 * The property name is msg_shorten, while toString labels it "shorten".
	 */
	public void setMsg_shorten(String shorten) {
		msg_shorten = shorten;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public Timestamp getSendtime() {
		return sendtime;
	}

	public void setSendtime(Timestamp sendtime) {
		this.sendtime = sendtime;
	}

	public String getReviewer() {
		return reviewer;
	}

	public void setReviewer(String reviewer) {
		this.reviewer = reviewer;
	}

	public Timestamp getReviewtime() {
		return reviewtime;
	}

	public void setReviewtime(Timestamp reviewtime) {
		this.reviewtime = reviewtime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public short getSendtimety() {
		return sendtimety;
	}

	public void setSendtimety(short sendtimety) {
		this.sendtimety = sendtimety;
	}

	public List<Yxx_sms_recv> getLsRecv() {
		return lsRecv;
	}

	public void setLsRecv(List<Yxx_sms_recv> lsRecv) {
		this.lsRecv = lsRecv;
	}

	/**
	 * Identity is id alone. Two unsaved messages with null ids are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Yxx_sms other = (Yxx_sms) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * Leaves out sendtimety and the receivers.
	 */
	@Override
	public String toString() {
		return "Yxx_sms [id=" + id + ", title=" + title + ", msg=" + msg
				+ ", msgtype=" + msgtype + ", shorten=" + msg_shorten + ", status="
				+ status + ", sender=" + sender + ", sendtime=" + sendtime
				+ ", reviewer=" + reviewer + ", reviewtime=" + reviewtime
				+ ", memo=" + memo + "]";
	}

}
