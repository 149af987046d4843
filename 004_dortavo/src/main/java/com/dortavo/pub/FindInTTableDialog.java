/*
 * A search panel for a JTable that finds the next row whose cell in a chosen column matches typed
 * text, then selects that row. The constructor builds the widgets in jbInit, fills the column
 * combo from the table's column model, and wires the buttons and keys. Each search reads the
 * selected column, starts from the table's selected row, and walks up or down comparing the
 * rendered cell text through compare. When nothing matches it offers to flip the direction and
 * search again. showFindDialog places the panel in a reusable dialog, and setDialog can supply
 * that dialog instead; the exit button disposes whichever is set.
 */
package com.dortavo.pub;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

public class FindInTTableDialog extends JPanel {
	private JTable table;

	/**
	 * The exit button disposes this dialog. While it is null, exit does nothing and showFindDialog
	 * creates one on first use.
	 */
	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	private JDialog dialog;

	/**
	 * jbInit must run before myInit, because myInit selects radio buttons and attaches listeners
	 * to widgets that jbInit lays out. Any exception from either step is printed and swallowed, so
	 * the panel can come back partly set up, for example if the table has no header.
	 */
	public FindInTTableDialog(JTable table) {
		super();
		this.table = table;
		try {
			jbInit();
			myInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void myInit() {
		initUI();
		initListener();
	}

	/**
	 * The defaults are a contains match and a downward search. initColComboBox runs first so the
	 * combo has items before the user can press find.
	 */
	protected void initUI() {
		initColComboBox();
		rbLike.setSelected(true);
		rbDown.setSelected(true);

		btFind.setMnemonic(KeyEvent.VK_N);
		btExit.setMnemonic(KeyEvent.VK_C);
	}

	/**
	 * The combo items are column identifiers, which btFind_actionPerformed later passes to
	 * getColumnIndex. The renderer shows the header text instead, looked up in htCol by
	 * identifier. Calling this again clears and rebuilds the items, for example after the table's
	 * columns change.
	 */
	public void initColComboBox() {
		cbCol.removeAllItems();
		TableColumnModel tcm = table.getTableHeader().getColumnModel();
		Hashtable htCol = new Hashtable();
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn tc = tcm.getColumn(i);
			String name = tc.getIdentifier().toString();
			String dispname = tc.getHeaderValue().toString();
			htCol.put(name, dispname);
			cbCol.addItem(name);
		}
		cbCol.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list,
					Object value, // value to display
					int index, // cell index
					boolean isSelected, // is the cell selected
					boolean cellHasFocus) // the list and the cell have the
			// focus
			{
				setComponentOrientation(list.getComponentOrientation());
				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
				if (value instanceof Icon) {
					setIcon((Icon) value);
					setText("");
				} else {
					setIcon(null);
					try {
						// If the identifier has no entry, get returns null and toString throws;
						// the catch then shows the identifier itself. An empty header also falls
						// back to the identifier.
						String s = htCol.get(value).toString();
						if (s == null || "".equals(s))
							s = value == null ? "" : value.toString();
						setText(s);
					} catch (Exception e) {
						setText(value.toString());
					}
				}
				setEnabled(list.isEnabled());
				setFont(list.getFont());
				setBorder((cellHasFocus) ? UIManager
						.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
				return this;
			}
		});
	}

	protected void initListener() {
		ActionListener exit = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (dialog != null)
					dialog.dispose();
			}
		};
		btExit.addActionListener(exit);
		ActionListener find = new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btFind_actionPerformed(e);
			}
		};
		btFind.addActionListener(find);
		// Registered on the panel for WHEN_IN_FOCUSED_WINDOW, so F3 repeats the search from any
		// component in the dialog window, not only from the find button.
		registerKeyboardAction(find, KeyStroke.getKeyStroke("F3"), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Enter in the search field goes through doClick, so it runs the same find listener as a
		// mouse click.
		edValue.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btFind.doClick();
				}
			}
		});
	}

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel paLeft = new JPanel();
	JPanel paRight = new JPanel();
	JButton btExit = new JButton();
	JButton btFind = new JButton();

	/**
	 * Builds the fixed layout: the search field and column combo on top, match mode and direction
	 * options in the middle, and the find and cancel buttons on the right. The match radios share
	 * buttonGroup1 and the direction radios share buttonGroup2, so only one of each can be
	 * selected.
	 */
	private void jbInit() throws Exception {
		titledBorder2 = new TitledBorder("方向");
		this.setLayout(borderLayout1);
		btExit.setPreferredSize(new Dimension(105, 25));
		btExit.setText("取  消(C)");
		btFind.setPreferredSize(new Dimension(105, 25));
		btFind.setText("下一个(N)");
		paRight.setBorder(BorderFactory.createEtchedBorder());
		paRight.setPreferredSize(new Dimension(120, 35));
		paLeft.setLayout(borderLayout2);
		paHead.setLayout(xYLayout2);
		chkUpper.setText("区分大小写");
		rbUp.setText("向上");
		rbDown.setText("向下");
		paLeft.setPreferredSize(new Dimension(566, 110));
		paCon.setBorder(BorderFactory.createEtchedBorder());
		paCon.setPreferredSize(new Dimension(100, 70));
		paCon.setLayout(xYLayout1);
		paHead.setBorder(BorderFactory.createEtchedBorder());
		paHead.setPreferredSize(new Dimension(280, 70));
		this.setPreferredSize(new Dimension(420, 110));
		rbPrifix.setText("前匹配");
		rbSubfix.setText("后匹配");
		rbEquals.setText("全匹配");
		rbLike.setText("模糊匹配");
		paOri.setBorder(titledBorder2);
		paOri.setLayout(flowLayout3);
		flowLayout3.setAlignment(FlowLayout.LEFT);
		jLabel1.setText("查找列");
		jLabel2.setText("查找");
		cbCol.setPreferredSize(new Dimension(31, 20));
		this.add(paLeft, BorderLayout.CENTER);
		this.add(paRight, BorderLayout.EAST);
		paRight.add(btFind, null);
		paRight.add(btExit, null);
		buttonGroup1.add(rbPrifix);
		buttonGroup1.add(rbSubfix);
		buttonGroup1.add(rbEquals);
		buttonGroup1.add(rbLike);
		paOri.add(rbUp);
		paOri.add(rbDown);
		paCon.add(rbPrifix, new XYConstraints(17, 12, -1, -1));
		paCon.add(rbLike, new XYConstraints(17, 101, -1, -1));
		paCon.add(rbSubfix, new XYConstraints(17, 42, -1, -1));
		paCon.add(rbEquals, new XYConstraints(17, 71, -1, -1));
		paCon.add(paOri, new XYConstraints(141, 36, 113, 92));
		paLeft.add(paCon, BorderLayout.CENTER);
		paLeft.add(paHead, BorderLayout.NORTH);
		paCon.add(chkUpper, new XYConstraints(140, 12, -1, -1));
		buttonGroup2.add(rbUp);
		buttonGroup2.add(rbDown);
		paHead.add(cbCol, new XYConstraints(63, 7, 171, -1));
		paHead.add(edValue, new XYConstraints(63, 36, 171, -1));
		paHead.add(jLabel1, new XYConstraints(12, 10, -1, -1));
		paHead.add(jLabel2, new XYConstraints(24, 39, -1, -1));
	}

	/**
	 * Reads the inputs, resolves the column, scans rows from the selection in the chosen
	 * direction, and selects the first match. An empty or blank search string only shows a prompt
	 * and refocuses the field.
	 */
	private void btFind_actionPerformed(ActionEvent e) {
		String value = edValue.getText().trim();
		if ("".equals(value)) {
			JOptionPane.showMessageDialog(this, "请输入要查找的字串!");
			edValue.requestFocus();
			return;
		}
		String name = cbCol.getSelectedItem().toString();
		int col = -1;
		try {
			// getColumnIndex throws IllegalArgumentException when no column has this identifier,
			// for example when the table was restructured after the combo was filled. The user is
			// then told to reopen the dialog.
			col = table.getColumnModel().getColumnIndex(name);

		} catch (IllegalArgumentException ee) {
			JOptionPane.showMessageDialog(this,
					"对应列找不到,可能是表格内容已改变!\n请重新打开查找窗口");
			return;
		}
		int rowCount = table.getRowCount();
		int row = table.getSelectedRow();
		int skip = row;
		// With no selection, or a stale index past the end, the scan starts at row 0 and nothing
		// is skipped.
		if (row < 0 || row >= rowCount) {
			row = 0;
			skip = -1;
		}
		boolean isFind = false;
		if (rbUp.isSelected()) {
			// The selected row itself is checked but skipped by the i != skip test, so each click
			// moves past the current match.
			for (int i = row; i >= 0; i--) {
				String src = null;
				Object tmp = table.getValueAt(i, col);
				// The cell text is taken from the cell's renderer, so the match is against what is
				// displayed rather than the raw model value. The raw value's toString is used only
				// when the renderer is neither a JLabel nor a text component.
				TableCellRenderer tcr = table.getCellRenderer(i, col);
				Component comp = tcr.getTableCellRendererComponent(table, tmp,
						false, false, i, col);
				if (comp instanceof JLabel) {
					src = ((JLabel) comp).getText();
				} else if (comp instanceof JTextComponent) {
					src = ((JTextComponent) comp).getText();
				} else
					src = tmp == null ? null : tmp.toString();
				// With no selection skip is -1, so row 0 can match as well.
				if (compare(src, value) && i != skip) {
					table.setRowSelectionInterval(i, i);
					TTable.scrollToVisiblex(table, i, 0);
					isFind = true;
					break;
				}
			}
		} else {
			// Downward example: with row 3 of 10 selected, i runs from 3 to 9. Row 3 is skipped,
			// so the next match at or after row 4 is selected.
			for (int i = row; i < rowCount; i++) {
				String src = null;
				Object tmp = table.getValueAt(i, col);
				TableCellRenderer tcr = table.getCellRenderer(i, col);
				Component comp = tcr.getTableCellRendererComponent(table, tmp,
						false, false, i, col);
				if (comp instanceof JLabel) {
					src = ((JLabel) comp).getText();
				} else if (comp instanceof JTextComponent) {
					src = ((JTextComponent) comp).getText();
				} else
					src = tmp == null ? null : tmp.toString();
				if (compare(src, value) && i != skip) {
					table.setRowSelectionInterval(i, i);
					TTable.scrollToVisiblex(table, i, 0);
					isFind = true;
					break;
				}
			}
		}
		// On a miss the user can search the other way. Answering yes flips the direction radio and
		// re-runs the whole handler through doClick, and each further miss asks again. Either way,
		// focus returns to the search field with its text selected so the next string can be typed
		// over it.
		if (!isFind) {
			int r = JOptionPane.showConfirmDialog(this,
					"没找到符合条件的记录,要反方向查找吗?", "提示",
					JOptionPane.YES_NO_OPTION);
			if (r == JOptionPane.YES_OPTION) {
				if (rbUp.isSelected()) {
					rbDown.setSelected(true);
				} else {
					rbUp.setSelected(true);
				}
				btFind.doClick();
			} else {
				edValue.requestFocus();
				edValue.selectAll();
			}
		} else {
			edValue.requestFocus();
			edValue.selectAll();
		}
	}

	/**
	 * A null cell text or search string never matches. Unless the case checkbox is ticked, both
	 * sides are lowercased first, so "Beijing" with a suffix search for "JING" matches. The first
	 * selected mode among prefix, suffix and exact decides the test.
	 */
	private boolean compare(String src, String des) {
		if (src == null || des == null)
			return false;
		if (!chkUpper.isSelected()) {
			src = src.toLowerCase();
			des = des.toLowerCase();
		}
		if (rbPrifix.isSelected())
			return src.startsWith(des);
		if (rbSubfix.isSelected())
			return src.endsWith(des);
		if (rbEquals.isSelected())
			return src.equals(des);
		// Reached only when the contains mode, rbLike, is the one selected.
		return src.indexOf(des) >= 0;

	}

	/**
	 * A null title becomes the default title. The dialog is created from a JOptionPane with the
	 * table as its parent only when none is set yet, so repeated calls reuse the same dialog.
	 */
	public void showFindDialog(String title) {
		if (title == null)
			title = "查找";
		if (dialog == null) {
			JOptionPane optionPane = new JOptionPane();
			dialog = optionPane.createDialog(table, title);
		}

		// Clearing the content pane first ensures the dialog holds only this panel, including when
		// it was created by JOptionPane or passed in through setDialog.
		dialog.getContentPane().removeAll();
		dialog.getContentPane().add(this);

		dialog.setSize(430, 250);
		dialog.setResizable(true);
		// Non-modal, so the user can keep working in the table between searches while the dialog
		// stays open.
		dialog.setModal(false);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		TSwingUtil.setDialogCenter(dialog);
	}

	JPanel paHead = new JPanel();
	JPanel paCon = new JPanel();
	JCheckBox chkUpper = new JCheckBox();
	JRadioButton rbUp = new JRadioButton();
	JRadioButton rbDown = new JRadioButton();
	private ButtonGroup buttonGroup1 = new ButtonGroup();
	private XYLayout xYLayout1 = new XYLayout();
	private JRadioButton rbPrifix = new JRadioButton();
	private JRadioButton rbSubfix = new JRadioButton();
	private JRadioButton rbEquals = new JRadioButton();
	private JRadioButton rbLike = new JRadioButton();
	private JPanel paOri = new JPanel();
	private TitledBorder titledBorder2 = new TitledBorder("");
	private FlowLayout flowLayout3 = new FlowLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	private XYLayout xYLayout2 = new XYLayout();
	private JLabel jLabel1 = new JLabel();
	private JComboBox cbCol = new JComboBox();
	private JLabel jLabel2 = new JLabel();
	private JTextField edValue = new JTextField();
	private ButtonGroup buttonGroup2 = new ButtonGroup();
}
