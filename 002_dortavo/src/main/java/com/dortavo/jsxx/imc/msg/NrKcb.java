/*
 * Content object with id K whose constructor argument goes into desc, not href, so getText and
 * setText are desc accessors. copyFrom hands the source's href to that constructor.
 */
package com.dortavo.jsxx.imc.msg;

public class NrKcb extends NrObject {
	public static final String ID = "K";

	public NrKcb(String hrel) {
		super(ID, null, null);
		setDesc(hrel);
	}
    public static boolean isMe(String id) {
		return ID.equals(id);
	}
	public String getText() {
		return getDesc();
	}
	public void setText(String txt) {
		setDesc(txt);
	}
	public static NrKcb copyFrom(NrObject nr) {
		if(nr!=null && isMe(nr.getId())) {
			NrKcb n = new NrKcb(nr.getHref());
			nr.copyTo(n);
			return n;
		}
		return null;
	}
}
