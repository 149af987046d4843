/*
 * Models one node of a multi-level table header as a tree whose leaves are TableColumn objects.
 * Span and width are summed recursively over the leaves, and getPath finds the chain of nested
 * groups above a given column.
 */
package com.dortavo.swing.table.headers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableColumn;

/**
 * 多层表头中的一个分组：下面是若干列(TableColumn)或子分组
 */
public class ColumnGroup {
	private String name;
	private List children = new ArrayList();

	public ColumnGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * 加入一列或一个子分组
	 */
	public void add(Object obj) {
		// Anything else is dropped silently, which lets getWidth cast every non-group child to
		// TableColumn.
		if (obj instanceof TableColumn || obj instanceof ColumnGroup)
			children.add(obj);
	}

	/**
	 * 从本组到column的路径(不含本组)，column不在本组下时返回null
	 */
	List getPath(TableColumn column) {
		// This is a depth-first search by identity. If group A holds group B and B holds column c,
		// B returns [c] and A prepends B, giving [B, c].
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			if (obj == column) {
				List l = new ArrayList();
				l.add(column);
				return l;
			}
			if (obj instanceof ColumnGroup) {
				List l = ((ColumnGroup) obj).getPath(column);
				if (l != null) {
					l.add(0, obj);
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * 本组跨的列数
	 */
	public int getColumnSpan() {
		int n = 0;
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			n += obj instanceof ColumnGroup ? ((ColumnGroup) obj).getColumnSpan() : 1;
		}
		return n;
	}

	/**
	 * 本组各列的宽度之和
	 */
	public int getWidth() {
		int w = 0;
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			w += obj instanceof ColumnGroup ? ((ColumnGroup) obj).getWidth() : ((TableColumn) obj).getWidth();
		}
		return w;
	}
}
