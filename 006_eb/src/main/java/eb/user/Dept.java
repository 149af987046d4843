/*
 * Holds one department record. Its status decides isSystemDept, and a new Dept starts with status
 * 0.
 */
package eb.user;

import eb.io.Serializable;

/**
 * 部门: 部门号、名称、备注、状态(0 正常, 1 系统部门, 99 停用)、上级部门号
 */
public class Dept implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 系统部门的状态值 */
	public static final short STATUS_SYSTEM = 1;

	private String deptId;
	private String name;
	private String note;
	private short status;
	private String zno;

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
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

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public String getZno() {
		return zno;
	}

	public void setZno(String zno) {
		this.zno = zno;
	}

	/**
	 * Returns the name, which may be null, so a Dept shown through toString displays its name.
	 */
	@Override public String toString() {
		return name;
	}

	/** 是否系统部门 */
	public boolean isSystemDept() {
		// True only for status 1; 0, 99 or any other value counts as not a system department.
		return status == STATUS_SYSTEM;
	}
}
