/*
 * Bean for one row of the group-to-method grant table, with one getter and setter per column and a
 * fixed table name.
 */
package eb.service.rpc;

import eb.dao.ITableNameProvider;
import eb.io.Serializable;

/**
 * RPC接口组成员: 组能调用的接口方法
 * 表名:TRpcGroupMember
 * 字段:
 	rpcgid			--组ID
 	classname		--接口类名
 	methodname		--方法名(*为全部方法)
 */
public class RpcGroupMember implements Serializable,ITableNameProvider
{
	private static final long serialVersionUID = 1L;
	
	private String rpcgid;
	private String className;
	private String methodName;
	
	public String getRpcgid()
	{
		return rpcgid;
	}
	public void setRpcgid(String rpcgid)
	{
		this.rpcgid = rpcgid;
	}
	public String getClassName()
	{
		return className;
	}
	public void setClassName(String className)
	{
		this.className = className;
	}
	public String getMethodName()
	{
		return methodName;
	}
	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}
	@Override
	public String getDataBaseTableName()
	{
		// The name is a constant literal, so every instance reports the same table whatever its
		// field values.
		return "TRpcGroupMember";
	}
}
