/*
 * Builds the Swing menu items used in the client's popup menus. Every public factory method
 * creates its item through createItem or createCheckBoxItem, so each item gets the shared popup
 * font. It then attaches a listener that opens a frame through Frames, toggles a preference,
 * copies an id or runs server work on a background thread through BG.invoke. Items aimed at a
 * friend or group are disabled when the target is absent from the caches, or when the logged-in
 * user's creator status does not allow the action. Dissolving or leaving a group follows one path:
 * a confirm dialog on the event thread, then a background job that calls the group service,
 * refreshes the matching cache, fires the removal event and shows a notice.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.main.ui.MainFrame;
import com.dortavo.jsxx.swing.pub.cache.AbstractQunCache;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;
import com.dortavo.jsxx.swing.pub.cache.QunCache;
import com.dortavo.jsxx.swing.pub.util.AutoHideUtils;
import com.dortavo.jsxx.swing.pub.util.ClipboardUtils;
import com.dortavo.jsxx.swing.pub.util.IMQunUtils;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;
import com.dortavo.jsxx.swing.pub.util.ResUtils;
import com.dortavo.jsxx.swing.tray.TrayManager;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class MenuItemFactory {

    /**
     * Read once, when the class loads, from the StyleManager singleton; createItem and
     * createCheckBoxItem both apply it, so a font change made later in StyleManager does not reach
     * items built from this constant.
     */
    public static final Font POPUP_MENU_FONT = StyleManager.getInstance().getDefFont();

    /**
     * The click hands reconnect to BG.invoke so the network work runs off the event dispatch
     * thread. IO, Smack and XMPP failures are only logged at SEVERE; the user sees no message.
     */
    public static JMenuItem createReconnItem() {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("上线");
        item.setIcon(ImageIcons.APP_16);
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                BG.invoke(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            IMManager.getInstance().reconnect();
                        } catch (IOException ex) {
                            Log.L.log(Level.SEVERE, null, ex);
                        } catch (SmackException ex) {
                            Log.L.log(Level.SEVERE, null, ex);
                        } catch (XMPPException ex) {
                            Log.L.log(Level.SEVERE, null, ex);
                        }
                    }
                });
            }
        });
        return item;
    }

    public static JMenuItem createShowMainItem() {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("显示主界面");
        item.setIcon(ImageIcons.APP_16);
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showMainFrame();
            }
        });
        return item;
    }

    /**
     * Makes the main frame visible and focused. A negative y location means auto-hide has tucked
     * the frame above the top of the screen, so AutoHideUtils slides it back down. For example, y
     * = -300 makes hideInUp true, while y = 0 leaves the frame where it is.
     */
    private static void showMainFrame() {
        Asserts.warnIfNotEDT();
        MainFrame mainFrame = App.getInstance().getMainFrame();
        mainFrame.setVisible(true);
        mainFrame.requestFocus();
        boolean hideInUp = mainFrame.getLocation().y < 0;
        if (hideInUp) {
            AutoHideUtils.showMainFrame();
        }
    }

    /**
     * Opens the frame registered under its Frames key. The join-group, create-discussion,
     * create-group, change-password and system-config items work the same way, each with its own
     * key.
     */
    public static JMenuItem createAddFriendItem() {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("添加好友");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Frames.showFrame(Frames.Key.addFriend);
            }
        });
        return item;
    }

    public static JMenuItem createJoinQunItem() {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("加入讨论组/群");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Frames.showFrame(Frames.Key.joinQun);
            }
        });
        return item;
    }

    public static JMenuItem createCreateDiscusItem() {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("创建讨论组");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Frames.showFrame(Frames.Key.createDiscuss);

            }
        });
        return item;
    }

    public static JMenuItem createCreateQunItem() {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("创建群");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Frames.showFrame(Frames.Key.createQun);
            }
        });
        return item;
    }

    /**
     * The 16x16 icon is loaded through ResUtils each time this method is called, not cached in
     * this class.
     */
    public static JMenuItem createSettingItem() {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("设置");
        item.setIcon(ResUtils.getImageIcon("icon_setting.jpg", 16, 16));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        return item;
    }

    /**
     * The check state is read from Preferences only when the item is built. Each click writes the
     * new selected state back, but a change made elsewhere while this item exists is not reflected
     * in its check mark.
     */
    public static JMenuItem createQunMuteItem() {
        Asserts.warnIfNotEDT();
        final JCheckBoxMenuItem item = createCheckBoxItem("群消息静音");
        item.setSelected(Preferences.isQunMute());
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Preferences.setQunMute(item.isSelected());
            }
        });
        return item;
    }
    
    public static JMenuItem createModifyPswItem() {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("修改密码");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Frames.showFrame(Frames.Key.modifyPsw);
            }
        });
        return item;
    }
    public static JMenuItem createSysConfigItem() {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("设置");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Frames.showFrame(Frames.Key.sysConfig);
            }
        });
        return item;
    }
    /**
     * The exit decision and any confirmation are left entirely to App.confirmExit.
     */
    public static JMenuItem createExitItem() {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("退出");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                App.getInstance().confirmExit();
            }
        });
        return item;
    }

    /**
     * Routes through the tray manager, so clicking this item behaves like acting on the tray
     * notice.
     */
    public static JMenuItem createShowMessageItem() {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("打开消息");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                TrayManager.getInstance().fireNoticeAction();
            }
        });
        return item;
    }

    /**
     * The group object is captured when the menu is built and passed unchanged to the info frame
     * on click.
     */
    public static JMenuItem createQunInfoItem(final IM_Qun qun) {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("查看资料");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Frames.showQunInfoFrame(qun);
            }
        });
        return item;
    }

    /**
     * Shares its label with the group-member overload below; which overload runs depends only on
     * the static type of the argument.
     */
    public static JMenuItem createFriendInfoItem(final IM_Friend friend) {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("查看资料");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Frames.showUserInfoFrame(friend);
            }
        });
        return item;
    }

    public static JMenuItem createFriendInfoItem(final IM_Qun_Member member) {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("查看资料");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Frames.showUserInfoFrame(member);
            }
        });
        return item;
    }

    public static JMenuItem createAtMemberItem(final String xm) {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("@" + xm);
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ChatFrame.getInstance().getActiveChatPanel().getEdEditor().insertAt(xm);
            }
        });
        return item;
    }

    public static JMenuItem createQunHistoryItem(final IM_Qun qun) {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("消息记录");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Frames.showQunHistoryFrame(qun);
            }
        });
        return item;
    }

    public static JMenuItem createFriendHistoryItem(final IM_Friend friend) {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("消息记录");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Frames.showFriendHistoryFrame(friend);
            }
        });
        return item;
    }

    /**
     * The friend is looked up once, at build time. If FriendCache has no entry for fid, the item
     * is disabled and no listener is attached; otherwise the click opens a chat with the friend
     * object captured here.
     */
    public static JMenuItem createOpenFriendChatItem(String fid) {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("发送即时消息");
        final IM_Friend friend = FriendCache.cache.getFriend(fid);
        if (friend != null) {
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    ChatFrame.getInstance().activeChat(friend);
                }
            });
        } else {
            item.setEnabled(false);
        }
        return item;
    }

    /**
     * The group is looked up twice. The lookup at build time decides whether the item is enabled.
     * The lookup inside the listener makes the chat open with the group as it is at click time; if
     * the group is gone by then, the click does nothing.
     */
    public static JMenuItem createOpenQunChatItem(final String qid) {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("发送消息");
        final IM_Qun _qun = IMQunUtils.getQunOrDiscuss(qid);

        if (_qun != null) {
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    final IM_Qun qun = IMQunUtils.getQunOrDiscuss(qid);
                    if (qun != null) {
                        ChatFrame.getInstance().activeChat(qun);
                    }
                }
            });
        } else {
            item.setEnabled(false);
        }
        return item;
    }

    /**
     * Unlike the other items, the label depends on the lookup. A cached friend shows getXm inside
     * the brackets and is enabled. An unknown fid such as "u1" shows "[u1]" and is disabled, with
     * no listener.
     */
    public static JMenuItem createFriendIntroduceItem(final String fid) {
        Asserts.warnIfNotEDT();
        final IM_Friend friend = FriendCache.cache.getFriend(fid);
        if (friend != null) {
            JMenuItem item = createItem("将 [" + friend.getXm() + "] 介绍给其他好友");
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Frames.showFriendIntroduceFrame(friend);
                }
            });
            return item;
        } else {
            JMenuItem item = createItem("将 [" + fid + "] 介绍给其他好友");
            item.setEnabled(false);
            return item;
        }
    }

    /**
     * Enabled only when qun is non-null and the logged-in user id equals the creator id, ignoring
     * case. On click the group is fetched again by qid, so the manage frame receives the cached
     * object as it is then, not the one captured here.
     */
    public static JMenuItem createQunMenberManageItem(final IM_Qun qun) {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("成员管理");
        if (qun != null && LoginUser.getUserid().equalsIgnoreCase(qun.getCjr())) {
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    Frames.showQunMenberManageFrame(IMQunUtils.getQunOrDiscuss(qun.getQid()));
                }
            });
        } else {
            item.setEnabled(false);
        }
        return item;
    }

    /**
     * Discussion groups and ordinary groups are told apart by lx == LX_DISC, and both the label
     * and the dialog text depend on this flag. Only the creator gets a listener; anyone else, or a
     * null qun, gets a disabled item with no action.
     */
    public static JMenuItem cerateQunDeleteItem(final IM_Qun qun) {
        Asserts.warnIfNotEDT();
        final JMenuItem item;
        if (qun != null) {
            final boolean isDiscus = qun.getLx() == IM_Qun.LX_DISC;

            item = createItem("解散" + (isDiscus ? "讨论组" : "群组"));
            if (LoginUser.getUserid().equalsIgnoreCase(qun.getCjr())) {
                item.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        MainFrame parent = App.getInstance().getMainFrame();
                        // The dialog is parented to the main frame, and only the OK answer starts
                        // the background dissolve; cancel or closing the dialog does nothing.
                        if (JOptionPane.showConfirmDialog(parent, "确定要解散" + (isDiscus ? "讨论组" : "群组") + "吗？", "确认", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                            asynDeleteQun(qun.getQid(), isDiscus);
                        }
                    }
                });
            } else {
                item.setEnabled(false);
            }
        } else {
            item = createItem("解散群组");
            item.setEnabled(false);
        }
        return item;
    }

    /**
     * Runs deleteDiscuss through BG.invoke so the server call never blocks the event thread. The
     * success notice appears only after the service call and the cache update have both returned.
     * Any exception from either one becomes a failure notice plus a SEVERE log entry.
     */
    private static void asynDeleteQun(final String qid, final boolean isDiscus) {
        BG.invoke(new Runnable() {
            @Override
            public void run() {
                try {
                    deleteDiscuss(qid, isDiscus);
                    NoticeUtils.showInfo("操作成功。");
                } catch (Exception ex) {
                    NoticeUtils.showFailed("操作失败");
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    /**
     * The server removal runs first, so if removeQun throws, the cache is left untouched. The
     * matching cache (DiscCache for discussion groups, QunCache otherwise) is refreshed before
     * onFireQunRemoved, so listeners reacting to the event already see the cache without the
     * group.
     */
    private static void deleteDiscuss(String qid, boolean isDiscus) throws Exception {
        IMManager.getInstance().getAppProvider().createIMCQunService().removeQun(qid);
        AbstractQunCache cache = isDiscus ? DiscCache.cache : QunCache.cache;
        cache.refresh();
        cache.onFireQunRemoved(qid);
    }

    /**
     * The listener is attached before the creator check, so only the creator's copy of the item is
     * disabled. Other members get an enabled item that asks for the same kind of confirmation as
     * dissolving.
     */
    public static JMenuItem createLevaeQunItem(final IM_Qun qun) {
        Asserts.warnIfNotEDT();
        final JMenuItem item;
        if (qun != null) {
            final boolean isDiscus = qun.getLx() == IM_Qun.LX_DISC;
            item = createItem("退出" + (isDiscus ? "讨论组" : "群组"));

            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    MainFrame parent = App.getInstance().getMainFrame();
                    if (JOptionPane.showConfirmDialog(parent, "确定要退出" + (isDiscus ? "讨论组" : "群组") + "吗？", "确认", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                        asynLeaveQun(qun.getQid(), isDiscus);
                    }
                }
            });
            // the creator cannot leave the group
            boolean amICjr = LoginUser.getUserid().equalsIgnoreCase(qun.getCjr());
            if (amICjr) {
                item.setEnabled(false);
            }
        } else {
            item = createItem("退出群组");
            item.setEnabled(false);
        }
        return item;
    }

    /**
     * Mirrors asynDeleteQun for leaving. Work runs on the background thread, success and failure
     * both end in a notice, and failures are also logged.
     */
    private static void asynLeaveQun(final String qid, final boolean isDiscus) {
        BG.invoke(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getMainFrame();
                try {
                    leaveQun(qid, isDiscus);
                    NoticeUtils.showInfo("操作成功。");
                } catch (Exception ex) {
                    NoticeUtils.showFailed("操作失败");
                    Log.L.log(Level.SEVERE, null, ex);
                }
            }
        });
    }

    /**
     * Same order as deleteDiscuss: the server leave call, then the cache refresh, then the removal
     * event, so the group disappears from the UI only after the server accepted the leave.
     */
    private static void leaveQun(String qid, boolean isDiscus) throws Exception {
        IMManager.getInstance().getAppProvider().createIMCQunService().leave(qid);
        AbstractQunCache cache = isDiscus ? DiscCache.cache : QunCache.cache;
        cache.refresh();
        cache.onFireQunRemoved(qid);
    }

    /**
     * The rename frame is reachable only by the group's creator, compared case-insensitively. A
     * null group or a non-creator gets a disabled item.
     */
    public static JMenuItem createModifyQunNameItem(final IM_Qun qun) {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("修改名称");
        if (qun != null) {
            if (LoginUser.getUserid().equalsIgnoreCase(qun.getCjr())) {
                item.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        Frames.showModifyQunNameFrame(qun);
                    }
                });
            } else {
                item.setEnabled(false);
            }
        } else {
            item.setEnabled(false);
        }
        return item;
    }

    /**
     * MessageFormat puts userid into the {0} slot of the label, so userid "abc" yields the label
     * with "(abc)" at the end. The clipboard receives only "abc".
     */
    public static JMenuItem createCopyUserIdItem(String userid) {
        Asserts.warnIfNotEDT();
        String label = MessageFormat.format("复制账号({0})", userid);
        return createCopyIdItem(label, userid);
    }

    /**
     * qun must be non-null, because getLx and getQid are called without a check. The label is
     * chosen by group type and the id is appended in parentheses; for example, qid "1001" appends
     * "(1001)".
     */
    public static JMenuItem createCopyQunIdItem(IM_Qun qun) {
        Asserts.warnIfNotEDT();
        String label = qun.getLx() == IM_Qun.LX_DISC ? "复制组号" : "复制群号";
        String qid = qun.getQid();
        label = label + "(" + qid + ")";
        return createCopyIdItem(label, qid);
    }

    /**
     * Shared by both copy items. The label is only display text; the click copies the raw id
     * through ClipboardUtils.
     */
    private static JMenuItem createCopyIdItem(String text, final String id) {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem(text);
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ClipboardUtils.copyText(id);
            }
        });
        return item;
    }

    /**
     * Like the info item, this passes the group object captured at build time to the file frame.
     */
    public static JMenuItem createShowQunFileItem(final IM_Qun qun) {
        Asserts.warnIfNotEDT();
        JMenuItem item = createItem("查看文件");
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Frames.showQunFileFrame(qun);
            }
        });
        return item;
    }

    /**
     * The common base for every plain item here, so any change to the shared look of the menu
     * items belongs in this method.
     */
    public static JMenuItem createItem(String text) {
        Asserts.warnIfNotEDT();
        JMenuItem item = new JMenuItem(text);
        item.setFont(POPUP_MENU_FONT);
        return item;
    }

    /**
     * The check-box counterpart of createItem. It returns the concrete JCheckBoxMenuItem type so
     * callers such as createQunMuteItem can read isSelected.
     */
    public static JCheckBoxMenuItem createCheckBoxItem(String text) {
        Asserts.warnIfNotEDT();
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(text);
        item.setFont(POPUP_MENU_FONT);
        return item;
    }
}
