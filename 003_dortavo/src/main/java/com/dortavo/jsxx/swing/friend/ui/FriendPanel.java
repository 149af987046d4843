/*
 * Friend-list view that stacks one ContactGroupPanel per group inside a scrollable vertical panel,
 * with a FriendPresenter doing the loading. Load state arrives through onLoadingStart,
 * onLoadingSuccess and onLoadingFailed, which set a LoadingButton's state and show or hide it
 * below the groups. init starts the first load. The refresh button and FriendCache friend-added
 * events each trigger a reload.
 */
package com.dortavo.jsxx.swing.friend.ui;

import com.dortavo.jsxx.swing.friend.psr.FriendPresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.LoadingButton;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * 好友列表:每个分组一个ContactGroupPanel;载入失败时显示重试按钮;新加好友时重新载入.
 */
public class FriendPanel extends AbstractView<FriendPresenter> {
    private static final long serialVersionUID = 1L;

    private final JPanel paGroups = new JPanel(new VerticalFlowLayout(0, 0, 0, true, false));
    private final JScrollPane spaCenter = new JScrollPane(paGroups);
    private final LoadingButton btRefresh = new LoadingButton();

    public FriendPanel() {
        Asserts.warnIfNotEDT();
        setLayout(new BorderLayout());
        spaCenter.setBorder(BorderFactory.createEmptyBorder());
        // Sets how far one wheel notch or arrow click scrolls the group list.
        spaCenter.getVerticalScrollBar().setUnitIncrement(DEF_V_SCROLL_UNIT);
        add(spaCenter, BorderLayout.CENTER);
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        btRefresh.addActionListener(e -> {
            // Disabled at click time so it can't be clicked again while this reload runs.
            btRefresh.setEnabled(false);
            presenter.asynLoadFriends();
        });
        // The cache may fire from another thread, so the reload is posted onto the event thread.
        FriendCache.cache.addFriendAddedListener(new Consumer<String>() {
            @Override
            public void accept(String fid) {
                SwingUtilities.invokeLater(() -> presenter.asynLoadFriends());
            }
        });
        // The first load starts as soon as init finishes wiring.
        presenter.asynLoadFriends();
    }

    @Override
    protected FriendPresenter createPresenter() {
        return new FriendPresenter(this);
    }

    public void addGroup(ContactGroupPanel gp) {
        Asserts.warnIfNotEDT();
        paGroups.add(gp);
        refresh();
    }

    public void removeAllGroups() {
        Asserts.warnIfNotEDT();
        // Each group panel drops its listeners before removal, so the discarded panels stop
        // receiving updates.
        for (Component c : paGroups.getComponents()) {
            if (c instanceof ContactGroupPanel) {
                ((ContactGroupPanel) c).removeListeners();
            }
        }
        paGroups.removeAll();
        refresh();
    }

    private void showRefresh(LoadingButton.State state, boolean visible) {
        btRefresh.setState(state);
        // Removing before the optional re-add hides the button when it isn't visible. Otherwise it
        // is re-appended after any groups added since, so it stays last.
        paGroups.remove(btRefresh);
        if (visible) {
            paGroups.add(btRefresh);
        }
        refresh();
    }

    public void onLoadingStart() {
        showRefresh(LoadingButton.State.loading, true);
    }

    public void onLoadingSuccess() {
        showRefresh(LoadingButton.State.success, false);
    }

    public void onLoadingFailed() {
        showRefresh(LoadingButton.State.failed, true);
    }

    /**
     * Re-lays out the groups, then the scroll pane, so the scroll range matches the new content
     * size.
     */
    private void refresh() {
        paGroups.validate();
        paGroups.repaint();
        spaCenter.validate();
    }

    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        // Can run during superclass construction, before paGroups and spaCenter are assigned,
        // hence the null check.
        if (paGroups != null) {
            paGroups.setBackground(bg);
            spaCenter.getViewport().setBackground(bg);
        }
    }
}
