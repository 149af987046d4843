/*
 * Serializable bean for one node of a tree, so a whole tree can be sent as nested objects. subList
 * holds the child nodes and parentId names the parent by id. The class does no linking itself, so
 * whoever builds the tree must keep each child's parentId equal to its parent's id.
 */
package com.dortavo.zntk.main.shared.model;

import eb.io.Serializable;

import java.util.List;

public class Tdy_Zsdtree implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String bbh;
	private String kmh;
	private Short jch;
	private Short xdh;
	private Integer sxh;
	/**
	 * nf is a String here, whereas the other numeric-looking fields use Short or Integer.
	 */
	private String nf;
	private Short nty;
	private String mc;
	private String zjh;
	private Short zsdlb;
	private String zsdh;
	private String pxh;
	private String parentId;
	
	/**
	 * Null until setSubList is called; the setter keeps the caller's list by reference, so later
	 * changes to that list show in the node.
	 */
	private List<Tdy_Zsdtree> subList;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBbh() {
		return bbh;
	}
	public void setBbh(String bbh) {
		this.bbh = bbh;
	}
	public String getKmh() {
		return kmh;
	}
	public void setKmh(String kmh) {
		this.kmh = kmh;
	}
	public Short getJch() {
		return jch;
	}
	public void setJch(Short jch) {
		this.jch = jch;
	}
	public Short getXdh() {
		return xdh;
	}
	public void setXdh(Short xdh) {
		this.xdh = xdh;
	}
	public Integer getSxh() {
		return sxh;
	}
	public void setSxh(Integer sxh) {
		this.sxh = sxh;
	}
	public String getNf() {
		return nf;
	}
	public void setNf(String nf) {
		this.nf = nf;
	}
	public Short getNty() {
		return nty;
	}
	public void setNty(Short nty) {
		this.nty = nty;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public String getZjh() {
		return zjh;
	}
	public void setZjh(String zjh) {
		this.zjh = zjh;
	}
	public Short getZsdlb() {
		return zsdlb;
	}
	public void setZsdlb(Short zsdlb) {
		this.zsdlb = zsdlb;
	}
	public String getZsdh() {
		return zsdh;
	}
	public void setZsdh(String zsdh) {
		this.zsdh = zsdh;
	}
	public String getPxh() {
		return pxh;
	}
	public void setPxh(String pxh) {
		this.pxh = pxh;
	}
	public List<Tdy_Zsdtree> getSubList() {
		return subList;
	}
	public void setSubList(List<Tdy_Zsdtree> subList) {
		this.subList = subList;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
}
