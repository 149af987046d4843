/*
 * Forwards the request unchanged to TMultiUpdate.executeCmd and returns its result.
 */
package com.dortavo.lda.server;

import com.dortavo.pub.server.TMyServlet;

/**
 * 批量更新
 */

public class TLDAMultiUpdate  extends TMyServlet {
	@Override
	public Object executeCmd(Object obj, String sid) {
		return TMultiUpdate.executeCmd(obj, sid);
	}
}
