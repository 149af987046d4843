/*
 * Cache of the current user's friend groups keyed by group id, with the friends nested inside each
 * IM_Group. Lookups and online-state updates walk every group. refresh reloads from the server.
 * onFireFriendAdded hands a friend id to the added-listeners, such as FriendPanel's reload hook.
 */
package com.dortavo.jsxx.swing.pub.cache;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Group;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.swing.pub.LoginUser;

import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.IClientCache;
import eb.cache.LocalClientCacheService;
import eb.cache.client.ClientCache;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 当前用户的好友分组缓存,以组id为键.
 */
public class FriendCache extends ClientCache<String, IM_Group> {
    private static final long serialVersionUID = 1L;

    public static final FriendCache cache = new FriendCache();

    /**
     * Friend-added callbacks receive the added friend's id. The list is excluded from
     * serialization.
     */
    private final transient List<Consumer<String>> addedListeners = new ArrayList<Consumer<String>>();

    public FriendCache() {
        super("FriendCache");
    }

    @Override
    protected IClientCache getClientCacheService() {
        return new LocalClientCacheService<String, IM_Group>() {
            @Override
            protected List<CacheEntry<String, IM_Group>> values() throws Exception {
                IMCService s = IMManager.getInstance().getAppProvider().createIMCService();
                // Fetched with the login user id read at load time; a null list leaves the cache
                // empty.
                List<IM_Group> groups = s.listFriend(LoginUser.getUserid());
                List<CacheEntry<String, IM_Group>> list = new ArrayList<CacheEntry<String, IM_Group>>();
                if (groups != null) {
                    for (IM_Group g : groups) {
                        // Keyed by getZid, so groups sharing a zid end up under one key.
                        list.add(new CacheEntry<String, IM_Group>(g.getZid(), g));
                    }
                }
                return list;
            }
        };
    }

    /**
     * 在各分组中查找好友(忽略大小写);找不到或缓存不可用时为null.
     */
    public IM_Friend getFriend(String fid) {
        // A null id gets null directly instead of failing in equalsIgnoreCase.
        if (fid == null) {
            return null;
        }
        try {
            // Walks the groups in sequence order and returns the first match, so a friend listed
            // in two groups comes back as the earlier group's object. Matching ignores case, e.g.
            // "ABC" finds friend id "abc".
            for (IM_Group g : sequenceValues()) {
                List<IM_Friend> fs = g.getFriends();
                if (fs == null) {
                    continue;
                }
                for (IM_Friend f : fs) {
                    if (fid.equalsIgnoreCase(f.getFriendid())) {
                        return f;
                    }
                }
            }
        } catch (CacheException ex) {
            // A cache that can't be read is treated the same as no match.
            return null;
        }
        return null;
    }

    public void setFriendOnline(String fid, boolean online) {
        for (IM_Group g : sequenceValues()) {
            // Applied to every group, since the same id may appear in more than one.
            g.setFriendOnline(fid, online);
        }
    }

    /**
     * 丢弃已缓存的数据并从服务端重新载入.
     */
    public void refresh() throws CacheException {
        synchronized (this) {
            serverCache = null;
            initCache();
        }
    }

    public void addFriendAddedListener(Consumer<String> l) {
        synchronized (addedListeners) {
            addedListeners.add(l);
        }
    }

    public void onFireFriendAdded(String fid) {
        List<Consumer<String>> ls;
        synchronized (addedListeners) {
            // Copied under the lock and called outside it, so a callback may register another
            // listener without concurrent modification.
            ls = new ArrayList<Consumer<String>>(addedListeners);
        }
        for (Consumer<String> l : ls) {
            l.accept(fid);
        }
    }
}
