package com.dortavo.jsxx.swing.mgt.ui;

import com.dortavo.jsxx.swing.mgt.psr.QunJoinPresenter;

public class QunJoinPanel extends com.dortavo.jsxx.swing.pub.AbstractView<QunJoinPresenter> {
    protected QunJoinPresenter createPresenter() { return new QunJoinPresenter(this); }
}
