/*
 * Carries one candidate's result row for an exam and subject as a serializable bean of plain
 * fields, with getters and setters and no logic. Scores, rates, averages and counts are held as
 * strings, ranks as ints and percentiles as doubles. The numeric fields therefore default to 0 and
 * the strings to null until set. Nothing here checks that values agree, for example that a rank
 * does not exceed the matching count.
 */
package com.dortavo.pj.entity.sts;

import eb.io.Serializable;

/**
 * 考生一次考试某科目（kmh 为 "00" 时为总分，ty 为总分类型）的成绩及班级、学校统计；分数类字段以字符串保存。
 */
public class DataKmZf implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Uses the same int type as Ttest.testh.
	 */
	private int testh;//考试号
	private String kmh;//科目号
	private String ty;//成绩类型
	private String mc;//名称
	/**
	 * Stored as text, so arithmetic needs parsing first, for example through MathExtend, which
	 * reads numeric strings and treats anything non-numeric as 0.
	 */
	private String mf;//满分
	private String cj;//成绩
	private String grdfl;//个人得分率
	private String bpjf;//班平均分
	private String bdfl;//班得分率
	private String bskrs;//班实考人数
	private String xpjf;//校平均分
	private String xzgf;//校最高分
	private String xdfl;//校得分率
	private String xskrs;//校实考人数
	/**
	 * The int ranks and double percentiles below default to 0 when a row is built without them.
	 */
	private int bpm;//班名次
	private int xpm;//校名次
	private double bbfw;//班百分位
	private double xbfw;//校百分位
	/**
	 * Kept as text, like the averages it is measured against.
	 */
	private String bcjl;//相对班平均分的超均率
	private String xcjl;//相对校平均分的超均率
	private String brzsd;//薄弱知识点
	private String lcpw;
	private String jsdp;//教师点评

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
	public String getTy() {
		return ty;
	}
	public void setTy(String ty) {
		this.ty = ty;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public String getMf() {
		return mf;
	}
	public void setMf(String mf) {
		this.mf = mf;
	}
	public String getCj() {
		return cj;
	}
	public void setCj(String cj) {
		this.cj = cj;
	}
	public String getGrdfl() {
		return grdfl;
	}
	public void setGrdfl(String grdfl) {
		this.grdfl = grdfl;
	}
	public String getBpjf() {
		return bpjf;
	}
	public void setBpjf(String bpjf) {
		this.bpjf = bpjf;
	}
	public String getBdfl() {
		return bdfl;
	}
	public void setBdfl(String bdfl) {
		this.bdfl = bdfl;
	}
	public String getBskrs() {
		return bskrs;
	}
	public void setBskrs(String bskrs) {
		this.bskrs = bskrs;
	}
	public String getXpjf() {
		return xpjf;
	}
	public void setXpjf(String xpjf) {
		this.xpjf = xpjf;
	}
	public String getXzgf() {
		return xzgf;
	}
	public void setXzgf(String xzgf) {
		this.xzgf = xzgf;
	}
	public String getXdfl() {
		return xdfl;
	}
	public void setXdfl(String xdfl) {
		this.xdfl = xdfl;
	}
	public String getXskrs() {
		return xskrs;
	}
	public void setXskrs(String xskrs) {
		this.xskrs = xskrs;
	}
	public int getBpm() {
		return bpm;
	}
	public void setBpm(int bpm) {
		this.bpm = bpm;
	}
	public int getXpm() {
		return xpm;
	}
	public void setXpm(int xpm) {
		this.xpm = xpm;
	}
	public double getBbfw() {
		return bbfw;
	}
	public void setBbfw(double bbfw) {
		this.bbfw = bbfw;
	}
	public double getXbfw() {
		return xbfw;
	}
	public void setXbfw(double xbfw) {
		this.xbfw = xbfw;
	}
	public String getBcjl() {
		return bcjl;
	}
	public void setBcjl(String bcjl) {
		this.bcjl = bcjl;
	}
	public String getXcjl() {
		return xcjl;
	}
	public void setXcjl(String xcjl) {
		this.xcjl = xcjl;
	}
	public String getBrzsd() {
		return brzsd;
	}
	public void setBrzsd(String brzsd) {
		this.brzsd = brzsd;
	}
	public String getLcpw() {
		return lcpw;
	}
	public void setLcpw(String lcpw) {
		this.lcpw = lcpw;
	}
	public String getJsdp() {
		return jsdp;
	}
	public void setJsdp(String jsdp) {
		this.jsdp = jsdp;
	}
}
