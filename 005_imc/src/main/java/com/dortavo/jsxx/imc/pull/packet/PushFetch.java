/*
 * Asks for push messages by id. Each id becomes an item inside fetch, within the pushmsg namespace
 * element.
 */
package com.dortavo.jsxx.imc.pull.packet;

import java.util.Collection;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class PushFetch extends IQ{
	
	/**
	 * Iterated only when the XML is built, so changes made to the collection before then still
	 * show up.
	 */
	private final Collection<String> ids;
	
	public PushFetch(Collection<String> ids){
		this.ids = ids;
	}

	@Override
	public CharSequence getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<pushmsg xmlns=\"jabber:iq:pushmsg\">");
		buf.append("<fetch>");
		for(String id : ids){
			buf.append("<item msgId=\"").append(StringUtils.escapeForXML(id)).append("\"/>");
		}
		buf.append("</fetch>");
		// Any extensions added to the packet go inside pushmsg, after fetch.
		buf.append(getExtensionsXML());
		buf.append("</pushmsg>");
		return buf.toString();
	}
}
