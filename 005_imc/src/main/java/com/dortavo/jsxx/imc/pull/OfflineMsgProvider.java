/*
 * Smack IQ provider that turns a jabber:iq:offlinemsg child into a UserSummary: for each user, the
 * user id, a total count and the offline messages, rebuilt as normal-type Messages carrying a
 * delay stamp. parseIQ accepts only a summary child and hands it to parseSummary, which walks the
 * stream with fixed counts of next(). Those counts assume no whitespace between tags and non-empty
 * value text, so the XML layout and this code must change together.
 */
package com.dortavo.jsxx.imc.pull;

import com.dortavo.jsxx.imc.pull.packet.UserSummary;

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

/**
 * 解析个人离线消息概略信息(summary)。
 * @see com.dortavo.jsxx.imc.pull.packet.UserSummary
 */
public class OfflineMsgProvider implements IQProvider{
	protected static final Logger log = Logger.getLogger(OfflineMsgProvider.class.getName());
	
	public static final String NAME = "offlinemsg";
	public static final String NAMESPACE = "jabber:iq:offlinemsg";
	
	/**
	 * Entered at the IQ child start tag; a first child other than summary is logged and rejected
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
		UserSummary summary = new UserSummary();

		// Per item it expects an element holding the user id text, one holding the total, then a
		// wrapper around zero or more message elements, each with body text and a stamp-bearing
		// element; only the item and message names are checked.
		parser.next();
		while("item".equals(parser.getName())){
			parser.next();
			parser.next();
			String userid = parser.getText();
			parser.next();
			parser.next();
			parser.next();
			int total = Integer.parseInt(parser.getText());
			parser.next();
			parser.next();
			parser.next();
			
			UserSummary.Item item = new UserSummary.Item(userid, total);
			while("message".equals(parser.getName())){
				String id = parser.getAttributeValue(null, "id");
				String from = parser.getAttributeValue(null, "from");
				String to = parser.getAttributeValue(null, "to");
				
				parser.next();parser.next();
				String body = parser.getText();
				
				Message m = new Message();
				m.setPacketID(id);
				m.setType(Message.Type.normal);
				m.setFrom(from);
				m.setTo(to);
				m.setBody(body);
				
				item.getMessageList().add(m);
				
				parser.next();parser.next();
				// A stamp that fails to parse is logged, and the message stays in the list without
				// a delay extension.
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
			
			// Steps past the wrapper end and the item end, onto the next item or the summary end
			// tag that stops the loop.
			parser.next();parser.next();
		}
		return summary;
	}
	
	/**
	 * Reads offlinemsg.xml beside this class; the two next() calls move past the root start tag to
	 * the summary start tag that parseSummary expects.
	 */
	public static void main(String[] args) throws XmlPullParserException, IOException{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        
        String file = OfflineMsgProvider.class.getResource("offlinemsg.xml").getFile();
        
        xpp.setInput(new FileReader(file));
        xpp.next();
        xpp.next();

        IQ iq = parseSummary(xpp);
        System.out.println(iq.toXML());
	}

}
