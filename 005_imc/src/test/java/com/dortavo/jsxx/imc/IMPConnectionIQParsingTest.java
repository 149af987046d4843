/*
 * Calls IMPConnection's private initIQProviders once through reflection. Each test then feeds an
 * IQ stanza to PacketParserUtils.parseIQ with that connection, so the registered providers decide
 * the type of the result. The stanzas cover the pushmsg list, summary and notification, the
 * offlinemsg summary grouped per sender and the offlinemuc summary grouped per room. An unknown
 * child under pushmsg must throw UnsupportedOperationException.
 */
package com.dortavo.jsxx.imc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortavo.jsxx.imc.pull.packet.MucSummary;
import com.dortavo.jsxx.imc.pull.packet.PushList;
import com.dortavo.jsxx.imc.pull.packet.PushNotification;
import com.dortavo.jsxx.imc.pull.packet.PushSummary;
import com.dortavo.jsxx.imc.pull.packet.UserSummary;

import java.io.StringReader;
import java.lang.reflect.Method;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the custom IQs the way Smack's packet reader does for an IMPConnection: with the IQ
 * providers the connection registers on its first connect.
 */
public class IMPConnectionIQParsingTest {
	/**
	 * Shared by all tests and set once in registerProviders before any parse.
	 */
	private static IMPConnection conn;

	@BeforeClass
	public static void registerProviders() throws Exception {
		conn = new IMPConnection("localhost");
		// initIQProviders is private, hence setAccessible; invoking it registers the providers
		// without connecting.
		Method init = IMPConnection.class.getDeclaredMethod("initIQProviders");
		init.setAccessible(true);
		init.invoke(conn);
	}

	private static IQ parse(String xml) throws Exception {
		XmlPullParser parser = PacketParserUtils.newXmppParser();
		parser.setInput(new StringReader(xml));
		// Moves the parser onto the iq start tag, where parseIQ expects to begin.
		parser.next();
		return PacketParserUtils.parseIQ(parser, conn);
	}

	@Test
	public void pushListGivesOnePushMsgPerItem() throws Exception {
		// The first item carries a JSON body with ty, title and nr plus a pushTime in epoch
		// milliseconds; the second is plain text with no pushTime.
		IQ iq = parse("<iq type='set' id='p1' from='localhost'><pushmsg xmlns='jabber:iq:pushmsg'><list>"
				+ "<item msgId='m1' pushTime='1400000000000'>{\"ty\":2,\"title\":\"T\",\"nr\":\"hello\"}</item>"
				+ "<item msgId='m2'>plain text</item>" + "</list></pushmsg></iq>");

		PushList list = (PushList) iq;
		assertEquals("p1", list.getPacketID());
		assertEquals(2, list.getList().size());
		PushMsg first = list.getList().get(0);
		assertEquals("m1", first.getId());
		assertEquals(2, first.getTy());
		assertEquals("T", first.getTitle());
		assertEquals("hello", first.getNr());
		assertEquals(1400000000000L, first.getPushTime().getTime());
		PushMsg second = list.getList().get(1);
		assertEquals("m2", second.getId());
		// Text that is not JSON becomes nr as it stands.
		assertEquals("plain text", second.getNr());
		assertNull(second.getSj());
	}

	@Test
	public void pushSummaryGivesTheTotalAndTheFirstItems() throws Exception {
		// &lt; in the XML text reaches the JSON as '<', so nr reads a<b.
		PushSummary s = (PushSummary) parse("<iq type='result' id='s1'><pushmsg xmlns='jabber:iq:pushmsg'><summary><total>3</total>"
				+ "<list><item msgId='m1' pushTime='1400000000000'>{\"nr\":\"a&lt;b\"}</item></list></summary></pushmsg></iq>");

		// total reads 3 while only one item is listed; the two are parsed separately.
		assertEquals(3, s.getTotal());
		assertEquals("m1", s.getItems().get(0).getId());
		assertEquals("a<b", s.getItems().get(0).getNr());
		assertEquals(1400000000000L, s.getItems().get(0).getPushTime().getTime());
	}

	@Test
	public void pushNotificationCarriesTheMessageId() throws Exception {
		IQ iq = parse("<iq type='get' id='n1'><pushmsg xmlns='jabber:iq:pushmsg'>"
				+ "<notification>msg-42</notification></pushmsg></iq>");

		assertEquals("msg-42", ((PushNotification) iq).getMsgId());
		// The type on the iq element is kept as GET.
		assertEquals(IQ.Type.GET, iq.getType());
	}

	@Test
	public void offlineMessageSummaryGroupsMessagesBySender() throws Exception {
		// The first sender has two messages, one with a valid jabber:x:delay stamp and one with an
		// unreadable stamp; the second sender's list is empty.
		IQ iq = parse("<iq type='result' id='o1'><offlinemsg xmlns='jabber:iq:offlinemsg'><summary>"
				+ "<item><userid>u1@t.t</userid><total>20</total><list>"
				+ "<message id='msg1' from='u1@t.t' to='me@t.t'><body>body1</body>"
				+ "<delay xmlns='jabber:x:delay' stamp='20020910T23:08:25'/></message>"
				+ "<message id='msg2' from='u1@t.t' to='me@t.t'><body>body2</body>"
				+ "<delay xmlns='jabber:x:delay' stamp='not a stamp'/></message>"
				+ "</list></item>"
				+ "<item><userid>u2@t.t</userid><total>1</total><list></list></item>"
				+ "</summary></offlinemsg></iq>");

		UserSummary summary = (UserSummary) iq;
		assertEquals(2, summary.getItemList().size());
		UserSummary.Item item = summary.getItemList().get(0);
		assertEquals("u1@t.t", item.getUserId());
		assertEquals(20, item.getTotal());
		assertEquals(2, item.getMessageList().size());
		Message m1 = item.getMessageList().get(0);
		assertEquals("msg1", m1.getPacketID());
		// The message XML carries no type attribute, so the type comes back as normal.
		assertEquals(Message.Type.normal, m1.getType());
		assertEquals("u1@t.t", m1.getFrom());
		assertEquals("me@t.t", m1.getTo());
		assertEquals("body1", m1.getBody());
		DelayInformation delay = (DelayInformation) m1.getExtension("jabber:x:delay");
		// The stamp must equal XEP-0091's UTC format parse of the same text.
		assertEquals(DelayInformation.XEP_0091_UTC_FORMAT.parse("20020910T23:08:25"), delay.getStamp());
		// an unreadable stamp keeps the message, without delay information
		Message m2 = item.getMessageList().get(1);
		assertEquals("body2", m2.getBody());
		assertNull(m2.getExtension("jabber:x:delay"));
		assertEquals("u2@t.t", summary.getItemList().get(1).getUserId());
		assertTrue(summary.getItemList().get(1).getMessageList().isEmpty());
	}

	@Test
	public void offlineMucSummaryGivesGroupchatMessagesPerRoom() throws Exception {
		// One room has total 5 but only one listed message, whose from is the room address plus a
		// nick.
		IQ iq = parse("<iq type='result' id='g1'><offlinemuc xmlns='jabber:iq:offlinemuc'><summary>"
				+ "<item><mucid>room1@muc.t.t</mucid><total>5</total><list>"
				+ "<message id='g-1' from='room1@muc.t.t/lisi' to='me@t.t'><body>hi all</body>"
				+ "<delay xmlns='jabber:x:delay' stamp='20020910T23:08:25'/></message>"
				+ "</list></item></summary></offlinemuc></iq>");

		MucSummary summary = (MucSummary) iq;
		assertEquals(1, summary.getItemList().size());
		MucSummary.Item item = summary.getItemList().get(0);
		assertEquals("room1@muc.t.t", item.getMucId());
		assertEquals(5, item.getTotal());
		Message m = item.getMessageList().get(0);
		// Messages under offlinemuc come back as groupchat even though the XML gives no type.
		assertEquals(Message.Type.groupchat, m.getType());
		assertEquals("room1@muc.t.t/lisi", m.getFrom());
		assertEquals("hi all", m.getBody());
	}

	@Test(expected = UnsupportedOperationException.class)
	public void unknownPushMsgChildIsRejected() throws Exception {
		// other matches no known child of pushmsg, so the provider must throw.
		parse("<iq type='set' id='x1'><pushmsg xmlns='jabber:iq:pushmsg'><other/></pushmsg></iq>");
	}
}
