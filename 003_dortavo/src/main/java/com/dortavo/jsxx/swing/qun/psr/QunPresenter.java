/*
 * Fills a QunPanel with the groups held in QunCache and keeps it in step with later cache changes.
 * asynLoadQun marks the view as loading and hands the load to BG.invoke. loadQun reads the cache's
 * ordered values and posts the panel rebuild to the Swing event thread. initCacheListener is a
 * separate call. It registers a listener that adds or removes single rows as groups enter or leave
 * the cache, and each such change is also applied through SwingUtilities.invokeLater.
 */
package com.dortavo.jsxx.swing.qun.psr;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.cache.QunCache;
import com.dortavo.jsxx.swing.pub.cache.QunChangeAdapter;
import com.dortavo.jsxx.swing.qun.ui.QunPanel;

import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class QunPresenter extends AbstractPresenter<QunPanel> {

    public QunPresenter(QunPanel view) {
        super(view);
    }

    public void asynLoadQun() {
        view.onLoadingStart();
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                try {
                    loadQun();
                } catch (Exception ex) {
                    Log.L.log(Level.SEVERE, "群列表获取失败。", ex);
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            view.onLoadingFailed();
                        }
                    });
                }
            }
        });
    }

    private void loadQun() {
        final List<IM_Qun> qunlist = QunCache.cache.sequenceValues();

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                view.onLoadingSuccessful();
                // Removing all items first means a repeated load replaces the list rather than
                // appending to it.
                view.removeAllItems();
                for (IM_Qun qun : qunlist) {
                    view.addItem(qun);
                }
            }
        });
    }

    public void initCacheListener() {
        QunCache.cache.addQunChangeListener(new QunChangeAdapter() {

            @Override
            public void onAdded(final String qid) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // The check skips a group already shown, for example one already placed by
                        // a full load.
                        if (!view.containsItem(qid)) {
                            IM_Qun newQun = QunCache.cache.get(qid);
                            // The group may have left the cache between the event and this
                            // runnable; a null lookup then adds nothing.
                            if (newQun != null) {
                                view.addItem(newQun);
                            }
                        }
                    }
                });
            }

            @Override
            public void onRemoved(final String qid) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        view.removeItem(qid);
                    }
                });
            }
        });
    }
}
