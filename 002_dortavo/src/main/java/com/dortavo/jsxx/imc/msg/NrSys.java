/*
 * Base for system push objects with id X and an empty href, carrying receivers in the jsz
 * parameter and the text as the description.
 */
package com.dortavo.jsxx.imc.msg;

public class NrSys extends NrObject {
	private static final String ID = "X";
	
	private static final String JSZ = "jsz";
	
	public static final String JSZ_ALL = "~all"; 
	/**
	 * 系统消息，jsz 为接收者
	 */
	public NrSys() {
		setHref("");
		setId(ID);
	}
	public String getJsz() {
		return this.getParam(JSZ);
	}

	public void setJsz(String jsz) {
		this.addParam(JSZ, jsz);
	}
	public String getText() {
		return this.getDesc();
	}
	public void setText(String text) {
		this.setDesc(text);
	}
	
	public static boolean isMe(String id){
		// This is a prefix match, so the XW and XQM ids also pass and become plain NrSys here.
		return id != null  && id.startsWith(ID);
	}
	public static NrSys copyFrom(NrObject nr){
		if (nr == null ||!isMe(nr.getId())) {
			return null;
		}
		NrSys n = new NrSys();

		nr.copyTo(n);
		return n;
	}

}
