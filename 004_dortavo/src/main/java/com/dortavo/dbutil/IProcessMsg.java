/*
 * Callback type with a single method that receives message text as a String.
 */
package com.dortavo.dbutil;

public interface IProcessMsg {
	public void dispProcessMsg(String msg);
}
