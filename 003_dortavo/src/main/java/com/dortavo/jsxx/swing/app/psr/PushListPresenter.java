/*
 * Pages push history from the server into a list panel. asynLoadMore shows the loading label on
 * the event thread, runs loadMore in the background, then removes the label. loadMore fetches a
 * page through queryMore and appends it on the event thread. pushHistoryoffset counts the rows
 * received so far and hasMore turns false at the first empty page; both are shared between the
 * worker and the event thread, hence volatile.
 */
package com.dortavo.jsxx.swing.app.psr;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.swing.app.ui.PushListPanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;

import eb.dao.IClientRowExtractor;
import eb.dao.ResultSetData;
import eb.dao.paging.PagingResultSetData;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PushListPresenter<T extends PushListPanel> extends AbstractPresenter<T> {

    /**
     * Next paging offset, advanced by each page's size or by plusPushHistoryoffset.
     */
    protected volatile int pushHistoryoffset = 0;
    /**
     * Once false, later loads skip the server and only flash the loading label.
     */
    protected volatile boolean hasMore = true;

    public PushListPresenter(T view) {
        super(view);
    }

    public void asynLoadMore(final int limit, final boolean first) {
        Asserts.warnIfNotEDT();
        JPanel paCenter = view.getPaCenter();
        paCenter.add(view.getLabLoading());
        paCenter.validate();
        view.getSpaCenter().validate();
        BG.invoke(new Runnable() {
            @Override
            public void run() {
                if (hasMore) {
                    try {
                        loadMore(limit, first);
                    } catch (Exception ex) {
                        Log.L.log(Level.SEVERE, null, ex);
                    }
                } else {
                    // With nothing more to load, the pause keeps the loading label visible briefly
                    // instead of having it vanish at once.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                    }
                }
                // Queued after any invokeLater made in loadMore on this thread, so the page is
                // appended before the label is removed.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        JPanel paCenter = view.getPaCenter();
                        paCenter.remove(view.getLabLoading());
                        paCenter.repaint();
                        paCenter.validate();
                        view.getSpaCenter().validate();
                    }
                });
            }
        });
    }

    protected void loadMore(int limit, boolean first) throws Exception {
        List<Integer> tyList = view.getContainsTys();
        int[] tys = new int[tyList.size()];
        for (int i = 0; i < tyList.size(); i++) {
            tys[i] = tyList.get(i);
        }
        final List<PushMsg> list = queryMore(tys, limit);
        // With limit 20 and a full page, the offset goes from 0 to 20, so the next call starts at
        // row 20.
        pushHistoryoffset += list.size();//分页偏移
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

    protected List<PushMsg> queryMore(int[] tys, int limit) throws Exception {
        IMCService s = IMManager.getInstance().getAppProvider().createIMCService();
        String userid = LoginUser.getUserid();
        PagingResultSetData prsd = s.queryHistoryPushMessage(userid, tys, pushHistoryoffset, limit);
        ResultSetData rsd = prsd.getData();
        // The row columns are id, body, receive time in millis, status as Short, sj in millis and
        // read time in millis.
        List<PushMsg> list = rsd.toList(new IClientRowExtractor() {
            @Override public PushMsg extractRow(Object[] os) {
                PushMsg msg = new PushMsg();
                msg.setId((String) os[0]);
                msg.setBody((String) os[1]);
                msg.setReceiveTime(new Timestamp((Long) os[2]));
                msg.setStatus((Short) os[3]);
                msg.setSj(new Date((Long) os[4]));
                msg.setReadTime(new Timestamp((Long) os[5]));
                return msg;
            }
        });
        // A null result becomes an empty list, which loadMore treats as the end of history.
        return list != null ? list : Collections.EMPTY_LIST;
    }

    /**
     * Shifts the offset by n without loading, so the next page starts n rows later.
     */
    public void plusPushHistoryoffset(int n) {
        pushHistoryoffset += n;
    }
}
