/*
 * Student record carrying identity fields and a list of Xsbj entries, serializable through the eb
 * interface; both getCurrXsbj forms pick one entry from that list by xdh.
 */
package com.dortavo.znpc.userParam.shared.model;

import com.dortavo.znpc.userParam.client.ZnpcApp;
import com.google.gwt.core.client.GWT;

import eb.io.Serializable;

import java.util.List;

public class Student implements Serializable{
	private static final long serialVersionUID = -5823697266106105716L;
	private String id;
	private String ksh0;//考号
	private String name;
	private Integer xxh;
	private String mobile;
	private List<Xsbj> xsbjList;
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKsh0() {
		return ksh0;
	}

	public void setKsh0(String ksh0) {
		this.ksh0 = ksh0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getXxh() {
		return xxh;
	}

	public void setXxh(Integer xxh) {
		this.xxh = xxh;
	}

	public List<Xsbj> getXsbjList() {
		return xsbjList;
	}

	public void setXsbjList(List<Xsbj> xsbjList) {
		this.xsbjList = xsbjList;
	}
	
	/**
	 * On the server GWT.isClient is false and this returns null. On the client a positive
	 * ZnpcApp.getUserXqh value is matched through getCurrXsbj(short) with no fallback, so 2 with
	 * no entry of xdh 2 gives null; zero or below takes the last list entry instead.
	 */
	public Xsbj getCurrXsbj(){
		if(GWT.isClient()){
			short xqh = ZnpcApp.getUserXqh();
			if(xqh > 0){
				return getCurrXsbj(xqh);
			}
			if(xsbjList != null && !xsbjList.isEmpty())
				return xsbjList.get(xsbjList.size() - 1);
		}
		return null;
	}
	/**
	 * Returns the first entry whose xdh equals the argument, else null, including for a null or
	 * empty list; each xdh is unboxed for the comparison, so an entry with a null xdh throws
	 * NullPointerException.
	 */
	public Xsbj getCurrXsbj(short xdh) {
		if(xsbjList != null && !xsbjList.isEmpty())
			for(Xsbj bj: xsbjList){
				if(xdh == bj.getXdh())
					return bj;
			}
		return null;
	}
}
