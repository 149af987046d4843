/*
 * Runs a single Swing window that holds friend and group chat panels as tabs of a ChatTabbedPane.
 * getInstance builds it once on the event thread. activeChat then opens or selects a panel, and
 * addChatPanel gives it a TabPanel header and resizes the window through packByChatPanel and
 * resetMinSize. appendRemoteMessage routes each incoming message to the matching panel, flags its
 * tab, starts BlinkHandler when the window is not active, and may play a sound. Chat listeners are
 * notified through BG.invoke. Closing a tab or the window asks for confirmation while file
 * transfers run, and the Ctrl+Alt+A dispatcher is registered when the first panel opens and
 * removed when the window closes.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.UserStatus;
import com.dortavo.jsxx.imc.UserStatusListener;
import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.DestroyManager;
import com.dortavo.jsxx.swing.pub.Destroyable;
import com.dortavo.jsxx.swing.pub.ImIcon;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.MessageManager;
import com.dortavo.jsxx.swing.pub.Preferences;
import com.dortavo.jsxx.swing.pub.custom.FrameTitlePanel;
import com.dortavo.jsxx.swing.pub.custom.StyledFrame;
import com.dortavo.jsxx.swing.pub.util.IMQunUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.pub.util.SoundUtils;
import com.dortavo.jsxx.swing.pub.util.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 聊天窗口
 */
public class ChatFrame extends StyledFrame implements Destroyable {
	/**
	 * Preferred sizes of chat panels whose resize was deferred because the window was maximized;
	 * they are replayed in order, oldest first, when the window returns from maximized to normal.
	 */
	private final List<Dimension> unPackedList = new ArrayList<Dimension>();
	/**
	 * Set when a message arrives while the window is inactive, and cleared on window activation or
	 * close; BlinkHandler reads it on every timer tick, and the first tick that sees false stops
	 * the blinking and restores the tab icon.
	 */
	private volatile boolean requestActive;
	/**
	 * The message that triggered the latest blink; BlinkHandler picks the group, discussion or
	 * user icon pair from its type.
	 */
	private ImMsg requestMsg;
	private final BlinkHandler blinkHandler;
	private ChatTabbedPane tabChat;
	private final ScreenCaptureHandler captureHandler = new ScreenCaptureHandler(); // 截屏事件处理器
	/**
	 * Guarded by synchronizing on the list itself, because the fire methods run through BG.invoke
	 * rather than directly in the calling code.
	 */
	private final List<ChatListener> chatListenerList = new ArrayList<ChatListener>();
	/**
	 * Created lazily by getInstance and never replaced once set.
	 */
	private static ChatFrame instance;

	/**
	 * Private so the frame is only built through getInstance, which calls init right after this
	 * constructor; the Swing content is not complete until then.
	 */
	private ChatFrame() {
		Asserts.warnIfNotEDT();
		initComponents();
		blinkHandler = new BlinkHandler();
	}

	/**
	 * 仅负责初始化Swing元素
	 */
	public void init() {
		Asserts.warnIfNotEDT();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		getPaBottom().setBackground(Colors.CHAT_PANEL_BG);
		getPaRight().setBackground(Colors.CHAT_PANEL_BG);
		tabChat = new ChatTabbedPane();
		getContentPane().add(tabChat, BorderLayout.CENTER);
		// This replaces the EXIT_ON_CLOSE set above, so the window only goes away through the
		// windowClosing listener, whose close path calls dispose.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setIconImage(ImageIcons.DEF_USER_32.getImage());

		// Styled Code Start
		FrameTitlePanel paTitle = getPaTitle();
		paTitle.setPreferredHeight(45);
		paTitle.setIconLeftTop(6, 5);
		paTitle.getPaWindowIcon().setPreferredSize(new Dimension(40, 45));
		// Styled Code End
		pack();
		SwingUtils.centerOnScreen(this);

		// 关闭组件
		addWindowListener(new WindowAdapter() {
			// Runs after dispose. Removing every tab makes the next activeChat see zero panels, so
			// it registers the capture handler again and centers the window as a first open.
			@Override
			public void windowClosed(WindowEvent e) {
				tabChat.removeAll();
				clearActiveRequest();
			}
		});

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (getChatPanelCount() == 1) {
					close();
				} else {
					Object[] options = { "关闭所有", "关闭当前" };
					int r = JOptionPane.showOptionDialog(ChatFrame.this, "关闭所有会话还是仅关闭当前会话？", "关闭会话",
							JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
					if (r == 0) {
						close();
					} else if (r == 1) {
						closeActiveChatPanel();
					}
				}
			}
		});
		addWindowStateListener(new WindowStateListener() {
			@Override
			public void windowStateChanged(WindowEvent e) {
				if (e.getOldState() == JFrame.ICONIFIED) { // 最小化恢复的时候避免显示异常，类似于重绘
					ChatPanel cp = getActiveChatPanel();
					cp.getSpaDisplay().validate();
					cp.getPaDisplay().repaint();
				}
			}
		});
		// Keeps the frame title, the tab's pending-message flag and the frame icon in step with
		// whichever tab is selected.
		tabChat.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				Component c = tabChat.getSelectedComponent();
				if (c != null && c instanceof ChatPanel) {
					ChatPanel p = (ChatPanel) c;
					setTitle(p.getChatTitle());
					TabPanel tp = getTabPanel(p);
					if (tp != null && tp.isReqeustActive()) {
						tp.setReqeustActive(false);
					}
					setIconImageByActiveChat();
				}
			}
		});
		// The null check matters because addTab can fire a selection change before addChatPanel
		// installs the TabPanel with setTabComponentAt; setSelected is only called on tabs whose
		// state actually differs.
		tabChat.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				int selectedIndex = tabChat.getSelectedIndex();
				for (int i = 0; i < tabChat.getTabCount(); i++) {
					TabPanel paTitle = (TabPanel) tabChat.getTabComponentAt(i);
					if (paTitle != null) {
						boolean shouldSelected = i == selectedIndex;
						if (shouldSelected != paTitle.isSelected()) {
							paTitle.setSelected(shouldSelected);
						}
					}
				}
			}
		});
		addWindowListener(new WindowAdapter() { // 激活事件可以在最小化以后自动调用
			@Override
			public void windowActivated(WindowEvent e) {
				clearActiveRequest();
			}
		});
		// Each deferred size is applied with firstOpen false, so the restored window is kept on
		// screen instead of being re-centered.
		addWindowStateListener(new WindowAdapter() {
			@Override
			public void windowStateChanged(WindowEvent e) {
				if (e.getOldState() == JFrame.MAXIMIZED_BOTH && e.getNewState() == JFrame.NORMAL) {
					while (!unPackedList.isEmpty()) {
						Dimension cpPreferredSize = unPackedList.remove(0);
						boolean firstOpen = false;
						packByChatPanel(cpPreferredSize, firstOpen);
					}
				}
			}
		});
		// The status callback may arrive on any thread, so the online state is read there and the
		// icons are changed on the event thread. Only open friend panels whose id matches
		// case-insensitively get the rebuilt icon, and the frame icon changes only when that panel
		// is the selected tab.
		IMManager.getInstance().addUserStatusListener(new UserStatusListener() {
			public void onUserStatus(final String userid, UserStatus status) {
				final boolean online = IMManager.getInstance().isFriendOnline(userid);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// 刷新打开的好友聊天窗口的图标
						List<FriendChatPanel> list = listFriendChatPanel();
						for (FriendChatPanel fcp : list) {
							if (fcp.getFriend().getFriendid().equalsIgnoreCase(userid)) {
								ImageIcon icon = ImIcon.createFriendIcon(userid, 30, 30, online);
								getTabPanel(fcp).setIcon(icon);
								ChatPanel cp = getActiveChatPanel();
								if (cp == fcp) {
									setIconImage(icon.getImage());
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Copies the selected tab's icon to the frame. getTabPanel returns null when no tab holds the
	 * active panel, and the icon is then left as it is.
	 */
	private void setIconImageByActiveChat() {
		Asserts.warnIfNotEDT();
		TabPanel tp = getTabPanel(getActiveChatPanel());
		if (tp != null) {
			setIconImage(tp.getIcon().getImage());
		}
	}

	/**
	 * 关闭当前会话所有对话框
	 */
	private void close() {
		// Scans every panel for transfers and stops early once both kinds are found. The
		// confirmation dialog only appears when at least one transfer runs. Declining leaves the
		// window open.
		Asserts.warnIfNotEDT();
		// 检查是否有文件正在上传
		boolean hasUploading = false;
		boolean hasDownloading = false;
		List<ChatPanel> listChatPanel = listChatPanel();
		for (ChatPanel cp : listChatPanel) {
			if (!hasUploading && cp.hasUploadingFile()) {
				hasUploading = true;
			}
			if (!hasDownloading && cp.hasDownloadingFile()) {
				hasDownloading = true;
			}
			if (hasUploading && hasDownloading) {// 都有的话退出检查
				break;
			}
		}
		if (!hasUploading && !hasDownloading || canColseOnFile(hasUploading, hasDownloading)) {
			// packByChatPanel only grows the window from getSize(), and a disposed frame keeps its
			// size. Shrinking to zero here makes the next opened panel size the window from
			// scratch.
			setMinimumSize(new Dimension(0, 0));
			setSize(0, 0);
			removeCaptureHandler();
			dispose();
		}
	}

	/**
	 * 注册键盘监听器
	 */
	private void registCaptureHandler() {
		// A dispatcher added to the KeyboardFocusManager sees key events for every window of the
		// application, not just this frame; activeChat calls this only when no panel is open yet.
		Asserts.warnIfNotEDT();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(captureHandler);
	}

	/**
	 * 取消注册键盘监听器
	 */
	private void removeCaptureHandler() {
		Asserts.warnIfNotEDT();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(captureHandler);
	}

	/**
	 * 根据聊天面板获取标题面板
	 * 
	 * @param cp
	 *            聊天面板
	 * @return
	 */
	private TabPanel getTabPanel(ChatPanel cp) {
		// Returns null when cp is not a tab of this pane; the cast assumes every tab component was
		// installed by addChatPanel as a TabPanel.
		Asserts.warnIfNotEDT();
		int i = tabChat.indexOfComponent(cp);
		if (i < 0) {
			return null;
		}
		return (TabPanel) (tabChat.getTabComponentAt(i));
	}

	/**
	 * 关闭激活的对话面板
	 */
	public void closeActiveChatPanel() {
		Asserts.warnIfNotEDT();
		// Does nothing when the selected component is not one of the listed chat panels.
		Component activeCp = tabChat.getSelectedComponent();
		List<ChatPanel> listChatPanel = listChatPanel();
		for (ChatPanel cp : listChatPanel) {
			if (cp == activeCp) {
				closeChatPanel(cp);
				break;
			}
		}
	}

	/**
	 * 关闭指定的Chat面板
	 * 
	 * @param cp
	 */
	public void closeChatPanel(ChatPanel cp) {
		Asserts.warnIfNotEDT();
		// Asks only when this panel has a running transfer, and declining keeps the tab. Listeners
		// are removed before the tab is taken out of the pane.
		boolean hasUploading = cp.hasUploadingFile();
		boolean hasDownloading = cp.hasDownloadingFile();
		if (hasUploading || hasDownloading) {
			if (!canColseOnFile(hasUploading, hasDownloading)) {
				return;
			}
		}
		cp.removeListeners();
		tabChat.remove(cp);
		int count = getChatPanelCount();
		if (count == 0) {
			// No panels left: close finds no transfers, so it disposes without asking.
			close();
		} else {
			// The minimum size is recomputed first because otherwise the old minimum, which still
			// counts the tab strip, would block the shrink below.
			resetMinSize();
			if (count == 1) {
				// 只剩一个面板时标签栏隐藏，窗口宽度减去标签宽度
				int tabWidth = TabPanel.PREFERRED_SIZE.width;
				Dimension mySize = getSize();
				// Example: a window 900 wide with a tab width of 120 becomes 780 wide once the tab
				// strip is hidden.
				setSize(mySize.width - tabWidth, mySize.height);
			}
			ChatPanel acp = getActiveChatPanel();
			if (acp != null) { // 设置窗口标题
				setTitle(acp.getChatTitle());
			}
		}
		refreshLeftColor();
	}

	/**
	 * Builds a message only for the flags that are set. With neither flag set the string stays
	 * empty and true is returned without a dialog. Any answer other than YES, including closing
	 * the dialog, returns false.
	 */
	private boolean canColseOnFile(boolean hasUploading, boolean hasDownloading) {
		String confirm = "";
		if (hasUploading && hasDownloading) {
			confirm = "有文件正在上传和下载，确定关闭吗？";
		} else if (hasUploading) {
			confirm = "有文件正在上传，确定关闭吗？";
		} else if (hasDownloading) {
			confirm = "有文件正在下载，确定关闭吗？";
		}
		if (!confirm.isEmpty()) {
			int option = JOptionPane.showConfirmDialog(ChatFrame.this, confirm, "确认", JOptionPane.YES_NO_OPTION);
			if (option != JOptionPane.YES_OPTION) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 激活一个个人聊天窗口
	 * 
	 * @param friend
	 * @return
	 */
	public ChatPanel activeChat(IM_Friend friend) {
		// Keyed by friend id. A new panel is added before the waiting messages are appended,
		// because appendRemoteMessage only delivers to panels already in the tabbed pane. The
		// finally block marks the friend's messages read and notifies listeners even if opening
		// throws.
		Asserts.warnIfNotEDT();
		final String friendId = friend.getFriendid();
		try {
			if (getChatPanelCount() == 0) {
				registCaptureHandler();
			}
			ChatPanel p = getChatPanel(friendId);
			if (p == null) {
				p = IMManager.getInstance().getAppProvider().getChatPanelFactory().createFriendChatPanel(friend);
				boolean online = IMManager.getInstance().isFriendOnline(friendId);
				ImageIcon icon = ImIcon.createFriendIcon(friendId, 32, 32, online);
				addChatPanel(p, icon);
				// Waiting messages go in with ring false, so they make no sound, and they are
				// appended before the history is loaded.
				appendWaittingFriendMessages(friendId);
				p.firstLoadHistory();
			} else {
				tabChat.setSelectedComponent(p);
			}
			setVisible(true);
			p.requestFocus();
			p.getEdEditor().requestFocusInWindow();
			if (getState() == JFrame.ICONIFIED) {
				setState(JFrame.NORMAL);
			}
			setIconImageByActiveChat();
			validate();
			repaint();
			return p;
		} finally {
			MessageManager.getInstance().setFriendMsgReaded(friendId);
			BG.invoke(new Runnable() {
				@Override
				public void run() {
					fireFriendChatOpened(friendId);
				}
			});
		}
	}

	private void appendWaittingFriendMessages(String friendId) {
		Asserts.warnIfNotEDT();
		MessageManager messageManager = MessageManager.getInstance();
		List<FriendMsg> waittingList = messageManager.getFriendWaittingMsgs(friendId);
		for (FriendMsg it : waittingList) {
			ChatFrame.getInstance().appendRemoteMessage(it, false);
		}
	}

	/**
	 * 激活一个群聊聊天窗口
	 * 
	 * @param qun
	 * @return
	 */
	public ChatPanel activeChat(IM_Qun qun) {
		Asserts.warnIfNotEDT();
		return activeChat(qun, null);
	}

	/**
	 * 激活一个群聊聊天窗口
	 * 
	 * @param qun
	 * @return
	 */
	public ChatPanel activeChat(IM_Qun qun, Object paramObj) {
		// The panel key is the group id with the NrOAStep instance id, or the string form of
		// paramObj, appended. For example, group "q1" with instance "77" looks up "q177". Waiting
		// messages are still fetched by the bare group id.
		Asserts.warnIfNotEDT();
		final String qunId = qun.getQid();
		try {
			if (getChatPanelCount() == 0) {
				registCaptureHandler();
			}
			String key = qunId;
			if (paramObj != null) {
				if (paramObj instanceof NrOAStep) {
					NrOAStep nos = (NrOAStep) paramObj;
					key += nos.getInstId();
				} else {
					key += paramObj;
				}
			}
			ChatPanel p = getChatPanel(key);
			if (p == null) {
				p = IMManager.getInstance().getAppProvider().getChatPanelFactory().createQunChatPanel(qun, paramObj);
				// The tab icon depends on getLx: LX_QUN gets the group icon and every other type
				// gets the discussion icon.
				addChatPanel(p, qun.getLx() == IM_Qun.LX_QUN ? ImageIcons.DEF_QUN_32 : ImageIcons.DEF_DISCUS_32);
				appendWaittingQunMessages(qunId);
				p.firstLoadHistory();
			} else {
				tabChat.setSelectedComponent(p);
			}
			setVisible(true);
			p.requestFocus();
			p.getEdEditor().requestFocusInWindow();
			if (getState() == JFrame.ICONIFIED) {
				setState(JFrame.NORMAL);
			}
			setIconImageByActiveChat();
			validate();
			repaint();
			return p;
		} finally {
			MessageManager.getInstance().setQunMsgReaded(qunId);
			BG.invoke(new Runnable() {
				@Override
				public void run() {
					fireQunChatOpened(qunId);
				}
			});
		}

	}

	private void appendWaittingQunMessages(String qunId) {
		Asserts.warnIfNotEDT();
		MessageManager messageManager = MessageManager.getInstance();
		List<QunMsg> waittingList = messageManager.getQunWaittingMsgs(qunId);
		for (QunMsg it : waittingList) {
			ChatFrame.getInstance().appendRemoteMessage(it, false);
		}
	}

	private void packByChatPanel(Dimension cpSize, boolean firstOpen) {
		Asserts.warnIfNotEDT();
		if (getExtendedState() == JFrame.MAXIMIZED_BOTH) { // 最大化时记录稍后调整大小
			unPackedList.add(cpSize);
			return;
		}
		resetMinSize();
		// The tab strip width is counted only when there is more than one tab. Example: with a
		// panel preferring 600x500, a tab width of 120 and insets of 5 on each side, the width
		// becomes max(current, 600+120+10 = 730) and the height max(current, 510).
		int tabCount = tabChat.getTabCount();
		boolean titleVisible = tabCount > 1;
		int tabWidth = titleVisible ? TabPanel.PREFERRED_SIZE.width : 0;
		Insets ins = getStyledInsets();
		Dimension _size = new Dimension(getSize());
		// 当只有两个窗口时，需要另一个窗口也进行更新
		if (tabCount == 2) {
			Component[] components = tabChat.getComponents();
			for (Component c : components) {
				if (c instanceof ChatPanel) { // 之所以需要判断是因为TabPanel本身即是Component
					Dimension cs = c.getPreferredSize();
					_size.width = Math.max(_size.width, cs.width + tabWidth + ins.left + ins.right);
					_size.height = Math.max(_size.height, cs.height + ins.top + ins.bottom);
				}
			}
		} else {
			_size.width = Math.max(_size.width, cpSize.width + tabWidth + ins.left + ins.right);
			_size.height = Math.max(_size.height, cpSize.height + ins.top + ins.bottom);
		}

		setSize(_size);
		if (firstOpen) { // 第一次打开，居中显示
			SwingUtils.centerOnScreen(this);
		} else { // 之后打开，保证窗口不超出屏幕
			final Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
			Point location = getLocation();
			int x = location.x, y = location.y;
			// Keeps the window on screen. Example: on a 1920-wide screen, x 1500 with width 730
			// overflows, so x becomes 1920-730 = 1190; a window wider than the screen is pinned at
			// 0.
			boolean widthEnough = x + _size.width <= ss.width, heightEnough = y + _size.height <= ss.height;
			if (!widthEnough) {
				x = Math.max(0, ss.width - _size.width);
			}
			if (!heightEnough) {
				y = Math.max(0, ss.height - _size.height);
			}
			setLocation(x, y);
		}
		validate();
	}

	/**
	 * The minimum size is the largest panel minimum plus the tab strip (only when tabs show) and
	 * the insets; with no panels it is 0x0.
	 */
	private void resetMinSize() {
		Asserts.warnIfNotEDT();
		int tabCount = tabChat.getTabCount();
		boolean titleVisible = tabCount > 1;
		int tabWidth = titleVisible ? TabPanel.PREFERRED_SIZE.width : 0;
		Insets ins = getStyledInsets();
		Dimension _minSize = new Dimension();
		List<ChatPanel> listChatPanel = listChatPanel();
		for (ChatPanel cp : listChatPanel) {
			Dimension cpMinSize = cp.getMinimumSize();
			_minSize.width = Math.max(_minSize.width, cpMinSize.width + tabWidth + ins.left + ins.right);
			_minSize.height = Math.max(_minSize.height, cpMinSize.height + ins.top + ins.bottom);
		}
		setMinimumSize(_minSize);
	}

	/**
	 * 获取当前聊天面板的数目
	 * 
	 * @return
	 */
	private int getChatPanelCount() {
		Asserts.warnIfNotEDT();
		// Only ChatPanel children are counted, since the pane's children can include other
		// components.
		Component[] comps = tabChat.getComponents();
		int count = 0;
		for (Component c : comps) {
			if (c instanceof ChatPanel)
				count++;
		}
		return count;
	}

	/**
	 * 列出所有对话窗口
	 * 
	 * @return
	 */
	public List<ChatPanel> listChatPanel() {
		// Friend panels come first, then group panels; this order decides which panel
		// appendRemoteMessage ends up choosing when several match.
		Asserts.warnIfNotEDT();
		List<ChatPanel> list = new ArrayList<ChatPanel>();
		list.addAll(listFriendChatPanel());
		list.addAll(listQunChatPanel());
		return list;
	}

	/**
	 * 列出所有个人对话面板
	 * 
	 * @return
	 */
	public List<FriendChatPanel> listFriendChatPanel() {
		Asserts.warnIfNotEDT();
		List<FriendChatPanel> list = new ArrayList<FriendChatPanel>();
		Component[] comps = tabChat.getComponents();
		for (Component c : comps) {
			if (c instanceof FriendChatPanel)
				list.add((FriendChatPanel) c);
		}
		return list;
	}

	/**
	 * 向聊天窗口中追加一个新的聊天面板
	 * 
	 * @param p
	 * @param icon
	 *            当前对话框的前面显示的图标
	 */
	private void addChatPanel(final ChatPanel p, ImageIcon icon) {
		// firstOpen is taken before the tab is added, so only the very first panel centers the
		// window. The custom TabPanel replaces the default tab title, and pressing its close
		// button closes this panel. The size is packed after the panel is selected.
		Asserts.warnIfNotEDT();
		boolean firstOpen = getChatPanelCount() == 0;
		String title = p.getChatTitle();
		tabChat.addTab(title, p);

		TabPanel tp = new TabPanel(title, icon);
		tp.getBtClose().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent mouseEvent) {
				ChatFrame.this.closeChatPanel(p);
			}
		});
		int i = tabChat.indexOfComponent(p);
		tabChat.setTabComponentAt(i, tp);
		tabChat.validate();
		if (!isVisible()) {
			setVisible(true);
		}
		tabChat.setSelectedComponent(p);
		setTitle(title);
		requestFocus();
		p.requestFocusInWindow();
		setVisible(true);
		packByChatPanel(p.getPreferredSize(), firstOpen);
		refreshLeftColor();
	}

	/**
	 * The left strip uses the tabbed background only while more than one panel, and so the tab
	 * strip, is shown.
	 */
	private void refreshLeftColor() {
		Asserts.warnIfNotEDT();
		boolean hasTabPanel = getChatPanelCount() > 1;
		getPaLeft().setBackground(hasTabPanel ? Colors.CHAT_TABBED_BG : Colors.CHAT_PANEL_BG);
	}

	/**
	 * 列出所有群聊聊天面板
	 * 
	 * @return
	 */
	public List<QunChatPanel> listQunChatPanel() {
		Asserts.warnIfNotEDT();
		List<QunChatPanel> list = new ArrayList<QunChatPanel>();
		Component[] comps = tabChat.getComponents();
		for (Component c : comps) {
			if (c instanceof QunChatPanel)
				list.add((QunChatPanel) c);
		}
		return list;
	}

	/**
	 * 获取指定id的聊天面板，聊天面板可以是：个人聊天面板，群聊聊天面板
	 * 
	 * @param friendOrQunid
	 * @return 聊天面板，不存在时为null
	 */
	public ChatPanel getChatPanel(String friendOrQunid) {
		// Matches getDisplayKey case-insensitively and returns the first match in listChatPanel
		// order.
		Asserts.warnIfNotEDT();
		List<ChatPanel> list = listChatPanel();
		for (ChatPanel cp : list) {
			if (friendOrQunid.equalsIgnoreCase(cp.getDisplayKey())) {
				return cp;
			}
		}
		return null;
	}

	/**
	 * 是否有匹配的对话面板
	 * 
	 * @param imMsg
	 * @return
	 */
	public boolean containsTarget(ImMsg imMsg) {
		Asserts.warnIfNotEDT();
		List<ChatPanel> list = listChatPanel();
		for (ChatPanel it : list) {
			if (it.shouldContains(imMsg)) {
				return true;
			}
		}
		return false;
	}

	public boolean isFriendChatOpen(String fid) {
		Asserts.warnIfNotEDT();
		if (fid == null) {
			return false;
		}
		List<FriendChatPanel> list = listFriendChatPanel();
		for (FriendChatPanel it : list) {
			if (fid.equalsIgnoreCase(it.getFriend().getFriendid())) {
				return true;
			}
		}
		return false;
	}

	public boolean isQunChatOpen(String qid) {
		Asserts.warnIfNotEDT();
		if (qid == null) {
			return false;
		}
		List<QunChatPanel> list = listQunChatPanel();
		for (QunChatPanel it : list) {
			if (qid.equalsIgnoreCase(it.getQun().getQid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 添加一条记录
	 * 
	 * @param imMsg
	 */
	public void appendRemoteMessage(final ImMsg imMsg, boolean ring) {
		// The loop does not break, so the last matching panel in listChatPanel order receives the
		// message. With no match the message is dropped here, and no sound or listener
		// notification follows.
		Asserts.warnIfNotEDT();
		ChatPanel cp = null;
		List<ChatPanel> list = listChatPanel();
		for (ChatPanel it : list) {
			if (it.shouldContains(imMsg)) {
				cp = it;
			}
		}
		if (cp != null) {
			cp.appendMsg(imMsg);
			int i = tabChat.indexOfComponent(cp);
			if (i > -1) {
				// Only a tab that is not selected is flagged; the selection listener clears the
				// flag when that tab is chosen.
				if (i != tabChat.getSelectedIndex()) {
					TabPanel paTitle = (TabPanel) tabChat.getTabComponentAt(i);
					paTitle.setReqeustActive(true);
				}
			}
			// 闪烁图标
			if (!isActive()) {
				requestActive(imMsg);
			}
			if (ring) {
				if (imMsg instanceof QunMsg) {
					// Group messages ring unless groups are muted, but a message that
					// ImUtils.isAtMe detects as addressing the user rings even when groups are
					// muted; friend messages ring unless friend mute is on.
					if (!Preferences.isQunMute() || ImUtils.isAtMe(imMsg.getContent())) {
						SoundUtils.asynPlayMessageNotice();
					}
				}
				if (imMsg instanceof FriendMsg) {
					if (!Preferences.isUK_FRIEND_MUTE()) {
						SoundUtils.asynPlayMessageNotice();
					}
				}
			}

			BG.invoke(new Runnable() {
				@Override
				public void run() {
					fireRemoteMessageAppended(imMsg);// 通知监听器
				}
			});
		}
	}

	/**
	 * 获取激活状态的聊天面板
	 * 
	 * @return 聊天面板，有可能为Null
	 */
	public ChatPanel getActiveChatPanel() {
		Asserts.warnIfNotEDT();
		Component sc = tabChat.getSelectedComponent();
		if (sc != null && sc instanceof ChatPanel) {
			return (ChatPanel) sc;
		}
		return null;
	}

	private void requestActive(ImMsg imMsg) {
		Asserts.warnIfNotEDT();
		// Each new message restarts the blink from count zero and becomes the message whose type
		// picks the icons.
		requestActive = true;
		requestMsg = imMsg;
		blinkHandler.startBlink();
	}

	/**
	 * Only clears the flag; the blink timer notices it on its next tick and stops there.
	 */
	private void clearActiveRequest() {
		requestActive = false;
	}

	/**
	 * 设置Tab标签标题
	 * 
	 * @param cp
	 * @param title
	 */
	public void setTabTitle(ChatPanel cp, String title) {
		// The frame title changes only when cp is the selected panel; a panel with no tab is
		// ignored.
		Asserts.warnIfNotEDT();
		TabPanel tp = getTabPanel(cp);
		if (tp != null) {
			tp.setTitle(title);
			boolean active = cp == getActiveChatPanel();
			if (active) {
				setTitle(title);
			}
		}
	}

	/**
	 * Not synchronized. Called off the event thread, it builds the frame on the event thread with
	 * invokeAndWait. If construction throws, the error is logged and the field, which may still be
	 * null, is returned.
	 */
	public static ChatFrame getInstance() {
		if (instance == null) {
			try {
				if (!SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							instance = new ChatFrame();
							instance.init();
						}
					});
				} else {
					instance = new ChatFrame();
					instance.init();
				}
				// Registration lets DestroyManager call destroy on this frame.
				DestroyManager.regist(instance);
			} catch (InterruptedException ex) {
				Log.L.log(Level.SEVERE, null, ex);
			} catch (InvocationTargetException ex) {
				Log.L.log(Level.SEVERE, null, ex);
			}
		}
		return instance;
	}

	// 向监听器通知好友会话窗口打开的消息
	private void fireFriendChatOpened(String fid) {
		// The list lock is held while each listener runs, so a listener that adds or removes
		// listeners from another thread waits until notification ends.
		synchronized (chatListenerList) {
			for (ChatListener l : chatListenerList) {
				l.friendChatOpened(fid);
			}
		}
	}

	// 向监听器通知群组会话窗口打开的消息
	private void fireQunChatOpened(String qid) {
		synchronized (chatListenerList) {
			for (ChatListener l : chatListenerList) {
				l.qunChatOpened(qid);
			}
		}
	}

	/**
	 * 向监听器通知收到对方消息
	 * 
	 * @param imMsg
	 *            收到的消息
	 */
	private void fireRemoteMessageAppended(ImMsg imMsg) {
		synchronized (chatListenerList) {
			for (ChatListener l : chatListenerList) {
				l.remoteMessageAppended(imMsg);
			}
		}
	}

	public void addChatListener(ChatListener l) {
		synchronized (chatListenerList) {
			chatListenerList.add(l);
		}
	}

	public void removeChatListener(ChatListener l) {
		synchronized (chatListenerList) {
			chatListenerList.remove(l);
		}
	}

	/**
	 * Only sets the BorderLayout that init relies on to place the tabbed pane in CENTER.
	 */
	private void initComponents() {
		getContentPane().setLayout(new java.awt.BorderLayout());
		pack();
	}

	@Override
	public void destroy() {
		// When called off the event thread, the whole destroy call is repeated on the event thread
		// through invokeAndWait.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						destroy();
					}
				});
			} catch (InterruptedException ex) {
				Log.L.log(Level.SEVERE, null, ex);
			} catch (InvocationTargetException ex) {
				Log.L.log(Level.SEVERE, null, ex);
			}
		}
		dispose();
	}

	/**
	 * Flashes the frame icon every 395 ms while requestActive is set. For ticks 1 to 8 it toggles
	 * between the plain and highlighted image of the message type. The ninth tick leaves the
	 * highlighted image in place, and later ticks do nothing until the flag clears and stopBlink
	 * restores the active chat's icon.
	 */
	class BlinkHandler implements ActionListener {
		static final int MAX_BLINK_COUNT = 5;
		private final Timer raTimer;
		private int count;

		public BlinkHandler() {
			raTimer = new Timer(395, this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (requestActive) {
				blinkOnce();
			} else {
				stopBlink();
			}
		}

		private void blinkOnce() {
			Asserts.warnIfNotEDT();
			if (count < 8) {
				count++;
				Image currentImage = ChatFrame.this.getIconImage();
				Image image = getIconImage(false);
				// This compares Image references. It works because the ImageIcons constants hand
				// back the same Image each time, so a frame showing the plain image switches to
				// the highlighted one and any other icon switches to plain.
				if (currentImage == image) {
					Image highImage = getIconImage(true);
					ChatFrame.this.setIconImage(highImage);
				} else {
					ChatFrame.this.setIconImage(image);
				}
			} else {
				if (count == 8) {
					count++;
					ChatFrame.this.setIconImage(getIconImage(true));
				}
			}
		}

		void startBlink() {
			Asserts.warnIfNotEDT();
			count = 0;
			raTimer.start();
		}

		private void stopBlink() {
			Asserts.warnIfNotEDT();
			ChatFrame.this.setIconImageByActiveChat();
			count = 0;
			raTimer.stop();
		}

		/**
		 * Uses requestMsg. A group message whose group is found with type LX_QUN gets the group
		 * icons, and any other group message, including one whose group is not found, gets the
		 * discussion icons. Every non-group message gets the user icons.
		 */
		private Image getIconImage(boolean highlight) {
			boolean isMucMsg = requestMsg instanceof QunMsg;
			if (isMucMsg) {
				QunMsg qMsg = (QunMsg) requestMsg;
				IM_Qun qun = IMQunUtils.getQunOrDiscuss(qMsg.getQunId());
				boolean isQunMsg = qun != null && qun.getLx() == IM_Qun.LX_QUN;
				if (isQunMsg) {
					return (highlight ? ImageIcons.DEF_QUN_H_32 : ImageIcons.DEF_QUN_32).getImage();
				} else {
					return (highlight ? ImageIcons.DEF_DISCUS_H_32 : ImageIcons.DEF_DISCUS_32).getImage();
				}
			} else {
				return (highlight ? ImageIcons.DEF_USER_H_32 : ImageIcons.DEF_USER_32).getImage();
			}
		}

	}

	/**
	 * Ctrl+Alt+A pressed anywhere in the application starts a screen capture in the selected chat
	 * panel. Returning true consumes the key so no component also handles it; every other event
	 * passes through untouched.
	 */
	class ScreenCaptureHandler implements KeyEventDispatcher {
		@Override
		public boolean dispatchKeyEvent(KeyEvent e) {
			if (e.getID() == KeyEvent.KEY_PRESSED && e.isControlDown() && e.isAltDown()
					&& e.getKeyCode() == KeyEvent.VK_A) {
				getActiveChatPanel().captureScreen();
				return true;
			}
			return false;
		}
	}

}
