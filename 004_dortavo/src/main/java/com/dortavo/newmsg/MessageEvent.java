/*
 * Event whose source is a TMessage array delivered to MessageListener.
 */
package com.dortavo.newmsg;

import java.util.EventObject;

/**
 * 消息事件.
 * 
 * Src : source的类型必须为TMessage[]
 * 
 */
public class MessageEvent extends EventObject {
	public MessageEvent(TMessage[] src) {
		super(src);
	}
}
