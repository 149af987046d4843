// Stands in for the IM platform's server: its custom IQs (receipt, pushmsg, offlinemsg, offlinemuc) on the XMPP server.
package com.dortavo.imserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * 客户端(005 IMPConnection)的自定义IQ. 应答是紧凑的XML(元素间无空白、无多余子元素), 与 005 的 pull 解析器逐个事件对应.
 */
public class ImIqHandlers {
	public static final String NS_RECEIPT = "jabber:iq:receipt";
	public static final String NS_PUSHMSG = "jabber:iq:pushmsg";
	public static final String NS_OFFLINEMSG = "jabber:iq:offlinemsg";
	public static final String NS_OFFLINEMUC = "jabber:iq:offlinemuc";

	public static class Module extends DefaultModule {
		private final ImXmppServer im;

		public Module(ImXmppServer im) {
			this.im = im;
		}

		public String getName() {
			return "IM platform custom IQs";
		}

		public String getVersion() {
			return "1.0";
		}

		protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
			dictionary.add(new NamespaceHandlerDictionary(NS_RECEIPT, new Handler(im, "receipt", NS_RECEIPT)));
			dictionary.add(new NamespaceHandlerDictionary(NS_PUSHMSG, new Handler(im, "pushmsg", NS_PUSHMSG)));
			dictionary.add(new NamespaceHandlerDictionary(NS_OFFLINEMSG, new Handler(im, "offlinemsg", NS_OFFLINEMSG)));
			dictionary.add(new NamespaceHandlerDictionary(NS_OFFLINEMUC, new Handler(im, "offlinemuc", NS_OFFLINEMUC)));
		}
	}

	public static class Handler extends DefaultIQHandler {
		private final ImXmppServer im;
		private final String name, ns;

		public Handler(ImXmppServer im, String name, String ns) {
			this.im = im;
			this.name = name;
			this.ns = ns;
		}

		protected boolean verifyNamespace(Stanza stanza) {
			return verifyInnerNamespace(stanza, ns);
		}

		protected boolean verifyInnerElement(Stanza stanza) {
			return verifyInnerElementWorker(stanza, name);
		}

		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext sc) {
			return handle(stanza, sc);
		}

		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext ctx, SessionContext sc) {
			return handle(stanza, sc);
		}

		private Stanza handle(IQStanza stanza, SessionContext sc) {
			Entity user = sc.getInitiatingEntity();
			Entity to = stanza.getFrom() != null ? stanza.getFrom() : user;
			try {
				return answer(stanza, user.getNode(), sc.getServerJID(), to);
			} catch (Exception e) {
				System.err.println("[imserver] " + name + " failed: " + e);
				return StanzaBuilder.createIQStanza(sc.getServerJID(), to, IQStanzaType.ERROR, stanza.getID())
						.startInnerElement("error").addAttribute("type", "wait")
						.startInnerElement("internal-server-error", "urn:ietf:params:xml:ns:xmpp-stanzas").endInnerElement()
						.endInnerElement().build();
			}
		}

		/** 对 user 的请求 stanza 的应答 */
		public Stanza answer(IQStanza stanza, String user, Entity server, Entity to) throws Exception {
			XMLElement req = stanza.getFirstInnerElement();
			StanzaBuilder b = StanzaBuilder.createIQStanza(server, to, IQStanzaType.RESULT, stanza.getID());
			if (NS_RECEIPT.equals(ns)) {
				// 单聊消息的回执: 记为已送达
				String type = req.getAttributeValue("type");
				if (!"groupchat".equals(type) && req.getInnerText() != null)
					im.getPush().getStore().update("update CHAT_MSG set ZT=1 where ID=? and RECEIVERID=?", req.getInnerText().getText(),
							PushCenter.userid(user));
				return b.build();
			}
			XMLElement cmd = req.getFirstInnerElement();
			String op = cmd == null ? "" : cmd.getName();
			int limit = limit(cmd);
			if (NS_PUSHMSG.equals(ns)) {
				if ("check".equals(op)) {
					im.getPush().check(user);
				} else if ("fetch".equals(op)) {
					b.startInnerElement("pushmsg", NS_PUSHMSG).startInnerElement("list", NS_PUSHMSG);
					for (PushCenter.Item it : im.getPush().fetch(user, ids(cmd))) {
						b.startInnerElement("item", NS_PUSHMSG).addAttribute("msgId", it.msgId)
								.addAttribute("pushTime", String.valueOf(it.pushTime)).addText(text(it.body)).endInnerElement();
					}
					b.endInnerElement().endInnerElement();
				} else if ("purge".equals(op)) {
					im.getPush().received(user, ids(cmd));
				} else if ("readed".equals(op)) {
					im.getPush().readed(user, ids(cmd));
				} else if ("summary".equals(op)) {
					List<String> pending = im.getPush().pending(user);
					List<String> first = pending.subList(0, Math.min(limit, pending.size()));
					b.startInnerElement("pushmsg", NS_PUSHMSG).startInnerElement("summary", NS_PUSHMSG);
					b.startInnerElement("total", NS_PUSHMSG).addText(String.valueOf(pending.size())).endInnerElement();
					b.startInnerElement("list", NS_PUSHMSG);
					for (PushCenter.Item it : im.getPush().fetch(user, first)) {
						b.startInnerElement("item", NS_PUSHMSG).addAttribute("msgId", it.msgId)
								.addAttribute("pushTime", String.valueOf(it.pushTime)).addText(text(it.body)).endInnerElement();
					}
					b.endInnerElement().endInnerElement().endInnerElement();
				} else {
					throw new IllegalArgumentException("unknown pushmsg request: " + op);
				}
				return b.build();
			}
			// offlinemsg / offlinemuc: 按发送人(或群)分组的离线消息概要
			boolean muc = NS_OFFLINEMUC.equals(ns);
			Map<String, List<Stanza>> groups = new LinkedHashMap<String, List<Stanza>>();
			for (Stanza s : im.getOffline().take(PushCenter.userid(user) + "@" + im.getDomain(), muc)) {
				String body = body(s);
				if (body == null || body.length() == 0 || s.getFrom() == null)
					continue;
				String key = muc ? s.getFrom().getNode() : s.getFrom().getBareJID().getFullQualifiedName();
				List<Stanza> v = groups.get(key);
				if (v == null)
					groups.put(key, v = new ArrayList<Stanza>());
				v.add(s);
			}
			b.startInnerElement(name, ns).startInnerElement("summary", ns);
			for (Map.Entry<String, List<Stanza>> e : groups.entrySet()) {
				List<Stanza> v = e.getValue();
				b.startInnerElement("item", ns);
				b.startInnerElement("userid", ns).addText(e.getKey()).endInnerElement();
				b.startInnerElement("total", ns).addText(String.valueOf(v.size())).endInnerElement();
				b.startInnerElement("list", ns);
				// 最新的 limit 条
				for (Stanza s : v.subList(Math.max(0, v.size() - limit), v.size())) {
					XMLElement delay = ImXmppServer.DelayOfflineStorage.delayOf(s);
					b.startInnerElement("message", ns);
					if (s.getAttributeValue("id") != null)
						b.addAttribute("id", s.getAttributeValue("id"));
					b.addAttribute("from", s.getFrom().getFullQualifiedName());
					b.addAttribute("to", s.getTo().getFullQualifiedName());
					b.startInnerElement("body", ns).addText(body(s)).endInnerElement();
					b.startInnerElement("delay", "jabber:x:delay").addAttribute("stamp", delay != null ? delay.getAttributeValue("stamp")
							: ImXmppServer.DelayOfflineStorage.stamp(System.currentTimeMillis())).endInnerElement();
					b.endInnerElement();
				}
				b.endInnerElement().endInnerElement();
			}
			b.endInnerElement().endInnerElement();
			return b.build();
		}
	}

	private static int limit(XMLElement cmd) {
		try {
			String s = cmd == null ? null : cmd.getAttributeValue("limit");
			return s == null ? Integer.MAX_VALUE : Math.max(0, Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	private static List<String> ids(XMLElement cmd) {
		List<String> v = new ArrayList<String>();
		for (XMLElement item : cmd.getInnerElementsNamed("item")) {
			String id = item.getAttributeValue("msgId");
			if (id != null)
				v.add(id);
		}
		return v;
	}

	private static String body(Stanza s) {
		for (XMLElement e : s.getInnerElementsNamed("body")) {
			XMLText t = e.getInnerText();
			return t == null ? "" : t.getText();
		}
		return null;
	}

	/** 解析器要求 item 里有文本 */
	private static String text(String body) {
		return body == null || body.length() == 0 ? "{}" : body;
	}
}
