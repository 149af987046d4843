/*
 * Implements all four listener callbacks as empty bodies, so a subclass overrides only the waiting
 * or read events for friend or group messages that it needs.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.QunMsg;

/**
 * 消息监听器适配器
 */
public class ClientMessageAdapter implements ClientMessageListener{

	@Override
	public void onMessageWaitting(FriendMsg friendMessage) {
		
	}

	@Override
	public void onMessageWaitting(QunMsg qunMessage) {
		
	}
	
	@Override
	public void onMessageReaded(FriendMsg friendMessage) {
		
	}

	@Override
	public void onMessageReaded(QunMsg qunMessage) {
		
	}

}
