/*
 * Shows a name in place of a numeric code, using parallel arrays of codes and names. setValue
 * turns Integer, Short, Byte or a numeric String into an int, and any other value becomes -1. find
 * looks that int up, and the parent then colours the cell and shows the name, or empty text when
 * none is found. Example: codes {1, 2}, names {"A", "B"}, value "2" shows "B"; "x" becomes -1 and
 * shows empty text.
 */
package com.dortavo.pub;

import java.awt.Color;

public class MyCodeCellRenderer extends MyCellRenderer
{
	int[] codes = null;
	String[] names = null;

	/*
	 * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
	 */
	public void setValue(Object value)
	{
		if (codes != null)
		{
			int k;
			if (value instanceof java.lang.Integer)
				k = ((Integer) value).intValue();
			else if (value instanceof java.lang.Short)
				k = ((Short) value).intValue();
			else if (value instanceof java.lang.Byte)
				k = ((Byte) value).intValue();
			else if (value instanceof java.lang.String)
			{
				try
				{
					k = Integer.parseInt((String) value);
				}
				catch (Exception e)
				{
					k = -1;
				}
			}
			else
			{
				k = -1;
			}
			String s = find(k);
			super.setValue(s);
		}
		else
			super.setValue(value);
	}

	/**
	 * @param bkcolor
	 * @param codes
	 * @param names
	 */
	public MyCodeCellRenderer(Color bkcolor, int[] codes, String[] names)
	{
		super(bkcolor);
		this.codes = codes;
		this.names = names;
	}

	private String find(int k)
	{
		// Returns null, so the cell is shown blank, if either array is null, if their lengths
		// differ or if no code matches. The first match wins.
		if (codes != null && names != null && codes.length == names.length)
		{
			for (int i = 0; i < codes.length; i++)
			{
				if (codes[i] == k)
					return names[i];
			}
			return null;
		}
		return null;
	}
}
