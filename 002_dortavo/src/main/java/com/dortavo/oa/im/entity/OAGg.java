/*
 * Holds one notice's ID, title, content, delete flag and creator as a serializable bean with plain
 * accessors.
 */
package com.dortavo.oa.im.entity;

import eb.io.Serializable;

/**
 * 公告（oa_gg 表的一行）；接收人另存于 oa_gg_jsr。isdel 为删除标志。
 */
public class OAGg implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	/**
	 * An int that is 0 until set; the values this flag may take are not limited here.
	 */
	private int isdel;
	private String cjr;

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
	public int getIsdel() {
		return isdel;
	}
	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}
	public String getCjr() {
		return cjr;
	}
	public void setCjr(String cjr) {
		this.cjr = cjr;
	}
}
