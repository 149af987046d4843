/*
 * Receives each Message from the connection, acknowledges chat, group chat and normal messages
 * with a receipt IQ, optionally drops delayed offline ones, and passes the rest to registered
 * listeners. It also sends messages and reads their delay timestamp. It serves as its own packet
 * filter and listener, and registMe must run before any sending or receipt because it sets the
 * connection.
 */
package com.dortavo.jsxx.imc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

/** 消息管理器，用户发送、接收消息  */
public class MessageManager implements PacketListener,PacketFilter{
	private static final Logger L = Logger.getLogger(MessageManager.class.getName());
	private final List<MessageListener> listenerList = Collections
			.synchronizedList(new ArrayList<MessageListener>());
	private IMPConnection conn;
	private boolean offlineIgnore=false;//离线消息过滤开关
	@Override
	public void processPacket(Packet packet) throws SmackException.NotConnectedException {
		Message msg= (Message) packet;
		try {
			Message.Type type=msg.getType();
			// Error and headline messages get no receipt; a receipt that fails is only logged, and
			// delivery to listeners continues.
			if (type==Message.Type.groupchat||type==Message.Type.chat||type==Message.Type.normal){
				//向服务器发送确认消息
				receipt(msg);
			}
		}catch (Exception e){
			L.log(Level.WARNING, "", e);
		}
		// The check follows the receipt, so ignored offline messages are still acknowledged.
		if (offlineIgnore && isOfflineMsg(msg))
			return;
		notifyMessage(msg);
	}

	private boolean isOfflineMsg(Message msg) {
		// Only the legacy delay extension counts; a message stamped in another namespace is
		// treated as live.
		if (msg.getExtension("x", "jabber:x:delay")!=null){
			return true;
		}
		return false;
	}
	
	private void notifyMessage(Message msg){
		// Iterates a copy, so a listener may add or remove listeners during the callback.
		for (MessageListener l : new ArrayList<MessageListener>(listenerList)) {
			l.onMessageReceived(msg);
		}
	}

	public void receipt(Message msg) throws SmackException.NotConnectedException {
		conn.sendPacket(createReceiptIQ(msg));
	}

	private static IQ createReceiptIQ(final Message msg) {
		return new IQ() {
			@Override
			public IQ.Type getType() {
				return IQ.Type.SET;
			}

			@Override
			public String getChildElementXML() {
				StringBuilder sb = new StringBuilder();
				// For a chat message with ID abc12 this yields a receipt element in
				// jabber:iq:receipt with type chat and text abc12, the ID being XML-escaped.
				sb.append("<receipt xmlns=\"jabber:iq:receipt\" type=\"")
						.append(msg.getType()).append("\">")
						.append(StringUtils.escapeForXML(msg.getPacketID())).append("</receipt>");
				return sb.toString();
			}
		};
	}

	@Override
	public boolean accept(Packet packet) {
		return packet instanceof Message;
	}
	
	/** #消息接收 */
	public void addMessageListener(MessageListener l) {
		listenerList.add(l);
	}

	public void removeMessageListener(MessageListener l) {
		listenerList.remove(l);
	}
	
	public void registMe(IMPConnection conn){
		this.conn =conn;
		conn.addPacketListener(this, this);
	}
	
	/**
	 * 获取消息发送时间
	 * */
	public static long getMessageTime(Message m) {
		DelayInformation inf = null;
		try {
			inf = (DelayInformation) m.getExtension("x", "jabber:x:delay");
		} catch (Exception e) {
		}
		// Falls back to the current time when the stamp is absent or the extension cannot be cast.
		return inf != null ? inf.getStamp().getTime() : System
				.currentTimeMillis();
	}
	public String sendMessage(String receiverJID, String messageContent) throws SmackException.NotConnectedException{
		Message message = new Message(receiverJID);
		message.setBody(messageContent);
		conn.sendPacket(message);
		// Returns the ID given to the Message on creation, which the sent XML also carries.
		return message.getPacketID();
	}
	
	public void sendMessage(Message msg) throws SmackException.NotConnectedException {
		conn.sendPacket(msg);
	}

	public boolean isOfflineIgnore() {
		return offlineIgnore;
	}

	public void setOfflineIgnore(boolean offlineIgnore) {
		this.offlineIgnore = offlineIgnore;
	}
}
