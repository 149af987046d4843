/*
 * Renders Double cell values through TSwingUtil.formatDouble and hands every other value to the
 * parent renderer's text conversion.
 */
package com.dortavo.swing;

import com.dortavo.pub.TSwingUtil;

public class DoubleColorTableCellRenderer extends ColorTableCellRenderer {

	@Override
	protected String valueToText(Object value) {
		if(value instanceof Double){
			return TSwingUtil.formatDouble((Double)value);
		} else{
			return super.valueToText(value);
		}
	}
	
}
