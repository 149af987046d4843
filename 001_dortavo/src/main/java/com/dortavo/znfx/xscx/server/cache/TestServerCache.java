/*
 * Cache of Ttest beans keyed by testh, named "TestCache", which TestCacheImpl fills; the static
 * field cache holds a shared instance.
 */
package com.dortavo.znfx.xscx.server.cache;

import com.dortavo.znfx.xscx.shared.model.Ttest;

import eb.cache.server.ServerCache;

public class TestServerCache extends ServerCache<Integer, Ttest> {

	private static final long serialVersionUID = 1L;

	public static TestServerCache cache = new TestServerCache();

	public TestServerCache() {
		super("TestCache");
	}

	@Override
	protected String getImplClassName() {
		return "com.dortavo.znfx.xscx.server.cache.TestCacheImpl";
	}

}
