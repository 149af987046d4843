/*
 * Receives MessageEvent batches; MessageManager attaches implementations to its message timer.
 */
package com.dortavo.newmsg;

import java.util.EventListener;

/**
 * 消息事件接口.
 *
 * @see com.dortavo.newmsg.MessageEvent
 */
public interface MessageListener extends EventListener{
  void messageReceived(MessageEvent e);
}
