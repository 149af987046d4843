/*
 * Builds the chat panel for a group or discussion. It adds a searchable member list in the east
 * column and keeps that list in sync with user-status events and group-cache events. It also
 * offers an "@" mention popup driven by the message editor. After construction, init must run on
 * the EDT, and its steps depend on order: initEdEditor reads the popup list that initAtWindow
 * creates. refreshMember is the single path that rebuilds the member items, and removeListeners
 * detaches the two handlers that init registers. Subclasses can change which members count, the
 * member title and whether the creator is pinned.
 */
package com.dortavo.jsxx.swing.chat.ui;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.UserStatus;
import com.dortavo.jsxx.imc.UserStatusListener;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.swing.chat.psr.ChatPanelPresenter;
import com.dortavo.jsxx.swing.chat.psr.QunChatPanelPresenter;
import com.dortavo.jsxx.swing.pub.AbstractItem;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.ItemGroup;
import com.dortavo.jsxx.swing.pub.Preferences;
import com.dortavo.jsxx.swing.pub.UpDownSelectHandler;
import com.dortavo.jsxx.swing.pub.cache.DiscCache;
import com.dortavo.jsxx.swing.pub.cache.QunCache;
import com.dortavo.jsxx.swing.pub.cache.QunChangeAdapter;
import com.dortavo.jsxx.swing.pub.cache.QunChangeListener;
import com.dortavo.jsxx.swing.pub.custom.SearchListener;
import com.dortavo.jsxx.swing.pub.custom.SelectionListener;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.IMQunUtils;
import com.dortavo.jsxx.swing.qun.ui.QunMemberItem;

import eb.pub.ChineseWord;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class QunChatPanel extends ChatPanel implements ItemGroup
{

	/**
	 * The group shown here. refreshMember replaces it with the instance IMQunUtils.getQunOrDiscuss
	 * returns for the same qid, so it can point to a different object over time.
	 */
	protected IM_Qun qun;
	/**
	 * Registered on DiscCache or QunCache by initCacheListener, depending on the group's lx, and
	 * removed again in removeListeners.
	 */
	private QunChangeListener qunChangeHandler;
	private UserStatusListener userStatusHandler;
	/**
	 * When true, refreshMember moves the creator to the top of the list, and the flag is passed to
	 * every QunMemberItem this panel creates.
	 */
	protected boolean markCjr = true;

	/**
	 * Only stores the group; the components are built later by init.
	 */
	public QunChatPanel(IM_Qun qun)
	{
		super();
		Asserts.warnIfNotEDT();
		this.qun = qun;
	}

	/**
	 * initAtWindow must come before initEdEditor, because initEdEditor takes the list from the
	 * popup panel and would otherwise read a null panel.
	 */
	@Override
	public void init()
	{
		Asserts.warnIfNotEDT();
		super.init();
		initEast();
		initMemberItems();
		initQunMemberListener();
		initCacheListener();
		initAtWindow();
		initEdEditor();
	}

	////////////////////////////////////////////////////////////////////
	/**
	 *                       搜索 ( east )
	 *
	 */
	private void initEast()
	{
		Asserts.warnIfNotEDT();

		// Each scroll step over the member list moves 32 pixels.
		JScrollBar bar = spaMemberList.getVerticalScrollBar();
		bar.setUnitIncrement(32);

		// The east column is shown, but its search row stays hidden until the search icon is
		// clicked.
		paEast.setVisible(true);
		paSearchBg.setVisible(false);

		labSearch.setNormalIcon(ImageIcons.SEARCH_16);
		labSearch.setHoverIcon(ImageIcons.SEARCH_HOVER_16);
		labSearch.setDownIcon(ImageIcons.SEARCH_HOVER_16);//判断是否按下,如果不设置,则会一直处于高亮

		// Each click toggles the search row; opening it puts focus in the text field. validate
		// re-lays out the column top so the row appears or collapses.
		labSearch.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				boolean visible = !paSearchBg.isVisible();
				paSearchBg.setVisible(visible);
				if (visible)
				{
					paSearch.getEdText().requestFocusInWindow();
				}
				paEastTop.validate();
			}
		});

		paSearch.addSearchListener(new SearchListener()
		{
			@Override
			public void onSearchBegin()
			{}

			@Override
			public void onSearch(String text)
			{
				search(text);
			}

			@Override
			public void onSearchCanceled()
			{
				cancelSearch();
			}
		});

		// Down arrow in the search field selects the first visible item, which is the first match
		// of the current filter.
		paSearch.getEdText().addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_DOWN)
				{
					for (QunMemberItem item : listMemberItem())
					{
						if (item.isVisible())
						{
							item.setSelected(true, true);
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * A member matches if the key, lowercased, is a substring of its lowercased name or id, or a
	 * pinyin match via CommonUtils.isPYContainsKey. For a match, each label character is colored
	 * red if the key contains that character or its first or full pinyin. With key "an", both 'a'
	 * and 'n' of "Dan" turn red. An item stays visible only if at least one character was colored.
	 * An empty key restores plain labels and shows every item.
	 */
	@SuppressWarnings("hiding")
	private void search(String key)
	{
		Asserts.warnIfNotEDT();
		key = key.toLowerCase();

		for (QunMemberItem it : listMemberItem())
		{
			if (key == null || key.isEmpty())
			{
				it.setLabText(it.createLabText());
				it.setVisible(true);
				continue;
			}

			String name = it.getUserName().toLowerCase();
			String id = it.getUserid().toLowerCase();
			if (name.contains(key) || id.contains(key) || CommonUtils.isPYContainsKey(name, key)
					|| CommonUtils.isPYContainsKey(id, key))
			{
				StringBuilder b = new StringBuilder();
				b.append("<html>");
				String labText = it.createLabText();

				boolean match = false;
				for (int i = 0; i < labText.length(); i++)
				{
					String sub = labText.substring(i, i + 1);

					if (key.contains(sub) || key.contains(ChineseWord.getFirstPinYin(sub))
							|| key.contains(ChineseWord.getFullPinYin(sub)))
					{
						b.append("<font color='red'>").append(sub).append("</font>");
						match = true;
					}
					else
					{
						b.append(sub);
					}
				}
				b.append("</html>");
				String highLightText = b.toString();
				if (match)
				{
					it.setLabText(highLightText);
					it.setVisible(true);
				}
				else
				{
					it.setLabText(it.createLabText());
					it.setVisible(false);
				}
			}
			else
			{
				it.setLabText(it.createLabText());
				it.setVisible(false);
			}
		}
	}

	/**
	 * Hides the search row and shows every item again; labels keep the highlighting that search
	 * last gave them.
	 */
	private void cancelSearch()
	{
		Asserts.warnIfNotEDT();
		paSearchBg.setVisible(false);
		paEastTop.validate();
		for (QunMemberItem it : listMemberItem())
		{
			it.setVisible(true);
		}
	}

	////////////////////////////////////////////////////////////////////
	/**
	 *                   群成员  
	 *
	 */
	private void initMemberItems()
	{
		Asserts.warnIfNotEDT();
		// The first build uses the same path as later refreshes.
		refreshMember();
	}

	/**
	 * Only status changes for users in this group update the group's online flag. The rebuild is
	 * posted with invokeLater because refreshMember expects to run on the EDT.
	 */
	private void initQunMemberListener()
	{
		IMManager imm = IMManager.getInstance();
		userStatusHandler = new UserStatusListener()
		{
			@Override
			public void onUserStatus(String userid, UserStatus status)
			{
				boolean contains = IMQunUtils.findFriend(qun, userid) != null;
				if (contains)
				{
					IMQunUtils.setFriendOnline(qun, userid, status == UserStatus.online);
					SwingUtilities.invokeLater(new Runnable()
					{

						@Override
						public void run()
						{
							refreshMember();
						}
					});
				}
			}
		};

		imm.addUserStatusListener(userStatusHandler);
	}

	/**
	 * Events are filtered by this group's qid, compared without case. Member changes and
	 * modifications rebuild the list on the EDT, while removal closes this panel through
	 * ChatFrame. Groups whose lx is neither LX_DISC nor LX_QUN get no cache listener at all.
	 */
	@SuppressWarnings("hiding")
	public void initCacheListener()
	{
		qunChangeHandler = new QunChangeAdapter()
		{
			@Override
			public void onMemberChanged(String qid)
			{
				if (qun.getQid().equalsIgnoreCase(qid))
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							refreshMember();
						}
					});
				}
			}

			@Override
			public void onModified(String qid)
			{
				if (qun.getQid().equalsIgnoreCase(qid))
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							refreshMember();
						}
					});
				}
			}

			@Override
			public void onRemoved(String qid)
			{
				if (qun.getQid().equalsIgnoreCase(qid))
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							ChatFrame frame = ChatFrame.getInstance();
							frame.closeChatPanel(QunChatPanel.this);
						}
					});
				}
			}
		};

		short lx = this.qun.getLx();
		if (lx == IM_Qun.LX_DISC)
		{
			DiscCache.cache.addQunChangeListener(qunChangeHandler);
		}
		else if (lx == IM_Qun.LX_QUN)
		{
			QunCache.cache.addQunChangeListener(qunChangeHandler);
		}
	}

	/**
	 * The popup is a JWindow owned by the chat frame, sized 110x150 and not focusable, so
	 * keystrokes keep going to the editor.
	 */
	private void initAtWindow()
	{
		Asserts.warnIfNotEDT();
		ChatFrame chatFrame = ChatFrame.getInstance();
		atWindow = new JWindow(chatFrame);
		atWindow.setSize(110, 150);

		panel = new QunAtPanel()
		{

			@Override
			public void onFireSelected(String id)
			{

				// offs is where "@" was typed. The text from there to the caret is replaced by the
				// chosen id; with "@" at 5 and the caret at 8, three characters are removed and
				// the id is inserted.
				int offsNew = edEditor.getCaretPosition();
				edEditor.removeAt(offs, offsNew - offs);
				edEditor.insertAt(id);

				// The @ history is a comma-joined string with the newest id in front: a history of
				// "a,b" plus "c" becomes "c,a,b". An id the string already contains is not added
				// again.
				String historyName = Preferences.getAtHistory();
				if (historyName != null && !historyName.isEmpty())
				{
					if (!historyName.contains(id))
					{
						String name = id + "," + historyName;
						Preferences.setAtHistory(name);
					}
				}
				else
				{
					Preferences.setAtHistory(id);
				}
				searchText = "";
				atWindow.setVisible(false);
			}

			@Override
			public List<IM_Qun_Member> getQunMember()
			{
				// The popup's candidates follow the same member filter that subclasses apply to
				// the list.
				return getValidMemberList();
			}
		};

		panel.init();
		JScrollPane atJSpanel = new JScrollPane(panel);

		atWindow.setLayout(new BorderLayout());
		atWindow.add(atJSpanel, BorderLayout.CENTER);
		atWindow.setFocusable(false);
	}

	private void initEdEditor()
	{
		Asserts.warnIfNotEDT();
		// The list must not take focus, or arrow keys and Enter would leave the editor.
		final JList list = panel.getjList1();
		list.setFocusable(false);


		//自己添加焦点
		edEditor.setRequestFocusEnabled(true);
		edEditor.requestFocus();

		edEditor.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// While the popup is shown, a click in the editor closes it unless the pointer is
				// strictly inside the popup's screen bounds, so a click on its border also closes
				// it.
				if (!atWindow.isVisible())
					return;

				Point ml = MouseInfo.getPointerInfo().getLocation();
				Point wl = atWindow.getLocationOnScreen();
				Dimension ws = atWindow.getSize();

				if (!(ml.x > wl.x && ml.x < wl.x + ws.width && ml.y > wl.y && ml.y < wl.y + ws.height))
				{
					atWindow.setVisible(false);
				}
			}
		});


		edEditor.getDocument().addDocumentListener(new DocumentListener()
		{


			@Override
			public void insertUpdate(DocumentEvent e)
			{
				if (!atWindow.isVisible())
				{
					return;
				}
					

				try
				{
					Document doc = e.getDocument();
					int offsNew = edEditor.getCaretPosition();
					// Reads offsNew - offs characters starting just after the "@" at offs, with
					// newlines removed, as the mention filter.
					searchText = doc.getText(offs + 1, offsNew - offs).replaceAll("\\n", ""); // 忽略输入回车带来的影响
					if (searchText.length() > 0)
					{
						searchAt(searchText);
					}
				}
				catch (BadLocationException ex)
				{
					Logger.getLogger(QunChatPanel.class.getName()).log(Level.SEVERE, null, ex);
				}
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				System.out.println("removeUpdate");
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				System.out.println("changedUpdate");
			}
		});

		edEditor.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				// These keys act only while the popup is shown: Up and Down move the list
				// selection, and Enter picks the selected value.
				if (!atWindow.isVisible())
					return;
				int keyCode = e.getKeyCode();
				if (keyCode == KeyEvent.VK_UP)
				{
					int index = list.getSelectedIndex();
					if (index > 0)
					{
						list.setSelectedIndex(index - 1);
					}

				}
				else if (keyCode == KeyEvent.VK_DOWN)
				{
					int index = list.getSelectedIndex();
					int size = list.getModel().getSize();
					if (index < size)
					{
						list.setSelectedIndex(index + 1);
					}
				}
				else if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					// Consuming Enter keeps it from also inserting a line break in the editor.
					e.consume();
					System.out.println("VK_ENTER" + list.getSelectedValue().toString());
					panel.onFireSelected(list.getSelectedValue().toString());
				}

				// Backspace shortens the filter by one character; once the filter is empty, the
				// next Backspace closes the popup.
				if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
				{
					if (searchText.length() > 0)
					{
						searchText = searchText.substring(0, searchText.length() - 1);
					}
					else
					{
						hideAtWindow();
					}
				}
			}

			@Override
			public void keyTyped(KeyEvent e)
			{
				char c = e.getKeyChar();
				if (c == '@')
				{
					// Records the caret as the start of the mention before the popup opens, so
					// later reads and the replacement measure from here.
					offs = edEditor.getCaretPosition();
					showAtWindow();
				}
			}
		});
	}

	/**
	 * Text typed after "@", used to filter the popup and cleared when an id is chosen.
	 */
	private String searchText = "";
	private JWindow atWindow;
	/**
	 * Caret offset where the "@" was typed.
	 */
	private int offs = 0;
	private QunAtPanel panel;

	private void showAtWindow()
	{
		Asserts.warnIfNotEDT();
		// Refills the popup panel on each opening, then places the window 10 pixels right of and
		// 20 pixels below the caret's rectangle, measured from the editor's screen position.
		panel.init();
		Rectangle r = null;
		try
		{
			r = edEditor.modelToView(edEditor.getCaretPosition());
		}
		catch (BadLocationException ex)
		{
			Logger.getLogger(ChatPanel.class.getName()).log(Level.SEVERE, null, ex);
		}
		Point editor = edEditor.getLocationOnScreen();
		atWindow.setLocation(editor.x + r.x + 10, editor.y + r.y + 20);

		// 显示之后，屏蔽edEditor 可能破坏焦点的按钮
		edEditor.setCaretUpDownEnable(false);
		atWindow.setVisible(true);
	}

	private void hideAtWindow()
	{
		Asserts.warnIfNotEDT();
		atWindow.setVisible(false);
		// 隐藏之后，恢复edEditor 可能破坏焦点的按钮
		edEditor.setCaretUpDownEnable(true);
	}

	/**
	 * Adds the open "@" popup to the base class's check.
	 */
	@Override
	protected boolean hasPopupOnEdEditor()
	{
		return super.hasPopupOnEdEditor() || atWindow.isVisible();
	}

	/**
	 * Collects each lowercased member id that contains the text or matches it by pinyin. If only
	 * Li and Lin match "li", setModelList receives "li,lin". No match closes the popup.
	 */
	private void searchAt(String text)
	{
		Asserts.warnIfNotEDT();
		String searchName = "";

		List<IM_Qun_Member> memberList = getValidMemberList();

		text = text.toLowerCase();
		if (text == null || text.isEmpty())
		{
			panel.setModelList(null);
			return;
		}

		for (IM_Qun_Member it : memberList)
		{

			String id = it.getUserid().toLowerCase();
			if (id.contains(text) || CommonUtils.isPYContainsKey(id, text))
			{
				searchName += id + ",";
			}
		}

		if (searchName != null && !searchName.isEmpty())
		{
			// Drops the trailing comma left by the loop.
			searchName = searchName.substring(0, searchName.length() - 1);
			panel.setModelList(searchName);
		}
		else
		{
			hideAtWindow();
		}
	}

	protected void refreshMember()
	{
		Asserts.warnIfNotEDT();

		// 刷新 qun

		IM_Qun qunInCache = IMQunUtils.getQunOrDiscuss(qun.getQid());
		// The cache may hold a newer object for the same qid; adopting it makes the later reads of
		// creator, members and lx current.
		if (qun != qunInCache)
		{
			qun = qunInCache;
		}

		// A copy, so pinning the creator below reorders only this list.
		List<IM_Qun_Member> memberList = getValidMemberList();

		if (markCjr)
		{
			// 置顶创建人
			IM_Qun_Member cjr = null;
			String cjrid = qun.getCjr();
			for (IM_Qun_Member m : memberList)
			{
				if (m.getUserid().equalsIgnoreCase(cjrid))
				{
					cjr = m;
					break;
				}
			}
			if (cjr != null)
			{
				memberList.remove(cjr);
				memberList.add(0, cjr);
			}
		}

		List<String> uidList = new ArrayList<>();

		// Duplicate ids, compared without case, are skipped and counted. i - igonCount is then the
		// slot among unique members: for A, B, a, C, the item C goes to index 2.
		int igonCount = 0;
		int onlineNum = 0;
		for (int i = 0; i < memberList.size(); i++)
		{
			IM_Qun_Member m = memberList.get(i);
			String uid = m.getUserid();

			// 过滤重复成员
			if (CommonUtils.containsIgnoreCase(uidList, uid))
			{
				igonCount++;
				continue;
			}
			uidList.add(uid);

			boolean online = IMManager.getInstance().isFriendOnline(uid);

			// Existing items are reused by removing them and re-adding them at the new index; only
			// unknown members get a new item.
			QunMemberItem item = getMemberItem(uid);
			if (item != null)
			{
				paMemberList.remove(item);
			}
			else
			{
				item = createMemberItem(m);
			}

			item.setOnline(online);

			if (online)
			{
				onlineNum++;
			}

			paMemberList.add(item, i - igonCount);
		}

		// Drops items whose user is no longer in the group. This walks a snapshot, so removing
		// while iterating is allowed.
		for (QunMemberItem item : listMemberItem())
		{
			String uid = item.getUserid();
			if (IMQunUtils.findFriend(qun, uid) == null)
			{
				paMemberList.remove(item);
			}
		}

		// The total counts every entry in the list, duplicates included: five entries with one
		// duplicate and two users online give "(2/5)" after the title.
		labMemberTitle.setText(getMemberTitle() + "(" + onlineNum + "/" + memberList.size() + ")");
		refreshChatTitle();
		labMemberTitle.validate();
		paMemberList.validate();
		paMemberList.repaint();
		spaMemberList.validate();
	}

	/**
	 * Hook for the member label's prefix text.
	 */
	protected String getMemberTitle()
	{
		return "成员";
	}

	protected List<IM_Qun_Member> getValidMemberList()
	{
		return new ArrayList<IM_Qun_Member>(qun.getMember());
	}

	/**
	 * Builds the item, initializes it and wires it into this panel's selection group.
	 */
	protected QunMemberItem createMemberItem(IM_Qun_Member m)
	{
		Asserts.warnIfNotEDT();
		QunMemberItem item = new QunMemberItem(qun, m, markCjr);
		item.init();
		initMemberItem(item);
		return item;
	}

	protected void initMemberItem(final QunMemberItem item)
	{
		Asserts.warnIfNotEDT();
		// Focus alone doesn't select an item. Up and Down move between items, Backspace and Escape
		// send focus back to the search field only if it holds text, and a selected item is
		// scrolled into view.
		item.setSelectByFocus(false);
		item.setGroup(this);
		item.addKeyListener(new UpDownSelectHandler(paMemberList, item));
		item.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				int c = e.getKeyCode();
				if (c == KeyEvent.VK_BACK_SPACE || c == KeyEvent.VK_ESCAPE)
				{
					JTextField edText = paSearch.getEdText();
					if (!edText.getText().isEmpty())
					{
						edText.requestFocusInWindow();
					}
				}
			}

		});
		item.addSelectionListener(new SelectionListener()
		{
			@Override
			public void onSelectedChanged(boolean selected)
			{
				if (selected)
				{
					paMemberList.scrollRectToVisible(item.getBounds());
				}
			}
		});
	}

	/**
	 * Linear, case-insensitive lookup among the current items; returns null when none matches.
	 */
	public QunMemberItem getMemberItem(String uid)
	{
		Asserts.warnIfNotEDT();
		for (QunMemberItem it : listMemberItem())
		{
			if (uid.equalsIgnoreCase(it.getUserid()))
			{
				return it;
			}
		}
		return null;
	}

	/**
	 * Returns a new list of the QunMemberItem children, skipping other components, so callers may
	 * change paMemberList while looping.
	 */
	public List<QunMemberItem> listMemberItem()
	{
		Asserts.warnIfNotEDT();
		List<QunMemberItem> list = new ArrayList<>();
		for (Component c : paMemberList.getComponents())
		{
			if (c instanceof QunMemberItem)
			{
				list.add((QunMemberItem) c);
			}

		}
		return list;
	}

	////////////////////////////////////////////////////////////////////
	/**
	 *                         子面板的实现
	 *
	 */
	@Override
	protected DisplayPanel createDisplayPanel()
	{
		Asserts.warnIfNotEDT();
		// After clearing, the display scroll pane is revalidated so its layout follows the emptied
		// content.
		QunDisplayPanel pa = new QunDisplayPanel(qun)
		{
			@Override
			protected void clean()
			{
				Asserts.warnIfNotEDT();
				super.clean();
				spaDisplay.validate();
			}
		};
		pa.init();
		return pa;
	}

	@Override
	protected FilePanel createFilePanel()
	{
		Asserts.warnIfNotEDT();
		FilePanel p = new FilePanel(qun);
		p.init();
		return p;
	}

	@Override
	protected HistoryPanel createHistoryPanel()
	{
		Asserts.warnIfNotEDT();
		// QunHistoryPanel runs init in its own constructor, so no init call is needed here, unlike
		// the display and file panels.
		return new QunHistoryPanel(qun);
	}

	////////////////////////////////////////////////////////////////////
	/**
	 *                          清理
	 *
	 */
	@Override
	public void removeListeners()
	{
		// Picks the cache by the current group's lx, using the same test as initCacheListener.
		super.removeListeners();
		if (qunChangeHandler != null)
		{
			short lx = qun.getLx();
			if (lx == IM_Qun.LX_DISC)
			{
				DiscCache.cache.removeQunChangeListener(qunChangeHandler);
			}
			else if (lx == IM_Qun.LX_QUN)
			{
				QunCache.cache.removeQunChangeListener(qunChangeHandler);
			}
		}

		if (userStatusHandler != null)
		{
			IMManager.getInstance().removeUserStatusListener(userStatusHandler);
		}
	}

	@Override
	public boolean shouldContains(ImMsg imMsg)
	{
		// Only group messages whose qun id equals this group's qid, ignoring case, belong to this
		// panel; any other message type is rejected.
		if (imMsg instanceof QunMsg)
		{
			return qun.getQid().equalsIgnoreCase(((QunMsg) imMsg).getQunId());
		}
		return false;
	}

	////////////////////////////////////////////////////////////////////
	/**
	 *                          Getter / Setter
	 *
	 */
	@Override
	public AbstractItem getSelectedItem()
	{
		return selectedItem;
	}

	@Override
	public void setSelectedItem(AbstractItem item)
	{
		selectedItem = item;
	}

	public IM_Qun getQun()
	{
		return qun;
	}

	public void setQun(IM_Qun qun)
	{
		this.qun = qun;
	}

	@Override
	protected ChatPanelPresenter createPresenter()
	{
		return new QunChatPanelPresenter(this);
	}

	@Override
	public String getDisplayKey()
	{
		// The group's qid is this panel's key.
		return qun.getQid();
	}

	@Override
	protected String getChatTitle()
	{
		return qun.getMc();
	}

	/**
	 * Selection state kept for ItemGroup; initMemberItem makes this panel the group of each member
	 * item.
	 */
	private AbstractItem selectedItem;

	public JPanel getPaEast()
	{
		return paEast;
	}

	public JScrollPane getSpaMemberList()
	{
		return spaMemberList;
	}

	public JPanel getPaMemberList()
	{
		return paMemberList;
	}

	public JPanel getPaMemberTitle()
	{
		return paMemberTitle;
	}

	public JLabel getLabMemberTitle()
	{
		return labMemberTitle;
	}
}
