/*
 * Renders each cell value through an IFormatBase before the parent colours it. With no formatter,
 * the value is shown as it is.
 */
package com.dortavo.pub;

import java.awt.Color;

public class MyFormatCellRenderer extends MyCellRenderer
{

	IFormatBase trans = null;

	/*
	 * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
	 */
	public void setValue(Object value)
	{
		if (trans != null)
		{
			String s = trans.format(value);
			super.setValue(s);
		}
		else
			super.setValue(value);
	}

	/**
	 * @param bkcolor
	 * @param tr
	 */
	public MyFormatCellRenderer(Color bkcolor, IFormatBase tr)
	{
		super(bkcolor);
		trans = tr;
	}
}
