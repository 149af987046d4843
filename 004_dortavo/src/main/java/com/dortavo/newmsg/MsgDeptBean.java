/*
 * Serializable department record whose equality is decided by dno and whose display text is its
 * name.
 */
package com.dortavo.newmsg;

import java.io.Serializable;

public class MsgDeptBean implements Serializable{
	private String dno;
	private String name;
	private String zno;
	
	public MsgDeptBean(){
		
	}
	public MsgDeptBean(String dno,String name,String zno){
		this.dno=dno;
		this.name=name;
		this.zno=zno;
	}
	/**
	 * Returning the name lets lists and combos display the department name.
	 */
	public String toString() {
		return name;
	}
	/**
	 * Compares dno alone, and throws NullPointerException when the other bean's dno is null.
	 */
	public boolean equals(Object obj){
		if(obj instanceof MsgDeptBean){
			return (((MsgDeptBean)obj).getDno()).equals(dno);
		}
		return false;
	}
	public String getDno() {
		return dno;
	}
	public void setDno(String dno) {
		this.dno = dno;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getZno() {
		return zno;
	}
	public void setZno(String zno) {
		this.zno = zno;
	}
}
