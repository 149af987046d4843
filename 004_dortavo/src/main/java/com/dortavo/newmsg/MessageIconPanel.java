/*
 * A Swing icon panel that collects incoming messages and lets the user read them through a
 * MessageAction callback. messageReceived adds messages whose xh is not already queued to the
 * unread vector vMessage; it can then play a sound and pop up the next message. refresh then swaps
 * the icon and tooltip according to whether vMessage is empty. Reading moves messages from
 * vMessage into vOldMessage, which keeps at most maxNum entries by dropping the oldest. A
 * double-click and the popup menu drive reading, viewing read messages, history search, sending
 * and settings; every one except settings does nothing while no MessageAction is set.
 */
package com.dortavo.newmsg;

import com.dortavo.pub.TPub;
import com.dortavo.swing.ResUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.media.CannotRealizeException;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioSystem;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * 消息图标界面
 * 
 */
public class MessageIconPanel extends JPanel implements MessageListener {

	public static final int RIGHT_SEND = 0;// 发送消息权用
	public static final int RIGHT_SETUP = 1;// 参数设置权--超级管理员有该权限

	static {
		try {
			// The group cache is loaded once per class load; a failure is only printed, and panels
			// are still built.
			MsgUserGroupTableCache.cache.initCache();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private Component dialogParent = null;

	private boolean isPopupMessage = true;// 是否弹出消息提示

	private boolean isSoundPrompt = true;// 是否有声音提示

	/** 是否是一月内的消息 */
	private boolean isOneMonth = true;

	/** 最多保存消息的条数 */
	private int maxNum = 100;// 默认保存最近的100条消息

	/** 未读消息队列 */
	private Vector vMessage = new Vector();

	/** 已读消息队列 */
	private Vector vOldMessage = new Vector();

	/** 消息事件接口 */
	private MessageAction messageAction = null;

	private JPopupMenu popupMenu = new JPopupMenu();

	private JLabel labIcon = new JLabel();

	/** 无新消息图标 */
	private Icon iconMessage = null;

	/** 有新消息图标 */
	private Icon iconReceive = null;

	/**
	 * Duplicates are matched by xh only against the unread queue, not against vOldMessage, so a
	 * message that was already read is queued again if it arrives again. Sound and popup run for
	 * any non-null array, even one whose messages were all duplicates.
	 */
	public void messageReceived(MessageEvent e) {
		Object src = e.getSource();
		if (src instanceof TMessage[]) {
			TMessage[] ms = (TMessage[]) src;
			if (ms != null) {
				for (int i = 0; i < ms.length; i++) {
					boolean isReceived = false;
					Iterator iter = vMessage.iterator();
					while (iter.hasNext()) {
						TMessage ms1 = (TMessage) iter.next();
						if (ms1.xh == ms[i].xh) {
							isReceived = true;
							break;
						}
					}
					if (!isReceived) {
						vMessage.add(ms[i]);
					}
				}
				if (this.isSoundPrompt) {
					playMessageSound();
				}
				if (this.isPopupMessage) {
					showNewMessage();
				}
			}
		}
		// refresh runs even when the event source is not a TMessage array.
		refresh();
	}

	public MessageIconPanel() {
		myInit();
	}

	private void myInit() {
		initUI();
		initPopupMenu();
		initListener();
	}

	private void initUI() {
		add(labIcon);
		labIcon.setIcon(getMessageIcon());
		labIcon.setToolTipText("双击可查看新的消息"); 
	}

	public void setDialogParent(java.awt.Component comp) {
		this.dialogParent = comp;
	}

	/**
	 * Falls back to the panel itself, so dialogs always get a parent component.
	 */
	private java.awt.Component getDialogParent() {
		if (this.dialogParent == null) {
			return this;
		}
		return this.dialogParent;
	}

	private void addOldMessage(TMessage msg) {
		// With maxNum 100 and 100 stored, the oldest entry is removed before the add, so the count
		// stays at 100; a maxNum of 0 or less means no limit.
		if (vOldMessage.size() >= maxNum && maxNum>0) {
			vOldMessage.remove(0);// 删除第一条
		}
		vOldMessage.add(msg);
	}

	/**
	 * Takes only the head of the unread queue; an empty queue shows a "no new message" dialog
	 * instead.
	 */
	private void showNewMessage() {
		if (messageAction != null) {
			TMessage msg = getNewMessage();
			if (msg != null) {
				messageAction.readMessage(msg);
				addOldMessage(msg);
			} else {
				JOptionPane.showMessageDialog(getDialogParent(), "您没有收到新的消息!");
			}
			refresh();
		}
	}

	/**
	 * 初始化菜单式
	 * 
	 */
	private void initPopupMenu() {
		JMenuItem miViewNew = new JMenuItem("查看新消息");
		miViewNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNewMessage();
			}
		});
		miViewNew.setIcon(ResUtils.getIcon("com/dortavo/swing/res/view_message.gif"));
		popupMenu.add(miViewNew);

		JMenuItem miViewAllNew = new JMenuItem("查看所有新消息");
		miViewAllNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (messageAction != null) {
					TMessage[] ms = getAllNewMessage();
					// All queued messages go to the action in one call and are then appended to
					// the history, which may evict older entries once maxNum is exceeded.
					if (ms != null) {
						messageAction.readMessage(ms);
						for (int i = 0; i < ms.length; i++) {
							addOldMessage(ms[i]);
						}
					} else {
						JOptionPane.showMessageDialog(getDialogParent(), "您没有收到新的消息!");
					}
					refresh();
				}
			}
		});
		miViewAllNew.setIcon(ResUtils.getIcon("com/dortavo/swing/res/receive.gif"));
		popupMenu.add(miViewAllNew);

		JMenuItem miViewRead = new JMenuItem("查看已读消息");
		miViewRead.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (messageAction != null) {
					// The history is copied into an array oldest first, so the action gets it in
					// arrival order.
					if (!vOldMessage.isEmpty()) {
						int size = vOldMessage.size();
						TMessage[] ms = new TMessage[size];
						for (int i = 0; i < size; i++) {
							ms[i] = (TMessage) vOldMessage.get(i);
						}
						messageAction.viewMessage(ms);
					} else
						JOptionPane.showMessageDialog(getDialogParent(), "您没有已读的消息!");
				}
			}
		});
		miViewRead.setIcon(ResUtils.getIcon("com/dortavo/swing/res/receive_all.gif"));
		popupMenu.add(miViewRead);
		popupMenu.add(new javax.swing.JSeparator());

		JMenuItem miViewHistory = new JMenuItem("查找历史消息");
		miViewHistory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (messageAction != null) {
					messageAction.queryMessage();
				}
			}
		});
		miViewHistory.setIcon(ResUtils.getIcon("com/dortavo/swing/res/receive_all.gif"));
		popupMenu.add(miViewHistory);

		// checkRight is called only here, from the constructor through myInit, so the send and
		// setup items reflect rights at construction time.
		if (checkRight(RIGHT_SEND)) {
			popupMenu.add(new javax.swing.JSeparator());
			JMenuItem miSend = new JMenuItem("发送信息");
			miSend.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (messageAction != null) {
						messageAction.sendMessage();
					}
				}
			});
			miSend.setIcon(ResUtils.getIcon("com/dortavo/swing/res/send.gif"));
			popupMenu.add(miSend);
			popupMenu.add(new javax.swing.JSeparator());
		}
		if (checkRight(RIGHT_SETUP)) {
			JMenuItem miSetup = new JMenuItem("参数设置");
			miSetup.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					MessageSetupPanel paSetup = new MessageSetupPanel();
					paSetup.setPopupMessage(isPopupMessage);
					paSetup.setSoundPrompt(isSoundPrompt);
					paSetup.setOneMonth(isOneMonth);
					paSetup.setMaxNum(maxNum);
					// With no action to supply an interval, the dialog starts at 3 seconds.
					if (messageAction != null) {
						paSetup.setInterval(messageAction.getInterval());
					} else {
						paSetup.setInterval(3);
					}
					int r = paSetup.showDialog(getDialogParent(), "参数设置", 400, 320);
					// Values are applied only on OK; a NumberFormatException from the maximum
					// count or the interval leaves that one value unchanged while the others are
					// already applied.
					if (r == JOptionPane.OK_OPTION) {
						isPopupMessage = paSetup.isPopupMessage();
						isSoundPrompt = paSetup.isSoundPrompt();
						isOneMonth = paSetup.isOneMonth();
						try {
							maxNum = paSetup.getMaxNum();
						} catch (NumberFormatException ee) {
						}
						if (messageAction != null) {
							try {
								messageAction.setInterval(paSetup.getInterval());
							} catch (NumberFormatException ee) {
							}
						}
					}
				}
			});
			miSetup.setIcon(ResUtils.getIcon("com/dortavo/swing/res/set.gif"));
			popupMenu.add(miSetup);
		}
	}

	/**
	 * The unlocked isEmpty check is a fast path; if another thread empties the vector first,
	 * Vector.remove(0) throws ArrayIndexOutOfBoundsException, which is turned into null.
	 */
	private TMessage getNewMessage() {
		if (vMessage.isEmpty()) {
			return null;
		}
		synchronized (vMessage) {
			try {
				return (TMessage) vMessage.remove(0);
			} catch (ArrayIndexOutOfBoundsException e) {
				return null;
			}
		}
	}

	private TMessage[] getAllNewMessage() {
		if (vMessage.isEmpty()) {
			return null;
		}
		// The check is repeated under the vector's own lock, and the copy and clear happen inside
		// it, so a concurrent Vector.add from messageReceived can't slip in between and be lost.
		synchronized (vMessage) {
			if (vMessage.isEmpty()) {
				return null;
			}
			TMessage[] ms = new TMessage[vMessage.size()];
			for(int i=0;i<vMessage.size();i++){
				ms[i] = (TMessage)vMessage.get(i);
			}
			vMessage.clear();
			return ms;
		}
	}

	private void initListener() {
		labIcon.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1
						&& e.getClickCount() == 2) {
					showNewMessage();
				}
			}

			// The popup trigger is checked on both press and release because platforms differ on
			// which event carries it.
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger())
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}

	/**
	 * 设置消息图标
	 * 
	 * @param icon
	 *            Icon
	 */
	public void setMessageIcon(Icon icon) {
		this.iconMessage = icon;
	}

	/**
	 * 设置消息收收到新消息图标
	 * 
	 * @param icon
	 *            Icon
	 */
	public void setMessageReceivedIcon(Icon icon) {
		this.iconReceive = icon;
	}

	/**
	 * 默认的消息图标
	 * 
	 * @return Icon
	 */
	public Icon getMessageIcon() {
		if (iconMessage == null) {
			iconMessage = ResUtils.getImageIcon("message.gif");
		}
		return this.iconMessage;
	}

	/**
	 * 默认收到新消息的图标
	 * 
	 * @return Icon
	 */
	public Icon getMessageReceviedIcon() {
		if (iconReceive == null) {
			iconReceive = ResUtils.getImageIcon("message_received.gif");
		}
		return this.iconReceive;
	}

	/**
	 * Icons are compared by reference, so setIcon runs only when the state changes; with 3 queued
	 * messages the tooltip reports 3.
	 */
	public void refresh() {
		if (vMessage.isEmpty()) {// 没有收到消息
			if (labIcon.getIcon() != getMessageIcon())
				labIcon.setIcon(getMessageIcon());
			labIcon.setToolTipText("您没有收到新的信息");
		} else {
			if (labIcon.getIcon() != getMessageReceviedIcon())
				labIcon.setIcon(getMessageReceviedIcon());
			labIcon.setToolTipText("您有" + vMessage.size() + "条新的信息");
		}
	}

	public void setMessageAction(MessageAction action) {
		this.messageAction = action;
	}

	public MessageAction getMessageAction() {
		return this.messageAction;
	}

	private void loadAndPlay() {
		try {
			// 1) make sure we can get MIDI resources
			if (MidiSystem.getSequencer() == null) {
				System.err.println("MidiSystem Sequencer Unavailable, exiting!");
				System.exit(1);
			}
			// 2) make sure we can actually play sound
			else if (AudioSystem.getMixer(null) == null) {
				System.err.println("AudioSystem Unavailable, exiting!");
				System.exit(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * 播放声音
	 * 
	 */
	private void playMessageSound() {
		try {
			// A failure to set the JMF properties is printed, but playback is still attempted.
			TPub.initJmfProperties();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// url为包的名字,如:String url = "com/abc/xyz/def/abc.wav";或直接i="abc.wav
		URL url = null;
		try {
			// A missing sound resource simply returns with no sound and no error.
			url = getClass().getClassLoader().getResource("com/dortavo/newmsg/res/msg.wav");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (url == null)
			return;
		try {
			// Any failure while creating or starting the player is printed and swallowed, so a
			// sound problem never stops message handling.
			final Player player = Manager.createRealizedPlayer(url);
			player.addControllerListener(new ControllerListener() {
				public void controllerUpdate(ControllerEvent e) {
					// 目标状态为 Prefetched(500) 或 Realized(300) 时关闭播放器
					if (e.getSourceController().getTargetState() == 500
							|| e.getSourceController().getTargetState() == 300) {
						player.close();
					}
				}
			});
			player.start();
		} catch (NoPlayerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CannotRealizeException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前用户是否具有指定的权限
	 * 
	 * @param right
	 * @return
	 */
	protected boolean checkRight(final int right) {
		return true;
	}

	/**
	 * Builds a panel and plays the message sound once.
	 */
	public static void main(String[] args) {
		MessageIconPanel paIcon = new MessageIconPanel();
		paIcon.playMessageSound();
	}

	/**
	 * 消息事件响应进口
	 * 
	 */
	public interface MessageAction {
		/** 读一条未读消息 */
		public void readMessage(TMessage msg);

		/** 读多条未读消息 */
		public void readMessage(TMessage[] msgs);

		/** 查看已读消息 */
		public void viewMessage(TMessage[] msgs);

		/** 查找历史消息(以前和当前的消息) */
		public void queryMessage();

		/** 发送消息 */
		public void sendMessage();

		/** 得到查询消息的时间间隔,单位:秒 */
		public int getInterval();

		/** 设置查询消息的时间间隔,单位:秒 */
		public void setInterval(int interval);
	}
}
