/*
 * Shared enums: chat kinds for chosen items, and a search state.
 */
package com.dortavo.jsxx.swing.pub;

public interface Enums {

	public enum ChatType {
		qun, discuss, user
	}

	public enum SearchStatus {
		reday, searching
	}

}
