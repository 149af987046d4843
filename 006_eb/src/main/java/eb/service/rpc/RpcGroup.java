/*
 * Holds one TRpcGroup row, keyed by rpcgid with fields lx, zm and ms, plus the allowed RPC names,
 * a map named mInterFace and a list of RpcIP entries. Allowed names are kept as map keys, so
 * checkRpc is a single key lookup.
 */
package eb.service.rpc;

import eb.dao.ITableNameProvider;
import eb.entity.ConstantEntity;
import eb.io.Serializable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RPC接口组对象,用来控制某个组能调用哪几个RPC接口
 * 表名:TRpcGroup
 * 字段:
    rpcgid 							--组ID
    lx       						--分组验证方式,见枚举
    zm								--分组首字母
	ms								--分组描述
 * mRpc:允许调用的RPC接口
 * mInterFace: 每个接口能调用的接口方法
 */
public class RpcGroup implements Serializable,ITableNameProvider
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The four lx constants use the codes 1, 2, 4 and 8, each a distinct bit.
	 */
	public static final ConstantEntity LX_NONE = new ConstantEntity((short)1,"不验证");
	public static final ConstantEntity LX_IP = new ConstantEntity((short)2,"验证IP");
	public static final ConstantEntity LX_USER = new ConstantEntity((short)4,"验证用户");
	public static final ConstantEntity LX_IP_USER = new ConstantEntity((short)8,"验证IP+用户");
	
	private String rpcgid;					//分组号码(关键字)
	private short lx;
	private String zm;						//分组首字母
	private String ms;						//分组描述
	private Map<String,String> mRpc;			//允许调用的RPC接口
	private Map<String,String> mInterFace;	//每个接口能调用接口方法
	private List<RpcIP> vIp;				//当为IP或IP+用户验证时,客户端IP列表
	
	/**
	 * Adds each name as a key with an empty value, creating the map on first use. A null list
	 * still leaves an empty map, and duplicate names collapse into one key.
	 */
	public void addRpc(List<String> vRpc)
	{
		if(mRpc==null)	mRpc = new HashMap<String, String>();
		if(vRpc!=null)
		{
			for(String str : vRpc)
			{
				mRpc.put(str, "");
			}
		}
	}
	/**
	 * Returns false when the map was never created, so a group with no names added or set allows
	 * no RPC.
	 */
	public boolean checkRpc(String rpcName)
	{
		if(mRpc==null)	return false;
		return mRpc.containsKey(rpcName);
	}
	public String getRpcgid()
	{
		return rpcgid;
	}
	public void setRpcgid(String rpcgid)
	{
		this.rpcgid = rpcgid;
	}
	public short getLx()
	{
		return lx;
	}
	public void setLx(short lx)
	{
		this.lx = lx;
	}
	public String getZm()
	{
		return zm;
	}
	public void setZm(String zm)
	{
		this.zm = zm;
	}
	public String getMs()
	{
		return ms;
	}
	public void setMs(String ms)
	{
		this.ms = ms;
	}
	public Map<String, String> getmRpc()
	{
		return mRpc;
	}
	public void setmRpc(Map<String, String> mRpc)
	{
		this.mRpc = mRpc;
	}
	public Map<String, String> getmInterFace()
	{
		return mInterFace;
	}
	public void setmInterFace(Map<String, String> mInterFace)
	{
		this.mInterFace = mInterFace;
	}
	
	public List<RpcIP> getvIp()
	{
		return vIp;
	}
	public void setvIp(List<RpcIP> vIp)
	{
		this.vIp = vIp;
	}
	
	@Override
	public int hashCode()
	{
		// Hashing and equality use only rpcgid; a null rpcgid hashes to 0.
		return rpcgid==null ? 0 : rpcgid.hashCode();
	}
	@Override
	public boolean equals(Object obj)
	{
		if(obj==null || !(obj instanceof RpcGroup))		
		{
			return false;
		}
		else
		{
			// A group with a null rpcgid is never equal to anything, itself included; otherwise
			// two groups are equal when their rpcgid strings match.
			if(rpcgid==null)	return false;
			RpcGroup rg = (RpcGroup)obj;
			return rpcgid.equals(rg.getRpcgid());
		}
	}

	@Override
	public String getDataBaseTableName()
	{
		return "TRpcGroup";
	}
}
