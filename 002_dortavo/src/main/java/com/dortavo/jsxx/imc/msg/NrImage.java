package com.dortavo.jsxx.imc.msg;

/**
 * Image item; the href holds the image reference.
 */
public class NrImage extends NrObject {
	public static final String ID = "I";

	public NrImage(String hrel) {
		super(ID, hrel, null);
	}
    public static boolean isMe(String id) {
		return ID.equals(id);
	}
	/**
	 * Returns null unless the id is exactly "I".
	 */
	public static NrImage copyFrom(NrObject nr) {
		if(nr!=null && isMe(nr.getId())) {
			NrImage n = new NrImage(nr.getHref());
			nr.copyTo(n);
			return n;
		}
		return null;
	}
}
