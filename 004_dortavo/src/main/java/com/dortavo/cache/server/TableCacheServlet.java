/*
 * Hands every command object and session id to TableCacheServletCmd, returning its reply as is.
 */
package com.dortavo.cache.server;

import com.dortavo.pub.server.TMyServlet;

public class TableCacheServlet extends TMyServlet {

	public Object executeCmd(Object obj, String sid) {
		return TableCacheServletCmd.executeCmd(obj, sid);
	}
}
