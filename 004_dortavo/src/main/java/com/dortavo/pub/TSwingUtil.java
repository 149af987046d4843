/*
 * Static Swing helpers for the application's screens: validating text input, setting up TTable and
 * MySelectTable columns, building read-only table views, mapping stored codes to display text in
 * renderers, driving JTree selection and expansion, and picking files or directories. The field
 * readers focus and select the bad control and then throw IllegalArgumentException, while
 * checkString shows its own dialog and returns false. The tree helpers first select row 0 to find
 * the root, then build a full TreePath to the target node. Every chooser starts in the directory
 * from getDortavoDir and records an approved choice with saveDortavoDir, through the dortavo.dir
 * system property and a home-directory file.
 */
package com.dortavo.pub;

import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLException;
import com.dortavo.swing.ColorTableCellRenderer;
import com.dortavo.swing.MySelectTable;
import com.dortavo.swing.TComboBox;
import com.dortavo.swing.table.TimestampCellRenderer;
import com.dortavo.swing.table.headers.GroupableTableHeader;

import eb.dao.DataAccessException;
import eb.dao.ResultSetData;
import eb.dao.RowSet;
import eb.pub.Ack;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Apart from toString(Object), all methods are static. The only field is isDebugOn; the chooser
 * helpers communicate through the dortavo.dir system property and file, not through fields.
 */
public class TSwingUtil {

	public static boolean isDebugOn = true;// 是否允许 debug信息输出

	/**
	 * Validates checkStr by attempting the parse named by type, and treats any exception as
	 * failure. On failure it shows an error dialog on parentComponent when that is non-null,
	 * focuses and selects component, and returns false. A type starting with neither "Length" nor
	 * "length" passes unchecked. A null type falls through to startsWith, throws, and so returns
	 * false.
	 */
	public static boolean checkString(Component parentComponent,
			String checkStr, String message, String type, JComponent component) {
		try {
			if ("short".equals(type)) {
				Short.parseShort(checkStr);
			} else if ("Short".equals(type)) {
				Short.valueOf(checkStr);
			} else if ("int".equals(type)) {
				Integer.parseInt(checkStr);
			} else if ("Integer".equals(type)) {
				Integer.valueOf(checkStr);
			} else if ("long".equals(type)) {
				Long.parseLong(checkStr);
			} else if ("Long".equals(type)) {
				Long.valueOf(checkStr);
			} else if ("Timestamp".equals(type)) {
				Timestamp.valueOf(checkStr);
			} else if ("Date".equals(type)) {
				Date.valueOf(checkStr);
			} else if ("Time".equals(type)) {
				Time.valueOf(checkStr);
			} else if ("float".equals(type)) {
				Float.parseFloat(checkStr);
			} else if ("Float".equals(type)) {
				Float.valueOf(checkStr);
			} else if ("double".equals(type)) {
				Double.parseDouble(checkStr);
			} else if ("Double".equals(type)) {
				Double.valueOf(checkStr);
			} else if ("String".equals(type)) {
				// Only the exact empty string fails here; blanks and a null checkStr pass.
				if ("".equals(checkStr))
					throw new Exception("\u4e0d\u80fd\u4e3a\u7a7a");
			} else if ("YYYYMMDD".equals(type)) {
				// YYYYMMDD
				if (checkStr.length() != 8)
					throw new Exception();
				// The year is only checked to be numeric. The month and day limits below are
				// coarse, and the round trip through Date.valueOf catches day numbers the month
				// does not have.
				Integer.parseInt(checkStr.substring(0, 4));
				int month = Integer.parseInt(checkStr.substring(4, 6));
				int day = Integer.parseInt(checkStr.substring(6, 8));
				if (month > 12 || month <= 0)
					throw new Exception();
				if (day > 31 || day <= 0)
					throw new Exception();
				String ymd = checkStr.substring(0, 4) + "-"
						+ checkStr.substring(4, 6) + "-"
						+ checkStr.substring(6, 8);
				// Date.valueOf rolls an impossible day, such as the 30th of month 02, into the
				// next month. Its toString then differs from ymd, so the input is rejected.
				if (!Date.valueOf(ymd).toString().equals(ymd))
					throw new Exception();
			} else if (type.startsWith("Length")) {
				// The number follows the six-character prefix, so "Length35" allows at most 35
				// characters; a non-numeric suffix throws and fails the check.
				int length = Integer.parseInt(type.substring(6));// 比如Length35
				if (checkStr.length() > length)
					throw new Exception("\u957f\u5ea6\u4e0d\u80fd\u5927\u4e8e" + length);
			} else if (type.startsWith("length")) {
				// The lower-case form demands the exact length: "length8" accepts only strings of
				// exactly 8 characters.
				int length = Integer.parseInt(type.substring(6));
				if (checkStr.length() != length)
					throw new Exception("\u957f\u5ea6\u4e0d\u80fd\u5927\u4e8e" + length);
			}
		} catch (Exception e) {
			if (parentComponent != null) {
				// The caller's message wins; otherwise the exception's own text is shown, which is
				// null for the bare exceptions thrown above.
				message = (message == null) ? e.getMessage() : message;
				JOptionPane.showMessageDialog(parentComponent,
						message, "\u8b66\u544a", JOptionPane.ERROR_MESSAGE);
			}
			// Focus returns to the offending control even when no dialog is shown, and a text
			// component gets its content selected so typing replaces it.
			if (component != null) {
				component.requestFocus();
				if (component instanceof JTextComponent) {
					((JTextComponent) component).selectAll();
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * 显示Ack的处理结果
	 * 
	 * @param owner
	 * @param ack
	 * @return ack的错误代码，ack为空时返回-1
	 */
	public static int showMessage(Component owner, Ack ack) {
		// A null ack counts as failure with its own error text and is returned as -1 below.
		if (ack == null) {
			JOptionPane.showMessageDialog(owner, "\u51fa\u9519,\u8fd4\u56de\u7a7a", "\u9519\u8bef",
					JOptionPane.ERROR_MESSAGE);
		} else if (ack.errcode == 0) {
			// errcode 0 means success; a non-null errmsg replaces the default success text.
			JOptionPane.showMessageDialog(owner,
					ack.errmsg == null ? "\u64cd\u4f5c\u6210\u529f" : ack.errmsg, "\u6210\u529f",
					JOptionPane.PLAIN_MESSAGE);
		} else {
			// The failure text always carries the code, and adds the error message on extra lines
			// only when errmsg is non-null.
			JOptionPane.showMessageDialog(owner, "\u64cd\u4f5c\u5931\u8d25!\n\u8fd4\u56de\u4ee3\u7801:"
					+ ack.errcode
					+ (ack.errmsg == null ? "" : "\n\u9519\u8bef\u4fe1\u606f:\n" + ack.errmsg),
					"\u9519\u8bef", JOptionPane.ERROR_MESSAGE);
		}
		return ack == null ? -1 : ack.errcode;
	}

	/**
	 * Centers the frame on the screen.
	 */
	public static void setFrameCenter(JFrame aFrame) {
		// center frame on screen
		aFrame.validate();
		// The offsets use the whole screen size, so an 800x600 frame on a 1024x768 screen lands at
		// (112, 84).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = aFrame.getSize();

		// Clamping to the screen keeps the computed offsets from going negative, which would push
		// the frame's corner off-screen.
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;

		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;

		aFrame.setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
		// The frame is shown here, so callers such as showFrame need no separate setVisible call.
		aFrame.setVisible(true);
	}

	/**
	 * 在父窗口中居中显示对话框
	 */
	public static void setDialogCenter(JDialog dialog) {
		int w, h;
		// The offsets are taken from the parent's size: a 400x300 dialog in an 800x600 parent sits
		// 200 and 150 pixels from the parent's location.
		w = (dialog.getParent().getSize().width - dialog.getSize().width) / 2;
		h = (dialog.getParent().getSize().height - dialog.getSize().height) / 2;
		// A dialog larger than its parent is pinned to the parent's top-left corner rather than
		// shifted above or left of it.
		if (w < 0)
			w = 0;
		if (h < 0)
			h = 0;
		Point p = dialog.getParent().getLocation();
		dialog.setLocation(new Point(p.x + w, p.y + h));
		// Because it only shows a hidden dialog, this can also be called on a visible dialog just
		// to reposition it.
		if (!dialog.isVisible()) {
			dialog.setVisible(true);
		}
	}

	/**
	 * 设置界面中的字体
	 */
	public static void setUIManager(Font font) {
		// A null font falls back to plain 12-point SansSerif.
		if (font == null)
			font = new Font("SansSerif", Font.PLAIN, 12);
		Hashtable ht = UIManager.getDefaults();
		// Every UI default whose value is a Font is replaced, so all component kinds share one
		// font; components whose UI is installed afterwards pick it up.
		for (Enumeration en = ht.keys(); en.hasMoreElements();) {
			Object o = en.nextElement();
			if (ht.get(o) instanceof Font) {
				UIManager.put(o, font);
			}
		}
	}

	/**
	 * 对MySelectTable对象进行初始化
	 */
	public static void initSelectedTable(MySelectTable table, String[] names,
			String[] dispnames, boolean[] isEditables, int[] prefersizes, boolean resizeable) {
		// The loop below reads column i + 1, so after setTableNames the table needs at least
		// names.length + 1 columns, with column 0 holding the serial numbers.
		table.setTableData(new Vector<TRowData>());
		table.setDispLineNo(false);
		table.setTableNames(names, true);
		// Null arrays get defaults: headers reuse the names, no column is editable, and every
		// column prefers 80 pixels.
		if (dispnames == null)
			dispnames = names;
		if (isEditables == null) {
			isEditables = new boolean[names.length];
			for (int i = 0; i < names.length; i++) {
				isEditables[i] = false;
			}
		}
		if (prefersizes == null) {
			prefersizes = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				prefersizes[i] = 80;
			}
		}
		table.setEditables(isEditables); // 设置哪些列是可编辑的
		table.getColumnModel().getColumn(0).setPreferredWidth(40);// 设置序列号列的宽度

		for (int i = 0; i < names.length; i++) {
			// Names map to columns shifted by one because of the serial column; the identifier set
			// here is what later name lookups such as getTableValue rely on.
			TableColumn column = table.getColumnModel().getColumn(i + 1);
			column.setIdentifier(names[i]);
			column.setHeaderValue(dispnames[i]);
			column.setPreferredWidth(prefersizes[i]);
		}
		table.getTableHeader().setReorderingAllowed(false); // 设置表头不能拖动
		table.setCellSelectionEnabled(true); // 设置可选择单个单元格
		// ALL_COLUMNS is set first and replaced by AUTO_RESIZE_OFF below when resizing is not
		// wanted, so the later call decides the mode.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setAutoscrolls(true); // 设置可以自动滚动
		table.setColumnSelectionAllowed(false); // 设置不可以选择整列
		table.setRowSelectionAllowed(true); // 设置可以选择整行
		if (!resizeable) {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
	}

	/**
	 * 对MySelectTable对象进行初始化
	 */
	public static void initSelectedTable(MySelectTable table, String[] names,
			String[] dispnames, boolean[] isEditables, int[] prefersizes) {
		// Keeps column auto-resizing on.
		initSelectedTable(table, names, dispnames, isEditables, prefersizes, true);
	}

	/**
	 * 对TTable对象进行初始化
	 */
	public static void initTable(TTable table, String[] names,
			String[] dispnames, boolean[] isEditables, int[] prefersizes, boolean resizeable) {
		// Same steps as initSelectedTable but without a serial column, so names[i] maps to column
		// i.
		table.setTableData(new Vector<TRowData>());
		table.setDispLineNo(false);
		table.setTableNames(names, true);
		if (dispnames == null)
			dispnames = names;
		if (isEditables == null) {
			isEditables = new boolean[names.length];
			for (int i = 0; i < names.length; i++) {
				isEditables[i] = false;
			}
		}
		if (prefersizes == null) {
			prefersizes = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				prefersizes[i] = 80;
			}
		}
		table.setEditables(isEditables); // 设置哪些列是可编辑的

		for (int i = 0; i < names.length; i++) {
			table.getTableHeader().getColumnModel().getColumn(i).setHeaderValue(
					dispnames[i]);
			// The identifier must be set before getColumn(names[i]) on the next line, which looks
			// columns up by identifier; with duplicate names that lookup returns the first match,
			// so the width lands on the earlier column.
			table.getTableHeader().getColumnModel().getColumn(i).setIdentifier(
					names[i]);
			table.getColumn(names[i]).setPreferredWidth(prefersizes[i]);
		}
		table.setCellSelectionEnabled(false); // 设置不可选择单个单元格
		table.setAutoscrolls(true); // 设置可以自动滚动
		table.setColumnSelectionAllowed(false); // 设置不可以选择整列
		table.setRowSelectionAllowed(true); // 设置可以选择整行
		if (!resizeable) {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		// Of the table initializers, only this one also fixes the row height at 20 pixels.
		table.setRowHeight(20);
	}

	/**
	 * 对TTable对象进行初始化
	 */
	public static void initTable(TTable table, String[] names,
			String[] dispnames, boolean[] isEditables, int[] prefersizes) {
		// Delegates with resizing allowed.
		initTable(table, names, dispnames, isEditables, prefersizes, true);
	}

	/**
	 * 对TTable对象进行初始化，所有列使用同一种对齐方式
	 */
	public static void initTable(TTable table, String[] names,
			String[] dispnames, boolean[] isEditables, int[] prefersizes,
			int align, boolean resizeable) {
		// Spreads one alignment over every column so the per-column overload installs a renderer
		// for each column.
		int aligns[] = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			aligns[i] = align;
		}
		initTable(table, names, dispnames, isEditables, prefersizes, aligns, resizeable);
	}

	/**
	 * 对TTable对象进行初始化，并设置各列的对齐方式
	 */
	public static void initTable(TTable table, String[] names,
			String[] dispnames, boolean[] isEditables, int[] prefersizes,
			int[] align, boolean resizeable) {
		table.setTableData(new Vector<TRowData>());
		table.setDispLineNo(false);
		table.setTableNames(names, true);
		if (dispnames == null)
			dispnames = names;
		if (isEditables == null) {
			isEditables = new boolean[names.length];
			for (int i = 0; i < names.length; i++) {
				isEditables[i] = false;
			}
		}
		if (prefersizes == null) {
			prefersizes = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				prefersizes[i] = 80;
			}
		}
		table.setEditables(isEditables); // 设置哪些列是可编辑的
		// The alignment array goes to the table and also drives the per-column
		// ColorTableCellRenderer below; with a null array no column renderer is replaced.
		table.setAlign(align);

		for (int i = 0; i < names.length; i++) {
			table.getTableHeader().getColumnModel().getColumn(i).setHeaderValue(
					dispnames[i]);
			table.getTableHeader().getColumnModel().getColumn(i).setIdentifier(
					names[i]);
			table.getColumn(names[i]).setPreferredWidth(prefersizes[i]);
			if (align != null)
				table.getColumn(names[i]).setCellRenderer(
						new ColorTableCellRenderer(align[i]));
		}
		table.setCellSelectionEnabled(false); // 设置不可选择单个单元格
		table.setAutoscrolls(true); // 设置可以自动滚动
		table.setColumnSelectionAllowed(false); // 设置不可以选择整列
		table.setRowSelectionAllowed(true); // 设置可以选择整行
		if (!resizeable) {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
	}

	/**
	 * 对TTable对象进行初始化，并设置各列的对齐方式
	 */
	public static void initTable(TTable table, String[] names,
			String[] dispnames, boolean[] isEditables, int[] prefersizes,
			int[] align) {
		// Delegates with resizing allowed.
		initTable(table, names, dispnames, isEditables, prefersizes, align, true);
	}

	/**
	 * 对带序列号列的TTable对象进行初始化
	 */
	public static void initSelectTable(TTable table, String[] names,
			String[] dispnames, boolean[] isEditables, int[] prefersizes, boolean resizeable) {
		// Like initTable, but column 0 holds serial numbers, so names[i] is written to column i +
		// 1.
		table.setTableData(new Vector<TRowData>());
		table.setDispLineNo(false);
		table.setTableNames(names, true);
		if (dispnames == null)
			dispnames = names;
		if (isEditables == null) {
			isEditables = new boolean[names.length];
			for (int i = 0; i < names.length; i++) {
				isEditables[i] = false;
			}
		}
		if (prefersizes == null) {
			prefersizes = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				prefersizes[i] = 80;
			}
		}
		table.setEditables(isEditables); // 设置哪些列是可编辑的
		for (int i = 0; i < names.length; i++) {
			// Columns are fetched by index here, not by name, so the identifier need not be set
			// before the width.
			TableColumn column = table.getTableHeader().getColumnModel()
					.getColumn(i + 1);
			column.setHeaderValue(dispnames[i]);
			column.setIdentifier(names[i]);
			column.setPreferredWidth(prefersizes[i]);
		}
		table.setCellSelectionEnabled(false); // 设置不可选择单个单元格

		table.setAutoscrolls(true); // 设置可以自动滚动
		table.setColumnSelectionAllowed(false); // 设置不可以选择整列
		table.setRowSelectionAllowed(true); // 设置可以选择整行
		table.getColumnModel().getColumn(0).setPreferredWidth(40);// 设置序列号列的宽度
		if (!resizeable) {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
	}

	/**
	 * 对带序列号列的TTable对象进行初始化
	 */
	public static void initSelectTable(TTable table, String[] names,
			String[] dispnames, boolean[] isEditables, int[] prefersizes) {
		// Delegates with resizing allowed.
		initSelectTable(table, names, dispnames, isEditables, prefersizes, true);
	}

	/**
	 * 格式化双精度浮点类型转换为String类型
	 * 
	 * @param d
	 *            待格式化的浮点数
	 * @return 返回浮点数所对应的String
	 */
	public static String formatDouble(double d) {
		// NumberFormat.getInstance follows the default locale, so the decimal separator may be a
		// comma. With grouping off and wide digit limits, 1.0E20 prints as its full 21 digits and
		// 1234567.5 as 1234567.5, with no exponent or grouping.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false); // 设置to_str时不按3位分组
		nf.setMaximumFractionDigits(32); // 设置小数点后保留位数
		nf.setMaximumIntegerDigits(32); // 设置整数部分的保留位数
		return nf.format(d);
	}

	/**
	 * 把ResultSet装成一个Vector
	 * 
	 * @param rs
	 * @return Vector,每个元素为对应rs中一行数据的TRowData
	 */
	public static Vector toMyVectorx(TResultSet rs) {
		// A null result set gives null rather than an empty vector, and so does a TSQLException
		// part way through, so partial data is never returned.
		if (rs == null)
			return null;
		Vector v = new Vector(rs.getRowCount());
		TRowData rowData;
		Object temp = null;
		double d;
		try {
			for (int i = 0; i < rs.getRowCount(); i++) {
				rowData = new TRowData(rs.getColCount());
				for (int j = 0; j < rs.getColCount(); j++) {
					temp = rs.getObject(i, j);
					// Every cell becomes a String: null becomes empty text, a Double goes through
					// formatDouble so 3.0E7 shows as 30000000, and other objects use toString.
					if (temp == null) {
						rowData.objs[j] = "";
					} else if (temp instanceof String) {
						rowData.objs[j] = (String) temp;
					} else if (temp instanceof Double) {
						d = ((Double) temp).doubleValue();
						rowData.objs[j] = formatDouble(d);

					} else
						rowData.objs[j] = temp.toString();
				}
				// internalRow keeps the row's 0-based position in the result set.
				rowData.internalRow = i;
				v.addElement(rowData);
			}
		} catch (TSQLException e) {
			return null;
		}
		return v;
	}

	/*
	 * 
	 * @param e
	 * 
	 * @return 当e为回车(且未按Ctrl)时，返回true 否则返回false
	 */
	public static boolean checkKey(KeyEvent e) {
		// Enter combined with Ctrl is not treated as confirming input.
		if (!e.isControlDown()) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 当输入完毕，按回车键到下一控件中
	 * 
	 * @param e
	 * @param com1
	 */
	public static void setRequestFocus(KeyEvent e, JComponent com1) {
		// For a keyPressed handler: only plain Enter moves focus to com1.
		if (checkKey(e)) {
			com1.requestFocus();
		}
	}

	// 设置显示形式为系统窗口风格
	public static void setUIManager() {
		try {
			// If the platform look and feel fails to load, the error is printed and the current
			// look and feel stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 用800x600大小显示这个frame */
	public static void showFrame(JComponent comp, String title) {
		showFrame(comp, title, 800, 600);
	}

	/** 用最简单的方法看到这个frame */
	public static void showFrame(JComponent comp, String title, int width,
			int height) {
		// Closing the frame disposes it rather than exiting the application.
		showFrame(comp, title, width, height, JFrame.DISPOSE_ON_CLOSE);
	}

	/** 用最简单的方法看到这个frame */
	public static void showFrame(JComponent comp, String title, int width,
			int height, int operation) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(operation);
		// A null title gets a fixed default.
		if (title == null)
			title = "\u7a97\u53e3";
		frame.setTitle(title);
		// A non-positive width or height means maximized; the 800x600 size then only applies when
		// the user restores the window.
		if (width > 0 && height > 0)
			frame.setSize(width, height);
		else {
			frame.setSize(800, 600);
			frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
		frame.getContentPane().add(comp);
		// setFrameCenter validates, positions and shows the frame, so it is visible when this
		// returns.
		TSwingUtil.setFrameCenter(frame);

	}

	/** 创建DIALOG */
	public static JDialog createDialog(Component parent, JPanel panel,
			String title, int width, int height, boolean isModal, boolean resizable) {
		// JOptionPane.createDialog yields a titled dialog owned by the parent's window; its
		// option-pane content is removed and the panel put in the center.
		JOptionPane jop = new JOptionPane();
		JDialog dialog = jop.createDialog(parent, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.getContentPane().removeAll();
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(panel, BorderLayout.CENTER);
		dialog.setResizable(resizable);
		dialog.setModal(isModal);
		// -1 in either dimension leaves the size unset; showDialog then packs the dialog to the
		// panel's preferred size.
		if (width != -1 && height != -1)
			dialog.setSize(width, height);
		return dialog;
	}

	/**
	 * 显示确认对话框。
	 * 
	 * @param parent
	 * @param title
	 * @param msg
	 * @return 若选择是，返回true,反之返回false
	 */
	public static boolean showConfirmDialog(Component parent, String title,
			String msg) {
		int r = JOptionPane.showConfirmDialog(parent, msg, title,
				JOptionPane.YES_NO_OPTION);
		// Closing the dialog without answering gives CLOSED_OPTION, which counts as no.
		return r == JOptionPane.YES_OPTION;
	}

	/** 显示一个对话窗口 */
	public static JDialog showDialog(Component parent, JPanel panel,
			String title, int width, int height, boolean isModal, boolean resizable) {
		JDialog dialog = TSwingUtil.createDialog(parent, panel, title, width,
				height, isModal, resizable);
		// Packing comes after the panel was added, so the panel's preferred size decides the
		// dialog size.
		if (width == -1 || height == -1)
			dialog.pack();
		dialog.setLocationRelativeTo(parent);
		// For a modal dialog setVisible blocks until it closes, so the dialog is already closed
		// when it is returned.
		dialog.setVisible(true);
		return dialog;
	}

	/**
	 * 删除表格中选中的行
	 * 
	 * @param table
	 * @return
	 */
	public static boolean deleteSelectedRow(TTable table) {
		boolean isSuccess = true;
		// With nothing selected it returns false without touching the editor.
		int rows[] = table.getSelectedRows();
		// 加限制
		if (rows == null || rows.length == 0)
			return false;
		// 判断表格是否处于编辑状态,若处于编辑状态，停止编辑
		if (table.isEditing()) {
			// A running edit is stopped first so its value is committed before rows shift; if the
			// editor rejects its value, no row is deleted and false is returned.
			int r = table.getEditingRow(), c = table.getEditingColumn();
			isSuccess = table.getCellEditor(r, c).stopCellEditing();
		}
		// 停止编辑成功
		if (isSuccess) {
			// 删除
			for (int i = rows.length - 1; i >= 0; i--) {
				// 判断是否在范围内
				if (rows[i] >= 0 && rows[i] < table.getRowCount()) {
					// getSelectedRows gives ascending indices and they are deleted from the last
					// backwards, so removing row 3 before row 1 keeps row 1's index valid; indices
					// past the current row count are skipped.
					table.delRow(rows[i], 0);
					table.refresh();
				}
			}
		}
		return isSuccess;
	}

	/**
	 * 检查表格中的数据
	 * 
	 * @return 当前没有编辑单元格且数据都合法，则返回true,否则返回false
	 */
	public static boolean checkTableData(TTable table) {
		// A pending edit is committed before checking so the checker sees the typed value; an
		// editor that refuses to stop fails the whole check.
		if (table.isEditing()) {
			int row = table.getEditingRow();
			int col = table.getEditingColumn();
			if (row != -1 && col != -1) {
				if (!table.getCellEditor(row, col).stopCellEditing()) {
					return false;
				}
			}
		}
		int rowCount = table.getRowCount(), colCount = table.getColumnCount();
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colCount; j++) {
				// isCellValid returns a negative number for an invalid cell; the scan goes row by
				// row and stops at the first one.
				if (table.cellChecker.isCellValid(table, i, j, table
						.getValueAt(i, j)) < 0)
					return false;
			}
		}
		return true;
	}

	public String toString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * 将dnum转成string,并去处掉小数点后的0，比如55.0转成55.
	 * 
	 * @param dnum
	 * @return
	 */
	public static String toStrDouble(double dnum) {

		// String.valueOf gives for example "55.0", trimmed to "55"; "55.5" and exponent forms like
		// "1.0E10" stay as they are since they do not end in ".0".
		String str = String.valueOf(dnum);
		if (str.endsWith(".0"))
			str = str.substring(0, str.indexOf(".0"));
		return str;

	}

	/** 生成一个表格，并使用原表格的Model的Renderer */
	public static JTable genTable(JTable table, String[] names,
			int[] prefersizes) throws Exception {
		return genTable(table, names, prefersizes, true);
	}

	/** 生成一个表格，并使用原表格的Model的Renderer */
	public static JTable genTable(JTable table, String[] names,
			int[] prefersizes, boolean useRenderer) throws Exception {
		// A null name list returns the source table itself, not a view.
		if (names == null)
			return table;
		// When widths are given there must be exactly one per name.
		if (prefersizes != null && names.length != prefersizes.length)
			throw new IllegalArgumentException("\u5217\u540d\u957f\u5ea6\u4e0e\u6307\u5b9a\u5bbd\u8bd5\u5927\u5c0f\u957f\u5ea6\u4e0d\u4e00\u81f4");
		// Matches are collected into an array sized to names.length, then copied into one sized
		// to the number of names found, so no null slots remain.
		String[] matched = new String[names.length];
		int idx = 0;
		// The view keeps source column order, not the order of names: with source columns A, B, C
		// and names {C, A}, it shows A then C. Names with no source column are dropped.
		for (int i = 0; i < table.getColumnCount(); i++) {
			String srcName = table.getColumnName(i);
			for (int k = 0; k < names.length; k++) {
				if (srcName.equals(names[k])) {
					matched[idx++] = names[k];
					break;
				}
			}
		}
		final String[] newNames = new String[idx];
		System.arraycopy(matched, 0, newNames, 0, idx);
		int[] types = null;
		// SQL types are borrowed only from a TTable whose types array matches its names; types[i]
		// becomes the type of the source column named newNames[i], used to convert displayed
		// values.
		if (table instanceof TTable) {
			TTable t = (TTable) table;
			if (t.types != null && t.types.length == t.names.length) {
				types = new int[newNames.length];
				for (int i = 0; i < newNames.length; i++) {
					for (int k = 0; k < t.names.length; k++) {
						if (newNames[i].equals(t.names[k])) {
							types[i] = t.types[k];
							break;
						}
					}
				}
			}
		}
		final int[] typess = types;
		final JTable srcTable = table;
		final String[] srcNames = newNames;
		JTable newTable = new JTable();
		// The model reads srcTable on every call instead of copying, so row count and values
		// follow later changes to the source.
		TableModel tm = new AbstractTableModel() {
			public int getColumnCount() {
				return srcNames.length;
			}

			public int getRowCount() {
				return srcTable.getRowCount();
			}

			public boolean isCellEditable(int r, int c) {
				return false;
			}

			public Class getColumnClass(int c) {
				return String.class;
			}

			public Object getValueAt(int r, int c) {
				// The source column is found by identifier on each call, so each source column's
				// identifier must equal its column name, as initTable arranges; a missing
				// identifier makes getColumnIndex throw.
				int srcCol = srcTable.getColumnModel().getColumnIndex(
						srcNames[c]);
				Object value = srcTable.getValueAt(r, srcCol);
				// With useRenderer the view holds the text the source renderer would display; a
				// label reading 12.50 in a DOUBLE column becomes Double 12.5, and if conversion
				// fails the rendered text is kept.
				if (useRenderer) {
					Object newValue = null;
					TableCellRenderer tcr = srcTable
							.getCellRenderer(r, srcCol);
					Component comp = tcr.getTableCellRendererComponent(
							srcTable, value, false, false, r, srcCol);
					if (comp instanceof JLabel) {
						newValue = ((JLabel) comp).getText();

					} else if (comp instanceof JTextComponent) {
						newValue = ((JTextComponent) comp).getText();

					} else {
						newValue = value;
					}
					if (typess == null)
						return newValue;
					try {
						return convertToObj(newValue, typess[c]);
					} catch (Exception e) {
						return newValue;
					}
				} else {
					// Without the renderer the raw model value is converted, or returned unchanged
					// when no types are known or conversion fails.
					if (typess == null)
						return value;
					try {
						return convertToObj(value, typess[c]);
					} catch (Exception e) {
						return value;
					}
				}
			}

			// Cells cannot be edited through the UI, but programmatic writes go through to the
			// matching source column.
			public void setValueAt(Object obj, int r, int c) {
				srcTable.setValueAt(obj, r, srcTable.getColumnModel()
						.getColumnIndex(srcNames[c]));
			}

			public String getColumnName(int c) {
				return srcNames[c];
			}
		};
		newTable.setModel(tm);

		// A grouped header is shared with the source instead of rebuilt; otherwise each view
		// column copies the source header text and identifier, and takes its width from
		// prefersizes or the source column.
		if (srcTable.getTableHeader() instanceof GroupableTableHeader) {
			newTable.setTableHeader(srcTable.getTableHeader());
		} else {
			TableColumnModel newHeaderColumnModel = newTable.getTableHeader()
					.getColumnModel();
			TableColumnModel srcHeaderColumnModel = srcTable.getTableHeader()
					.getColumnModel();
			// JTable creates the view's columns from its model, so index i lines up with
			// newNames[i]; prefersizes[i] is applied by this view position, the i-th matched
			// column.
			for (int i = 0; i < newNames.length; i++) {
				TableColumn srcColumn = srcHeaderColumnModel
						.getColumn(srcHeaderColumnModel
								.getColumnIndex(newNames[i]));
				newHeaderColumnModel.getColumn(i).setHeaderValue(
						srcColumn.getHeaderValue());
				newHeaderColumnModel.getColumn(i).setIdentifier(newNames[i]);
				int prefersize = prefersizes == null ? srcColumn
						.getPreferredWidth() : prefersizes[i];
				newHeaderColumnModel.getColumn(i).setPreferredWidth(prefersize);
			}
		}
		// Default renderers for Object, Boolean and String are copied from the source; since the
		// model reports every column as String, the String lookup is the one normally used.
		newTable.setDefaultRenderer(Object.class, srcTable
				.getDefaultRenderer(Object.class));
		newTable.setDefaultRenderer(Boolean.class, srcTable
				.getDefaultRenderer(Boolean.class));
		newTable.setDefaultRenderer(String.class, srcTable
				.getDefaultRenderer(String.class));
		return newTable;
	}

	/**
	 * Conversions go through toString, so "12.5" for SMALLINT or INTEGER throws
	 * NumberFormatException, which genTable catches. DOUBLE, FLOAT and NUMERIC become Double,
	 * VARCHAR becomes String, and null or any other type passes through.
	 */
	private static Object convertToObj(Object obj, int type) {
		if (obj == null)
			return obj;
		if (type == Types.VARCHAR) {
			if (obj instanceof String)
				return obj;
			return obj.toString();
		}
		if (type == Types.SMALLINT || type == Types.INTEGER)
			return new Integer(obj.toString());
		if (type == Types.DOUBLE || type == Types.FLOAT)
			return new Double(obj.toString());
		if (type == Types.NUMERIC)
			return new Double(obj.toString());
		return obj;
	}

	/** 生成一个表格，并使用原表格的Model的Renderer */
	public static JTable genTable(JTable table, String[] names)
			throws Exception {
		// Keeps the source column widths.
		return genTable(table, names, null);
	}

	/**
	 * The field readers share one pattern: on bad input they focus and select the field, then
	 * throw IllegalArgumentException with msg or a default text, leaving the caller to show it.
	 * Here only the exact empty string fails; blanks pass.
	 */
	public static String getNotEmptyString(JTextComponent ed, String msg) {
		String tmp = ed.getText();
		if ("".equals(tmp)) {
			ed.requestFocus();
			ed.selectAll();
			throw new IllegalArgumentException((msg == null) ? "\u4e0d\u80fd\u4e3a\u7a7a!" : msg);
		}
		return tmp;
	}

	public static short getShort(JTextComponent ed, String msg) {
		short s;
		String tmp = ed.getText();
		try {
			// A short holds -32768 to 32767, so "40000" fails just like non-numeric text.
			s = Short.parseShort(tmp);
		} catch (NumberFormatException e) {
			ed.requestFocus();
			ed.selectAll();
			throw new IllegalArgumentException(
					(msg == null) ? "\u5fc5\u987b\u4e3a\u77ed\u6574\u6570!" : msg);
		}
		return s;
	}

	public static int getInt(JTextComponent ed, String msg) {
		int d;
		String tmp = ed.getText();
		try {
			// Decimal text such as "12.0" is not an int and fails.
			d = Integer.parseInt(tmp);
		} catch (NumberFormatException e) {
			ed.requestFocus();
			ed.selectAll();
			throw new IllegalArgumentException((msg == null) ? "\u5fc5\u987b\u4e3a\u6570\u5b57!" : msg);
		}
		return d;
	}

	public static long getLong(JTextComponent ed, String msg) {
		long l;
		String tmp = ed.getText();
		try {
			// Values up to Long.MAX_VALUE parse; anything beyond fails like non-numeric text.
			l = Long.parseLong(tmp);
		} catch (NumberFormatException e) {
			ed.requestFocus();
			ed.selectAll();
			throw new IllegalArgumentException(
					(msg == null) ? "\u5fc5\u987b\u4e3a\u957f\u6574\u6570!" : msg);
		}
		return l;
	}

	/**
	 * 将形如0.10%或10%的百分数转成对应数字
	 * 
	 * @param p
	 * @return
	 */
	public static double converDoubleFormPercent(String p) {
		// Null and unparseable text both give 0.0, the same result as a real zero.
		if (p == null)
			return 0.0d;
		String d = p;
		if (p.endsWith("%")) {
			d = p.substring(0, p.length() - 1);
		}
		try {
			// The percent sign is optional: "10%" and "10" both give 0.1, and "0.10%" gives 0.001.
			return Double.parseDouble(d) / 100;
		} catch (NumberFormatException e) {
			return 0.0d;
		}
	}

	public static double getDouble(JTextComponent ed, String msg) {
		double d;
		String tmp = ed.getText();
		try {
			// Double.parseDouble also accepts exponent forms such as "1e3" (1000.0) and ignores
			// surrounding blanks.
			d = Double.parseDouble(tmp);
		} catch (NumberFormatException e) {
			ed.requestFocus();
			ed.selectAll();
			throw new IllegalArgumentException((msg == null) ? "\u5fc5\u987b\u4e3a\u5b9e\u6570" : msg);
		}
		return d;
	}

	public static Date getDate(JTextComponent ed, String msg) {
		String tmp = ed.getText();
		try {
			// Date.valueOf needs hyphen-separated year, month and day; other separators fail.
			return Date.valueOf(tmp);
		} catch (IllegalArgumentException e) {
			ed.requestFocus();
			ed.selectAll();
			throw new IllegalArgumentException(
					(msg == null) ? "\u65e5\u671f\u683c\u5f0f\u5fc5\u987b\u4e3aYYYY-MM-DD!" : msg);
		}
	}

	public static Date getDate8(JTextComponent ed, String msg) {
		String tmp = ed.getText();
		// A wrong length throws at once without focusing the field; only a failed parse below
		// focuses and selects it.
		if (tmp.length() != 8)
			throw new IllegalArgumentException("\u65e5\u671f\u683c\u5f0f\u5fc5\u987b\u4e3aYYYYMMDD");
		try {
			// The eight digits are split and rejoined with hyphens; with no round-trip check here,
			// a day past the month's end is rolled into the next month rather than rejected.
			return Date.valueOf(tmp.substring(0, 4) + "-"
					+ tmp.substring(4, 6) + "-" + tmp.substring(6, 8));
		} catch (IllegalArgumentException e) {
			ed.requestFocus();
			ed.selectAll();
			throw new IllegalArgumentException(
					(msg == null) ? "\u65e5\u671f\u683c\u5f0f\u5fc5\u987b\u4e3aYYYYMMDD!" : msg);
		}
	}

	public static Timestamp getTimestamp(JTextComponent ed, String msg) {
		String tmp = ed.getText();
		try {
			// The field holds date, hours and minutes; ":00" supplies the seconds
			// Timestamp.valueOf requires.
			return Timestamp.valueOf(tmp + ":00");
		} catch (IllegalArgumentException e) {
			ed.requestFocus();
			ed.selectAll();
			throw new IllegalArgumentException(
					(msg == null) ? "\u65e5\u671f\u683c\u5f0f\u5fc5\u987b\u4e3aYYYY-MM-DD HH:MM!" : msg);
		}
	}

	public static Timestamp getStartTimestamp(JTextComponent ed, String msg) {
		String tmp = ed.getText();
		try {
			// With getEndTimestamp this bounds a whole day: midnight here, the last whole second
			// there.
			return Timestamp.valueOf(tmp + " 00:00:00");
		} catch (IllegalArgumentException e) {
			ed.requestFocus();
			ed.selectAll();
			throw new IllegalArgumentException(
					(msg == null) ? "\u65e5\u671f\u683c\u5f0f\u5fc5\u987b\u4e3aYYYY-MM-DD!" : msg);
		}
	}

	public static Timestamp getEndTimestamp(JTextComponent ed, String msg) {
		String tmp = ed.getText();
		try {
			// 23:59:59 with zero fraction is the end bound matching getStartTimestamp.
			return Timestamp.valueOf(tmp + " 23:59:59");
		} catch (IllegalArgumentException e) {
			ed.requestFocus();
			ed.selectAll();
			throw new IllegalArgumentException(
					(msg == null) ? "\u65e5\u671f\u683c\u5f0f\u5fc5\u987b\u4e3aYYYY-MM-DD!" : msg);
		}
	}

	/**
	 * 格式化日期，将指定日期格式化成YYYYMMDD的形式。
	 * 
	 * @param d
	 *            要格式化的日期
	 * @return 格式化后的日期字符串
	 */
	public static String toYYYYMMDD(Date d) {
		// Each call builds its own formatter, so no formatter state is shared between calls; null
		// passes through as null.
		if (d == null)
			return null;
		SimpleDateFormat myDateFormatter = new SimpleDateFormat("yyyyMMdd");
		return myDateFormatter.format(d);
	}

	/**
	 * 计算时间差
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	public static String calTime(Timestamp start, Timestamp end) {
		String strTime = "";
		// The difference is in milliseconds and truncated: 125500 ms gives 2 minutes and 5
		// seconds. Under a minute only seconds are shown, and an end before start gives negative
		// seconds, e.g. -3000 ms gives -3.
		long l = end.getTime() - start.getTime();
		long min = (l / (60 * 1000));
		long s = (l / 1000 - min * 60);
		if (min <= 0)
			strTime = s + "\u79d2";
		else
			strTime = min + "\u5206" + s + "\u79d2";
		return strTime;
	}

	/**
	 * 初始化键盘事件 参数compOrder是控件的focus顺序，如compOrder = {txtName ,ageTxt, sexTxt};
	 * 以上表示按下enter键的时候，focus移动的先后顺序是txtName ->ageTxt-> sexTxt
	 * 
	 * @param compOrder
	 */
	public static void initFocus(final Component[] compOrder) {
		// Each component except the last gets an Enter listener that moves focus to the next one;
		// the last gets no listener here.
		for (int i = 0; i < compOrder.length - 1; i++) {
			final Component comp = compOrder[i + 1];
			Component comp2 = compOrder[i];
			// For a TComboBox the listener is attached to what getEditor returns rather than to
			// the combo box itself.
			if (comp2 instanceof TComboBox)
				comp2 = ((TComboBox) comp2).getEditor();
			comp2.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						comp.requestFocus();
						// The target's text is selected so typing replaces it; a TComboBox target
						// gets focus and selection on its editor.
						if (comp instanceof JTextComponent)
							((JTextComponent) comp).selectAll();
						else if (comp instanceof TComboBox) {
							TComboBox cb = (TComboBox) comp;
							cb.getEditor().requestFocus();
							cb.getEditor().selectAll();
						}
					}
				}
			});
		}
	}

	/**
	 * 找到value对应节点，并选中，同时返回此节点 如果有重名，有可能return的不是需要的
	 * 
	 * @param tree
	 * @param value
	 * @return
	 */
	public static DefaultMutableTreeNode selectNode(JTree tree, Object value) {
		// selectNode ignores a null node, so an unmatched value changes nothing more, although
		// locate has already selected row 0 through getTreeRoot.
		DefaultMutableTreeNode node = locate(tree, value);
		selectNode(tree, node);
		return node;
	}

	/**
	 * 得到树的root
	 * 
	 * @param tree
	 * @return
	 */
	public static DefaultMutableTreeNode getTreeRoot(JTree tree) {
		// Selecting row 0 replaces the user's selection as a side effect. Row 0 is the root when
		// it is visible and otherwise a child of the root, hence the step up to the parent; an
		// empty tree gives null.
		tree.setSelectionRow(0);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree
				.getLastSelectedPathComponent();
		if (root == null)
			return null;
		if (!root.isRoot())
			root = (DefaultMutableTreeNode) root.getParent();
		return root;
	}

	/**
	 * 选中一节点
	 * 
	 * @param tree
	 * @param node
	 */
	public static void selectNode(JTree tree, DefaultMutableTreeNode node) {
		if (node == null)
			return;
		tree.setSelectionRow(0);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree
				.getLastSelectedPathComponent();
		if (root == null) {
			// A tree with no row 0 prints a note and is left as it is.
			System.out.println("is null");
			return;
		}
		TreeNode[] rootPath = root.getPath();
		TreeNode[] nodePath = node.getPath();
		// The offsets cancel so tp is node's full path from the root: visible root gives path
		// length 1 and step 1, hidden root gives row-0 path length 2 and step 2. With hidden root
		// R, row 0 at R>A and node R>B>C, tp is [R, B, C].
		int step = tree.isRootVisible() ? 1 : 2;
		TreeNode[] tp = new TreeNode[nodePath.length - rootPath.length + step];
		for (int i = 0; i < tp.length; i++) {
			tp[i] = nodePath[rootPath.length + i - step];
		}

		TreePath path = new TreePath(tp);
		// Single selection mode is set on the tree and stays set after this call.
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.getSelectionModel().setSelectionPath(path);
		tree.scrollPathToVisible(path);
		// updateUI makes the tree repaint after the programmatic selection.
		tree.updateUI();
	}

	/**
	 * 展开节点
	 * 
	 * @param tree
	 * @param node
	 */
	public static void expandNode(JTree tree, DefaultMutableTreeNode node) {
		expandAndcollapseNode(tree, node, true);
	}

	/**
	 * 折叠节点
	 * 
	 * @param tree
	 * @param node
	 */
	public static void collapseNode(JTree tree, DefaultMutableTreeNode node) {
		expandAndcollapseNode(tree, node, false);
	}

	/**
	 * 展开/折叠 节点
	 * 
	 * @param tree
	 * @param node
	 * @param isExpand
	 */
	public static void expandAndcollapseNode(JTree tree,
			DefaultMutableTreeNode node, boolean isExpand) {
		// The node's full path is built exactly as in selectNode, which also leaves row 0
		// selected; the path is then expanded or collapsed only if not already in that state.
		if (node == null)
			return;
		tree.setSelectionRow(0);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree
				.getLastSelectedPathComponent();
		if (root == null) {
			System.out.println("is null");
			return;
		}
		TreeNode[] rootPath = root.getPath();
		TreeNode[] nodePath = node.getPath();
		int step = tree.isRootVisible() ? 1 : 2;
		TreeNode[] tp = new TreeNode[nodePath.length - rootPath.length + step];
		for (int i = 0; i < tp.length; i++) {
			tp[i] = nodePath[rootPath.length + i - step];
		}

		if (tp == null || tp.length == 0)
			return;
		TreePath path = new TreePath(tp);
		if (isExpand) {
			if (!tree.isExpanded(path)) {
				tree.expandPath(path);
			}
		} else {
			if (!tree.isCollapsed(path)) { // 加判断
				tree.collapsePath(path);
			}
		}
	}

	/**
	 * 展开所有节点
	 * 
	 * @param tree
	 * @param root
	 */
	public static void expandAllNode(JTree tree, DefaultMutableTreeNode root) {
		// With no root given the tree root is used. Children with children are handled first,
		// depth first, and each node with any child is expanded after its subtree; every
		// expandNode call reselects row 0.
		if (root == null)
			root = getTreeRoot(tree);
		if (root == null)
			return;
		int count = root.getChildCount();
		for (int i = 0; i < count; i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root
					.getChildAt(i);
			if (node.getChildCount() != 0)
				expandAllNode(tree, node);
		}
		if (count != 0)
			expandNode(tree, root);
	}

	/**
	 * 展开所有节点
	 * 
	 * @param tree
	 */
	public static void expandAllNode(JTree tree) {
		expandAllNode(tree, null);
	}

	/**
	 * 找到value对应节点，并返回此节点
	 * 
	 * @param tree
	 * @param value
	 * @return
	 */
	public static DefaultMutableTreeNode locate(JTree tree, Object value) {
		// Searches from getTreeRoot, which selects row 0 first.
		return locate(getTreeRoot(tree), value);
	}

	/**
	 * 找到value对应节点，并返回此节点
	 * 
	 * @param root
	 * @param value
	 * @return
	 */
	public static DefaultMutableTreeNode locate(DefaultMutableTreeNode root,
			Object value) {
		// Depth first over the root's descendants in child order, returning the first whose user
		// object equals value; the root's own user object is not compared, and a null value finds
		// nothing.
		if (root == null)
			return null;
		if (value == null)
			return null;
		DefaultMutableTreeNode tmpNode;
		int count = root.getChildCount();
		for (int i = 0; i < count; i++) {
			tmpNode = (DefaultMutableTreeNode) root.getChildAt(i);
			if (value.equals(tmpNode.getUserObject()))
				return tmpNode;
			if (tmpNode.getChildCount() > 0) {
				tmpNode = locate(tmpNode, value);
				if (tmpNode != null)
					return tmpNode;
			}
		}
		return null;
	}

	/** 返回一个序列的CellRenderer */
	public static TableCellRenderer getSerialColumnCellRenderer() {
		// The cell shows row + 1 instead of its value, so numbering follows display order; header
		// colors and font make the column look like a row header.
		return new ColorTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
				JTableHeader header = table.getTableHeader();
				if (header != null) {
					setForeground(header.getForeground()); // 设置与标题行一致
					setBackground(header.getBackground());
					setFont(header.getFont());
				}
				this.setHorizontalAlignment(JLabel.CENTER);
				super.setText(String.valueOf(row + 1));
				return this;
			}
		};
	}

	/** 返回一个Timestamp的CellRenderer */
	public static TableCellRenderer getTimestampCellRenderer() {
		return new TimestampCellRenderer();
	}

	/** 返回一个日期的CellRenderer */
	public static TableCellRenderer getDateCellRenderer() {
		return new ColorTableCellRenderer() {
			public void setValue(Object value) {
				if (value != null) {
					// Only the first 10 characters are kept, which for a Timestamp's toString is
					// the year-month-day part; null shows as empty text.
					if (value.toString().length() > 10)
						super.setValue(value.toString().substring(0, 10));
					else
						super.setValue(value.toString());
				} else
					super.setValue("");
			}
		};
	}

	/** 返回一个百分比的CellRenderer */
	public static TableCellRenderer getPercentCellRenderer(final int scale) {
		// Each value is formatted by getPercentValue with the captured scale.
		return new ColorTableCellRenderer() {
			public void setValue(Object value) {
				super.setValue(getPercentValue(value, scale));
			}
		};
	}

	/** 返回一个百分比的CellRenderer */
	public static TableCellRenderer getPercentCellRenderer(final int scale,
			int align) {
		return new ColorTableCellRenderer(align) {
			public void setValue(Object value) {
				super.setValue(getPercentValue(value, scale));
			}
		};
	}

	/** 返回百分比的格式描述 */
	public static String getPercentValue(Object value, int scale) {
		// A null value or non-numeric text gives empty text; a negative ratio gives "-1".
		if (value != null) {
			try {
				double bl = Double.parseDouble(value.toString());
				if (bl < 0)
					return "-1";
				// The ratio is scaled to a percentage and rounded half up: 0.125 at scale 2 gives
				// "12.50%", while 0.5 gives 50.00, which the ".00" test below shortens to "50%".
				BigDecimal bd = new BigDecimal(bl * 100);
				bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
				// A ratio below 1 that rounds to 100 is shown as 99 followed by scale nines, so
				// 0.99999 at scale 2 gives "99.99%" and only an exact 1 reads as 100.
				if (bl != 1 && bd.doubleValue() == 100) {
					String p = "99.";
					for (int i = 0; i < scale; i++) {
						p += "9";
					}
					p += "%";
					return p;
				}
				// Only a trailing ".00" is stripped, so at scale 3 a value like 50.000 keeps its
				// zeros.
				if (bd.toString().endsWith(".00"))
					return bd.toString().substring(0,
							bd.toString().indexOf(".")) + "%";

				return bd + "%";
			} catch (Exception e) {
				return "";
			}
		} else
			return "";
	}

	/** 返回一个百分比的CellRenderer */
	public static TableCellRenderer getPercentCellRenderer() {
		// Two decimal places by default.
		return getPercentCellRenderer(2);
	}

	/** 初始化一个选择 是,否 的combox */
	public static void setYesNoComboBox(JComboBox cb, final boolean isNeedKey) {
		cb.removeAllItems();
		// Items are Short codes 0 and 1. DefaultListCellRenderer passes the item's toString to
		// setText, so the override maps "1" to one label and any other text to the other,
		// prefixing the code when isNeedKey is set.
		cb.addItem(Short.valueOf("0"));
		cb.addItem(Short.valueOf("1"));
		cb.setRenderer(new DefaultListCellRenderer() {
			public void setText(String t) {
				super.setText("1".equals(t) ? ((isNeedKey) ? "1.\u662f" : "\u662f")
						: (isNeedKey) ? "0.\u5426" : "\u5426");
			}
		});
	}

	/** 返回一个是,否的CellRenderer */
	public static TableCellRenderer getYesNoCellRenderer() {
		return new ColorTableCellRenderer() {
			public void setValue(Object value) {
				// Only the text "1" gets the first label; any other value, including null, gets
				// the second.
				if (value != null) {
					super.setValue("1".equals(value.toString()) ? "\u662f" : "\u5426");
				} else
					super.setValue("\u5426");
			}
		};
	}

	/**
	 * 设置一个自定义的combox用于选择
	 * 
	 * @param cb
	 * @param isNeedKey
	 * @param dhs
	 *            代号
	 * @param values
	 *            值
	 */
	public static void setMyComboBox(JComboBox cb, boolean isNeedKey,
			final int[] dhs, final String[] values) {
		// Null, empty or mismatched arrays leave the combo box untouched.
		if (dhs == null || values == null || dhs.length <= 0
				|| dhs.length != values.length)
			return;
		cb.removeAllItems();
		for (int i = 0; i < values.length; i++) {
			// Items are Short values, so the selection is a Short; the renderer matches each
			// item's text against the decimal text of every code and shows a fixed fallback label
			// when none matches.
			cb.addItem(new Short((short) dhs[i]));
		}
		cb.setRenderer(new DefaultListCellRenderer() {
			public void setText(String t) {
				for (int i = 0; i < values.length; i++) {
					if (t.equals("" + dhs[i])) {
						super.setText(values[i]);
						return;
					}
				}
				super.setText("\u672a\u77e5");
			}
		});
	}

	/**
	 * 返回一个自定义的CellRenderer用于选择的时候
	 * 
	 * @param dhs
	 *            代号
	 * @param values
	 *            值
	 * @return
	 */
	public static TableCellRenderer getMyCellRenderer(int[] dhs,
			String[] values) {
		if (dhs == null || values == null || dhs.length <= 0
				|| dhs.length != values.length)
			return new ColorTableCellRenderer();
		// Codes are keyed by their decimal text so the renderer can match value.toString(); a
		// repeated code keeps the last label.
		HashMap<String, String> hsValue = new HashMap<String, String>();
		for (int i = 0; i < dhs.length; i++) {
			hsValue.put(String.valueOf(dhs[i]), values[i]);
		}
		return getMyCellRenderer(hsValue);
	}

	/**
	 * 返回一个自定义的CellRenderer用于选择的时候
	 * 
	 * @param hsValue
	 *            Key 代号 Value值
	 * @return
	 */
	public static TableCellRenderer getMyCellRenderer(
			final HashMap<String, String> hsValue) {
		// A null or empty map gives a plain renderer; otherwise values with a label show that
		// label, and all others, null included, are shown unchanged.
		if (hsValue == null || hsValue.isEmpty())
			return new ColorTableCellRenderer();
		return new ColorTableCellRenderer() {
			public void setValue(Object value) {
				if (value != null) {
					Object obj = hsValue.get(value.toString());
					if (obj == null)
						super.setValue(value);
					else
						super.setValue(obj);
				} else
					super.setValue(value);
			}
		};
	}

	/**
	 * 对double 四舍五入成scale位小数
	 * 
	 * @param value
	 * @param scale
	 * @return
	 */
	public static double getDouble(double value, int scale) {
		// Rounds the decimal value half up, so 2.675 rounds to 2.68 at scale 2.
		BigDecimal bd = BigDecimal.valueOf(value);
		// A negative scale rounds to tens or hundreds: 1234.5 at scale -2 gives 1200.0.
		bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}

	/** 对Object类型的数字加法操作，未识别的类型返回"0" */
	public static Object getAddNumer(Object obj1, Object obj2, int type) {
		if (type == Types.INTEGER) {
			int num1 = 0;
			int num2 = 0;
			try {
				// Unparseable or null operands count as 0, so "3" plus "abc" gives 3, and "2.5"
				// counts as 0 under INTEGER because parseInt rejects decimals.
				num1 = Integer.parseInt(obj1.toString());
			} catch (Exception e) {
			}
			try {
				num2 = Integer.parseInt(obj2.toString());
			} catch (Exception e) {
			}
			return new Integer(num1 + num2);
		} else if (type == Types.DOUBLE || type == Types.FLOAT
				|| type == Types.NUMERIC) {
			double num1 = 0.0;
			double num2 = 0.0;
			try {
				num1 = Double.parseDouble(obj1.toString());
			} catch (Exception e) {
			}
			try {
				num2 = Double.parseDouble(obj2.toString());
			} catch (Exception e) {
			}
			return new Double(num1 + num2);
		} else
			return "0";
	}

	/** 返回一个int的CellRenderer(即去掉后面的小数点) */
	public static TableCellRenderer getIntCellRenderer() {
		return new ColorTableCellRenderer() {
			public void setValue(Object value) {
				if (value != null) {
					try {
						// Parsing through Double lets "12.9" render as 12, truncated toward zero,
						// so "-12.9" renders as -12; non-numeric text is shown as is and null as
						// 0.
						Double d = new Double(value.toString());
						super.setValue(String.valueOf(d.intValue()));
					} catch (Exception e) {
						super.setValue(value.toString());
					}
				} else
					super.setValue("0");
			}
		};
	}

	/** 返回一个数字的CellRenderer(即去处掉小数点后的0，比如55.0转成55.) */
	public static TableCellRenderer getNumberCellRenderer() {
		return new ColorTableCellRenderer() {

			public void setValue(Object value) {
				if (value != null) {
					String str = value.toString();
					// Only a trailing ".0" is stripped: "55.0" shows 55, while "55.50" or "1.0E10"
					// stay unchanged; null shows 0.
					if (str.endsWith(".0"))
						super.setValue(str.substring(0, str.length() - 2));
					else
						super.setValue(value);
				} else
					super.setValue("0");
			}
		};
	}

	/** 返回一个数字的CellRenderer(即保留两位小数) */
	public static TableCellRenderer getNumber2CellRenderer() {
		return getNumber2CellRenderer(2);
	}

	/** 返回一个数字的CellRenderer(num位小数位) */
	public static TableCellRenderer getNumber2CellRenderer(final int num) {
		return new ColorTableCellRenderer() {
			public void setValue(Object value) {
				if (value != null) {
					try {
						double bl = Double.parseDouble(value.toString());
						// getDouble rounds half up and String.valueOf prints the double, so 2.5
						// shows "2.5" not "2.50", and large values may appear in exponent form
						// like "1.0E7".
						super.setValue(String.valueOf(getDouble(bl, num)));
					} catch (Exception e) {
						super.setValue(value.toString());
					}
				} else
					super.setValue("0");
			}
		};
	}

	/** 返回性别的ListCellRenderer */
	public static ListCellRenderer getXbListCellRenderer() {
		return new DefaultListCellRenderer() {
			public void setText(String t) {
				// Codes 1 and 2 get fixed labels; any other text passes through unchanged.
				if ("1".equals(t)) {
					super.setText("\u7537");
				} else if ("2".equals(t)) {
					super.setText("\u5973");
				} else {
					super.setText(t);
				}
			}
		};
	}

	/** 初始化一个选择性别的combox */
	public static void initXbComboBox(JComboBox cbXb) {
		// Items are appended without clearing, so a second call lists each code twice.
		cbXb.addItem(Short.valueOf("1"));
		cbXb.addItem(Short.valueOf("2"));
		cbXb.setRenderer(getXbListCellRenderer());
	}

	/** 返回性别的CellRenderer */
	public static TableCellRenderer getXbCellRenderer() {
		return new ColorTableCellRenderer() {
			public void setValue(Object value) {
				if (value != null) {
					// Unlike the list renderer, every non-null value other than "1" gets the label
					// of code 2.
					super.setValue("1".equals(value.toString()) ? "\u7537" : "\u5973");
				} else
					super.setValue("");
			}
		};
	}

	/** 返回密码的CellRenderer */
	public static TableCellRenderer getPasswordCellRenderer() {
		return new ColorTableCellRenderer() {
			public void setValue(Object value) {
				// The value is ignored, so even an empty or null password shows eight asterisks.
				super.setValue("********");
			}
		};
	}

	/** 返回状态的CellRenderer(无效,或有效) */
	public static TableCellRenderer getStatusCellRenderer() {
		return new ColorTableCellRenderer() {
			public void setValue(Object value) {
				// Only "1" gets the first label; any other non-null value gets the second, and
				// null shows empty text.
				if (value != null)
					super.setValue("1".equals(value.toString()) ? "\u65e0\u6548" : "\u6709\u6548");
				else
					super.setValue("");
			}
		};
	}

	/** 返回是否审核的CellRenderer(通过,不通过,未审核) */
	public static TableCellRenderer getCheckCellRenderer() {
		return new ColorTableCellRenderer() {
			public void setValue(Object value) {
				if (value != null) {
					String tmp = value.toString();
					// Codes 1 and 2 get their own labels; any other value, and null, get the
					// third.
					if ("1".equals(tmp))
						super.setValue("\u5ba1\u6838\u901a\u8fc7");
					else if ("2".equals(tmp))
						super.setValue("\u5ba1\u6838\u4e0d\u901a\u8fc7");
					else
						super.setValue("\u672a\u5ba1\u6838");
				} else
					super.setValue("\u672a\u5ba1\u6838");
			}
		};
	}

	/** 初始化审核状态的ComboBox */
	public static void setCheckComboBox(JComboBox cb, boolean withUnchecked) {
		// Code 0 is offered only with withUnchecked and is listed first; existing items are not
		// cleared.
		if (withUnchecked) {
			cb.addItem(Short.valueOf("0"));
		}
		cb.addItem(Short.valueOf("1"));
		cb.addItem(Short.valueOf("2"));
		cb.setRenderer(new DefaultListCellRenderer() {
			public void setText(String t) {
				if ("1".equals(t))
					super.setText("\u5ba1\u6838\u901a\u8fc7");
				else if ("2".equals(t))
					super.setText("\u5ba1\u6838\u4e0d\u901a\u8fc7");
				else if ("0".equals(t))
					super.setText("\u672a\u5ba1\u6838");
				else
					super.setText(t);
			}
		});
	}

	public static Frame getFrame(Component c) {
		Component w = c;
		// Walks up the parent chain; gives null when c is null or no ancestor is a Frame.
		while (!(w instanceof Frame) && w != null) {
			w = w.getParent();
		}
		return (Frame) w;
	}

	/**
	 * 处理返回值
	 * 
	 * @param parent
	 * @param ack
	 * @param successMsg
	 * @return
	 * @throws Exception
	 */
	public static String dealRet(Component parent, Ack ack, String successMsg)
			throws Exception {
		// Failure is signalled by exception: a null ack and a non-zero errcode both throw, the
		// latter with code and message in the text.
		if (ack == null || ack.errcode != 0) {
			throw new Exception(ack == null ? "\u8fd4\u56de\u7a7a" : "\u8fd4\u56de\u503c:" + ack.errcode
					+ ",\u9519\u8bef\u4fe1\u606f:" + ack.errmsg);
		}
		String msg = (successMsg == null) ? "\u6267\u884c\u6210\u529f!" : successMsg;
		// The success text is returned even when no dialog is shown because parent is null.
		if (parent != null)
			JOptionPane.showMessageDialog(parent, msg);
		return msg;
	}

	/** 选择一个文件用于保存 */
	public static String selectFile(Component parent, final String[] exts,
			final String desc, String title) {
		String fn = null;
		JFileChooser fc = new JFileChooser();
		final String[] exts0 = exts;
		final String desc0 = desc;
		// Directories pass so the user can navigate. A null array or a "*" or "*.*" entry accepts
		// every file; otherwise the lower-cased name must end with one entry as given, so an entry
		// like ".XLS" never matches.
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				if (!f.isFile())
					return true;
				if (exts0 == null)
					return true;
				boolean isAccept = false;
				String fn = f.getName().toLowerCase();
				for (int i = 0; i < exts0.length; i++) {
					if ("*.*".equals(exts0[i]) || "*".equals(exts0[i])) {
						isAccept = true;
						break;
					}
					if (fn.endsWith(exts0[i])) {
						isAccept = true;
						break;
					}
				}
				return isAccept;
			}

			public String getDescription() {
				return desc0;
			}
		});
		// Without the accept-all filter, the custom filter is the only choice offered.
		fc.setAcceptAllFileFilterUsed(false);
		if (title != null)
			fc.setDialogTitle(title);
		// An open dialog with a relabelled approve button serves as the save dialog.
		fc.setApproveButtonText("\u4fdd\u5b58");
		String cur = getDortavoDir();
		if (cur != null)
			fc.setCurrentDirectory(new File(cur));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int r = fc.showOpenDialog(parent);
		if (r == JFileChooser.APPROVE_OPTION) {
			fn = fc.getSelectedFile().getPath();
			// If the name matches no extension and no wildcard is listed, the first extension is
			// appended: with {".xls", ".csv"}, "report" becomes "report.xls".
			if (exts0 != null) {
				boolean hasExt = false;
				boolean hasXing = false;
				String fn0 = fn.toLowerCase();
				for (int i = 0; i < exts0.length; i++) {
					if (fn0.endsWith(exts[i])) {
						hasExt = true;
						break;
					}
					if ("*.*".equals(exts[i]) || "*".equals(exts[i])) {
						hasXing = true;
					}
				}
				if (!hasExt && !hasXing && exts0.length > 0) {
					fn = fn + exts0[0];
				}
			}
			File f = new File(fn);
			// An existing file needs confirmation; any answer other than yes reopens the chooser
			// recursively, and cancelling there returns null.
			if (f.exists()) {
				r = JOptionPane.showConfirmDialog(parent, "\u6587\u4ef6" + f.getName()
						+ "\u5df2\u5b58\u5728\uff0c\u8981\u8986\u76d6\u5417\uff1f", "\u8b66\u544a", JOptionPane.YES_NO_OPTION);
				if (r != JOptionPane.YES_OPTION) {
					return selectFile(parent, exts0, desc, title);
				}
			}
			// The chosen file's path is saved. getDortavoDir later turns it into the parent
			// directory.
			saveDortavoDir(fn);
			return fn;
		}
		return null;
	}

	/** 选择一个文件用于保存 */
	public static String selectFile(Component parent, final String ext,
			final String desc, String title) {
		// Asks before returning an existing file.
		return selectFile(parent, ext, desc, title, true);
	}

	/**
	 * 选择一个文件用于保存
	 * 
	 * @param parent
	 * @param ext
	 *            扩展名
	 * @param desc
	 *            描述
	 * @param title
	 * @param isExits
	 *            是否验证已存在,false时文件存在不进行验证
	 * @return
	 */
	public static String selectFile(Component parent, final String ext,
			final String desc, String title, boolean isExits) {
		// No file name is preselected.
		return selectFile(parent, ext, desc, null, title, isExits);
	}

	/**
	 * 选择一个文件用于保存
	 * 
	 * @param parent
	 * @param ext
	 *            扩展名
	 * @param desc
	 *            描述
	 * @param file_name
	 * @param title
	 * @param isExits
	 *            是否验证已存在,false时文件存在不进行验证
	 * @return
	 */
	public static String selectFile(Component parent, final String ext,
			final String desc, String file_name, String title, boolean isExits) {
		String fn = null;
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				if (!f.isFile())
					return true;
				// With a single extension, only "*" and "*.*" turn off the name check; directories
				// always pass.
				if (!"*.*".equals(ext) && !"*".equals(ext)) {
					if (!f.getName().toLowerCase().endsWith(ext))
						return false;
				}
				return true;
			}

			public String getDescription() {
				return desc;
			}
		});
		fc.setAcceptAllFileFilterUsed(false);
		if (title != null)
			fc.setDialogTitle(title);
		fc.setApproveButtonText("\u4fdd\u5b58");
		String cur = getDortavoDir();
		if (cur != null)
			fc.setCurrentDirectory(new File(cur));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// A non-empty file_name is preselected in the chooser.
		if (file_name != null && !"".equals(file_name)) {
			fc.setSelectedFile(new File(file_name));
		}
		int r = fc.showOpenDialog(parent);
		if (r == JFileChooser.APPROVE_OPTION) {
			fn = fc.getSelectedFile().getPath();
			// The extension is appended when the lower-cased path lacks it: ext ".txt" turns
			// "notes" into "notes.txt".
			if (!"*".equals(ext) && !"*.*".equals(ext)) {
				if (!fn.toLowerCase().endsWith(ext))
					fn += ext;
			}
			// With isExits false an existing file is returned without asking; otherwise a refusal
			// reopens the chooser through the four-argument overload.
			if (isExits) {
				File f = new File(fn);
				if (f.exists()) {
					r = JOptionPane.showConfirmDialog(parent, "\u6587\u4ef6"
							+ f.getName() + "\u5df2\u5b58\u5728\uff0c\u8981\u8986\u76d6\u5417\uff1f", "\u8b66\u544a",
							JOptionPane.YES_NO_OPTION);
					if (r != JOptionPane.YES_OPTION) {
						return selectFile(parent, ext, desc, title);
					}
				}
			}

			saveDortavoDir(fn);
			return fn;
		}
		return null;
	}

	/** 选择一个文件用于读取 */
	public static String selectExistFile(Component parent, final String ext,
			final String desc, String title) {
		String fn = null;
		JFileChooser fc = new JFileChooser();
		final String ext0 = ext;
		final String desc0 = desc;
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				if (!f.isFile())
					return true;
				// Directories pass for navigation; files must end with ext unless it is "*" or
				// "*.*".
				if (!"*".equals(ext0) && !"*.*".equals(ext0)) {
					if (!f.getName().toLowerCase().endsWith(ext0))
						return false;
				}
				return true;
			}

			public String getDescription() {
				return desc0;
			}
		});
		fc.setAcceptAllFileFilterUsed(false);
		if (title != null)
			fc.setDialogTitle(title);
		fc.setApproveButtonText("\u6253\u5f00");
		String cur = getDortavoDir();
		if (cur != null)
			fc.setCurrentDirectory(new File(cur));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int r = fc.showOpenDialog(parent);
		if (r == JFileChooser.APPROVE_OPTION) {
			fn = fc.getSelectedFile().getPath();
			// The extension is appended before the existence test, so picking "data" when
			// "data.txt" exists succeeds; a missing file shows a message and reopens the chooser,
			// and cancelling there returns null.
			if (!"*".equals(ext0) && !"*.*".equals(ext0)) {
				if (!fn.toLowerCase().endsWith(ext))
					fn += ext;
			}
			File f = new File(fn);
			if (!f.exists()) {
				JOptionPane.showMessageDialog(parent, "\u9009\u62e9\u7684\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
				return selectExistFile(parent, ext, desc, title);
			}
			saveDortavoDir(fn);
			return fn;
		}
		return null;
	}

	/** 选择多个文件 */
	public static File[] selectExistMuiltFile(Component parent,
			final String ext, final String desc, String title) {
		// Wraps the single extension in an array for the array overload.
		return selectExistMuiltFile(parent, new String[] { ext }, desc, title);
	}

	/** 选择多个文件 */
	public static File[] selectExistMuiltFile(Component parent,
			final String ext[], final String desc, String title) {
		// A null array becomes a null list, which the filter treats as accepting every file.
		List<String> listExt = null;
		if (ext != null) {
			listExt = new ArrayList<String>();
			for (int i = 0; i < ext.length; i++) {
				listExt.add(ext[i]);
			}
		}
		return selectExistMuiltFile(parent, title, desc, listExt, null);
	}

	/**
	 * @param parent
	 * @param title
	 * @param desc
	 * @param listExt
	 * @param listNameExt
	 *            限制文本名字包含列中任一时才能通过
	 * @return
	 */
	public static File[] selectExistMuiltFile(Component parent, String title,
			final String desc, final List<String> listExt,
			final List<String> listNameExt) {
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				// Directories pass for navigation and other non-files fail. A file must end with
				// one of listExt and, when listNameExt is given, contain one of its entries: with
				// {".txt"} and {"log"}, "a_log.txt" passes and "a.txt" does not.
				if (f.isDirectory())
					return true;
				if (!f.isFile())
					return false;
				if (listExt == null || listExt.isEmpty())
					return true;

				boolean isFound = false;
				for (String ext : listExt) {
					if (!f.getName().toLowerCase().endsWith(ext))
						continue;
					if (listNameExt == null) {
						isFound = true;
						break;
					}
					// 对限制文本名字进行判断
					for (String nameExt : listNameExt) {
						if (f.getName().indexOf(nameExt) >= 0) {
							isFound = true;
							break;
						}
					}
				}
				return isFound;
			}

			public String getDescription() {
				return desc;
			}
		});
		fc.setAcceptAllFileFilterUsed(false);
		if (title != null)
			fc.setDialogTitle(title);
		fc.setApproveButtonText("\u6253\u5f00");
		String cur = getDortavoDir();
		if (cur != null)
			fc.setCurrentDirectory(new File(cur));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(true);
		int r = fc.showOpenDialog(parent);
		if (r == JFileChooser.APPROVE_OPTION) {
			// Only the path from getSelectedFile is remembered, while all selected files are
			// returned.
			saveDortavoDir(fc.getSelectedFile().getPath());
			return fc.getSelectedFiles();
		}
		return null;
	}

	/** 选择目录,按保存模式 */
	public static String selectDir(Component parent, String title) {
		// Uses the save form of the chooser by default.
		return selectDir(parent, title, true);
	}

	/**
	 * 保存目录路径
	 * 
	 * @param dir
	 */
	public static void saveDortavoDir(String dir) {
		// The path is kept both in a system property and in the file ~/dortavo.dir, so the last
		// directory survives restarts. Write errors are ignored.
		System.setProperty("dortavo.dir", dir);
		String userDir = System.getProperty("user.home");
		if (userDir == null)
			return;
		String fn = userDir + File.separator + "dortavo.dir";
		BufferedWriter bw = null;
		try {
			// FileWriter replaces the file, so it holds one line with the latest path.
			FileWriter fw = new FileWriter(fn);
			bw = new BufferedWriter(fw);
			bw.write("dortavo.dir=" + dir);
			bw.flush();
		} catch (Exception e) {
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 得到目录路径
	 * 
	 * @return
	 */
	public static String getDortavoDir() {
		// The in-process property wins and is returned as saved, which after a file choice is a
		// file path; JFileChooser.setCurrentDirectory then uses that file's parent.
		String dir = System.getProperty("dortavo.dir");
		if (dir != null)
			return dir;
		String userDir = System.getProperty("user.home");
		if (userDir == null)
			return null;
		BufferedReader br = null;
		try {
			String fn = userDir + File.separator + "dortavo.dir";
			FileReader fr = new FileReader(fn);
			br = new BufferedReader(fr);
			String s;
			s = br.readLine();
			// Only the first line is read.
			if (s != null && s.startsWith("dortavo.dir=")) {
				// Index 12 is the length of "dortavo.dir=". The saved value is a file path, and its
				// parent becomes the start directory.
				dir = s.substring(12);
				File f = new File(dir);
				// A saved path that is a directory or no longer exists yields null, so a directory
				// picked with selectDir is only remembered through the property during the same
				// run.
				if (f.exists() && f.isFile()) {
					dir = f.getParent();
					System.setProperty("dortavo.dir", dir);
				} else
					dir = null;
				return dir;
			}
		} catch (Exception e) {
			// Any read failure, including a missing file, gives null; the finally block still
			// closes the reader.
			return null;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/** 选择目录 */
	public static String selectDir(Component parent, String title,
			boolean isSave) {
		// No name is preselected.
		return selectDir(parent, title, isSave, null);
	}

	/** 选择目录 */
	public static String selectDir(Component parent, String title,
			boolean isSave, String fileName) {
		String fn = null;
		JFileChooser fc = new JFileChooser();
		// Only directories can be chosen; isSave picks the save or open form of the chooser.
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle(title);
		String cur = getDortavoDir();
		if (cur != null)
			fc.setCurrentDirectory(new File(cur));
		if (fileName != null) {
			fc.setSelectedFile(new File(fileName));
		}
		int r = (isSave) ? fc.showSaveDialog(parent) : fc
				.showOpenDialog(parent);
		if (r == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			if (f != null) {
				// A directory name that does not exist shows a message and reopens the chooser
				// without the preselected fileName; cancelling returns null.
				if (!f.exists()) {
					JOptionPane.showMessageDialog(parent, "\u76ee\u5f55\u4e0d\u5b58\u5728,\u8bf7\u91cd\u65b0\u9009\u62e9!");
					return selectDir(parent, title, isSave);
				}
				fn = f.getPath();
				saveDortavoDir(fn);
			}
		}
		return fn;
	}

	/**
	 * 依据vData中col列进行排序 只适合时间和数字
	 * 
	 * @param vData
	 * @param col
	 */
	public static Vector sortVector(Vector vData, int col) {
		Object obj0;
		Object obj1;
		// Bubble sort on an array copy; the vector is then cleared and refilled, so the same
		// Vector object comes back in the new order.
		Object[] r = vData.toArray();
		TRowData rdTmp = new TRowData();
		for (int i = 0; i < r.length; i++) {
			for (int j = 0; j < r.length - i - 1; j++) {
				obj0 = ((TRowData) r[j]).getCol(col);
				obj1 = ((TRowData) r[j + 1]).getCol(col);
				// A pair with a null on either side is not swapped, so a null cell blocks values
				// from moving past it in that pass.
				if (obj0 == null || obj1 == null)
					continue;
				// Timestamps are swapped when the earlier one is in front, giving newest first;
				// other values are parsed as int and sorted smallest first, so 3, 1, 2 becomes 1,
				// 2, 3. Text that is not an integer throws NumberFormatException out of the
				// method.
				if (obj0 instanceof Timestamp) {
					if (((Timestamp) obj0).before((Timestamp) obj1)) {
						rdTmp = (TRowData) r[j];
						r[j] = r[j + 1];
						r[j + 1] = rdTmp;
					}
				} else if (Integer.parseInt(obj0.toString()) > Integer
						.parseInt(obj1.toString())) {
					rdTmp = (TRowData) r[j];
					r[j] = r[j + 1];
					r[j + 1] = rdTmp;
				}
			}
		}
		vData.removeAllElements();
		for (int n = 0; n < r.length; n++) {
			vData.add((TRowData) r[n]);
		}
		return vData;
	}

	public static void stopTableCellEditing(TTable table) {
		// Tries to commit the running edit; if the editor refuses, editing continues and the
		// caller is not told.
		if (table.isEditing()) {
			int c1 = table.getEditingColumn();
			int r1 = table.getEditingRow();
			if (!table.getCellEditor(r1, c1).stopCellEditing()) {
				return;
			}
		}
	}

	/**
	 * 取得选中的行，若没有有效的选中行返回-1,可以给出提示信息
	 * 
	 * @param panel
	 * @param table
	 * @param msg
	 * @param showMsg
	 * @return
	 */
	public static int getSelectedRow(Component panel, JTable table,
			boolean showMsg, String msg) {
		int row = table.getSelectedRow();
		// A selection index outside the current rows counts as no selection.
		if (row < 0 || row >= table.getRowCount()) {
			if (showMsg)
				JOptionPane.showMessageDialog(panel, (msg == null) ? "\u8bf7\u9009\u62e9\u884c" : msg);
			return -1;
		}
		return row;
	}

	/**
	 * 取得选中的行，若没有有效的选中行返回null,可以给出提示信息
	 * 
	 * @param panel
	 * @param table
	 * @param msg
	 * @param showMsg
	 * @return
	 */
	public static int[] getSelectedRows(Component panel, JTable table,
			boolean showMsg, String msg) {
		int[] rows = table.getSelectedRows();
		if (rows != null && rows.length > 0) {
			// A single out-of-range index rejects the whole selection.
			for (int i = 0; i < rows.length; i++) {
				int j = rows[i];
				if (j < 0 || j >= table.getRowCount()) {
					if (showMsg)
						JOptionPane.showMessageDialog(panel, (msg == null) ? "\u8bf7\u9009\u62e9\u884c"
								: msg);
					return null;
				}
			}
		} else {
			if (showMsg)
				JOptionPane.showMessageDialog(panel, (msg == null) ? "\u8bf7\u9009\u62e9\u884c" : msg);
			return null;
		}
		return rows;
	}

	/**
	 * 删除选中的数据
	 * 
	 * @param table
	 * @param rows
	 */
	public static void deleteTableRows(TTable table, int[] rows) {
		// rows must be ascending: each deletion moves later rows up by one, so each index is
		// reduced by the count already deleted; {1, 3, 4} deletes rows 1, 2 and 2 in turn.
		int n = 0;
		for (int i = 0; i < rows.length; i++) {
			table.delRow(rows[i] - n, 0);
			n++;
		}
		table.refresh();
	}

	// 对一个表格根据每页行数平均分成多个表格
	public static JTable[] genTable(JTable table, final int perTableRowCount) {
		// A table that fits on one page is returned itself; perTableRowCount must be positive,
		// since otherwise a non-empty table reaches the division or array size below with zero or
		// a negative.
		int rowcount = table.getRowCount();
		if (rowcount <= perTableRowCount)
			return new JTable[] { table };
		// The page count rounds up: 25 rows at 10 per page gives 3 pages of 10, 10 and 5 rows.
		int cnt = rowcount / perTableRowCount;
		if (rowcount % perTableRowCount != 0)
			cnt++;
		final JTable t = table;
		JTable[] ts = new JTable[cnt];

		for (int i = 0; i < cnt; i++) {
			int startRow = i * perTableRowCount;
			final int startRow0 = startRow;
			ts[i] = new JTable();
			ts[i].setModel(new AbstractTableModel() {
				public int getColumnCount() {
					return t.getColumnCount();
				}

				// Each page reads live from the source model with a row offset, showing at most
				// perTableRowCount rows from startRow0; values are fetched by model column index.
				public int getRowCount() {
					if (t.getRowCount() - startRow0 > perTableRowCount) {
						return perTableRowCount;
					} else {
						return t.getRowCount() - startRow0;
					}
				}

				public boolean isCellEditable(int r, int c) {
					return false;
				}

				public Class getColumnClass(int c) {
					return t.getModel().getColumnClass(c);
				}

				public Object getValueAt(int r, int c) {
					return t.getModel().getValueAt(startRow0 + r, c);
				}

				public String getColumnName(int c) {
					return t.getModel().getColumnName(c);
				}
			});
			// Every page's header uses the source header's column model, so headers show the
			// source column titles and widths.
			ts[i].getTableHeader().setColumnModel(
					t.getTableHeader().getColumnModel());
		}
		return ts;
	}

	/**
	 * 把表格的列宽转化为行宽。列的字段名会显示在第一列 即原来table的小竖表格线，会变成小横表格线
	 * 原一行记录，变成两列，每列记录出处了字段名 这对你需要的是下面这种格式的数据非常有用
	 * ----------------------+------------------------------------------
	 * 姓名: |姓名1|姓名2|姓名3|姓名4|姓名5 ----------------------+------------------------------------------
	 * 性别: |男|女|男|女|男
	 * ----------------------+------------------------------------------
	 * 年龄: |20|18|19|29|32
	 * ----------------------+-------------------------------------------
	 * 
	 * @param table
	 */
	public static void turnsetTable(TTable table) {
		// An empty table is left as it is.
		if (table.getTableData().isEmpty())
			return;
		TableModel tm = null;
		try {
			// The export table supplies the values, and its column 0 in each row becomes a new
			// column name; a failure is printed and leaves the table unchanged.
			tm = table.genExpTable(true).getModel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (tm == null)
			return;
		String[] names = new String[tm.getRowCount() + 1];
		String[] dispnames = new String[names.length];
		int[] prefersizes = null;
		boolean[] isEditables = null;
		// The first new column keeps the old first header, and each old column from index 1
		// becomes a row starting with its header text: 5 rows by 3 columns become 2 rows by 6
		// columns.
		names[0] = table.getTableHeader().getColumnModel().getColumn(0)
				.getHeaderValue().toString();
		dispnames[0] = table.getTableHeader().getColumnModel().getColumn(0)
				.getHeaderValue().toString();
		for (int i = 0; i < tm.getRowCount(); i++) {
			names[i + 1] = (String) tm.getValueAt(i, 0);
			dispnames[i + 1] = (String) tm.getValueAt(i, 0);
		}
		Vector vData = new Vector();
		for (int col = 1; col < table.getColumnCount(); col++) {
			TRowData rd = new TRowData(names.length);
			rd.objs[0] = table.getTableHeader().getColumnModel()
					.getColumn(col).getHeaderValue().toString();
			for (int row = 0; row < tm.getRowCount(); row++) {
				rd.objs[row + 1] = tm.getValueAt(row, col);
			}
			vData.add(rd);
		}
		// Re-initializing with the new names rebuilds the columns before the transposed rows are
		// set.
		TSwingUtil.initTable(table, names, dispnames, isEditables, prefersizes);
		table.setTableData(vData);
		table.refresh();
	}

	/**
	 * 把RenultSet数据装入到这个表格
	 * 
	 * @param table
	 * @param rs
	 * @throws Exception
	 */
	public static void setTableData(TTable table, TResultSet rs)
			throws Exception {
		Vector vData = null;
		// A null result set clears the table instead of failing.
		if (rs != null)
			vData = TResultSet.toMyVector(rs);
		else
			vData = new Vector();
		table.setTableData(vData);
		table.refresh();
	}

	/**
	 * 把RenultSet数据装入到这个表格
	 * 
	 * @param table
	 * @param rsd
	 * @throws Exception
	 */
	public static void setTableData(TTable table, ResultSetData rsd)
			throws Exception {
		// toTableData turns a null rsd into an empty vector, which clears the table.
		table.setTableData(toTableData(rsd));
		table.refresh();
	}

	/**
	 * 把一个异常信息在标准错误输出中打印，并出现提示框
	 * 
	 * @param owener
	 * @param e
	 */
	public static void showException(Component owener, Throwable e) {
		showException(owener, e, true, null);
	}

	/**
	 * 把一个异常信息在标准错误输出中打印，并出现提示框
	 * 
	 * @param owner
	 * @param e
	 * @param printStackTrace
	 * @param msg
	 */
	public static void showException(Component owner, Throwable e,
			boolean printStackTrace, String msg) {
		// The dialog shows msg when given, otherwise the exception's message, which may be null.
		if (printStackTrace)
			e.printStackTrace();
		JOptionPane.showMessageDialog(owner, msg == null ? e.getMessage() : msg,
				"\u9519\u8bef", JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * 返回Ack的错误描述，成功时返回null
	 * 
	 * @param ack
	 */
	public static String geAckOptionString(Ack ack) {
		// Success gives null; a failure without errmsg reads like "5:null" because the null is
		// concatenated.
		if (ack != null && ack.errcode == 0)
			return null;
		else
			return (ack == null) ? "\u8fd4\u56de\u7a7a" : ack.errcode + ":" + ack.errmsg;
	}

	/**
	 * 把一个字符串打成固定长度，原字符串会打到最后,超过已最长，小于补齐
	 * 
	 * @param src
	 * @param len
	 * @param prefix
	 * @return
	 */
	public static String fixString(String src, int len, String prefix) {
		String s = (src == null) ? "" : src;
		// A null or empty prefix returns the text unchanged, which also keeps the padding loop
		// from running forever.
		if (prefix == null || "".equals(prefix))
			return s;
		// The whole prefix is added until the length reaches len, so a multi-character prefix can
		// overshoot: "7", len 4, prefix "00" gives "00007"; longer strings are never cut.
		while (s.length() < len) {
			s = prefix + s;
		}
		return s;
	}

	/**
	 * 得到一个table的值 传入列名
	 * 
	 * @param table
	 * @param row
	 * @param columnName
	 * @return
	 */
	public static Object getTableValue(JTable table, int row, String columnName) {
		// The name is resolved through the column model's identifiers to a view index; an unknown
		// name makes getColumnIndex throw IllegalArgumentException.
		return table
				.getValueAt(row, table.getColumnModel().getColumnIndex(
						columnName));
	}

	/**
	 * 得到一个table的值，用的是显示出来的值 传入列名
	 * 
	 * @param table
	 * @param row
	 * @param columnName
	 * @return
	 */
	public static Object getTableRenderValue(JTable table, int row,
			String columnName) {
		TableColumnModel tcm = table.getColumnModel();
		// The column's own renderer is used, which is null unless one was set on that column; a
		// renderer that is not a JLabel leaves the raw value.
		TableCellRenderer tcr = table.getColumn(columnName).getCellRenderer();
		Object value = table.getValueAt(row, tcm.getColumnIndex(columnName));
		Component comp = tcr.getTableCellRendererComponent(table, value, false,
				false, row, tcm.getColumnIndex(columnName));
		if (comp instanceof JLabel)
			value = ((JLabel) comp).getText();
		return value;
	}

	/**
	 * 设置一个table的值 传入列名
	 * 
	 * @param table
	 * @param value
	 * @param row
	 * @param columnName
	 */
	public static void setTableValue(JTable table, Object value, int row,
			String columnName) {
		// The same identifier lookup as getTableValue selects the view column to write.
		table.setValueAt(value, row, table.getColumnModel().getColumnIndex(
				columnName));
	}

	/**
	 * 把RenultSet转成TTable的数据中
	 * 
	 * @param rsd
	 * @return
	 * @throws DataAccessException
	 */
	public static Vector toTableData(ResultSetData rsd)
			throws DataAccessException {
		Vector vData = new Vector();
		if (rsd == null)
			return vData;
		// Each row array is copied into a new TRowData of the same width; a null RowSet gives an
		// empty vector.
		RowSet rs = rsd.toRowSet();
		if (rs != null) {
			List vRow = rs.getvRow();
			for (Iterator iter = vRow.iterator(); iter.hasNext();) {
				Object[] objs = (Object[]) iter.next();
				TRowData rd = new TRowData(objs.length);
				System.arraycopy(objs, 0, rd.objs, 0, objs.length);
				vData.add(rd);
			}

		}
		return vData;
	}
	
	/** 定位到table的column列中值为value或包含value的行(isLike为true),
	 * 找到后返回行号，找不到返回-1  */
	public static int locateTable(JTable table,String column,String value,boolean isLike){
		// Rows are scanned top to bottom and the first match wins; null cells are skipped, and
		// isLike matches value anywhere in the cell text, case-sensitive.
		int idx = table.getColumnModel().getColumnIndex(column);
		if(idx<0) return -1;
		int rowcount = table.getRowCount();
		for(int i=0;i<rowcount;i++){
			Object v = table.getValueAt(i,idx);
			if(v==null) continue;
			if(isLike){
				if(v.toString().indexOf(value)>=0)
					return i;
			}else{
				if(v.toString().equals(value))
					return i;
			}
		}
		return -1;
	}
}
