/*
 * Serializable bean for a student linked to an account through itv_account, holding the student,
 * school, grade and class names and string timestamps. Equality and hashing rest only on
 * student_id, so the same student under two accounts compares equal. toString returns only the
 * class name, which may be null.
 */
package com.dortavo.yxx.itv.bean;

import eb.io.Serializable;

public class ITV_studentdata implements Serializable {

	private static final long serialVersionUID = 1L;

	private String student_id;

	/**
	 * Nothing here checks that this value matches an existing ITV_account key.
	 */
	private String itv_account;

	private String student_name;

	private String school_name;

	private String grade_name;

	private String class_name;

	private String create_time;

	private String modify_time;

	public ITV_studentdata() {
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getStudent_id() {
		return this.student_id;
	}

	public void setItv_account(String itv_account) {
		this.itv_account = itv_account;
	}

	public String getItv_account() {
		return this.itv_account;
	}

	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}

	public String getStudent_name() {
		return this.student_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getSchool_name() {
		return this.school_name;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public String getGrade_name() {
		return this.grade_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getClass_name() {
		return this.class_name;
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
        return this.class_name;
    }
	
	@Override
	public int hashCode() {
		// A null student_id hashes to 0, which is consistent with equals.
		return student_id == null ? 0 : student_id.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof ITV_studentdata) {
			final ITV_studentdata entity = (ITV_studentdata) obj;
			// Requires a non-null student_id on this side, and instanceof lets a subclass compare
			// equal by id.
			return student_id != null && student_id.equals(entity.getStudent_id());
		}
		return false;
	}

}
