/*
 * Client RPC factory that returns a GWT-generated ResService proxy when asked for ResService, and
 * null for any other class.
 */
package com.dortavo.znts.res.client;

import com.dortavo.znts.res.client.service.ResService;
import com.google.gwt.core.client.GWT;

import eb.gwt.RPCFactory;

/**
 * 资源服务RPC工厂
 *
 */
public class ResRpcFactory implements RPCFactory {

	@SuppressWarnings("unchecked")
	@Override
	public <T> T create(Class<?> serviceClazz) {
		String serviceClazzName = serviceClazz.getName();
		// Classes are matched by name, not by identity.
		if (serviceClazzName.equals(ResService.class.getName())) {
			return (T) GWT.create(ResService.class);
		} else {
			return null;
		}
	}

}
