/*
 * Holds one type code in dwlx along with a set of identifier and name fields. Callers ask which
 * type it holds through one predicate per constant, and each predicate is a single comparison
 * against dwlx. No setter checks that the filled fields suit the chosen type, so any field can be
 * set on any instance. Equality, hashing and the text form all read the same eleven of the fifteen
 * instance fields. testh, jb, kmh and mobi never affect them.
 */
package com.dortavo.znfx.xscx.shared.model;

import eb.io.Serializable;

public class DwLx implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 单位类型定义
	 * 1	地市
	 * 2	区县
	 * 3	学校
	 * 4	年级
	 * 5	班级
	 * 9	带考试信息的用户组
	 */
	//////////////////
	//	新考试方式	//
	//////////////////
	public static final short DWLX_DS	= 1;
	public static final short DWLX_QX	= 2;
	public static final short DWLX_XX	= 3;
	public static final short DWLX_NJ	= 4;
	public static final short DWLX_BJ	= 5;
	/**
	 * 9 sits in this first group out of sequence, and the second group fills 6 to 8 and 10 to 12.
	 * A new code must take a value unused by any constant here, because each predicate tests one
	 * value and a shared value would make two predicates true at once.
	 */
	public static final short DWLX_SET	= 9;
	//////////////////
	//	网上评卷	//
	//////////////////
	public static final short DWLX_KS	= 6;	// 科室
	public static final short DWLX_JS	= 7;	// 教师
	public static final short DWLX_JZ	= 8;	// 建组
	public static final short DWLX_XD	= 10;	// 学段
	public static final short DWLX_TEST	= 11;	// 试卷代码
	public static final short DWLX_KM	= 12;	// 科目
	//////////////////
	public static final short DWLX_OTHER = 99;	// 其他


	/**
	 * Defaults to 0, which matches no constant. Every predicate therefore returns false for an
	 * instance made by the no-argument constructor until setDwlx runs.
	 */
	private short dwlx;
	private String mc;
	private short sxh;
	private int xxh;
	private short njh;
	private short bjh;
	private String objsetid;
	private String ksh;
	private String teacherid;
	private String jzh;
	private short xdh;
	/**
	 * Stored and returned, but not read by equals, hashCode or toString. The same holds for jb,
	 * kmh and mobi.
	 */
	private int testh;
	private short jb;
	private String kmh;

	/**
	 * 手机标识
	 */
	private String mobi;

	public DwLx() {
	}

	/**
	 * Sets only the type. Every identifier field stays null or 0 until its own setter runs.
	 */
	public DwLx(short dwlx) {
		this.dwlx = dwlx;
	}

	public short getDwlx() {
		return dwlx;
	}

	public void setDwlx(short dwlx) {
		this.dwlx = dwlx;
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

	public int getXxh() {
		return xxh;
	}

	public void setXxh(int xxh) {
		this.xxh = xxh;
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

	
	public String getObjsetid() {
		return objsetid;
	}

	public void setObjsetid(String objsetid) {
		this.objsetid = objsetid;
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

	public short getXdh() {
		return xdh;
	}

	public void setXdh(short xdh) {
		this.xdh = xdh;
	}

	public int getTesth() {
		return testh;
	}

	public void setTesth(int testh) {
		this.testh = testh;
	}

	public short getJb() {
		return jb;
	}

	public void setJb(short jb) {
		this.jb = jb;
	}


	public String getKmh() {
		return kmh;
	}

	public void setKmh(String kmh) {
		this.kmh = kmh;
	}

	public String getMobi() {
		return mobi;
	}

	public void setMobi(String mobi) {
		this.mobi = mobi;
	}

	/**
	 * 是否地市
	 * @return
	 */
	public boolean isDs(){
		// Every predicate in this class follows this pattern: a single == test against one
		// constant. At most one predicate is true for a given dwlx, and none is true for an
		// undefined value such as 0.
		if(this.dwlx==DWLX_DS){
			return true;
		}
		return false;
	}

	/**
	 * 是否区县
	 * @return
	 */
	public boolean isQx(){
		if(this.dwlx==DWLX_QX){
			return true;
		}
		return false;
	}

	/**
	 * 是否学校
	 * @return
	 */
	public boolean isXx(){
		if(this.dwlx==DWLX_XX){
			return true;
		}
		return false;
	}

	/**
	 * 是否年级
	 * @return
	 */
	public boolean isNj(){
		if(this.dwlx==DWLX_NJ){
			return true;
		}
		return false;
	}

	/**
	 * 是否班级
	 * @return
	 */
	public boolean isBj(){
		if(this.dwlx==DWLX_BJ){
			return true;
		}
		return false;
	}

	/**
	 * 是否科室
	 * @return
	 */
	public boolean isKs(){
		if(this.dwlx==DWLX_KS){
			return true;
		}
		return false;
	}

	/**
	 * 是否教师
	 * @return
	 */
	public boolean isJs(){
		if(this.dwlx==DWLX_JS){
			return true;
		}
		return false;
	}

	/**
	 * 是否建组
	 * @return
	 */
	public boolean isJz(){
		if(this.dwlx==DWLX_JZ){
			return true;
		}
		return false;
	}

	public boolean isXd(){
		if(this.dwlx==DWLX_XD){
			return true;
		}
		return false;

	}

	public boolean isTest(){
		if(this.dwlx==DWLX_TEST){
			return true;
		}
		return false;

	}

	public boolean isKm(){
		if(this.dwlx==DWLX_KM){
			return true;
		}
		return false;

	}

	public boolean isOther(){
		if(this.dwlx==DWLX_OTHER){
			return true;
		}
		return false;
	}

	public boolean isSet(){
		if(this.dwlx==DWLX_SET){
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds in the same eleven fields that equals compares, starting from 1 and multiplying by
		// 31 at each step. Short fields widen to int, and a null string adds 0. For example, with
		// bjh 0 and dwlx 3, the running value is 31*(31*1+0)+3 = 964 before the remaining nine
		// fields are folded in.
		final int prime = 31;
		int result = 1;
		result = prime * result + bjh;
		result = prime * result + dwlx;
		result = prime * result + ((jzh == null) ? 0 : jzh.hashCode());
		result = prime * result + ((ksh == null) ? 0 : ksh.hashCode());
		result = prime * result + ((mc == null) ? 0 : mc.hashCode());
		result = prime * result + njh;
		result = prime * result
				+ ((objsetid == null) ? 0 : objsetid.hashCode());
		result = prime * result + sxh;
		result = prime * result
				+ ((teacherid == null) ? 0 : teacherid.hashCode());
		result = prime * result + xdh;
		result = prime * result + xxh;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// The runtime class must match exactly, so a subclass instance never equals a plain DwLx.
		// Each string field counts as equal only when both sides are null or both are equal under
		// String.equals.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DwLx other = (DwLx) obj;
		// The first mismatching field returns false at once. Instances that differ only in testh,
		// jb, kmh or mobi are equal and hash alike.
		if (bjh != other.bjh)
			return false;
		if (dwlx != other.dwlx)
			return false;
		if (jzh == null) {
			if (other.jzh != null)
				return false;
		} else if (!jzh.equals(other.jzh))
			return false;
		if (ksh == null) {
			if (other.ksh != null)
				return false;
		} else if (!ksh.equals(other.ksh))
			return false;
		if (mc == null) {
			if (other.mc != null)
				return false;
		} else if (!mc.equals(other.mc))
			return false;
		if (njh != other.njh)
			return false;
		if (objsetid == null) {
			if (other.objsetid != null)
				return false;
		} else if (!objsetid.equals(other.objsetid))
			return false;
		if (sxh != other.sxh)
			return false;
		if (teacherid == null) {
			if (other.teacherid != null)
				return false;
		} else if (!teacherid.equals(other.teacherid))
			return false;
		if (xdh != other.xdh)
			return false;
		if (xxh != other.xxh)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Lists the same eleven fields as equals. Unset strings print as the text null.
		return "DwLx [dwlx=" + dwlx + ", mc=" + mc + ", sxh=" + sxh + ", xxh="
				+ xxh + ", njh=" + njh + ", bjh=" + bjh + ", objsetid="
				+ objsetid + ", ksh=" + ksh + ", teacherid=" + teacherid
				+ ", jzh=" + jzh + ", xdh=" + xdh + "]";
	}


}
