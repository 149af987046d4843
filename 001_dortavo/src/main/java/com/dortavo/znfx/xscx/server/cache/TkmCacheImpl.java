/*
 * Loads every tkm subject joined with its test and tkmbase row, ordered by testh, then tkmbase
 * pxh, then kmh. Each Tkm is stored as both key and value, with testkmmc joining the test and
 * subject names by an underscore.
 */
package com.dortavo.znfx.xscx.server.cache;

import com.dortavo.znfx.xscx.shared.model.Tkm;

import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.CacheImpl;
import eb.cache.CachePolicy;
import eb.cache.CacheUtils;
import eb.cache.ValueFilter;
import eb.dao.GeneralDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TkmCacheImpl implements CacheImpl {

	public List<CacheEntry<Tkm, Tkm>> values(Map map) throws CacheException {
		List<CacheEntry<Tkm, Tkm>> vCache = new ArrayList<CacheEntry<Tkm,Tkm>>();
		try {
			// These are inner joins, so a tkm row with no matching ttest or tkmbase row is left
			// out.
			String sql = "select k.testh,k.kmh,k.mc,k.jc,k.kmlb,k.mfval,k.kgnum,k.kgmfval,k.zgnum,k.zgmfval,t.mc||'_'||k.mc as testkmmc from tkm k,ttest t,tkmbase b where k.testh=t.testh and k.kmh=b.kmh order by t.testh,b.pxh,k.kmh";
			List<Tkm> v = GeneralDAO.getInstance().query(sql, null, Tkm.class);
			Iterator<Tkm> iter = v.iterator();
			while (iter.hasNext()) {
				Tkm bean = iter.next();
				vCache.add(new CacheEntry<Tkm, Tkm>(bean,bean));
			}
		} catch (Exception e) {
			e.printStackTrace();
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
