/*
 * Server cache named "rpc" that maps a class-and-method key to an Integer sum of group lx values,
 * loaded by RpcServerCacheImpl.
 */
package eb.service.rpc.servercache;

import eb.cache.server.ServerCache;

public class RpcServerCache extends ServerCache<String,Integer> {
	public RpcServerCache(){
		super("rpc");
	}
	
	protected String getImplClassName(){
		return RpcServerCacheImpl.class.getName();
	}
	
	
	public final static RpcServerCache cache=new RpcServerCache();
}
