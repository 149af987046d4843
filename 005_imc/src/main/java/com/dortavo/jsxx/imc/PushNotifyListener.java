/*
 * Callback that receives the id of a push message whose notification reached the client.
 */
package com.dortavo.jsxx.imc;

public interface PushNotifyListener {
	/**
	 * 客户端收到msgId对应的pushmsg通知
	 * @param msgId
	 */
	public void onNotifyReceived(String msgId);

}
