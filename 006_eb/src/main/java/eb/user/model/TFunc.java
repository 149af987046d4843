/*
 * Row holder for a function entry, keyed by mid and fid. seq and flag are boxed, so null can mark
 * an unset column where a primitive would show 0.
 */
package eb.user.model;

import eb.io.Serializable;

/**
 * 功能项(表 TFUNC): 所属模块(菜单) mid 下的功能 fid
 */
public class TFunc implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mid;
	private String fid;
	private String name;
	private String note;
	private Short seq;
	private Integer flag;

	public TFunc() {
	}

	/**
	 * Fills only the key pair; name, note, seq and flag stay null.
	 */
	public TFunc(String mid, String fid) {
		this.mid = mid;
		this.fid = fid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Short getSeq() {
		return seq;
	}

	public void setSeq(Short seq) {
		this.seq = seq;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}
}
