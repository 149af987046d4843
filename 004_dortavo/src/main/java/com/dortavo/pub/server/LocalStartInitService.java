package com.dortavo.pub.server;

import com.dortavo.pub.TPub;

import eb.client.ParamProviderFactory;
import eb.client.PropertiesParamProvider;
import eb.service.StartInitService;

/**
 * 服务器启动时(EBInitServlet)调用：004的服务端代码在本服务器内执行，
 * TPub走本地分支，BaseDAO经ClientFactory直接调用本服务器的服务。
 */
public class LocalStartInitService implements StartInitService {

	@Override
	public void setParam(String param) throws Exception {
	}

	@Override
	public void init() throws Exception {
		TPub.setLocal(true);
		((PropertiesParamProvider) ParamProviderFactory.getParamProvider()).setIsLocal(true);
	}
}
