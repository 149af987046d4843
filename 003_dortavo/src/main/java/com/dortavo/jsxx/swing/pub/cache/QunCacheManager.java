/*
 * Keeps the group cache and the discussion cache in step with changes on the server. Each refresh
 * method reloads both caches, then asks whichever cache holds the id to fire the matching change
 * event. As a message listener it treats a group message for an id neither cache knows as a newly
 * added group. A group message carrying a member-change system notice triggers a member refresh.
 */
package com.dortavo.jsxx.swing.pub.cache;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrSysQunMem;
import com.dortavo.jsxx.swing.pub.ImMsgListener;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.util.IMQunUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;

import java.util.logging.Level;

/**
 * 群/讨论组缓存的刷新:系统消息通知群变化时重新载入所在的缓存,并发出变化事件;
 * 收到未缓存的群的消息时载入该群.
 */
public class QunCacheManager implements ImMsgListener {
    /**
     * Lazily created singleton; getInstance is synchronized so only one instance is ever built.
     */
    private static QunCacheManager instance;

    private QunCacheManager() {
    }

    public static synchronized QunCacheManager getInstance() {
        if (instance == null) {
            instance = new QunCacheManager();
        }
        return instance;
    }

    /**
     * Each cache refreshes in its own try block, so a failure in the group cache still lets the
     * discussion cache reload.
     */
    private void refreshAll() {
        try {
            QunCache.cache.refresh();
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
        try {
            DiscCache.cache.refresh();
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /** 群或讨论组所在的缓存;都不含时为null. */
    private AbstractQunCache cacheOf(String qid) {
        // The group cache is checked first, so an id present in both caches resolves to the group
        // cache.
        IM_Qun q = QunCache.cache.get(qid);
        if (q != null) {
            return QunCache.cache;
        }
        q = DiscCache.cache.get(qid);
        return q != null ? DiscCache.cache : null;
    }

    public void refreshAfterQunAdded(String qid) {
        refreshAll();
        AbstractQunCache c = cacheOf(qid);
        if (c != null) {
            c.onFireQunAdded(qid);
        }
    }

    public void refreshAfterQunRemoved(String qid) {
        // The owning cache is looked up before the refresh, because after reloading, a removed id
        // is in neither cache and no event could be fired.
        AbstractQunCache c = cacheOf(qid);
        refreshAll();
        if (c != null) {
            c.onFireQunRemoved(qid);
        }
    }

    public void refreshAfterQunModified(String qid) {
        refreshAll();
        AbstractQunCache c = cacheOf(qid);
        if (c != null) {
            c.onFireModified(qid);
        }
    }

    public void refreshAfterQunMemberChanged(String qid) {
        refreshAll();
        AbstractQunCache c = cacheOf(qid);
        if (c != null) {
            c.onFireMemberChanged(qid);
        }
    }

    @Override
    public void qunMsgReceived(QunMsg qMsg) {
        String qid = qMsg.getQunId();
        if (qid != null && IMQunUtils.getQunOrDiscuss(qid) == null) {
            refreshAfterQunAdded(qid);
        } else if (qid != null) {
            MsgParse parse = new MsgParse();
            parse.setBody(qMsg.getContent());
            // 群成员变化(加入、退出、移出)的系统消息
            if (NrSysQunMem.copyFrom(ImUtils.findNrSys(parse)) != null) {
                refreshAfterQunMemberChanged(qid);
            }
        }
    }

    @Override
    public void friendMsgReceived(FriendMsg fMsg) {
    }
}
