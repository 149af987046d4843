/*
 * Header of one paper part, holding the jb and jz texts, a sfxs flag string and a back reference
 * to its Sj_Main_Part. Both default methods derive their text from that part's xh, so the part
 * must be set first.
 */
package com.dortavo.zntk.sjgl.shared.model;

import eb.io.Serializable;

/**
 * part头
 * 
 */
public class Sj_Part_Head implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键Uuid */
	private String id;
	private String partid;
	private String divid;
	private String jb;
	private String jz;
	private String sfxs;

	public static final String CLASS_PART_JB = "part_jb";

	public static final String CLASS_PART_JZ = "part_jz";

	private Sj_Main_Part part;

	/** 模版路径 */
	public static final String TPL_PATH = "zujuan/templete/partHeadTpl.htm";

	/** 第I卷（选择题） 第II卷（非选择题）第III卷（其他） */
	public String getDefaultJb() {
		String value = "";
		// Throws NullPointerException if setPart has not been called; xh 1 gives 第I卷（选择题）, xh 2
		// gives 第II卷（非选择题）, and any other value, including 0 or 3, falls through to the third
		// label.
		if (1 == this.getPart().getXh()) {
			value = "第I卷（选择题）";
		} else if (2 == this.getPart().getXh()) {
			value = "第II卷（非选择题）";
		} else {
			value = "第III卷（其他）";
		}
		return value;
	}

	/** 请点击修改各卷的文字说明 */
	public String getDefaultJz() {
		String value = "";
		// Uses the same xh mapping as getDefaultJb, so the two default texts of a part always
		// refer to the same numbered section.
		if (1 == this.getPart().getXh()) {
			value = "请点击修改第I卷的文字说明";
		} else if (2 == this.getPart().getXh()) {
			value = "请点击修改第II卷的文字说明";
		} else {
			value = "请点击修改第III卷的文字说明";
		}
		return value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPartid() {
		return partid;
	}

	public void setPartid(String partid) {
		this.partid = partid;
	}

	public String getDivid() {
		return divid;
	}

	public void setDivid(String divid) {
		this.divid = divid;
	}

	public String getJb() {
		return jb;
	}

	public void setJb(String jb) {
		this.jb = jb;
	}

	public String getJz() {
		return jz;
	}

	public void setJz(String jz) {
		this.jz = jz;
	}

	public String getSfxs() {
		return sfxs;
	}

	public void setSfxs(String sfxs) {
		this.sfxs = sfxs;
	}

	public Sj_Main_Part getPart() {
		return part;
	}

	public void setPart(Sj_Main_Part part) {
		this.part = part;
	}

}
