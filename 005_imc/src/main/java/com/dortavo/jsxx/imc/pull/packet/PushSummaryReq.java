/*
 * Requests the push-message summary as a get query whose summary child carries the limit. The
 * superclass supplies the pushmsg wrapper.
 */
package com.dortavo.jsxx.imc.pull.packet;

import org.jivesoftware.smack.packet.IQ;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <pre>
 * &lt;iq type='get'&gt;
 *   &lt;pushmsg xmlns='jabber:iq:pushmsg'&gt;
 *     &lt;summary limit='10'/&gt;
 *   &lt;/pushmsg&gt;
 * &lt;iq&gt;
 * </pre>
 */
public class PushSummaryReq extends AbstrctPushMsgIQ {
	
	private final int limit;

	public PushSummaryReq(int limit) {
		this.limit = limit;
		setType(IQ.Type.GET);
	}

	@Override
	protected Element createPushMsgChildElement(Document doc)throws DOMException {
		Element child = doc.createElement("summary");
		// The limit is sent as text as-is, so 3 gives limit='3'. No range check is made.
		child.setAttribute("limit", String.valueOf(limit));
		return child;
	}

	/**
	 * Prints a request built with a limit of 3.
	 */
	public static void main(String[] args) {
		PushSummaryReq req = new PushSummaryReq(3);
		System.out.println(req.toXML());
	}
}
