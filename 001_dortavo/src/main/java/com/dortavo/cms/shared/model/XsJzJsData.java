/*
 * Holds one row of imported phone-number data for short-message sending. Each row carries the ids
 * ksh, jzh and jsh, each with its name field (ksxm, jzxm, jsxm), plus a mobile number and the
 * message title and text. Identity rests only on the three ids: hashCode and equals ignore mobi,
 * the names and the message. Rows with the same three ids but different numbers or text therefore
 * count as duplicates, and a HashSet or HashMap keeps only one of them.
 */
package com.dortavo.cms.shared.model;

import eb.io.Serializable;

/**
 * 此bean只用于短消息发送时导入号码数据时使用
 */
public class XsJzJsData implements Serializable{
	private static final long serialVersionUID = 1L;
	private String ksh;
	private String ksxm;
	private String jzh;
	private String jzxm;
	private String jsh;
	private String jsxm;
	/**
	 * Left out of equality and also out of toString.
	 */
	private String mobi;
	private String title;//发送标题
	private String nr;//发送内容
	
	
	public String getKsh() {
		return ksh;
	}
	public void setKsh(String ksh) {
		this.ksh = ksh;
	}
	public String getKsxm() {
		return ksxm;
	}
	public void setKsxm(String ksxm) {
		this.ksxm = ksxm;
	}
	public String getJzh() {
		return jzh;
	}
	public void setJzh(String jzh) {
		this.jzh = jzh;
	}
	public String getJzxm() {
		return jzxm;
	}
	public void setJzxm(String jzxm) {
		this.jzxm = jzxm;
	}
	public String getJsh() {
		return jsh;
	}
	public void setJsh(String jsh) {
		this.jsh = jsh;
	}
	public String getJsxm() {
		return jsxm;
	}
	public void setJsxm(String jsxm) {
		this.jsxm = jsxm;
	}
	public String getMobi() {
		return mobi;
	}
	public void setMobi(String mobi) {
		this.mobi = mobi;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getNr() {
		return nr;
	}
	public void setNr(String nr) {
		this.nr = nr;
	}
	/**
	 * The same 31-multiplier pattern limited to the three ids, with null adding 0. A row with all
	 * three ids null hashes to 29791: 1 becomes 31, then 961, then 29791.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((jsh == null) ? 0 : jsh.hashCode());
		result = prime * result + ((jzh == null) ? 0 : jzh.hashCode());
		result = prime * result + ((ksh == null) ? 0 : ksh.hashCode());
		return result;
	}
	/**
	 * Compares the same three ids as hashCode, null-safely; two rows whose ids are all null are
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		XsJzJsData other = (XsJzJsData) obj;
		if (jsh == null) {
			if (other.jsh != null)
				return false;
		} else if (!jsh.equals(other.jsh))
			return false;
		if (jzh == null) {
			if (other.jzh != null)
				return false;
		} else if (!jzh.equals(other.jzh))
			return false;
		if (ksh == null) {
			if (other.ksh != null)
				return false;
		} else if (!ksh.equals(other.ksh))
			return false;
		return true;
	}
	
	/**
	 * Includes the names, title and text but not mobi, so a logged row does not show its phone
	 * number.
	 */
	@Override
	public String toString() {
		return "XsJzJsData [ksh=" + ksh + ", ksxm=" + ksxm + ", jzh=" + jzh
				+ ", jzxm=" + jzxm + ", jsh=" + jsh + ", jsxm=" + jsxm
				+ ", title=" + title + ", nr=" + nr + "]";
	}
	
}
