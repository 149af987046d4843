/*
 * A tree-style combo box whose popup is a ModTreePopupPanel. Its setters forward to that popup
 * only when the inherited paPopupPanel really is one; otherwise they do nothing.
 */
package com.dortavo.right;

import com.dortavo.main.ICheckUserRight;
import com.dortavo.swing.TreeComboBox;

import java.awt.Dimension;

public class ModTreeComboBox extends TreeComboBox{
	public ModTreeComboBox(ModTreePopupPanel panel) {
		super(panel);
	}
	public ModTreeComboBox() {
		this(new ModTreePopupPanel());
	}
		
	/**
	 * Sets fixed sizes: 240x21 for the box and 320x240 for the popup.
	 */
	public void init() {
		setPreferredSize(new Dimension(240, 21));
		setPopupPanelPreferredSize(320, 240);
	}

	public void setMenuXhRange(String xh1,String xh2){
		if(paPopupPanel instanceof ModTreePopupPanel){
			((ModTreePopupPanel)paPopupPanel).setMenuXhRange(xh1, xh2);
		}
	}
	
	public void setCheckUserRight(ICheckUserRight check){
		if(paPopupPanel instanceof ModTreePopupPanel){
			((ModTreePopupPanel)paPopupPanel).setCheckUserRight(check);
		}
	}

}
