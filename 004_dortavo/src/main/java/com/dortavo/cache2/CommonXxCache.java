/*
 * Base for caches of Xx entries, where an entry's key is its code and getName resolves a code or
 * an Xx to its name.
 */
package com.dortavo.cache2;

import com.dortavo.entity.Xx;

/**
 * 通用缓存，有XxEntity 
 * 
 */

public class CommonXxCache extends TableCache {

	public void initCache() {
	}

	public Object getKey(Object obj) {
		Xx xx = null;
		if (obj instanceof Xx) {
			xx = (Xx) obj;
			return xx.getXxdm();
		}
		return null;
	}

	public String getName(Object key, boolean needKey) {
		Xx xx = null;
		Object obj;
		if (key instanceof Xx) {
			obj = (Xx) key;
		} else {
			obj = get(key);
		}
		if (obj instanceof Xx) {
			xx = (Xx) obj;
			// Example: key "01" with name "A" gives "01.A" when needKey is set, else "A"; a passed
			// Xx is prefixed with its toString.
			return (needKey ? key.toString() + "." : "") + xx.getMc();
		} else {
			return null;
		}
	}

}
