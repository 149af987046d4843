/*
 * Contract for the central area that shows, tracks and closes pages by id.
 */
package com.dortavo.webmain;

import java.awt.Component;

public interface CenterComponent {
	public void showPage(String id);
	public Page getCurrentPage();
	public void closeCurrentPage();
	public void closePage(String id);
	public Component asComponent();
}
