/*
 * Serializable user record whose equality is decided by userid and whose display text is its name.
 * pwd and znoname are filled only through their setters.
 */
package com.dortavo.newmsg;

import java.io.Serializable;

public class MsgUserBean implements Serializable{
	private String userid;
	private String name;	
	private String pwd;
	private String zno;
	private String znoname;	

	public MsgUserBean(){
		
	}
	public MsgUserBean(String userid,String name,String zno){
		setUserid(userid);
		setName(name);
		setZno(zno);
	}
	public String toString() {
		return name;
	}
	/**
	 * Compares userid alone, and throws NullPointerException when the other bean's userid is null.
	 */
	public boolean equals(Object obj){
		if(obj instanceof MsgUserBean){
			return ((MsgUserBean)obj).getUserid().equals(userid);
		}
		return false;
	}
	/**
	 * This constructor leaves zno null.
	 */
	public MsgUserBean(String userid,String name){
		setUserid(userid);
		setName(name);
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getZno() {
		return zno;
	}
	public void setZno(String zno) {
		this.zno = zno;
	}
	public String getZnoname() {
		return znoname;
	}
	public void setZnoname(String znoname) {
		this.znoname = znoname;
	}
	
}
