/*
 * Maps a service class to its GWT RPC proxy by comparing class names. Only T_Cms_Service is
 * recognized; any other class returns null.
 */
package com.dortavo.cms.client;

import com.dortavo.cms.client.service.T_Cms_Service;
import com.google.gwt.core.client.GWT;

import eb.gwt.RPCFactory;

public class CmsRpcFactory implements RPCFactory {

	@Override
	public <T> T create(Class<?> remoteService) {
		String name = remoteService.getName();
		if (name.equals(T_Cms_Service.class.getName())) {
			return (T) GWT.create(T_Cms_Service.class);
		}

		return null;
	}

}
