/*
 * A table header that keeps a list of top-level column groups. For each column it reports the
 * stack of header cells above it, and it reports the overall number of header levels.
 */
package com.dortavo.swing.table.headers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 可分组的多层表头：列可以归入ColumnGroup，分组可以嵌套
 */
public class GroupableTableHeader extends JTableHeader {
	private List groups = new ArrayList();

	public GroupableTableHeader(TableColumnModel model) {
		super(model);
		setReorderingAllowed(false);
	}

	public void addColumnGroup(ColumnGroup group) {
		groups.add(group);
	}

	/**
	 * 第column列的表头，从最上层分组到列本身；没有分组时只有列本身
	 */
	public List getHeaders(int column) {
		TableColumn tc = getColumnModel().getColumn(column);
		for (Iterator iter = groups.iterator(); iter.hasNext();) {
			ColumnGroup g = (ColumnGroup) iter.next();
			// The first top-level group containing the column wins. getPath leaves that group out,
			// so it is prepended here, giving for example [g, B, c].
			List l = g.getPath(tc);
			if (l != null) {
				l.add(0, g);
				return l;
			}
		}
		List l = new ArrayList();
		l.add(tc);
		return l;
	}

	/**
	 * 表头的层数
	 */
	public int getDepth() {
		int depth = 1;
		for (int i = 0; i < getColumnModel().getColumnCount(); i++)
			depth = Math.max(depth, getHeaders(i).size());
		return depth;
	}
}
