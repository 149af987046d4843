/*
 * Provides a JTable-based grid for mapping import columns. It combines a model over a
 * caller-supplied 2D array, positional helpers for header names, widths and a combo box editor on
 * column 0, and key and mouse handling installed by the constructor. Enter or Right commits the
 * current edit, runs the optional cell checker and moves editing to the next cell, wrapping to the
 * next row. A single click on column 3 opens a DialogPanel to build a rule string for that row,
 * but only once column 0 holds a value.
 */
package com.dortavo.excel;

import com.dortavo.pub.ICheckCellValid;
import com.dortavo.pub.TTable;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class MyImportTable extends TTable {

	/**
	 * Listeners are attached here, so every instance handles navigation keys and column 3 clicks
	 * without further setup.
	 */
	public MyImportTable() {
		super();
		this.setPopupEnabled(false);
		initListener();
		this.setRowHeight(18);
	}

	/**
	 * The checker is consulted by table_keyPressed before leaving a cell on Enter or Right; null
	 * skips the check.
	 */
	@Override
	public void setCellChecker(ICheckCellValid cellChecker) {
		this.cellChecker = cellChecker;
	}

	/**
	 * The model keeps the given array itself, so setValueAt writes straight into the caller's
	 * tableData. tableData needs at least one row, because the column count and each column's
	 * class are read from row 0.
	 */
	public TableModel createTableModel(final Object[][] tableData) {
		TableModel dataModel = new AbstractTableModel() {
			Object[][] data = tableData;

			// Columns 1, 4 and 5 are read-only; every other column, including column 3, accepts
			// edits.
			public boolean isCellEditable(int row, int col) {
				// 第0列 可编辑
				if (col == 4 || col == 1 || col == 5)
					return false;
				return true;
			}

			public void setValueAt(Object value, int row, int col) {
				data[row][col] = value;
				fireTableCellUpdated(row, col);
			}

			// A null in row 0 yields Object.class, so that column gets the generic renderer and
			// editor.
			public Class getColumnClass(int c) {
				Object obj = getValueAt(0, c);
				if (obj == null)
					return Object.class;
				return obj.getClass();
			}

			public int getColumnCount() {
				return this.data[0].length;
			}

			public int getRowCount() {
				return this.data.length;
			}

			public Object getValueAt(int row, int col) {
				return this.data[row][col];
			}
		};
		return dataModel;
	}

	public void setHeadName(JTable table, String[] dispName) {
		// Names map to columns by position, so there must be no more names than columns.
		for (int i = 0; i < dispName.length; i++) {
			table.getTableHeader().getColumnModel().getColumn(i)
					.setHeaderValue(dispName[i]);
		}
	}

	public void setHeadName(String[] dispName) {
		for (int i = 0; i < dispName.length; i++) {
			this.getTableHeader().getColumnModel().getColumn(i)
					.setHeaderValue(dispName[i]);
		}
	}

	public void setCombonBoxCol(JTable table, String[] colName) {
		// The empty first entry lets column 0 stay unchosen, and the column 3 click handlers treat
		// an empty column 0 as not yet chosen.
		JComboBox comboBox = new JComboBox();
		comboBox.addItem("");
		for (int i = 0; i < colName.length; i++) {
			comboBox.addItem(colName[i]);
		}
		table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(comboBox));
	}

	public void setCombonBoxCol(String[] colName) {
		JComboBox comboBox = new JComboBox();
		comboBox.addItem("");
		for (int i = 0; i < colName.length; i++) {
			comboBox.addItem(colName[i]);
		}
		this.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(comboBox));
	}

	/**
	 * Widths apply by position from column 0; columns beyond the array keep their width.
	 */
	public void setPreferSizesOfCol(JTable table, int[] sizes) {
		for (int i = 0; i < sizes.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(sizes[i]);
		}
	}

	public void setPreferSizesOfCol(int[] sizes) {
		for (int i = 0; i < sizes.length; i++) {
			this.getColumnModel().getColumn(i).setPreferredWidth(sizes[i]);
		}
	}

	/**
	 * Follows the same flow as table_mouseClicked, but shows a message box before sending the user
	 * to column 0.
	 */
	public void importTable_click_dialog(JTable importTable, MouseEvent e) {
		if (e.getClickCount() == 1)
		{
			int col = 3;
			if (importTable.getSelectedColumn() == col) {
				int row = importTable.getSelectedRow();
				if ("".equals(importTable.getValueAt(row, 0)))// 此字段仍然先如选择列之后才可编辑
				{
					JOptionPane.showMessageDialog(this, "请选择源列");
					importTable.editCellAt(row, 0);
					return;
				}
				String conRule = importTable.getValueAt(row, col) == null ? null
						: importTable.getValueAt(row, col).toString();
				DialogPanel dialog = new DialogPanel(getValueAt(row, 0)
						.toString(), conRule);
				dialog.showDialog(MyImportTable.this, "请输入对载入字段的要求", 450, 320);// 设置dialog的大小
				// A null rule from the dialog is replaced by an empty string, so the cell does not
				// keep null.
				importTable.setValueAt(dialog.genRuleStr(), row, col);
				if (dialog.genRuleStr() == null)
					importTable.setValueAt("", row, col);
			}

		}
	}

	private void initListener() {
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				table_keyPressed(e);
			}
		});
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				table_mouseClicked(e);
			}
		});
	}

	/**
	 * Sets header names and preferred widths by position in a single call.
	 */
	private void initTable(String[] dispName, int[] sizes) {
		for (int i = 0; i < dispName.length; i++) {
			this.getTableHeader().getColumnModel().getColumn(i)
					.setHeaderValue(dispName[i]);
		}
		for (int i = 0; i < sizes.length; i++) {
			this.getColumnModel().getColumn(i).setPreferredWidth(sizes[i]);
		}
	}

	/**
	 * Only unmodified navigation keys are handled. Tab, Left, Up, Down, Home and End only commit
	 * any edit here and then fall through to JTable's own handling, because only Enter and Right
	 * are consumed.
	 */
	void table_keyPressed(KeyEvent e) {
		MyImportTable table = (MyImportTable) e.getSource();
		int key = e.getKeyCode();
		if (e.getModifiers() == 0
				&& (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_RIGHT
						|| key == KeyEvent.VK_TAB || key == KeyEvent.VK_LEFT
						|| key == KeyEvent.VK_DOWN || key == KeyEvent.VK_UP
						|| key == KeyEvent.VK_HOME || key == KeyEvent.VK_END)) {
			if (table.getRowCount() == 0) {
				e.consume();
				return;
			}
			if (table.isEditing()) {
				int editCol = table.getEditingColumn();
				int editRow = table.getEditingRow();
				// If the editor rejects its value, the key is consumed so the selection stays on
				// the invalid cell.
				if (!table.getCellEditor(editRow, editCol)
						.stopCellEditing()) {
					e.consume();
					return;
				}
			}
			int c = table.getSelectedColumn();
			if (c == -1)
				return;
			int r = table.getSelectedRow();
			if (r == -1)
				return;
			if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_RIGHT) {
				e.consume();
				Object obj = table.getValueAt(r, c);
				if (table.cellChecker != null) {
					// A negative result keeps the selection in place; the key is already consumed,
					// so JTable does not move it either.
					int ret = table.cellChecker.isCellValid(this, r, c, obj);
					if (ret < 0)
						return;
				}
				int row = -1;
				int col = -1;
				// Example with 6 columns and 10 rows: from (2,5) the target is (3,0), from (9,5)
				// it is (9,0), and from (2,1) it is (2,2).
				if (c == table.getColumnCount() - 1) {
					if (r == table.getRowCount() - 1) {
					}
					if (r == table.getRowCount() - 1) {
						row = r;
					} else {
						row = r + 1;
					}
					col = 0;
				} else {
					row = r;
					col = c + 1;
				}
				table.requestFocus();
				table.scrollToVisible(table, row, col);
				table.setRowSelectionInterval(row, row);
				table.setColumnSelectionInterval(col, col);
				// Editing starts at once on the target cell, and a text field editor gets focus
				// with its text selected, so typing replaces the old value.
				table.editCellAt(row, col);
				Component comp = table.getCellEditor(row, col)
						.getTableCellEditorComponent(this,
								table.getValueAt(row, col), false, row, col);
				if (comp instanceof JTextField) {
					((JTextField) comp).requestFocus();
					((JTextField) comp).selectAll();
				}
			}
		}
	}

	/**
	 * If column 0 is null or empty, editing jumps to column 0 instead, so the source column is
	 * picked first. Otherwise the existing rule text seeds the dialog.
	 */
	void table_mouseClicked(MouseEvent e) {
		MyImportTable table = (MyImportTable) e.getSource();
		if (e.getClickCount() == 1)
		{
			int col = 3;
			if (table.getSelectedColumn() == col) {
				int row = table.getSelectedRow();
				Object col0 = table.getValueAt(row, 0);
				if (col0 == null || "".equals(col0))// 此字段仍然先如选择列之后才可编辑
				{
					table.editCellAt(row, 0);
					return;
				}
				String conRule = table.getValueAt(row, col) == null ? null
						: table.getValueAt(row, col).toString();
				DialogPanel dialog = new DialogPanel(col0.toString(), conRule);
				dialog.showDialog(table, "请输入对载入字段的要求", 450, 320);// 设置dialog的大小
				table.setValueAt(dialog.genRuleStr(), row, col);
				if (dialog.genRuleStr() == null)
					table.setValueAt("", row, col);
			}

		}
	}

}
