/*
 * Serializable bean that pairs one user id with a grade number and a subject code; it holds no
 * logic, and the boxed grade number may be null when unset.
 */
package com.dortavo.znpc.userParam.shared.model;

import eb.io.Serializable;

/**
 * 教育局用户分管的年级科目：tjyjuserkm 表（userid、njh、kmh）。
 */
public class JyjUserKm implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userid;
	private Short njh;//年级号
	private String kmh;//科目号

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public Short getNjh() {
		return njh;
	}

	public void setNjh(Short njh) {
		this.njh = njh;
	}

	public String getKmh() {
		return kmh;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}
}
