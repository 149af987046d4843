/*
 * Plain node object for the lazily loaded trees. The tree store keys on id and shows name, and
 * nodes expand when leaf is false. Callers read objBean to learn what a checked node stands for.
 */
package com.dortavo.znfx.xscx.shared;

import eb.io.Serializable;

/**
 * 懒加载树的一个节点：id 为节点路径（如 "sxh_xxh_xdh"），objBean 为节点所代表的对象（如 DwLx），
 * name 为显示名称，code 为代码，leaf 表示没有下级。GWT 序列化见 BeanTreeModel_CustomFieldSerializer。
 */
public class BeanTreeModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private Object objBean;
	private String name;
	private String code;
	private boolean leaf;

	public BeanTreeModel() {
	}

	/**
	 * code stays null and leaf stays false, so a node built this way is treated as expandable
	 * until setLeaf(true) is called.
	 */
	public BeanTreeModel(String id, Object objBean, String name) {
		this.id = id;
		this.objBean = objBean;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Object getObjBean() {
		return objBean;
	}

	public void setObjbean(Object objBean) {
		this.objBean = objBean;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}
}
