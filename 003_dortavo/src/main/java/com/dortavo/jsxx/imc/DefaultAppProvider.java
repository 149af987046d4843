/*
 * Supplies the default application wiring: a fixed name and window size, an app id read from the
 * parameter provider, UI factories created on first request and then reused, and remote services
 * created through ClientFactory. getFootButtons builds the footer row, a menu button followed by
 * one button per single sign-on app listed by SsoService. Their listeners either open the app on
 * the event dispatch thread or toggle a cached MenuWindow placed above the bottom of the main
 * frame. Subclasses can replace createMenuWindow, or preset the protected fields before first use,
 * since every getter keeps a non-null value.
 */
package com.dortavo.jsxx.imc;

import com.dortavo.cms.client.service.NoticeInfoService;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.service.IMCIconService;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.imc.service.MessageObjectService;
import com.dortavo.jsxx.swing.app.DefaultPMPFactory;
import com.dortavo.jsxx.swing.app.PushMsgPanelFactory;
import com.dortavo.jsxx.swing.app.ui.DefaultAppPanel;
import com.dortavo.jsxx.swing.chat.msg.DefaultMsgContentFactory;
import com.dortavo.jsxx.swing.chat.msg.MsgContentFactory;
import com.dortavo.jsxx.swing.chat.ui.ChatPanelFactory;
import com.dortavo.jsxx.swing.chat.ui.DefaultChatPanelFactory;
import com.dortavo.jsxx.swing.main.psr.LoginPresenter;
import com.dortavo.jsxx.swing.main.ui.DefaultTabItemProvider;
import com.dortavo.jsxx.swing.main.ui.MainFrame;
import com.dortavo.jsxx.swing.main.ui.MenuWindow;
import com.dortavo.jsxx.swing.main.ui.TabItemProvider;
import com.dortavo.jsxx.swing.pub.App;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.custom.IconButton;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.IMQunUtils;
import com.dortavo.jsxx.swing.pub.util.ResUtils;
import com.dortavo.main.MainPub;
import com.dortavo.pub.TSwingUtil;

import eb.client.ClientFactory;
import eb.client.ClientLoginUser;
import eb.client.ParamProviderFactory;
import eb.pub.Utils;
import eb.sso.service.SsoApp;
import eb.sso.service.SsoService;
import eb.user.UserService;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class DefaultAppProvider implements AppProvider {

    /**
     * Cached after the first non-blank lookup; it is looked up again on each call until the
     * parameter provider returns a usable value.
     */
    protected String appId;
    /**
     * Each of these UI objects is null until its getter first runs, which creates it and keeps it
     * for all later calls.
     */
    protected DefaultAppPanel appPanel;
    protected DefaultTabItemProvider mainTabItemFactory;
    protected PushMsgPanelFactory pushMsgPanelFactory;
    protected MsgContentFactory msgContentFactory;
    protected ChatPanelFactory chatPanelFactory;
    /**
     * Created on the first menu click through getMenuWindow and reused, so the toggle in
     * MenuPopupTrigger always sees the same window.
     */
    protected MenuWindow menuWindow;

    @Override
    public String getAppId() {
        // A blank value counts as missing, so an id of "  " triggers a fresh lookup on every call.
        if (appId == null || appId.trim().isEmpty()) {
            appId = ParamProviderFactory.getParamProvider().getImAppID();
        }
        return appId;
    }

    @Override
    public String getAppName() {
        return "易学习";
    }

    @Override
    public DefaultAppPanel getAppPanel() {
        if (appPanel == null) {
            appPanel = new DefaultAppPanel();
            // init runs only once, right after construction, because later calls return the cached
            // panel.
            appPanel.init();
        }
        return appPanel;
    }

    @Override
    public TabItemProvider getMainTabItemProvider() {
        if (mainTabItemFactory == null) {
            mainTabItemFactory = new DefaultTabItemProvider();
        }
        return mainTabItemFactory;
    }

    @Override
    public PushMsgPanelFactory getPushMsgPanelFactory() {
        if (pushMsgPanelFactory == null) {
            pushMsgPanelFactory = new DefaultPMPFactory();
        }
        return pushMsgPanelFactory;
    }

    @Override
    public MsgContentFactory getMsgContentFactory() {
        if (msgContentFactory == null) {
            msgContentFactory = new DefaultMsgContentFactory();
        }
        return msgContentFactory;
    }

    @Override
    public ChatPanelFactory getChatPanelFactory() {
        if (chatPanelFactory == null) {
            chatPanelFactory = new DefaultChatPanelFactory();
        }
        return chatPanelFactory;
    }

    @Override
    public boolean validate(ImMsg imMsg) {
        return true;
    }

    @Override
    public String parseSenderName(ImMsg imMsg) {
        return null;
    }

    @Override
    public String genNoticeTooltip(ImMsg imMsg) {
        String src;
        // The source label depends on the message type: the friend's user name for private
        // messages, the group name for group messages, otherwise the raw sender.
        if (imMsg instanceof FriendMsg) {
            FriendMsg fMsg = (FriendMsg) imMsg;
            // getFriendId picks the other party, so the label names the friend whether the message
            // was sent or received.
            src = CommonUtils.getUserName(fMsg.getFriendId(), "我");
        } else if (imMsg instanceof QunMsg) {
            QunMsg qMsg = (QunMsg) imMsg;
            String qunid = qMsg.getQunId();
            IM_Qun qun = IMQunUtils.getQunOrDiscuss(qunid);
            // Falls back to the raw group id when no group or discussion is found, so an unknown
            // id "q42" appears as is inside the brackets.
            src = qun != null ? qun.getMc() : qunid;
        } else {
            src = imMsg.getFrom();
        }
        return "来自【" + src + "】的消息";
    }

    @Override
    public IMCQunService createIMCQunService() {
        // Each create method hands the service interface to ClientFactory; nothing is cached here,
        // unlike the UI factories.
        return ClientFactory.createService(IMCQunService.class);
    }

    @Override
    public IMCService createIMCService() {
        return ClientFactory.createService(IMCService.class);
    }

    @Override
    public IMCIconService createIMCIconService() {
        return ClientFactory.createService(IMCIconService.class);
    }

    @Override
    public UserService createUserService() {
        return ClientFactory.createService(UserService.class);
    }

    @Override
    public MessageObjectService createMessageObjectService() {
        return ClientFactory.createService(MessageObjectService.class);
    }

    @Override
    public NoticeInfoService createNoticeInfoService() {
        return ClientFactory.createService(NoticeInfoService.class);
    }

    @Override
    public String getImLoginUserId() {
        return ClientLoginUser.getUserid();
    }

    @Override
    public Dimension getMainFrameSize() {
        // A new Dimension on every call, so a caller that changes it does not affect later calls.
        return new Dimension(272, 670);
    }

    @Override
    public List<IconButton> getFootButtons() {
        // Builds Swing components, so the call is checked for the event dispatch thread.
        Asserts.warnIfNotEDT();
        List<IconButton> list = new ArrayList<>();
        // The menu button is added first and before the remote call, so it is kept even if listing
        // the apps fails.
        IconButton btMenu = new IconButton(ImageIcons.APP_MENU);
        btMenu.setIconHover(ImageIcons.APP_MENU_HOVER);
        btMenu.setIconDown(ImageIcons.APP_MENU_DOWN);
        btMenu.setToolTipText("菜单");
        btMenu.addActionListener(new MenuPopupTrigger());
        list.add(btMenu);

        try {
            // Any exception while listing apps or building their buttons is caught below, and the
            // buttons added so far are returned.
            List<SsoApp> vApp = ClientFactory.createService(SsoService.class).listApps();
            if (!Utils.isEmpty(vApp)) {
                for (SsoApp app : vApp) {
                    String icon0 = app.getTb();
                    ImageIcon icon, iconHover, iconDown;
                    if (!Utils.isEmpty(icon0)) {
                        // Hover and pressed icons are derived by inserting a suffix before the
                        // extension: "img/app.png" gives "img/app_hover.png" and
                        // "img/app_down.png".
                        int idx = icon0.lastIndexOf(".");
                        String s1, s2;
                        // idx > 0 excludes a name with no dot or only a leading dot, so ".png"
                        // becomes ".png_hover" and ".png_down".
                        if (idx > 0) {
                            s1 = icon0.substring(0, idx);
                            s2 = icon0.substring(idx);
                        } else {
                            s1 = icon0;
                            s2 = "";
                        }
                        icon = ResUtils.getImageIcon(icon0);
                        iconHover = ResUtils.getImageIcon(s1 + "_hover" + s2);
                        iconDown = ResUtils.getImageIcon(s1 + "_down" + s2);
                    } else {
                        // Apps without an icon path use the shared default app icons.
                        icon = ImageIcons.APP;
                        iconHover = ImageIcons.APP_HOVER;
                        iconDown = ImageIcons.APP_DOWN;
                    }
                    IconButton btApp = new IconButton(icon);
                    // When the icon could not be loaded, the button shows the app name as text
                    // instead.
                    if (icon == null) {
                        btApp.setText(app.getMc());
                    }
                    btApp.setIconHover(iconHover);
                    btApp.setIconDown(iconDown);
                    btApp.setToolTipText(app.getTip());
                    btApp.addActionListener(new SsoAppActionListener(app));
                    list.add(btApp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    private class SsoAppActionListener implements ActionListener {

        private SsoApp app;

        public SsoAppActionListener(SsoApp app) {
            this.app = app;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Opening is deferred with invokeLater, and any exception is shown against the main
            // frame instead of leaving the listener.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainPub.ssoOpen(App.getInstance().getMainFrame(), app);
                    } catch (Exception ee) {
                        TSwingUtil.showException(App.getInstance().getMainFrame(), ee);
                    }
                }
            });
        }
    }

    private class MenuPopupTrigger implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            JWindow window = getMenuWindow();
            MainFrame mainFrame = App.getInstance().getMainFrame();
            // Places the menu at the frame's left edge with its bottom 42 px above the frame's
            // bottom: frame y 100, height 670 and menu height 200 give y = 100 + 670 - 42 - 200 =
            // 528.
            int x = mainFrame.getLocation().x;
            int y = mainFrame.getLocation().y + mainFrame.size().height - 42 - window.size().height;
            // Each click toggles the menu: a hidden menu is positioned and shown, a visible one is
            // hidden.
            if (!window.isVisible()) {
                window.setLocation(x, y);
                window.requestFocus();
                window.setVisible(true);
                try {
                    // Moves the pointer into the menu, 100 px right and 20 px down from its
                    // top-left corner; if a Robot cannot be created, the error is logged and the
                    // menu stays open.
                    Robot root = new Robot();
                    root.mouseMove(x + 100, y + 20);
                } catch (AWTException ex) {
                    Logger.getLogger(DefaultAppProvider.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                window.setVisible(false);
            }
        }
    }

    protected MenuWindow getMenuWindow() {
        Asserts.warnIfNotEDT();
        if (menuWindow == null) {
            // Creation goes through createMenuWindow so a subclass can supply another window while
            // the caching here stays.
            menuWindow = createMenuWindow();
        }
        return menuWindow;
    }

    protected MenuWindow createMenuWindow() {
        Asserts.warnIfNotEDT();
        // Off the event dispatch thread the window is built on it with invokeAndWait, and the list
        // carries the result out of the anonymous Runnable, which cannot assign a local variable.
        if (!SwingUtilities.isEventDispatchThread()) {
            final List<MenuWindow> list = new ArrayList<>();
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        list.add(new MenuWindow());
                    }
                });
            } catch (InterruptedException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            }
            // If the wait was interrupted or the constructor threw, the error is logged, the list
            // is empty and get(0) throws IndexOutOfBoundsException.
            return list.get(0);
        }
        return new MenuWindow();
    }

    @Override
    public LoginPresenter getLoginPresenter() {
        return null;
    }
}
