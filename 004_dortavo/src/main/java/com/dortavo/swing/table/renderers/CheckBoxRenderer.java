/*
 * Renders each cell as a new opaque checkbox that is ticked for a Boolean true or for a String
 * equal to "1". Unselected rows get an even/odd stripe background, and a non-null color from the
 * inherited getColor lookup replaces whatever background was set.
 */
package com.dortavo.swing.table.renderers;

import com.dortavo.swing.ColorTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;

public class CheckBoxRenderer extends ColorTableCellRenderer {
	public CheckBoxRenderer(){
		super();
		this.setOpaque(true);
	}
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {		
		JCheckBox c = new JCheckBox();		
		c.setOpaque(true);
		// Selected rows skip the stripe, so without a lookup color they keep the checkbox's
		// default background.
		if(!isSelected){
			if(row % 2 == 0)
				c.setBackground(this.getEvenColor());
			else
				c.setBackground(this.getOddColor());			
		}
		
		Color cellColor = getColor(table, value, isSelected, hasFocus, row, column);
		if(cellColor != null)
			c.setBackground(cellColor);
		// Any other value type leaves the new checkbox unticked.
		if (value == null)
			c.setSelected(false);
		else if (value instanceof Boolean)
			c.setSelected((Boolean)value);
		else if (value instanceof String)
			c.setSelected(value.equals("1"));
		return c;
	}
}
