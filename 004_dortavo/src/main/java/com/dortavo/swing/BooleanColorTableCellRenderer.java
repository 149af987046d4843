/*
 * Renders boolean cells as a centered checkbox that borrows its colors from a
 * ColorTableCellRenderer.
 */
package com.dortavo.swing;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * 布尔值显示为复选框，背景按奇偶行交替(同ColorTableCellRenderer)
 */
public class BooleanColorTableCellRenderer extends JCheckBox implements TableCellRenderer {
	private ColorTableCellRenderer colorRenderer = new ColorTableCellRenderer();

	public BooleanColorTableCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// A null value is passed, so only the row's colors are computed. Its background and
		// foreground are then copied onto this checkbox.
		Component c = colorRenderer.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		setBackground(c.getBackground());
		setForeground(c.getForeground());
		// Only a Boolean true checks the box; null or other types show unchecked. The same
		// instance is returned for every cell.
		setSelected(value instanceof Boolean && ((Boolean) value).booleanValue());
		return this;
	}
}
