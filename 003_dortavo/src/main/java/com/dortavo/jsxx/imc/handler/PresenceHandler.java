/*
 * Maps each presence change to an online or offline UserStatus for a user id, writes that status
 * into the group, discussion, OA group and friend caches, and then notifies registered
 * UserStatusListener objects. The user id is the local part of the lowercased JID with the app id
 * removed by ImUtils. The caches are updated before the listeners run, so a listener that reads
 * them sees the new status.
 */
package com.dortavo.jsxx.imc.handler;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.Presence;
import com.dortavo.jsxx.imc.PresenceListener;
import com.dortavo.jsxx.imc.UserStatus;
import com.dortavo.jsxx.imc.UserStatusListener;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;
import com.dortavo.jsxx.swing.pub.cache.QunCache;
import com.dortavo.jsxx.swing.pub.util.IMQunUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 在线状态处理，接收smack事件，manager-树形结构侦听，转发消息
 */
public class PresenceHandler implements PresenceListener{
    private final List<UserStatusListener> vStatusListener = new ArrayList<>();
    
    private final IMManager iMManager;
    public PresenceHandler(IMManager iMManager){
        this.iMManager = iMManager;
    }

    @Override
    public void onPresenceChanged(Presence p) {
        String jid = p.getLowerJid();
        String userid = ImUtils.removeAppId(StringUtils.parseName(jid));
        UserStatus status;
        if(p.isAvailable()){
            status = UserStatus.online;
        }else{
            // An unavailable presence does not force offline: the user stays online while
            // IMManager still reports that friend as online.
            status = iMManager.isFriendOnline(userid) ? UserStatus.online : UserStatus.offline;
        }
        // 同步群组成员状态
        this.syncQunCache(userid, status);
        // 同步好友状态
        this.syncFriendCache(userid, status);
        
        // 事件通知
        synchronized(vStatusListener){
            for(UserStatusListener l : vStatusListener){
                l.onUserStatus(userid, status);
            }
        }
    }
    
    /**
     * 同步我所关心的群组的群成员状态
     * @param userid
     * @param status 
     */
    private void syncQunCache(String userid, UserStatus status){
        // Gathers groups from QunCache, DiscCache and, when one exists, the OA group into one list
        // so that each gets the same member update.
        List<IM_Qun> vQun = new ArrayList<>();
        vQun.addAll(QunCache.cache.values());
        vQun.addAll(DiscCache.cache.values());
        // OA群
        IM_Qun oaQun = IMManager.getInstance().getOAQun();
        if(oaQun != null){
            vQun.add(oaQun);
        }

        boolean online = UserStatus.online.equals(status);
        for(IM_Qun qun : vQun){
            // The member is looked up in each group, and only groups that contain the user are
            // changed; setFriendOnline receives the member's userid as stored in that group.
            IM_Qun_Member m = IMQunUtils.findFriend(qun, userid);
            if(m != null){
                IMQunUtils.setFriendOnline(qun, m.getUserid(), online);
            }
        }
    }
    
    private void syncFriendCache(String userid, UserStatus status){
        boolean online = UserStatus.online.equals(status);
        FriendCache.cache.setFriendOnline(userid, online);
    }
    
    public void addUserStatusListener(UserStatusListener l){
        synchronized(vStatusListener){
            vStatusListener.add(l);
        }
    }
    
    public void removeUserStatusListener(UserStatusListener l){
        synchronized(vStatusListener){
            vStatusListener.remove(l);
        }
    }
    
    public void removeAllUserStatusListener(){
        synchronized(vStatusListener){
            vStatusListener.clear();
        }
    }
}
