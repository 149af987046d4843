/*
 * Holds one TRpcIp row for a client IP, plus a set of IP strings used for lookups and the list of
 * group ids attached to this client.
 */
package eb.service.rpc;

import eb.dao.ITableNameProvider;
import eb.io.Serializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RPC客户端IP对象
 * 表名:TRpcIp
 * 字段:
 	clientip 	--客户端ip
 * 客户端与RPC接口组的关系,用于权限检索
 * vGroup:该客户端能使用哪几个分组号码
 */
public class RpcIP implements Serializable,ITableNameProvider
{
	private static final long serialVersionUID = 1L;
	
	private String clientip;
	private Map<String,String> mIp;
	private List<String> vGroup;
	
	/**
	 * Stores each IP as a map key with an empty value, so checkIp is a key lookup. The map is
	 * created on the first call, even for a null list.
	 */
	public void setIp(List<String> vIp)
	{
		if(mIp==null)	mIp = new HashMap<String, String>();
		if(vIp!=null)
		{
			for(String ip:vIp)
			{
				mIp.put(ip, "");
			}
		}
	}
	public boolean checkIp(String ip)
	{
		// Returns false when setIp was never called.
		if(mIp==null)	return false;
		return mIp.containsKey(ip);
	}
	public void addGroup(String gid)
	{
		// Group ids are kept in call order, and duplicates are kept.
		if(vGroup==null)	vGroup=new ArrayList<String>();
		vGroup.add(gid);
	}
	
	public List<String> getGroup()
	{
		return vGroup;
	}
	public String getClientip()
	{
		return clientip;
	}
	public void setClientip(String clientip)
	{
		this.clientip = clientip;
	}
	@Override
	public String getDataBaseTableName()
	{
		return "TRpcIp";
	}
}
