package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.QunMsg;

/**
 * IM消息事件监听器.
 * 
 */
public interface ImMsgListener {

    /**
     * 消息接收:
     *
     * 注意:该回调一定是从事件管理线程回调,不一定从UI线程,如果需要消息的更新UI,必须注意.
     * @param qMsg 群消息.
     */
    public void qunMsgReceived(QunMsg qMsg);

    /**
     * 消息接收:
     *
     * 注意:该回调一定是从事件管理线程回调,不一定从UI线程,如果需要消息的更新UI,必须注意.
     * @param fMsg 好友消息.
     */
    public void friendMsgReceived(FriendMsg fMsg);
    
}
