/*
 * Server cache named "rpcuser" of RpcUser values keyed by user id, loaded by
 * RpcUserServerCacheImpl and shared through the static cache field.
 */
package eb.service.rpc.servercache;

import eb.cache.server.ServerCache;
import eb.service.rpc.RpcUser;

public class RpcUserServerCache extends ServerCache<String,RpcUser>{

	public RpcUserServerCache(){
		super("rpcuser");
	}
	
	protected String getImplClassName(){
		return RpcUserServerCacheImpl.class.getName();
	}
	
	public final static RpcUserServerCache cache=new RpcUserServerCache();
}
