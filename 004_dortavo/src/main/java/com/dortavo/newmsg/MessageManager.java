/*
 * A static holder for one message timer and its listeners, plus display names for message types.
 * Listeners added before startTimer are kept in a list and attached when the timer is created;
 * those added later go to the running timer at once. startTimer creates the timer only while none
 * exists, until stopTimer clears it. The show, view and interval calls forward to the timer and do
 * nothing, or return 0, when none is running.
 */
package com.dortavo.newmsg;

import com.dortavo.pub.IUnObfuscated;

import java.awt.Component;
import java.util.ArrayList;

/**
 * 消息管理
 */
@SuppressWarnings("unchecked")
public final class MessageManager implements IUnObfuscated {
	private MessageManager() {
	}

	/** 消息类型 */
	public static final String MTY_BULLETIN = "BULLETIN";//通知/公告
	public static final String MTY_WARNING = "WARNING";//警告
	public static final String MTY_OTHER = "OTHER";//其它

	/**
	 * Maps a type code to its display label; unknown codes and null come back unchanged.
	 */
	public static String getMtyName(String mty){
		if (MTY_BULLETIN.equals(mty))
			return "通知/公告";
		else if (MTY_WARNING.equals(mty))
			return "警告"; 
		else if (MTY_OTHER.equals(mty))
			return "其它";
		else
			return mty;
	}

	/** 当前登录用户 */
	public static MsgUserBean currMsgUser = null;

	/** 定制的消息提示定时器 */
	private static MessageTimer timer = null;

	/** 当前登录用户 */
	public static String curConsumer = null;

	/** 当前登录用户 */
	public static String curReader = null;

	/** 消息监听器 */
	private static ArrayList listeners = new ArrayList();

	/**
	 * 增加消息监听器
	 * 
	 * @param lsnr
	 */
	public static void addMessageListener(MessageListener lsnr) {
		// The listener stays in the list after stopTimer, so a later startTimer attaches it again;
		// adding the same listener twice attaches it twice.
		listeners.add(lsnr);
		if (timer != null) {
			timer.addMessageListener(lsnr);
		}
	}

	/**
	 * 删除消息监听器(定时器已启动时同时从定时器中删除)
	 */
	public static void removeMessageListener(MessageListener lsnr) {
		listeners.remove(lsnr);
		if (timer != null) {
			timer.removeMessageListener(lsnr);
		}
	}

	public static void initUserTable() {
	}

	/**
	 * 启动指定用户在指定时间间隔下的消息提示
	 * 
	 * @param parent
	 * @param interval
	 * @param signer
	 * @param msgUser
	 * @param reader
	 * @param isOneMonth
	 *            是否是1个月内的消息
	 */
	public static void startTimer(Component parent, int interval,
			String signer, MsgUserBean msgUser, String reader, boolean isOneMonth) {
		currMsgUser = msgUser;
		// A second call while the timer runs keeps the old consumer, reader and interval, although
		// currMsgUser has already been replaced above.
		if (timer == null) {
			curConsumer = currMsgUser.getUserid();
			curReader = reader;

			timer = new MessageTimer(parent, interval, signer, currMsgUser
					.getUserid(), reader, isOneMonth);
			// 加入消息监听器
			for (int i = 0; i < listeners.size(); i++) {
				timer
						.addMessageListener((MessageListener) listeners
								.get(i));
			}
			timer.start();
		}
	}

	/**
	 * 停止消息提示
	 */
	public static void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public static int getRefreshInterval() {
		if (timer != null)
			return timer.getRefershInterval();
		else
			return 0;
	}

	public static void setRefreshInterval(int interval) {
		if (timer != null)
			timer.setRfreshInterval(interval);
	}

	/**
	 * 向有焦点的界面显示消息内容
	 * 
	 * @param messages
	 */
	public static void showMessage(TMessage[] messages) {
		if (timer != null) {
			// A one-element array takes the single-message path; an empty array goes to
			// showMessages, and a null array throws once a timer exists.
			if (messages.length == 1)
				showMessage(messages[0]);
			else
				timer.showMessages(messages);
		}
	}

	/**
	 * 向有焦点的界面显示消息内容
	 * 
	 * @param message
	 */
	public static void showMessage(TMessage message) {
		if (timer != null)
			timer.showMessage(message);
	}

	/**
	 * 向有焦点的界面显示消息内容
	 * 
	 * @param messages
	 */
	public static void viewMessage(TMessage[] messages) {
		if (timer != null)
			timer.viewMessages(messages);
	}
}
