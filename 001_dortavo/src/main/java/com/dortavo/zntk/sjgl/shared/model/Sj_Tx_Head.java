/*
 * Header of one question type group: holds the txmc and txzs texts, a sfxs flag string, a pfl
 * string and a back reference to its Sj_Part_Tx. The CLASS_TX constants name one string each for
 * pfl, xh, txmc and txzs, and TPL_PATH points to an htm template.
 */
package com.dortavo.zntk.sjgl.shared.model;

import eb.io.Serializable;

/**
 * 题型头
 * 
 */
public class Sj_Tx_Head implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键Uuid */
	private String id;
	private String txid;
	private String divid;
	private String txmc;
	private String txzs;
	private String sfxs;
	private String pfl;

	public static final String CLASS_TX_PFL = "tx_pfl";
	public static final String CLASS_TX_XH = "tx_xh";
	public static final String CLASS_TX_TXMC = "tx_txmc";
	public static final String CLASS_TX_TXZS = "tx_txzs";

	private Sj_Part_Tx tx;

	/** 模版路径 */
	public final static String TPL_PATH = "zujuan/templete/txHeadTpl.htm";

	/** 题型注释 */
	public String getDefaultTxzs() {
		// Returns the same fixed placeholder on every call and does not touch txzs; a caller must
		// store it with setTxzs to make it the header's text.
		String value = "";
		value = "(题型注释)";
		return value;
	}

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

	public String getTxmc() {
		return txmc;
	}

	public void setTxmc(String txmc) {
		this.txmc = txmc;
	}

	public String getTxzs() {
		return txzs;
	}

	public void setTxzs(String txzs) {
		this.txzs = txzs;
	}

	public String getSfxs() {
		return sfxs;
	}

	public void setSfxs(String sfxs) {
		this.sfxs = sfxs;
	}

	public String getPfl() {
		return pfl;
	}

	public void setPfl(String pfl) {
		this.pfl = pfl;
	}

	public Sj_Part_Tx getTx() {
		return tx;
	}

	public void setTx(Sj_Part_Tx tx) {
		this.tx = tx;
	}

}
