/*
 * Caches user avatar icons keyed by the lowercased user id, fetching one from the icon service the
 * first time it is asked for and storing the result, even a null one, so later calls don't fetch
 * again. The map lock is held only around the lookup and the insert, not around the remote call,
 * so two threads missing the same key may both fetch it, and the later put wins.
 */
package com.dortavo.jsxx.swing.pub.cache;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Icon;
import com.dortavo.jsxx.imc.service.IMCIconService;
import com.dortavo.jsxx.swing.pub.ImIcon;
import com.dortavo.jsxx.swing.pub.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * 用户头像缓存,以用户id(小写)为键,第一次取时从服务端载入.
 */
public class FriendIconCache {
    public static final FriendIconCache cache = new FriendIconCache();

    private final Map<String, ImIcon> icons = new HashMap<String, ImIcon>();

    /**
     * 用户的头像;无法取得时为null.
     */
    public ImIcon getFriendIcon(String userid) {
        if (userid == null) {
            return null;
        }
        String key = userid.toLowerCase();
        synchronized (icons) {
            if (icons.containsKey(key)) {
                return icons.get(key);
            }
        }
        ImIcon icon = null;
        try {
            IMCIconService s = IMManager.getInstance().getAppProvider().createIMCIconService();
            IM_Icon src = s.getMyIcon(userid);
            if (src != null) {
                icon = new ImIcon(src);
            }
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
            // A failed fetch returns null without caching anything, so the next call tries again.
            return null;
        }
        synchronized (icons) {
            icons.put(key, icon);
        }
        return icon;
    }
}
