/*
 * Client-side handle on the school cache keyed by an Integer, shared as one instance from
 * GXTCache.getCache. getImplClassName names the server class that fills it.
 */
package com.dortavo.znfx.xscx.client.cache;

import com.dortavo.znfx.xscx.shared.model.Txx;

import eb.gwt.gxt3.cache.GXTCache;

/**
 * 学校缓存的客户端封装，按 xxh 存放 Txx；服务端实现见 XxCacheImpl。
 */
public class XxCache extends GXTCache<Integer, Txx> {
	private static final long serialVersionUID = 1L;

	public static final XxCache cache = (XxCache) GXTCache.getCache(new XxCache());

	public XxCache() {
		super("XxCache");
	}

	@Override
	protected String getImplClassName() {
		return "com.dortavo.znfx.xscx.server.cache.XxCacheImpl";
	}
}
