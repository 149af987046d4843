/*
 * Reads submitted form values from XML into a map from each field's code attribute to its text
 * content. Passing non-null XML to the constructor or setXml lowercases the text and parses it
 * with SAX. The inner handler tracks the current tag and code and appends character data into the
 * outer map. Errors are logged and leave the map with whatever was stored before them.
 */
package com.dortavo.oa.im.entity;

import eb.io.Serializable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormVal implements Serializable {
    
    private static final long serialVersionUID = 1L;

    protected final static Logger L = Logger.getLogger(FormVal.class.getName());
    
    private String xml;
    /**
     * Keys and values are both lowercased; a later field with the same code resets and replaces an
     * earlier one, and the map is not cleared between parses.
     */
    private final Map<String, String> map = new HashMap<String, String>();
    
    public FormVal() {
    }
    
    public FormVal(String xml) {
        this.xml = xml;
        if (xml != null) {
            fill();
        }
    }

    private void fill() {
        try {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException ex) {
                // parser does not support these features; parse with its defaults
            }
            final SAXParser saxParser = factory.newSAXParser();
            // Lowercasing the whole text changes Latin letters in values too: 2015-04 is
            // unchanged, but ABC becomes abc.
            final InputStream stream = new ByteArrayInputStream(xml.toLowerCase().getBytes("utf-8"));
            saxParser.parse(stream, new XmlHandler());
        } catch (ParserConfigurationException ex) {
            L.log(Level.SEVERE, null, ex);
        } catch (SAXException ex) {
            L.log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            L.log(Level.SEVERE, null, ex);
        }
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
        if (xml != null) {
            fill();
        }
    }
    
    public Map<String, String> getMap() {
        return this.map;
    }

    /**
     * currentTag is cleared at every end tag, so whitespace between fields is not collected, and
     * neither is text after a nested element inside a field. Only text directly under a field,
     * before any child element, is kept.
     */
    private class XmlHandler extends DefaultHandler {
        private String currentTag;
        private String currentCode;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
            currentTag = qName;
            if ("field".equals(qName)) {
                final String code = attrs.getValue("code");
                if (code == null || code.isEmpty()) {
                    return;
                }
                currentCode = code;
                // Storing an empty value first means a field with no text still appears in the
                // map, mapped to the empty string.
                map.put(code, "");
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // text after a closing tag belongs to no field
            currentTag = null;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            if ("field".equals(currentTag)) {
                String val = map.get(currentCode);
                // Treats a missing entry as empty before appending.
                if (val == null) {
                    val = "";
                }
                map.put(currentCode, val + new String(ch, start, length));
            }
        }
    }

    /**
     * Parses a sample with five coded fields, one of them spanning two lines, and prints the
     * resulting map.
     */
    public static void main(String args[]) {
        final String xml
                = "<?xml version=\"1.0\" encoding=\"utf-8\"?><form>"
                + "<field code=\"byzj\">这首诗写诗人在登高望远中表现出来的不凡的胸襟抱负，反映了盛唐时期人们积极向上的进取精神。</field>"
                + "<field code=\"xyjh\">鹿柴（王维）</field>"
                + "<field code=\"bygz\">白日依山尽，黄河入海流。\n"
                + "欲穷千里目，更上一层楼。</field>"
                + "<field code=\"byjh\">登鹳雀楼（王之涣）</field>"
                + "<field code=\"szny\">2015-04</field>"
                + "</form>";
        final FormVal formVal = new FormVal(xml);
        System.out.println("----- map: -----" + formVal.getMap());
    }
}
