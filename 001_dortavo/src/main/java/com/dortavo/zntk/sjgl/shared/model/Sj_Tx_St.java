/*
 * One question in a paper, carrying its ids, its html texts for stem, answer and scoring,
 * numbering, scores and statistics, its knowledge point list and an optional list of child
 * questions of the same type. Several values are derived rather than stored. The type code lives
 * in the first segment of divid, and the display number combines mtXh and xh when mtid is set.
 * getZsdsCn joins the knowledge point names. The back reference tx links the question to its
 * Sj_Part_Tx.
 */
package com.dortavo.zntk.sjgl.shared.model;

import com.dortavo.zntk.stgl.shared.model.Tk_St_Zsd;

import eb.io.Serializable;

import java.util.List;

public class Sj_Tx_St implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 主键Uuid */
	private String id;
	private String txid;
	private String divid;
	private String sjid;
	private String sth;
	private String fs;
	private int xh;
	private String mtid;
	private int daxxgs;
	private int zdths;
	private String tmhtm;
	private String dahtm;
	private String pfbzhtm;
	private Sj_Part_Tx tx;
	/** 子题 */
	private List<Sj_Tx_St> xts;
	/** 知识点 */
	private List<Tk_St_Zsd> stzsds;
	/**
	 * Boxed Double, so null can mean no value, unlike the primitive int fields, which default to
	 * 0.
	 */
	private Double nd0;

	/** 区分度 */
	private Double qfd0;

	// 查询参数
	private String jcCahceKey;

	private Short stlylx;

	private String stly;

	private String styylx;

	private String jcymth;

	private Integer mtXh;
	/** 学科能力 */
	private String xknl;

	// 试题标记
	private String mark1;

	/** 是否在母题中 */
	private Short sfzmt;

	/** 算入中考题数 */
	private Short zts;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTxid() {
		return txid;
	}

	public void setTxid(String txid) {
		this.txid = txid;
	}

	public String getDivid() {
		return divid;
	}

	public void setDivid(String divid) {
		this.divid = divid;
	}

	public String getSjid() {
		return sjid;
	}

	public void setSjid(String sjid) {
		this.sjid = sjid;
	}

	public String getSth() {
		return sth;
	}

	public void setSth(String sth) {
		this.sth = sth;
	}

	public String getTmhtm() {
		return tmhtm;
	}

	public void setTmhtm(String tmhtm) {
		this.tmhtm = tmhtm;
	}

	public String getDahtm() {
		return dahtm;
	}

	public void setDahtm(String dahtm) {
		this.dahtm = dahtm;
	}

	public String getPfbzhtm() {
		return pfbzhtm;
	}

	public void setPfbzhtm(String pfbzhtm) {
		this.pfbzhtm = pfbzhtm;
	}

	public String getFs() {
		return fs;
	}

	public void setFs(String fs) {
		this.fs = fs;
	}

	public int getXh() {
		return xh;
	}

	public void setXh(int xh) {
		this.xh = xh;
	}

	public Sj_Part_Tx getTx() {
		return tx;
	}

	public void setTx(Sj_Part_Tx tx) {
		this.tx = tx;
	}

	public String getMtid() {
		return mtid;
	}

	public void setMtid(String mtid) {
		this.mtid = mtid;
	}

	public int getDaxxgs() {
		return daxxgs;
	}

	public void setDaxxgs(int daxxgs) {
		this.daxxgs = daxxgs;
	}

	public int getZdths() {
		return zdths;
	}

	public void setZdths(int zdths) {
		this.zdths = zdths;
	}

	public List<Sj_Tx_St> getXts() {
		return xts;
	}

	public void setXts(List<Sj_Tx_St> xts) {
		this.xts = xts;
	}

	public String getZsdsCn() {
		// A null or empty list returns an empty string. Otherwise each getZsdJc value is followed
		// by a comma and the last comma is cut off, so values A and B give "A,B". A null getZsdJc
		// is appended as the text null.
		if (this.stzsds == null || this.stzsds.size() == 0) {
			return "";
		} else {
			String zsdsCn = "";
			for (Tk_St_Zsd zsd : this.stzsds) {
				zsdsCn += zsd.getZsdJc() + ",";
			}
			zsdsCn = zsdsCn.substring(0, zsdsCn.length() - 1);
			return zsdsCn;
		}

	}

	public List<Tk_St_Zsd> getStzsds() {
		return stzsds;
	}

	public void setStzsds(List<Tk_St_Zsd> stzsds) {
		this.stzsds = stzsds;
	}

	public Double getNd0() {
		return nd0;
	}

	public void setNd0(Double nd0) {
		this.nd0 = nd0;
	}

	public Double getQfd0() {
		return qfd0;
	}

	public void setQfd0(Double qfd0) {
		this.qfd0 = qfd0;
	}

	public String getXknl() {
		return xknl;
	}

	public void setXknl(String xknl) {
		this.xknl = xknl;
	}

	public String getJcCahceKey() {
		return jcCahceKey;
	}

	public void setJcCahceKey(String jcCahceKey) {
		this.jcCahceKey = jcCahceKey;
	}

	public String getJcymth() {
		return jcymth;
	}

	public void setJcymth(String jcymth) {
		this.jcymth = jcymth;
	}

	public String getMark1() {
		return mark1;
	}

	public void setMark1(String mark1) {
		this.mark1 = mark1;
	}

	/** 题型代码取自divid第一个"_"之前的部分，divid为空时返回-1 */
	public short getTxdm() {
		if (divid != null && !"".equals(divid)) {
			// For divid "3_st" the result is 3; a non numeric first segment, or one outside the
			// short range, throws NumberFormatException.
			return Short.parseShort(divid.split("_")[0]);
		}
		return -1;
	}

	/** 由于题型代码存在于divid中，所以要改divid的题型代码，就只能在这里设置 */
	public void setTxdm(short txdm) {
		if (divid != null && !"".equals(divid)) {
			// Replaces only the first segment: txdm 7 on "3_st" gives "7_st". With no underscore
			// indexOf returns -1, so the whole divid is kept and prefixed, and "abc" becomes
			// "7_abc". A null or empty divid is left unchanged.
			divid = txdm + "_" + divid.substring(divid.indexOf("_") + 1);
		}
	}

	public String getXhCn() {
		// With a non empty mtid, mtXh 3 and xh 2 give "3(2)", and a null mtXh prints as null(2).
		// Without mtid only xh is returned.
		if (mtid != null && !"".equals(mtid)) {
			return mtXh + "(" + xh + ")";
		} else {
			return String.valueOf(xh);
		}

	}

	public Integer getMtXh() {
		return mtXh;
	}

	public void setMtXh(Integer mtXh) {
		this.mtXh = mtXh;
	}

	public static final String CLASS_STTYPE_XH = "sttype_xh";
	public static final String CLASS_STTYPE_FS = "sttype_fs";
	public static final String CLASS_STTYPE_TM = "sttype_tm";

	public String getStly() {
		return stly;
	}

	public void setStly(String stly) {
		this.stly = stly;
	}

	public Short getStlylx() {
		return stlylx;
	}

	public void setStlylx(Short stlylx) {
		this.stlylx = stlylx;
	}

	public String getStyylx() {
		return styylx;
	}

	public void setStyylx(String styylx) {
		this.styylx = styylx;
	}

	public Short getSfzmt() {
		return sfzmt;
	}

	public void setSfzmt(Short sfzmt) {
		this.sfzmt = sfzmt;
	}

	public Short getZts() {
		return zts;
	}

	public void setZts(Short zts) {
		this.zts = zts;
	}

	public final static String STTYPE_INDEX_ST = "_st";

	@Override
	public String toString() {
		// Lists only some fields: stlylx, stly, styylx, xknl, mark1, sfzmt, zts and jcCahceKey are
		// left out.
		return "Sj_Tx_St [id=" + id + ", txid=" + txid + ", divid=" + divid
				+ ", sjid=" + sjid + ", sth=" + sth + ", fs=" + fs + ", xh="
				+ xh + ", mtid=" + mtid + ", daxxgs=" + daxxgs + ", zdths="
				+ zdths + ", tmhtm=" + tmhtm + ", dahtm=" + dahtm
				+ ", pfbzhtm=" + pfbzhtm + ", tx=" + tx + ", xts=" + xts
				+ ", stzsds=" + stzsds + ", nd0=" + nd0 + ", qfd0=" + qfd0
				+ ", jcymth=" + jcymth + ", mtXh=" + mtXh + "]";
	}

}
