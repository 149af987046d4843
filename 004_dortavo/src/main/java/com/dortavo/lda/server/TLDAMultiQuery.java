/*
 * Forwards the request unchanged to TMultiQuery.executeCmd, which checks it first.
 */
package com.dortavo.lda.server;

import com.dortavo.pub.server.TMyServlet;

/**
 * 批量查询，主要用于batchquery
 */

public class TLDAMultiQuery  extends TMyServlet {
    @Override
	public Object executeCmd(Object obj, String sid) {
    	return TMultiQuery.executeCmd(obj, sid);
    }
}
