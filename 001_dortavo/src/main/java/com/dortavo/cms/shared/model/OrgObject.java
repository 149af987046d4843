/*
 * Describes one node of an organisation tree. A node is either a group (city, district, school,
 * grade or class) or a single person, and it holds the identifiers for each level. The kind is
 * decided in two different ways: isGroup tests the numeric type, while isStudent, isParent and
 * isTeacher each test whether one identifier field is non-empty. Because the tests are
 * independent, one object can answer true to several of them.
 */
package com.dortavo.cms.shared.model;

import eb.io.Serializable;
import eb.pub.Utils;

public class OrgObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The PTY_* values 1 to 5 are exactly the range that isGroup accepts.
	 */
	public static final int PTY_DS = 1; // 地市 public_type
	public static final int PTY_QX = 2; // 区县
	public static final int PTY_XX = 3; // 学校
	public static final int PTY_NJ = 4; // 年级
	public static final int PTY_BJ = 5; // 班级

	/**
	 * UTY_* and GTY_* are separate code sets for the same roles: UTY uses 3, 5, 6, while GTY uses
	 * 1, 2, 4, the same bit values as TsConstants.DX_JS, DX_XS and DX_JZ.
	 */
	public static final int UTY_JS = 3; // 老师
	public static final int UTY_XS = 5; // 学生
	public static final int UTY_JZ = 6;// 家长

	public static final int GTY_JS = 1; // 老师 group_type
	public static final int GTY_XS = 2; // 学生
	public static final int GTY_JZ = 4;// 家长

	private String id;
	/**
	 * Read only by isGroup in this class; the setter accepts any int.
	 */
	private int type;
	private String mc;
	private short sxh;
	private int xxh;
	private short njh;
	private short bjh;
	private short xdh;
	private String ksh;
	private String teacherid;
	private String jzh;
	private String kmh;// 老师的科目号

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public short getSxh() {
		return sxh;
	}

	public void setSxh(short sxh) {
		this.sxh = sxh;
	}

	public short getNjh() {
		return njh;
	}

	public void setNjh(short njh) {
		this.njh = njh;
	}

	public short getBjh() {
		return bjh;
	}

	public void setBjh(short bjh) {
		this.bjh = bjh;
	}

	public short getXdh() {
		return xdh;
	}

	public void setXdh(short xdh) {
		this.xdh = xdh;
	}

	public String getKsh() {
		return ksh;
	}

	public void setKsh(String ksh) {
		this.ksh = ksh;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getJzh() {
		return jzh;
	}

	public void setJzh(String jzh) {
		this.jzh = jzh;
	}

	public int getXxh() {
		return xxh;
	}

	public void setXxh(int xxh) {
		this.xxh = xxh;
	}

	public String getKmh() {
		return kmh;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}

	/**
	 * True only for type 1 to 5; 0, negatives and 6 or above return false. For example, UTY_XS 5
	 * would count as a group, but UTY_JZ 6 would not.
	 */
	public boolean isGroup() {
		if (type > 0 && type < 6)
			return true;
		else
			return false;
	}

	/**
	 * Depends only on ksh being non-empty, whatever the value of type.
	 */
	public boolean isStudent() {
		return !Utils.isEmpty(ksh);
	}

	public boolean isParent() {
		return !Utils.isEmpty(jzh);
	}

	public boolean isTeacher() {
		return !Utils.isEmpty(teacherid);
	}

}
