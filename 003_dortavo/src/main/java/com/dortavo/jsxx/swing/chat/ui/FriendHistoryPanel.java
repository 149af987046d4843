/*
 * History view for one friend's conversation, backed by a FriendHistoryPresenter and showing the
 * friend's name for every sender.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.swing.chat.psr.FriendHistoryPresenter;
import com.dortavo.jsxx.swing.chat.psr.HistoryPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;

public class FriendHistoryPanel extends HistoryPanel {

	private final IM_Friend friend; // 历史记录所属好友对象

	/**
	 * @param friend - 历史记录所属好友对象
	 */
	public FriendHistoryPanel(IM_Friend friend) {
		Asserts.warnIfNotEDT();
		this.friend = friend;
		// init runs last so the friend is already set when it executes.
		init();
	}

	@Override
	protected HistoryPresenter createPresenter() {
		return new FriendHistoryPresenter(this);
	}

	@Override
	protected String getUserDisplayName(String userId) {
		return friend.getXm();
	}

	public IM_Friend getFriend() {
		return friend;
	}
}
