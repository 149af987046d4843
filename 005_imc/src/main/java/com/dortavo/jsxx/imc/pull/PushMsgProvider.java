/*
 * Smack IQ provider for jabber:iq:pushmsg children: a list of push messages, a notification naming
 * one message id, or a summary with a total and messages. Each message element carries msgId and
 * pushTime attributes and a body text that PushMsg.setBody decodes as JSON or plain content. It
 * steps with fixed counts of next(), so it expects no whitespace between tags.
 */
package com.dortavo.jsxx.imc.pull;

import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.imc.pull.packet.PushList;
import com.dortavo.jsxx.imc.pull.packet.PushNotification;
import com.dortavo.jsxx.imc.pull.packet.PushSummary;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PushMsgProvider implements IQProvider{
	public static final String NAME = "pushmsg";
	public static final String NAMESPACE = "jabber:iq:pushmsg";

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		parser.next();
		String tagName = parser.getName();
		if("list".equals(tagName)){
			return parsePushList(parser);
		}else if("notification".equals(tagName)){
			return parsePushNotification(parser);
		}else if("summary".equals(tagName)){
			return parsePushSummary(parser);
		}
		throw new UnsupportedOperationException();
	}

	private IQ parsePushList(XmlPullParser parser) throws XmlPullParserException, IOException {
		PushList pl = new PushList();

		parser.next();
		List<PushMsg> ls = pl.getList();
		// Loops while the current tag is item. pushTime is milliseconds since the epoch, and since
		// a new PushMsg has no sj it is used whenever present; setBody runs afterwards, so an sj
		// key in the body's JSON wins over the attribute.
		for(String itemTagName = parser.getName(); "item".equals(itemTagName); itemTagName = parser.getName()){
			String msgId = parser.getAttributeValue("", "msgId");
			String pushTime = parser.getAttributeValue("", "pushTime");
			parser.next();
			
			PushMsg item = new PushMsg();
			item.setId(msgId);
			if(item.getSj() == null && pushTime != null){
				item.setSj(new Date(Long.parseLong(pushTime)));
			}
			String text = parser.getText();
			item.setBody(text);

			ls.add(item);
			// Steps over the item end tag to the next item start or the list end.
			parser.next();parser.next();
		}
		return pl;
	}

	private IQ parsePushNotification(XmlPullParser parser) throws XmlPullParserException, IOException {
		// One next() from the notification start tag lands on the text holding the message id.
		parser.next();
		String msgid = parser.getText();
		return new PushNotification(msgid);
	}

	private IQ parsePushSummary(XmlPullParser parser) throws XmlPullParserException, IOException {
		PushSummary summary = new PushSummary();

		// Moves to the total element's text, then past its end and a wrapper start onto the first
		// item; items are read as in parsePushList, with a body's sj again winning over pushTime.
		parser.next();parser.next();
		summary.setTotal(Integer.parseInt(parser.getText()));
		parser.next();
		
		List<PushMsg> ls = summary.getItems();
		parser.next();parser.next();
		while("item".equals(parser.getName())){
			PushMsg item = new PushMsg();
			item.setId(parser.getAttributeValue("", "msgId"));
			String pushTime = parser.getAttributeValue("", "pushTime");
			if(item.getPushTime() == null && pushTime != null){
				item.setSj(new Date(Long.parseLong(pushTime)));
			}
			parser.next();
			item.setBody(parser.getText());
			ls.add(item);
			
			parser.next();parser.next();
		}
		return summary;
	}
}
