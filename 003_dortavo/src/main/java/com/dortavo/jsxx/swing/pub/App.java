/*
 * Application-wide singleton that opens chats when tray notices are read, keeps login listeners,
 * owns the single main frame and handles exit. getInstance creates the object and queues
 * registration of the tray listener on the EDT. When a notice is read, the friend or group is
 * looked up on the calling thread; the EDT then either opens the chat or, if the lookup found
 * nothing, shows a failure and marks the messages read. The main frame is made on first request,
 * built on the EDT even when asked for from another thread, and registered with DestroyManager so
 * that exit destroys it.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.main.ui.MainFrame;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;
import com.dortavo.jsxx.swing.pub.util.IMQunUtils;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;
import com.dortavo.jsxx.swing.tray.NoticeActionListener;
import com.dortavo.jsxx.swing.tray.TrayManager;
import com.dortavo.jsxx.swing.tray.TrayNotice;
import com.dortavo.login.Login;
import com.dortavo.main.MainPub;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.swing.pub.util.OAUtils2;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class App {

    private static volatile App app;
    private volatile MainFrame mainFrame;
    private final List<AppLoginListener> appLoginListenerList = new ArrayList<AppLoginListener>();

    private App() {
    }

    /**
     * 初始化
     */
    private void init() {
        // Deferred to the EDT, so the tray listener is not yet registered when getInstance
        // returns.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                initTaryActionListener();
            }
        });
    }

    private void initTaryActionListener() {
        Asserts.warnIfNotEDT();
        TrayManager tm = TrayManager.getInstance();
        tm.addNoticeActionListener(new NoticeActionListener() {

            public void onNoticeRead(TrayNotice notice) {
                App.this.onNoticeRead(notice);
            }
        });
    }

    /**
     * Only friend and qun notices are handled; any other type is ignored.
     */
    public void onNoticeRead(TrayNotice notice) {
        TrayNotice.Type type = notice.getType();
        if (type == TrayNotice.Type.friend) {
            String fid = notice.getId();
            onFriendNoticeRead(fid);
        } else if (type == TrayNotice.Type.qun) {
            String qid = notice.getId();
            onQunNoticeRead(qid, notice.getImMsg());
        }
    }

    private void onFriendNoticeRead(final String fid) {
        // The cache lookup runs on the calling thread; only the UI work is queued on the EDT.
        final IM_Friend friend = FriendCache.cache.getFriend(fid);
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // When the friend is missing, the friend's messages are still marked read after
                // the failure notice.
                if (friend == null) {
                    NoticeUtils.showFailed("消息打开失败，未找到好友。");
                    MessageManager.getInstance().setFriendMsgReaded(fid);
                } else {
                    ChatFrame.getInstance().activeChat(friend);
                }
            }
        });
    }

    private void onQunNoticeRead(String qid, ImMsg imMsg) {
        // Precondition: a group notice carries a QunMsg, and any other message type fails this
        // cast with a ClassCastException.
        final QunMsg qunMsg = (QunMsg) imMsg;
        final IM_Qun qun = IMQunUtils.getQunOrDiscuss(qid);
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (qun == null) {
                    NoticeUtils.showFailed("消息打开失败，未找到群。");
                    MessageManager.getInstance().setQunMsgReaded(qid);
                } else if (OAUtils2.fromOAQun(qunMsg)) {
                    NrOAStep nos = OAUtils.findNrOAStep(imMsg.getContent());
                    ChatFrame.getInstance().activeChat(qun, nos);
                } else {
                    ChatFrame.getInstance().activeChat(qun);
                }
            }
        });
    }

    public void addAppLoginListener(AppLoginListener l) {
        synchronized (appLoginListenerList) {
            appLoginListenerList.add(l);
        }
    }

    public void removeAppLoginListener(AppLoginListener l) {
        synchronized (appLoginListenerList) {
            appLoginListenerList.remove(l);
        }

    }

    /**
     * Listeners run in order, on the calling thread, while the list lock is held.
     */
    public void fireAppLoginSuccessful() {
        synchronized (appLoginListenerList) {
            for (AppLoginListener l : appLoginListenerList) {
                l.loginSccessful();
            }
        }
    }

    /**
     * 创建或者获取单例的主框架，属于单例模式
     */
    public MainFrame getMainFrame() {
        // The first call builds and registers the frame; later calls return the same instance.
        if (mainFrame == null) {
            mainFrame = createMainFrame();
            DestroyManager.regist(mainFrame);
        }
        return mainFrame;
    }

    private MainFrame createMainFrame() {
        Asserts.warnIfNotEDT();
        // Off the EDT, the frame is built on the EDT with invokeAndWait and passed back through a
        // one-element list, because the anonymous Runnable cannot assign a local variable.
        if (!SwingUtilities.isEventDispatchThread()) {
            final List<MainFrame> list = new ArrayList<MainFrame>();
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    public void run() {
                        list.add(new MainFrame());
                    }
                });
            } catch (InterruptedException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            }
            return list.get(0);
        }
        return new MainFrame();
    }

    public void confirmExit() {
        Asserts.warnIfNotEDT();
        int r = JOptionPane.showConfirmDialog(mainFrame, "您确实要退出吗?", "警告", JOptionPane.YES_NO_OPTION);
        // Only the Yes answer exits; No or closing the dialog returns without change.
        if (r == JOptionPane.YES_OPTION) {
            exit();
        }
    }

    private void exit() {
        // Logout runs before the registered objects are destroyed, and if logout throws, the
        // destroy step is skipped. Any exception is logged, and the finally block ends the JVM
        // with status 0 in every case.
        try {
            Login.logout(MainPub.getSid());
            DestroyManager.destory();
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        } finally {
            System.exit(0);
        }
    }

    public static App getInstance() {
        if (app == null) {
            // The first call creates the instance and runs init on it; later calls return the
            // stored instance.
            app = new App();
            app.init();
        }
        return app;
    }

    /**
     * App登录监听器
     */
    public interface AppLoginListener {

        /**
         * Called once per registered listener by fireAppLoginSuccessful.
         */
        void loginSccessful();
    }
}
