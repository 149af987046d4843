/*
 * File push object: an NrSys with id XW that carries the object id in parameter objid.
 */
package com.dortavo.jsxx.imc.msg;

public class NrSysFile extends NrSys {
	private static final String ID = "XW";
	
	private static final String OBJID = "objid";
	/**
	 * 文件推送，objid 为对象ID
	 */
	public NrSysFile() {
		// This runs after the NrSys constructor has set id X and an empty href, so only the id
		// changes.
		setId(ID);
	}
	public String getObjid(){
		return this.getParam(OBJID);
	}
	public void setObjid(String objid){
		this.addParam(OBJID, objid);
	}
	/**
	 * Exact match, unlike NrSys.isMe, so only XW passes and copyFrom returns null for X or XQM.
	 */
	public static boolean isMe(String id){
		return ID.equals(id);
	}
	public static NrSysFile copyFrom(NrObject nr){
		if (nr == null ||!isMe(nr.getId())) {
			return null;
		}
		NrSysFile n = new NrSysFile();
		nr.copyTo(n);
		return n;
	}
	public static void main(String[] args){
		NrSys nrSys = new NrSys();
		nrSys.setJsz("用户1");
		nrSys.setText("内容1");
		System.out.println(nrSys.getBody());
		NrSysFile nsf = new NrSysFile();
		nsf.setObjid("对象ID");
		nsf.setJsz("用户2");
		nsf.setText("内容2");
		System.out.println(nsf.getBody());

	}
}
