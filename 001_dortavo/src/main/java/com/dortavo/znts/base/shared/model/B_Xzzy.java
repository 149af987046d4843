/*
 * Holds one downloadable-resource record as plain fields with getters and setters and no logic.
 * Znts_XzzyViewImpl builds these beans from the rows selected in its grid.
 */
package com.dortavo.znts.base.shared.model;

import eb.io.Serializable;

import java.sql.Timestamp;

/**
 * 可下载资源：b_xzzy 表（id、title、type、pubuser、pubtime、status、filename、filepath、usertype）。
 */
public class B_Xzzy implements Serializable {
	/**
	 * Version tag for the serialized form of this class.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;//标题
	/**
	 * type is a boxed Short while usertype is a boxed Integer; both stay null until they are set,
	 * so code that unboxes them must check for null.
	 */
	private Short type;//资源类型
	private String pubuser;//发布人
	private Timestamp pubtime;//发布时间
	private Short status;//状态 1-发布
	/**
	 * filename and filepath, together with id and title, are the only fields that
	 * Znts_XzzyViewImpl copies from a selected row.
	 */
	private String filename;//文件名
	private String filepath;//文件路径
	private Integer usertype;//面向的用户类型，0-所有用户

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

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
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

	public Integer getUsertype() {
		return usertype;
	}

	public void setUsertype(Integer usertype) {
		this.usertype = usertype;
	}
}
