/*
 * Wraps another table model and presents its rows in sorted order without moving them in the
 * wrapped model. Header clicks edit a priority list of (column, direction) pairs, and each edit
 * drops a cached view-to-model row map that getViewToModel rebuilds lazily. Row-based calls go
 * through modelIndex while column indexes pass straight through. A listener on the wrapped model
 * drops the cache and re-fires each change on this model.
 */
package com.dortavo.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * 可排序的表格模型：包装另一个模型，单击表头按该列排序(升序、降序、不排序循环)，
 * Ctrl+单击表头加一个次要排序列。
 */
public class TableSorter extends AbstractTableModel {
	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	private TableModel tableModel;
	private JTableHeader tableHeader;
	/** 排序列及方向，按优先顺序 */
	private List<int[]> sortingColumns = new ArrayList<int[]>();
	/**
	 * Cached map from view row to wrapped-model row; null means stale, and getViewToModel rebuilds
	 * it on the next access.
	 */
	private Integer[] viewToModel = null;
	private MouseAdapter headerListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			int viewColumn = tableHeader.columnAtPoint(e.getPoint());
			if (viewColumn < 0)
				return;
			int column = tableHeader.getTable().convertColumnIndexToModel(viewColumn);
			// The status is read before the list is cleared, so a plain click still advances the
			// clicked column from its current state while dropping every other sort column. With
			// Ctrl held, the other columns stay as secondary keys.
			int status = getSortingStatus(column);
			if (!e.isControlDown())
				sortingColumns.clear();
			status = status + (e.isShiftDown() ? -1 : 1);
			// Adding 4 keeps the value positive before the modulo. A plain click on ascending
			// gives (2+4)%3-1 = -1, on descending (0+4)%3-1 = 0, and on unsorted 1. Shift runs the
			// cycle the other way; for example, descending gives (-2+4)%3-1 = 1.
			status = (status + 4) % 3 - 1; // 在 -1,0,1 之间循环
			setSortingStatus(column, status);
		}
	};
	private TableModelListener modelListener = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			viewToModel = null;
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				sortingColumns.clear();
				// A header-row event means the columns may have changed, so sort columns are
				// cleared and the event is passed on as a header change.
				fireTableChanged(new TableModelEvent(TableSorter.this, TableModelEvent.HEADER_ROW));
			} else if (!isSorting()) {
				// 不排序时行号相同，原样转发
				fireTableChanged(new TableModelEvent(TableSorter.this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
			} else {
				// While sorting, changed model rows no longer sit at the same view rows, so a
				// whole-data change is fired instead.
				fireTableDataChanged();
			}
		}
	};

	public TableSorter() {
	}

	public TableSorter(TableModel tableModel) {
		setTableModel(tableModel);
	}

	public TableSorter(TableModel tableModel, JTableHeader tableHeader) {
		setTableModel(tableModel);
		setTableHeader(tableHeader);
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	public void setTableModel(TableModel model) {
		if (tableModel != null)
			tableModel.removeTableModelListener(modelListener);
		tableModel = model;
		if (tableModel != null)
			tableModel.addTableModelListener(modelListener);
		sortingColumns.clear();
		viewToModel = null;
		fireTableStructureChanged();
	}

	public JTableHeader getTableHeader() {
		return tableHeader;
	}

	public void setTableHeader(JTableHeader header) {
		if (tableHeader != null)
			tableHeader.removeMouseListener(headerListener);
		tableHeader = header;
		if (tableHeader != null)
			tableHeader.addMouseListener(headerListener);
	}

	public boolean isSorting() {
		return !sortingColumns.isEmpty();
	}

	public int getSortingStatus(int column) {
		for (int[] sc : sortingColumns) {
			if (sc[0] == column)
				return sc[1];
		}
		return NOT_SORTED;
	}

	public void setSortingStatus(int column, int status) {
		// Removing any earlier entry and then appending makes a re-sorted column the last,
		// lowest-priority key; NOT_SORTED simply removes it.
		for (int i = 0; i < sortingColumns.size(); i++) {
			if (sortingColumns.get(i)[0] == column) {
				sortingColumns.remove(i);
				break;
			}
		}
		if (status != NOT_SORTED)
			sortingColumns.add(new int[] { column, status });
		viewToModel = null;
		fireTableDataChanged();
		if (tableHeader != null)
			tableHeader.repaint();
	}

	public void cancelSorting() {
		sortingColumns.clear();
		viewToModel = null;
		fireTableDataChanged();
	}

	private int compare(Object o1, Object o2) {
		// Nulls sort before anything else and same-class Comparables use compareTo. Anything else
		// falls to the default-locale Collator on the toString texts, so an Integer 10 against the
		// String "9" compares "10" with "9".
		if (o1 == null)
			return o2 == null ? 0 : -1;
		if (o2 == null)
			return 1;
		if (o1 instanceof Comparable && o1.getClass().isInstance(o2))
			return ((Comparable) o1).compareTo(o2);
		return Collator.getInstance().compare(o1.toString(), o2.toString());
	}

	private Integer[] getViewToModel() {
		if (viewToModel == null) {
			int n = tableModel == null ? 0 : tableModel.getRowCount();
			viewToModel = new Integer[n];
			for (int i = 0; i < n; i++)
				viewToModel[i] = i;
			if (isSorting()) {
				// Each sort column is tried in priority order, and the first one that differs
				// decides, negated for DESCENDING. Full ties keep model order through r1 - r2.
				Arrays.sort(viewToModel, new Comparator<Integer>() {
					public int compare(Integer r1, Integer r2) {
						for (int[] sc : sortingColumns) {
							int c = TableSorter.this.compare(tableModel.getValueAt(r1, sc[0]), tableModel.getValueAt(r2, sc[0]));
							if (c != 0)
								return sc[1] == DESCENDING ? -c : c;
						}
						return r1 - r2;
					}
				});
			}
		}
		return viewToModel;
	}

	/**
	 * 视图行号转为被包装模型的行号
	 */
	public int modelIndex(int viewIndex) {
		// A view index at or beyond the cached array's size throws ArrayIndexOutOfBoundsException.
		return getViewToModel()[viewIndex];
	}

	public int getRowCount() {
		return tableModel == null ? 0 : tableModel.getRowCount();
	}

	public int getColumnCount() {
		return tableModel == null ? 0 : tableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return tableModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelIndex(row), column);
	}

	public void setValueAt(Object aValue, int row, int column) {
		tableModel.setValueAt(aValue, modelIndex(row), column);
	}
}
