/*
 * Requests the offline-message summary grouped by sender. It renders an offlinemsg element whose
 * summary child carries the limit fixed at construction.
 */
package com.dortavo.jsxx.imc.pull.packet;

import com.dortavo.jsxx.imc.packet.IQBase;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <pre>
 * &lt;iq type='get'&gt;
 *   &lt;offlinemsg xmlns='jabber:iq:offlinemsg'&gt;
 *     &lt;summary limit='10'/&gt;
 *   &lt;offlinemsg&gt;
 * &lt;iq&gt;
 * </pre>
 */
public class UserSummaryReq extends IQBase {

	public static final String NAME = "offlinemsg";
	public static final String NAMESPACE = "jabber:iq:offlinemsg";

	/**
	 * Written verbatim as the limit attribute, so 3 becomes limit='3'. No range check is made.
	 */
	private final int limit;

	public UserSummaryReq(int limit) {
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
		UserSummaryReq req = new UserSummaryReq(3);
		System.out.println(req.toXML());
	}

}
