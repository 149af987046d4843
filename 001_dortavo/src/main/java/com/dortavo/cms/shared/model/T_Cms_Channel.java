/*
 * Plain data holder for one CMS channel row plus two display-only fields: the parent's name and a
 * list of child channels, which lets channels form a tree. Numeric columns use Short wrappers, so
 * an absent value stays null instead of becoming 0.
 */
package com.dortavo.cms.shared.model;

import eb.io.Serializable;

import java.util.List;

/**
 * CMS 栏目：t_cms_channel 表（id、mc、parentid、cj、lb、picurl、gotourl、zt、px、bz），
 * 加上显示用的上级栏目名称 parentMc 与子栏目 children（不对应表列）。
 */
public class T_Cms_Channel implements Serializable {
	private static final long serialVersionUID = 1L;
	//id        varchar(50)  not null
	private String id;
	//mc        varchar(100) 栏目名称
	private String mc;
	//parentid  varchar(50)  上级栏目
	private String parentId;
	//cj        smallint     层级
	private Short cj;
	//lb        smallint     类别
	private Short lb;
	//picurl    varchar(250)
	private String picUrl;
	//gotourl   varchar(250)
	private String gotoUrl;
	//zt        smallint     1-启用
	private Short zt;
	//px        smallint     排序
	private Short px;
	//bz        varchar(250) 备注
	private String bz;
	//上级栏目名称
	private String parentMc;
	//子栏目
	private List<T_Cms_Channel> children;

	/**
	 * Leaves every field null.
	 */
	public T_Cms_Channel() {
	}

	/**
	 * Sets only id and name; parent, level, type, status, order and children stay null.
	 */
	public T_Cms_Channel(String id, String mc) {
		this.id = id;
		this.mc = mc;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getParentId() {
		return parentId;
	}

	/**
	 * parentMc is not derived from this id here; it has to be set separately.
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Short getCj() {
		return cj;
	}

	public void setCj(Short cj) {
		this.cj = cj;
	}

	public Short getLb() {
		return lb;
	}

	public void setLb(Short lb) {
		this.lb = lb;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getGotoUrl() {
		return gotoUrl;
	}

	public void setGotoUrl(String gotoUrl) {
		this.gotoUrl = gotoUrl;
	}

	public Short getZt() {
		return zt;
	}

	public void setZt(Short zt) {
		this.zt = zt;
	}

	public Short getPx() {
		return px;
	}

	public void setPx(Short px) {
		this.px = px;
	}

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public String getParentMc() {
		return parentMc;
	}

	public void setParentMc(String parentMc) {
		this.parentMc = parentMc;
	}

	/**
	 * Null until set; no empty list is created.
	 */
	public List<T_Cms_Channel> getChildren() {
		return children;
	}

	public void setChildren(List<T_Cms_Channel> children) {
		this.children = children;
	}
}
