/*
 * Callbacks for a message that is waiting and one that has been read, each overloaded for friend
 * and group messages.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.QunMsg;

/**
 * 消息监听器
 */
public interface ClientMessageListener {

	public void onMessageWaitting(FriendMsg friendMessage);

	public void onMessageWaitting(QunMsg qunMessage);

	public void onMessageReaded(FriendMsg friendMessage);

	public void onMessageReaded(QunMsg qunMessage);

}
