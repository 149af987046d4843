/*
 * Passes the request object and session id straight to TSaveChanges.executeCmd and returns
 * whatever it produces.
 */
package com.dortavo.lda.server;

import com.dortavo.pub.server.TMyServlet;

/**
 * <p>Title: 试卷分析服务器端进行表格更新</p>
 *
 * <p>Description: 将客户端做的改变保存到数据库中。</p>
 */

public class TLDASaveChanges extends TMyServlet {
	@Override
	public Object executeCmd(Object obj, String sid) {
    	return TSaveChanges.executeCmd(obj, sid);
	}
}
