/*
 * Relays Smack connection lifecycle events to a list of registered ConnectionListener objects, so
 * several parts of the client can observe one connection through a single Smack listener. Every
 * callback walks the list while holding the list's own monitor, which is the same lock that add,
 * remove and clear take, so a registration change waits until a dispatch in progress finishes.
 * Authentication also stores the login time in Preferences. A successful reconnect first notifies
 * the listeners, then asks IMManager to resume pushed-message checks, prepare presences and rejoin
 * groups, and finally announces the local user as online.
 */
package com.dortavo.jsxx.imc.handler;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.LocalPresence;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 链接事件处理，接收smack事件，manager-树形结构侦听，转发消息
 */
public class ConnEventHandler implements ConnectionListener{
    /**
     * Registered listeners, called in registration order and guarded by synchronizing on the list
     * itself; the same listener added twice is called twice per event.
     */
    private final List<ConnectionListener> vConnectionListener = new ArrayList<>();
    
    private final IMManager iMManager;
    public ConnEventHandler(IMManager iMManager){
        this.iMManager = iMManager;
    }

    @Override
    public void connected(XMPPConnection xmppc) {
        synchronized(vConnectionListener){
            for(ConnectionListener l : vConnectionListener){
                l.connected(xmppc);
            }
        }
    }

    @Override
    public void authenticated(XMPPConnection xmppc) {
        // 登录成功，更新最后登录时间
        Preferences.setLastLoginTime(System.currentTimeMillis());
        // The login time is stored before any listener runs, so a listener that reads the last
        // login time during authenticated already gets this login's value.
        synchronized(vConnectionListener){
            for(ConnectionListener l : vConnectionListener){
                l.authenticated(xmppc);
            }
        }
    }
    
    @Override
    public void connectionClosed() {
        synchronized(vConnectionListener){
            for(ConnectionListener l : vConnectionListener){
                l.connectionClosed();
            }
        }
    }

    @Override
    public void connectionClosedOnError(Exception excptn) {
        synchronized(vConnectionListener){
            for(ConnectionListener l : vConnectionListener){
                l.connectionClosedOnError(excptn);
            }
        }
    }

    @Override
    public void reconnectingIn(int i) {
        synchronized(vConnectionListener){
            for(ConnectionListener l : vConnectionListener){
                l.reconnectingIn(i);
            }
        }
    }

    @Override
    public void reconnectionSuccessful() {
        synchronized(vConnectionListener){
            for(ConnectionListener l : vConnectionListener){
                l.reconnectionSuccessful();
            }
        }
        // 重新激活拉消息
        try {
            // These calls run only after every listener has seen reconnectionSuccessful. If
            // checkPushMsg throws NotConnectedException, preparedForPresences is skipped and the
            // exception is only logged; the group rejoin and the online presence below still run
            // either way.
            iMManager.checkPushMsg();
            iMManager.preparedForPresences();
        } catch (SmackException.NotConnectedException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
        // 重新加入所有群
        iMManager.joinAll();
        // 重新上线：将自己状态更新为上线
        iMManager.firePresenceListener(new LocalPresence(LoginUser.getLowerCaseUserid(), true));
    }

    @Override
    public void reconnectionFailed(Exception excptn) {
        synchronized(vConnectionListener){
            for(ConnectionListener l : vConnectionListener){
                l.reconnectionFailed(excptn);
            }
        }
    }
    
    /**
     * 注册连接监听器 转发smack xmpp事件
     * @param l 
     */
    public void addConnectionListener(ConnectionListener l){
        synchronized(vConnectionListener){
            vConnectionListener.add(l);
        }
    }
    
    public void removeConnectionListener(ConnectionListener l){
        synchronized(vConnectionListener){
            vConnectionListener.remove(l);
        }
    }
    
    public void removeAllConnectionListener(){
        synchronized(vConnectionListener){
            vConnectionListener.clear();
        }
    }
}
