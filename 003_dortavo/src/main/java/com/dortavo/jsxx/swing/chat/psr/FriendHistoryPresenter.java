/*
 * Friend form of HistoryPresenter: its server history query fetches the view's friend's messages.
 */
package com.dortavo.jsxx.swing.chat.psr;

import com.dortavo.jsxx.swing.chat.ui.FriendHistoryPanel;
import com.dortavo.jsxx.swing.pub.HistoryManager;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;

import java.util.List;

/**
 * 用户历史查询
 */
public class FriendHistoryPresenter extends HistoryPresenter<FriendHistoryPanel> {

    public FriendHistoryPresenter(FriendHistoryPanel view) {
        super(view);
    }

    /**
     * Passes the inherited offset and a fixed page of 6 with the given range, keywords and type
     * codes to HistoryManager's friend query.
     */
    @Override
    protected List<LocalMessage> queryQunHistoryFromServer(long from, long to, String textKeywords, String[] nrIds) throws Exception {
        String fid = view.getFriend().getFriendid();
        return HistoryManager.getInstance().queryFriendHistoryFromServer(fid, from, to, textKeywords,
                offset, 6, nrIds);
    }
}
