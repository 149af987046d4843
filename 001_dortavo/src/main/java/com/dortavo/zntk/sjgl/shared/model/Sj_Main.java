/*
 * Root of a paper tree: Sj_Main holds one Sj_Main_Head and a list of Sj_Main_Part, each part holds
 * a Sj_Part_Head and a list of Sj_Part_Tx, and each of those holds a Sj_Tx_Head and a list of
 * Sj_Tx_St. Children carry main, part or tx references back to their parent. The callers set those
 * references, because no setter here links the two sides.
 */
package com.dortavo.zntk.sjgl.shared.model;

import eb.io.Serializable;

import java.util.List;

/**
 * sjgl主模型
 * 
 */
public class Sj_Main implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键Uuid */
	private String id;
	/** 试卷id */
	private String sjid;
	/** 对应div的id */
	private String divid;
	
	private Sj_Main_Head head;
	
	private List<Sj_Main_Part> parts;
	
	/** 右边默认id */
	public static final String SJ_DIVID_DEFLAUT="gd_right";
	/** 默认div */
	public static final String DIVID_DEFLAUT="gd_main";
	
	/** 显示样式 */
	public static final String ATTR_DISPLAY_BLOCK="inline";
	/** 隐藏样式 */
	public static final String ATTR_DISPLAY_NONE="none";
	
	/** 试卷模版路径 */
	public static final String TPL_PATH = "zujuan/templete_01.htm";
	/** word试卷模版路径 */
	public static final String WORDSJTPL_PATH = "zujuan/sj_templete.doc";
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSjid() {
		return sjid;
	}
	public void setSjid(String sjid) {
		this.sjid = sjid;
	}
	public String getDivid() {
		return divid;
	}
	public void setDivid(String divid) {
		this.divid = divid;
	}
	public Sj_Main_Head getHead() {
		return head;
	}
	public void setHead(Sj_Main_Head head) {
		this.head = head;
	}
	public List<Sj_Main_Part> getParts() {
		return parts;
	}
	public void setParts(List<Sj_Main_Part> parts) {
		this.parts = parts;
	}

}
