/*
 * Callback for every IQ packet, registered through IMPConnection.addIQListener.
 */
package com.dortavo.jsxx.imc;

import org.jivesoftware.smack.packet.IQ;

/**
 * IQ监听器，当接收到IQ数据包后，回调此监听器
 */
public interface IQListener {
	
	public void onIQReceived(IQ iq);
}
