/*
 * Extends the Smack TCP connection with this client's messaging features: it requires TLS and
 * allows only PLAIN SASL login. On the first successful connect it registers the custom IQ
 * providers, a reconnection hook that re-checks pushed messages, and the message and notification
 * managers as packet listeners. Outgoing packets go through sendPacket, which tells write
 * listeners whether the packet was queued, while sendPacketInternal freezes each packet's XML when
 * it is queued. The higher-level calls delegate to MessageManager, PullMessageManager, the Smack
 * roster, multi-user chat or FileTransferManager.
 */
package com.dortavo.jsxx.imc;

import com.dortavo.jsxx.imc.pull.OfflineMsgProvider;
import com.dortavo.jsxx.imc.pull.OfflineMucProvider;
import com.dortavo.jsxx.imc.pull.PushMsgProvider;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.security.sasl.SaslException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.ConnectionErrorNotifier;
import org.jivesoftware.smack.tcp.PacketWriteListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

/** A 'Connection' connects your Application with the IM Server. */
public class IMPConnection extends XMPPTCPConnection {
	static {
		// Runs once when the class is loaded, before any instance exists; the mechanism registry
		// is static, so the removal also applies to every other Smack connection in the same JVM.
		initSASLAuthentcations();
	}

	private static void initSASLAuthentcations() {
		// 目前只支持PLAIN一种认证方式
		SASLAuthentication.unregisterSASLMechanism("DIGEST-MD5");
		SASLAuthentication.unregisterSASLMechanism("CRAM-MD5");
		SASLAuthentication.unregisterSASLMechanism("GSSAPI");
		SASLAuthentication.unregisterSASLMechanism("ANONYMOUS");
	}

	/**
	 * Guards the one-time setup in connect; it only turns false after super.connect succeeds, so a
	 * failed first attempt repeats the setup on the next call.
	 */
	private volatile boolean firstConnect = true;
	/**
	 * Created with the connection but not linked to it until connect calls registMe; its sending
	 * methods need that link.
	 */
	private final MessageManager messageManager = new MessageManager();
	private PullMessageManager pullMessageManager;
	private FileTransferManager fileTransferManager;
	private NotificationManager notificationManager = new NotificationManager();
	private final List<PacketWriteListener> packetWriteListeners = new CopyOnWriteArrayList<PacketWriteListener>();

	/**
	 * default port is 5222
	 * 
	 *            service 名
	 */
	public IMPConnection(String domain) {
		// The same string serves as both socket host and service name, on port 5222.
		this(domain, 5222, domain);
	}

	/**
	 * 定制socket连接的connection
	 * 
	 *            IM服务器IP
	 *            IM服务器端口
	 *            IM服务器 service名
	 */
	public IMPConnection(String host, int port, String domain) {
		// createCfg is static because it must build the configuration before the superclass
		// constructor runs.
		super(createCfg(host, port, domain));
		pullMessageManager = new PullMessageManager(this);
	}

	private static ConnectionConfiguration createCfg(String host, int port, String domain) {
		ConnectionConfiguration cfg = new ConnectionConfiguration(host, port, domain);
		// With the required security mode the connection fails instead of continuing when TLS
		// cannot be negotiated.
		cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		// Reconnection has to be allowed for the reconnectionSuccessful callback added by
		// initPushChecking to fire.
		cfg.setReconnectionAllowed(true);
		return cfg;
	}

	@Override
	public void connect() throws XMPPException, SmackException, IOException {
		super.connect();

		// Providers, listeners and managers are registered once per instance, so connect calls
		// after a disconnect do not add duplicate listeners.
		if (firstConnect) {
			initIQProviders();
			initPushChecking();
			messageManager.registMe(this);
			notificationManager.registMe(this);
			firstConnect = false;
		}
	}

	public synchronized void notifyConnectionError(Exception e) {
		ConnectionErrorNotifier.notifyConnectionError(this, e);
	}

	/** 包交给发送队列后回调 onWriteSuccess, 未连接而发送失败时回调 onWriteFailed */
	public void addPacketWriteListener(PacketWriteListener l) {
		packetWriteListeners.add(l);
	}

	@Override
	public void sendPacket(Packet packet) throws SmackException.NotConnectedException {
		// Listeners run only after super.sendPacket returns, so onWriteSuccess follows enqueuing;
		// a NotConnectedException first notifies onWriteFailed on each listener and is then
		// rethrown, while other runtime exceptions skip the listeners.
		try {
			super.sendPacket(packet);
		} catch (SmackException.NotConnectedException e) {
			for (PacketWriteListener l : packetWriteListeners)
				l.onWriteFailed(packet);
			throw e;
		}
		for (PacketWriteListener l : packetWriteListeners)
			l.onWriteSuccess(packet);
	}

	/** 入队时即定下包的XML: onWriteSuccess 的监听会改包(如群消息的 from), 不能改到还在队列中的包 */
	@Override
	protected void sendPacketInternal(Packet packet) throws SmackException.NotConnectedException {
		// The queued object is a fresh Packet that overrides only toXML, so anything the writer
		// reads besides the XML comes from the wrapper, not the original.
		final CharSequence xml = packet.toXML();
		super.sendPacketInternal(new Packet() {
			@Override
			public CharSequence toXML() {
				return xml;
			}
		});
	}

	private void initIQProviders() {
		// Maps child elements in these namespaces to the pull packet parsers, e.g. an incoming IQ
		// with an offlinemsg element in jabber:iq:offlinemsg goes to OfflineMsgProvider.
		ProviderManager.addIQProvider("pushmsg", "jabber:iq:pushmsg", new PushMsgProvider());
		ProviderManager.addIQProvider("offlinemsg", "jabber:iq:offlinemsg", new OfflineMsgProvider());
		ProviderManager.addIQProvider("offlinemuc", "jabber:iq:offlinemuc", new OfflineMucProvider());
	}

	private void initPushChecking() {
		addConnectionListener(new ConnectionAdapter() {
			@Override
			public void reconnectionSuccessful() {
				try {
					// After an automatic reconnect, asks the server again for pending pushed
					// messages; a failure is only printed because the callback cannot throw it.
					checkPushMsg();
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void checkPushMsg() throws SmackException.NotConnectedException {
		pullMessageManager.checkPushMsg();
	}

	@Override
	public void login(String username, String token, String res) throws XMPPException, SaslException, SmackException,
			IOException {
		super.login(username, token, res);
	}

	public String sendMessage(String receiverJID, String content) throws SmackException.NotConnectedException {
		return messageManager.sendMessage(receiverJID, content);
	}

	public void sendMessage(Message message) throws SmackException.NotConnectedException {
		messageManager.sendMessage(message);
	}

	/** 添加消息接收监听器 */
	public void addMessageListener(MessageListener l) {
		messageManager.addMessageListener(l);
	}

	/** 删除消息接收监听器 */
	public void removeMessageListener(MessageListener l) {
		messageManager.removeMessageListener(l);
	}

	public static long getMessageTime(Message m) {
		return MessageManager.getMessageTime(m);
	}

	/**
	 * Sends presence packet.
	 * 
	 *            presence packet.
	 */
	public void sendPresence(org.jivesoftware.smack.packet.Presence presence)
			throws SmackException.NotConnectedException {
		// Goes straight to the superclass, so packet write listeners are not told about presence
		// packets.
		super.sendPacket(presence);
	}

	/**
	 * 
	 *            应用ID
	 *            interface is called when presence changes
	 */
	public void addPresenceListener(final String appId, final PresenceListener listener) {
		// Each presence change reported by the roster is wrapped with the given appId, which
		// Presence strips from the sender to get the username; each call adds another roster
		// listener.
		getRoster().addRosterListener(new RosterAdapter() {
			@Override
			public void presenceChanged(org.jivesoftware.smack.packet.Presence jivePresence) {
				Presence presence = new Presence(appId, jivePresence);
				listener.onPresenceChanged(presence);
			}
		});
	}

	public void preparedForPresences() throws SmackException.NotConnectedException {
		// Under XMPP the server starts routing contacts' presence to a client after its initial
		// available presence, which this bare stanza is; it goes through sendPacket, so write
		// listeners see it.
		sendPacket(new Packet() {
			public String toXML() {
				return "<presence/>";
			}
		});
	}

	/** 接收到IQ的回调 */
	public void addIQListener(final IQListener listener) {
		super.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				listener.onIQReceived((IQ) packet);
			}
		}, new PacketFilter() {
			public boolean accept(Packet packet) {
				return packet instanceof IQ;
			}
		});
	}

	/** #实时消息推送 */
	public void addPushNotifyListener(PushNotifyListener l) {
		notificationManager.addPushNotifyListener(l);
	}

	public void removePushNotifyListener(PushNotifyListener l) {
		notificationManager.removePushNotifyListener(l);
	}

	// ====================================================================================================================
	// file transfer 相关
	// ====================================================================================================================

	public void addFileTransferListener(FileTransferListener fileTransferListener) {
		getFileTransferManager().addFileTransferListener(fileTransferListener);
	}

	/**
	 * @param roomId
	 *            应用ID_房间ID
	 * @param historyMax
	 * @return MultiUserChat
	 */
	public MultiUserChat joinRoom(String roomId, int historyMax) throws XMPPException,
			SmackException.NoResponseException, SmackException.NotConnectedException {
		// Returns null instead of throwing when not logged in, so callers must check the result.
		if (!isAuthenticated()) {
			return null;
		}
		MultiUserChat muc = new MultiUserChat(this, roomId);
		// Builds the nickname from the own JID, e.g. alice@host/phone gives alice~phone, so each
		// resource of one user gets a different nickname in the room.
		String nickName = generateRoomNickname();

		// Joins with an empty room password, at most historyMax past messages, and the default
		// packet reply timeout.
		String password = "";
		DiscussionHistory history = new DiscussionHistory();
		history.setMaxStanzas(historyMax);
		int timeout = SmackConfiguration.getDefaultPacketReplyTimeout();

		muc.join(nickName, password, history, timeout);
		return muc;
	}

	private String generateRoomNickname() {
		String myFullJid = getUser();
		String myName = StringUtils.parseName(myFullJid);
		String myRes = StringUtils.parseResource(myFullJid);

		return new StringBuilder(String.valueOf(myName)).append("~").append(myRes).toString();
	}

	public void sendMucMessage(MultiUserChat muc, String text) throws XMPPException,
			SmackException.NotConnectedException {

		muc.sendMessage(text);
	}

	/**
	 * 群聊出席
	 */
	public void addParticipantPresenceListener(final MultiUserChat muc, final PresenceListener presenceListener) {
		muc.addParticipantListener(new PacketListener() {
			public void processPacket(Packet packet) {
				String roomId = muc.getRoom();
				// The appId is the part before the first underscore, e.g. app1_room9@conference
				// gives app1; index zero is rejected, so an empty prefix also throws, inside the
				// listener callback.
				int idx = roomId.indexOf("_");
				if (idx > 0) {
					String appId = roomId.substring(0, idx);
					Presence presence = new Presence(appId, (org.jivesoftware.smack.packet.Presence) packet);
					presenceListener.onPresenceChanged(presence);
				} else {
					throw new RuntimeException("roomId中未包含appId");
				}
			}
		});
	}

	public PullMessageManager getPullMessageManager() {
		return pullMessageManager;
	}
	
	public FileTransferManager getFileTransferManager(){
		// Created lazily on first use and kept for the life of this connection.
		if (fileTransferManager==null){
			fileTransferManager = new FileTransferManager(this);
		}
		return fileTransferManager;
	}

	public MessageManager getMessageManager() {
		return messageManager;
	}

	public NotificationManager getNotificationManager() {
		return notificationManager;
	}

	public boolean isReconnectionAllowed() {
		return getConfiguration().isReconnectionAllowed();
	}

	public void setReconnectionAllowed(boolean isAllowed) {
		getConfiguration().setReconnectionAllowed(isAllowed);
	}
}
