/*
 * Reacts to a server push notification by fetching the pushed messages for that id through
 * IMManager and relaying the result to registered PushListener objects. Only the first fetched
 * message is delivered, an empty list produces no event, and a lost connection is logged rather
 * than thrown.
 */
package com.dortavo.jsxx.imc.handler;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.PushListener;
import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.imc.PushNotifyListener;
import com.dortavo.jsxx.swing.pub.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.jivesoftware.smack.SmackException;

/**
 * 拉取服务器消息事件，消息通知<br/>
 * 接收smack事件，manager-树形结构侦听，转发消息
 */
public class PushNotifyHandler implements PushNotifyListener{
    private final List<PushListener> vPushListener = new ArrayList<>();
    private final IMManager iMManager;
    public PushNotifyHandler(IMManager iMManager){
        this.iMManager = iMManager;
    }

    @Override
    public void onNotifyReceived(String id) {
        try {
            List<PushMsg> list = iMManager.receivePushMsg(id);
            // When the fetch returns several messages, for example three, listeners receive only
            // list.get(0); the other two are not forwarded here.
            if(!list.isEmpty()){
                PushMsg msg = list.get(0);
                synchronized(vPushListener){
                    for(PushListener l : vPushListener){
                        l.onPush(msg);
                    }
                }
            }
        } catch (SmackException.NotConnectedException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * 注册事件监听，转发推送事件
     * @param listener 
     */
    public void addPushListener(PushListener listener){
        synchronized(vPushListener){
            vPushListener.add(listener);
        }
    }
    
    public boolean removePushListener(PushListener listener){
        synchronized(vPushListener){
            return vPushListener.remove(listener);
        }
    }
    
    public void removeAllPushListener(){
        synchronized(vPushListener){
            vPushListener.clear();
        }
    }
}
