/*
 * Plain text content with id T that skips the markup: setBody stores the raw string as the
 * description, and getBody returns it unchanged.
 */
package com.dortavo.jsxx.imc.msg;

public class NrText extends NrObject {
	public static final String ID = "T";
										
	public NrText(String txt) {
		super(ID, null, null);
		setDesc(txt);
	}

	public String getText() {
		return getDesc();
	}

	public void setText(String txt) {
		setDesc(txt);
	}
	public void setBody(String body){
		setText(body);
	}
	public String getBody(){
		return getText();
	}

	public static boolean isMe(String id){
		return ID.equals(id);
	}
	public static NrText copyFrom(NrObject nr){
		if (nr == null ||!isMe(nr.getId())) {
			return null;
		}
		// The href given here only seeds desc for a moment; copyTo then overwrites id, href, desc
		// and parameters.
		NrText n = new NrText(nr.getHref());
		nr.copyTo(n);
		return n;
	}
}
