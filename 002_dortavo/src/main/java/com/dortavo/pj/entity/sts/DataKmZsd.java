/*
 * Carries one candidate's result for a single knowledge point of an exam subject, from the
 * personal score up to class, school and city averages and rates. It is a serializable bean with
 * plain accessors, and its score-like values are strings. xth holds one sub-question number and
 * listXth holds all of them; the two are set independently.
 */
package com.dortavo.pj.entity.sts;

import eb.io.Serializable;

import java.util.List;

/**
 * 考生一次考试某科目某知识点的成绩及班级、学校、市区统计；listXth 为考到该知识点的小题号。
 */
public class DataKmZsd implements Serializable {
	private static final long serialVersionUID = 1L;

	private int testh;//考试号
	private String kmh;//科目号
	private String keyid;//知识点ID
	private String nr;//知识点内容
	private String jc;//知识点简称
	/**
	 * Kept as text, like mf; no rate such as grdfl is derived from them here.
	 */
	private String cj;//得分
	private String mf;//满分
	private String grdfl;//个人得分率
	/**
	 * Free text; no mapping from grdfl to this value is made here.
	 */
	private String zwqk;//掌握情况
	private String bdfl;//班得分率
	private String bpjf;//班平均分
	private String xdfl;//校得分率
	private String xpjf;//校平均分
	private String sdfl;//市（县）得分率
	private String spjf;//市（县）平均分
	/**
	 * A short, so sub-question numbers stay within -32768 to 32767; the value is 0 when unset.
	 */
	private short xth;//小题号
	private String sth;//试题号
	/**
	 * Not initialized, so getListXth returns null until setListXth is called; the list passed in
	 * is kept, not copied.
	 */
	private List<Short> listXth;//小题号列表
	/**
	 * Plain text whose format is not checked.
	 */
	private String xgxt;//相关习题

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
	public String getKeyid() {
		return keyid;
	}
	public void setKeyid(String keyid) {
		this.keyid = keyid;
	}
	public String getNr() {
		return nr;
	}
	public void setNr(String nr) {
		this.nr = nr;
	}
	public String getJc() {
		return jc;
	}
	public void setJc(String jc) {
		this.jc = jc;
	}
	public String getCj() {
		return cj;
	}
	public void setCj(String cj) {
		this.cj = cj;
	}
	public String getMf() {
		return mf;
	}
	public void setMf(String mf) {
		this.mf = mf;
	}
	public String getGrdfl() {
		return grdfl;
	}
	public void setGrdfl(String grdfl) {
		this.grdfl = grdfl;
	}
	public String getZwqk() {
		return zwqk;
	}
	public void setZwqk(String zwqk) {
		this.zwqk = zwqk;
	}
	public String getBdfl() {
		return bdfl;
	}
	public void setBdfl(String bdfl) {
		this.bdfl = bdfl;
	}
	public String getBpjf() {
		return bpjf;
	}
	public void setBpjf(String bpjf) {
		this.bpjf = bpjf;
	}
	public String getXdfl() {
		return xdfl;
	}
	public void setXdfl(String xdfl) {
		this.xdfl = xdfl;
	}
	public String getXpjf() {
		return xpjf;
	}
	public void setXpjf(String xpjf) {
		this.xpjf = xpjf;
	}
	public String getSdfl() {
		return sdfl;
	}
	public void setSdfl(String sdfl) {
		this.sdfl = sdfl;
	}
	public String getSpjf() {
		return spjf;
	}
	public void setSpjf(String spjf) {
		this.spjf = spjf;
	}
	public short getXth() {
		return xth;
	}
	public void setXth(short xth) {
		this.xth = xth;
	}
	public String getSth() {
		return sth;
	}
	public void setSth(String sth) {
		this.sth = sth;
	}
	public List<Short> getListXth() {
		return listXth;
	}
	public void setListXth(List<Short> listXth) {
		this.listXth = listXth;
	}
	public String getXgxt() {
		return xgxt;
	}
	public void setXgxt(String xgxt) {
		this.xgxt = xgxt;
	}
}
