package com.dortavo.cms.shared.model;

import eb.io.Serializable;

import java.sql.Timestamp;

/**
 * 消息内容模板：t_cms_nr 表（id、lx、mc、nr、bjr、bjsj）。
 */
public class T_Cms_Nr implements Serializable {
	private static final long serialVersionUID = 1L;
	//id    varchar(50) not null
	private String id;
	//lx    smallint    模板类型
	private Short lx;
	//mc    varchar(100) 模板名称
	private String mc;
	//nr    text        模板内容
	private String nr;
	//bjr   varchar(50) 编辑人
	private String bjr;
	//bjsj  timestamp   编辑时间
	private Timestamp bjsj;

	/**
	 * Used as the key of the composer's template store, so it must be unique.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Short getLx() {
		return lx;
	}

	public void setLx(Short lx) {
		this.lx = lx;
	}

	/**
	 * Shown as the template's label in the composer's template box.
	 */
	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	/**
	 * Copied unchanged into the content area when the template is picked.
	 */
	public String getNr() {
		return nr;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

	public String getBjr() {
		return bjr;
	}

	public void setBjr(String bjr) {
		this.bjr = bjr;
	}

	public Timestamp getBjsj() {
		return bjsj;
	}

	public void setBjsj(Timestamp bjsj) {
		this.bjsj = bjsj;
	}
}
