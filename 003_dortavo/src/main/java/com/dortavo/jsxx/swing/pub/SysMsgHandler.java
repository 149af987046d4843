/*
 * Listens for pushes and, when a push is a system message, refreshes the group cache or the friend
 * cache based on the message type. Group join, exit and kick events for the logged-in user are
 * handled as that group being added or removed. The same events for anyone else only refresh the
 * member list. Unknown types do nothing.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.PushListener;
import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.imc.msg.SysMsg;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;
import com.dortavo.jsxx.swing.pub.cache.QunCacheManager;

public class SysMsgHandler implements PushListener {

    @Override
    public void onPush(PushMsg pushMsg) {
        checkRefreshCache(pushMsg);
    }

    private void checkRefreshCache(PushMsg pushMsg) {
         // Pushes that SysMsg.isMe rejects are dropped before any parsing.
         if (!SysMsg.isMe(pushMsg)) {
            return ;
        }
        SysMsg sysMsg = SysMsg.init(pushMsg);
        String type = sysMsg.getType();
        QunCacheManager manager = QunCacheManager.getInstance();
        if ("discus_join".equals(type)) {
            manager.refreshAfterQunAdded(sysMsg.getQid());
        } else if ("qun_remove".equals(type)) {
            manager.refreshAfterQunRemoved(sysMsg.getQid());
        } else if ("qun_modify".equals(type)) {
            manager.refreshAfterQunModified(sysMsg.getQid());
        } else if ("qun_member_join".equals(type) || "qun_member_invite_pass".equals(type)) {
            // The case-insensitive match means "ABC" and "abc" count as the logged-in user, so the
            // whole group is added rather than only its members refreshed.
            if (LoginUser.getUserid().equalsIgnoreCase(sysMsg.getFriendid())) {
                manager.refreshAfterQunAdded(sysMsg.getQid());
            } else {
                manager.refreshAfterQunMemberChanged(sysMsg.getQid());
            }
        } else if ("qun_member_exit".equals(type) || "qun_member_kick".equals(type)) {
            // If the logged-in user left or was kicked, the group itself is removed from the
            // cache.
            if (LoginUser.getUserid().equalsIgnoreCase(sysMsg.getFriendid())) {
                manager.refreshAfterQunRemoved(sysMsg.getQid());
            } else {
                manager.refreshAfterQunMemberChanged(sysMsg.getQid());
            }
        } else if ("qun_member_invite_pass".equals(type)) {
            if (LoginUser.getUserid().equalsIgnoreCase(sysMsg.getFriendid())) {
                manager.refreshAfterQunAdded(sysMsg.getQid());
            } else {
                manager.refreshAfterQunMemberChanged(sysMsg.getQid());
            }
        } else if ("friend_pass".equals(type)) {
            // The cache is refreshed before onFireFriendAdded is called with the new friend's id.
            FriendCache.cache.refresh();
            FriendCache.cache.onFireFriendAdded(sysMsg.getFriendid());
        }
    }
}
