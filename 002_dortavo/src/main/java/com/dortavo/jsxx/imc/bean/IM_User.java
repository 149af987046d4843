/*
 * Holds a user's userid, iconid and feel strings, with identity resting on userid alone.
 */
package com.dortavo.jsxx.imc.bean;

import eb.io.Serializable;

public class IM_User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String iconid;
	private String feel;

	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserid() {
		return userid;
	}
	public void setIconid(String iconid) {
		this.iconid = iconid;
	}
	public String getIconid() {
		return iconid;
	}
	public void setFeel(String feel) {
		this.feel = feel;
	}
	public String getFeel() {
		return feel;
	}
	public int hashCode() {
		return this.userid == null ? 0 : this.userid.hashCode();
	}
	/**
	 * Equal only for the same non-null userid. A null userid equals nothing and hashes to 0,
	 * matching hashCode's null branch.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof IM_User) {
			IM_User entity = (IM_User) obj;
			return this.userid != null && this.userid.equals(entity.getUserid());
		}
		return false;
	}
}
