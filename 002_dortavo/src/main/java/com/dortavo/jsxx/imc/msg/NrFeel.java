/*
 * Content object with id F built from an href. copyFrom converts a matching generic object, or
 * else returns null.
 */
package com.dortavo.jsxx.imc.msg;

public class NrFeel extends NrObject {
	public static final String ID = "F";

	public NrFeel(String hrel) {
		super(ID, hrel, null);
	}
	public static boolean isMe(String id) {
		return ID.equals(id);
	}
	public static NrFeel copyFrom(NrObject nr) {
		if(nr!=null && isMe(nr.getId())) {
			NrFeel n = new NrFeel(nr.getHref());
			nr.copyTo(n);
			return n;
		}
		return null;
	}
}
