/*
 * Callback interface that receives a single pushed PushMsg when invoked.
 */
package com.dortavo.jsxx.imc;

/**
 * 推送消息接收监听器，当客户端接收到推送消息，回调此方法
 * */
public interface PushMessageListener {
	public void onPushMessageReceived(PushMsg msg);
}
