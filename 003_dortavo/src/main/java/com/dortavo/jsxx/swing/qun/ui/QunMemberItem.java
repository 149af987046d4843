package com.dortavo.jsxx.swing.qun.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.swing.friend.ui.AbstractContactItem;
import com.dortavo.jsxx.swing.qun.psr.QunMemberItemPresenter;

public class QunMemberItem extends AbstractContactItem<QunMemberItemPresenter> {
    public QunMemberItem(IM_Qun qun, IM_Qun_Member m, boolean markCjr) {
    }
    protected QunMemberItemPresenter createPresenter() { return new QunMemberItemPresenter(this); }
    public String getUserName() { return null; }
    public String getUserid() { return null; }
}
