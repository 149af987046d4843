/*
 * Content object with id D built from an href. copyFrom converts a matching generic object and
 * returns null otherwise. main prints the body of a message holding one such object.
 */
package com.dortavo.jsxx.imc.msg;

public class NrDel extends NrObject {
	public static final String ID = "D";

	public NrDel(String hrel) {
		super(ID, hrel, null);
	}
	public static boolean isMe(String id) {
		return ID.equals(id);
	}
	public static NrDel copyFrom(NrObject nr) {
		if(nr!=null && isMe(nr.getId())) {
			NrDel n = new NrDel(nr.getHref());
			nr.copyTo(n);
			return n;
		}
		return null;
	}
	public static void main(String args[]) {
		MsgParse parse = new MsgParse();
		parse.add(new NrDel("packetId"));
		System.out.println(parse.getBody());
	}
}
