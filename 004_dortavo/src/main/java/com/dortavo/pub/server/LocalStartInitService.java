/*
 * Server startup hook that switches TPub into local mode; setParam ignores its argument.
 */
package com.dortavo.pub.server;

import com.dortavo.pub.TPub;

import eb.service.StartInitService;

/**
 * 服务器启动时(EBInitServlet)调用：004的服务端代码(TPub.IS_LOCAL的分支)在本服务器内执行，
 * 经TJDBCConn直接使用本服务器的数据源。eb的客户端(ClientFactory)不改为本地方式。
 */
public class LocalStartInitService implements StartInitService {

	@Override
	public void setParam(String param) throws Exception {
	}

	@Override
	public void init() throws Exception {
		// Setting TPub's local flag here is what makes the local-mode branches run inside this
		// server.
		TPub.setLocal(true);
	}
}
