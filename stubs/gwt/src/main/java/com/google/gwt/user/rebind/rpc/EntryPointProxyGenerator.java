// Stand-in for the maker's patched GWT RPC generator: bound with <generate-with> for RemoteService, gives each method its own entry point.
package com.google.gwt.user.rebind.rpc;

import com.google.gwt.core.ext.typeinfo.JClassType;

public class EntryPointProxyGenerator extends ServiceInterfaceProxyGenerator {

	@Override
	protected ProxyCreator createProxyCreator(JClassType remoteService) {
		return new EntryPointProxyCreator(remoteService);
	}
}
