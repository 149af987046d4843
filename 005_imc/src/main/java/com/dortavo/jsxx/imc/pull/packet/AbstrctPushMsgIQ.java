/*
 * Wraps one element built by a subclass in a pushmsg element carrying the jabber:iq:pushmsg
 * namespace, so each subclass only has to describe what goes inside.
 */
package com.dortavo.jsxx.imc.pull.packet;

import com.dortavo.jsxx.imc.packet.IQBase;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstrctPushMsgIQ extends IQBase{
	
	public static final String NAME = "pushmsg";
	public static final String NAMESPACE = "jabber:iq:pushmsg";
	
	@Override
	protected Element createChildElement(Document doc) throws DOMException {
		Element root = doc.createElement(NAME);
		root.setAttribute("xmlns", NAMESPACE);
		root.appendChild(createPushMsgChildElement(doc));
		return root;
	}

	/**
	 * Subclasses return the single element that is placed inside pushmsg.
	 */
	protected abstract Element createPushMsgChildElement(Document doc)throws DOMException;
	
}
