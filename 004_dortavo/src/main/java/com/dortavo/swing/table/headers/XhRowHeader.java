/*
 * Shows row numbers beside a JTable as a JList with one entry per table row, numbered from 1. Each
 * entry is drawn with the table header's border, colours and font, so the numbers look like the
 * column header.
 */
package com.dortavo.swing.table.headers;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

//行头--序号
public class XhRowHeader extends JList {
	// 行头渲染器
	class RowHeaderRenderer extends JLabel implements ListCellRenderer {

		RowHeaderRenderer(JTable table) {
			JTableHeader header = table.getTableHeader();
			setOpaque(true);
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			setHorizontalAlignment(CENTER);
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// A null entry shows as empty text. The single label is reused for every row and only
			// its text changes.
			setText((value == null) ? "" : value.toString());
			return this;
		}
	}

	public XhRowHeader(JTable table, int width) {
		// The row count is read only once, here. An empty table leaves the list with no data.
		if (table.getRowCount() > 0) {
			String[] xhs = new String[table.getRowCount()];
			for (int i = 0; i < xhs.length; i++) {
				xhs[i] = String.valueOf(i + 1);
			}
			setListData(xhs); // 设置列表数据
		}
		setFixedCellWidth(width); // 设置固定的单元宽度
		// Each entry uses the table's row height so that it lines up with its table row.
		setFixedCellHeight(table.getRowHeight()); // 设置固定的单元高度
		setCellRenderer(new RowHeaderRenderer(table)); // 设置单元渲染器
	}

	/** 使用默认行头宽度创建列表 */
	public XhRowHeader(JTable table) {
		this(table, 50);
	}
}
