/*
 * Serializable bean for one knowledge point attached to an imported question: point number,
 * cognitive level, weight and category. Every field is a string or boxed number, so each may be
 * null when not supplied, and the setters do no checking.
 */
package com.dortavo.zntk.main.shared.model;

import eb.io.Serializable;

/**
 * 数码导入试题的一个知识点（同 Tk_St_Zsd 的知识点列）：知识点号 zsdh、认知层次 rzcc、权重 qz、类别 lb（0-教材，其它-考纲）。
 */
public class Tk_Smdr_Zsd implements Serializable {
	private static final long serialVersionUID = 1L;
	private String zsdh;//知识点号
	private String rzcc;//认知层次
	private Double qz;//权重
	private Short lb;//类别

	public String getZsdh() {
		return zsdh;
	}

	public void setZsdh(String zsdh) {
		this.zsdh = zsdh;
	}

	public String getRzcc() {
		return rzcc;
	}

	public void setRzcc(String rzcc) {
		this.rzcc = rzcc;
	}

	public Double getQz() {
		return qz;
	}

	public void setQz(Double qz) {
		this.qz = qz;
	}

	public Short getLb() {
		return lb;
	}

	public void setLb(Short lb) {
		this.lb = lb;
	}
}
