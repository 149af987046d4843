/*
 * Builds the five standard main-window tabs on the event thread and exposes them one by one and as
 * a list in display order. Each nested item pairs a 54×32 ContentTabPanel, which has three state
 * images, with a content component created and initialised in its constructor. Creating the
 * provider therefore builds and initialises every content panel at once. The app tab also asks the
 * IM manager's app provider for its panel. A log line is written after each later item is created,
 * to show how far construction got.
 */
package com.dortavo.jsxx.swing.main.ui;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imp.bean.IMMsg;
import com.dortavo.jsxx.swing.friend.ui.FriendPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.custom.ContentTabPanel;
import com.dortavo.jsxx.swing.qun.ui.DiscussPanel;
import com.dortavo.jsxx.swing.qun.ui.QunPanel;
import com.dortavo.jsxx.swing.session.ui.SessionPanel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 默认的标签提供者， 是一个程序最必须的标签项目
 */
public class DefaultTabItemProvider implements TabItemProvider{

    protected TabItem appItem;
    protected TabItem sessionItem;
    protected TabItem friendItem;
    protected TabItem discussItem;
    protected TabItem qunIem;

    /**
     * The list itself is returned without a copy, so changes made by callers are shared with this
     * provider.
     */
    protected List<TabItem> list;

    public DefaultTabItemProvider() {
        Asserts.warnIfNotEDT();
        appItem = new AppTabItem();
        list = new ArrayList<TabItem>();
        sessionItem = new SessionTabItem();
        Log.L.info("after: sessionItem = new SessionTabItem();");
        friendItem = new FriendTabItem();
        Log.L.info("after: friendItem = new FriendTabItem();");
        discussItem = new DiscussTabItem();
        Log.L.info("after: discussItem = new DiscussTabItem();");
        qunIem = new QunTabItem();
        Log.L.info("after: qunIem = new QunTabItem();");

        // The add order sets the tab order: app, session, friend, discuss, qun.
        list.add(appItem);
        list.add(sessionItem);
        list.add(friendItem);
        list.add(discussItem);
        list.add(qunIem);
    }

    @Override
    public List<TabItem> list() {
        return list;
    }

    @Override
    public TabItem getAppItem() {
        return appItem;
    }

    @Override
    public TabItem getSessionItem() {
        return sessionItem;
    }

    @Override
    public TabItem getFriendItem() {
        return friendItem;
    }

    @Override
    public TabItem getDiscussItem() {
        return discussItem;
    }

    @Override
    public TabItem getQunIem() {
        return qunIem;
    }

    /**
     * Same as the top-level AppTabItem, except that the tab button is fixed at 54×32.
     */
    public static class AppTabItem implements TabItem {

        private final ContentTabPanel tabPanel;
        private final JPanel contentPanel;

        public AppTabItem() {
            Asserts.warnIfNotEDT();

            tabPanel = new ContentTabPanel();
            tabPanel.setPreferredSize(new Dimension(54, 32));
            tabPanel.setToolTipText("应用");
            tabPanel.setNormalBgImage(ImageIcons.TBA_APP.getImage());
            tabPanel.setHoverBgImage(ImageIcons.TBA_APP_HOVER.getImage());
            tabPanel.setDownBgImage(ImageIcons.TBA_APP_DOWN.getImage());

            contentPanel = IMManager.getInstance().getAppProvider().getAppPanel();
            contentPanel.setBackground(Colors.MAIN_CONTENT_BG);
        }

        @Override
        public ContentTabPanel getTabPanel() {
            return tabPanel;
        }

        @Override
        public JPanel getContent() {
            return contentPanel;
        }
    }

    /**
     * The session list is wrapped in a scroll pane that scrolls only vertically, so long session
     * lists do not widen the tab.
     */
    public static class SessionTabItem implements TabItem {

        private final ContentTabPanel tabPanel;
        private final JScrollPane spaContent;

        public SessionTabItem() {
            Asserts.warnIfNotEDT();

            tabPanel = new ContentTabPanel();
            tabPanel.setPreferredSize(new Dimension(54, 32));
            tabPanel.setToolTipText("会话");
            tabPanel.setNormalBgImage(ImageIcons.TBA_SESSION.getImage());
            tabPanel.setHoverBgImage(ImageIcons.TBA_SESSION_HOVER.getImage());
            tabPanel.setDownBgImage(ImageIcons.TBA_SESSION_DOWN.getImage());



            spaContent = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            // Each arrow or wheel step scrolls 32 pixels.
            spaContent.getVerticalScrollBar().setUnitIncrement(32);
            spaContent.setBorder(BorderFactory.createEmptyBorder());

            // After the items are redrawn, the scroll pane is validated so that its scroll range
            // follows the new number of items.
            SessionPanel paSession = new SessionPanel(){



                @Override
                public void repaintItems(List<IMMsg> list) {
                    super.repaintItems(list);

                    spaContent.validate();
                }
                
            };
            
            // The panel is initialised and coloured before it becomes the viewport view.
            paSession.init();
            paSession.setBackground(Colors.MAIN_CONTENT_BG);
            spaContent.setViewportView(paSession);
        }

        @Override
        public ContentTabPanel getTabPanel() {
            return tabPanel;
        }

        @Override
        public JComponent getContent() {
            return spaContent;
        }
    }

    /**
     * The friend tab uses the link images. Its FriendPanel is shown directly, with no scroll pane.
     */
    public static class FriendTabItem implements TabItem {

        private final ContentTabPanel tabPanel;
        private final FriendPanel paContent;

        public FriendTabItem() {
            Asserts.warnIfNotEDT();

            tabPanel = new ContentTabPanel();
            tabPanel.setPreferredSize(new Dimension(54, 32));
            tabPanel.setToolTipText("好友");
            tabPanel.setNormalBgImage(ImageIcons.TBA_LINK.getImage());
            tabPanel.setHoverBgImage(ImageIcons.TBA_LINK_HOVER.getImage());
            tabPanel.setDownBgImage(ImageIcons.TBA_LINK_DOWN.getImage());

            paContent = new FriendPanel();
            paContent.init();
            paContent.setBackground(Colors.MAIN_CONTENT_BG);
        }

        @Override
        public ContentTabPanel getTabPanel() {
            return tabPanel;
        }

        @Override
        public JPanel getContent() {
            return paContent;
        }
    }

    /**
     * Builds the discussion-group tab, and its DiscussPanel is initialised as soon as the item is
     * created.
     */
    public static class DiscussTabItem implements TabItem {

        private final ContentTabPanel tabPanel;
        private final DiscussPanel paContent;

        public DiscussTabItem() {
            Asserts.warnIfNotEDT();

            tabPanel = new ContentTabPanel();
            tabPanel.setPreferredSize(new Dimension(54, 32));
            tabPanel.setToolTipText("讨论组");
            tabPanel.setNormalBgImage(ImageIcons.TBA_DISCUSS.getImage());
            tabPanel.setHoverBgImage(ImageIcons.TBA_DISCUSS_HOVER.getImage());
            tabPanel.setDownBgImage(ImageIcons.TBA_DISCUSS_DOWN.getImage());

            paContent = new DiscussPanel();
            paContent.init();
            paContent.setBackground(Colors.MAIN_CONTENT_BG);
        }

        @Override
        public ContentTabPanel getTabPanel() {
            return tabPanel;
        }

        @Override
        public JPanel getContent() {
            return paContent;
        }
    }

    /**
     * Builds the group tab the same way, using the qun images and a QunPanel.
     */
    public static class QunTabItem implements TabItem {

        private final ContentTabPanel tabPanel;
        private final QunPanel paContent;

        public QunTabItem() {
            Asserts.warnIfNotEDT();
            tabPanel = new ContentTabPanel();
            tabPanel.setPreferredSize(new Dimension(54, 32));
            tabPanel.setToolTipText("群组");
            tabPanel.setNormalBgImage(ImageIcons.TBA_QUN.getImage());
            tabPanel.setHoverBgImage(ImageIcons.TBA_QUN_HOVER.getImage());
            tabPanel.setDownBgImage(ImageIcons.TBA_QUN_DOWN.getImage());

            paContent = new QunPanel();
            paContent.init();
            paContent.setBackground(Colors.MAIN_CONTENT_BG);
        }

        @Override
        public ContentTabPanel getTabPanel() {
            return tabPanel;
        }

        @Override
        public JPanel getContent() {
            return paContent;
        }
    }
}
