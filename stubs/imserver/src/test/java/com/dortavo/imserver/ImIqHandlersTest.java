package com.dortavo.imserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.imc.pull.OfflineMsgProvider;
import com.dortavo.jsxx.imc.pull.PushMsgProvider;
import com.dortavo.jsxx.imc.pull.packet.PushList;
import com.dortavo.jsxx.imc.pull.packet.PushSummary;
import com.dortavo.jsxx.imc.pull.packet.UserSummary;
import com.dortavo.jsxx.imp.bean.PushTask;

import java.io.StringReader;
import java.sql.Timestamp;
import java.util.Arrays;

import org.apache.vysper.xml.fragment.Renderer;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.junit.Before;
import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** The server's answers to the custom IQs, read back with 005's own parsers. */
public class ImIqHandlersTest {
	private static final Entity SERVER = EntityImpl.parseUnchecked("localhost");
	private static final Entity U1 = EntityImpl.parseUnchecked("yxx_u1@localhost/[pc]1");
	private ImXmppServer im;

	@Before
	public void setUp() throws Exception {
		im = new ImXmppServer("localhost", 0, null, new PushCenter(new ImStore()));
	}

	private String answer(String name, String ns, StanzaBuilder request) throws Exception {
		IQStanza iq = new IQStanza(request.build());
		return new Renderer(new ImIqHandlers.Handler(im, name, ns).answer(iq, "yxx_u1", SERVER, U1)).getComplete();
	}

	private static StanzaBuilder iq(IQStanzaType type, String name, String ns) {
		return StanzaBuilder.createIQStanza(U1, SERVER, type, "q1").startInnerElement(name, ns);
	}

	/** positions the parser on the IQ's child element, as Smack does before calling the provider */
	private static IQ parse(String xml, String child, IQProvider provider) throws Exception {
		XmlPullParserFactory f = XmlPullParserFactory.newInstance();
		f.setNamespaceAware(true);
		XmlPullParser p = f.newPullParser();
		p.setInput(new StringReader(xml));
		while (!(p.getEventType() == XmlPullParser.START_TAG && child.equals(p.getName())))
			p.next();
		return provider.parseIQ(p);
	}

	@Test
	public void pushTaskIsCheckedFetchedSummarizedAndPurged() throws Exception {
		PushTask task = new PushTask();
		task.setSenderId("yxx_system");
		task.setPushTime(new Timestamp(1700000000000L));
		task.setContent("{\"ty\":1,\"title\":\"a<b & c\",\"nr\":\"hello\"}");
		String id = im.getPush().onTask(task, Arrays.asList("YXX_U1@localhost", "yxx_u2@localhost"));
		assertEquals(Arrays.asList(id), im.getPush().pending("yxx_u1"));

		String check = answer("pushmsg", ImIqHandlers.NS_PUSHMSG, iq(IQStanzaType.GET, "pushmsg", ImIqHandlers.NS_PUSHMSG)
				.startInnerElement("check", ImIqHandlers.NS_PUSHMSG).endInnerElement());
		assertTrue(check, check.matches("<iq [^>]*type=.result.[^>]*/>|<iq [^>]*type=.result.[^>]*></iq>"));

		String fetch = answer("pushmsg", ImIqHandlers.NS_PUSHMSG, iq(IQStanzaType.GET, "pushmsg", ImIqHandlers.NS_PUSHMSG)
				.startInnerElement("fetch", ImIqHandlers.NS_PUSHMSG).startInnerElement("item", ImIqHandlers.NS_PUSHMSG)
				.addAttribute("msgId", id).endInnerElement().endInnerElement());
		assertTrue(fetch, fetch.contains("id=\"q1\"") || fetch.contains("id='q1'"));
		PushList list = (PushList) parse(fetch, "pushmsg", new PushMsgProvider());
		assertEquals(1, list.getList().size());
		PushMsg m = list.getList().get(0);
		assertEquals(id, m.getId());
		assertEquals("a<b & c", m.getTitle());
		assertEquals("hello", m.getNr());

		String summary = answer("pushmsg", ImIqHandlers.NS_PUSHMSG, iq(IQStanzaType.GET, "pushmsg", ImIqHandlers.NS_PUSHMSG)
				.startInnerElement("summary", ImIqHandlers.NS_PUSHMSG).addAttribute("limit", "10").endInnerElement());
		PushSummary s = (PushSummary) parse(summary, "pushmsg", new PushMsgProvider());
		assertEquals(1, s.getTotal());
		assertEquals(id, s.getItems().get(0).getId());

		answer("pushmsg", ImIqHandlers.NS_PUSHMSG, iq(IQStanzaType.SET, "pushmsg", ImIqHandlers.NS_PUSHMSG)
				.startInnerElement("purge", ImIqHandlers.NS_PUSHMSG).startInnerElement("item", ImIqHandlers.NS_PUSHMSG)
				.addAttribute("msgId", id).endInnerElement().endInnerElement());
		assertTrue(im.getPush().pending("yxx_u1").isEmpty());
		assertEquals(Arrays.asList(id), im.getPush().pending("yxx_u2"));
		assertEquals("[yxx_u2]", im.getPush().queryReceivers(id, Arrays.asList(PushCenter.ST_NOTIFY_OFFLINE)).toString());
	}

	@Test
	public void offlineMessagesAreSummarizedPerSenderAndTakenOnce() throws Exception {
		Entity u2 = EntityImpl.parseUnchecked("yxx_u2@localhost/[pc]2");
		im.getOffline().storeStanza(StanzaBuilder.createMessageStanza(u2, U1.getBareJID(), MessageStanzaType.CHAT, null, "hi <1>")
				.addAttribute("id", "m1").build());
		im.getOffline().storeStanza(StanzaBuilder.createMessageStanza(u2, U1.getBareJID(), MessageStanzaType.CHAT, null, "hi 2")
				.addAttribute("id", "m2").build());

		String xml = answer("offlinemsg", ImIqHandlers.NS_OFFLINEMSG, iq(IQStanzaType.GET, "offlinemsg", ImIqHandlers.NS_OFFLINEMSG)
				.startInnerElement("summary", ImIqHandlers.NS_OFFLINEMSG).addAttribute("limit", "1").endInnerElement());
		UserSummary s = (UserSummary) parse(xml, "offlinemsg", new OfflineMsgProvider());
		assertEquals(1, s.getItemList().size());
		UserSummary.Item item = s.getItemList().get(0);
		assertEquals("yxx_u2@localhost", item.getUserId());
		assertEquals(2, item.getTotal());
		assertEquals(1, item.getMessageList().size());
		assertEquals("hi 2", item.getMessageList().get(0).getBody());
		assertTrue(item.getMessageList().get(0).getExtension("jabber:x:delay") != null);
		assertTrue(im.getOffline().getStanzasForBareJID("yxx_u1@localhost").isEmpty());
	}

	@Test
	public void receiptMarksTheChatMessageReached() throws Exception {
		im.getPush().getStore().update("insert into CHAT_MSG(ID,SENDERID,RECEIVERID,CONTENT,SJ,ZT) values('m9','yxx_u2','yxx_u1','x',?,0)",
				ImStore.now());
		String xml = answer("receipt", ImIqHandlers.NS_RECEIPT, StanzaBuilder.createIQStanza(U1, SERVER, IQStanzaType.SET, "q1")
				.startInnerElement("receipt", ImIqHandlers.NS_RECEIPT).addAttribute("type", "chat").addText("m9"));
		assertFalse(xml, xml.contains("receipt"));
		assertEquals(1, ((Number) im.getPush().getStore().list("select ZT from CHAT_MSG where ID='m9'").get(0)[0]).intValue());
	}
}
