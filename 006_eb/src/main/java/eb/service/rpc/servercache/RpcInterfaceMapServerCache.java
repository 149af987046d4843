/*
 * Server cache named "rpcinterfacemap" of RpcInterface values keyed by map name, loaded by
 * RpcInterfaceMapServerCacheImpl and shared through the static cache instance.
 */
package eb.service.rpc.servercache;

import eb.cache.server.ServerCache;
import eb.service.rpc.RpcInterface;

public class RpcInterfaceMapServerCache extends ServerCache<String,RpcInterface>{
	public RpcInterfaceMapServerCache(){
		super("rpcinterfacemap");
	}
	
	protected String getImplClassName(){
		return RpcInterfaceMapServerCacheImpl.class.getName();
	}
	
	
	public final static RpcInterfaceMapServerCache cache=new RpcInterfaceMapServerCache();
}
