/*
 * Declares multi-user chat operations: joining a room named appId_roomId with a history limit,
 * sending text to a room, and watching participant presence.
 */
package com.dortavo.jsxx.imc;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

/** 多人聊天相关接口 */
public interface MucAction {
	/**
	 * @param roomId
	 *            应用ID_房间ID
	 * @param historyMax
	 * @return MultiUserChat
	 */
	public abstract MultiUserChat joinRoom(String roomId, int historyMax) throws XMPPException;

	public abstract void sendMucMessage(MultiUserChat muc, String text) throws XMPPException;

	/**
	 * 添加群聊监听器
	 */
	public abstract void addParticipantPresenceListener(final MultiUserChat muc,
			final PresenceListener presenceListener);

}
