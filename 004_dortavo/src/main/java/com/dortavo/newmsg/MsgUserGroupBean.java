/*
 * Serializable bean for one message user group, holding its id, name and note.
 */
package com.dortavo.newmsg;

import java.io.Serializable;

/**
 * 消息用户组(TMessageGroup的一行)，列表中显示组名
 */
public class MsgUserGroupBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private short gid;
	private String name;
	private String note;

	public short getGid() {
		return gid;
	}

	public void setGid(short gid) {
		this.gid = gid;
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

	/**
	 * Lists and combo boxes show the group by its name.
	 */
	public String toString() {
		return name;
	}
}
