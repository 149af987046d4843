/*
 * Runs paged, filtered searches of group message history for a HistoryPanel and feeds each page
 * into the view. asynQuery locks the filter controls, hands the fetch to BG.invoke, and queues the
 * view updates back onto the Swing event thread with invokeLater. A first query reads a fresh
 * Condition from the view and resets offset. Later calls reuse the stored condition, while query
 * advances offset by the rows received. Subclasses do the actual fetch and read offset and
 * ONCE_LIMIT to ask for the next page.
 */
package com.dortavo.jsxx.swing.chat.psr;

import com.dortavo.jsxx.swing.chat.ui.HistoryPanel;
import com.dortavo.jsxx.swing.chat.ui.LoadMorePanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.SwingUtils;

import java.sql.Timestamp;
import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public abstract class HistoryPresenter<V extends HistoryPanel> extends AbstractPresenter<V> {

    /**
     * Page size; a page shorter than this is taken to mean nothing more is left.
     */
    protected static final int ONCE_LIMIT = 6;
    private final Condition condition = new Condition();
    /**
     * Rows already received for the current condition; only a first query resets it.
     */
    protected int offset;

    public HistoryPresenter(V view) {
        super(view);
    }

    public void asynQuery(boolean first) {
        Asserts.warnIfNotEDT();
        if (first) {
            view.clearItems();
            offset = 0;
        }
        view.getEdKeywords().setEnabled(false);
        view.getCbIncludeFile().setEnabled(false);
        view.getCbIncludeImage().setEnabled(false);
        view.getCbIncludeSound().setEnabled(false);
        view.getCbIncludeText().setEnabled(false);
        view.getPaMore().getLabText().setText("...");
        // On a first query c is a new object, so query copies it into condition; otherwise c is
        // condition itself and no copy happens.
        final Condition c = first ? getConditionFromView() : condition;
        BG.invoke(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                boolean noMore_ = false;
                try {
                    count = query(c);
                    // With ONCE_LIMIT 6, a page of 6 keeps "more" available and 0 to 5 rows mark
                    // the end. If the fetch throws, noMore_ stays false and the label goes back to
                    // its normal text.
                    noMore_ = count < ONCE_LIMIT;
                } catch (Exception ex) {
                    Log.L.log(Level.SEVERE, null, ex);
                } finally {
                    final boolean noMore = noMore_;
                    // Queued after the append that query queued, so the scroll runs once the new
                    // rows are in the view.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            view.getEdKeywords().setEnabled(true);
                            view.getCbIncludeFile().setEnabled(true);
                            view.getCbIncludeImage().setEnabled(true);
                            view.getCbIncludeSound().setEnabled(true);
                            view.getCbIncludeText().setEnabled(true);
                            view.getEdKeywords().requestFocusInWindow();
                            LoadMorePanel paMore = view.getPaMore();
                            if (noMore) {
                                paMore.getLabText().setText("无更多");
                            } else {
                                paMore.getLabText().setText(paMore.getText());
                            }
                            if (first) {
                                SwingUtils.scrollToBottom(view.getSpaCenter());
                            } else {
                                SwingUtils.scrollToTop(view.getSpaCenter());
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Reads Swing components, so it belongs on the event thread. A missing start date counts as 0
     * and a missing end date as now. The two are ordered so c.from gets 23:59:59 of the later day
     * and c.to 00:00:00 of the earlier day, whichever box each came from.
     */
    private Condition getConditionFromView() {
        Asserts.warnIfNotEDT();
        Condition c = new Condition();
        Timestamp timestamp1 = view.getCbFrom().getTimestamp();
        Timestamp timestamp2 = view.getCbTo().getTimestamp();
        long millis1 = timestamp1 == null ? 0 : timestamp1.getTime();
        long millis2 = timestamp2 == null ? System.currentTimeMillis() : timestamp2.getTime();
        long dayFrom = Math.max(millis1, millis2);
        long dayTo = Math.min(millis1, millis2);
        //whole day
        c.from = CommonUtils.getTimeOfDay(dayFrom, 23, 59, 59);
        c.to = CommonUtils.getTimeOfDay(dayTo, 0, 0, 0);
        c.textKeywords = view.getEdKeywords().getText();
        boolean text = view.getCbIncludeText().isSelected();
        boolean file = view.getCbIncludeFile().isSelected();
        boolean image = view.getCbIncludeImage().isSelected();
        boolean sound = view.getCbIncludeSound().isSelected();
        //若都是选中/非选中的，则固定认为“全部”，忽略
        if ((text && file && image && sound)
                || (!text && !file && !image && !sound)) {
            c.nrIds = null;
        } else {
            //must split
            String str = "";
            if (text) {
                str += "T/";
            }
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
        }
        return c;
    }

    /**
     * Fetches one page and records c as the current condition when it is new. The fetch sees
     * offset before it is advanced, e.g. offset 12 plus a page of 6 becomes 18 for the next call.
     * A throwing fetch leaves offset and condition unchanged.
     */
    private int query(final Condition c) throws Exception {
        final List<LocalMessage> list = queryQunHistoryFromServer(c.from, c.to, c.textKeywords, c.nrIds);
        //仅第一次时copy，否则配合offset实现“更多”
        if (condition != c) {
            condition.from = c.from;
            condition.to = c.to;
            condition.textKeywords = c.textKeywords;
            condition.nrIds = c.nrIds;
        }
        offset += list.size();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                view.append(list);
            }
        });
        return list.size();
    }

    protected abstract List<LocalMessage> queryQunHistoryFromServer(long from, long to, String textKeywords, String[] nrTypeIds) throws Exception;

    public static class Condition {

        public long from, to;
        public String textKeywords;
        public String[] nrIds;
    }

    /**
     * Returns the live instance, so caller changes affect later "more" queries.
     */
    public Condition getCondition() {
        return condition;
    }
}
