/*
 * Static holder for the main frame that button listeners reach.
 */
package com.dortavo.webmain;

public class App {
	public static Main app=null;
}
