package com.dortavo.jsxx.swing.qun.ui;

import com.dortavo.jsxx.swing.qun.psr.DiscussPresenter;

public class DiscussPanel extends com.dortavo.jsxx.swing.pub.AbstractView<DiscussPresenter> {
    protected DiscussPresenter createPresenter() { return new DiscussPresenter(this); }
}
