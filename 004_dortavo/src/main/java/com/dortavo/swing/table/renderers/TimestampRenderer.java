/*
 * Cuts each non-null value's string form to its first 19 characters before display, and passes
 * null on unchanged.
 */
package com.dortavo.swing.table.renderers;

import com.dortavo.swing.ColorTableCellRenderer;

public class TimestampRenderer extends ColorTableCellRenderer{
	public TimestampRenderer(){
		super();
	}
	public void setValue(Object value){
		if(value != null){
			value = value.toString().substring(0, 19);
		}		
		super.setValue(value);
	}

}
