/*
 * Clears push messages. The id of each given message is written as an item in purge inside
 * pushmsg, followed by any packet extensions.
 */
package com.dortavo.jsxx.imc.pull.packet;

import com.dortavo.jsxx.imc.PushMsg;

import java.util.Collection;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 清除推送消息
 */
public class PushPurge extends IQ{

	private final Collection<PushMsg> msgs;
	
	public PushPurge(Collection<PushMsg> msgs){
		this.msgs = msgs;
	}

	@Override
	public CharSequence getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<pushmsg xmlns=\"jabber:iq:pushmsg\">");
		buf.append("<purge>");
		// Only getId is used, escaped for the quoted attribute. Bodies and push times are not
		// sent.
		for(PushMsg pushMsg : msgs){
			buf.append("<item msgId=\"").append(StringUtils.escapeForXML(pushMsg.getId())).append("\"/>");
		}
		buf.append("</purge>");
		buf.append(getExtensionsXML());
		buf.append("</pushmsg>");
		return buf.toString();
	}
	
}
