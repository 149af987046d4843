/*
 * Tree combo box that installs the popup returned by createPopupPanel, which by default is an
 * empty TreePopupPanel subclass.
 */
package com.dortavo.swing;

public class ConstantTreeComboBox extends TreeComboBox{
	public ConstantTreeComboBox(){
		super(null);
		TreePopupPanel paPopup = createPopupPanel();
		this.setPopupPanel(paPopup);
	}
	
	
	protected TreePopupPanel createPopupPanel(){
		TreePopupPanel paPopup = new TreePopupPanel(){

		};
		return paPopup;
	}

}
