/*
 * Drives a chat's file and media history panel. asynQuery reads the date range, keywords and type
 * checkboxes on the EDT. It then fetches up to six matching messages per page on a background
 * thread via BG and appends them to the view on the EDT. The condition field and offset carry
 * state between pages: a first call resets both, and later calls continue with the stored
 * condition. asynGetLast fetches the newest message and puts it at the top unless its packet id is
 * already listed; a non-null view.getQun() selects group rather than friend queries.
 */
package com.dortavo.jsxx.swing.chat.psr;

import com.dortavo.jsxx.swing.chat.ui.FileItem;
import com.dortavo.jsxx.swing.chat.ui.FilePanel;
import com.dortavo.jsxx.swing.chat.ui.LoadMorePanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.HistoryManager;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class FilePresenter extends AbstractPresenter<FilePanel> {

    /**
     * Search criteria for one query: from is the end of day of the later picked date, to is the
     * start of the earlier one, and nrIds holds the codes picked by the type checkboxes.
     */
    public static class Condition {

        public long from;
        public long to;
        public String textKeywords;
        public String[] nrIds;   //W,I,S任选
    }
    /**
     * Page size for each server query; a page shorter than this marks the end of results.
     */
    private static final int ONCE_LIMIT = 6;
    /**
     * Criteria of the latest query, reused when loading further pages and read by getLast for its
     * type filter.
     */
    private final Condition condition = new Condition();
    /**
     * Number of messages already fetched under condition, passed as the server offset; reset to 0
     * on a first query and advanced in query.
     */
    private int offset;

    public FilePresenter(FilePanel view) {
        super(view);
    }

    /**
     * Runs getLast on a background thread through BG and logs any failure instead of propagating
     * it.
     */
    public void asynGetLast() {
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                try {
                    getLast();
                } catch (Exception ex) {
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    private void getLast() throws Exception {
        Timestamp timestamp1 = view.getCbFrom().getTimestamp();
        Timestamp timestamp2 = view.getCbTo().getTimestamp();
        long millis1 = timestamp1 == null ? 0 : timestamp1.getTime();
        long millis2 = timestamp2 == null ? System.currentTimeMillis() : timestamp2.getTime();
        // A missing start date counts as 0 and a missing end date as now, so with neither set the
        // later value is the current moment; getTimeOfDay with 23, 59, 59 then takes that day's
        // last second.
        long millis = Math.max(millis1, millis2);
        millis = CommonUtils.getTimeOfDay(millis, 23, 59, 59);
        HistoryManager hmm = HistoryManager.getInstance();
        final List<LocalMessage> list;
        // Only the first returned message is used, filtered by the nrIds of the last query.
        if (view.getQun() != null) {
            String qid = view.getQun().getQid();
            list = hmm.queryQunHistoryFromServer(qid, millis, false, 1, true, condition.nrIds);
        } else {
            String fid = view.getFriend().getFriendid();
            list = hmm.queryFriendHistoryFromServer(fid, millis, false, 1, true, condition.nrIds);
        }
        final boolean has = list != null && !list.isEmpty();
        final LocalMessage lm = has ? list.get(0) : null;
        if (lm != null) {
            // The view is touched only on the EDT, and the duplicate check runs there so it sees
            // the list as it stands when the insert happens.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    String packetid = lm.getPacketid();
                    // A message without a packet id cannot be matched against listed items, so it
                    // is not inserted.
                    if (packetid == null) {
                        return;
                    }
                    List<FileItem> items = view.getItems();
                    for (FileItem it : items) {
                        if (packetid.equals(it.getlMsg().getPacketid())) {
                            return;
                        }
                    }
                    view.insertItem(lm, 0);
                }
            });
        }
    }

    /**
     * Must be called on the EDT. With first true, the list and offset are cleared and fresh
     * criteria are read from the view; otherwise the stored condition fetches the next page. The
     * filter controls stay disabled until the background query ends, so the criteria cannot change
     * mid-load.
     */
    public void asynQuery(boolean first) {
        Asserts.warnIfNotEDT();
        if (first) {
            view.clearItems();
            offset = 0;
        }
        view.getCbIncludeFile().setEnabled(false);
        view.getCbIncludeImage().setEnabled(false);
        view.getCbIncludeSound().setEnabled(false);
        view.getEdKeywords().setEnabled(false);
        view.getPaMore().getLabText().setText("...");
        final Condition cdt = first ? getConditionFromView() : condition;
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                int count = 0;
                try {
                    count = query(cdt);
                } catch (Exception ex) {
                    showFailed();
                    Log.L.log(Level.SEVERE, null, ex);
                } finally {
                    // count stays 0 when query throws, so a failure also shows the no-more text; a
                    // full page of 6 restores the load-more label, while a page of 4 ends the
                    // list.
                    final boolean noMore = count < ONCE_LIMIT;
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            view.getCbIncludeFile().setEnabled(true);
                            view.getCbIncludeImage().setEnabled(true);
                            view.getCbIncludeSound().setEnabled(true);
                            view.getEdKeywords().requestFocusInWindow();
                            view.getEdKeywords().setEnabled(true);
                            LoadMorePanel paMore = view.getPaMore();
                            if (noMore) {
                                paMore.getLabText().setText("无更多");
                            } else {
                                paMore.getLabText().setText(paMore.getText());//恢复现场
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a new Condition without touching the stored one; query copies it over only after the
     * server call returns.
     */
    private Condition getConditionFromView() {
        Asserts.warnIfNotEDT();
        Condition c = new Condition();
        Timestamp timestamp1 = view.getCbFrom().getTimestamp();
        Timestamp timestamp2 = view.getCbTo().getTimestamp();
        long millis1 = timestamp1 == null ? 0 : timestamp1.getTime();
        long millis2 = timestamp2 == null ? System.currentTimeMillis() : timestamp2.getTime();
        // The dates may be picked in either order, e.g. picking the 10th and the 3rd gives from =
        // 10th 23:59:59 and to = 3rd 00:00:00.
        long dayFrom = Math.max(millis1, millis2);
        long dayTo = Math.min(millis1, millis2);
        c.from = CommonUtils.getTimeOfDay(dayFrom, 23, 59, 59);
        c.to = CommonUtils.getTimeOfDay(dayTo, 0, 0, 0);
        c.textKeywords = view.getEdKeywords().getText();
        boolean file = view.getCbIncludeFile().isSelected();
        boolean image = view.getCbIncludeImage().isSelected();
        boolean sound = view.getCbIncludeSound().isSelected();
        // With none selected, all three are forced on.
        if (!file && !image && !sound) {
            file = sound = image = true;
        }
        // String.split drops trailing empty strings, so "W/" yields ["W"], "W/I/" yields ["W","I"]
        // and all three give ["W","I","S"].
        String str = "";
        if (file) {
            str += "W/";
        }
        if (image) {
            str += "I/";
        }
        if (sound) {
            str += "S";
        }
        c.nrIds = str.split("/");
        return c;
    }

    /**
     * Runs on the background thread; fetches at most ONCE_LIMIT messages at the current offset and
     * returns how many came back.
     */
    protected int query(final Condition c) throws Exception {
        final List<LocalMessage> list = new ArrayList<LocalMessage>();
        if (view.getQun() != null) {
            String qid = view.getQun().getQid();
            list.addAll(queryQunHistoryFromServer(qid, c.from, c.to, c.textKeywords, offset, ONCE_LIMIT, c.nrIds));
        } else {
            String fid = view.getFriend().getFriendid();
            list.addAll(queryFriendHistoryFromServer(fid, c.from, c.to, c.textKeywords, offset, ONCE_LIMIT, c.nrIds));
        }
        // A first query passes a fresh Condition, copied into the shared field so later pages and
        // getLast use the same criteria; a next-page call passes the field itself and skips the
        // copy.
        if (condition != c) {
            condition.from = c.from;
            condition.to = c.to;
            condition.textKeywords = c.textKeywords;
            condition.nrIds = c.nrIds;
        }
        // offset advances before the items reach the view, so the next page starts after these
        // messages.
        offset += list.size();
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                view.appendItems(list);
            }
        });
        return list.size();
    }

    /**
     * Overridable hook that delegates the paged group query to HistoryManager.
     */
    protected List<LocalMessage> queryQunHistoryFromServer(String qid, long from, long to, String textKeyword, final int offset, int limit, String[] nrIds) throws Exception {
        return HistoryManager.getInstance().queryQunHistoryFromServer(qid, from, to, textKeyword, offset, limit, nrIds);
    }

    /**
     * Overridable hook that delegates the paged friend query to HistoryManager.
     */
    protected List<LocalMessage> queryFriendHistoryFromServer(String fid, long from, long to, String textKeyword, final int offset, int limit, String[] nrIds) throws Exception {
        return HistoryManager.getInstance().queryFriendHistoryFromServer(fid, from, to, textKeyword, offset, limit, nrIds);
    }

    public Condition getCondition() {
        return condition;
    }
}
