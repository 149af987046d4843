/*
 * TreePopupPanel variant whose getCache returns null and whose initTree does nothing.
 */
package com.dortavo.swing;

import com.dortavo.cache2.ConstantCache;

public class ConstantTreePopupPanel extends TreePopupPanel {

	protected ConstantCache getCache(){
		return null;
	}
	
	@Override
	protected void initTree() {
		
	}
}
