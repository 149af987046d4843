package com.dortavo.jsxx.imc.pull.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * <pre>
 * 	推送检查。
 *     服务端：未送达消息条数(离线消息+推送消息)
 *     客户端：未读消息条数
 *  
 *  格式：
 *  	&lt;iq type='get'&gt;
 *  		&lt;pushmsg xmlns='jabber:iq:pushmsg'&gt;
 *  			&lt;check/&gt;
 *  		&lt;/pushmsg&gt;
 *  	&lt;/iq&gt;
 *  
 * 	服务端应答：
 *  	&lt;iq id='xxx' type='result' to='u1@t.t'&gt;
 *  		&lt;pushmsg xmlns='jabber:iq:pushmsg'&gt;
 *  			&lt;check total="10"&gt;
 *  		&lt;/pushmsg&gt;
 *  	&lt;/iq&gt;
 *  
 * </pre>
 */

public class PushCheck extends IQ{

	/**
	 * Asks for the count of undelivered messages; the body is always an empty check element inside
	 * pushmsg.
	 */
	@Override
	public String getChildElementXML() {
		StringBuilder b = new StringBuilder();	
		b.append("<").append("pushmsg");
		b.append(" xmlns=\"").append("jabber:iq:pushmsg").append("\">");
		
		b.append("<check").append("/>");
		
		b.append("</").append("pushmsg").append(">");
		return b.toString();
	}
}
