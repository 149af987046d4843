/*
 * Holds one TRpcUser row: the rpcuserid key, pwd, zt, sysid, a clientip, bz and six string
 * parameters p1 to p6. Next to the row it keeps a set of IP strings for checkIp and a list of
 * group ids. These two extras are filled through setIp, addGroup and setvGroup; the shown code
 * gives them no tie to clientip or to the table columns.
 */
package eb.service.rpc;

import eb.dao.ITableNameProvider;
import eb.io.Serializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RPC验证用户对象
 * 表名:TRpcUser
 * 字段:
   rpcuserid 		--用户名称
   pwd 				--密码
   zt 				--状态
   sysid 			--系统编号
   clientip 		--允许从哪台客户端登录(可以为空)
   bz 				--备注
   p1 				--参数1
   p2 				--参数2
   p3       		--参数3
   p4      			--参数4
   p5      			--参数5
   p6 				--参数6
 * vGroup:本用户能使用哪几个分组
 * @see RpcGroup
 */
public class RpcUser implements Serializable,ITableNameProvider 
{
	private static final long serialVersionUID = 1L;
	
	private String rpcuserid;	//RPC验证用户名(关键字)
	private String pwd;			//密码
	private short zt;			//状态
	private String sysid;		//系统编号
	private String clientip;	//允许从哪台客户端登录(可以为空)
	private String bz;			//备注
	private String p1;			//参数1
	private String p2;			//参数2
	private String p3;			//参数3
	private String p4;			//参数4
	private String p5;			//参数5
	private String p6;			//参数6
	private Map<String,String> mIp;
	private List<String> vGroup;
	/**
	 * Each IP becomes a map key with an empty value, and the map is created on the first call.
	 * Repeated IPs collapse into one key, and a null list leaves an empty map.
	 */
	public void setIp(List<String> v)
	{
		if(mIp==null)	mIp=new HashMap<String, String>();
		if(v!=null)
		{
			for(String ip:v)
			{
				mIp.put(ip, "");
			}
		}
	}
	public boolean checkIp(String ip)
	{
		// Returns false when setIp was never called; otherwise it needs an exact string match
		// against a stored IP.
		if(mIp==null)	return false;
		return mIp.containsKey(ip);
	}
	public void addGroup(String gid)
	{
		// Appends to the group list, creating it on first use. setvGroup replaces the whole list,
		// and getvGroup returns the stored list itself.
		if(vGroup==null)	vGroup=new ArrayList<String>();
		vGroup.add(gid);
	}
	public String getRpcuserid()
	{
		return rpcuserid;
	}
	public void setRpcuserid(String rpcuserid)
	{
		this.rpcuserid = rpcuserid;
	}
	public String getPwd()
	{
		return pwd;
	}
	public void setPwd(String pwd)
	{
		this.pwd = pwd;
	}
	public short getZt()
	{
		return zt;
	}
	public void setZt(short zt)
	{
		this.zt = zt;
	}
	public String getSysid()
	{
		return sysid;
	}
	public void setSysid(String sysid)
	{
		this.sysid = sysid;
	}
	public String getClientip()
	{
		return clientip;
	}
	public void setClientip(String clientip)
	{
		this.clientip = clientip;
	}
	public String getBz()
	{
		return bz;
	}
	public void setBz(String bz)
	{
		this.bz = bz;
	}
	public String getP1()
	{
		return p1;
	}
	public void setP1(String p1)
	{
		this.p1 = p1;
	}
	public String getP2()
	{
		return p2;
	}
	public void setP2(String p2)
	{
		this.p2 = p2;
	}
	public String getP3()
	{
		return p3;
	}
	public void setP3(String p3)
	{
		this.p3 = p3;
	}
	public String getP4()
	{
		return p4;
	}
	public void setP4(String p4)
	{
		this.p4 = p4;
	}
	public String getP5()
	{
		return p5;
	}
	public void setP5(String p5)
	{
		this.p5 = p5;
	}
	public String getP6()
	{
		return p6;
	}
	public void setP6(String p6)
	{
		this.p6 = p6;
	}
	
	public List<String> getvGroup()
	{
		return vGroup;
	}
	public void setvGroup(List<String> vGroup)
	{
		this.vGroup = vGroup;
	}
	@Override
	public String getDataBaseTableName()
	{
		return "TRpcUser";
	}
	
}
