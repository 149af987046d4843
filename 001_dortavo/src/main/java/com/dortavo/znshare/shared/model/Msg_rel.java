/*
 * One recipient row of a message: the code links it to a Msg_app, and touserid, usertype and
 * msgstatus describe that recipient's copy. Identity is the id field alone, for both equals and
 * hashCode.
 */
package com.dortavo.znshare.shared.model;

import eb.io.Serializable;

import java.sql.Timestamp;

public class Msg_rel implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private String code;
	private String touserid;
	private String usertype;
	private Timestamp updatetime;
	private String msgstatus;
	/**
	 * The status codes are strings, so compare them with equals rather than ==.
	 */
	public static final String MSG_NEW = "07";
	public static final String MSG_READ = "06";
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setTouserid(String touserid) {
		this.touserid = touserid;
	}
	
	public String getTouserid() {
		return touserid;
	}
	
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	
	public String getUsertype() {
		return usertype;
	}
	
	public void setUpdatetime(Timestamp updatetime) {
		this.updatetime = updatetime;
	}
	
	public Timestamp getUpdatetime() {
		return updatetime;
	}
	
	public void setMsgstatus(String msgstatus) {
		this.msgstatus = msgstatus;
	}
	
	public String getMsgstatus() {
		return msgstatus;
	}
	
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
	
	
	/**
	 * Returns false whenever this row's id is null, even against itself. Rows with equal ids are
	 * equal whatever their code or status.
	 */
	public boolean equals(Object obj){
		if(obj instanceof Msg_rel){
			Msg_rel entity2 = (Msg_rel) obj;
         if(id!=null && id.equals(entity2.getId())){
             return true;
         }else{
             return false;
         }
		}else{
			return false;
		}
	}

	
}
