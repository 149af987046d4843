/*
 * A Vector that tells registered table listeners about single-element changes, using a one-column
 * table model over itself as the event source. It fires INSERT after an insert, DELETE before a
 * removal and UPDATE after a replacement, each for one row index and all columns. The index-based
 * overrides do the work, and the other single-element methods route through them.
 */
package com.dortavo.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * 表格数据的Vector：逐条加入、删除、替换元素时通知TableModelListener
 * (INSERT在加入之后，DELETE在删除之前，所以监听者还能取到被删的元素；UPDATE在替换之后)。
 * clear、addAll等批量操作不通知。
 */
public class TableModelListenerVector extends Vector {
	private static final long serialVersionUID = 1L;
	private transient List listeners = new ArrayList();
	/**
	 * Stays above zero while a superclass call runs, so fire does nothing if Vector's own code
	 * reaches an overridden method; only the outer method fires.
	 */
	private transient int depth = 0;
	/** 事件的源：以本Vector为行的一列表格模型 */
	private transient AbstractTableModel source = new AbstractTableModel() {
		public int getRowCount() {
			return size();
		}

		public int getColumnCount() {
			return 1;
		}

		public Object getValueAt(int row, int col) {
			return elementAt(row);
		}
	};

	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}

	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}

	private void fire(int row, int type) {
		if (depth > 0)
			return;
		TableModelEvent e = new TableModelEvent(source, row, row, TableModelEvent.ALL_COLUMNS, type);
		// Listeners are copied first so one can add or remove listeners while being notified. They
		// run while this vector's lock is held.
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++)
			((TableModelListener) ls[i]).tableChanged(e);
	}

	public synchronized void insertElementAt(Object obj, int index) {
		depth++;
		try {
			super.insertElementAt(obj, index);
		} finally {
			depth--;
		}
		fire(index, TableModelEvent.INSERT);
	}

	public void add(int index, Object obj) {
		insertElementAt(obj, index);
	}

	public synchronized void addElement(Object obj) {
		insertElementAt(obj, size());
	}

	public synchronized boolean add(Object obj) {
		insertElementAt(obj, size());
		return true;
	}

	public synchronized void removeElementAt(int index) {
		// Example: removeElement on [a, b, c] finds index 1 and fires DELETE for row 1 while b is
		// still there, so a listener can still read it.
		fire(index, TableModelEvent.DELETE);
		depth++;
		try {
			super.removeElementAt(index);
		} finally {
			depth--;
		}
	}

	public synchronized Object remove(int index) {
		Object obj = elementAt(index);
		removeElementAt(index);
		return obj;
	}

	public synchronized boolean removeElement(Object obj) {
		int i = indexOf(obj);
		if (i < 0)
			return false;
		removeElementAt(i);
		return true;
	}

	public boolean remove(Object obj) {
		return removeElement(obj);
	}

	public synchronized void setElementAt(Object obj, int index) {
		depth++;
		try {
			super.setElementAt(obj, index);
		} finally {
			depth--;
		}
		fire(index, TableModelEvent.UPDATE);
	}

	public synchronized Object set(int index, Object obj) {
		Object old = elementAt(index);
		setElementAt(obj, index);
		return old;
	}
}
