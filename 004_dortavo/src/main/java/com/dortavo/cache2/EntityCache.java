/*
 * Abstract cache over ICacheEntity items. get calls initCache lazily, then scans vCache for the
 * first entry whose key equals the argument. getName prefixes that entry's mc with the key when
 * asked.
 */
package com.dortavo.cache2;

import java.util.Iterator;

/**
 * 通用缓存，有ICacheEntity
 * 
 * 
 */

public abstract class EntityCache extends TableCache {

	@Override
	public Object get(Object key) {
		ICacheEntity ce;
		if (key == null) {
			return null;
		}

		if (vCache == null) {
			initCache();
		}

		if (vCache == null) {
			return null;
		}

		Iterator it;
		boolean find;

		ce = null;

		it = vCache.iterator();
		find = false;
		while (it.hasNext()) {
			Object obj = it.next();

			// Every element before the match must implement ICacheEntity; a foreign one ends the
			// scan with IllegalArgumentException rather than being skipped.
			if (obj instanceof ICacheEntity) {
			} else {
				throw new IllegalArgumentException(
						"cache obj is not ICacheEntity");
			}

			ce = (ICacheEntity) obj;
			if (key.equals(ce.getKey())) {
				find = true;
				break;
			}
		}

		if (find) {
			return ce;
		} else {
			return null;
		}
	}

	public Object getKey(Object obj) {
		if (obj instanceof ICacheEntity) {
			ICacheEntity ce = (ICacheEntity) obj;
			return ce.getKey();
		} else {
			return null;
		}
	}

	public String getName(Object key, boolean needKey) {
		Object obj;
		ICacheEntity ce;

		obj = get(key);

		if (obj instanceof ICacheEntity) {
			ce = (ICacheEntity) obj;
			return (needKey ? key.toString() + "." : "") + ce.getMc();
		} else {
			return null;
		}
	}

}
