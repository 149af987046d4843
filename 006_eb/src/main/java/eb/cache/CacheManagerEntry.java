/*
 * Carries one TCacheManager row between CacheManagerDAO, the refresh thread and CacheManager, and
 * converts it to the CacheVersion and CachePolicy objects that caches use.
 */
package eb.cache;

import java.sql.Timestamp;

//与数据库交互的Bean
public class CacheManagerEntry
{
	private String	cacheName;
	/**
	 * Compared by CacheManager against a cache's own version to decide whether that cache is
	 * stale.
	 */
	private long	ver;
	/**
	 * Neither query in CacheManagerDAO fills this, so it stays 0 for entries read from the table.
	 */
	private int		cacheNum;
	private String	tns;
	private short	initPolicy;		// 初始化策略，自动/人工
	private short	verPolicy;		// 版本检查策略
	private short	storePolicy;	// 保存策略，文件/内存/服务器
	private int		outTime;		// 保持时间
	private String	implClass;
	private Timestamp lastTime;//修改时间
	private Timestamp cacheTime;//缓冲时间
	
	/**
	 * Copies name, version and lasttime; cacheNum and cacheTime are not carried over, so the
	 * result's cacheNum is 0 and its init time null.
	 */
	public CacheVersion getCacheVersion()
	{
		CacheVersion cv = new CacheVersion();
		cv.setCacheName(cacheName);
		cv.setVer(ver);
		cv.setLastModifyTime(lastTime);
		return cv;
	}
	
	/**
	 * Copies the three policy codes and out time; tns is not copied, so the policy's tns stays
	 * null.
	 */
	public CachePolicy getCachePolicy()
	{
		CachePolicy p = new CachePolicy();
		p.setInitPolicy(this.getInitPolicy());
		p.setVerPolicy(this.getVerPolicy());
		p.setStorePolicy(this.getStorePolicy());
		p.setOutTime(this.outTime);
		return p;
	}
	
	public String getCacheName()
	{
		return cacheName;
	}

	public void setCacheName(String cacheName)
	{
		this.cacheName = cacheName;
	}

	public long getVer()
	{
		return ver;
	}

	public void setVer(long ver)
	{
		this.ver = ver;
	}

	public String getTns()
	{
		return tns;
	}

	public void setTns(String tns)
	{
		this.tns = tns;
	}

	public int getOutTime()
	{
		return outTime;
	}

	public void setOutTime(int outTime)
	{
		this.outTime = outTime;
	}

	public String getImplClass()
	{
		return implClass;
	}

	public void setImplClass(String implClass)
	{
		this.implClass = implClass;
	}

	public Timestamp getLastTime()
	{
		return lastTime;
	}

	public void setLastTime(Timestamp lastTime)
	{
		this.lastTime = lastTime;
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

	public Timestamp getCacheTime()
	{
		return cacheTime;
	}

	public void setCacheTime(Timestamp cacheTime)
	{
		this.cacheTime = cacheTime;
	}

	public int getCacheNum()
	{
		return cacheNum;
	}

	public void setCacheNum(int cacheNum)
	{
		this.cacheNum = cacheNum;
	}

	public short getVerPolicy()
	{
		return verPolicy;
	}

	public void setVerPolicy(short verPolicy)
	{
		this.verPolicy = verPolicy;
	}
}
