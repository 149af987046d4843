package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.MessageListener;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrSys;
import com.dortavo.jsxx.imc.msg.NrSysQunMem;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;
import com.dortavo.jsxx.swing.pub.local.LocalMessage;
import com.dortavo.jsxx.swing.pub.local.MessageDao;
import com.dortavo.jsxx.swing.pub.util.IMQunUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.PacketWriteListener;

/**
 * Singleton that receives incoming IM messages, routes each one to the open chat frame or a
 * per-target waiting list, and notifies two separate sets of listeners. The waiting lists are read
 * from both the UI thread and other threads.
 */
public class MessageManager implements MessageListener, Destroyable {
	private static MessageManager instance;
	private final List<QunMsg> waittingQms;
	private final List<FriendMsg> waittingFms;
	private final List<ClientMessageListener> cmls;
	private final List<ImMsgListener> imMsgListenerList;

	private MessageManager() {
		waittingQms = Collections.synchronizedList(new ArrayList<QunMsg>());
		waittingFms = Collections.synchronizedList(new ArrayList<FriendMsg>());
		cmls = Collections.synchronizedList(new ArrayList<ClientMessageListener>());
		// Unlike the other lists this one is not a synchronized wrapper, so every access must hold
		// its monitor, as the add, remove and fire methods do.
		imMsgListenerList = new ArrayList<ImMsgListener>();

		initLocalSaveOnSent();
	}

	/**
	 * Marks the local copy of a message as sent once it has been written successfully.
	 */
	private void initLocalSaveOnSent() {
		// Only Message packets are marked as sent; other packet types, and failed writes, leave
		// the local copy's state unchanged.
		IMManager.getInstance().addPacketWriteListener(new PacketWriteListener() {
			@Override
			public void onWriteSuccess(Packet packet) {
				if (packet instanceof Message) {
					MessageDao.getInstance().trySetSent(packet.getPacketID());
				}
			}

			@Override
			public void onWriteFailed(Packet packet) {
			}
		});
	}

	/**
	 * Whether the message should be skipped.
	 * 
	 * @param lmsg
	 * @return
	 */
	public static boolean shouldIgnore(LocalMessage lmsg) {
		return shouldIgnore(ImUtils.parseIMMsgFrom(lmsg));
	}

	/**
	 * Whether the message should be skipped.
	 * 
	 * @param msg
	 * @return
	 */
	public static boolean shouldIgnore(Message msg) {
		return shouldIgnore(msg.getType() == Message.Type.groupchat ? new QunMsg(msg) : new FriendMsg(msg));
	}

	/**
	 * Whether the message should be skipped.
	 * 
	 * @param imMsg
	 * @return
	 */
	public static boolean shouldIgnore(ImMsg imMsg) {
		// The message is skipped if its system section names recipients and the login user is not
		// among them, if it concerns the login user as a group member, or if the app provider
		// rejects it.
		MsgParse parse = new MsgParse();
		parse.setBody(imMsg.getContent());
		NrSys nrSys = ImUtils.findNrSys(parse);
		if (nrSys != null) {
			// jsz
			String i_jsz = nrSys.getJsz();
			// A system section with no recipient field is always skipped.
			if (i_jsz == null) {
				return true;
			}
			// "~all" addresses everyone; otherwise the value is a comma-separated id list matched
			// case-insensitively, so "Bob,alice" matches login "ALICE".
			if (!"~all".equals(i_jsz)) {
				boolean isJsz = false;
				String[] jszArr = i_jsz.split(",");
				for (String it : jszArr) {
					if (it.equalsIgnoreCase(LoginUser.getLowerCaseUserid())) {
						isJsz = true;
					}
				}
				if (!isJsz) {
					return true;
				}
			}
			// memId
			if (NrSysQunMem.isMe(nrSys.getId())) {
				NrSysQunMem nrQm = NrSysQunMem.copyFrom(nrSys);
				boolean isMe = LoginUser.getUserid().equalsIgnoreCase(nrQm.getMemberid());
				if (isMe)
					return true;
			}
		}
		// validation by the app provider
		return !IMManager.getInstance().getAppProvider().validate(imMsg);
	}

	/**
	 * Groupchat messages go to the group path; every other type, including chat and normal, goes
	 * to the friend path.
	 */
	@Override
	public void onMessageReceived(Message msg) {
		if (msg.getType() == Message.Type.groupchat) {
			final QunMsg qMsg = new QunMsg(msg);
			process(qMsg, msg);
		} else {
			final FriendMsg fMsg = new FriendMsg(msg);
			process(fMsg, msg);
		}
	}

	private void process(final FriendMsg fMsg, final Message msg) {
		String uid = fMsg.getFriendId();
		// Messages with no friend id are dropped before the cache lookup. Messages from someone
		// not in FriendCache are dropped too, and their listeners are never fired.
		if (uid == null || uid.isEmpty()) {
			return;
		}
		IM_Friend friend = FriendCache.cache.getFriend(uid);
		if (friend != null) {
			// show in the chat frame or as a waiting notice
			displayOrNotify(fMsg, msg);
			// notify listeners
			fireFriendMsgReceived(fMsg);
		}
	}

	private void displayOrNotify(final FriendMsg fMsg, final Message msg) {
		final String loginUid = LoginUser.getLowerCaseUserid();
		final boolean fromSelf = loginUid.equalsIgnoreCase(fMsg.getFrom());
		final boolean toSelf = loginUid.equalsIgnoreCase(fMsg.getTo());
		// Messages the login user sent to someone else, for example echoes from another session,
		// are shown in an open chat but never queued as unread. A message the user sent to
		// themselves still counts as waiting.
		final boolean hf = fromSelf && !toSelf;
		// The chat frame check and the waiting-list append run later on the EDT. Listeners fired
		// right after this call may therefore see the message before it reaches the chat or the
		// waiting list.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ChatFrame chatFrame = ChatFrame.getInstance();
				if (chatFrame.containsTarget(fMsg)) {
					chatFrame.appendRemoteMessage(fMsg, true);
				} else if (!hf) {
					// show in the waiting area
					appendToWaittings(fMsg);
				}
			}
		});
	}

	private void process(final QunMsg qMsg, final Message msg) {
		// Messages for an unknown group or discussion are dropped without firing listeners.
		IM_Qun qun = IMQunUtils.getQunOrDiscuss(qMsg.getQunId());
		if (qun != null) {
			// show in the chat frame or as a waiting notice
			displayOrNodify(qMsg, msg);
			// notify listeners
			fireQunMsgReceived(qMsg);
		}
	}

	void displayOrNodify(final QunMsg qMsg, final Message msg) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ChatFrame chatFrame = ChatFrame.getInstance();
				if (chatFrame.containsTarget(qMsg)) {
					chatFrame.appendRemoteMessage(qMsg, true);
				} else {
					String myUserid = LoginUser.getUserid();
					boolean fromMe = myUserid.equalsIgnoreCase(qMsg.getFrom());
					// The group path compares the sender with LoginUser.getUserid(), while the
					// friend path uses the lower-cased id. Both comparisons ignore case.
					if (!fromMe) {
						// show in the waiting area
						appendToWaittings(qMsg);
					}
				}
			}
		});
	}

	/**
	 * Removes every waiting message from this friend under the list lock, then fires the read
	 * events outside the lock. If nothing matched, the list is empty and no events fire.
	 */
	public void setFriendMsgReaded(String friendId) {
		List<FriendMsg> list = new ArrayList<FriendMsg>();
		synchronized (waittingFms) {
			for (FriendMsg m : waittingFms) {
				if (friendId.equalsIgnoreCase(m.getFriendId())) {
					list.add(m);
				}
			}
			waittingFms.removeAll(list);
		}
		fireFriendMsgReaded(list);
	}

	public void setQunMsgReaded(String qunId) {
		List<QunMsg> list = new ArrayList<QunMsg>();
		synchronized (waittingQms) {
			for (QunMsg m : waittingQms) {
				if (qunId.equalsIgnoreCase(m.getQunId())) {
					list.add(m);
				}
			}
			waittingQms.removeAll(list);
		}
		fireQunMsgReaded(list);
	}

	private void appendToWaittings(FriendMsg fMsg) {
		synchronized (waittingFms) {
			waittingFms.add(fMsg);
		}
		// Listeners are notified after the lock on the waiting list is released, so a listener can
		// query the waiting lists without holding that lock.
		fireFriendMsgWatting(fMsg);
	}

	private void appendToWaittings(QunMsg qMsg) {
		synchronized (waittingQms) {
			waittingQms.add(qMsg);
		}
		fireQunMsgWatting(qMsg);
	}

	/**
	 * Returns a snapshot copy sorted by send time, so callers may change it without touching the
	 * waiting list. friendId must not be null.
	 */
	public List<FriendMsg> getFriendWaittingMsgs(String friendId) {
		List<FriendMsg> list = new ArrayList<FriendMsg>();
		synchronized (waittingFms) {
			for (FriendMsg it : waittingFms) {
				if (friendId.equalsIgnoreCase(it.getFriendId())) {
					list.add(it);
				}
			}
		}
		Collections.sort(list, new Comparator<FriendMsg>() {
			public int compare(FriendMsg o1, FriendMsg o2) {
				/**
				 * sort by send time
				 */
				return (int) (o1.getSendTime() - o2.getSendTime());
			}
		});
		return list;
	}

	public List<QunMsg> getQunWaittingMsgs(String qunId) {
		List<QunMsg> list = new ArrayList<QunMsg>();
		synchronized (waittingQms) {
			for (QunMsg it : waittingQms) {
				if (qunId.equalsIgnoreCase(it.getQunId())) {
					list.add(it);
				}
			}
		}
		Collections.sort(list, new Comparator<QunMsg>() {
			public int compare(QunMsg o1, QunMsg o2) {
				/**
				 * sort by send time
				 */
				return (int) (o1.getSendTime() - o2.getSendTime());
			}
		});
		return list;
	}

	private void fireFriendMsgReaded(List<FriendMsg> list) {
		synchronized (cmls) {
			for (ClientMessageListener l : cmls) {
				for (FriendMsg m : list)
					l.onMessageReaded(m);
			}
		}
	}

	private void fireQunMsgReaded(List<QunMsg> list) {
		synchronized (cmls) {
			for (ClientMessageListener l : cmls) {
				for (QunMsg m : list)
					l.onMessageReaded(m);
			}
		}
	}

	private void fireFriendMsgWatting(FriendMsg fMsg) {
		synchronized (cmls) {
			for (ClientMessageListener l : cmls) {
				l.onMessageWaitting(fMsg);
			}
		}
	}

	private void fireQunMsgWatting(QunMsg qMsg) {
		synchronized (cmls) {
			for (ClientMessageListener l : cmls) {
				l.onMessageWaitting(qMsg);
			}
		}
	}

	/**
	 * ClientMessageListener callbacks run while cmls is locked, so a callback that adds or removes
	 * listeners on another thread will block until the fire completes.
	 */
	public void addClientMessageListener(ClientMessageListener l) {
		synchronized (cmls) {
			cmls.add(l);
		}
	}

	public void removeClientMessageListener(ClientMessageListener l) {
		synchronized (cmls) {
			cmls.remove(l);
		}
	}

	public void removeAllClientMessageListener() {
		synchronized (cmls) {
			cmls.clear();
		}
	}

	private void fireFriendMsgReceived(FriendMsg fMsg) {
		synchronized (imMsgListenerList) {
			for (ImMsgListener it : imMsgListenerList) {
				it.friendMsgReceived(fMsg);
			}
		}
	}

	private void fireQunMsgReceived(QunMsg qMsg) {
		synchronized (imMsgListenerList) {
			for (ImMsgListener it : imMsgListenerList) {
				it.qunMsgReceived(qMsg);
			}
		}
	}

	public void addImMsgListener(ImMsgListener l) {
		synchronized (imMsgListenerList) {
			imMsgListenerList.add(l);
		}
	}

	public void removeImMsgListener(ImMsgListener l) {
		synchronized (imMsgListenerList) {
			imMsgListenerList.remove(l);
		}
	}

	@Override
	public void destroy() {
		removeAllClientMessageListener();
	}

	/**
	 * The instance is created lazily under the class lock and is registered once for incoming IM
	 * messages and for destroy. Destroy only clears the client listeners.
	 */
	public static MessageManager getInstance() {
		synchronized (MessageManager.class) {
			if (instance == null) {
				instance = new MessageManager();
				IMManager.getInstance().addMessageListener(instance);
				DestroyManager.regist(instance);
			}
		}
		return instance;
	}

}
