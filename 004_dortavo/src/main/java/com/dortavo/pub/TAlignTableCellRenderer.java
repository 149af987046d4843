/*
 * Table cell renderer that applies an alignment chosen by a keyword string.
 */
package com.dortavo.pub;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TAlignTableCellRenderer extends DefaultTableCellRenderer {
	private String align = null;

	public TAlignTableCellRenderer() {
		super();
	}

	public TAlignTableCellRenderer(String align) {
		this.align = align;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The superclass sets text and colors first, and alignment is then applied to the same
		// reused label. Unknown or null keywords mean left. The keywords top and bottom change
		// only vertical alignment. Because this one component renders every cell, horizontal
		// alignment keeps whatever an earlier cell set.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if ("left".equals(align)) {
			this.setHorizontalAlignment(LEFT);
		} else if ("right".equals(align)) {
			this.setHorizontalAlignment(RIGHT);
		} else if ("center".equals(align)) {
			this.setHorizontalAlignment(CENTER);
		} else if ("top".equals(align)) {
			this.setVerticalAlignment(TOP);
		} else if ("bottom".equals(align)) {
			this.setVerticalAlignment(BOTTOM);
		} else {
			this.setHorizontalAlignment(LEFT);
		}
		return this;
	}

	public String getAlign() {
		return this.align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

}
