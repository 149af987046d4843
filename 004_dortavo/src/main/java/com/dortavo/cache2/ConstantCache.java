/*
 * Caches ConstantEntity items and finds them by a linear scan over vCache, comparing the key with
 * equals. initCache is empty here, so subclasses must fill vCache. Until they do, get and getName
 * return null.
 */
package com.dortavo.cache2;

import com.dortavo.pub.ConstantEntity;

import java.util.Iterator;

/**
 * 通用缓存，有ConstantEntity
 * 加了这个类后，需要定义空的initCache()
 * 
 */

public class ConstantCache extends TableCache {

	public void initCache() {
	}

	@Override
	public Object get(Object key) {
		ConstantEntity ce;
		if (key == null) {
			return null;
		}

		// Loads lazily on first use; the second check covers a load that left vCache null.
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
			ce = (ConstantEntity) it.next();
			// When keys repeat, the first entry in vCache wins.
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
		if (obj instanceof ConstantEntity) {
			ConstantEntity ce = (ConstantEntity) obj;
			return ce.getKey();
		} else {
			return null;
		}
	}

	public String getName(Object key, boolean needKey) {
		Object obj;
		ConstantEntity ce;

		obj = get(key);

		if (obj instanceof ConstantEntity) {
			ce = (ConstantEntity) obj;
			return (needKey ? key.toString() + "." : "") + ce.getMc();
		} else {
			return null;
		}
	}

}
