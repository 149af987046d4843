/*
 * Keeps cached values in one static Hashtable shared by every instance of the class, keyed by
 * qualified name. get loads the value on a miss when flag is true.
 */
package com.dortavo.pub;

import java.util.Hashtable;

public class TAppCacheSingle extends TAppCacheBase {

	public static Hashtable ht = new Hashtable();

	public TAppCacheSingle() {
		super();
	}

	public TAppCacheSingle(String subContextName, String name, IAppCache init) {
		super(subContextName, name, init);
	}

	public Object get(boolean flag) {
		Object obj = ht.get(name);
		if (obj == null) {
			if (flag && init != null) {
				obj = init.initAppCache();
				if (obj != null) {
					put(obj);
				}
			} else {
				return null;
			}
		}
		return obj;
	}

	/**
	 * Hashtable throws NullPointerException on a null value; get and refresh skip storing null
	 * results.
	 */
	public int put(Object obj) {
		ht.put(name, obj);
		return 0;
	}

	public int unbind() {
		ht.remove(name);
		return 0;
	}

}
