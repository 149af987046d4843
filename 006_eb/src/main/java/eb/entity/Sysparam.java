/*
 * Value object for one system parameter whose identity is the triple of system, section and item.
 * fvalue and note are carried along but ignored by equals and hashCode, so two objects that differ
 * only in value count as equal.
 */
package eb.entity;

import eb.io.Serializable;

/**
 * 系统参数(tsysparam): 系统、节、项确定一个参数值.
 * <p>
 * 相等与散列只看 fsysid、fsection、fitem, 所以只填这三项的对象可作为缓存中取参数的键.
 */
public class Sysparam implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fsysid;
	private String fsection;
	private String fitem;
	private String fvalue;
	private String note;

	public String getFsysid() {
		return fsysid;
	}

	public void setFsysid(String fsysid) {
		this.fsysid = fsysid;
	}

	public String getFsection() {
		return fsection;
	}

	public void setFsection(String fsection) {
		this.fsection = fsection;
	}

	public String getFitem() {
		return fitem;
	}

	public void setFitem(String fitem) {
		this.fitem = fitem;
	}

	public String getFvalue() {
		return fvalue;
	}

	public void setFvalue(String fvalue) {
		this.fvalue = fvalue;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Null-tolerant comparison: two nulls are equal, while a null and a non-null are not.
	 */
	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Sysparam))
			return false;
		Sysparam o = (Sysparam) obj;
		return eq(fsysid, o.fsysid) && eq(fsection, o.fsection) && eq(fitem, o.fitem);
	}

	@Override
	public int hashCode() {
		// Combines the three key fields in the same order as equals, with null counting as 0. For
		// example, fsysid and fsection null and fitem "a" give 0, then 0, then 0*31+97 = 97.
		int h = fsysid == null ? 0 : fsysid.hashCode();
		h = h * 31 + (fsection == null ? 0 : fsection.hashCode());
		h = h * 31 + (fitem == null ? 0 : fitem.hashCode());
		return h;
	}
}
