/*
 * Content object with id AT built from an href. copyFrom turns a generic object with that id into
 * this type and returns null otherwise.
 */
package com.dortavo.jsxx.imc.msg;

public class NrAt extends NrObject {
	public static final String ID = "AT";

	public NrAt(String hrel) {
		super(ID, hrel, null);
	}
	public static boolean isMe(String id) {
		return ID.equals(id);
	}
	public static NrAt copyFrom(NrObject nr) {
		if(nr!=null && isMe(nr.getId())) {
			NrAt n = new NrAt(nr.getHref());
			nr.copyTo(n);
			return n;
		}
		return null;
	}
}
