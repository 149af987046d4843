/*
 * Server cache named "rpcgroup" of RpcGroup values keyed by group id, loaded through
 * RpcGroupServerCacheImpl; its lookups ask the groups' checkRpc about a service name.
 */
package eb.service.rpc.servercache;

import eb.cache.server.ServerCache;
import eb.service.rpc.RpcGroup;

import java.util.List;

public class RpcGroupServerCache extends ServerCache<String,RpcGroup> {
	
	public RpcGroupServerCache(){
		super("rpcgroup");
	}
	
	protected String getImplClassName(){
		return RpcGroupServerCacheImpl.class.getName();
	}
	
	public boolean checkGroup(String gid,String serviceName){
		RpcGroup rg=get(gid);
		if(rg==null) return false;
		return rg.checkRpc(serviceName);
	}
	
	/**
	 * Returns true as soon as any group whose lx matches LX_NONE's short key accepts the name, and
	 * false on an empty cache.
	 */
	public boolean isNoneRpc(String serviceName){
		List<RpcGroup> v=values();
		if(v==null || v.isEmpty()) return false;
		for(RpcGroup g:v){
			if(g.getLx()==RpcGroup.LX_NONE.getShortKey()){
				if(g.checkRpc(serviceName)) return true;
			}
		}
		return false;		
	}
	
	public final static RpcGroupServerCache cache=new RpcGroupServerCache();
}
