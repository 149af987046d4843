/*
 * Identifies one version of a named cache; two instances are equal when name, version number and
 * cache number all match, and the modify and init times play no part.
 */
package eb.cache;

import eb.io.Serializable;

import java.sql.Timestamp;

/**
 * Cache版本<br>
 * NEVER CHANGE THE METHOD,IT IS SERIALIZABLE AND USED
 * 
 * 
 */
public class CacheVersion
		implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private String				cacheName;
	private long				ver			= 0;		// 版本号
	private int					cacheNum;			// Cache编号
	private Timestamp			lastModifyTime;
	private Timestamp			initTime;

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

	public int getCacheNum()
	{
		return cacheNum;
	}

	public void setCacheNum(int cacheNum)
	{
		this.cacheNum = cacheNum;
	}

	public Timestamp getLastModifyTime()
	{
		return lastModifyTime;
	}

	public void setLastModifyTime(Timestamp lastModifyTime)
	{
		this.lastModifyTime = lastModifyTime;
	}

	// 生成校验码
	public int hashCode()
	{
		// Hashes the string name-ver-num, built from the same three fields equals compares, so
		// equal versions hash alike; name A, version 3, number 0 gives the string A-3-0.
		StringBuilder sb = new StringBuilder();
		sb.append(cacheName).append("-");
		sb.append(ver).append("-");
		sb.append(cacheNum);
		return sb.toString().hashCode();
	}
	
	public boolean equals(Object obj)
	{
		if (obj instanceof CacheVersion)
		{
			CacheVersion cv = (CacheVersion) obj;
			// The argument's name is compared against this one's, so the argument must carry a
			// non-null name.
			return (cv.getCacheName().equals(cacheName))
					&& (cv.getVer() == ver) && (cv.getCacheNum() == cacheNum);
		}
		else
		{
			return false;
		}
	}

	public Timestamp getInitTime()
	{
		return initTime;
	}

	public void setInitTime(Timestamp initTime)
	{
		this.initTime = initTime;
	}

}
