/*
 * Signals that a message has arrived by sending the message id as the text of a notification
 * element inside pushmsg. The id can be replaced through the setter before serializing.
 */
package com.dortavo.jsxx.imc.pull.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * <pre>
 * 	通知客户端/服务端“有消息来啦”。
 * 
 * 	客户端&lt;-服务端格式如下: 
 * &lt;iq type='get' to='u1@t.t/res'&gt;
 * 		&lt;pushmsg xmlns='jabber:iq:pushmsg'&gt;
 * 			&lt;notification&gt;1&lt;/notification&gt;
 * 		&lt;/pushmsg&gt;
 *   &lt;/iq&gt;
 *  
 *  服务端-&gt;客户端格式如下: 
 * &lt;iq type='get' to='u1@t.t'&gt;
 * 		&lt;pushmsg xmlns='jabber:iq:pushmsg'&gt;
 * 			&lt;notification&gt;1&lt;/notification&gt;
 * 		&lt;/pushmsg&gt;
 *   &lt;/iq&gt;
 * </pre>
 */
public class PushNotification extends IQ{
	
	/**
	 * Read only when the XML is built, so the value set last is the one sent.
	 */
	private String msgId;

	public PushNotification(String msgId){
		this.msgId = msgId;
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder b = new StringBuilder();	
		b.append("<").append("pushmsg");
		b.append(" xmlns=\"").append("jabber:iq:pushmsg").append("\">");
		
		// The id is XML-escaped because it is written as element text.
		b.append("<notification>").append(StringUtils.escapeForXML(msgId)).append("</notification>");
		
		b.append("</").append("pushmsg").append(">");
		return b.toString();
	}

	public String getMsgId() {
		return msgId;
	}
	
	public void setMsgId(String msgId){
		this.msgId = msgId;
	}
}
