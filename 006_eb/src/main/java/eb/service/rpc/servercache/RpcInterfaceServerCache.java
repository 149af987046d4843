/*
 * Server cache named "rpcinterface" that holds every TRpcInterface row, loaded by
 * RpcInterfaceServerCacheImpl, with a lookup by map name.
 */
package eb.service.rpc.servercache;

import eb.cache.server.ServerCache;
import eb.service.rpc.RpcInterface;

import java.util.List;

public class RpcInterfaceServerCache extends ServerCache<String,RpcInterface> {
	public RpcInterfaceServerCache(){
		super("rpcinterface");
	}
	
	protected String getImplClassName(){
		return RpcInterfaceServerCacheImpl.class.getName();
	}
	
	/**
	 * Scans the values in cache order and returns the first interface whose map name equals
	 * mapName, or null when none matches or the cache is empty.
	 */
	public RpcInterface getByMapName(String mapName){
		List<RpcInterface> v=values();
		if(v==null || v.isEmpty()) return null;
		for(RpcInterface ri:v){
			if(mapName.equals(ri.getMapName())){
				return ri;
			}
		}
		return null;
	}
	
	public final static RpcInterfaceServerCache cache=new RpcInterfaceServerCache();
}
