/*
 * Supplies the friend-specific data for DisplayPresenter: older messages and history sync from
 * HistoryManager, both keyed by the view's friend id.
 */
package com.dortavo.jsxx.swing.chat.psr;

import com.dortavo.jsxx.swing.chat.ui.FriendDisplayPanel;
import com.dortavo.jsxx.swing.pub.HistoryManager;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;

import java.util.List;

/**
 * 用户消息显示面板
 *
 */
public class FriendDisplayPresenter extends DisplayPresenter<FriendDisplayPanel> {

    public FriendDisplayPresenter(FriendDisplayPanel view) {
        super(view);
    }

    /**
     * Loads up to limit messages older than the earliest one now shown, so each call pages further
     * back.
     */
    @Override
    protected List<LocalMessage> getMoreHistorys(int limit) throws Exception {
        long baselineTime = view.getFirstMsgTime();
        String friendid = view.getFriend().getFriendid();
        return HistoryManager.getInstance().getUserHistorys(friendid, baselineTime, limit);
    }

    /**
     * Returns HistoryManager's result of syncing this friend's history.
     */
    @Override
    protected boolean trySyncHistory() {
        HistoryManager manager = HistoryManager.getInstance();
        String fid = view.getFriend().getFriendid();
        return manager.trySyncUserHistory(fid);
    }
}
