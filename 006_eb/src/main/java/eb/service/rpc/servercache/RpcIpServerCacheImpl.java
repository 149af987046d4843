/*
 * Loads the rpcip cache from one join of client IPs with their groups, folding all rows for one
 * client IP into a single RpcIP that lists each of its group ids. Entries are built only after all
 * rows are read, so their order follows the HashMap rather than the query.
 */
package eb.service.rpc.servercache;

import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.CacheImpl;
import eb.cache.CachePolicy;
import eb.cache.ValueFilter;
import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.service.rpc.RpcIP;
import eb.service.rpc.RpcUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RpcIpServerCacheImpl implements CacheImpl<String,RpcIP>{
	
	public List<CacheEntry<String,RpcIP>> values(Map<?,?> args) throws CacheException{
		// Inner join, so an IP whose group id has no TRpcGroup row is left out.
		String sql="select i.clientip,g.rpcgid from TRpcIP i, TRpcGroup g where i.rpcgid=g.rpcgid";
		try{
			List<CacheEntry<String,RpcIP>> v=new ArrayList<CacheEntry<String,RpcIP>>();
			Map<String,RpcIP> m=new HashMap<String,RpcIP>();
			RpcIP ri;
			BaseRowSet brs=GeneralDAO.getInstance().queryForRowSet(sql,null);
			while(brs.next()){
				String clientip=brs.getString("clientip");
				String gid=brs.getString("rpcgid");
				if(m.containsKey(clientip)){
					ri=m.get(clientip);
				}else{
					ri=new RpcIP();
					ri.setClientip(clientip);
					// The IP text is decoded once per distinct clientip, on its first row.
					ri.setIp(RpcUtils.decodeIP(clientip));
					m.put(clientip,ri);
				}
				ri.addGroup(gid);
			}
			Iterator<String> iter=m.keySet().iterator();
			while(iter.hasNext()){
				String key=iter.next();
				v.add(new CacheEntry<String,RpcIP>(key,m.get(key)));
			}
			return v;
		}catch(Exception e){
			throw new CacheException(e);
		}
	}
	
	public CachePolicy getPolicy() throws CacheException{
		return null;
	}
	
	public ValueFilter<RpcIP> getValueFilter(){
		return null;
	}
}
