// Stand-in for com.borland.jb.util.ErrorResponse (Borland DataExpress): how a listener answers an error; unanswered means abort.
package com.borland.jb.util;

public class ErrorResponse {
	private boolean ignore;

	public void ignore() {
		ignore = true;
	}

	public boolean isIgnore() {
		return ignore;
	}
}
