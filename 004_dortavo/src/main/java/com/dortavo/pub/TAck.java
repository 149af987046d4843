/*
 * Specializes Ack with matching constructors and a factory that converts a plain Ack into a TAck.
 */
package com.dortavo.pub;

import eb.pub.Ack;

public class TAck extends Ack {

	private static final long serialVersionUID = 1L;

	public TAck() {
	}

	public TAck(int errcode, String errmsg) {
		super(errcode, errmsg);
	}

	public TAck(int errcode, String errlevel, String where, String errmsg) {
		super(errcode, errlevel, where, errmsg);
	}

	public TAck(int errcode, String errmsg, Object obj) {
		super(errcode, errmsg, obj);
	}

	/**
	 * Returns null for null input. Otherwise it copies the five fields by assignment, so obj is
	 * the same reference in both acks.
	 */
	public static TAck cloneFromAck(Ack ack) {
		if (ack == null) {
			return null;
		}
		TAck newAck = new TAck();
		newAck.errcode = ack.errcode;
		newAck.errlevel = ack.errlevel;
		newAck.errmsg = ack.errmsg;
		newAck.obj = ack.obj;
		newAck.where = ack.where;
		return newAck;
	}
}
