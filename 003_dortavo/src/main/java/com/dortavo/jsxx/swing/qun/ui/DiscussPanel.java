/*
 * A panel listing discussion groups under a create button, filled through
 * DiscussPresenter.asynLoadDiscus. The constructor only lays out the header and scroll area. init,
 * run on the event thread, wires the create button, the retry button and a DiscCache listener,
 * then starts the first load; removeListeners detaches that listener again. addItem, clearAllItems
 * and the onLoading callbacks change the item panel. The refresh button sits below the rows while
 * loading or after a failure.
 */
package com.dortavo.jsxx.swing.qun.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Frames;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.LoadingButton;
import com.dortavo.jsxx.swing.pub.UpDownSelectHandler;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.pub.cache.QunChangeAdapter;
import com.dortavo.jsxx.swing.pub.cache.QunChangeListener;
import com.dortavo.jsxx.swing.pub.custom.ButtonLabel;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.jsxx.swing.qun.psr.DiscussPresenter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * 讨论组列表:上方"创建讨论组",下面每个讨论组一行;讨论组增减时重新载入.
 */
public class DiscussPanel extends AbstractView<DiscussPresenter> {
    private static final long serialVersionUID = 1L;

    private final JPanel paNorth = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 2));
    private final ButtonLabel labCreate = new ButtonLabel();
    private final JPanel paItems = new JPanel(new VerticalFlowLayout(0, 0, 0, true, false));
    private final JScrollPane spaCenter = new JScrollPane(paItems);
    /**
     * Shown inside paItems rather than in the header, as a loading or retry row below the items.
     */
    private final LoadingButton btRefresh = new LoadingButton();
    /**
     * Kept so removeListeners can unregister the same instance from DiscCache.
     */
    private QunChangeListener cacheListener;

    public DiscussPanel() {
        Asserts.warnIfNotEDT();
        setLayout(new BorderLayout());
        paNorth.setPreferredSize(new Dimension(400, 25));
        paNorth.add(labCreate);
        spaCenter.setBorder(BorderFactory.createEmptyBorder());
        spaCenter.getVerticalScrollBar().setUnitIncrement(DEF_V_SCROLL_UNIT);
        add(paNorth, BorderLayout.NORTH);
        add(spaCenter, BorderLayout.CENTER);
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        labCreate.setNormalIcon(ImageIcons.CREATE);
        labCreate.setHoverIcon(ImageIcons.CREATE_HOVER);
        labCreate.setDownIcon(ImageIcons.CREATE_DOWN);
        labCreate.setToolTipText("创建讨论组");
        labCreate.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Frames.showFrame(Frames.Key.createDiscuss);
            }
        });
        // A retry reloads the whole list through the presenter, the same path as the first load.
        btRefresh.addActionListener(e -> {
            btRefresh.setEnabled(false);
            presenter.asynLoadDiscus();
        });
        // Any added or removed discussion group reloads the whole list instead of patching single
        // rows.
        cacheListener = new QunChangeAdapter() {
            @Override
            public void onAdded(String qid) {
                reload();
            }

            @Override
            public void onRemoved(String qid) {
                reload();
            }
        };
        // Registered before the first load, so changes made during that load also trigger a
        // reload.
        DiscCache.cache.addQunChangeListener(cacheListener);
        presenter.asynLoadDiscus();
    }

    /**
     * Whatever thread the cache notifies on, the presenter is called from the event thread, as it
     * is in init.
     */
    private void reload() {
        SwingUtilities.invokeLater(() -> presenter.asynLoadDiscus());
    }

    @Override
    protected DiscussPresenter createPresenter() {
        return new DiscussPresenter(this);
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        // Null when init never ran.
        if (cacheListener != null) {
            DiscCache.cache.removeQunChangeListener(cacheListener);
        }
    }

    private List<DiscussItem> listItem() {
        List<DiscussItem> list = new ArrayList<DiscussItem>();
        // Returns only DiscussItem rows; the refresh button also lives in paItems and is skipped.
        for (Component c : paItems.getComponents()) {
            if (c instanceof DiscussItem) {
                list.add((DiscussItem) c);
            }
        }
        return list;
    }

    public void addItem(IM_Qun discus) {
        Asserts.warnIfNotEDT();
        DiscussItem item = new DiscussItem(discus);
        // Each row is initialised before it is added and gets an UpDownSelectHandler over paItems.
        item.init();
        item.addKeyListener(new UpDownSelectHandler(paItems, item));
        paItems.add(item);
        refresh();
    }

    public void clearAllItems() {
        Asserts.warnIfNotEDT();
        for (DiscussItem it : listItem()) {
            // Each row detaches its own listeners first, because removeAll only drops rows from
            // the panel. removeAll also takes the refresh button out.
            it.removeListeners();
        }
        paItems.removeAll();
        refresh();
    }

    private void showRefresh(LoadingButton.State state, boolean visible) {
        btRefresh.setState(state);
        // Removing before adding keeps a single copy and moves it below any rows added since.
        // Removing a component that is not present does nothing.
        paItems.remove(btRefresh);
        if (visible) {
            paItems.add(btRefresh);
        }
        refresh();
    }

    /**
     * Loading and failure keep the button visible with the matching state; success removes it.
     */
    public void onLoadingStart() {
        showRefresh(LoadingButton.State.loading, true);
    }

    public void onLoadingSuccessful() {
        showRefresh(LoadingButton.State.success, false);
    }

    public void onLoadingFailed() {
        showRefresh(LoadingButton.State.failed, true);
    }

    private void refresh() {
        // validate lays out new rows and updates the scroll range. repaint is needed because
        // removals alone do not trigger one.
        paItems.validate();
        paItems.repaint();
        spaCenter.validate();
    }

    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        // setBackground can run from the superclass constructor before these fields are assigned,
        // so the child panels are only coloured once paItems exists.
        if (paItems != null) {
            paNorth.setBackground(bg);
            paItems.setBackground(bg);
            spaCenter.getViewport().setBackground(bg);
        }
    }
}
