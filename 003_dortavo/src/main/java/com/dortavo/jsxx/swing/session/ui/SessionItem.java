/*
 * A row in the recent-session list for one IMMsg, whose ty separates friend sessions from group
 * sessions. The constructor lays out the icon, name, last-message text and time, and fills them
 * once from the message. The friend or group is looked up again on every activation, so opening a
 * chat uses the caches as they are at that moment.
 */
package com.dortavo.jsxx.swing.session.ui;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imp.bean.IMMsg;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.pub.AbstractItem;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ImIcon;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.IMQunUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.pub.util.ResUtils;
import com.dortavo.jsxx.swing.session.psr.SessionItemPrensenter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 会话列表中的一项:好友或群(讨论组)的图标、名称、最后一条消息与时间.ty为0时是好友会话,1、2为群.
 */
public class SessionItem extends AbstractItem<SessionItemPrensenter> {
    private static final long serialVersionUID = 1L;

    /**
     * The message this row was built from; the row never refills its labels from another message.
     */
    private final IMMsg iMMsg;
    private final JLabel labIcon = new JLabel();
    private final JLabel labName = new JLabel();
    private final JLabel labDesc = new JLabel();
    private final JLabel labTime = new JLabel();

    public SessionItem(IMMsg msg) {
        Asserts.warnIfNotEDT();
        this.iMMsg = msg;
        setLayout(new BorderLayout(6, 0));
        setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        setPreferredSize(new Dimension(200, 44));
        JPanel paCenter = new JPanel(new GridLayout(2, 1));
        paCenter.setOpaque(false);
        paCenter.add(labName);
        paCenter.add(labDesc);
        labDesc.setForeground(Color.GRAY);
        labTime.setForeground(Color.GRAY);
        labTime.setVerticalAlignment(JLabel.TOP);
        add(labIcon, BorderLayout.WEST);
        add(paCenter, BorderLayout.CENTER);
        add(labTime, BorderLayout.EAST);
        // Labels are filled only here; afterwards only setFriendIconOnline changes what the row
        // shows.
        fill();
    }

    private boolean isQunSession() {
        // Any ty other than TY_MSG counts as a group session.
        return iMMsg.getTy() != IMMsg.TY_MSG;
    }

    private void fill() {
        String id = iMMsg.getFriendid();
        if (isQunSession()) {
            IM_Qun qun = getImQun();
            // Falls back to the raw id when the group is not known. Discussion groups (lx LX_DISC)
            // get the discussion icon, and anything else, including unknown groups, gets the group
            // icon.
            labName.setText(qun != null ? qun.getMc() : id);
            labIcon.setIcon(ResUtils.getImageIcon(qun != null && qun.getLx() == IM_Qun.LX_DISC
                    ? "def_discus_32_32.png" : "def_qun_32_32.png"));
        } else {
            labName.setText(CommonUtils.getUserName(id));
            // The friend icon shows the online state IMManager reports when the row is built.
            setFriendIconOnline(IMManager.getInstance().isFriendOnline(id));
        }
        // The same short description used by notifications, e.g. "[图片]" for an image message.
        labDesc.setText(ImUtils.parseMsgDesc(iMMsg.getContent()));
        if (iMMsg.getSj() != null) {
            long t = iMMsg.getSj().getTime();
            // Messages from today show only hours and minutes; older ones show month and day. With
            // no sj the time label stays empty.
            labTime.setText(CommonUtils.formatData(t, CommonUtils.isMillisInToday(t) ? "HH:mm" : "MM-dd"));
        }
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        // 双击或回车打开与该好友/群的对话
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IM_Qun qun = getImQun();
                IM_Friend friend = getImFriend();
                // Group first, then friend. When neither is found, as for a friend missing from
                // FriendCache, the action does nothing.
                if (qun != null) {
                    ChatFrame.getInstance().activeChat(qun);
                } else if (friend != null) {
                    ChatFrame.getInstance().activeChat(friend);
                }
            }
        });
    }

    @Override
    protected SessionItemPrensenter createPresenter() {
        return new SessionItemPrensenter(this);
    }

    public IMMsg getiMMsg() {
        return iMMsg;
    }

    /** 好友会话的好友;群会话或不是好友时为null. */
    public IM_Friend getImFriend() {
        return isQunSession() ? null : FriendCache.cache.getFriend(iMMsg.getFriendid());
    }

    /** 群会话的群或讨论组;好友会话时为null. */
    public IM_Qun getImQun() {
        return isQunSession() ? IMQunUtils.getQunOrDiscuss(iMMsg.getFriendid()) : null;
    }

    public void setFriendIconOnline(boolean online) {
        // Public so online-state changes can refresh the icon; it rebuilds a 32×32 friend icon
        // from the session id.
        labIcon.setIcon(ImIcon.createFriendIcon(iMMsg.getFriendid(), 32, 32, online));
    }
}
