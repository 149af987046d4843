/*
 * Holds one resource record as a mutable bean, with scalar fields and paired getters and setters,
 * plus two attached lists of Ts_Zsdwk and Ts_Xtwk entries. Setters store their arguments as given
 * and getters return the stored value or reference, with no validation or conversion. Equality and
 * hashing depend on id alone, so instances with the same id match in hash-based collections even
 * when every other field differs. No call order is required. Unset numeric fields read as 0 and
 * object fields read as null.
 */
package com.dortavo.znts.wk.shared.model;

import eb.io.Serializable;

import java.util.List;

public class Ts_Wkzy implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String id;//资源编号
	private String mc;//资源名称
	private short xdh;//学段
	private short njh;//年级
	private String kmh;//科目
	private short lx;//资源类型
	private short jb;//级别
	private String wjlj;//文件路径
	private String ms;//描述
	private String zzr;
	private String szr;
	/**
	 * The getter hands back the stored Timestamp itself, and Timestamp is mutable, so a caller
	 * changing it changes this record.
	 */
	private java.sql.Timestamp cjsj;//时间
	private short shzt;//审核状态
	private short zt;//状态
	private int ckcs;//查看次数
	private int xzcs;//下载次数
	private int pjzf;
	private int pjcs;//评价次数
	private String xths;//缩略图
	private String zsdh;//知识点编号
	
	/**
	 * Candidate values for lx. Nothing in this class checks lx against them, and because an unset
	 * short is 0, a new instance reads as ZYLX_DOC.
	 */
	public final static short ZYLX_DOC = 0;
	public final static short ZYLX_VIDEO = 1;

	private  String mimeType;
	
	private int currPage;//当前页
	
	/**
	 * Both lists start null and are never created here. The setters keep the caller's list
	 * reference, so later edits to that list show through the getters.
	 */
	private List<Ts_Zsdwk> zsdwks;
	private List<Ts_Xtwk> xtwks;
	

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public short getXdh() {
		return xdh;
	}
	public void setXdh(short xdh) {
		this.xdh = xdh;
	}
	public short getNjh() {
		return njh;
	}
	public void setNjh(short njh) {
		this.njh = njh;
	}
	public String getKmh() {
		return kmh;
	}
	public void setKmh(String kmh) {
		this.kmh = kmh;
	}
	public short getLx() {
		return lx;
	}
	public void setLx(short lx) {
		this.lx = lx;
	}
	public short getJb() {
		return jb;
	}
	public void setJb(short jb) {
		this.jb = jb;
	}
	public String getWjlj() {
		return wjlj;
	}
	public void setWjlj(String wjlj) {
		this.wjlj = wjlj;
	}
	public String getMs() {
		return ms;
	}
	public void setMs(String ms) {
		this.ms = ms;
	}
	public String getZzr() {
		return zzr;
	}
	public void setZzr(String zzr) {
		this.zzr = zzr;
	}
	public String getSzr() {
		return szr;
	}
	public void setSzr(String szr) {
		this.szr = szr;
	}
	public java.sql.Timestamp getCjsj() {
		return cjsj;
	}
	public void setCjsj(java.sql.Timestamp cjsj) {
		this.cjsj = cjsj;
	}
	public short getShzt() {
		return shzt;
	}
	public void setShzt(short shzt) {
		this.shzt = shzt;
	}
	public short getZt() {
		return zt;
	}
	public void setZt(short zt) {
		this.zt = zt;
	}
	public int getCkcs() {
		return ckcs;
	}
	public void setCkcs(int ckcs) {
		this.ckcs = ckcs;
	}
	public int getXzcs() {
		return xzcs;
	}
	public void setXzcs(int xzcs) {
		this.xzcs = xzcs;
	}
	public int getPjzf() {
		return pjzf;
	}
	public void setPjzf(int pjzf) {
		this.pjzf = pjzf;
	}
	public int getPjcs() {
		return pjcs;
	}
	public void setPjcs(int pjcs) {
		this.pjcs = pjcs;
	}
	public String getXths() {
		return xths;
	}
	public void setXths(String xths) {
		this.xths = xths;
	}
	public String getZsdh() {
		return zsdh;
	}
	public void setZsdh(String zsdh) {
		this.zsdh = zsdh;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public int getCurrPage() {
		return currPage;
	}
	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}
	public List<Ts_Zsdwk> getZsdwks() {
		return zsdwks;
	}
	public void setZsdwks(List<Ts_Zsdwk> zsdwks) {
		this.zsdwks = zsdwks;
	}
	public List<Ts_Xtwk> getXtwks() {
		return xtwks;
	}
	public void setXtwks(List<Ts_Xtwk> xtwks) {
		this.xtwks = xtwks;
	}
	@Override
	public int hashCode() {
		// A null id hashes to 31 (31 * 1 + 0); otherwise the result is 31 + id.hashCode(), which
		// matches equals, since equals also compares only id.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Ts_Wkzy other = (Ts_Wkzy) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "Ts_Wkzy [id=" + id + ", mc=" + mc + ", xdh=" + xdh + ", njh="
				+ njh + ", kmh=" + kmh + ", lx=" + lx + ", jb=" + jb
				+ ", wjlj=" + wjlj + ", ms=" + ms + ", zzr=" + zzr + ", szr="
				+ szr + ", cjsj=" + cjsj + ", shzt=" + shzt + ", zt=" + zt
				+ ", ckcs=" + ckcs + ", xzcs=" + xzcs + ", pjzf=" + pjzf
				+ ", pjcs=" + pjcs + "]";
	}
	

}
