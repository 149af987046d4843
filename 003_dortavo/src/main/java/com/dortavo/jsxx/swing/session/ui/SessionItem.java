package com.dortavo.jsxx.swing.session.ui;

import com.dortavo.jsxx.swing.session.psr.SessionItemPrensenter;

public class SessionItem extends com.dortavo.jsxx.swing.pub.AbstractItem<SessionItemPrensenter> {
    public SessionItem(com.dortavo.jsxx.imp.bean.IMMsg msg) {
    }
    protected SessionItemPrensenter createPresenter() { return new SessionItemPrensenter(this); }
}
