/*
 * Server cache named "rpcip" of RpcIP values keyed by client IP text, loaded by
 * RpcIpServerCacheImpl and reached through the static cache field.
 */
package eb.service.rpc.servercache;

import eb.cache.server.ServerCache;
import eb.service.rpc.RpcIP;

public class RpcIpServerCache extends ServerCache<String,RpcIP> {

	public RpcIpServerCache(){
		super("rpcip");
	}
	
	protected String getImplClassName(){
		return RpcIpServerCacheImpl.class.getName();
	}
	
	public final static RpcIpServerCache cache=new RpcIpServerCache();
}
