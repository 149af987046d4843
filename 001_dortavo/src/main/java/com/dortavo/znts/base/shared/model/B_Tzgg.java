/*
 * Holds one notice record as plain fields with getters and setters and no logic, marked as
 * serializable through eb.io.Serializable.
 */
package com.dortavo.znts.base.shared.model;

import eb.io.Serializable;

import java.sql.Timestamp;

/**
 * 通知公告：b_tzgg 表（id、title、content、pubuser、pubtime、grade、status、filename、filepath）。
 */
public class B_Tzgg implements Serializable {
	/**
	 * Version tag for the serialized form of this class.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;//标题
	private String content;//内容
	private String pubuser;//发布人
	/**
	 * Stored as java.sql.Timestamp, so the publish time keeps its time-of-day part and not just
	 * the date.
	 */
	private Timestamp pubtime;//发布时间
	/**
	 * Boxed Short, so an unset grade or status is null rather than 0; callers that unbox these
	 * values must check for null first.
	 */
	private Short grade;//级别
	private Short status;//状态 1-发布
	private String filename;//附件名
	private String filepath;//附件路径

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPubuser() {
		return pubuser;
	}

	public void setPubuser(String pubuser) {
		this.pubuser = pubuser;
	}

	public Timestamp getPubtime() {
		return pubtime;
	}

	public void setPubtime(Timestamp pubtime) {
		this.pubtime = pubtime;
	}

	public Short getGrade() {
		return grade;
	}

	public void setGrade(Short grade) {
		this.grade = grade;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
