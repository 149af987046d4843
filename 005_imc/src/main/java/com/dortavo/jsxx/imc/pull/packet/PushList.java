/*
 * Lists push messages in a pushmsg element built by string concatenation. Each message becomes an
 * item whose text is the escaped body and whose optional attributes are the id and the push time.
 * Callers fill the live list from getList.
 */
package com.dortavo.jsxx.imc.pull.packet;

import com.dortavo.jsxx.imc.PushMsg;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class PushList extends IQ{
	
	private List<PushMsg> list = new ArrayList<PushMsg>();
	
	@Override
	public String getChildElementXML() {
		StringBuilder b = new StringBuilder();	
		b.append("<").append("pushmsg");
		b.append(" xmlns=\"").append("jabber:iq:pushmsg").append("\">");
		
		b.append("<list>");
		for(PushMsg item:list){
			b.append("<item");
			String msgId = item.getId();
			if(msgId != null){
				b.append(" msgId=\"").append(StringUtils.escapeForXML(msgId)).append("\"");
			}
			Timestamp pushTime = item.getPushTime();
			if(pushTime != null){
				// The push time is written as epoch milliseconds. For example, a timestamp one
				// second after 1970 gives pushTime="1000"; a null time leaves the attribute out.
				b.append(" pushTime=\"").append(pushTime.getTime()).append("\"");
			}
			b.append(">");
			b.append(StringUtils.escapeForXML(item.getBody()));
			b.append("</item>");
		}
		b.append("</list>");
		
		b.append("</").append("pushmsg").append(">");
		return b.toString();
	}

	public List<PushMsg> getList() {
		return list;
	}

	

}
