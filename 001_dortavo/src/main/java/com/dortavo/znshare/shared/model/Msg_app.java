/*
 * A serializable message record that holds its sender, title, link, status and timestamps, plus
 * the unit numbers xxh, njh and bjh. Its identity is the code field alone: equals and hashCode
 * ignore every other field. The msgRels list holds the Msg_rel rows that belong to this message,
 * one per recipient.
 */
package com.dortavo.znshare.shared.model;

import eb.io.Serializable;

import java.sql.Timestamp;
import java.util.List;

//代办系统实体
public class Msg_app implements Serializable{
	private static final long serialVersionUID = 1L;
	private String code;
	private String appid;
	private String userid;
	private String title;
	private String label;
	private String picurl;
	private String messageurl;
	private String messagetype;
	private String messagestatus;
	private String messagelevel;
	private Timestamp createtime;
	private Timestamp updatetime;
	private String mescategory;
	/**
	 * Primitive fields, so they read 0 until set and cannot express "unset" the way null does.
	 */
	private int xxh;
	private short njh;
	private short bjh;
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setAppid(String appid) {
		this.appid = appid;
	}
	
	public String getAppid() {
		return appid;
	}
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public String getUserid() {
		return userid;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	
	public String getPicurl() {
		return picurl;
	}
	
	public void setMessageurl(String messageurl) {
		this.messageurl = messageurl;
	}
	
	public String getMessageurl() {
		return messageurl;
	}
	
	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}
	
	public String getMessagetype() {
		return messagetype;
	}
	
	public void setMessagestatus(String messagestatus) {
		this.messagestatus = messagestatus;
	}
	
	public String getMessagestatus() {
		return messagestatus;
	}
	
	public void setMessagelevel(String messagelevel) {
		this.messagelevel = messagelevel;
	}
	
	public String getMessagelevel() {
		return messagelevel;
	}
	
	public void setCreatetime(Timestamp createtime) {
		this.createtime = createtime;
	}
	
	public Timestamp getCreatetime() {
		return createtime;
	}
	
	public void setUpdatetime(Timestamp updatetime) {
		this.updatetime = updatetime;
	}
	
	public Timestamp getUpdatetime() {
		return updatetime;
	}
	
	public void setMescategory(String mescategory) {
		this.mescategory = mescategory;
	}
	
	public String getMescategory() {
		return mescategory;
	}

	/**
	 * Hashes only code, so instances that are equal by code land in the same bucket. A null code
	 * hashes to 0.
	 */
	public int hashCode() {
		return code == null ? 0 : code.hashCode();
	}

	public int getXxh() {
		return xxh;
	}

	public void setXxh(int xxh) {
		this.xxh = xxh;
	}

	public short getNjh() {
		return njh;
	}

	public void setNjh(short njh) {
		this.njh = njh;
	}

	public short getBjh() {
		return bjh;
	}

	public void setBjh(short bjh) {
		this.bjh = bjh;
	}
	
	/**
	 * An instance is equal only when its own code is non-null and equals the other's code. With a
	 * null code it returns false for any argument, including itself, so such records cannot be
	 * found again in hash sets.
	 */
	public boolean equals(Object obj){
		if(obj instanceof Msg_app){
			Msg_app entity2 = (Msg_app) obj;
            if(code!=null && code.equals(entity2.getCode())){
                return true;
            }else{
                return false;
            }
		}else{
			return false;
		}
	}

	/**
	 * 1-N 关系
	 */
	private List<Msg_rel> msgRels;
	public List<Msg_rel> getMsgRels() {
		return msgRels;
	}

	public void setMsgRels(List<Msg_rel> msgRels) {
		this.msgRels = msgRels;
	}
}
