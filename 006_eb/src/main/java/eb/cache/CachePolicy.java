/*
 * Holds the policy codes a cache runs under, defaulting to auto init, server store, a version
 * check on every read and no expiry. needCheckVersion combines the version policy with the out
 * time, and CacheManager and the event listener consult it before comparing or bumping versions.
 */
package eb.cache;

import eb.io.Serializable;

// Cache策略
// 初始化策略：软件启动初始化，自动初始化
// 保存策略：文件、内存、服务器
public class CachePolicy implements Serializable
{
	private static final long	serialVersionUID		= 1L;
	// 初始化策略
	// 表明用户在初始化软件时(因为第一次调用Cache时可能会占用过多的系统时间),
	// 是否自动Cache数据，还是由用户自己决定要Cache那些数据
	public static final short	POLICY_INIT_AUTO		= 0;
	public static final short	POLICY_INIT_INIT		= 1;
	// Cache的保存策略
	public static final short	POLICY_STORE_FILE		= 0;
	public static final short	POLICY_STORE_MEMORY		= 1;
	/**
	 * Stored as the storepolicy column value; initServerStoreCache selects rows by this code.
	 */
	public static final short	POLICY_STORE_SERVER		= 2;
	// Cache的版本检查策略
	// POLICY_VERSION_CHECK 每次取数据要检查版本；POLICY_VERSION_UNCHECK 则取数据不检查版本
	public static final short	POLICY_VERSION_CHECK	= 0;
	public static final short	POLICY_VERSION_UNCHECK	= 1;
	// Cache的过期策略
	public static final short	OUTTIME_NEVER			= 0;
	/**
	 * An out time of -1 marks a cache that CacheManager rebuilds on each request and never
	 * registers.
	 */
	public static final short	OUTTIME_IMMEDIATE		= -1;	// -1表示立即获得
	
	public boolean isAutoInit()
	{
		return (this.initPolicy == POLICY_INIT_AUTO);
	}
	
	public boolean isOutTimeNever()
	{
		return this.outTime == OUTTIME_NEVER;
	}
	
	public boolean isOutTimeImmediate()
	{
		return this.outTime == OUTTIME_IMMEDIATE;
	}
	
	public boolean isFileStore()
	{
		return this.getStorePolicy() == POLICY_STORE_FILE;
	}
	
	public boolean isServerStore()
	{
		return this.getStorePolicy() == POLICY_STORE_SERVER;
	}
	
	public boolean isMemoryStore()
	{
		return this.getStorePolicy() == POLICY_STORE_MEMORY;
	}
	
	// 立即过期的Cache不检查版本
	public boolean needCheckVersion()
	{
		// Both conditions must hold: verPolicy 0 with outTime 30 needs a check, while verPolicy 0
		// with outTime -1, or verPolicy 1 with any outTime, does not.
		return (this.getVerPolicy() == POLICY_VERSION_CHECK) && !this.isOutTimeImmediate();
	}
	
	// 初始化策略
	private short	initPolicy		= POLICY_INIT_AUTO;
	// 存储策略
	private short	storePolicy		= POLICY_STORE_SERVER; 
	// 版本检查策略
	private short	verPolicy		= POLICY_VERSION_CHECK;
	// 保持时间
	private int		outTime			= OUTTIME_NEVER;		// 0 永远不过期，其它为刷新周期
	// 数据库连接字符串，可以为null
	private String	tns;
	
	public CachePolicy()
	{
		this(null);
	}
	
	public CachePolicy(String tns)
	{
		super();
		this.tns = tns;
	}
	
	public short getInitPolicy()
	{
		return initPolicy;
	}
	
	public void setInitPolicy(short initPolicy)
	{
		this.initPolicy = initPolicy;
	}
	
	public short getStorePolicy()
	{
		return storePolicy;
	}
	
	public void setStorePolicy(short storePolicy)
	{
		this.storePolicy = storePolicy;
	}
	
	public int getOutTime()
	{
		return outTime;
	}
	
	public void setOutTime(int outTime)
	{
		this.outTime = outTime;
	}
	
	public short getVerPolicy()
	{
		return verPolicy;
	}
	
	public void setVerPolicy(short verPolicy)
	{
		this.verPolicy = verPolicy;
	}
	
	public String getTns()
	{
		return tns;
	}
	
	public void setTns(String tns)
	{
		this.tns = tns;
	}
	
}
