/*
 * One question type group inside a part, holding its Sj_Tx_Head, its list of Sj_Tx_St and a back
 * reference to the owning Sj_Main_Part. Its type code is not stored but parsed from divid.
 */
package com.dortavo.zntk.sjgl.shared.model;

import eb.io.Serializable;

import java.util.List;

public class Sj_Part_Tx implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键Uuid */
	private String id;
	private String partid;
	private String divid;

	/** 试卷id */
	private String sjid;

	private Sj_Main_Part part;

	private Sj_Tx_Head head;

	private List<Sj_Tx_St> sts;

	/** 序号 */
	private int xh;

	public short getTxdm() {
		// Reads the segment after the first underscore, whereas Sj_Tx_St.getTxdm reads the one
		// before it. For divid "a_5_b" the split gives a, 5, b and 5 is returned. A null or empty
		// divid gives -1. A divid without an underscore, or with a non numeric second segment,
		// throws.
		if (divid != null && !"".equals(divid)) {
			return Short.parseShort(divid.split("_")[1]);
		}
		return -1;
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

	public Sj_Tx_Head getHead() {
		return head;
	}

	public void setHead(Sj_Tx_Head head) {
		this.head = head;
	}

	public List<Sj_Tx_St> getSts() {
		return sts;
	}

	public void setSts(List<Sj_Tx_St> sts) {
		this.sts = sts;
	}

	public int getXh() {
		return xh;
	}

	public void setXh(int xh) {
		this.xh = xh;
	}

	public Sj_Main_Part getPart() {
		return part;
	}

	public void setPart(Sj_Main_Part part) {
		this.part = part;
	}

	public String getSjid() {
		return sjid;
	}

	public void setSjid(String sjid) {
		this.sjid = sjid;
	}

}
