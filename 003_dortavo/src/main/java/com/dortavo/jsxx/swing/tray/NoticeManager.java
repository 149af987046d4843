/*
 * Keeps an ordered list of pending tray notices, at most one per friend, group or push source,
 * with the source that signalled most recently at the end. A listener registered with
 * MessageManager in the constructor adds a notice, or moves the existing one to the end, when a
 * message is waiting, and drops the notices of that source once it is read. Push notices are added
 * and removed directly by callers. Every method locks on the list itself, so each one sees the
 * list in a single consistent order, and getLastNotice hands the tail to the tray.
 */
package com.dortavo.jsxx.swing.tray;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.swing.pub.ClientMessageAdapter;
import com.dortavo.jsxx.swing.pub.MessageManager;

import java.util.ArrayList;
import java.util.List;

public class NoticeManager {

    /**
     * Ordered from oldest to newest signal; the list is also the lock for every method in this
     * class.
     */
    private final List<TrayNotice> noticeList = new ArrayList<TrayNotice>();
    
    public NoticeManager() {
        initClientMessageHandler();
    }
    
    private void initClientMessageHandler() {
        MessageManager.getInstance().addClientMessageListener(new ClientMessageHandler());
    }
    
    /**
     * The key is the pair (id, type), taken from the message's concrete class; any other ImMsg
     * subclass leaves id null and is ignored. When the key already exists, its notice keeps its
     * first stored message and is only moved.
     */
    private void addMsgNotice(ImMsg imMsg) {
        String id = null;
        TrayNotice.Type noticeType = null;
        if (imMsg instanceof QunMsg) {
            QunMsg qMsg = (QunMsg) imMsg;
            id = qMsg.getQunId();
            noticeType = TrayNotice.Type.qun;
        } else if(imMsg instanceof FriendMsg) {
            FriendMsg fMsg = (FriendMsg) imMsg;
            id = fMsg.getFriendId();
            noticeType = TrayNotice.Type.friend;
        }
        if(id!=null && noticeType!=null) {
            synchronized(noticeList) {
                int total = noticeList.size();
                int mIndex = -1;
                // Scans the whole list and keeps the last match, although the move-to-end logic
                // never lets a key appear twice.
                for(int i =0;i< total;i++) {
                    TrayNotice it = noticeList.get(i);
                    if(it.getId().equals(id) && it.getType()==noticeType) {
                        mIndex = i;
                    }
                }
                if(mIndex>-1) {
                    TrayNotice mNotice = noticeList.get(mIndex);
                    // Appending first leaves earlier indexes unchanged, so remove(mIndex) drops
                    // the original entry. Example: [A,B,C] signalled by A gives mIndex 0 and total
                    // 3, then [A,B,C,A], then [B,C,A]. When the match is already last, nothing
                    // changes.
                    if((mIndex+1)!=total) {
                        noticeList.add(mNotice);
                        noticeList.remove(mIndex);
                    }
                } else {
                    noticeList.add(new TrayNotice(noticeType,id,imMsg));
                }
            }
        }
    }
    
    /**
     * Collects the matches first and removes them afterwards, because removing inside the for-each
     * would throw ConcurrentModificationException.
     */
    private void removeMsgNotice(ImMsg imMsg) {
        String id = null;
        TrayNotice.Type noticeType = null;
        if (imMsg instanceof QunMsg) {
            QunMsg qMsg = (QunMsg) imMsg;
            id = qMsg.getQunId();
            noticeType = TrayNotice.Type.qun;
        } else if(imMsg instanceof FriendMsg) {
            FriendMsg fMsg = (FriendMsg) imMsg;
            id = fMsg.getFriendId();
            noticeType = TrayNotice.Type.friend;
        }
        if(id!=null && noticeType!=null) {
            synchronized(noticeList) {
                List<TrayNotice> targetList = new ArrayList<TrayNotice>();
                for(TrayNotice it : noticeList) {
                    if(it.getId().equals(id) && it.getType()==noticeType) {
                        targetList.add(it);
                    }
                }
                for(TrayNotice it: targetList) {
                    noticeList.remove(it);
                }
            }
        }
    }
    
    /**
     * Uses the same move-to-end logic as addMsgNotice, but keyed on the push type alone, so the
     * list holds at most one push notice.
     */
    public void addPushNotice(int count){
        synchronized(noticeList) {
            int total = noticeList.size();
            int mIndex = -1;
            for(int i =0;i< total;i++) {
                TrayNotice it = noticeList.get(i);
                if(it.getType()==TrayNotice.Type.push) {
                    mIndex = i;
                }
            }
            if(mIndex>-1) {
                TrayNotice mNotice = noticeList.get(mIndex);
                if((mIndex+1)!=total) {
                    noticeList.add(mNotice);
                    noticeList.remove(mIndex);
                }
            } else {
                // A push notice has no source id, so the creation time is stored instead; it is
                // never used for matching.
                String id = System.currentTimeMillis()+"";
                noticeList.add(new TrayNotice(TrayNotice.Type.push,id,null));
            }
        }
    }
    
    /**
     * Removing only the first push notice is enough, because addPushNotice never creates a second
     * one.
     */
    public void removePushNotice() {
        synchronized(noticeList){
            TrayNotice target = null;
            for(TrayNotice notice : noticeList) {
                if(notice.getType()==TrayNotice.Type.push){
                    target = notice;
                    break;
                }
            }
            if(target!=null){
                noticeList.remove(target);
            }
        }
    }
    
    public boolean hasNotice() {
        synchronized(noticeList) {
            return !noticeList.isEmpty();
        }
    }
    
    /**
     * Returns null on an empty list; otherwise returns the most recently signalled notice.
     */
    public TrayNotice getLastNotice() {
        synchronized(noticeList) {
            TrayNotice lastNotice = null;
            int total = noticeList.size();
            if(total>0) {
                lastNotice = noticeList.get(total-1);
            }
            return lastNotice;
        }
    }
    
    
    /**
     * Maps a read message to removal of its source's notice and a waiting message to adding or
     * moving it.
     */
    private class ClientMessageHandler extends ClientMessageAdapter{

        @Override
        public void onMessageReaded(FriendMsg fMsg) {
            removeMsgNotice(fMsg);
        }

        @Override
        public void onMessageReaded(QunMsg qMsg) {
            removeMsgNotice(qMsg);
        }

        @Override
        public void onMessageWaitting(FriendMsg fMsg) {
            addMsgNotice(fMsg);
        }
        
        @Override
        public void onMessageWaitting(QunMsg qMsg) {
            addMsgNotice(qMsg);
        }
    }
}
