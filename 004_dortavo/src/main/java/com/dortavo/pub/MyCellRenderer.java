/*
 * A table cell renderer that recolours every cell on the table's selected row and otherwise paints
 * a fixed background. A white bkcolor marks a nullable column, and any other colour marks a column
 * that is not nullable. Highlighted cells pick one of four shared colours according to that flag
 * and whether the cell has focus. getTableCellRendererComponent records the cell's row, focus and
 * table before the parent renders. The parent then calls setValue, which reads those fields to
 * choose the colour.
 */
package com.dortavo.pub;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MyCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * The four colours are static, so each setter changes them for every renderer instance.
	 */
	static Color focusNullableBackcolor = new Color(200, 255, 200);

	static Color focusUnnullableBackcolor = new Color(100, 170, 240);

	static Color nullableBackcolor = new Color(210, 250, 250);

	static Color unnullableBackcolor = new Color(180, 217, 217);

	Color bkcolor = null;
	int row = 0;
	int col = 0;
	boolean isSelected;
	boolean hasFocus;

	JTable table;

	public void setFocusNullableBackcolor(Color c)
	{
		focusNullableBackcolor = c;
	}

	public void setFocusUnullableBackcolor(Color c)
	{
		focusUnnullableBackcolor = c;
	}

	/**
	 * For the cell have not focus and cell value is nullable.
	 * 
	 * @param c
	 */
	public void setNullableBackcolor(Color c)
	{
		nullableBackcolor = c;
	}

	/**
	 * For the cell have not focus and cell value is unnullable.
	 * 
	 * @param c
	 */
	public void setUnnullableBackcolor(Color c)
	{
		unnullableBackcolor = c;
	}

	/*
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,java.lang.Object,boolean,boolean,int,int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		// These must be stored before the super call, because DefaultTableCellRenderer calls
		// setValue from inside it and setValue reads them.
		this.row = row;
		col = column;
		this.isSelected = isSelected;
		this.hasFocus = hasFocus;
		this.table = table;
		return super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
	}

	/*
	 * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
	 */
	public void setValue(Object value)
	{
		int r = table.getSelectedRow();
		int c = table.getSelectedColumn();
		// Example: with the table's selection at row 3, column 2, every cell of row 3 is
		// highlighted, whatever its own column. With column 0 selected, nothing is highlighted.
		if (r == row && (r >= 0) && (c > 0))
		{
			if (this.hasFocus)
			{
				// A null bkcolor counts as not nullable for a highlighted row.
				if (Color.white.equals(bkcolor))
					setBackground(focusNullableBackcolor);
				else
					setBackground(focusUnnullableBackcolor);
			}
			else
			{
				if (Color.white.equals(bkcolor))
					setBackground(nullableBackcolor);
				else
					setBackground(unnullableBackcolor);
			}

		}
		else if (bkcolor != null)
			setBackground(bkcolor);
		// A null value is shown as empty text. When bkcolor is null outside the highlighted row,
		// the background set by the parent is kept.
		setText((value == null) ? "" : value.toString());

	}

	public MyCellRenderer(Color bkcolor)
	{
		super();
		this.bkcolor = bkcolor;
	}

}
