/*
 * Builds an RPC factory whose URL, user id and password all come from the server parameter cache
 * for one system id and section.
 */
package eb.client;

import eb.cache.server.ServerSysparamCache;

public class SysparamRpcFactory extends AppUrlRpcFactory
{
	/**
	 * Built once at class load, so the sys/center values are read from the cache at that moment.
	 */
	public static final SysparamRpcFactory RPC=new SysparamRpcFactory("sys", "center");
	
	private static final String URL="url";
	private static final String USER="userid";//NON-NLS
	private static final String PWD="pwd";//NON-NLS
	public SysparamRpcFactory(String sysid,String section){
		super(ServerSysparamCache.cache.getValue(sysid,section,URL));
		addRequestUser(ServerSysparamCache.cache.getValue(sysid,section,USER),ServerSysparamCache.cache.getValue(sysid,section,PWD));
	}
}
