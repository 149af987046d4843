/*
 * Passes each raw IQ packet it receives to every registered IQListener, in registration order.
 * Dispatch, registration and clearing all lock the listener list's own monitor, so changes to the
 * list wait until a dispatch completes.
 */
package com.dortavo.jsxx.imc.handler;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.IQListener;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * 原始IQ包处理，接收smack事件，manager-树形结构侦听，转发消息
 */
public class IQHanader implements IQListener{
    private final List<IQListener> vIQListener = new ArrayList<>();
    
    private final IMManager iMManager;
    public IQHanader(IMManager iMManager){
        this.iMManager = iMManager;
    }

    @Override
    public void onIQReceived(IQ iq) {
        synchronized(vIQListener){
            for(IQListener l : vIQListener){
                l.onIQReceived(iq);
            }
        }
    }
    
    public void addIQListener(IQListener l){
        synchronized(vIQListener){
            vIQListener.add(l);
        }
    }
    
    public void removeIQListener(IQListener l){
        synchronized(vIQListener){
            vIQListener.remove(l);
        }
    }
    
    public void removeAllIQListener(){
        synchronized(vIQListener){
            vIQListener.clear();
        }
    }
}
