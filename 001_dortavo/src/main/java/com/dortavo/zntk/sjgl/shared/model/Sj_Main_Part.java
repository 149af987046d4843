/*
 * One part of a paper, sitting between Sj_Main and its question type groups: it holds a
 * Sj_Part_Head and a list of Sj_Part_Tx, plus ids tying it to its paper. The part head reads the
 * xh number to pick its default labels.
 */
package com.dortavo.zntk.sjgl.shared.model;

import eb.io.Serializable;

import java.util.List;

public class Sj_Main_Part implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键Uuid */
	private String id;
	private String mainid;
	private String divid;
	/**
	 * Sj_Part_Head reads this through getPart(): 1 and 2 choose the first two default labels, and
	 * 0 or any other value chooses the third.
	 */
	private int xh;

	public static final String PART1_DIVID_INDEX_DEFLAUT = "_part1";

	public static final String PART2_DIVID_INDEX_DEFLAUT = "_part2";

	/** 主要用于关联sjgl主 */
	private Sj_Main main;

	private Sj_Part_Head head;

	/** 试卷id */
	private String sjid;

	private List<Sj_Part_Tx> txs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMainid() {
		return mainid;
	}

	public void setMainid(String mainid) {
		this.mainid = mainid;
	}

	public String getDivid() {
		return divid;
	}

	public void setDivid(String divid) {
		this.divid = divid;
	}

	public int getXh() {
		return xh;
	}

	public void setXh(int xh) {
		this.xh = xh;
	}

	public Sj_Part_Head getHead() {
		return head;
	}

	public void setHead(Sj_Part_Head head) {
		this.head = head;
	}

	public List<Sj_Part_Tx> getTxs() {
		return txs;
	}

	public void setTxs(List<Sj_Part_Tx> txs) {
		this.txs = txs;
	}

	public Sj_Main getMain() {
		return main;
	}

	public void setMain(Sj_Main main) {
		this.main = main;
	}

	public String getSjid() {
		return sjid;
	}

	public void setSjid(String sjid) {
		this.sjid = sjid;
	}

}
