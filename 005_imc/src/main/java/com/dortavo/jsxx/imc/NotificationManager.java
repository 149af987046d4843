/*
 * Listens for PushNotification packets and forwards the carried message ID to each registered
 * PushNotifyListener; IMPConnection registers it once as both filter and listener on the first
 * connect.
 */
package com.dortavo.jsxx.imc;

import com.dortavo.jsxx.imc.pull.packet.PushNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/** 推送消息通知（PushNotification）处理器 */
public class NotificationManager implements PacketListener,PacketFilter{
	private List<PushNotifyListener> pushNotifyListenerList = Collections.synchronizedList(new ArrayList<PushNotifyListener>());

	public boolean accept(Packet packet) {
		return packet instanceof PushNotification;
	}
	
	@Override
	public void processPacket(Packet packet) throws SmackException.NotConnectedException {
		PushNotification n = (PushNotification) packet;
		notifyPush(n.getMsgId());
	}
	
	/**
	 * Listeners receive only the ID; the pushed content can be fetched by ID through
	 * PullMessageManager.getPushMsgs.
	 */
	void notifyPush(String msgId){
		for (PushNotifyListener l : pushNotifyListenerList) {
			l.onNotifyReceived(msgId);
		}
	}

	public void registMe(IMPConnection conn) {
		conn.addPacketListener(this, this);
	}
	
	/** #实时消息推送 */
	public void addPushNotifyListener(PushNotifyListener l) {
		pushNotifyListenerList.add(l);
	}

	public void removePushNotifyListener(PushNotifyListener l) {
		pushNotifyListenerList.remove(l);
	}
}
