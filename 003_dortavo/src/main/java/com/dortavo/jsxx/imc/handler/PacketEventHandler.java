/*
 * Receives the write outcome of each outgoing packet and relays it to registered
 * PacketWriteListener objects. Before either a success or a failure is relayed, a Message with no
 * sender gets one built from the local full JID, so listeners see a from address on messages this
 * client sent. Dispatch and registration share the listener list's monitor.
 */
package com.dortavo.jsxx.imc.handler;

import com.dortavo.jsxx.imc.IMManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.PacketWriteListener;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 接收发送，smack事件，manager-树形结构侦听，转发消息
 */
public class PacketEventHandler implements PacketWriteListener{
    
    private final List<PacketWriteListener> vPacketWriteListener = new ArrayList<>();
    private final Queue preRemoveQueue = new LinkedList<>();
    
    private final IMManager iMManager;
    public PacketEventHandler(IMManager iMManager){
        this.iMManager = iMManager;
    }
    
    @Override
    public void onWriteSuccess(Packet packet) {
		if ((packet instanceof Message) && packet.getFrom()==null) {
			setFromTo((Message)packet);
		}
		
        synchronized (vPacketWriteListener) {
			for (PacketWriteListener l : vPacketWriteListener) {
				l.onWriteSuccess(packet);
			}
		}
    }

    @Override
    public void onWriteFailed(Packet packet) {
        if(packet instanceof Message && packet.getFrom()==null){
			setFromTo((Message)packet);
		}
        synchronized(vPacketWriteListener){
            for(PacketWriteListener l : vPacketWriteListener){
                l.onWriteFailed(packet);
            }
        }
    }

	/**
	 * For groupchat the sender becomes the room address from the to field, a slash and the local
	 * part of the full JID; for example, to room@conf with full JID u1@host/pc gives room@conf/u1.
	 * Every other type gets the full JID itself.
	 */
	protected void setFromTo(Message msg) {
		if (msg.getType() == Message.Type.groupchat) {
			String fullJid = IMManager.getInstance().getFullJid();
			msg.setFrom(msg.getTo() + "/" + StringUtils.parseName(fullJid));
		} else {
			msg.setFrom(IMManager.getInstance().getFullJid());
		}
	}

    public void addPacketWriteListener(PacketWriteListener l){
        synchronized(vPacketWriteListener){
            vPacketWriteListener.add(l);
        }
    }
    
    public void removePacketWriteListener(PacketWriteListener l){
        synchronized(vPacketWriteListener){
            vPacketWriteListener.remove(l);
        }
    }
    
    public void removeAllPacketWriteListener(){
        synchronized(vPacketWriteListener){
            vPacketWriteListener.clear();
        }
    }
}
