/*
 * Base for per-user group caches. Subclasses supply load, and the local cache service turns its
 * result into entries keyed by group id. refresh drops the cached server data and reloads it. The
 * onFire methods relay add, remove, modify and member-change events to the registered
 * QunChangeListeners.
 */
package com.dortavo.jsxx.swing.pub.cache;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.swing.pub.LoginUser;

import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.IClientCache;
import eb.cache.LocalClientCacheService;
import eb.cache.client.ClientCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户的群(或讨论组)缓存,以群id为键;变化时通知QunChangeListener.
 */
public abstract class AbstractQunCache extends ClientCache<String, IM_Qun> {
    private static final long serialVersionUID = 1L;

    /**
     * Excluded from serialization along with the listeners it holds.
     */
    private final transient List<QunChangeListener> listeners = new ArrayList<QunChangeListener>();

    public AbstractQunCache(String cacheName) {
        super(cacheName);
    }

    /** 从服务端取当前用户的群(或讨论组). */
    protected abstract List<IM_Qun> load(IMCQunService service, String userid) throws Exception;

    @Override
    protected IClientCache getClientCacheService() {
        return new LocalClientCacheService<String, IM_Qun>() {
            @Override
            protected List<CacheEntry<String, IM_Qun>> values() throws Exception {
                IMCQunService s = IMManager.getInstance().getAppProvider().createIMCQunService();
                // The user id is read on each load rather than fixed when the cache is built.
                List<IM_Qun> quns = load(s, LoginUser.getUserid());
                List<CacheEntry<String, IM_Qun>> list = new ArrayList<CacheEntry<String, IM_Qun>>();
                // A null result yields an empty cache instead of an error.
                if (quns != null) {
                    for (IM_Qun q : quns) {
                        // Entries are keyed by getQid, so two groups with the same qid share one
                        // key.
                        list.add(new CacheEntry<String, IM_Qun>(q.getQid(), q));
                    }
                }
                return list;
            }
        };
    }

    /**
     * 丢弃已缓存的数据并从服务端重新载入.
     */
    public void refresh() throws CacheException {
        // Both steps run under the cache's monitor, so two refresh calls can't interleave.
        synchronized (this) {
            serverCache = null;
            initCache();
        }
    }

    public void addQunChangeListener(QunChangeListener l) {
        synchronized (listeners) {
            // Duplicate adds are ignored, so a listener is notified once per event.
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public void removeQunChangeListener(QunChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Snapshot taken under the lock. Delivery then runs outside it, so listeners can add or remove
     * themselves while an event is being delivered.
     */
    private List<QunChangeListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<QunChangeListener>(listeners);
        }
    }

    public void onFireQunAdded(String qid) {
        for (QunChangeListener l : copyListeners()) {
            l.onAdded(qid);
        }
    }

    public void onFireQunRemoved(String qid) {
        for (QunChangeListener l : copyListeners()) {
            l.onRemoved(qid);
        }
    }

    public void onFireModified(String qid) {
        for (QunChangeListener l : copyListeners()) {
            l.onModified(qid);
        }
    }

    public void onFireMemberChanged(String qid) {
        for (QunChangeListener l : copyListeners()) {
            l.onMemberChanged(qid);
        }
    }
}
