/*
 * Static entry point that delegates page creation to a DefaultPageFactory.
 */
package com.dortavo.webmain;

public class PageFactoryManager {
	private static PageFactory factory=new DefaultPageFactory();
	public static Page genPage(String pageid){
		return factory.genPage(pageid);
	}
}
