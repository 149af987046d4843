/*
 * Serializable bean for one subject ability entry: subject code, school stage, ability code and
 * name, all nullable including the boxed stage, with no logic beyond getters and setters.
 */
package com.dortavo.zntk.jbzl.shared.model;

import eb.io.Serializable;

/**
 * 学科能力：b_xknl 表（kmh、xd、dm、mc），试题 tk_st.xknl 引用其 dm。
 */
public class B_Xknl implements Serializable {
	private static final long serialVersionUID = 1L;
	private String kmh;//科目号
	private Short xd;//学段
	private String dm;//能力代码
	private String mc;//能力名称

	public String getKmh() {
		return kmh;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}

	public Short getXd() {
		return xd;
	}

	public void setXd(Short xd) {
		this.xd = xd;
	}

	public String getDm() {
		return dm;
	}

	public void setDm(String dm) {
		this.dm = dm;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}
}
