/*
 * Holds one exam's number, name, short name and start date as a serializable bean with plain
 * accessors.
 */
package com.dortavo.pj.entity.basic;

import eb.io.Serializable;

import java.sql.Date;

/**
 * 考试（ttest 表）：考试号 testh、名称 mc、简称 jc、开考日期 testbegin。
 */
public class Ttest implements Serializable {
	private static final long serialVersionUID = 1L;

	private int testh;
	private String mc;
	private String jc;
	/**
	 * Typed as java.sql.Date, the JDBC date type, not java.util.Date.
	 */
	private Date testBegin;

	public int getTesth() {
		return testh;
	}
	public void setTesth(int testh) {
		this.testh = testh;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public String getJc() {
		return jc;
	}
	public void setJc(String jc) {
		this.jc = jc;
	}
	public Date getTestBegin() {
		return testBegin;
	}
	public void setTestBegin(Date testBegin) {
		this.testBegin = testBegin;
	}
}
