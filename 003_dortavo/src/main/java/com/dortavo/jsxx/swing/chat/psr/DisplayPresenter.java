/*
 * Loads older chat history in pages for a display panel, doing the work on a background thread and
 * the UI updates on the Swing event thread. Before the first page, a subclass-supplied sync of
 * history is tried. Once a sync succeeds it is not tried again. A page shorter than requested
 * hides the "load more" panel.
 */
package com.dortavo.jsxx.swing.chat.psr;

import com.dortavo.jsxx.swing.chat.ui.DisplayPanel;
import com.dortavo.jsxx.swing.chat.ui.LoadMorePanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;

import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public abstract class DisplayPresenter<V extends DisplayPanel> extends AbstractPresenter<V> {

    public DisplayPresenter(V view) {
        super(view);
    }
    /**
     * Written and read from background threads, hence volatile. It stays false until a sync
     * succeeds.
     */
    private volatile boolean msgSynchronized = false;

    public void asynLoadHistory(final int count, final boolean userFire) {
        // Shows a loading marker on the load-more label before the background work starts.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                LoadMorePanel p = view.getPaLoadMore();
                p.getLabText().setText("...");
                p.validate();
            }
        });
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                try {
                    loadHistory(count, userFire);
                } catch (Exception ex) {
                    Log.L.log(Level.SEVERE, null, ex);
                } finally {
                    // Runs in finally so the label gets its normal text back even when loading
                    // throws.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            LoadMorePanel p = view.getPaLoadMore();
                            p.getLabText().setText(p.getText());
                            p.validate();
                        }
                    });
                }
            }
        });
    }

    private void loadHistory(int count, boolean userFire) throws Exception {
        // A failed sync does not block loading. The page still comes from getMoreHistorys, and the
        // sync is retried on the next call.
        if (!msgSynchronized) {
            boolean succ = trySyncHistory();
            if(succ){
                msgSynchronized = true;
            }
        }
        List<LocalMessage> list = this.getMoreHistorys(count);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                view.appendHistory(list, userFire);
                // Fewer results than requested means the history is used up. For example, asking
                // for 20 and getting 7 hides the load-more panel for good.
                boolean hasNoHistory = list.size() < count;
                if (hasNoHistory) {
                    view.getPaLoadMore().setVisible(false);
                }
            }
        });
    }

    protected abstract List<LocalMessage> getMoreHistorys(int count) throws Exception;

    protected abstract boolean trySyncHistory();
    
}
