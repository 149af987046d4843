/*
 * A single shared ServerSysparamCache subclass instance, created at class load and reached through
 * the static field cache.
 */
package com.dortavo.pj.server.service.cache;

import eb.cache.server.ServerSysparamCache;

/**
 * 阅卷系统服务端的系统参数缓存（tsysparam 表），即通用参数缓存。
 */
public class TsysparamServerCache extends ServerSysparamCache {
	private static final long serialVersionUID = 1L;

	public static final TsysparamServerCache cache = new TsysparamServerCache();
}
