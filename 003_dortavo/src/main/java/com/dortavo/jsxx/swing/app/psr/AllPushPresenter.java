/*
 * Loads pages of push history for the all-messages view, keeping the view's GG list at the top
 * without duplicates.
 */
package com.dortavo.jsxx.swing.app.psr;

import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.swing.app.ui.AllPushPanel;

import java.util.List;

import javax.swing.SwingUtilities;

public class AllPushPresenter extends PushListPresenter<AllPushPanel> {

    public AllPushPresenter(AllPushPanel view) {
        super(view);
    }

    @Override
    protected void loadMore(int limit, boolean first)
            throws Exception {
        // On the first page, up to three type-1 messages are fetched into the GG list before the
        // regular query.
        if (first) {
            view.getGgList().addAll(queryMore(new int[]{1}, 3));
        }
        List<Integer> tyList = view.getContainsTys();
        int[] tys = new int[tyList.size()];
        for (int i = 0; i < tyList.size(); i++) {
            tys[i] = tyList.get(i);
        }
        final List<PushMsg> list = queryMore(tys, limit);
        // The offset grows by the page size before duplicates are dropped, so removed items still
        // count toward the next page's start.
        pushHistoryoffset += list.size();//分页偏移
        // drop messages that are already in the GG list
        for (PushMsg pushMsg : view.getGgList()) {
            PushMsg contains = null;
            for (PushMsg it : list) {
                if (pushMsg.getId().equals(it.getId())) {
                    contains = it;
                }
            }
            if (contains != null) {
                list.remove(contains);
            }
        }
        // On the first page the whole GG list goes in front: with GG items A,B and a fetched page
        // B,C,D, B is dropped and the result is A,B,C,D.
        if (first) {
            list.addAll(0, view.getGgList());
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (list.isEmpty()) {
                    view.getLabLoading().setText("无更多消息");
                    hasMore = false;
                } else {
                    view.appendItems(list, false);
                }
            }
        });
    }
}
