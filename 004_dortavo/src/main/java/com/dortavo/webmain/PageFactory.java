/*
 * Creates a page for a given id, used through PageFactoryManager.
 */
package com.dortavo.webmain;

public interface PageFactory {
	public Page genPage(String pageid);
}
