package com.dortavo.jsxx.swing.mgt.ui;

import com.dortavo.jsxx.swing.mgt.psr.QunCreatePresenter;

public class QunCreatePanel extends com.dortavo.jsxx.swing.pub.AbstractView<QunCreatePresenter> {
    protected QunCreatePresenter createPresenter() { return new QunCreatePresenter(this); }
}
