/*
 * Shows one process instance read-only. A form table lists field names and values, and an approval
 * table appears only when the instance has valid approval steps. Buttons open the instance in the
 * chat frame or close the view. The constructor builds the Swing components, and init fills the
 * name, both tables and the file button from the process cached in OAProcessCache, so init must
 * run after construction. Close requests go to registered Listener objects; showInFrame registers
 * one that maps titles and closing onto a StyledFrame.
 */
package com.dortavo.oa.swing.process;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.chat.ui.ChatPanel;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.custom.StyledFrame;
import com.dortavo.jsxx.swing.pub.custom.TimestampCellRender;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.SwingUtils;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.Field;
import com.dortavo.oa.im.entity.Form;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.entity.OAProcessInstFlow;
import com.dortavo.oa.swing.process.cache.OAProcessCache;
import com.dortavo.oa.swing.pub.OAManager;
import com.dortavo.oa.swing.pub.util.OAUtils2;
import com.dortavo.pub.TSwingUtil;

import eb.swing.ColorTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * 查看流程实例的面板，可在独立窗口中显示，也可转到聊天窗口中打开
 * 
 */
public class PViewPanel extends AbstractView<PListPresenter> {

	/**
	 * 监听感兴趣的事件
	 *
	 */
	public interface Listener {
		/**
		 * Called by fireTitle for each registered listener; showInFrame sets its frame title from
		 * it.
		 */
		void onTitle(String title);

		/**
		 * Called by fireClosed from the close and open-in-chat buttons; showInFrame disposes its
		 * frame here.
		 */
		void onClosed();
	}

	/**
	 * 多行文本单元格渲染器
	 *
	 */
	public class MultiLineCellRenderer extends JTextArea implements
			TableCellRenderer {
		/**
		 * Wrapping lets a long value span several lines, and getTableCellRendererComponent
		 * measures those lines to size the row.
		 */
		public MultiLineCellRenderer() {
			setLineWrap(true); // 激活自动换行功能
			setWrapStyleWord(true); // 换行不断字
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// A null cell shows as empty text.
			setText(value == null ? "" : value.toString());
			// 自适应高度
			setSize(table.getColumnModel().getColumn(column).getWidth(),
					getPreferredSize().height);
			// The width is fixed to the column first, so getPreferredSize returns the wrapped
			// height. The row height is only written when it differs, which avoids setting the
			// same height again on every paint.
			if (table.getRowHeight(row) != getPreferredSize().height) {
				table.setRowHeight(row, getPreferredSize().height);
			}

			// 斑马条纹
			if (isSelected) {
				setBackground(tableForm.getSelectionBackground());
			} else {
				// Rows 0 and 2 get DEFAULT_EVEN_COLOR, rows 1 and 3 DEFAULT_ODD_COLOR.
				if (row % 2 == 0) {
					setBackground(ColorTableCellRenderer.DEFAULT_EVEN_COLOR);
				} else {
					setBackground(ColorTableCellRenderer.DEFAULT_ODD_COLOR);
				}
			}

			return this;
		}
	}

	/**
	 * Registered listeners; add, remove and both fire methods lock on this list.
	 */
	private final List<Listener> lstrList = new ArrayList<>();

	/**
	 * Stores the instance and builds the empty components; no table data is loaded until init.
	 */
	public PViewPanel(OAProcessInst inst) {
		Asserts.warnIfNotEDT();
		this.inst = inst;
		initComponents();
		setBackground(Colors.FUN_FRAME_BG);
	}
	
	@Override
	protected PListPresenter createPresenter() {
		return null;
	}

	/**
	 * super.init runs first, then the name, tables and file button are filled, each reading inst
	 * and the cached process.
	 */
	public void init() {
		Asserts.warnIfNotEDT();
		super.init();
		initName();
		initTable();
		initBtManageFiles();
	}

	/**
	 * Builds the panel name as "process name - creator name", for example "P - U". When genSummary
	 * returns non-empty text it is appended, giving "P - U (summary)".
	 */
	private void initName() {
		OAProcess p = OAProcessCache.cache.get(inst.getPid());
		// 流程名称 - 提交人
		String pName = p.getMc();
		String uName = CommonUtils.getUserName(inst.getCjr());
		String name = pName + " - " + uName;

		// User ids inside the summary are turned into display names through CommonUtils.
		String summary = OAUtils.genSummary(inst, new OAUtils.UserNameGetter() {

			@Override
			public String getNameById(String userid) {
				return CommonUtils.getUserName(userid);
			}
		});
		if (summary != null && !summary.isEmpty()) {
			name += " (" + summary + ")";
		}
		// showInFrame reads this name back with getName for the initial frame title.
		setName(name);
	}

	private void initTable() {
		Asserts.warnIfNotEDT();

		// Table Field -- Table Value
		TSwingUtil.initTable(tableForm, new String[] { "name", "value" },
				new String[] { "名称", "内容" }, null, new int[] { 50, 650 }, 2,
				true);
		// 35 is the base height; MultiLineCellRenderer raises a row when its wrapped text needs
		// more.
		tableForm.setRowHeight(35);
		tableForm.setDispLineNo(false);
		tableForm.setSortEnabled(false);
		tableForm.getColumn("value").setCellRenderer(new MultiLineCellRenderer());
		OAProcess p = OAProcessCache.cache.get(inst.getPid());
		Form form = new Form(p.getForm());
		List<Field> list = form.getFieldList();
		Map<String, String> map = OAUtils.parseFormVal(inst.getFormval());
		// One row per form field, in form order. A field with no entry in formval passes null to
		// getDisplayValue.
		for (Field field : list) {
			tableForm.addBlankRow();
			int row = tableForm.getRowCount() - 1;
			// 名称
			String name = field.getName();
			tableForm.setValueAt(name, row, 0);

			// 值
			String value = map.get(field.getCode());
			tableForm.setValueAt(OAUtils2.getDisplayValue(field, value), row, 1);
		}
		tableForm.refresh();

		// Table Flow
		boolean hasSpFlow = !OAUtils.getValidSpList(inst).isEmpty();
		if (hasSpFlow) {
			// 审批人 审批时间 审批结果 备注
			TSwingUtil.initTable(tableFLow, new String[] { "spr", "spsj",
					"spjg", "bz" }, new String[] { "审批人", "审批时间", "审批结果", "备注" },
					null, new int[] { 50, 50, 50, 400 }, 2, true);
			tableFLow.setRowHeight(35);
			tableFLow.setDispLineNo(false);
			tableFLow.setSortEnabled(false);
			tableFLow.getColumn("spsj").setCellRenderer(
					new TimestampCellRender("yyyy-MM-dd HH:mm"));
			tableFLow.getColumn("spjg").setCellRenderer(new ColorTableCellRenderer() {

				@Override
				protected String valueToText(Object value) {
					if (value == null) {
						return "";
					}

					// The cell value is unboxed as an Integer. 0 (pending) shows blank, 1 shows 通过
					// and 2 shows 不通过. Any other number is printed as is, so 3 shows "3".
					int iValue = (int) value;
					if (iValue == 0) { // 待审批
						return "";
					}

					if (iValue == 1) {
						return "通过";
					}

					if (iValue == 2) {
						return "不通过";
					}

					return value + "";
				}
			});
			tableFLow.getColumn("bz").setCellRenderer(new MultiLineCellRenderer());
			List<OAProcessInstFlow> flowList = new ArrayList<>(inst.getFlowList());
			for (OAProcessInstFlow flow : flowList) {
				// Only flows with splx 1 or 2 get a row; every other splx value is skipped.
				int splx = flow.getSplx();
				if (splx != 1 && splx != 2) {
					continue;
				}
				tableFLow.addBlankRow();
				int row = tableFLow.getRowCount() - 1;
				// i walks the columns in the order given to initTable: spr, spsj, spjg, bz.
				int i = 0;
				// spr
				String sprid = flow.getSpr();
				tableFLow.setValueAt(CommonUtils.getUserName(sprid), row, i++);

				// spsj
				tableFLow.setValueAt(flow.getWcsj(), row, i++);

				// spjg
				tableFLow.setValueAt(flow.getSpjg(), row, i++);

				// bz
				tableFLow.setValueAt(flow.getSpyj(), row, i++);
			}
			tableFLow.refresh();
		} else {
			// 无审批流程，只显示表单内容
			remove(spaTableForm);
			remove(spaTableFlow);
			add(spaTableForm, BorderLayout.CENTER);
			validate();
			repaint();
		}
	}

	// Available Buttons

	/**
	 * 表单中有附件时才显示管理附件按钮。
	 */
	public void initBtManageFiles() {
		Asserts.warnIfNotEDT();
		// 查看Form中是否存在附件型字段
		boolean hasFile = false;
		OAProcess p = OAProcessCache.cache.get(inst.getPid());
		Form form = OAUtils.parseForm(p.getForm());
		Map<String, String> map = OAUtils.parseFormVal(inst.getFormval());
		List<Field> fList = new ArrayList<>(form.getFieldList());
		// Only fields of type "fs" (any letter case) count. The first one with a non-blank value
		// makes the button visible and ends the scan.
		for (Field field : fList) {
			if (!"fs".equalsIgnoreCase(field.getTy())) {
				continue;
			}

			String expString = map.get(field.getCode());
			if (expString != null && !expString.trim().isEmpty()) {
				hasFile = true; // 发现有文件
				break;
			}
		}
		// If no such field has a value, the button stays hidden, so the file card can only be
		// reached from the chat buttons.
		btManageFiles.setVisible(hasFile);
	}

	protected boolean shouldDisplay(String code) {
		return true;
	}

	// 供子类使用
	protected final OAProcessInst inst;
	protected List<OAProcessInst> instList = new ArrayList<>();

	/**
	 * Locking on lstrList lets listeners be added or removed while a fire method is iterating on
	 * another thread.
	 */
	public void addListener(Listener l) {
		synchronized (lstrList) {
			lstrList.add(l);
		}
	}

	public void removeListener(Listener l) {
		synchronized (lstrList) {
			lstrList.remove(l);
		}
	}

	/**
	 * Calls each listener in registration order while holding the list's lock.
	 */
	protected void fireTitle(String title) {
		synchronized (lstrList) {
			for (Listener l : lstrList) {
				l.onTitle(title);
			}
		}
	}

	protected void fireClosed() {
		synchronized (lstrList) {
			for (Listener l : lstrList) {
				l.onClosed();
			}
		}
	}

	/**
	 * Activates the OA group chat with a step message built from inst. It returns the ChatPanel so
	 * each button can choose which card to show.
	 */
	private ChatPanel openInChatFrame() {
		Asserts.warnIfNotEDT();
		IM_Qun oaQun = IMManager.getInstance().getOAQun();
		NrOAStep nos = OAUtils.genNrOAStep(inst, null);
		return ChatFrame.getInstance().activeChat(oaQun, nos);
	}

	/**
	 * The panel comes from the process's OAManager app instead of being constructed here, so that
	 * app decides which PViewPanel is created. The frame is sized from the panel, made visible and
	 * centred on screen.
	 */
	public static StyledFrame showInFrame(final OAProcessInst inst)
			throws SecurityException {
		Asserts.warnIfNotEDT();
		final StyledFrame frame = new StyledFrame();
		OAProcess process = OAProcessCache.cache.get(inst.getPid());
		final PViewPanel pa = OAManager.getPApp(process).createViewPanel(inst);
		pa.addListener(new Listener() {

			@Override
			public void onTitle(String title) {
				frame.setTitle(title);
			}

			@Override
			public void onClosed() {
				frame.dispose();
			}
		});
		frame.getPaLeft().setBackground(Colors.MAIN_FOOT_BG);
		frame.getPaBottom().setBackground(Colors.MAIN_FOOT_BG);
		frame.getPaRight().setBackground(Colors.MAIN_FOOT_BG);
		Container paContent = frame.getContentPane();
		paContent.setBackground(Colors.MAIN_CONTENT_BG);
		paContent.add(pa, BorderLayout.CENTER);
		frame.setTitle(pa.getName());
		frame.setIconImage(ImageIcons.APP_32.getImage());
		// 用户不允许调整大小
		frame.setResizable(false);
		// 窗体大小 = 面板首选大小 + 窗体边框
		Insets inset = frame.getStyledInsets();
		Dimension pref = pa.getPreferredSize();
		int w = pref.width + inset.left + inset.right;
		int h = pref.height + inset.top + inset.bottom;
		frame.setPreferredSize(new Dimension(w, h));
		// The minimum equals the preferred size, so together with setResizable(false) the frame
		// keeps exactly the panel's size plus the border.
		frame.setMinimumSize(new Dimension(w, h));
		frame.setVisible(true);
		SwingUtils.centerOnScreen(frame);
		return frame;
	}

	/**
	 * Lays out the form pane at PAGE_START, the approval pane at CENTER and the button bar at
	 * PAGE_END. The 4x4 models set here hold no data; initTable sets up the real columns.
	 */
	private void initComponents() {

		spaTableForm = new javax.swing.JScrollPane();
		tableForm = new com.dortavo.pub.TTable();
		spaTableFlow = new javax.swing.JScrollPane();
		tableFLow = new com.dortavo.pub.TTable();
		paOpt = new javax.swing.JPanel();
		btManageFiles = new javax.swing.JButton();
		btOpenChat = new javax.swing.JButton();
		btOpenInChat = new javax.swing.JButton();
		btClose = new javax.swing.JButton();

		// showInFrame computes the frame size from this preferred size.
		setPreferredSize(new java.awt.Dimension(850, 450));
		setLayout(new java.awt.BorderLayout());

		spaTableForm
				.setBorder(javax.swing.BorderFactory.createTitledBorder(null,
						"基本信息", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
						javax.swing.border.TitledBorder.DEFAULT_POSITION,
						new java.awt.Font("微软雅黑", java.awt.Font.PLAIN, 12), new java.awt.Color(153,
								153, 153)));
		// BorderLayout stretches a PAGE_START child to the panel width, so only the 270 height has
		// an effect.
		spaTableForm.setPreferredSize(new java.awt.Dimension(1, 270));

		tableForm.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][] { { null, null, null, null },
						{ null, null, null, null }, { null, null, null, null },
						{ null, null, null, null } }, new String[] { "Title 1",
						"Title 2", "Title 3", "Title 4" }));
		spaTableForm.setViewportView(tableForm);

		add(spaTableForm, java.awt.BorderLayout.PAGE_START);

		spaTableFlow
				.setBorder(javax.swing.BorderFactory.createTitledBorder(null,
						"审批情况", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
						javax.swing.border.TitledBorder.DEFAULT_POSITION,
						new java.awt.Font("微软雅黑", java.awt.Font.PLAIN, 12), new java.awt.Color(153,
								153, 153)));

		tableFLow
				.setModel(new javax.swing.table.DefaultTableModel(
						new Object[][] { { null, null, null, null },
								{ null, null, null, null },
								{ null, null, null, null },
								{ null, null, null, null } }, new String[] {
								"Title 1", "Title 2", "Title 3", "Title 4" }));
		spaTableFlow.setViewportView(tableFLow);

		add(spaTableFlow, java.awt.BorderLayout.CENTER);

		paOpt.setBorder(BorderFactory.createLineBorder(new java.awt.Color(204,
				204, 204)));
		// As with the form pane, only the 40-pixel height matters at PAGE_END.
		paOpt.setPreferredSize(new java.awt.Dimension(1, 40));
		paOpt.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT,
				5, 8));

		btManageFiles.setFont(StyleManager.getInstance().getDefFont());
		btManageFiles.setText("管理附件");
		btManageFiles.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btManageFilesActionPerformed(evt);
			}
		});
		paOpt.add(btManageFiles);

		btOpenChat.setFont(StyleManager.getInstance().getDefFont());
		btOpenChat.setText("打开聊天窗口");
		btOpenChat.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btOpenChatActionPerformed(evt);
			}
		});
		paOpt.add(btOpenChat);

		btOpenInChat.setFont(StyleManager.getInstance().getDefFont());
		btOpenInChat.setText("在聊天窗口中打开");
		btOpenInChat.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btOpenInChatActionPerformed(evt);
			}
		});
		paOpt.add(btOpenInChat);

		btClose.setFont(StyleManager.getInstance().getDefFont());
		btClose.setText("关闭");
		btClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btCloseActionPerformed(evt);
			}
		});
		paOpt.add(btClose);

		add(paOpt, java.awt.BorderLayout.PAGE_END);

	}

	/**
	 * Only notifies listeners; in showInFrame that disposes the frame.
	 */
	private void btCloseActionPerformed(java.awt.event.ActionEvent evt) {
		fireClosed();
	}

	/**
	 * Shows the chat card but leaves this view open.
	 */
	private void btOpenChatActionPerformed(java.awt.event.ActionEvent evt) {
		Asserts.warnIfNotEDT();
		ChatPanel cp = openInChatFrame();
		cp.selectCardChat();
	}

	/**
	 * Shows the chat card, then fires onClosed, so the instance moves from this view into the chat
	 * window.
	 */
	private void btOpenInChatActionPerformed(java.awt.event.ActionEvent evt) {
		Asserts.warnIfNotEDT();
		ChatPanel cp = openInChatFrame();
		cp.selectCardChat();
		fireClosed();
	}

	/**
	 * Opens the chat window on its file card; the button is only visible when initBtManageFiles
	 * found a file field with a value.
	 */
	private void btManageFilesActionPerformed(java.awt.event.ActionEvent evt) {
		Asserts.warnIfNotEDT();
		ChatPanel cp = openInChatFrame();
		cp.selectCardFile();
	}

	private javax.swing.JButton btClose;
	private javax.swing.JButton btManageFiles;
	private javax.swing.JButton btOpenChat;
	private javax.swing.JButton btOpenInChat;
	private javax.swing.JPanel paOpt;
	private javax.swing.JScrollPane spaTableFlow;
	private javax.swing.JScrollPane spaTableForm;
	private com.dortavo.pub.TTable tableFLow;
	private com.dortavo.pub.TTable tableForm;

}
