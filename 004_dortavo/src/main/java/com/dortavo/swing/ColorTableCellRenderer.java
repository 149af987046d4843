/*
 * Thin subclass that passes the default and alignment constructors through to
 * eb.swing.ColorTableCellRenderer.
 */
package com.dortavo.swing;

public class ColorTableCellRenderer extends eb.swing.ColorTableCellRenderer {

	public ColorTableCellRenderer() {
		super();
	}

	public ColorTableCellRenderer(int align) {
		super(align);
	}
	
}
