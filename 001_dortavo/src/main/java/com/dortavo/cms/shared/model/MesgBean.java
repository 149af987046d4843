/*
 * Holds one message and its sending scope as plain fields with getters and setters. It is built by
 * the client views Cms_XxfbViewImpl and MesgComposer and passed to the presenter. Primitive fields
 * default to 0 or false, and all object fields, including the three lists, default to null until
 * set.
 */
package com.dortavo.cms.shared.model;

import com.dortavo.znfx.xscx.shared.model.DwLx;

import eb.io.Serializable;

import java.sql.Timestamp;
import java.util.List;

/**
 * 一条待推送消息（通知、资讯、成绩等）及其发送范围：推送对象 dx（1-教师，2-学生，4-家长，可相加；9-指定接收人），
 * 指定接收人 lsZdjsr、单位 lsDw，以及要同时发送的短信接收人 lsRecv。
 */
public class MesgBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;//标题
	private String nr;//内容
	private int ty;//消息类型：1-通知，2-资讯，11~16、21、22-考试相关
	private String target;//web 或 activity
	private String url;
	/**
	 * The views here stamp it with the client clock when the bean is built; they leave endTime
	 * null.
	 */
	private Timestamp startTime;
	private Timestamp endTime;
	/**
	 * 0 when unset, since it is a primitive int.
	 */
	private int testh;//相关考试
	private String kmh;//相关科目
	/**
	 * Sums of the type bits range from 1 to 7, so the special value 9 never collides with a sum.
	 * It stays 0 when unset, and Cms_XxfbViewImpl leaves it at 0 because it passes the type sum
	 * separately.
	 */
	private int dx;//推送对象
	private String fsr;//发送人
	private boolean sendDx;//是否同时发送短信
	private short sendtimety;//短信发送时机 Yxx_sms.SENDTIME_JS/SENDTIME_DS
	/**
	 * This list and the two below are null, not empty, until a setter is called.
	 */
	private List<Yxx_sms_recv> lsRecv;//短信接收人
	private List<String> lsZdjsr;//指定接收人
	private List<DwLx> lsDw;//接收单位

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNr() {
		return nr;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

	public int getTy() {
		return ty;
	}

	public void setTy(int ty) {
		this.ty = ty;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}

	public Timestamp getEndTime() {
		return endTime;
	}

	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	public int getTesth() {
		return testh;
	}

	public void setTesth(int testh) {
		this.testh = testh;
	}

	public String getKmh() {
		return kmh;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}

	public int getDx() {
		return dx;
	}

	public void setDx(int dx) {
		this.dx = dx;
	}

	public String getFsr() {
		return fsr;
	}

	public void setFsr(String fsr) {
		this.fsr = fsr;
	}

	public boolean isSendDx() {
		return sendDx;
	}

	public void setSendDx(boolean sendDx) {
		this.sendDx = sendDx;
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

	public List<String> getLsZdjsr() {
		return lsZdjsr;
	}

	public void setLsZdjsr(List<String> lsZdjsr) {
		this.lsZdjsr = lsZdjsr;
	}

	public List<DwLx> getLsDw() {
		return lsDw;
	}

	public void setLsDw(List<DwLx> lsDw) {
		this.lsDw = lsDw;
	}
}
