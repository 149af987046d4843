/*
 * Implements both message callbacks with empty bodies, so a listener can subclass it and override
 * only what it needs.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.QunMsg;

/**
 * 消息回调适配器,不关心的回调可以不用重写.
 * 
 */
public class ImMsgAdapter implements ImMsgListener {

    @Override
    public void qunMsgReceived(QunMsg qMsg) {

    }

    @Override
    public void friendMsgReceived(FriendMsg fMsg) {

    }
}
