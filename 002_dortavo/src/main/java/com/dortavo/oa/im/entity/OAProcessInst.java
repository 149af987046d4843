/*
 * Holds one process instance as a serializable bean, with its form values as a single string and
 * its flow records as a list of OAProcessInstFlow. Accessors store and return values as given, and
 * the flow list is the one mutable collection shared with callers.
 */
package com.dortavo.oa.im.entity;

import eb.io.Serializable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 流程实例（oa_process_inst 表的一行），flowList 为其审批流转记录（oa_process_inst_flow），按创建时间先后排列。
 */
public class OAProcessInst implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String pid;//流程ID
	private String mc;//名称
	private String keyword;//关键字
	/**
	 * Stored without parsing; reading the XML is left to callers.
	 */
	private String formval;//表单值（XML）
	private String key1;
	private String key2;
	private String key3;
	private String key4;
	private Timestamp cjsj;//创建时间
	private String cjr;//创建人
	/**
	 * 0 until setZt is called.
	 */
	private int zt;//状态
	/**
	 * Starts as an empty list, so a new instance returns a non-null list; setFlowList can replace
	 * it with any list, null included.
	 */
	private List<OAProcessInstFlow> flowList = new ArrayList<OAProcessInstFlow>();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getFormval() {
		return formval;
	}
	public void setFormval(String formval) {
		this.formval = formval;
	}
	public String getKey1() {
		return key1;
	}
	public void setKey1(String key1) {
		this.key1 = key1;
	}
	public String getKey2() {
		return key2;
	}
	public void setKey2(String key2) {
		this.key2 = key2;
	}
	public String getKey3() {
		return key3;
	}
	public void setKey3(String key3) {
		this.key3 = key3;
	}
	public String getKey4() {
		return key4;
	}
	public void setKey4(String key4) {
		this.key4 = key4;
	}
	public Timestamp getCjsj() {
		return cjsj;
	}
	public void setCjsj(Timestamp cjsj) {
		this.cjsj = cjsj;
	}
	public String getCjr() {
		return cjr;
	}
	public void setCjr(String cjr) {
		this.cjr = cjr;
	}
	public int getZt() {
		return zt;
	}
	public void setZt(int zt) {
		this.zt = zt;
	}
	/**
	 * Returns the live list, not a copy, so adding to it changes this instance.
	 */
	public List<OAProcessInstFlow> getFlowList() {
		return flowList;
	}
	public void setFlowList(List<OAProcessInstFlow> flowList) {
		this.flowList = flowList;
	}
}
