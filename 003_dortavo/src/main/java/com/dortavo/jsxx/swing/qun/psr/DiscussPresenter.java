/*
 * Loads the discussion-group list into a DiscussPanel. asynLoadDiscus marks the view as loading
 * and hands a runnable to BG.invoke. That runnable snapshots DiscCache's ordered values and posts
 * the panel rebuild with SwingUtilities.invokeLater, so the panel is only changed on the Swing
 * event thread. An exception while loading is logged, and onLoadingFailed is posted to the view on
 * that same thread.
 */
package com.dortavo.jsxx.swing.qun.psr;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.qun.ui.DiscussPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class DiscussPresenter extends AbstractPresenter<DiscussPanel> {

    public DiscussPresenter(DiscussPanel view) {
        super(view);
    }

    public void asynLoadDiscus() {
        view.onLoadingStart();
        BG.invoke(new Runnable() {

            @Override
            public void run() {
                try {
                    loadDiscus();
                } catch (Exception ex) {
                    Log.L.log(Level.SEVERE, "讨论组列表获取失败。", ex);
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

    private void loadDiscus() {
        // Copying into a new ArrayList fixes the contents at this moment, so the loop on the event
        // thread walks a private list.
        final List<IM_Qun> discuslist = new ArrayList<IM_Qun>(DiscCache.cache.sequenceValues());

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                view.onLoadingSuccessful();
                // Clearing before adding keeps a reload from listing each discussion twice.
                view.clearAllItems();
                for (IM_Qun discus : discuslist) {
                    view.addItem(discus);
                }
            }
        });
    }
}
