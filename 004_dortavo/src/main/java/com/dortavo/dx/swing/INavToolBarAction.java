/*
 * Callbacks the toolbar calls for its save and refresh buttons.
 */
package com.dortavo.dx.swing;

public interface INavToolBarAction {
	public void save();
	public void refresh();
}
