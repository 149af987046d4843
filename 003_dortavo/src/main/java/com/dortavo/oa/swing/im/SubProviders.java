/*
 * Process-wide registry that maps ids to SubProvider instances. It is created on first use by
 * double-checked locking on a volatile field, and registration and lookup both lock the map.
 */
package com.dortavo.oa.swing.im;

import java.util.HashMap;
import java.util.Map;

public class SubProviders {
	private final Map<String, SubProvider> map = new HashMap<>();
	private static volatile SubProviders instance;

	private SubProviders() {
	}

	public void regist(SubProvider function) {
		synchronized (map) {
			// A second provider with the same id replaces the first.
			map.put(function.getId(), function);
		}
	}

	public SubProvider get(String id) {
		SubProvider ret;
		synchronized (map) {
			// Returns null for an unknown id, which callers check.
			ret = map.get(id);
		}
		return ret;
	}

	public static SubProviders getInstance() {
		if (instance == null) {
			synchronized (SubProviders.class) {
				if (instance == null) {
					instance = new SubProviders();
				}
			}
		}
		return instance;
	}
}
