/*
 * Lazily created singleton that owns the system tray icon, its Swing popup menu and a blink timer,
 * and reflects pending notices and connection state in the icon. The constructor builds the icon,
 * the menu and the timer, then registers a message listener and a connection listener;
 * showTrayIcon must be called afterwards to put the icon in the tray. Waiting messages and push
 * notices start the timer, whose ticks alternate a blank image with the image of the newest notice
 * from NoticeManager, and the timer stops once no notice remains. Connection events swap the
 * online, offline or connecting icon and the tooltip only while nothing blinks. A left click fires
 * the registered NoticeActionListeners for the newest notice, or shows the main frame when there
 * is none, and destroy unregisters everything and empties the tray.
 */
package com.dortavo.jsxx.swing.tray;

import com.dortavo.jsxx.imc.ConnectionAdapter;
import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.pub.App;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ClientMessageAdapter;
import com.dortavo.jsxx.swing.pub.DestroyManager;
import com.dortavo.jsxx.swing.pub.Destroyable;
import com.dortavo.jsxx.swing.pub.ImIcon;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;
import com.dortavo.jsxx.swing.pub.MessageManager;
import com.dortavo.jsxx.swing.pub.MouseObserver;
import com.dortavo.jsxx.swing.pub.Preferences;
import com.dortavo.jsxx.swing.pub.util.IMQunUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.pub.util.ImageUtils;
import com.dortavo.jsxx.swing.pub.util.ResUtils;
import com.dortavo.jsxx.swing.pub.util.SoundUtils;

import eb.cache.CacheException;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jivesoftware.smack.XMPPConnection;

public class TrayManager implements Destroyable {

    /**
     * Created on the first getInstance call.
     */
    private static TrayManager instance;
    /**
     * Scaled to 16x16 to match the other tray images, because trayIcon does not auto-size.
     */
    private static final Image image_push = ImageUtils.resizeImageIcon(ImageIcons.PUSH_GG_42, 16, 16).getImage();
    /**
     * Blank frame of the blink; blinkOnce compares the icon's image to it by reference, so this
     * one instance must be the one set.
     */
    private static final Image image_empty = ResUtils.getImageIcon("empty.png").getImage();
    //handlers
    private final List<NoticeActionListener> noticeActionLstrs
            = Collections.synchronizedList(new ArrayList<NoticeActionListener>());
    /**
     * Registers its own message listener, so waiting and read events update the notice list
     * independently of clientMessageHandler.
     */
    private final NoticeManager noticeManager = new NoticeManager();
    private final ClientMessageHandler clientMessageHandler = new ClientMessageHandler();
    private final ConnectionHandler connectionHandler = new ConnectionHandler();
    //component
    private final SystemTray tray;
    /**
     * Built before initPopup, which attaches PopupTrigger to it.
     */
    private TrayIcon trayIcon;
    private Timer blinkTimer;
    private JPopupMenu popup;
    private JMenuItem itReconn;
    private JMenuItem itShowMain;
    private JMenuItem itExit;
    private JMenuItem itShowMessage;
    private JMenuItem itAddFriend;
    private JMenuItem itJoinQun;
    private JMenuItem itCreateDiscus;
    private JMenuItem itCreateQun;
    private JMenuItem itQunMute;
    private JMenuItem itModifyPsw;
    private JMenuItem itSysConfig;

    /**
     * The icon comes before the popup because initPopup attaches to it, and the listeners are
     * registered last so their callbacks find the icon, the popup and the timer ready. Per AWT,
     * getSystemTray throws UnsupportedOperationException where the platform has no tray, which
     * makes getInstance fail.
     */
    private TrayManager() {
        Asserts.warnIfNotEDT();
        this.tray = SystemTray.getSystemTray();
        initTrayIcon();
        initPopup();
        initBlink();
        initMessageHandler();
        initConnectionHandler();
    }

    private void initTrayIcon() {
        Asserts.warnIfNotEDT();
        // The AWT popup argument is null because the Swing popup is opened by PopupTrigger
        // instead.
        trayIcon = new TrayIcon(ImageIcons.APP_16.getImage(), getDefaultTooltipText(), null);
        trayIcon.setImageAutoSize(false);
        trayIcon.addMouseListener(new ClickHandler());
    }

    private void initPopup() {
        Asserts.warnIfNotEDT();
        popup = new JPopupMenu();
        popup.setFont(MenuItemFactory.POPUP_MENU_FONT);
        // Created but not added; onClosed inserts it at the top of the menu and
        // reconnectionSuccessful removes it.
        itReconn = MenuItemFactory.createReconnItem();
        itShowMain = MenuItemFactory.createShowMainItem();
        popup.add(itShowMain);
        itAddFriend = MenuItemFactory.createAddFriendItem();
        popup.add(itAddFriend);
        itJoinQun = MenuItemFactory.createJoinQunItem();
        popup.add(itJoinQun);
        itCreateDiscus = MenuItemFactory.createCreateDiscusItem();
        popup.add(itCreateDiscus);
        itCreateQun = MenuItemFactory.createCreateQunItem();
        popup.add(itCreateQun);
        itQunMute = MenuItemFactory.createQunMuteItem();
        popup.add(itQunMute);
        itModifyPsw = MenuItemFactory.createModifyPswItem();
        popup.add(itModifyPsw);
        itSysConfig = MenuItemFactory.createSysConfigItem();
        popup.add(itSysConfig);
        itExit = MenuItemFactory.createExitItem();
        popup.add(itExit);
        // Added only while blinking: startBlink adds it and stopBlink removes it.
        itShowMessage = MenuItemFactory.createShowMessageItem();
        trayIcon.addMouseListener(new PopupTrigger());
    }

    private void initBlink() {
        Asserts.warnIfNotEDT();
        // The first argument is the delay in milliseconds, and each tick flips the image once, so
        // a full blank-and-notice cycle takes 812 ms.
        this.blinkTimer = new Timer(406, new BlinkHandler());
    }

    private void initMessageHandler() {
        MessageManager.getInstance().addClientMessageListener(clientMessageHandler);
    }

    private void initConnectionHandler() {
        IMManager.getInstance().addConnectionListener(connectionHandler);
    }

    /**
     * Queues the push notice, starts blinking if idle and plays the notice sound regardless of
     * mute preferences.
     */
    public void addPushNotice(final int count){
        Asserts.warnIfNotEDT();
        noticeManager.addPushNotice(count);
        startBlink();
        SoundUtils.asynPlayMessageNotice();
    }
    
    /**
     * Application name followed by the login name in brackets; connection handlers append a status
     * such as offline or reconnect countdown.
     */
    public final String getDefaultTooltipText(){
        return IMManager.getInstance().getAppProvider().getAppName() + " ["+LoginUser.getName()+"]";
    }
    
    private void showMainFrame() {
        Asserts.warnIfNotEDT();
        App.getInstance().getMainFrame().showAsNormal();
    }

    /**
     * Does nothing when no notice is pending; otherwise every listener receives the same tail
     * notice.
     */
    public void fireNoticeAction() throws CacheException {
        TrayNotice notice = noticeManager.getLastNotice();
        if(notice!=null) {
            // Iterating a synchronizedList requires holding its own lock; listeners must not add
            // or remove listeners from inside onNoticeRead, since the loop iterates this same
            // list.
            synchronized(noticeActionLstrs) {
                for(NoticeActionListener l : noticeActionLstrs) {
                    l.onNoticeRead(notice);
                }
            }
        }
    }
    
    public void addNoticeActionListener(NoticeActionListener l){
        synchronized(noticeActionLstrs) {
            noticeActionLstrs.add(l);
        }
    }
    
    public void removeNoticeActionListener(NoticeActionListener l){
        synchronized(noticeActionLstrs) {
            noticeActionLstrs.remove(l);
        }
    }

    public void removeAllNoticeActionListener() {
        synchronized(noticeActionLstrs) {
            noticeActionLstrs.clear();
        }
    }

    /**
     * Adds itShowMessage only on the transition from idle to blinking, so the item appears once
     * per blinking period.
     */
    private void startBlink() {
        Asserts.warnIfNotEDT();
        if (!isBlinking()) {
            blinkTimer.start();
            popup.add(itShowMessage);
        }
    }

    /**
     * The null check covers calls made before initBlink has run.
     */
    private boolean isBlinking() {
        Asserts.warnIfNotEDT();
        return blinkTimer != null && blinkTimer.isRunning();
    }

    /**
     * Only updates the list; the next timer tick then shows the following notice or stops blinking
     * when none remain.
     */
    public void removePushNotice() {
        noticeManager.removePushNotice();
    }
    
    /**
     * On AWTException the icon stays out of the tray and only a log entry records it.
     */
    public void showTrayIcon() {
        Asserts.warnIfNotEDT();
        try {
            tray.add(trayIcon);
        } catch (AWTException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Off the EDT, reruns itself on the EDT and waits for that run to finish before continuing.
     */
    @Override
    public void destroy() {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        destroy();
                    }
                });
            } catch (InterruptedException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            }
        }
        MessageManager.getInstance().removeClientMessageListener(clientMessageHandler);
        IMManager.getInstance().removeConnectionListener(connectionHandler);
        removeAllNoticeActionListener();
        //tray icon
        TrayIcon[] icons = tray.getTrayIcons();
        for (TrayIcon icon : icons) {
            tray.remove(icon);
        }
    }

    /**
     * Locks on the interned class-name string; the first call constructs the manager, which warns
     * if not on the EDT, and registers it with DestroyManager.
     */
    public static TrayManager getInstance() {
        synchronized (TrayManager.class.getName().intern()) {
            if (instance == null) {
                Log.L.log(Level.INFO, "TrayManager getInstance()/instance == null: {0}",
                        System.currentTimeMillis());
                instance = new TrayManager();
                DestroyManager.regist(instance);
            }
        }
        return instance;
    }
    
    /**
     * A Swing Timer fires on the EDT, so every tick may touch the icon and the popup directly.
     */
    class BlinkHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Re-read on every tick, so the blinking image follows whichever source signalled
            // last.
            TrayNotice notice = noticeManager.getLastNotice();
            if(notice==null){
                // Connection events leave the icon alone while blinking, so stopping re-reads the
                // live connection state to pick the online or offline image.
                stopBlink();
            } else {
                blinkOnce(notice);
            }
        }

        private void stopBlink() {
            Asserts.warnIfNotEDT();
            IMManager imm = IMManager.getInstance();
            boolean online = imm.isConnected()&&imm.isAuthenticated();
            Image appImage = (online ? ImageIcons.APP_16 : ImageIcons.APP_OFFLINE_16).getImage();
            trayIcon.setImage(appImage);
            trayIcon.setToolTip(getDefaultTooltipText());
            popup.remove(itShowMessage);
            blinkTimer.stop();
        }

        private void blinkOnce(TrayNotice notice) {
            Asserts.warnIfNotEDT();
            Image targetImage = getNoticeImage(notice);
            // Toggles by reference. Example: tick one finds APP_16 and sets the blank frame; tick
            // two finds the blank frame and sets the friend's icon.
            if (trayIcon.getImage() == image_empty) {
                trayIcon.setImage(targetImage);
            } else {
                trayIcon.setImage(image_empty);
            }
            trayIcon.setToolTip(getNoticeTitle(notice));
        }

        /**
         * A friend image reflects that friend's presence, a group id resolving to a discussion
         * gets the discussion image, and an unresolved id falls back to the group image; it
         * returns null only for a null notice.
         */
        private Image getNoticeImage(final TrayNotice lastNotice) {
            Asserts.warnIfNotEDT();
            Image targetImage = null;
            if (lastNotice != null) {
                TrayNotice.Type type = lastNotice.getType();
                if (type == TrayNotice.Type.friend) {
                    final String fid = lastNotice.getId();
                    boolean online = IMManager.getInstance().isFriendOnline(fid);
                    targetImage = ImIcon.createFriendIcon(fid, 16, 16, online).getImage();
                } else if (type == TrayNotice.Type.qun) {
                    String qid = lastNotice.getId();
                    IM_Qun qun = IMQunUtils.getQunOrDiscuss(qid);
                    if (qun != null && qun.getLx() == IM_Qun.LX_DISC) {
                        targetImage = ImageIcons.DEF_DISCUS_16.getImage();
                    } else {
                        targetImage = ImageIcons.DEF_QUN_16.getImage();
                    }
                } else if (type == TrayNotice.Type.push) {
                    targetImage = image_push;
                }
            }
            return targetImage;
        }

        /**
         * Friend and group notices delegate to the app provider with the stored message, which is
         * the first message of that source; push and unknown types get fixed labels.
         */
        private String getNoticeTitle(final TrayNotice n) {
            TrayNotice.Type type = n.getType();
            if(type==TrayNotice.Type.friend || type == TrayNotice.Type.qun) {
                return IMManager.getInstance().getAppProvider().genNoticeTooltip(n.getImMsg());
            } else if(type==TrayNotice.Type.push) {
                return "系统消息";
            } else {
                return "未知来源消息";
            }
        }

    }

    /**
     * startBlink is posted to the EDT because it warns when called elsewhere, while the sound call
     * is made directly from the callback.
     */
    private class ClientMessageHandler extends ClientMessageAdapter {

        @Override
        public void onMessageWaitting(FriendMsg fMsg) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    startBlink();
                }
            });
            // The friend mute preference suppresses only the sound; blinking still starts.
            if (!Preferences.isUK_FRIEND_MUTE()) {
                SoundUtils.asynPlayMessageNotice();
            }
        }

        @Override
        public void onMessageWaitting(QunMsg qMsg) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    startBlink();
                }
            });
            // Group messages sound when group mute is off, or even when it is on if isAtMe reports
            // that the content targets the user.
            if (!Preferences.isQunMute()
                    || ImUtils.isAtMe(qMsg.getContent())) {
                SoundUtils.asynPlayMessageNotice();
            }
        }
    }

    /**
     * Every UI change is posted to the EDT, and icon changes are skipped while blinking so they do
     * not overwrite blink frames.
     */
    private class ConnectionHandler extends ConnectionAdapter {

        @Override
        public void authenticated(XMPPConnection connection) {
            // A fresh authentication is handled like a successful reconnection.
            reconnectionSuccessful();
        }

        @Override
        public void connectionClosed() {
            Log.L.log(Level.WARNING, "connectionClosed.");
            onClosed();
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            onClosed();
            Log.L.log(Level.SEVERE, "connectionClosedOnError.", e);
        }

        private void onClosed() {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    if (!TrayManager.this.isBlinking()) {
                        updateIcon(ImageIcons.APP_OFFLINE_16, getDefaultTooltipText() + "[离线]");
                    }
                    // Adding a component that is already in the menu moves it, so repeated close
                    // events keep one reconnect item at the top.
                    popup.add(itReconn, 0);
                    // The offline balloon is shown even while blinking, unlike the icon change.
                    trayIcon.displayMessage("离线提醒", "即时消息客户端已离线。", TrayIcon.MessageType.WARNING);
                }
            });
        }

        @Override
        public void reconnectingIn(final int seconds) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    if (!TrayManager.this.isBlinking()) {
                        // A positive value shows a countdown in the tooltip; zero or less means
                        // reconnecting now and shows the connecting icon.
                        if (seconds > 0) {
                            updateIcon(ImageIcons.APP_OFFLINE_16, getDefaultTooltipText() + "[" + seconds + "秒后重连]");
                        } else {
                            updateIcon(ImageIcons.CONNECTING_16, getDefaultTooltipText() + "[重连中..]");
                        }
                    }
                }
            });
        }

        @Override
        public void reconnectionSuccessful() {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // Only when not blinking are the reconnect item removed and the online balloon
                    // shown.
                    if (!TrayManager.this.isBlinking()) {
                        updateIcon(ImageIcons.APP_16, getDefaultTooltipText());
                        if (popup != null && itReconn != null) {
                            popup.remove(itReconn);
                            trayIcon.displayMessage("连接提醒", "即时消息客户端已上线。", TrayIcon.MessageType.INFO);
                        }
                    }
                }
            });
        }

        @Override
        public void reconnectionFailed(Exception e) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    if (!TrayManager.this.isBlinking()) {
                        updateIcon(ImageIcons.APP_OFFLINE_16, getDefaultTooltipText() + "[离线]");
                    }
                }
            });
        }

        private void updateIcon(ImageIcon icon, String tooltip) {
            Asserts.warnIfNotEDT();
            // Repeats the callers' check because the EDT may have started blinking between the
            // check and this call.
            if (!TrayManager.this.isBlinking()) {
                trayIcon.setImage(icon.getImage());
                trayIcon.setToolTip(tooltip);
            }
        }
    }

    private class PopupTrigger extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) { mouseReleased(e); } // X11 gives the popup trigger on press

        @Override
        public void mouseReleased(MouseEvent e) {
            // Some platforms report the popup trigger on release and others on press, so both
            // handlers funnel into this check.
            if (e.isPopupTrigger()) {
                // The tray icon is not a Swing component, so the popup acts as its own invoker.
                popup.setInvoker(popup);
                // Shown first so getSize returns the laid-out size used in the placement below.
                popup.setVisible(true);
                Dimension d = popup.getSize();
                final int popupWidth=d.width,popupHeight=d.height;
                int padding = 10;
                // place the popup above and to the left of the cursor
                int x = e.getX() - popupWidth + padding;
                int y = e.getY() - popupHeight + padding;
                popup.setLocation(x,y);
                // Screen coordinates for the hit test below. Example: cursor at (1000,700) and a
                // 150x200 popup give popupX 860 and popupY 510.
                final int popupX = e.getXOnScreen() - popupWidth + padding;
                final int popupY = e.getYOnScreen() - popupHeight + padding;
                // Each opening registers a new motion listener, which removes itself after it
                // hides the popup.
                final MouseObserver mouseObserver = MouseObserver.getInstance();
                // hide the popup once the mouse leaves its area
                mouseObserver.addMouseMotionListener(new MouseMotionAdapter() {

                    @Override
                    public void mouseMoved(MouseEvent e) {
                        final int ex = e.getX();
                        final int ey = e.getY();
                        int more = 10;
                        // Allows a 10 px margin around the popup. With the example above, x below
                        // 850 or above 1020, or y below 500 or above 720, counts as outside.
                        boolean outSide = (ex < popupX - more) || (ex > popupX + popupWidth + more)
                                || (ey < popupY - more) || (ey > popupY + popupHeight + more);
                        if (popup.isVisible() && (outSide)) {
                            popup.setVisible(false);
                            mouseObserver.removeMouseMotionListener(this);
                        }
                    }
                });
            }
        }
    }

    private class ClickHandler extends MouseAdapter {

        /**
         * Starts at -1 so the first click always passes the 500 ms check.
         */
        private long lastClicked = -1;

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {//左键
                long last2 = lastClicked;
                lastClicked = System.currentTimeMillis();
                // The timestamp is updated even for ignored clicks, so steady rapid clicking stays
                // suppressed. Example: clicks at 1000, 1300 and 1900 ms act, are ignored and act
                // respectively.
                if (lastClicked - last2 > 500) {
                    if (noticeManager.hasNotice()) {
                        fireNoticeAction();
                    } else {
                        showMainFrame();
                    }
                }
            }
        }

    }

}
