/*
 * A row for one group member. When markCjr is set and the member is the group's cjr, the label
 * carries a creator tag. init builds the context menu from the member's userid. It adds a kick
 * entry, which calls the presenter's asynKick, only when the cjr is viewing someone else.
 */
package com.dortavo.jsxx.swing.qun.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.swing.friend.ui.AbstractContactItem;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.MenuItemFactory;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.qun.psr.QunMemberItemPresenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * 群成员列表中的一个成员:创建人可标为"群主";右键菜单有发消息、@、资料,群主对他人还有"移出".
 */
public class QunMemberItem extends AbstractContactItem<QunMemberItemPresenter> {
    private static final long serialVersionUID = 1L;

    private final IM_Qun qun;
    private final IM_Qun_Member member;
    /**
     * Lets each list choose whether the creator is tagged; the check itself happens in
     * createLabText.
     */
    private final boolean markCjr;

    public QunMemberItem(IM_Qun qun, IM_Qun_Member member, boolean markCjr) {
        this.qun = qun;
        this.member = member;
        this.markCjr = markCjr;
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        String uid = member.getUserid();
        setItMessage(MenuItemFactory.createOpenFriendChatItem(uid));
        pMenu.add(getItMessage());
        pMenu.add(MenuItemFactory.createAtMemberItem(uid));
        pMenu.add(MenuItemFactory.createFriendInfoItem(member));
        String me = LoginUser.getUserid();
        // Compared ignoring case on both sides. The entry appears only when the login user is this
        // group's cjr and the row is someone else, so a creator cannot kick themselves. With no
        // login user there is no entry.
        if (me != null && me.equalsIgnoreCase(qun.getCjr()) && !me.equalsIgnoreCase(uid)) {
            JMenuItem itKick = MenuItemFactory.createItem("移出");
            itKick.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    presenter.asynKick();
                }
            });
            pMenu.add(itKick);
        }
    }

    private boolean isCjr() {
        // A member with a null userid is never the cjr.
        return member.getUserid() != null && member.getUserid().equalsIgnoreCase(qun.getCjr());
    }

    @Override
    public String createLabText() {
        String text = super.createLabText();
        // Example: with markCjr true and a userid equal to cjr ignoring case, the parent's text T
        // becomes "T (群主)"; otherwise T is kept.
        return markCjr && isCjr() ? text + " (群主)" : text;
    }

    @Override
    protected QunMemberItemPresenter createPresenter() {
        return new QunMemberItemPresenter(this);
    }

    public IM_Qun getQun() {
        return qun;
    }

    @Override
    public String getUserName() {
        String xm = member.getXm();
        // A null or empty xm falls back to the name CommonUtils derives from the userid.
        return xm == null || xm.isEmpty() ? CommonUtils.getUserName(member.getUserid()) : xm;
    }

    @Override
    public String getUserid() {
        return member.getUserid();
    }
}
