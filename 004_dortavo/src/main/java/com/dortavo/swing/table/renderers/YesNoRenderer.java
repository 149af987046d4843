/*
 * Shows "是" when the value's string is "1", or when it is a BigDecimal whose integer part is 1, so
 * 1.5 also counts. Null and every other value show "否".
 */
package com.dortavo.swing.table.renderers;

import com.dortavo.swing.ColorTableCellRenderer;

import java.math.BigDecimal;

public class YesNoRenderer extends ColorTableCellRenderer{
	public void setValue(Object val){
		if(val != null && ("1".equals(val.toString()) || (val instanceof BigDecimal && ((BigDecimal)val).intValue() == 1)))
			val = "是";
		else
			val = "否";		
		super.setValue(val);
	}
}
