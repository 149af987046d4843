/*
 * Holds one TRpcUserGroup row that links an RPC user, by rpcuserid, to a group, by rpcgid, with
 * plain accessors and a fixed table name.
 */
package eb.service.rpc;

import eb.dao.ITableNameProvider;
import eb.io.Serializable;

/**
 * 设置RPC客户端验证用户拥有的分组
 * 表名:TRpcUserGroup
 * 字段:
   rpcuserid
   rpcgid
 */
public class RpcUserGroup implements Serializable,ITableNameProvider 
{
	private static final long serialVersionUID = 1L;

	private String rpcuserid;
	private String rpcgid;
	public String getRpcuserid()
	{
		return rpcuserid;
	}
	public void setRpcuserid(String rpcuserid)
	{
		this.rpcuserid = rpcuserid;
	}
	public String getRpcgid()
	{
		return rpcgid;
	}
	public void setRpcgid(String rpcgid)
	{
		this.rpcgid = rpcgid;
	}
	@Override
	public String getDataBaseTableName()
	{
		return "TRpcUserGroup";
	}
	
}
