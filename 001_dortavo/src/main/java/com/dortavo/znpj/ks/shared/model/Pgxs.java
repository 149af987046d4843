/*
 * Serializable row for one student in a marking list, keyed by exam number, subject code and
 * candidate number, with name, class number, a scan status code and a total score. The score is a
 * boxed Double so that a missing result can be null, while the other numeric fields are primitives
 * that read as zero when never set.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

/**
 * 评改学生：vtestkmks 中一名学生（testh、kmh、ksh、xm、bjh），扫描状态 smzt（scanflag）与总分 fs（kgval+zgval）。
 */
public class Pgxs implements Serializable {
	private static final long serialVersionUID = 1L;
	private int testh;//考试号
	private String kmh;//科目号
	private String ksh;//考生号
	private String xm;//姓名
	private short bjh;//班级号
	private short smzt;//扫描状态
	private Double fs;//总分，无成绩时为null

	public int getTesth() {
		return testh;
	}

	public void setTesth(int testh) {
		this.testh = testh;
	}

	public String getKmh() {
		return kmh;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}

	public String getKsh() {
		return ksh;
	}

	public void setKsh(String ksh) {
		this.ksh = ksh;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public short getBjh() {
		return bjh;
	}

	public void setBjh(short bjh) {
		this.bjh = bjh;
	}

	public short getSmzt() {
		return smzt;
	}

	public void setSmzt(short smzt) {
		this.smzt = smzt;
	}

	public Double getFs() {
		return fs;
	}

	public void setFs(Double fs) {
		this.fs = fs;
	}
}
