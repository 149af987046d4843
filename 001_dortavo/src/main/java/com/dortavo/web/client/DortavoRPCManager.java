/*
 * Registers the RPC factories of this system's modules after those set up by the base manager.
 */
package com.dortavo.web.client;

import com.dortavo.cms.client.CmsRpcFactory;
import com.dortavo.znts.base.client.BaseRpcFactory;
import com.dortavo.znts.res.client.ResRpcFactory;

import eb.gwt.RPCManagerImpl;
import eb.gwt.xtgl.client.XtglRpcFactory;

/**
 * 本系统各模块的 RPC 工厂
 */
public class DortavoRPCManager extends RPCManagerImpl {

	@Override
	protected void initFactory() {
		// Calling super first registers the base factories before the module ones are added.
		super.initFactory();
		registerRpcFactory(new XtglRpcFactory());
		registerRpcFactory(new CmsRpcFactory());
		registerRpcFactory(new BaseRpcFactory());
		registerRpcFactory(new ResRpcFactory());
	}
}
