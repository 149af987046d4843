/*
 * Teacher record, serializable and usable as an eb CacheValue, holding personal fields, role lists
 * and two assignment lists. The is* checks scan teachLbList for lb codes equal to the TEACH_LB_*
 * constants, while isKrjs and getBj read teachBjList. Either list may be null, and every check
 * then acts as if it had no entries.
 */
package com.dortavo.znpc.userParam.shared.model;

import eb.cache.CacheValue;
import eb.io.Serializable;
import eb.user.model.TRole;

import java.util.ArrayList;
import java.util.List;

public class TTeacher implements Serializable,CacheValue{
	private static final long serialVersionUID = 1L;
	private String teacherId;
	private String xm;
	private Integer xxh;
	private String pwd;
	private int xb;
	private String kmh0;
	private int ty;
	private int jb;
	private String note;
	private String sfz;
	private String mobile;
	private String tel;
	private String email;
	private int state = 0;
	private List<TRole>roles;
	private List<TRole>selectedRoles;
	private List<TTeacherjc> teacherjcs;
	private Integer sxh;
	private String stsjk_id;
	private List<TTeachLbSet>teachLbList;
	private List<TTeachBjSet>teachBjList;
	public static final short TEACH_LB_JDZR = 0;
	public static final short TEACH_LB_NJZ = 1;
	public static final short TEACH_LB_BKZZ = 2;
	public static final short TEACH_LB_BZR = 3;
	public static final short TEACH_LB_XZ = 9;

	/**
	 * True as soon as any entry's lb equals TEACH_LB_BZR, false for a null or empty list. Each lb
	 * is unboxed for the ==, which makes this a value comparison, but an entry with a null lb
	 * throws NullPointerException.
	 */
	public boolean isBzr(){
		if(teachLbList != null)
		for(TTeachLbSet tl: teachLbList){
			if(tl.getLb() == TEACH_LB_BZR)
				return true;
		}
		return false;
	}
	/**
	 * Same scan as isBzr, matching only TEACH_LB_JDZR (0).
	 */
	public boolean isJdzr(){
		if(teachLbList != null)
		for(TTeachLbSet tl: teachLbList){
			if(tl.getLb() == TEACH_LB_JDZR)
				return true;
		}
		return false;
	}
	/**
	 * Same scan as isBzr, matching only TEACH_LB_XZ (9).
	 */
	public boolean isXz(){
		if(teachLbList != null)
		for(TTeachLbSet tl: teachLbList){
			if(tl.getLb() == TEACH_LB_XZ)
				return true;
		}
		return false;
	}
	/**
	 * Broader than the other checks: TEACH_LB_NJZ, TEACH_LB_JDZR and TEACH_LB_XZ all count, so a
	 * teacher whose only entry has lb 9 gets true from both isXz and isNjz, while isBzr stays
	 * false.
	 */
	public boolean isNjz(){
		if(teachLbList != null)
		for(TTeachLbSet tl: teachLbList){
			if(tl.getLb() == TEACH_LB_NJZ || tl.getLb() == TEACH_LB_JDZR || tl.getLb() == TEACH_LB_XZ)
				return true;
		}
		return false;
	}
	/**
	 * Same scan as isBzr, matching only TEACH_LB_BKZZ (2).
	 */
	public boolean isBkzz(){
		if(teachLbList != null)
		for(TTeachLbSet tl: teachLbList){
			if(tl.getLb() == TEACH_LB_BKZZ)
				return true;
		}
		return false;
	}
	
	/**
	 * Depends only on teachBjList holding at least one entry, not on what the entries contain.
	 */
	public boolean isKrjs(){
		if(teachBjList != null && !teachBjList.isEmpty())
			return true;
		else
			return false;
	}
	
	/**
	 * Always returns a fresh ArrayList, empty when teachBjList is null, empty or unmatched, so
	 * callers never get null. Entries keep their list order and are the same objects; entries with
	 * xdh 1, 2, 1 and an argument of 1 give the first and third. Each xdh is unboxed, so a null
	 * one throws.
	 */
	public List<TTeachBjSet> getBj(short xdh){
		List<TTeachBjSet> vBj = new ArrayList<TTeachBjSet>();
		if(teachBjList != null && !teachBjList.isEmpty()){
			for(TTeachBjSet bj: teachBjList){
				if(xdh == bj.getXdh())
					vBj.add(bj);
			}
		}
		return vBj;
	}
	
	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String id) {
		this.teacherId = id;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String name) {
		this.xm = name;
	}

	public Integer getXxh() {
		return xxh;
	}

	public void setXxh(Integer xxh) {
		this.xxh = xxh;
	}

	/**
	 * This is the list the is* checks scan; until it is set they all return false.
	 */
	public List<TTeachLbSet> getTeachLbList() {
		return teachLbList;
	}
	public void setTeachLbList(List<TTeachLbSet> teachLbList) {
		this.teachLbList = teachLbList;
	}
	/**
	 * Backs isKrjs and getBj; the reference is stored and returned as is, so later changes by the
	 * caller show up in both.
	 */
	public List<TTeachBjSet> getTeachBjList() {
		return teachBjList;
	}
	public void setTeachBjList(List<TTeachBjSet> teachBjList) {
		this.teachBjList = teachBjList;
	}
	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public List<TTeacherjc> getTeacherjcs() {
		return teacherjcs;
	}

	public void setTeacherjcs(List<TTeacherjc> njmks) {
		this.teacherjcs = njmks;
	}

	public int getXb() {
		return xb;
	}

	public void setXb(int xb) {
		this.xb = xb;
	}

	public String getKmh0() {
		return kmh0;
	}

	public void setKmh0(String kmh0) {
		this.kmh0 = kmh0;
	}

	public int getTy() {
		return ty;
	}

	public void setTy(int ty) {
		this.ty = ty;
	}

	public int getJb() {
		return jb;
	}

	public void setJb(int jb) {
		this.jb = jb;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSfz() {
		return sfz;
	}

	public void setSfz(String sfz) {
		this.sfz = sfz;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStsjk_id() {
		return stsjk_id;
	}

	public void setStsjk_id(String stsjk_id) {
		this.stsjk_id = stsjk_id;
	}

	public List<TRole> getRoles() {
		return roles;
	}

	public List<TRole> getSelectedRoles() {
		return selectedRoles;
	}

	public void setSelectedRoles(List<TRole> selectedRoles) {
		this.selectedRoles = selectedRoles;
	}

	public void setRoles(List<TRole> roles) {
		this.roles = roles;
	}

	public Integer getSxh() {
		return sxh;
	}

	public void setSxh(Integer sxh) {
		this.sxh = sxh;
	}
	@Override
	public Object getValueKey() {
		return null;
	}
	@Override
	public String getValueName() {
		return null;
	}
	@Override
	public boolean isDefaultValue() {
		return false;
	}

}
