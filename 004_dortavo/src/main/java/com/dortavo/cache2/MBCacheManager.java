/*
 * Hands out one MBCache per table number and creates it on first request; the check is repeated
 * inside the lock so two racing callers cannot create two caches.
 */
package com.dortavo.cache2;

import java.util.Hashtable;

/**
 * 映射表缓存管理器,暂时最大个数不管
 * 
 */
public class MBCacheManager {
	private final static Hashtable htCache = new Hashtable();

	public MBCacheManager() {
		super();
	}

	public static MBCache getCache(short mbh) {
		Object key = new Short(mbh);
		MBCache cache;
		if (htCache.containsKey(key)) {
			return (MBCache) htCache.get(key);
		} else {
			synchronized (htCache) {
				if (htCache.containsKey(key)) {
					return (MBCache) htCache.get(key);
				} else {
					cache = new MBCache(mbh);
					htCache.put(key, cache);
					return cache;
				}
			}
		}
	}
}
