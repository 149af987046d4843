/*
 * Holds one department row and also acts as a cache value, with dno as its key and name as its
 * display name. Its fields are plain bean properties. toString prints every scalar field.
 */
package eb.user.model;

import eb.cache.CacheValue;
import eb.io.Serializable;

import java.util.List;

/**
 * 部门信息
 */
public class TDept implements Serializable, CacheValue {
	private static final long serialVersionUID = 1L;

	/**
	 * Codes for the status field; nothing in this class reads or checks them.
	 */
	public static final short STATUS_NORMAL = 0;
	public static final short STATUS_SYSTEM = 1;
	public static final short STATUS_STOP = 99;

	private String dno;

	private String zno;

	private Short status;

	private String name;

	private String addr;

	private String tel;

	private String mobile;

	private String mantel;

	private String zip;

	private String contact;

	private String note;

	private Integer flag;

	private Short rank;

	/**
	 * The user list is not printed by toString.
	 */
	private List<TUser> userList;

	public void setDno(String dno) {
		this.dno = dno;
	}

	public String getDno() {
		return dno;
	}

	public void setZno(String zno) {
		this.zno = zno;
	}

	public String getZno() {
		return zno;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public Short getStatus() {
		return status;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAddr() {
		return addr;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTel() {
		return tel;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMantel(String mantel) {
		this.mantel = mantel;
	}

	public String getMantel() {
		return mantel;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getZip() {
		return zip;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContact() {
		return contact;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public Integer getFlag() {
		return flag;
	}

	public Short getRank() {
		return rank;
	}

	public void setRank(Short rank) {
		this.rank = rank;
	}

	public List<TUser> getUserList() {
		return userList;
	}

	public void setUserList(List<TUser> userList) {
		this.userList = userList;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[TDept:");
		buffer.append(" dno: ");
		buffer.append(dno);
		buffer.append(" zno: ");
		buffer.append(zno);
		buffer.append(" status: ");
		buffer.append(status);
		buffer.append(" name: ");
		buffer.append(name);
		buffer.append(" addr: ");
		buffer.append(addr);
		buffer.append(" tel: ");
		buffer.append(tel);
		buffer.append(" mobile: ");
		buffer.append(mobile);
		buffer.append(" mantel: ");
		buffer.append(mantel);
		buffer.append(" zip: ");
		buffer.append(zip);
		buffer.append(" contact: ");
		buffer.append(contact);
		buffer.append(" note: ");
		buffer.append(note);
		buffer.append(" flag: ");
		buffer.append(flag);
		buffer.append(" rank: ");
		buffer.append(rank);
		buffer.append("]");
		return (buffer.toString());
	}

	@Override
	public Object getValueKey() {
		return getDno();
	}

	@Override
	public String getValueName() {
		return getName();
	}

	@Override
	public boolean isDefaultValue() {
		return false;
	}
}
