/*
 * Counts requests served by a cache and records when it was created and last hit; CacheManager
 * calls hit each time getCache returns a registered cache, including right after creating it.
 */
package eb.cache;

import eb.io.Serializable;

// 计数
public class CacheStatistics implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	
	private int	objectCount		= 0;				// 对象数目
	private int	hits			= 0;				// 命中数
	/**
	 * Taken from the clock when the statistics object is created.
	 */
	private long initTime		= System.currentTimeMillis(); // 初始化时间
	private long lastHitTime	= 0;				// 最后一次命中时间
	
	public void hit()
	{
		hits++;
		lastHitTime = System.currentTimeMillis();
	}
	
	public int getObjectCount()
	{
		return objectCount;
	}
	
	public void setObjectCount(int objectCount)
	{
		this.objectCount = objectCount;
	}
	
	public int getHits()
	{
		return hits;
	}
	
	public void setHits(int hits)
	{
		this.hits = hits;
	}
	
	public long getInitTime()
	{
		return initTime;
	}
	
	public void setInitTime(long initTime)
	{
		this.initTime = initTime;
	}
	
	public long getLastHitTime()
	{
		return lastHitTime;
	}
	
	public void setLastHitTime(long lastHitTime)
	{
		this.lastHitTime = lastHitTime;
	}
}
