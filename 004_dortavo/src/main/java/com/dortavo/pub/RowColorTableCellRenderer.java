/*
 * Supplies a special background color for listed table rows that are not selected.
 */
package com.dortavo.pub;

import com.dortavo.swing.ColorTableCellRenderer;

import java.awt.Color;

import javax.swing.JTable;

/**
 * 给定的行(表格行号)用特别的背景色显示，颜色为null时用浅红色
 */
public class RowColorTableCellRenderer extends ColorTableCellRenderer {
	private static final Color DEFAULT_ROW_COLOR = new Color(255, 200, 200);
	private int[] rows;
	private Color rowColor;

	public RowColorTableCellRenderer(int[] rows, Color rowColor) {
		this.rows = rows;
		this.rowColor = rowColor == null ? DEFAULT_ROW_COLOR : rowColor;
	}

	public Color getColor(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Selected cells and unlisted rows get null. The listed rows are scanned in order, so a
		// duplicate row number is harmless.
		if (!isSelected && rows != null) {
			for (int i = 0; i < rows.length; i++) {
				if (rows[i] == row)
					return rowColor;
			}
		}
		return null;
	}
}
