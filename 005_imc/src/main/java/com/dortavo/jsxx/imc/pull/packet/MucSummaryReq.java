/*
 * Requests the offline group-chat summary. It renders an offlinemuc element whose summary child
 * carries the limit fixed at construction.
 */
package com.dortavo.jsxx.imc.pull.packet;

import com.dortavo.jsxx.imc.packet.IQBase;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <pre>
 * &lt;iq type='get'&gt;
 *   &lt;offlinemuc xmlns='jabber:iq:offlinemuc'&gt;
 *     &lt;summary limit='10'/&gt;
 *   &lt;offlinemuc&gt;
 * &lt;iq&gt;
 * </pre>
 */
public class MucSummaryReq extends IQBase {

	public static final String NAME = "offlinemuc";
	public static final String NAMESPACE = "jabber:iq:offlinemuc";

	/**
	 * Written verbatim as the limit attribute, so 3 becomes limit='3'. No range check is applied.
	 */
	private final int limit;

	public MucSummaryReq(int limit) {
		this.limit = limit;
	}

	@Override
	protected Element createChildElement(Document doc) throws DOMException {
		Element root = doc.createElement(NAME);
		root.setAttribute("xmlns", NAMESPACE);
		Element summary = doc.createElement("summary");
		summary.setAttribute("limit", String.valueOf(limit));
		root.appendChild(summary);
		return root;
	}

	/**
	 * Prints the request built with a limit of 3.
	 */
	public static void main(String[] args) {
		MucSummaryReq req = new MucSummaryReq(3);
		System.out.println(req.toXML());
	}

}
