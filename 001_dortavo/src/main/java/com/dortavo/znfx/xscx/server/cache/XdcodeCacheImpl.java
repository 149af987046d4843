/*
 * Loads all Txdcode rows ordered by kssj descending, so the latest start comes first, and keys
 * each by its xdh for ServerXdcodeCache. Any failure is printed and rethrown as a CacheException.
 */
package com.dortavo.znfx.xscx.server.cache;

import com.dortavo.znfx.xscx.shared.model.Txdcode;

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

public class XdcodeCacheImpl implements CacheImpl {

	public List<CacheEntry<Short, Txdcode>> values(Map map) throws CacheException {
		List<CacheEntry<Short, Txdcode>> vCache = new ArrayList<CacheEntry<Short,Txdcode>>();
		try {
			List<Txdcode> v = new ServerBeanDAO(Txdcode.class).values(null,new String[] {"kssj desc"});
			Iterator<Txdcode> iter = v.iterator();
			while (iter.hasNext()) {
				Txdcode bean = iter.next();
				vCache.add(new CacheEntry<Short, Txdcode>(bean.getXdh(),bean));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is converted and thrown, so a failed load does not return the entries
			// built so far.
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
