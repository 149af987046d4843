/*
 * Base for Smack IQ packets whose child XML a subclass builds as a DOM element in
 * createChildElement. getChildElementXML gives it a fresh Document, then serializes only the
 * returned element, indented and without an XML declaration. Parser or transformer failures are
 * logged at SEVERE and give null instead of XML.
 */
package com.dortavo.jsxx.imc.packet;

import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jivesoftware.smack.packet.IQ;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class IQBase extends IQ{
	protected static final Logger log = Logger.getLogger(IQBase.class.getName());

	@Override
	public CharSequence getChildElementXML() {
		try {
			Document doc = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
			
			Element root = createChildElement(doc);
			TransformerFactory transfac = TransformerFactory.newInstance();
			Transformer trans = transfac.newTransformer();
			// The text is placed inside the IQ stanza, where an XML declaration would not be
			// valid.
			trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			trans.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter writer = new StringWriter();

			trans.transform(new DOMSource(root), new StreamResult(writer));
			return writer.toString();
		} catch (ParserConfigurationException e) {
			log.log(Level.SEVERE, "", e);
		} catch (TransformerConfigurationException e) {
			log.log(Level.SEVERE, "", e);
		} catch (TransformerException e) {
			log.log(Level.SEVERE, "", e);
		}
		// Reached only after a caught parser or transformer exception, so the caller gets null
		// instead of child XML.
		return null;
	}
	
	/**
	 * Build the child element with doc; a DOMException thrown here is not caught by
	 * getChildElementXML and reaches its caller.
	 */
	protected abstract Element createChildElement(Document doc)
			throws DOMException;

}
