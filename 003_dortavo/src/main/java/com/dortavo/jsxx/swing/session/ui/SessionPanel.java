/*
 * Keeps a Swing list of recent conversations, one item per friend, group or OA process instance,
 * with the newest at the top. The presenter loads items asynchronously and reports back through
 * repaintItems and the three onLoading callbacks. Once registDataHandlers has run, listeners move
 * incoming messages, successfully sent messages, group removals, presence changes and
 * reconnections onto the event dispatch thread, where they add, reorder, update or drop items.
 * Each lookup scans the panel's current child components, so those children are the only record of
 * which conversations are shown. init registers the panel with DestroyManager, and destroy removes
 * the listeners.
 */
package com.dortavo.jsxx.swing.session.ui;

import com.dortavo.jsxx.imc.ConnectionAdapter;
import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.UserStatus;
import com.dortavo.jsxx.imc.UserStatusListener;
import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.imp.bean.IMMsg;
import com.dortavo.jsxx.swing.pub.AbstractItem;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.DestroyManager;
import com.dortavo.jsxx.swing.pub.ImMsgListener;
import com.dortavo.jsxx.swing.pub.ItemGroup;
import com.dortavo.jsxx.swing.pub.LoadingButton;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.MessageManager;
import com.dortavo.jsxx.swing.pub.UpDownSelectHandler;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.pub.cache.QunCache;
import com.dortavo.jsxx.swing.pub.cache.QunChangeAdapter;
import com.dortavo.jsxx.swing.pub.custom.SelectionListener;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.session.psr.SessionPresenter;
import com.dortavo.oa.im.OAUtils;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.PacketWriteListener;

public class SessionPanel extends AbstractView<SessionPresenter> implements ItemGroup {
	
	/**
	 * Row count passed to every asynRefreshItems call: on the first load, on a loading-button
	 * click and after a reconnection.
	 */
	private static final int LIMIT = 50;
	
	private AbstractItem selectedItem;
	private LoadingButton btLoading;
	
	private final ImMsgListener imMsgListener = new ImMsgHandler();
	private final QunChangeAdapter changeHandler = new QunChangeHandler();
	private final UserStatusListener userStatusHandler = new UserStatusHandler();
	private final PacketWriteListener packetWriteHandler = new PacketWriteHandler();
	private final ConnectionListener connectionHandler = new ConnectionHandler();
	
	/**
	 * Guards registDataHandlers so that repeated calls do not add the same listeners twice.
	 */
	boolean dataHandlerInit = false;
	
	public SessionPanel() {
		Asserts.warnIfNotEDT();
		
		initComponents();
		// Replaces the FlowLayout that initComponents just set, so the vertical layout is the one
		// in effect.
		setLayout(new VerticalFlowLayout(0,2,0,true,false));
	}
	
	@Override
	public void init() {
		Asserts.warnIfNotEDT();
		
		super.init();
		initBtLoading();
		registDestroyHandler();
		
		// First load; the presenter answers through the onLoading callbacks and repaintItems.
		presenter.asynRefreshItems(LIMIT);
	}

	private void initBtLoading() {
		btLoading = new LoadingButton();
		btLoading.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				presenter.asynRefreshItems(LIMIT);
			}
		});
	}

	/**
	 * Null or empty input returns early and leaves the current items in place.
	 */
	public void repaintItems(List<IMMsg> list) {
		Asserts.warnIfNotEDT();
		
		if (list==null || list.isEmpty()) {
			return ;
		}
		// Clears everything, including the loading button, and destroys each SessionItem through
		// the overridden removeAll.
		removeAll();
		// Walks from last to first and prepends each item, so list order is kept: for [A, B, C], C
		// is added first, then B goes above it, then A, giving A, B, C from the top.
		for (int i=list.size()-1; i>=0; i--) {
			IMMsg msg = list.get(i);
			appendItemToTop(msg);
		}
		validate();
		repaint();
	}
	
	/**
	 * Keeps one item per conversation: any existing match is removed and destroyed, then a fresh
	 * item built from the newer message goes in at index 0.
	 */
	private void appendItemToTop(IMMsg msg) {
		Asserts.warnIfNotEDT();
		
		SessionItem find =findItem(msg);
		if(find!=null){
			remove(find);
		}
		add(createItem(msg), 0);
		validate();
		repaint();
	}
	/**
	 * Returns null when nothing matches, so appendItemToTop then adds a new item.
	 */
	private SessionItem findItem(IMMsg iMMsg) {
		Asserts.warnIfNotEDT();
		
		String qunOrFirendid = iMMsg.getFriendid();
		
		String oaQid = IMManager.getInstance().getOAQid();
		short ty = iMMsg.getTy();
		// OA messages are matched by their process instance id rather than by the target id
		if((ty==1||ty==2)&& qunOrFirendid.equalsIgnoreCase(oaQid)){
			NrOAStep nos = OAUtils.findNrOAStep(iMMsg.getContent());
			if(nos != null){
				String instid = nos.getInstId();
				if(instid!=null){
					for (SessionItem it : this.listItem()) {
						IMMsg itMsg = it.getiMMsg();
						short itTy = itMsg.getTy();
						if((itTy==1||itTy==2)&& itMsg.getFriendid().equalsIgnoreCase(oaQid)){
							NrOAStep itNos = OAUtils.findNrOAStep(itMsg.getContent());
							if(itNos!= null && instid.equalsIgnoreCase(itNos.getInstId())){
								return it;
							}
						}
					}
				}
			}
		}else{
			// Every other message matches on target id alone, ignoring case.
			for (SessionItem it : this.listItem()) {
				String itTargetId = it.getiMMsg().getFriendid();
				if (itTargetId.equalsIgnoreCase(qunOrFirendid)) {
					return it;
				}
			}
		}
		return null;
	}

	private SessionItem createItem(IMMsg msg) {
		Asserts.warnIfNotEDT();
		
		SessionItem item = new SessionItem(msg);
		item.init();
		item.addKeyListener(new UpDownSelectHandler(this, item));
		// Selection does not follow keyboard focus; UpDownSelectHandler moves it with the arrow
		// keys instead.
		item.setSelectByFocus(false);
		item.setGroup(this);
		item.addSelectionListener(new ItemSelectionHandler(item));
		return item;
	}
	
	/**
	 * Skips the loading button and any other non-item children. It returns a new list, so callers
	 * can remove items while they iterate.
	 */
	public List<SessionItem> listItem() {
		Asserts.warnIfNotEDT();
		
		List<SessionItem> list =new ArrayList<SessionItem>();
		for (Component c : getComponents()) {
			if (c instanceof SessionItem) {
				list.add((SessionItem) c);
			}
		}
		return list;
	}

	@Override
	protected SessionPresenter createPresenter() {
		return new SessionPresenter(this);
	}

	private void registDestroyHandler() {
		DestroyManager.regist(this);
	}
	
	@Override
	public void destroy() {
		unRegistDataHandlers();
	}
	
	/**
	 * Every removal path destroys a SessionItem before detaching it, including the one in
	 * appendItemToTop.
	 */
	@Override
	public void remove(Component comp) {
		Asserts.warnIfNotEDT();
		
		if (comp instanceof SessionItem) {
			SessionItem it = (SessionItem) comp;
			it.destroy();
		}
		super.remove(comp);
	}

	@Override
	public void removeAll() {
		Asserts.warnIfNotEDT();
		
		for (SessionItem it : listItem()) {
			it.destroy();
		}
		super.removeAll();
	}
	
	/**
	 * Live updates arrive only after this has run; the listeners may fire on non-EDT threads,
	 * which is why every handler uses invokeLater.
	 */
	public void registDataHandlers() {
		if (!dataHandlerInit) {
			QunCache.cache.addQunChangeListener(changeHandler);
			DiscCache.cache.addQunChangeListener(changeHandler);
			MessageManager.getInstance().addImMsgListener(imMsgListener);
			
			IMManager im = IMManager.getInstance();
			im.addPacketWriteListener(packetWriteHandler);
			im.addUserStatusListener(userStatusHandler);
			im.addConnectionListener(connectionHandler);
			
			dataHandlerInit = true;
		}
	}
	
	private void unRegistDataHandlers() {
		QunCache.cache.removeQunChangeListener(changeHandler);
		DiscCache.cache.removeQunChangeListener(changeHandler);
		MessageManager.getInstance().removeImMsgListener(imMsgListener);
		
		IMManager im = IMManager.getInstance();
		im.removeUserStatusListener(userStatusHandler);
		im.removePacketWriteListener(packetWriteHandler);
		im.removeConnectionListener(connectionHandler);
	}
	
	/**
	 * Removing and re-adding moves the button to the bottom. Removing a component that is not a
	 * child does nothing in Swing.
	 */
	public void onLoadingStart() {
		btLoading.setState(LoadingButton.State.loading);
		remove(btLoading);
		add(btLoading);
		validate();
		repaint();
		validate();
	}

	/**
	 * On success the button leaves the panel.
	 */
	public void onLoadingSuccessful() {
		btLoading.setState(LoadingButton.State.success);
		remove(btLoading);
		validate();
		repaint();
		validate();
	}

	/**
	 * On failure the button stays at the bottom in its failed state, so a click can retry the
	 * load.
	 */
	public void onLoadingFailed() {
		btLoading.setState(LoadingButton.State.failed);
		remove(btLoading);
		add(btLoading);
		validate();
		repaint();
		validate();
	}

	@Override
	public AbstractItem getSelectedItem() {
		return selectedItem;
	}

	@Override
	public void setSelectedItem(AbstractItem item) {
		this.selectedItem = item;
	}
	
	
	private void initComponents() {
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
	}

	private class ItemSelectionHandler implements SelectionListener {
		private final SessionItem item;
		
		public ItemSelectionHandler(SessionItem item) {
			this.item = item;
		}

		@Override
		public void onSelectedChanged(boolean selected) {
			Asserts.warnIfNotEDT();
			
			if (selected) {
				// The item's bounds are in this panel's coordinates; scrollRectToVisible hands the
				// request up to the enclosing scroll viewport.
				scrollRectToVisible(item.getBounds());
			}
		}
	}
	private class ImMsgHandler implements ImMsgListener {

		@Override
		public void friendMsgReceived(final FriendMsg fMsg) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					appendItemToTop(toIMMsg(fMsg));
				}
			});
		}

		@Override
		public void qunMsgReceived(final QunMsg qMsg) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					appendItemToTop(toIMMsg(qMsg));
				}
			});
		}
		
		/**
		 * Incoming friend messages become type 0 and group messages type 2; both are marked as
		 * received, not sent.
		 */
		private IMMsg toIMMsg(FriendMsg fMsg) {
			IMMsg iMMsg = new IMMsg();
			iMMsg.setTy((short) 0);
			iMMsg.setFriendid(fMsg.getFriendId());
			// Timestamp takes milliseconds, so getSendTime is used as an epoch-millisecond value.
			iMMsg.setSj(new Timestamp(fMsg.getSendTime()));
			iMMsg.setContent(fMsg.getContent());
			iMMsg.setIsSend(false);
			return iMMsg;
		}
		
		private IMMsg toIMMsg(QunMsg qMsg) {
			IMMsg iMMsg = new IMMsg();
			iMMsg.setTy((short) 2);
			iMMsg.setFriendid(qMsg.getQunId());
			iMMsg.setSj(new Timestamp(qMsg.getSendTime()));
			iMMsg.setContent(qMsg.getContent());
			iMMsg.setIsSend(false);
			return iMMsg;
		}
	}
	
	private class QunChangeHandler extends QunChangeAdapter {

		@Override
		public void onRemoved(final String qid) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeQunItem(qid);
				}
			});
		}
		
		/**
		 * A null id is ignored. Only the first item showing that group is removed, matched
		 * case-insensitively on the group id.
		 */
		private void removeQunItem(String qid) {
			Asserts.warnIfNotEDT();
			
			if (qid==null) {
				return;
			}
			for (SessionItem it : listItem()) {
				IM_Qun qun = it.getImQun();
				if (qun!=null && qid.equalsIgnoreCase(qun.getQid())) {
					remove(it);
					validate();
					repaint();
					break;
				}
			}
		}
	}
	
	private class UserStatusHandler implements UserStatusListener {

		@Override
		public void onUserStatus(final String userid, final UserStatus status) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setUserOnline(userid, status);
				}
			});
		}
		
		private void setUserOnline(String userid, UserStatus status) {
			Asserts.warnIfNotEDT();
			
			// Any status other than online shows the friend as offline, and every item for that
			// user is updated.
			boolean online = UserStatus.online.equals(status);
			for (SessionItem it : listItem()) {
				IM_Friend f = it.getImFriend();
				if (f!=null && userid.equalsIgnoreCase(f.getFriendid())) {
					it.setFriendIconOnline(online);
				}
			}
		}
	}
	
	private class PacketWriteHandler implements PacketWriteListener {

		@Override
		public void onWriteFailed(Packet packet) {
		}
		@Override
		public void onWriteSuccess(Packet packet) {
			// Only Message packets are shown. Groupchat messages are keyed by group id as type 2,
			// and every other message type is treated as a friend message of type 0.
			if (packet instanceof Message) {
				final Message m = (Message) packet;
				final IMMsg iMMsg = new IMMsg();
				if (m.getType()==Message.Type.groupchat) {
					QunMsg qMsg = new QunMsg(m);
					iMMsg.setTy((short) 2);
					iMMsg.setFriendid(qMsg.getQunId());
				}else {
					FriendMsg fMsg =new FriendMsg(m);
					iMMsg.setTy((short) 0);
					iMMsg.setFriendid(fMsg.getFriendId());
				}
				// The whole record is built on the writer's thread, and only the finished, final
				// object goes to the EDT.
				iMMsg.setSj(new Timestamp(ImUtils.getMessageTime(m)));
				iMMsg.setContent(m.getBody());
				iMMsg.setIsSend(true);
				// Outgoing messages are marked as sent, with the logged-in user as sender.
				iMMsg.setSenderid(LoginUser.getUserid());
				
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						appendItemToTop(iMMsg);
					}
				});
			}
		}
	}
	
	private class ConnectionHandler extends ConnectionAdapter {

		@Override
		public void reconnectionSuccessful() {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// After a reconnection the list is reloaded from the presenter with the same
					// limit.
					presenter.asynRefreshItems(LIMIT);
				}
			});
		}
		
	}
	
}
