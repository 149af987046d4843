/*
 * Null-tolerant helpers for groups and discussion groups. Lookup tries the group cache, then the
 * discussion cache, then the OA group held by IMManager.
 */
package com.dortavo.jsxx.swing.pub.util;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.pub.cache.QunCache;

/**
 * 群与讨论组的查找.
 */
public class IMQunUtils {

    /**
     * 在群缓存、讨论组缓存和OA群(IMManager.getOAQun)中查找;都没有时为null.
     */
    public static IM_Qun getQunOrDiscuss(String qid) {
        IM_Qun q = QunCache.cache.get(qid);
        if (q == null) {
            q = DiscCache.cache.get(qid);
        }
        IM_Qun oaQun = IMManager.getInstance().getOAQun();
        // The OA group is used only when neither cache has the id. Its id is compared ignoring
        // case.
        if (q == null && oaQun != null && oaQun.getQid().equalsIgnoreCase(qid)) {
            q = oaQun;
        }
        return q;
    }

    public static IM_Qun_Member findFriend(IM_Qun qun, String userid) {
        // A null group gives null instead of failing.
        return qun == null ? null : qun.findFriend(userid);
    }

    public static boolean setFriendOnline(IM_Qun qun, String userid, boolean online) {
        // A null group gives false.
        return qun != null && qun.setFriendOnline(userid, online);
    }
}
