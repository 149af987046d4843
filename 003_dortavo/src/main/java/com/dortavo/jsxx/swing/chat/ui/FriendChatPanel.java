/*
 * Chat view for a one-to-one conversation with a single friend, fixed at construction. It makes
 * the shared ChatPanel pieces (title, display, file and history panels, presenter) use that friend
 * and keeps only messages from this friend.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.swing.chat.psr.ChatPanelPresenter;
import com.dortavo.jsxx.swing.chat.psr.FriendChatPanelPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;

public class FriendChatPanel extends ChatPanel {

	private final IM_Friend friend; // 当前聊天的好友对象

	/**
	 * 构造方法，无界面元素。
	 *
	 * @param friend - 当前聊天的好友对象
	 */
	public FriendChatPanel(IM_Friend friend) {
		Asserts.warnIfNotEDT();
		this.friend = friend;
	}

	/**
	 * 为了能够绘制界面初始化时有用户对象，所以必须在init之前设置{@link #friend}，
	 * 而其传入是由构造方法传入。
	 */
	@Override
	public void init() {
		Asserts.warnIfNotEDT();
		super.init();
		initEast();
	}

	private void initEast() {
		Asserts.warnIfNotEDT();
		// Friend chats show no east side panel.
		paEast.setVisible(false);
	}

	@Override
	protected String getChatTitle() {
		return friend.getXm();
	}

	@Override
	protected DisplayPanel createDisplayPanel() {
		Asserts.warnIfNotEDT();
		FriendDisplayPanel pa = new FriendDisplayPanel(friend) {
			@Override
			protected void clean() {
				super.clean();
				// After clearing, revalidates the enclosing scroll pane so its viewport re-lays
				// out the emptied display.
				FriendChatPanel.this.spaDisplay.validate();
			}
		};
		pa.init();
		return pa;
	}

	@Override
	protected FilePanel createFilePanel() {
		Asserts.warnIfNotEDT();
		FilePanel p = new FilePanel(friend);
		p.init();
		return p;
	}

	@Override
	protected HistoryPanel createHistoryPanel() {
		Asserts.warnIfNotEDT();
		// No init() call here, unlike the display and file panels, because FriendHistoryPanel runs
		// init in its own constructor.
		return new FriendHistoryPanel(friend);
	}

	@Override
	public boolean shouldContains(ImMsg imMsg) {
		if (imMsg instanceof FriendMsg) {
			// Only friend messages count, matched on id ignoring case, so an id ABC matches abc;
			// any other message type is rejected.
			return friend.getFriendid().equalsIgnoreCase(((FriendMsg) imMsg).getFriendId());
		}
		return false;
	}

	@Override
	public String getDisplayKey() {
		return friend.getFriendid();
	}

	public IM_Friend getFriend() {
		return friend;
	}

	@Override
	protected ChatPanelPresenter createPresenter() {
		return new FriendChatPanelPresenter(this);
	}
}
