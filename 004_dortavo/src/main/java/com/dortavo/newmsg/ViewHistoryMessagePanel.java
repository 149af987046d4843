/*
 * Shows a searchable table of read messages, built by joining the message table with its read log.
 * The user filters by subject, message type, sender and receiver, plus either a read-time range or
 * the newest N reads. btFind_actionPerformed turns the inputs into a vector of find items, and
 * queryHistoryMessage turns that vector into parameterized SQL and reads THistoryMessage rows.
 * setTableData stores the rows in tabData, which the table model reads on every paint.
 * Single-message print, print-all, Excel export and exit are reached from toolbar buttons and
 * F-keys, and subclasses can change the type list and add an SQL condition.
 */
package com.dortavo.newmsg;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TFindParamItem;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.print.PrintTextPanel;
import com.dortavo.print.setPage;
import com.dortavo.print.tablePrintEx;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.pub.MyTextField;
import com.dortavo.report.xls.ExcelUtil;
import com.dortavo.swing.ColorTableCellRenderer;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.swing.MyToolBar;
import com.dortavo.swing.TimestampComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class ViewHistoryMessagePanel extends MyDialogPanel implements
		IMyCloseWindow {
	/**
	 * When non-null, exit asks this owner to close the panel; otherwise the dialog closes itself.
	 */
	private IMyClosePanel mainFrame;
	/**
	 * Portrait A4 format for single-message print. It is static, so every panel shares it, and
	 * each print replaces it with the format the print dialog returns.
	 */
	private static PageFormat pf = null;// 保存打印设置信息
	/**
	 * Landscape A4 format for printing the whole table; it is updated when the print-all frame
	 * closes.
	 */
	private static PageFormat pageformat = null;// 保存打印设置信息
	protected String messageTitle;
	/**
	 * Rows of the last query, indexed by model row. The model reads this vector directly, so any
	 * change must be followed by fireTableDataChanged, as setTableData does.
	 */
	private Vector tabData = new Vector();
	/**
	 * Every cell shows the same hint, since the tooltip ignores the mouse position.
	 */
	private JTable jTable1 = new JTable() {
		public String getToolTipText() {   
            return "双击查看消息明细";   
        } 
	};
	/**
	 * The toolbar's print-setup button is relabelled "打印所有" and runs the print-all action, while
	 * its print button, "打印", runs single-message print. The preview button is hidden.
	 */
	private MyToolBar toolBar = new MyToolBar() {

		@Override
		public void init() {
			reportStyle();
			btExport.setVisible(true);
			btPrint.setText("打印");
			btPrintSetup.setText("打印所有");
			btPrintSetup.setToolTipText("打印所有");
			btPrintPreview.setVisible(false);
		}

		// Each override forwards to the same handler as the matching button and F-key, passing a
		// null event, which the handlers ignore.
		@Override
		public void query() {
			btFind_actionPerformed(null);
		}

		@Override
		public void export() {
			btXls_actionPerformed(null);
		}

		@Override
		public void print() {
			btPrint_actionPerformed(null);
		}

		@Override
		public void printSetup() {
			btPrintAll_actionPerformed(null);
		}

		@Override
		public void exit() {
			btExit_actionPerformed(null);
		}

	};
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel paInput = new JPanel();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JButton btExit = new JButton();
	private JLabel jLabel2 = new JLabel();
	private JTextField edSubject = new JTextField();
	private JLabel jLabel3 = new JLabel();
	private JTextField edDate1 = new JTextField();
	private JTextField edTime1 = new JTextField();
	private JTextField edDate2 = new JTextField();
	private JTextField edTime2 = new JTextField();
	private JLabel jLabel4 = new JLabel();
	private JButton btFind = new JButton();
	private JLabel jLabel5 = new JLabel();
	private JLabel jLabel1 = new JLabel();
	private JComboBox cbMty = new JComboBox();
	private JPanel paInput1 = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JPanel paConds = new JPanel();
	private JPanel paSubject = new JPanel();
	private XYLayout xYLayout2 = new XYLayout();
	private JPanel paInput2 = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private JPanel jPanel5 = new JPanel();
	private JPanel jPanel6 = new JPanel();
	private XYLayout xYLayout3 = new XYLayout();
	private JPanel jPanel7 = new JPanel();
	private XYLayout xYLayout4 = new XYLayout();
	private JPanel jPanel8 = new JPanel();
	private XYLayout xYLayout5 = new XYLayout();
	private JPanel jPanel9 = new JPanel();
	private XYLayout xYLayout6 = new XYLayout();
	private BorderLayout borderLayout4 = new BorderLayout();
	private JButton btPrint = new JButton();
	private JButton btPrintAll = new JButton();
	private JButton btXls = new JButton();
	private JPanel paToolBar = new JPanel();
	private BorderLayout borderLayout5 = new BorderLayout();
	private JToolBar jToolBar1 = new JToolBar();
	private JPanel paOtherCond = new JPanel();
	private JLabel jLabel11 = new JLabel();
	private JPanel jPanel12 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel12 = new JLabel();
	private JPanel jPanel3 = new JPanel();
	private JTextField edRecv = new JTextField();
	private JTextField edSend = new JTextField();
	/**
	 * Holds components added through addCondAtFirst, so they sit first in the condition row.
	 */
	private JPanel paFirst = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
	private JPanel paNum = new JPanel();
	private XYLayout xYLayout7 = new XYLayout();
	JPanel jPanel1 = new JPanel();
	XYLayout xYLayout8 = new XYLayout();
	JLabel jLabel7 = new JLabel();
	TimestampComboBox cbStarttime = new TimestampComboBox();
	JLabel jLabel6 = new JLabel();
	TimestampComboBox cbEndtime = new TimestampComboBox();
	/**
	 * When ticked, the query skips the time range and keeps only the newest edNum rows by read
	 * time.
	 */
	JCheckBox cLast = new JCheckBox();
	JLabel lbNum1 = new JLabel();
	/**
	 * Row cap used with cLast, defaulting to 1000; btFind_actionPerformed checks that it is a
	 * positive integer.
	 */
	MyTextField edNum = new MyTextField(false, 4, 4);

	/**
	 * The null checks create the static page formats once, so later panels keep the user's
	 * changes. If building the UI throws, the trace is printed and the panel is still returned.
	 */
	public ViewHistoryMessagePanel(IMyClosePanel mainFrame, String messageTitle) {
		this.mainFrame = mainFrame;
		this.messageTitle = messageTitle;
		if (pf == null) {
			pf = new PageFormat();
			pf.setPaper(setPage.selectPaper("A4"));
			pf.setOrientation(PageFormat.PORTRAIT);
		}
		if (pageformat == null) {
			pageformat = new PageFormat();
			pageformat.setPaper(setPage.selectPaper("A4"));
			pageformat.setOrientation(PageFormat.LANDSCAPE);
		}
		try {
			jbInit();
			myInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public ViewHistoryMessagePanel(IMyClosePanel mainFrame) {
		this(mainFrame, null);
	}

	/**
	 * Returns 0 whatever flag is passed.
	 */
	public int myCloseWindow(int flag) {
		return 0;
	}

	public void showDialog(Component parent) {
		super.showDialog(parent, "历史消息", 800, 550);
	}

	/**
	 * Fixes the receiver filter; since the field is no longer editable, every later query is
	 * limited to this reader.
	 */
	public void setReveive(String recv) {
		edRecv.setText(recv);
		edRecv.setEditable(false);
	}

	public void initFocus() {
		edSubject.requestFocus();
	}

	public void addCondAtFirst(JComponent com) {
		paFirst.add(com);
	}

	/**
	 * paInput holds the toolbar at the north, the condition row in the centre and the time row at
	 * the south. The table fills the centre of the panel inside a scroll pane.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
		btExit.setText("退出-F8");
		paInput.setLayout(borderLayout4);
		jLabel2.setText("标题");
		jLabel3.setText("读消息时间从");
		jLabel4.setText("到");
		btFind.setText("查询-F3");
		jLabel5.setForeground(Color.blue);
		jLabel5.setText("时间格式：YYMMDD HHMI");
		jLabel1.setText("消息类型");
		paInput1.setLayout(borderLayout2);
		paSubject.setLayout(xYLayout2);
		paInput2.setLayout(borderLayout3);
		jPanel6.setLayout(xYLayout3);
		jPanel7.setLayout(xYLayout4);
		jPanel8.setLayout(xYLayout5);
		jPanel9.setLayout(xYLayout6);
		btPrint.setText("打印-F5");
		btPrintAll.setText("打印所有-F7");
		btXls.setText("导出Excel-F6");
		paToolBar.setLayout(borderLayout5);
		paNum.setLayout(xYLayout7);
		toolBar.setBorder(BorderFactory.createEtchedBorder());
		jPanel1.setLayout(xYLayout8);
		jLabel7.setText("读消息时间从");
		jPanel1.setPreferredSize(new Dimension(66, 42));
		jLabel6.setText("到");
		cLast.setText("最近");
		lbNum1.setText("条");
		edNum.setText("1000");
		this.add(paInput, BorderLayout.NORTH);
		this.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jTable1, null);
		paInput.add(paInput1, BorderLayout.CENTER);
		paInput1.add(paConds, BorderLayout.WEST);
		paConds.add(paFirst, null);
		paConds.add(jLabel2, null);
		paConds.add(jLabel2, null);
		paConds.add(paSubject, null);
		paSubject.add(edSubject, new XYConstraints(0, 0, 88, -1));
		paConds.add(jLabel1, null);
		paConds.add(jLabel1, null);
		paConds.add(cbMty, null);
		paInput.add(paInput2, BorderLayout.SOUTH);
		paInput2.add(jPanel5, BorderLayout.WEST);
		jPanel5.add(jLabel3, null);
		jPanel5.add(jPanel9, null);
		jPanel9.add(edDate1, new XYConstraints(0, 0, 50, -1));
		jPanel5.add(jPanel8, null);
		jPanel8.add(edTime1, new XYConstraints(0, 0, 36, -1));
		jPanel5.add(jLabel4, null);
		jPanel5.add(jPanel7, null);
		jPanel7.add(edDate2, new XYConstraints(0, 0, 50, -1));
		jPanel5.add(jPanel6, null);
		jPanel6.add(edTime2, new XYConstraints(0, 0, 36, -1));
		jPanel5.add(jLabel5, null);
		jPanel5.add(paNum, null);
		// jPanel1 holds the visible time inputs (two combo boxes, the "最近" box and the count) at
		// fixed XY positions.
		paInput2.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel7, new XYConstraints(6, 10, -1, -1));
		paInput.add(paToolBar, BorderLayout.NORTH);
		paToolBar.add(toolBar, BorderLayout.CENTER);
		jToolBar1.add(btFind, null);
		jToolBar1.add(btPrint, null);
		jToolBar1.add(btXls, null);
		jToolBar1.add(btPrintAll, null);
		jToolBar1.add(btExit, null);
		jLabel11.setText("发消息用户");
		jPanel12.setLayout(xYLayout1);
		jLabel12.setText("收消息用户");
		edSend.setText("");
		jPanel3.setLayout(xYLayout2);
		paOtherCond.add(jLabel11, null);
		paOtherCond.add(jPanel12, null);
		jPanel12.add(edSend, new XYConstraints(0, 0, 75, -1));
		paOtherCond.add(jLabel12, null);
		paOtherCond.add(jPanel3, null);
		paConds.add(paOtherCond);
		jPanel1.add(lbNum1, new XYConstraints(468, 10, -1, -1));
		jPanel1.add(cLast, new XYConstraints(368, 6, -1, -1));
		jPanel1.add(cbStarttime, new XYConstraints(87, 6, 120, -1));
		jPanel1.add(jLabel6, new XYConstraints(216, 10, -1, -1));
		jPanel1.add(edNum, new XYConstraints(419, 7, 40, -1));
		jPanel1.add(cbEndtime, new XYConstraints(237, 6, 120, -1));
		jPanel3.add(edRecv, new XYConstraints(3, 0, 101, -1));
	}

	/**
	 * initTable must run before initListener and before any query, because it installs the model
	 * that tabData feeds. Hiding jPanel5 hides the YYMMDD/HHMI text fields, so the combo boxes are
	 * the time inputs the user can see.
	 */
	private void myInit() {
		initMty(new String[] { "BULLETIN", "OTHER" }, 
				new String[] {MessageManager.getMtyName("BULLETIN"), MessageManager.getMtyName("OTHER")});
		initTable();
		initListener();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		cbStarttime.setStartTimestamp(now);
		cbEndtime.setTimestamp(now);
		jPanel5.setVisible(false);
	}

	/**
	 * The combo items are the raw type codes, after a leading "所有" that means no filter. The
	 * renderer shows names only when the names array matches values one to one, and the selected
	 * item stays the code. For example, picking "BULLETIN" displays
	 * MessageManager.getMtyName("BULLETIN") but queries mty = 'BULLETIN'.
	 */
	protected void initMty(String[] values0, String[] names0) {
		cbMty.removeAllItems();
		cbMty.addItem("所有");
		final String[] values = values0;
		final String[] names = names0;
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				cbMty.addItem(values[i]);
			}
			if (names != null && names.length == values.length) {
				cbMty.setRenderer(new DefaultListCellRenderer() {

					public Component getListCellRendererComponent(JList list,
							Object value, int index, boolean isSelected, boolean cellHasFocus) {
						// "所有" matches no code and is shown as it stands.
						if (value != null) {
							for (int i = 0; i < values.length; i++) {
								if (value.equals(values[i])) {
									value = names[i];
									break;
								}
							}
						}
						return super.getListCellRendererComponent(list, value,
								index, isSelected, cellHasFocus);
					}
				});
			}
		}
	}

	/**
	 * names gives both the model column names and the column identifiers, dispnames replaces the
	 * header text, and prefersizes sets pixel widths. All three must stay the same length and in
	 * the same order as the cases of getValueAt.
	 */
	private void initTable() {
		final String[] names = new String[] { "_ID", "writer", "subject",
				"object", "writetime", "content", "fjname", "reader",
				"readtime" };
		String[] dispnames = new String[] { "序号", "通知人", "标题", "称呼", "时间",
				"内容", "附件", "读者", "阅读时间" };
		int[] prefersizes = new int[] { 36, 60, 90, 100, 110, 500, 60, 60, 110 };
		jTable1.setModel(new AbstractTableModel() {

			public int getColumnCount() {
				return names.length;
			}

			public int getRowCount() {
				return tabData.size();
			}

			public Object getValueAt(int row, int col) {
				switch (col) {
				case 0:
					// The sequence number is computed from the row, 1-based, rather than stored.
					return String.valueOf(row + 1);
				case 1:
					return ((THistoryMessage) tabData.elementAt(row)).writer;
				case 2:
					return ((THistoryMessage) tabData.elementAt(row)).subject;
				case 3:
					return ((THistoryMessage) tabData.elementAt(row)).object;
				case 4:
					// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f…", so the first 16
					// characters keep year through minutes and drop seconds and fractions.
					return ((THistoryMessage) tabData.elementAt(row)).writetime
							.toString().substring(0, 16);
				case 5:
					return ((THistoryMessage) tabData.elementAt(row)).content;
				case 6:
					return ((THistoryMessage) tabData.elementAt(row)).fjName;
				case 7:
					return ((THistoryMessage) tabData.elementAt(row)).reader;
				case 8:
					return ((THistoryMessage) tabData.elementAt(row)).readtime
							.toString().substring(0, 16);
				}
				return "";
			}

			public String getColumnName(int column) {
				return names[column];
			}

			public Class getColumnClass(int c) {
				return String.class;
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}

			public void setValueAt(Object aValue, int row, int column) {
			}
		});
		// getColumn(names[i]) finds the column only because setIdentifier ran just before it; a
		// header value alone would not be matched.
		for (int i = 0; i < names.length; i++) {
			jTable1.getTableHeader().getColumnModel().getColumn(i)
					.setHeaderValue(dispnames[i]);
			jTable1.getTableHeader().getColumnModel().getColumn(i)
					.setIdentifier(names[i]);

			jTable1.getColumn(names[i]).setPreferredWidth(prefersizes[i]);
		}
		jTable1.setCellSelectionEnabled(false);
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable1.setAutoscrolls(true);
		jTable1.setColumnSelectionAllowed(false);
		jTable1.setRowSelectionAllowed(true);
		jTable1.setFont(new Font("SansSerif", Font.PLAIN, 12));
		// A tall row leaves room for the content column to wrap over several lines.
		jTable1.setRowHeight(54);
		// getColumnClass returns String for every column, so this renderer covers all columns
		// except content, which gets its own below.
		jTable1.setDefaultRenderer(String.class, new ColorTableCellRenderer());
		// A new wrapping JTextArea is built on each call so long content wraps within the row. Its
		// background copies the alternating colours of ColorTableCellRenderer so it matches the
		// other columns.
		jTable1.getColumn("content").setCellRenderer(new TableCellRenderer() {

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				JTextArea jta = new JTextArea();
				jta.setLineWrap(true);
				jta.setText(value == null ? "" : value.toString());
				if (!isSelected) {
					if (row % 2 == 0) {
						jta.setBackground(ColorTableCellRenderer.DEFAULT_EVEN_COLOR);
					} else {
						jta.setBackground(ColorTableCellRenderer.DEFAULT_ODD_COLOR);
					}
				} else {
					jta.setBackground(table.getSelectionBackground());
				}
				return jta;
			}
		});
		jTable1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
				}
			}
		});
	}

	/**
	 * Each action is registered both as the button's listener and under an F-key in the
	 * WHEN_IN_FOCUSED_WINDOW input map, so the key works anywhere in the window. The input-map key
	 * string must match the action-map key.
	 */
	private void initListener() {
		AbstractAction exit = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				btExit_actionPerformed(e);
			}
		};
		btExit.addActionListener(exit);
		btExit.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("F8"), "exit");
		btExit.getActionMap().put("exit", exit);

		AbstractAction find = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				btFind_actionPerformed(e);
			}
		};
		btFind.addActionListener(find);
		btFind.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("F3"), "find");
		btFind.getActionMap().put("find", find);

		AbstractAction print = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				btPrint_actionPerformed(e);
			}
		};
		btPrint.addActionListener(print);
		btPrint.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("F5"), "print");
		btPrint.getActionMap().put("print", print);

		AbstractAction printAll = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				btPrintAll_actionPerformed(e);
			}
		};
		btPrintAll.addActionListener(printAll);
		btPrintAll.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("F7"), "printAll");
		btPrintAll.getActionMap().put("printAll", printAll);

		AbstractAction toxls = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				btXls_actionPerformed(e);
			}
		};
		btXls.addActionListener(toxls);
		btXls.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("F6"), "toxls");
		btXls.getActionMap().put("toxls", toxls);

		// The five text fields share input_keyPressed, which moves focus along the field chain.
		edSubject.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				input_keyPressed(e);
			}
		});
		edDate1.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				input_keyPressed(e);
			}
		});
		edTime1.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				input_keyPressed(e);
			}
		});
		edDate2.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				input_keyPressed(e);
			}
		});
		edTime2.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				input_keyPressed(e);
			}
		});
		// A left-button double-click opens the detail dialog for the selected row.
		jTable1.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1
						&& e.getClickCount() == 2) {
					viewDetail();
				}
			}
		});
	}

	/**
	 * Only a plain Enter counts, since any modifier makes getModifiers non-zero. Focus moves
	 * subject → date1 → time1 → date2 → time2, and Enter in the last field runs the query instead.
	 */
	private void input_keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == 0) {
			JComponent next = null;
			if (e.getSource().equals(edSubject)) {
				next = edDate1;
			} else if (e.getSource().equals(edDate1)) {
				next = edTime1;
			} else if (e.getSource().equals(edTime1)) {
				next = edDate2;
			} else if (e.getSource().equals(edDate2)) {
				next = edTime2;
			} else if (e.getSource().equals(edTime2)) {
				btFind_actionPerformed(null);
				return;
			}
			if (next != null) {
				next.requestFocus();
				if (next instanceof JTextField) {
					((JTextField) next).selectAll();
				}
			}
		}
	}

	private void btExit_actionPerformed(ActionEvent e) {
		if (mainFrame != null) {
			mainFrame.myClosePanel(this);
		} else {
			super.close();
		}
	}

	/**
	 * With exactly one row it prints that row even when nothing is selected; with more rows a
	 * selection is needed. An empty content string prints nothing.
	 */
	private void btPrint_actionPerformed(ActionEvent e) {
		if (jTable1.getRowCount() == 0) {
			return;
		}
		int row;
		if (jTable1.getRowCount() == 1) {
			row = 0;
		} else {
			row = jTable1.getSelectedRow();
		}
		if (row == -1) {
			return;
		}
		THistoryMessage m = (THistoryMessage) tabData.elementAt(row);
		String text = m.content;
		if ("".equals(text)) {
			return;
		}
		String title = m.subject;
		String sendto = m.object;
		// For an object value X the line becomes "至X：", and the writer line becomes "由：" plus the
		// writer.
		sendto = "至" + sendto + "：";
		String writer = m.writer;
		writer = "由：" + writer;
		PrintTextPanel print = new PrintTextPanel(pf, text, title, sendto,
				writer);
		// The format chosen in the dialog is kept for the next single print.
		pf = print.showDialog(this);
	}

	/**
	 * Opens a separate frame whose content is a tablePrintEx over the table as displayed, so the
	 * printed rows and columns are what the user sees, using the landscape format.
	 */
	private void btPrintAll_actionPerformed(ActionEvent e) {
		// The header tells what the query takes: the row cap when "最近" is ticked, else the range
		// of the time combo boxes.
		String head = cLast.isSelected() ? "最近" + edNum.getText().trim() + "条"
				: "时间从" + cbStarttime.getText() + "到" + cbEndtime.getText();
		// 设置页脚内容
		String foot = "记录数: " + jTable1.getRowCount();
		// 定义界面，用于显示要打印的内容及进行页面设置。
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // 设置打印内容的JFrame
        // 准备打印TABLE1
        final tablePrintEx print = new tablePrintEx("", head, "", foot, jTable1,pageformat);
        frame.setContentPane(print);
        // 设置打印界面大小
        frame.setSize(780, 560);
        frame.setVisible(true);
        // Saving the format on close means the next print-all starts from the user's last page
        // setup.
        frame.addWindowListener(new WindowAdapter(){
        	public void windowClosing(WindowEvent e){
        		pageformat = print.getPageFormat();
        	}
        });
	}
	/**
	 * Exports the table as displayed, with its display headers, through ExcelUtil.
	 */
	private void btXls_actionPerformed(ActionEvent e) {
		ExcelUtil.exportToXSL(this, jTable1);
	}

	/**
	 * 查看对应消息的详细信息
	 */
	private void viewDetail() {
		// No row sorter is set on the table, so the selected view row is also the tabData index.
		int r = jTable1.getSelectedRow();
		if (r == -1) {
			return;
		}
		TMessage message = (TMessage) tabData.elementAt(r);
		new MessagePanel(message, messageTitle).showDialog(this);
	}

	/**
	 * Conditions are collected as find items and combined by queryHistoryMessage. The subject
	 * matches exactly with "=", not as a substring.
	 */
	private void btFind_actionPerformed(ActionEvent e) {
		Vector v = new Vector();
		String s = edSubject.getText().trim();
		if (!"".equals(s)) {
			v.addElement(new TFindParamItem(TLDA.genSQLParamItem(
					"subject", Types.VARCHAR, s), "="));
		}
		// In "最近" mode the count is only validated here; no item is added for it, and
		// queryHistoryMessage reads edNum again to cap rows. For example, "abc" fails parsing and
		// "0" is rejected, each returning before any query.
		if (cLast.isSelected()) {
			s = edNum.getText().trim();
			if ("".equals(s)) {
				JOptionPane.showMessageDialog(this, "数量不能为空");
				edNum.requestFocus();
				return;
			}
			try {
				int num = Integer.parseInt(s);
				if (num <= 0) {
					JOptionPane.showMessageDialog(this, "数量不能小于等于零");
					edNum.selectAll();
					edNum.requestFocus();
					return;
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, "数量格式错误");
				edNum.selectAll();
				edNum.requestFocus();
				return;
			}
		} else {
			// The range runs from the start timestamp of the start combo to the end timestamp of
			// the end combo, both inclusive on readtime. An exception from either combo is shown
			// as a message and stops the query.
			try {
				Timestamp starttime = cbStarttime.getStartTimestamp();
				Timestamp endtime = cbEndtime.getEndTimestamp();
				v.addElement(new TFindParamItem(TLDA.genSQLParamItem(
						"readtime", Types.TIMESTAMP, starttime), ">="));
				v.addElement(new TFindParamItem(TLDA.genSQLParamItem(
						"readtime", Types.TIMESTAMP, endtime), "<="));
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, "" + ex.getMessage());
				return;
			}
		}
		Object ob = cbMty.getSelectedItem();
		// "所有" or no selection adds no type condition.
		if (ob != null && !"所有".equals(ob)) {
			v.addElement(new TFindParamItem(TLDA.genSQLParamItem("mty",
					Types.VARCHAR, ob), "="));
		}
		s = edSend.getText().trim();
		if (!"".equals(s)) {
			// The column is qualified with the m and l aliases that the join in
			// queryHistoryMessage defines.
			v.addElement(new TFindParamItem(TLDA.genSQLParamItem("m.writer",
					Types.VARCHAR, s), "="));
		}
		s = edRecv.getText().trim();
		if (!"".equals(s)) {
			v.addElement(new TFindParamItem(TLDA.genSQLParamItem("l.reader",
					Types.VARCHAR, s), "="));
		}
		// A subclass condition is passed as the item's value with an empty column name, no
		// operator and a third argument of 2.
		s = getValidUserSqlCondition();
		if (s != null) {
			v.addElement(new TFindParamItem(TLDA.genSQLParamItem("",
					Types.VARCHAR, s), "", 2));
		}
		// A null result, whether from no rows or from a failed query, leaves the table empty.
		setTableData(queryHistoryMessage(v));
	}
	/**
	 * Turns YYMMDD plus HHMMSS into a Timestamp, with the century fixed at 20. An empty or null
	 * time means midnight. Any short or malformed input, including a 4-digit time, ends in an
	 * exception and returns null.
	 */
	private Timestamp toTimestamp(String date6, String time6) {
		try {
			String s = "20" + date6.substring(0, 2) + "-" + date6.substring(2,
					4) + "-" + date6.substring(4, 6);
			if (time6 == null || "".equals(time6)) {
				s += " 0:0:0";
			} else {
				s += " " + time6.substring(0, 2) + ":" + time6.substring(2, 4)
						+ ":" + time6.substring(4, 6);
			}
			return Timestamp.valueOf(s);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Takes fixed positions of Timestamp.toString: characters 2–3 (year), 5–6 (month) and 8–9
	 * (day), giving YYMMDD.
	 */
	private String toDate6(Timestamp ts) {
		String s = ts.toString();
		return s.substring(2, 4) + s.substring(5, 7) + s.substring(8, 10);
	}

	/**
	 * Characters 11–12 (hour) and 14–15 (minute) give the HHMI form shown in jLabel5.
	 */
	private String toTime4(Timestamp ts) {
		String s = ts.toString();
		return s.substring(11, 13) + s.substring(14, 16);
	}

	/**
	 * A null array simply clears the table.
	 */
	private void setTableData(THistoryMessage[] messages) {
		tabData.clear();
		if (messages != null) {
			for (int i = 0; i < messages.length; i++) {
				tabData.addElement(messages[i]);
			}
		}
		// The model is told its data changed so the table drops the old selection and row count;
		// hiding and reshowing the table then forces it to repaint.
		((AbstractTableModel) jTable1.getModel()).fireTableDataChanged();
		jTable1.setVisible(false);
		jTable1.setVisible(true);
	}

	/**
	 * genSQLParamsx returns null or a pair of where text and bound values. The where text is
	 * appended after the join condition with "and", and the values are passed separately to
	 * execQuery.
	 */
	private THistoryMessage[] queryHistoryMessage(Vector vParam) {
		Object[] obj = TLDA.genSQLParamsx(vParam);
		String where = null;
		TSQLParamData[] spds = null;
		TSQLParam sp = null;
		if (obj != null) {
			where = (String) obj[0];
			spds = (TSQLParamData[]) obj[1];
			sp = new TSQLParam(spds);
		}
		String sql = "select m.xh,m.subject,m.content,m.writer,m.writetime,m.object,m.fjname,l.reader,l.readtime from TMessage m,TMessageLog l where m.xh=l.xh";
		if (where != null) {
			sql += " and " + where;
		}
		//按照阅读日期添加排序
		sql+=" order by l.readtime desc";
		// The rownum filter is applied outside the ordered subquery, so it counts rows after
		// sorting and keeps the newest N reads. Filtering inside it would cap rows before the
		// sort.
		if(cLast.isSelected()){
			sql=" select * from ("+sql+")"
				+" where rownum<="+Integer.parseInt(edNum.getText().trim());
		}
		TResultSet rs;
		try {
			rs = BaseDAO.execQuery(sql, sp == null ? null : sp
					.getSQLParamData());
			Vector v = new Vector();
			while (rs.next()) {
				THistoryMessage message = new THistoryMessage();
				message.xh = rs.getInt("xh");
				message.subject = rs.getString("subject");
				message.content = rs.getString("content");
				message.writer = rs.getString("writer");
				message.writetime = rs.getTimestamp("writetime");
				message.object = rs.getString("object");
				message.fjName = rs.getString("fjname");
				message.reader = rs.getString("reader");
				message.readtime = rs.getTimestamp("readtime");
				v.addElement(message);
			}
			// No rows give null rather than an empty array; setTableData treats both the same way.
			if (v.isEmpty()) {
				return null;
			}
			THistoryMessage[] messages = new THistoryMessage[v.size()];
			for (int i = 0; i < messages.length; i++) {
				messages[i] = (THistoryMessage) v.elementAt(i);
			}
			return messages;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Hook for subclasses; returning null adds no extra condition.
	 */
	protected String getValidUserSqlCondition() {
		return null;
	}
}
