/*
 * Serializable bean for an account record holding a name, a state, an area code, a phone, a user
 * type, school fields and string timestamps, identified by itv_account. Equality and hashing use
 * only that field, so two beans with the same account but different other fields compare equal and
 * land in the same hash bucket. toString returns only the school name.
 */
package com.dortavo.yxx.itv.bean;

import eb.io.Serializable;

public class ITV_account implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itv_account;

	private String user_name;

	private short state;

	private String area_code;

	private String telephone;

	private String user_type;

	private String school_name;

	private String school_code;

	private String create_time;

	private String modify_time;

	public ITV_account() {
	}

	public void setItv_account(String itv_account) {
		this.itv_account = itv_account;
	}

	public String getItv_account() {
		return this.itv_account;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_name() {
		return this.user_name;
	}

	public void setState(short state) {
		this.state = state;
	}

	public short getState() {
		return this.state;
	}

	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	public String getArea_code() {
		return this.area_code;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTelephone() {
		return this.telephone;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getUser_type() {
		return this.user_type;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getSchool_name() {
		return this.school_name;
	}

	public void setSchool_code(String school_code) {
		this.school_code = school_code;
	}

	public String getSchool_code() {
		return this.school_code;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCreate_time() {
		return this.create_time;
	}

	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}

	public String getModify_time() {
		return this.modify_time;
	}
	
    @Override
    public String toString(){
        // Returns null when school_name has not been set.
        return this.school_name;
    }

	@Override
	public int hashCode() {
		// A null account hashes to 0, and such a bean equals no other bean.
		return itv_account == null ? 0 : itv_account.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof ITV_account) {
			final ITV_account entity = (ITV_account) obj;
			// A null account on this side makes the result false, even against the same instance.
			// A null account on the other bean also gives false, through String.equals.
			return itv_account != null && itv_account.equals(entity.getItv_account());
		}
		return false;
	}
}
