/*
 * Opens and reuses the application's tool windows, each wrapping one content panel in a styled,
 * fixed-size frame. The public methods build a provider that makes the panel and pass it with a
 * key to the private showFrame, which either brings back a stored frame or creates, sizes, centers
 * and registers a new one. Fixed-purpose windows are keyed by the Key enum in SINGLE_MAP, so only
 * one of each exists; windows about a friend, group or forwarded object are keyed by a prefixed id
 * string in MULTPLE_MAP, one per entity. A frame leaves its map when it closes, and the next call
 * builds a fresh panel.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.imc.msg.NrObject;
import com.dortavo.jsxx.swing.app.ui.PushNoticePanel;
import com.dortavo.jsxx.swing.chat.ui.FilePanel;
import com.dortavo.jsxx.swing.chat.ui.ForwardPanel;
import com.dortavo.jsxx.swing.chat.ui.FriendHistoryPanel;
import com.dortavo.jsxx.swing.chat.ui.QunHistoryPanel;
import com.dortavo.jsxx.swing.mgt.ui.DiscussCreatePanel;
import com.dortavo.jsxx.swing.mgt.ui.FriendAddPanel;
import com.dortavo.jsxx.swing.mgt.ui.IntroducePanel;
import com.dortavo.jsxx.swing.mgt.ui.MemberManagePanel;
import com.dortavo.jsxx.swing.mgt.ui.ModifyPswPanel;
import com.dortavo.jsxx.swing.mgt.ui.ModifyQunNamePanel;
import com.dortavo.jsxx.swing.mgt.ui.QunCreatePanel;
import com.dortavo.jsxx.swing.mgt.ui.QunInfoPanel;
import com.dortavo.jsxx.swing.mgt.ui.QunJoinPanel;
import com.dortavo.jsxx.swing.mgt.ui.SysConfigPanel;
import com.dortavo.jsxx.swing.mgt.ui.UserInfoPanel;
import com.dortavo.jsxx.swing.pub.custom.FrameTitlePanel;
import com.dortavo.jsxx.swing.pub.custom.StyledFrame;
import com.dortavo.jsxx.swing.pub.util.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Frames {

	/**
	 * Fixed-purpose windows; each constant has a case in showFrame(Key) that chooses the panel it
	 * shows.
	 */
	public enum Key {
		createDiscuss, createQun, joinQun, addFriend, pushNotice, modifyPsw, sysConfig
	}

	/**
	 * Supplies a frame's content lazily: createPanel is called only when no frame is stored for
	 * the key, and onFrameOpening each time the frame goes from hidden to visible, including its
	 * first showing.
	 */
	abstract static class ContenPanelProvider {

		abstract JPanel createPanel();

		void onFrameOpening(JPanel p) {
		}
	}

	/**
	 * Both maps are wrapped as synchronized maps; each holds at most one frame per key while that
	 * frame is open.
	 */
	private static final Map<Key, JFrame> SINGLE_MAP = Collections
			.synchronizedMap(new EnumMap<Key, JFrame>(Key.class));
	private static final Map<String, JFrame> MULTPLE_MAP = Collections
			.synchronizedMap(new HashMap<String, JFrame>());

	/**
	 * Returns the frame stored under key, creating it through provider only when missing. A stored
	 * frame that is hidden is re-centered first, a visible one keeps its place, and either way it
	 * is shown and restored from a minimized state.
	 */
	private static JFrame showFrame(final Map map, final Object key,
			final ContenPanelProvider provider) {
		Asserts.warnIfNotEDT();
		if (map.containsKey(key)) {
			JFrame f = (JFrame) map.get(key);
			if (!f.isVisible()) {
				SwingUtils.centerOnScreen(f);
			}
			f.setVisible(true);
			f.setExtendedState(JFrame.NORMAL);
			return f;
		}

		// The panel is built before the frame so that the overridden setVisible below can hand it
		// to onFrameOpening.
		final JPanel p = provider.createPanel();
		final StyledFrame f = new StyledFrame() {

			public void setVisible(boolean b) {
				// Only a hidden-to-visible change triggers the hook, so repeated show calls on an
				// open frame do not rerun it.
				if (!isVisible() && b) {
					provider.onFrameOpening(p);// 在窗口由隐藏变为显示时调用
				}
				super.setVisible(b);
			}
		};
		FrameTitlePanel paTitle = f.getPaTitle();
		paTitle.setPreferredSize(new Dimension(1, 40));
		paTitle.setBackground(Colors.FUN_FRAME_BG);
		f.getPaLeft().setBackground(Colors.MAIN_FOOT_BG);
		f.getPaBottom().setBackground(Colors.MAIN_FOOT_BG);
		f.getPaRight().setBackground(Colors.MAIN_FOOT_BG);

		Container paContent = f.getContentPane();
		paContent.setBackground(Colors.MAIN_CONTENT_BG);
		paContent.add(p, BorderLayout.CENTER);
		// The window title is the panel's component name, which is why every create method sets a
		// name.
		f.setTitle(p.getName());
		f.setIconImage(ImageIcons.APP_32.getImage());
		f.setResizable(false);

		// Frame size is the panel's preferred size plus the styled border insets; for example a
		// 400x300 panel inside insets of 40 top and 5 on the other sides gives 410x345. Using it
		// as both preferred and minimum size, with resizing off, fixes the size.
		Insets inset = f.getStyledInsets();
		Dimension pref = p.getPreferredSize();
		int w = pref.width + inset.left + inset.right;
		int h = pref.height + inset.top + inset.bottom;
		f.setPreferredSize(new Dimension(w, h));
		f.setMinimumSize(new Dimension(w, h));
		SwingUtils.centerOnScreen(f);
		// The key stays mapped to this frame until windowClosed below removes it.
		map.put(key, f);

		// A panel that hides itself closes its window: the frame is disposed, which fires
		// windowClosed and drops the key.
		p.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentHidden(ComponentEvent e) {
				f.dispose();// 面板隐藏时销毁窗口
			}

		});

		// Removing the key on close makes the next show call rebuild the panel from the provider
		// instead of returning a disposed frame.
		f.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent e) {
				map.remove(key);
			}

		});
		f.setVisible(true);// 一开始就显示出来，以后重复调用show只需要setVisible(true)和setExtendedState(Frame.NORMAL)

		return f;
	}

	/**
	 * A new Key constant needs its own case here, because showFrame calls createPanel on the
	 * provider whenever no frame is stored for that key.
	 */
	public static void showFrame(Key key) {
		Asserts.warnIfNotEDT();
		ContenPanelProvider provider = null;
		switch (key) {
		case createDiscuss:
			provider = new ContenPanelProvider() {

				@Override
				JPanel createPanel() {
					return createDiscussCreatePanel();
				}

			};
			break;
		case createQun:
			provider = new ContenPanelProvider() {

				@Override
				JPanel createPanel() {
					return createQunCreatePanel();
				}

			};
			break;
		case joinQun:
			provider = new ContenPanelProvider() {

				@Override
				JPanel createPanel() {
					return createQunJoinPanel();
				}

			};
			break;
		case addFriend:
			provider = new ContenPanelProvider() {

				@Override
				JPanel createPanel() {
					return createFriendAddPanel();
				}

			};
			break;
		case pushNotice:
			provider = new ContenPanelProvider() {

				@Override
				JPanel createPanel() {
					return createPushNoticePanel();
				}

			};
			break;
		case modifyPsw:
			provider = new ContenPanelProvider() {

				@Override
				JPanel createPanel() {
					return createModifyPswPanel();
				}

			};
			break;
		case sysConfig:
			provider = new ContenPanelProvider() {

				@Override
				JPanel createPanel() {
					return createSysConfigPanel();
				}

			};
			break;
		default:
			break;
		}
		showFrame(SINGLE_MAP, key, provider);
	}

	/**
	 * Each create method runs the panel's init and sets the name that becomes the frame title.
	 */
	private static JPanel createDiscussCreatePanel() {
		Asserts.warnIfNotEDT();
		DiscussCreatePanel p = new DiscussCreatePanel();
		p.init();
		p.setName("创建讨论组");
		return p;
	}

	private static JPanel createQunCreatePanel() {
		Asserts.warnIfNotEDT();
		QunCreatePanel p = new QunCreatePanel();
		p.init();
		p.setName("创建群");
		return p;
	}

	private static JPanel createQunJoinPanel() {
		Asserts.warnIfNotEDT();
		QunJoinPanel p = new QunJoinPanel();
		p.setName("加入讨论组/群");
		p.init();
		return p;
	}

	private static JPanel createFriendAddPanel() {
		Asserts.warnIfNotEDT();
		FriendAddPanel p = new FriendAddPanel();
		p.init();
		p.setName("添加好友");
		return p;
	}

	private static JPanel createPushNoticePanel() {
		Asserts.warnIfNotEDT();
		PushNoticePanel p = new PushNoticePanel();
		p.init();
		p.setName("发送通知");
		return p;
	}

	private static JPanel createModifyPswPanel() {
		Asserts.warnIfNotEDT();
		ModifyPswPanel p = new ModifyPswPanel();
		p.init();
		p.setName("修改密码");
		return p;
	}

	private static JPanel createSysConfigPanel() {
		Asserts.warnIfNotEDT();
		SysConfigPanel p = new SysConfigPanel();
		p.init();
		p.setName("设置");
		return p;
	}

	public static void showFriendIntroduceFrame(final IM_Friend friend) {
		Asserts.warnIfNotEDT();
		// Keys combine a kind prefix with the entity id, so one window exists per friend or group
		// per kind; a friend with id 42 gives the key FriendIntroduce_42.
		String key = "FriendIntroduce_" + friend.getFriendid();
		showFrame(MULTPLE_MAP, key, new ContenPanelProvider() {

			@Override
			JPanel createPanel() {
				Asserts.warnIfNotEDT();
				IntroducePanel panel = new IntroducePanel(friend);
				panel.init();
				String xm = friend.getXm();
				String name = "将 [" + xm + "] 介绍给其他好友";
				panel.setName(name);
				return panel;
			}

		});
	}

	public static void showQunMenberManageFrame(final IM_Qun qun) {
		Asserts.warnIfNotEDT();
		String key = "QunMenberManage_" + qun.getQid();
		showFrame(MULTPLE_MAP, key, new ContenPanelProvider() {

			@Override
			JPanel createPanel() {
				Asserts.warnIfNotEDT();
				MemberManagePanel p = new MemberManagePanel(qun);
				p.init();
				p.setName("管理[" + qun.getMc() + "]的成员");
				return p;
			}

		});
	}

	public static void showModifyQunNameFrame(final IM_Qun qun) {
		Asserts.warnIfNotEDT();
		String key = "ModifyQunName_" + qun.getQid();
		showFrame(MULTPLE_MAP, key, new ContenPanelProvider() {

			@Override
			JPanel createPanel() {
				Asserts.warnIfNotEDT();
				final ModifyQunNamePanel p = new ModifyQunNamePanel(qun);
				p.init();
				p.setName(MessageFormat.format("修改名称[{0}]", qun.getMc()));
				return p;
			}

		});
	}

	public static void showUserInfoFrame(final IM_Friend friend) {
		Asserts.warnIfNotEDT();
		String key = "UserInfo_" + friend.getFriendid();
		showFrame(MULTPLE_MAP, key, new ContenPanelProvider() {

			@Override
			JPanel createPanel() {
				Asserts.warnIfNotEDT();
				UserInfoPanel p = new UserInfoPanel(friend);
				p.setName(friend.getXm() + "的资料");
				return p;
			}

		});
	}

	public static void showUserInfoFrame(final IM_Qun_Member member) {
		Asserts.warnIfNotEDT();
		// Both user info overloads use the UserInfo_ prefix, so a friend and a group member with
		// the same id share one window, built by whichever call came first.
		String key = "UserInfo_" + member.getUserid();
		showFrame(MULTPLE_MAP, key, new ContenPanelProvider() {

			@Override
			JPanel createPanel() {
				Asserts.warnIfNotEDT();
				UserInfoPanel p = new UserInfoPanel(member);
				p.setName(member.getXm() + "的资料");
				return p;
			}

		});
	}

	public static void showQunInfoFrame(final IM_Qun qun) {
		Asserts.warnIfNotEDT();
		String key = "QunInfo_" + qun.getQid();
		showFrame(MULTPLE_MAP, key, new ContenPanelProvider() {

			@Override
			JPanel createPanel() {
				Asserts.warnIfNotEDT();
				QunInfoPanel p = new QunInfoPanel(qun);
				p.setName(qun.getMc() + "的资料");
				return p;
			}

		});
	}

	public static void showQunFileFrame(final IM_Qun qun) {
		Asserts.warnIfNotEDT();
		String key = "QunFile_" + qun.getQid();
		showFrame(MULTPLE_MAP, key, new ContenPanelProvider() {

			@Override
			JPanel createPanel() {
				Asserts.warnIfNotEDT();
				FilePanel p = new FilePanel(qun);
				p.init();
				p.setName("群文件 - " + qun.getMc());
				// The file list loads only when the panel is created; bringing back a stored
				// window does not reload it.
				p.firstLoad();
				return p;
			}

		});
	}

	public static void showQunHistoryFrame(final IM_Qun qun) {
		Asserts.warnIfNotEDT();
		String key = "QunHistory_" + qun.getQid();
		showFrame(MULTPLE_MAP, key, new ContenPanelProvider() {

			@Override
			JPanel createPanel() {
				Asserts.warnIfNotEDT();
				QunHistoryPanel p = new QunHistoryPanel(qun);
				p.setName("历史记录 - " + qun.getMc());
				// The history query starts when the panel is created; reopening a stored window
				// does not repeat it.
				p.asynQuery(true);
				return p;
			}

		});
	}

	public static void showFriendHistoryFrame(final IM_Friend friend) {
		Asserts.warnIfNotEDT();
		String key = "FriendHistory_" + friend.getFriendid();
		showFrame(MULTPLE_MAP, key, new ContenPanelProvider() {

			@Override
			JPanel createPanel() {
				Asserts.warnIfNotEDT();
				final FriendHistoryPanel p = new FriendHistoryPanel(friend);
				p.setName("历史记录 - " + friend.getXm());
				p.asynQuery(true);
				return p;
			}

		});
	}

	public static void showObjForwardFrame(final NrObject nr) {
		Asserts.warnIfNotEDT();
		// One forward window per href, so forwarding the same object again brings back its
		// existing window.
		String key = "ObjForward_" + nr.getHref();
		showFrame(MULTPLE_MAP, key, new ContenPanelProvider() {

			@Override
			JPanel createPanel() {
				Asserts.warnIfNotEDT();
				final ForwardPanel p = new ForwardPanel();
				p.init(nr);
				return p;
			}

			@Override
			void onFrameOpening(JPanel p) {
				Asserts.warnIfNotEDT();
				ForwardPanel fp = (ForwardPanel) p;
				fp.chooseIndexCard();
			}

		});
	}
}
