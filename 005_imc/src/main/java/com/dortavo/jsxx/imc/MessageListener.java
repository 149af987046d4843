/*
 * Callback that MessageManager invokes for each incoming message it delivers.
 */
package com.dortavo.jsxx.imc;

import org.jivesoftware.smack.packet.Message;

/**
 * 消息接收监听器，当接收到消息后，回调此监听器
 * */
public interface MessageListener {
	
	public void onMessageReceived(Message message);
}
