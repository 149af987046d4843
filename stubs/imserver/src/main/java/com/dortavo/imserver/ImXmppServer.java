// Stands in for the IM platform's server: the XMPP server (Apache Vysper) the IM clients log in to.
package com.dortavo.imserver;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyManagementException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.cryptography.TLSContextFactory;
import org.apache.vysper.xmpp.delivery.StanzaRelay;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.DeliveryFailureStrategy;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Occupant;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Room;
import org.apache.vysper.xmpp.modules.extension.xep0119_xmppping.XmppPingModule;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.AbstractOfflineStorageProvider;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.OfflineStorageProvider;
import org.apache.vysper.xmpp.modules.roster.MutableRoster;
import org.apache.vysper.xmpp.modules.roster.Roster;
import org.apache.vysper.xmpp.modules.roster.RosterItem;
import org.apache.vysper.xmpp.modules.roster.RosterStanzaUtils;
import org.apache.vysper.xmpp.modules.roster.SubscriptionType;
import org.apache.vysper.xmpp.modules.roster.persistence.AbstractRosterManager;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.MessageStanza;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Vysper XMPP 服务器: 登录用 XMPPUserService.tokenCheck 验证, 好友列表作花名册, 群在 conference.域名 (MUC),
 * 离线消息带 jabber:x:delay 在上线时送达, 自定义IQ见 ImIqHandlers, 推送经 PushCenter.
 */
public class ImXmppServer {
	public static final String MUC_SUBDOMAIN = "conference";

	private final String domain;
	private final int port;
	private final ImUsers users;
	private final PushCenter push;
	private final DelayOfflineStorage offline = new DelayOfflineStorage();
	private final Conference conference = new Conference("IM rooms");
	private XMPPServer server;
	private TCPEndpoint endpoint;
	private ServerRuntimeContext context;

	public ImXmppServer(String domain, int port, ImUsers users, PushCenter push) {
		this.domain = domain;
		this.port = port;
		this.users = users;
		this.push = push;
	}

	public void start(File keystore, String keystorePwd) throws Exception {
		server = new XMPPServer(domain);
		OpenStorageProviderRegistry registry = new OpenStorageProviderRegistry();
		TokenAuthorization auth = new TokenAuthorization();
		registry.add(auth);
		registry.add(new FriendRoster());
		registry.add(offline);
		server.setStorageProviderRegistry(registry);
		endpoint = new TCPEndpoint();
		endpoint.setPort(port);
		server.addEndpoint(endpoint);
		server.setTLSCertificateInfo(new FileInputStream(keystore), keystorePwd);
		server.start();
		context = server.getServerRuntimeContext();
		// TLSv1.3 的握手后 MINA 2.0.2 的 SslFilter 不应答客户端 STARTTLS 后的新流头: 只用 TLSv1.2.
		// jdk.tls.server.protocols 只在本 JVM 首次用 TLS 之前设置才生效(exec:java 时 Maven 可能已用过), 故在引擎上设
		final SSLContext tls = context.getSslContext();
		((DefaultServerRuntimeContext) context).setTlsContextFactory(new TLSContextFactory() {
			public SSLContext getSSLContext() {
				return new SSLContext(new Tls12(tls), tls.getProvider(), tls.getProtocol()) {
				};
			}
		});
		// the TLS offer stays, but is not required
		context.getServerFeatures().setStartTLSRequired(false);
		server.addModule(new XmppPingModule());
		server.addModule(new MUCModule(MUC_SUBDOMAIN, conference));
		server.addModule(new ImIqHandlers.Module(this));
		// record chat and room messages as they are delivered
		StanzaRelayBroker broker = (StanzaRelayBroker) context.getStanzaRelay();
		DeliveringInternalInboundStanzaRelay inner = new DeliveringInternalInboundStanzaRelay(context.getServerEnitity(),
				context.getResourceRegistry(), auth, offline) {
			{
				// 逐个送出, 离线消息等按送来的次序到达(缺省的线程池会打乱次序)
				executor = Executors.newSingleThreadExecutor();
			}
		};
		inner.setServerRuntimeContext(context);
		broker.setInternalRelay(new RecordingRelay(inner));
		push.setNotifier(new PushCenter.Notifier() {
			public boolean notify(String userid, String msgId) {
				return sendNotification(userid, msgId);
			}
		});
		Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(new Runnable() {
			public void run() {
				try {
					syncRosters();
				} catch (Exception e) {
					System.err.println("[imserver] roster sync failed: " + e);
				}
			}
		}, 3, 3, TimeUnit.SECONDS);
	}

	public void stop() {
		if (server != null)
			server.stop();
	}

	public String getDomain() {
		return domain;
	}

	public PushCenter getPush() {
		return push;
	}

	public ImUsers getUsers() {
		return users;
	}

	public DelayOfflineStorage getOffline() {
		return offline;
	}

	public Entity bare(String userid) {
		return EntityImpl.parseUnchecked(PushCenter.userid(userid) + "@" + domain);
	}

	/** 用户当前的会话(已绑定资源的) */
	public List<SessionContext> sessions(String userid) {
		if (context == null)
			return Collections.emptyList();
		List<SessionContext> v = context.getResourceRegistry().getSessions(bare(userid));
		return v == null ? Collections.<SessionContext> emptyList() : v;
	}

	public boolean isOnline(String userid) {
		return !sessions(userid).isEmpty();
	}

	/** 推送通知: &lt;iq type='get'&gt;&lt;pushmsg&gt;&lt;notification&gt;msgId&lt;/notification&gt;&lt;/pushmsg&gt;&lt;/iq&gt; */
	boolean sendNotification(String userid, String msgId) {
		List<SessionContext> ss = sessions(userid);
		boolean sent = false;
		for (SessionContext sc : ss) {
			Entity to = sc.getInitiatingEntity();
			String res = context.getResourceRegistry().getUniqueResourceForSession(sc);
			if (res != null)
				to = new EntityImpl(to.getNode(), to.getDomain(), res);
			Stanza iq = StanzaBuilder.createIQStanza(context.getServerEnitity(), to, IQStanzaType.GET, "push" + sc.nextSequenceValue())
					.startInnerElement("pushmsg", ImIqHandlers.NS_PUSHMSG).startInnerElement("notification", ImIqHandlers.NS_PUSHMSG)
					.addText(msgId).endInnerElement().endInnerElement().build();
			sc.getResponseWriter().write(iq);
			sent = true;
		}
		return sent;
	}

	/** 服务端代用户向群发一条消息(发给群里在场的人), 并记入群聊记录 */
	public void sendRoomMessage(String roomId, String senderId, String content) {
		Entity roomJid = EntityImpl.parseUnchecked(PushCenter.userid(roomId) + "@" + MUC_SUBDOMAIN + "." + domain);
		Room room = conference.findRoom(roomJid);
		String id = "qun" + System.nanoTime();
		recordRoom(id, roomJid.getNode(), PushCenter.userid(senderId), content);
		if (room == null)
			return;
		Entity from = new EntityImpl(roomJid.getNode(), roomJid.getDomain(), PushCenter.userid(senderId));
		for (Occupant o : room.getOccupants()) {
			Stanza m = StanzaBuilder.createMessageStanza(from, o.getJid(), MessageStanzaType.GROUPCHAT, null, content)
					.addAttribute("id", id).build();
			try {
				context.getStanzaRelay().relay(o.getJid(), m, IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
			} catch (DeliveryException e) {
				System.err.println("[imserver] room message to " + o.getJid() + " failed: " + e);
			}
		}
	}

	private final Map<String, Boolean> recentRoomIds = Collections.synchronizedMap(new LinkedHashMap<String, Boolean>() {
		private static final long serialVersionUID = 1L;

		protected boolean removeEldestEntry(Map.Entry<String, Boolean> e) {
			return size() > 1000;
		}
	});

	void recordChat(Stanza stanza) {
		try {
			MessageStanza m = new MessageStanza(stanza);
			String body = m.getBody(null);
			// 离线消息再送出时(带 jabber:x:delay)已记过
			if (body == null || stanza.getFrom() == null || stanza.getTo() == null || DelayOfflineStorage.delayOf(stanza) != null)
				return;
			if (m.getMessageType() == MessageStanzaType.CHAT || m.getMessageType() == MessageStanzaType.NORMAL) {
				// 收件人不在线时由离线存储送达, 已到服务器, 不算未送达(ZT=1), 免得上线时 checkUnreachedMsgs 再送一次
				if (stanza.getFrom().getDomain().equals(domain))
					push.getStore().update("insert into CHAT_MSG(ID,SENDERID,RECEIVERID,CONTENT,TY,SJ,ZT) values(?,?,?,?,?,?,?)",
							stanza.getAttributeValue("id"), stanza.getFrom().getNode(), stanza.getTo().getNode(), body,
							PushCenter.typeOf(body), ImStore.now(), isOnline(stanza.getTo().getNode()) ? 0 : 1);
			} else if (m.getMessageType() == MessageStanzaType.GROUPCHAT && stanza.getFrom().getDomain().startsWith(MUC_SUBDOMAIN + ".")) {
				String key = stanza.getFrom().getNode() + "/" + stanza.getAttributeValue("id");
				if (recentRoomIds.put(key, Boolean.TRUE) == null && stanza.getAttributeValue("id") != null
						&& stanza.getInnerElementsNamed("delay").isEmpty() && stanza.getInnerElementsNamed("x").isEmpty())
					recordRoom(stanza.getAttributeValue("id"), stanza.getFrom().getNode(), stanza.getFrom().getResource(), body);
			}
		} catch (Exception e) {
			System.err.println("[imserver] record message failed: " + e);
		}
	}

	private void recordRoom(String id, String roomId, String nick, String body) {
		String sender = nick;
		if (sender != null && sender.indexOf('~') > 0)
			sender = sender.substring(0, sender.indexOf('~'));
		try {
			recentRoomIds.put(roomId + "/" + id, Boolean.TRUE);
			push.getStore().update("insert into QUN_MSG(ID,QUNID,SENDERID,CONTENT,TY,SJ) values(?,?,?,?,?,?)", id, roomId,
					PushCenter.userid(sender), body, PushCenter.typeOf(body), ImStore.now());
			// 不在群里的群成员: 存为离线群消息, 由 offlinemuc 概要取走
			Entity roomJid = EntityImpl.parseUnchecked(roomId + "@" + MUC_SUBDOMAIN + "." + domain);
			Room room = conference.findRoom(roomJid);
			for (String member : users.roomMembers(roomId)) {
				boolean inRoom = false;
				if (room != null)
					for (Occupant o : room.getOccupants())
						inRoom |= member.equals(PushCenter.userid(o.getJid().getNode()));
				if (!inRoom && !member.equals(PushCenter.userid(sender)))
					offline.storeStanza(StanzaBuilder.createMessageStanza(new EntityImpl(roomId, roomJid.getDomain(), nick), bare(member),
							MessageStanzaType.GROUPCHAT, null, body).addAttribute("id", id).build());
			}
		} catch (Exception e) {
			System.err.println("[imserver] record room message failed: " + e);
		}
	}

	private class RecordingRelay implements StanzaRelay {
		private final StanzaRelay inner;

		RecordingRelay(StanzaRelay inner) {
			this.inner = inner;
		}

		public void relay(Entity receiver, Stanza stanza, DeliveryFailureStrategy strategy) throws DeliveryException {
			if (MessageStanza.isOfType(stanza))
				recordChat(stanza);
			inner.relay(receiver, stanza, strategy);
		}
	}

	/** 只开 TLSv1.2 的 SSL 引擎, 其余交给原来的 SSLContext */
	private static class Tls12 extends SSLContextSpi {
		private final SSLContext c;

		Tls12(SSLContext c) {
			this.c = c;
		}

		private static SSLEngine tls12(SSLEngine e) {
			e.setEnabledProtocols(new String[] { "TLSv1.2" });
			return e;
		}

		protected SSLEngine engineCreateSSLEngine() {
			return tls12(c.createSSLEngine());
		}

		protected SSLEngine engineCreateSSLEngine(String host, int port) {
			return tls12(c.createSSLEngine(host, port));
		}

		protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom sr) throws KeyManagementException {
			c.init(km, tm, sr);
		}

		protected SSLSocketFactory engineGetSocketFactory() {
			return c.getSocketFactory();
		}

		protected SSLServerSocketFactory engineGetServerSocketFactory() {
			return c.getServerSocketFactory();
		}

		protected SSLSessionContext engineGetServerSessionContext() {
			return c.getServerSessionContext();
		}

		protected SSLSessionContext engineGetClientSessionContext() {
			return c.getClientSessionContext();
		}
	}

	/** 登录: 用户名 应用ID_用户id, 口令为 eb 登录 token */
	private class TokenAuthorization implements UserAuthorization, AccountManagement {
		public boolean verifyCredentials(Entity jid, String passwordCleartext, Object credentials) {
			return jid != null && domain.equals(jid.getDomain()) && users.checkToken(jid.getNode(), passwordCleartext);
		}

		public boolean verifyCredentials(String username, String passwordCleartext, Object credentials) {
			return verifyCredentials(EntityImpl.parseUnchecked(username.indexOf('@') > 0 ? username : username + "@" + domain),
					passwordCleartext, credentials);
		}

		public void addUser(Entity username, String password) throws AccountCreationException {
			throw new AccountCreationException("用户由业务系统管理");
		}

		public void changePassword(Entity username, String password) throws AccountCreationException {
			throw new AccountCreationException("用户由业务系统管理");
		}

		/** 本域的用户都由业务系统管理; 离线的收消息时存为离线消息 */
		public boolean verifyAccountExists(Entity jid) {
			return jid != null && domain.equals(jid.getDomain()) && jid.getNode() != null;
		}
	}

	/** 在线用户已有的花名册(好友的IM用户名) */
	private final Map<String, List<String>> served = new ConcurrentHashMap<String, List<String>>();

	/** 好友列表变了(如同意加好友): 在线的用户收到新好友的花名册推送(双向订阅)和新好友各在线资源的出席 */
	void syncRosters() {
		for (String u : served.keySet()) {
			List<String> old = served.remove(u);
			if (!isOnline(u))
				continue;
			List<String> fresh = users.refreshFriends(u);
			for (String f : fresh) {
				if (old.contains(f))
					continue;
				for (SessionContext sc : sessions(u)) {
					Entity to = new EntityImpl(bare(u), context.getResourceRegistry().getUniqueResourceForSession(sc));
					sc.getResponseWriter().write(RosterStanzaUtils.createRosterItemPushIQ(to, "roster" + sc.nextSequenceValue(),
							new RosterItem(bare(f), SubscriptionType.BOTH)));
					for (SessionContext fc : sessions(f))
						sc.getResponseWriter().write(StanzaBuilder.createPresenceStanza(new EntityImpl(bare(f),
								context.getResourceRegistry().getUniqueResourceForSession(fc)), to, null, null, null, null).build());
				}
			}
			served.put(u, fresh);
		}
	}

	/** 花名册 = 业务系统的好友列表 (双向订阅) */
	private class FriendRoster extends AbstractRosterManager {
		protected Roster retrieveRosterInternal(Entity bareJid) {
			MutableRoster roster = new MutableRoster();
			List<String> fs = users.friends(bareJid.getNode());
			for (String f : fs)
				roster.addItem(new RosterItem(bare(f), SubscriptionType.BOTH));
			served.putIfAbsent(PushCenter.userid(bareJid.getNode()), fs);
			return roster;
		}

		protected Roster addNewRosterInternal(Entity bareJid) {
			return retrieveRosterInternal(bareJid);
		}
	}

	/** 离线消息: 存时加上 jabber:x:delay, 上线(出席)时送出, 或由 offlinemsg/offlinemuc 概要取走 */
	public static class DelayOfflineStorage extends AbstractOfflineStorageProvider implements OfflineStorageProvider {
		private final Map<String, List<Stanza>> stored = new LinkedHashMap<String, List<Stanza>>();

		public static String stamp(long time) {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			return f.format(time);
		}

		public synchronized void storeStanza(Stanza stanza) {
			StanzaBuilder b = StanzaBuilder.createClone(stanza, true, null);
			b.startInnerElement("x", "jabber:x:delay").addAttribute("stamp", stamp(System.currentTimeMillis()));
			if (stanza.getFrom() != null)
				b.addAttribute("from", stanza.getFrom().getFullQualifiedName());
			b.endInnerElement();
			String key = stanza.getTo().getBareJID().getFullQualifiedName();
			List<Stanza> v = stored.get(key);
			if (v == null)
				stored.put(key, v = new ArrayList<Stanza>());
			v.add(b.build());
		}

		/** 上线时送出单聊离线消息; 离线群消息留给 offlinemuc 概要 */
		public Collection<Stanza> getStanzasForBareJID(String bareJID) {
			return take(bareJID, false);
		}

		/** 取走某用户的离线消息中某类型(chat/normal 或 groupchat)的 */
		public synchronized List<Stanza> take(String bareJID, boolean groupchat) {
			List<Stanza> v = stored.get(bareJID);
			List<Stanza> taken = new ArrayList<Stanza>();
			if (v == null)
				return taken;
			for (Stanza s : new ArrayList<Stanza>(v)) {
				boolean gc = "groupchat".equals(s.getAttributeValue("type"));
				if (gc == groupchat) {
					taken.add(s);
					v.remove(s);
				}
			}
			return taken;
		}

		static XMLElement delayOf(Stanza s) {
			for (XMLElement e : s.getInnerElementsNamed("x"))
				if ("jabber:x:delay".equals(e.getNamespaceURI()))
					return e;
			return null;
		}
	}
}
