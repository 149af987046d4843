/*
 * Right-aligns cell text and rounds BigDecimal values with more than two decimal places half-up to
 * two, so 3.14159 displays as 3.14.
 */
package com.dortavo.swing.table.renderers;

import com.dortavo.swing.ColorTableCellRenderer;

import java.math.BigDecimal;

public class DecimalRenderer extends ColorTableCellRenderer{
	public DecimalRenderer(){
		super();
		this.setHorizontalAlignment(RIGHT);		
	}
	public void setValue(Object val){
	    // Values with two or fewer decimals and non-BigDecimal values pass through unchanged.
	    if(val != null && val instanceof BigDecimal){
		    if(((BigDecimal)val).scale() > 2)
		        val = ((BigDecimal)val).setScale(2,BigDecimal.ROUND_HALF_UP);		        
	    }
		super.setValue(val);
	}
}
