/*
 * Serializable bean for one parent: id, name, mobile number and the list of linked students, with
 * only getters and setters and no validation.
 */
package com.dortavo.znpc.userParam.shared.model;

import eb.io.Serializable;

import java.util.List;

/**
 * 家长用户：tjz 表的一行（jzh、xm、mobi）及其在 tjzks 中关联的学生。
 */
public class Parent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;//家长号 jzh
	private String name;//姓名 xm
	private String mobile;//手机 mobi
	private List<Student> students;//关联的学生

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public List<Student> getStudents() {
		return students;
	}

	/**
	 * Keeps the given list reference itself, so later changes to that list show through
	 * getStudents; null is stored as is.
	 */
	public void setStudents(List<Student> students) {
		this.students = students;
	}
}
