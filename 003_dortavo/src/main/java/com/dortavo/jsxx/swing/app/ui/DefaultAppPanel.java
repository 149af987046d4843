/*
 * Shows push messages in tabs: a row of ContentTabPanel labels on top and a CardLayout of push
 * list panels below. Each card and tab is named by its title, so showListPanel can match them.
 * PushHandler, registered with IMManager, collects incoming pushes into newPushList without
 * duplicate ids and asks the tray for a notice with the count. When the user reads a push tray
 * notice, showPush appends the collected messages to every list panel, switches to the all tab,
 * clears the notice and the list, and brings the app panel to the front.
 */
package com.dortavo.jsxx.swing.app.ui;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.PushListener;
import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.swing.app.psr.DefaultAppPresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.App;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.custom.ContentTabPanel;
import com.dortavo.jsxx.swing.tray.NoticeActionListener;
import com.dortavo.jsxx.swing.tray.TrayManager;
import com.dortavo.jsxx.swing.tray.TrayNotice;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class DefaultAppPanel extends AbstractView<DefaultAppPresenter> {

    private static final String ALL_TITLE = "全部";

    /**
     * Written by PushHandler and drained by showPush; iteration and check-then-add steps also hold
     * the list's own lock, which the synchronized wrapper alone does not cover.
     */
    protected final List<PushMsg> newPushList = Collections.synchronizedList(new ArrayList<PushMsg>()); 
    /**
     * Title of the last shown tab, null until showListPanel runs; used to restore focus.
     */
    private String lastSelectedName;

    public DefaultAppPanel() {
        super();
        Asserts.warnIfNotEDT();
        initComponents();
    }

    /**
     * Being final, the setup order is fixed: tabs and panels are built before the listeners that
     * feed them are registered.
     */
    @Override
    public final void init() {
        Asserts.warnIfNotEDT();
        super.init();
        initTpaPush();
        registPushHandler();
        registNoticeActionHandler();
        initFocusHandler();
        validate();
    }

    /**
     * Adds the all tab with an empty ty array and two tabs filtered by ty, then selects the all
     * tab.
     */
    protected void initTpaPush() {
        Asserts.warnIfNotEDT();
        addTyList(ALL_TITLE, new int[0]);
        addTyList("系统", new int[]{0});
        addTyList("公告", new int[]{1});
        showTotalListPanel();
    }

    /**
     * A null or empty tys array builds an AllPushPanel; any other array builds a PushListPanel
     * filtered by the boxed ty values. The title names the card, the panel and the tab alike,
     * which is how showListPanel and requestFocusForListPanel find them, so titles must be unique.
     */
    protected void addTyList(String title, final int[] tys) {
        Asserts.warnIfNotEDT();

        final PushListPanel p;
        if (tys == null || tys.length < 1) {
            p = new AllPushPanel();
            p.init();
        } else {
            List<Integer> tyList = new ArrayList<Integer>();
            for (int ty : tys) {
                tyList.add(ty);
            }
            p = new PushListPanel(tyList);
            p.init();
        }

        p.setName(title);
        paPush.add(title, p);

        ContentTabPanel ctp = createCtp(title);
        ctp.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showListPanel(title);
            }
        });
        paPushTabs.add(ctp);

    }

    /**
     * The overridden setSelected turns the label white when selected and black otherwise, so
     * selection shows without extra listeners.
     */
    private ContentTabPanel createCtp(String text) {
        Asserts.warnIfNotEDT();
        final JLabel lab = new JLabel(text);
        lab.setHorizontalAlignment(SwingConstants.CENTER);
        lab.setVerticalTextPosition(SwingConstants.CENTER);
        lab.setFont(StyleManager.getInstance().getDefFont());
        ContentTabPanel ctp = new ContentTabPanel() {
            @Override
            public void setSelected(boolean selected, boolean fireEvent) {
                super.setSelected(selected, fireEvent);
                lab.setForeground(selected ? Color.WHITE : Color.BLACK);
            }

        };
        ctp.setName(text);
        ctp.setBackground(Colors.MAIN_CONTENT_BG);
        ctp.setHoverBgImage(ImageIcons.PUSH_TAB_HOVER.getImage());
        ctp.setDownBgImage(ImageIcons.PUSH_TAB_DOWN.getImage());

        ctp.setPreferredSize(new Dimension(39, 22));
        ctp.setLayout(new BorderLayout(0, 0));
        ctp.add(lab, BorderLayout.CENTER);
        return ctp;
    }

    protected void registPushHandler() {
        IMManager.getInstance().addPushListener(new PushHandler());
    }

    protected void registNoticeActionHandler() {
        TrayManager.getInstance().addNoticeActionListener(new NoticeActionListener() {
            @Override
            public void onNoticeRead(TrayNotice notice) {
                // Only push notices are handled; showPush asserts the event thread, hence
                // invokeLater.
                if (notice.getType() == TrayNotice.Type.push) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            showPush();
                        }
                    });
                }
            }
        });
    }

    private void initFocusHandler() {
        Asserts.warnIfNotEDT();
        this.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                requestFocusForListPanel(lastSelectedName);
            }
        });
    }

    /**
     * Does nothing for a null name, as before any tab has been shown, and focuses only the first
     * child whose name matches.
     */
    private void requestFocusForListPanel(String name) {
        Asserts.warnIfNotEDT();
        if (name == null) {
            return;
        }
        Component[] comps = paPush.getComponents();
        for (Component c : comps) {
            if (name.equals(c.getName())) {
                c.requestFocusInWindow();
                break;
            }
        }
    }

    @Override
    protected DefaultAppPresenter createPresenter() {
        return new DefaultAppPresenter(this);
    }

    /**
     * Holds the newPushList lock across appending to every panel and clearing, so a push arriving
     * meanwhile waits and is kept for the next call instead of being cleared unseen.
     */
    public void showPush() {
        Asserts.warnIfNotEDT();
        synchronized (newPushList) {
            List<PushListPanel> list = listPushListPanel();
            for (int i = 0; i < list.size(); i++) {
                PushListPanel lp = list.get(i);
                lp.appendItems(newPushList, true);
            }
            showTotalListPanel();
            TrayManager.getInstance().removePushNotice();
            newPushList.clear();
            App.getInstance().getMainFrame().frontAppPanel(); //显示在前台
        }
    }

    public void showTotalListPanel() {
        Asserts.warnIfNotEDT();
        showListPanel(ALL_TITLE);
    }

    /**
     * Shows the card named name, marks only the tab with the same name as selected without firing
     * its events, focuses the card and remembers name for later focus gains.
     */
    public void showListPanel(String name) {
        Asserts.warnIfNotEDT();
        CardLayout layout = (CardLayout) paPush.getLayout();
        layout.show(paPush, name);
        Component comps[] = paPushTabs.getComponents();
        for (Component c : comps) {
            if (c instanceof ContentTabPanel) {
                ((ContentTabPanel) c).setSelected(c.getName().equals(name), false);
            }
        }
        requestFocusForListPanel(name);
        this.lastSelectedName = name;
    }

    protected List<PushListPanel> listPushListPanel() {
        Asserts.warnIfNotEDT();
        List<PushListPanel> list = new ArrayList<PushListPanel>();
        Component[] comps = paPush.getComponents();
        for (Component c : comps) {
            if (c instanceof PushListPanel) {
                list.add((PushListPanel) c);
            }
        }
        return list;
    }

    /**
     * paPush is still null if setBackground runs before initComponents, for example from a
     * superclass constructor; once it exists, the card area follows the panel's background.
     */
    @Override
    public void setBackground(Color bg) {
        Asserts.warnIfNotEDT();
        super.setBackground(bg);
        if (paPush != null) {
            paPush.setBackground(bg);
        }
    }
    protected JPanel paPush;
    protected JPanel paPushTabs;

    /**
     * Tabs sit in a 28-pixel-high strip laid out left to right with 4-pixel gaps; paPush fills the
     * rest as the CardLayout that addTyList populates.
     */
    private void initComponents() {

        paPushTabs = new JPanel();
        paPush = new JPanel();

        setPreferredSize(new Dimension(285, 260));
        setLayout(new BorderLayout());

        paPushTabs.setOpaque(false);
        paPushTabs.setPreferredSize(new Dimension(1, 28));
        paPushTabs.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 4));
        add(paPushTabs, BorderLayout.PAGE_START);

        paPush.setLayout(new CardLayout());
        add(paPush, BorderLayout.CENTER);
    }

    /**
     * Does not assume the event thread: list access is locked, and the tray update is posted with
     * invokeLater.
     */
    protected class PushHandler implements PushListener {

        @Override
        public void onPush(final PushMsg pushMsg) {
            // Adds the push only if no queued message has the same id, but refreshes the tray
            // either way. Two pushes with id a leave one entry and a count of 1.
            synchronized (newPushList) {
                boolean contains = false;
                String newPushId = pushMsg.getId();
                for (PushMsg it : newPushList) {
                    if (it.getId().equals(newPushId)) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) { //不存在，则添加进新消息串
                    newPushList.add(pushMsg);
                }
            }
            noticePush();
        }

        private void noticePush() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {

                    // The count is read when the Runnable runs, so several quick pushes may each
                    // post a notice carrying the latest total.
                    int count = getNewIdCount();
                    TrayManager.getInstance().addPushNotice(count);
                }
            });
        }

        private int getNewIdCount() {
            int size;
            synchronized (newPushList) {
                size = newPushList.size();
            }
            return size;
        }

    }
}
