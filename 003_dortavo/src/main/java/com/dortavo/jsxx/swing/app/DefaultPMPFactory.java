/*
 * Builds the Swing panel that shows one push message, and is meant to be called on the event
 * thread. System messages are sorted by type into answer panels for invites, joins, friend
 * requests, qun requests and introductions, unless a local record shows the user already answered;
 * answered ones fall back to a plain notification panel. Every other push gets a content panel.
 * The answer presenters write that local record, so a request answered once is shown read-only
 * afterwards.
 */
package com.dortavo.jsxx.swing.app;

import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.imc.msg.SysMsg;
import com.dortavo.jsxx.swing.app.ui.DiscusJoinPanel;
import com.dortavo.jsxx.swing.app.ui.FriendAnswerPanel;
import com.dortavo.jsxx.swing.app.ui.GGContentPanel;
import com.dortavo.jsxx.swing.app.ui.IMQunInvitePanel;
import com.dortavo.jsxx.swing.app.ui.IntroduceAnswerPanel;
import com.dortavo.jsxx.swing.app.ui.QunAnswerPanel;
import com.dortavo.jsxx.swing.app.ui.SysMsgPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.local.OpDao;

import java.util.logging.Level;

import javax.swing.JPanel;

public class DefaultPMPFactory implements PushMsgPanelFactory {

    @Override public JPanel createMsgPanel(PushMsg pushMsg) {
        Asserts.warnIfNotEDT();
        JPanel p = null;
        if (SysMsg.isMe(pushMsg)) {
            SysMsg sm = SysMsg.init(pushMsg);
            sm.setId(pushMsg.getId());
            String type = sm.getType();
            boolean responsed = false;
            try {
                // The key pushresp_ plus the message id is the record AnswerPresenter saves after
                // an answer; if the lookup throws, the error is logged and the message counts as
                // unanswered.
                responsed = OpDao.getInstance().exist("pushresp_" + sm.getId());
            } catch (Exception ex) {
                Log.L.log(Level.SEVERE, null, ex);
            }
            if (!responsed && "qun_member_invite".equals(type)) {
                IMQunInvitePanel p_ = new IMQunInvitePanel(sm);
                p_.init();
                p_.setName("群邀请");
                p = p_;
            } else if ("discus_join".equals(type)) {
                DiscusJoinPanel p_ = new DiscusJoinPanel(sm);
                p_.init();
                p_.setName("讨论组邀请");
                p = p_;
            } else if (!responsed && ("friend_find".equals(type) || "friend_introduce_pass".equals(type))) {
                FriendAnswerPanel p_ = new FriendAnswerPanel(sm);
                p_.init();
                p_.setName("好友申请");
                p = p_;
            } else if (!responsed && "qun_member_join_find".equals(type)) {
                QunAnswerPanel p_ = new QunAnswerPanel(sm);
                p_.init();
                p_.setName("群申请");
                p = p_;
            } else if (!responsed && "friend_introduce".equals(type)) {
                IntroduceAnswerPanel p_ = new IntroduceAnswerPanel(sm);
                p_.init();
                p_.setName("好友介绍");
                p = p_;
            } else {
                SysMsgPanel p_ = new SysMsgPanel(sm);
                p_.init();
                p_.setName("通知");
                p = p_;
            }
        }
        if (p == null) {
            p = new GGContentPanel(pushMsg);
            p.setName("查看消息");
        }
        return p;
    }
}
