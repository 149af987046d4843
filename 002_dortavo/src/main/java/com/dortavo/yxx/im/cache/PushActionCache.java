/*
 * Registers the two push action codes, "activity" and "web", each with a display label, in a named
 * constant cache that callers reach through the shared static instance.
 */
package com.dortavo.yxx.im.cache;

import eb.cache.client.ConstantCache;
import eb.entity.ConstantEntity;

public class PushActionCache extends ConstantCache {
	public static final PushActionCache cache = new PushActionCache();

	public PushActionCache() {
		super(PushActionCache.class.getName());
	}

	@Override
	public void initConstantCache() {
		addConstantEntity(new ConstantEntity("activity", "应用页面"));
		addConstantEntity(new ConstantEntity("web", "外部链接"));
	}


}
