/*
 * Shows one conversation as a vertical stack. From the top it holds a load-more panel, older
 * messages from local storage inserted below it, a history separator, and then live messages added
 * at the bottom. Subclasses supply the presenter, message type, target id and sender names, and
 * the presenter hands loaded history back through appendHistory. Both append paths skip messages
 * whose packet id is already shown, notify the registered DisplayListeners and mark the
 * conversation read in MessageDao. A right-click menu clears the messages shown but keeps the
 * load-more panel and the separator.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgPanel;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgStatusLabel;
import com.dortavo.jsxx.swing.chat.psr.DisplayPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;
import com.dortavo.jsxx.swing.pub.custom.MousePassAdaper;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;
import com.dortavo.jsxx.swing.pub.local.MessageDao;
import com.dortavo.jsxx.swing.pub.util.ImUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jivesoftware.smack.packet.Message;

/**
 * 消息显示界面
 *
 * 右键清屏<br>
 */
public abstract class DisplayPanel extends JPanel {

    private JPopupMenu popupMenu;
    private DisplayPresenter presenter;
    protected LoadMorePanel paLoadMore;
    protected final List<DisplayListener> displayListenerList = new ArrayList<>();
    /**
     * Earliest send time among the history messages seen so far; Long.MAX_VALUE means none since
     * creation or the last clean. It is volatile, so reads from other threads see the latest
     * value.
     */
    private volatile long firstMsgTime = Long.MAX_VALUE;

    public DisplayPanel() {
        Asserts.warnIfNotEDT();
        initComponents();
        // Replaces the layout that initComponents has just set.
        setLayout(new VerticalFlowLayout(0, 0, 0, true, false));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }

    /**
     * Must run once after construction and before loadHistory, because it creates paLoadMore and
     * the presenter. Adding paLoadMore and then HistoryLine puts them at indexes 0 and 1, which
     * appendHistory relies on.
     */
    public void init() {
        Asserts.warnIfNotEDT();
        initPaLoadMore();
        initPopupMenu();
        addMouseListener(new FocusRequestHandler(this));
        presenter = createPresenter();
        recordReaded();

    }

    protected abstract DisplayPresenter createPresenter();

    private void initPaLoadMore() {
        Asserts.warnIfNotEDT();
        paLoadMore = new LoadMorePanel("查看更多消息");
        add(paLoadMore);

        add(new HistoryLine());

        paLoadMore.getLabText().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Each click asks for 10 more history messages as a user-fired load.
                loadHistory(10, true);
            }
        });
    }

    public void loadHistory(int limit, boolean userFire) {
        Asserts.warnIfNotEDT();
        // A request is dropped while the load-more panel reports a load in progress, so repeated
        // clicks don't start overlapping loads.
        if (!paLoadMore.isInLoading()) {
            presenter.asynLoadHistory(limit, userFire);
        }
    }

    private void initPopupMenu() {
        Asserts.warnIfNotEDT();
        popupMenu = new JPopupMenu();
        JMenuItem itClean = MenuItemFactory.createItem("清屏");
        itClean.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                clean();
            }
        });
        popupMenu.add(itClean);

        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3) {
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * Only MsgPanel children are removed, so the load-more panel and the separator stay in place.
     * Resetting firstMsgTime lets the next history message set the earliest time afresh, and the
     * load-more panel is shown again.
     */
    protected void clean() {
        Asserts.warnIfNotEDT();
        Component[] cs = getComponents();
        for (Component c : cs) {
            if (c instanceof MsgPanel) {
                remove(c);
            }
        }
        firstMsgTime = Long.MAX_VALUE;
        if (!paLoadMore.isVisible()) {
            paLoadMore.setVisible(true);
        }
        validate();
        repaint();
    }

    protected abstract String getUserDisplayName(String senderId);

    protected abstract Message.Type getMsgType();

    protected abstract String getTargetId();

    /**
     * Each message is inserted at index 1, so the last element of the list ends up topmost: [m1,
     * m2, m3] displays as m3, m2, m1 above the separator. Read state is recorded once for the
     * whole batch.
     */
    public void appendHistory(List<LocalMessage> list, boolean userFire) {
        Asserts.warnIfNotEDT();
        for (LocalMessage m : list) {
            appendHistory(m, userFire);
        }
        validate();
        recordReaded();
    }

    private MsgPanel appendHistory(LocalMessage lm, boolean userFire) {
        Asserts.warnIfNotEDT();
        long time = lm.getSendtime();
        // The earliest time is lowered before the duplicate and visibility checks, so messages
        // that are skipped still count toward it.
        if (firstMsgTime > time) {
            firstMsgTime = time;
        }
        String packetid = lm.getPacketid();
        // A message with no packet id is never treated as a duplicate.
        boolean alreadyContains = packetid != null && containsPacket(packetid);
        if (!alreadyContains && !ImUtils.isSysMsgICannotSee(lm.getContent())) {
            String senderId = lm.getSender();
            ImMsg imMsg = ImUtils.parseIMMsgFrom(lm);
            // A name from the app provider takes precedence; the subclass's name for the sender id
            // is the fallback.
            String specialName = IMManager.getInstance().getAppProvider().parseSenderName(imMsg);
            String displayName = specialName != null ? specialName : getUserDisplayName(senderId);
            MsgPanel msgPanel = new MsgPanel(imMsg, displayName, false);
            msgPanel.init();
            msgPanel.addMouseListener(new MousePassAdaper());

            if (lm.getLStatus() == 2) {//发送失败的消息
                msgPanel.setStatus(MsgStatusLabel.Stauts.SEND_FAILED);
            }

            // Index 1 is just below the load-more panel, above the separator and above the history
            // inserted earlier.
            add(msgPanel, 1);
            validate();
            // Listeners hear once per inserted message, not once per batch; a skipped message
            // returns null and fires nothing.
            fireHistoryAppended(userFire);
            return msgPanel;

        }
        return null;
    }

    /**
     * Linear scan of all children that compares the given id with each MsgPanel's message id.
     */
    protected boolean containsPacket(String packetId) {
        Asserts.warnIfNotEDT();
        for (Component c : getComponents()) {
            if (c instanceof MsgPanel) {
                MsgPanel msgPanel = (MsgPanel) c;
                ImMsg imMsg = msgPanel.getImMsg();
                if (imMsg != null) {
                    String id = imMsg.getId();
                    if (id != null && id.equals(packetId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void appendMsg(ImMsg imMsg) {
        Asserts.warnIfNotEDT();
        appendMsg(imMsg, false);
    }

    /**
     * For groupchat the parsed body goes into a group message addressed to the target group, and
     * otherwise into a friend message to the target user. Both carry the logged-in user as sender
     * and the current time, and are displayed with autoSend set.
     */
    public void appendAndSendMsg(MsgParse parse) {
        Asserts.warnIfNotEDT();
        ImMsg imMsg;
        long current = System.currentTimeMillis();
        if (getMsgType() == Message.Type.groupchat) {
            QunMsg qMsg = new QunMsg();
            qMsg.setFrom(LoginUser.getLowerCaseUserid());
            qMsg.setSendTime(current);
            qMsg.setQunId(getTargetId());
            qMsg.setContent(parse.getBody());
            imMsg = qMsg;

        } else {
            FriendMsg fMsg = new FriendMsg();
            fMsg.setFrom(LoginUser.getLowerCaseUserid());
            fMsg.setTo(getTargetId());
            fMsg.setSendTime(current);
            fMsg.setContent(parse.getBody());
            imMsg = fMsg;
        }
        appendMsg(imMsg, true);
    }

    /**
     * Live messages go to the end, below the separator. Read state is recorded even when the
     * message was already shown.
     */
    public void appendMsg(ImMsg imMsg, boolean autoSend) {
        Asserts.warnIfNotEDT();
        String packetid = imMsg.getId();
        boolean alreadyContains = packetid != null && containsPacket(packetid);
        if (!alreadyContains) {
            String specialName = IMManager.getInstance().getAppProvider().parseSenderName(imMsg);
            if (specialName == null) {
                specialName = getUserDisplayName(imMsg.getFrom());
            }
            MsgPanel msgPanel = new MsgPanel(imMsg, specialName, autoSend);

            msgPanel.init();
            msgPanel.addMouseListener(new MousePassAdaper());
            add(msgPanel);
            msgPanel.validate();
            validate();
            fireMsgAppended(imMsg);
        }

        recordReaded();
    }

    /**
     * Type 2 marks a group conversation and 1 any other. Failures are logged and swallowed, so
     * message display goes on.
     */
    protected void recordReaded() {
        try {
            short type = getMsgType() == Message.Type.groupchat ? (short) 2 : (short) 1;
            String id = getTargetId();
            MessageDao.getInstance().setReaded(type, id);
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns a new list of the message panels in display order, top to bottom.
     */
    List<MsgPanel> listMsgPanel() {
        List<MsgPanel> list = new ArrayList<MsgPanel>();
        for (Component c : getComponents()) {
            if (c instanceof MsgPanel) {
                list.add((MsgPanel) c);
            }
        }
        return list;
    }

    /**
     * Iteration holds the list's lock, the same lock that add and remove take, so registration
     * from another thread cannot interleave with a notification.
     */
    protected void fireHistoryAppended(boolean userFire) {
        synchronized (displayListenerList) {
            for (DisplayListener l : displayListenerList) {
                l.historyAppended(userFire);
            }
        }
    }

    protected void fireMsgAppended(ImMsg imMsg) {
        synchronized (displayListenerList) {
            for (DisplayListener l : displayListenerList) {
                l.msgAppended(imMsg);
            }
        }
    }

    public void addDisplayListener(DisplayListener l) {
        synchronized (displayListenerList) {
            displayListenerList.add(l);
        }
    }

    public void removeDisplayListener(DisplayListener l) {
        synchronized (displayListenerList) {
            displayListenerList.remove(l);
        }
    }

    public long getFirstMsgTime() {
        return firstMsgTime;
    }

    public void setFirstMsgTime(long firstMsgTime) {
        this.firstMsgTime = firstMsgTime;
    }

    public LoadMorePanel getPaLoadMore() {
        return paLoadMore;
    }


    private void initComponents() {
        setBackground(new Color(255, 255, 255));
        VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
        verticalFlowLayout1.setVgap(0);
        verticalFlowLayout1.setHgap(0);
        setLayout(verticalFlowLayout1);
    }

    /**
     * Callbacks from the append paths: historyAppended once per history message inserted, with
     * whether the user asked for the load, and msgAppended once per live message added.
     */
    public static interface DisplayListener {

        public void historyAppended(boolean userFire);

        public void msgAppended(ImMsg imMsg);
    }
}
