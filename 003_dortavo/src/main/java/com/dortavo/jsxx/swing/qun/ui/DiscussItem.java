/*
 * A discussion-group row that adds three MenuItemFactory entries for its group to pMenu and keeps
 * its displayed group current. init registers a listener on DiscCache that reacts to
 * member-changed and modified events for this row's id. The listener fetches the cached group and,
 * if it is a different object, swaps it in on the event thread. removeListeners unregisters that
 * listener from the cache.
 */
package com.dortavo.jsxx.swing.qun.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.pub.cache.QunChangeAdapter;
import com.dortavo.jsxx.swing.pub.cache.QunChangeListener;
import com.dortavo.jsxx.swing.qun.psr.DiscussItemPresenter;

import eb.cache.CacheException;

import java.awt.Color;

import javax.swing.SwingUtilities;

public class DiscussItem extends MessageQunItem<DiscussItemPresenter> {

    private QunChangeListener qunChangeHandler;

    public DiscussItem(IM_Qun qun) {
        super(qun);
        Asserts.warnIfNotEDT();
        initComponents();
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        pMenu.add(MenuItemFactory.createQunMenberManageItem(qun));
        pMenu.add(MenuItemFactory.createModifyQunNameItem(qun));
        pMenu.add(MenuItemFactory.createLevaeQunItem(qun));
        initQunChangeHandler();
    }

    private void initQunChangeHandler() {
        qunChangeHandler = new QunChangeAdapter() {

            @Override
            public void onMemberChanged(String qid) {
                // Ids are compared ignoring case, so an event naming the same id in different case
                // still triggers a refresh.
                if (qun != null && qun.getQid().equalsIgnoreCase(qid)) {
                    refreshMembers();
                }
            }

            @Override
            public void onModified(String qid) {
                if (qun != null && qun.getQid().equalsIgnoreCase(qid)) {
                    refreshMembers();
                }
            }
        };
        DiscCache.cache.addQunChangeListener(qunChangeHandler);
    }

    private void refreshMembers() throws CacheException {
        final IM_Qun discussInView = getQun();
        final IM_Qun discussInCache = DiscCache.cache.get(discussInView.getQid());
        // The same object reference means the row already shows what the cache holds, so no update
        // is posted. A different object, even one with equal contents, is swapped in.
        if (discussInView == discussInCache) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                setQun(discussInCache);
            }
        });
    }

    @Override
    protected DiscussItemPresenter createPresenter() {
        return new DiscussItemPresenter(this);
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        // The handler is only set once init has run, so this check covers rows removed without
        // being initialised.
        if (qunChangeHandler != null) {
            DiscCache.cache.removeQunChangeListener(qunChangeHandler);
        }
    }

    private void initComponents() {

        setBackground(new Color(255, 255, 255));
    }
}
