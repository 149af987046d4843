/*
 * Loads every Txx row ordered by xxh and returns each as a cache entry keyed by its xxh; failures
 * are rethrown as a CacheException.
 */
package com.dortavo.znfx.xscx.server.cache;

import com.dortavo.znfx.xscx.shared.model.Txx;

import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.CacheImpl;
import eb.cache.CachePolicy;
import eb.cache.CacheUtils;
import eb.cache.ValueFilter;
import eb.dao.ServerBeanDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XxCacheImpl implements CacheImpl {

	public List<CacheEntry<Integer, Txx>> values(Map map) throws CacheException {
		List<CacheEntry<Integer, Txx>> vCache = new ArrayList<CacheEntry<Integer,Txx>>();
		try {
			List<Txx> v = new ServerBeanDAO(Txx.class).values(null,new String[] {"xxh"});
			Iterator<Txx> iter = v.iterator();
			while (iter.hasNext()) {
				Txx bean = iter.next();
				vCache.add(new CacheEntry<Integer, Txx>(bean.getXxh(),bean));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are printed, converted and thrown to the caller.
			throw CacheUtils.convertToCacheException(e);
		}
		return vCache;
	}

	public CachePolicy getPolicy() throws CacheException {
		return null;
	}

	public ValueFilter getValueFilter() {
		return null;
	}

}
