/*
 * Smack IQ provider that turns a jabber:iq:offlinemuc child into a MucSummary: for each room, its
 * id, a total count and the offline messages, rebuilt as groupchat Messages with a delay stamp.
 * parseIQ accepts only a summary child, and parseSummary walks it with fixed counts of next().
 * Those counts need no whitespace between tags and non-empty value text.
 */
package com.dortavo.jsxx.imc.pull;

import com.dortavo.jsxx.imc.pull.packet.MucSummary;

import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OfflineMucProvider implements IQProvider{
	protected static final Logger log = Logger.getLogger(OfflineMucProvider.class.getName());
	
	public static final String NAME = "offlinemuc";
	public static final String NAMESPACE = "jabber:iq:offlinemuc";

	/**
	 * Entered at the IQ child start tag; any first child other than summary is logged and rejected
	 * with UnsupportedOperationException.
	 */
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		parser.next();
		String tagName = parser.getName();
		if("summary".equals(tagName)){
			return parseSummary(parser);
		}
		
		log.log(Level.SEVERE, "tagName is: " + tagName);
		
		throw new UnsupportedOperationException();
	}

	private static IQ parseSummary(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		MucSummary summary = new MucSummary();

		// Each item holds an element with the room id text, one with the total, then a wrapper of
		// zero or more message elements, each with body text and a stamp-bearing element; only the
		// item and message names are checked.
		parser.next();
		while("item".equals(parser.getName())){
			parser.next();
			parser.next();
			String mucid = parser.getText();
			parser.next();
			parser.next();
			parser.next();
			int total = Integer.parseInt(parser.getText());
			parser.next();
			parser.next();
			parser.next();
			
			MucSummary.Item item = new MucSummary.Item(mucid, total);
			while("message".equals(parser.getName())){
				String id = parser.getAttributeValue(null, "id");
				String from = parser.getAttributeValue(null, "from");
				String to = parser.getAttributeValue(null, "to");
				
				parser.next();parser.next();
				String body = parser.getText();
				
				Message m = new Message();
				m.setPacketID(id);
				m.setType(Message.Type.groupchat);
				m.setFrom(from);
				m.setTo(to);
				m.setBody(body);
				
				item.getMessageList().add(m);
				
				parser.next();parser.next();
				// An unparsable stamp is logged, and the message is kept without a delay
				// extension.
				String stamp = parser.getAttributeValue(null, "stamp");
				try {
					DelayInformation delay = new DelayInformation(DelayInformation.XEP_0091_UTC_FORMAT.parse(stamp));
					m.addExtension(delay);
				} catch (ParseException e) {
					log.log(Level.SEVERE, "离线消息时间解析失败， stamp：" + stamp, e);
					e.printStackTrace();
				}
				
				parser.next();parser.next();parser.next();
			}
			
			summary.getItemList().add(item);
			
			// Moves past the wrapper end and item end to the next item or the summary end, which
			// ends the loop.
			parser.next();parser.next();
		}
		return summary;
	}
	
	/**
	 * Uses the same offlinemsg.xml resource as OfflineMsgProvider; two next() calls reach the
	 * summary start tag.
	 */
	public static void main(String[] args) throws XmlPullParserException, IOException{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        
        String file = OfflineMucProvider.class.getResource("offlinemsg.xml").getFile();
        
        xpp.setInput(new FileReader(file));
        xpp.next();
        xpp.next();
        
        IQ iq = parseSummary(xpp);
        System.out.println(iq.toXML());
	}

}
