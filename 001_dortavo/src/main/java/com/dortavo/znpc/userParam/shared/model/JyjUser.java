/*
 * Holds one education bureau user with a display name, district code, unit type and assigned grade
 * subjects. isDs tells a city-level bureau user from others by the type code.
 */
package com.dortavo.znpc.userParam.shared.model;

import com.dortavo.znpc.userParam.shared.Constants;

import eb.io.Serializable;

import java.util.List;

/**
 * 教育局用户：tjyjuser 表（userid、xm、sxh、ty）加上 tsx 的市县名称 sxmc，以及 tjyjuserkm 中分配的年级科目。
 */
public class JyjUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userid;
	private String xm;//姓名
	private Short sxh;//市县号
	private Short ty;//单位类型：1-地市局，2-区县局（同 Constants.DW_TYPE_DS/DW_TYPE_QX）
	private String sxmc;//市县名称
	private List<JyjUserKm> listNjkm;//年级科目

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public Short getSxh() {
		return sxh;
	}

	public void setSxh(Short sxh) {
		this.sxh = sxh;
	}

	public Short getTy() {
		return ty;
	}

	public void setTy(Short ty) {
		this.ty = ty;
	}

	public String getSxmc() {
		return sxmc;
	}

	public void setSxmc(String sxmc) {
		this.sxmc = sxmc;
	}

	public List<JyjUserKm> getListNjkm() {
		return listNjkm;
	}

	public void setListNjkm(List<JyjUserKm> listNjkm) {
		this.listNjkm = listNjkm;
	}

	/**
	 * 地市局用户（管辖下属区县）
	 */
	public boolean isDs() {
		// Null-safe: a user with no type, or with any type other than DW_TYPE_DS, gets false. This
		// method does not test for DW_TYPE_QX.
		return ty != null && ty.shortValue() == Constants.DW_TYPE_DS;
	}
}
