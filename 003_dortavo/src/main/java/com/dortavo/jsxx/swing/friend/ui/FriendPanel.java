package com.dortavo.jsxx.swing.friend.ui;

import com.dortavo.jsxx.swing.friend.psr.FriendPresenter;

public class FriendPanel extends com.dortavo.jsxx.swing.pub.AbstractView<FriendPresenter> {
    protected FriendPresenter createPresenter() { return new FriendPresenter(this); }
}
