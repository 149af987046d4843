/*
 * Client-side handle on the school-period cache keyed by a Short, shared as one instance obtained
 * through GXTCache.getCache. getImplClassName names the server class that fills it.
 */
package com.dortavo.znfx.xscx.client.cache;

import com.dortavo.znfx.xscx.shared.model.Txdcode;

import eb.gwt.gxt3.cache.GXTCache;

import java.sql.Timestamp;
import java.util.List;

/**
 * 学段缓存的客户端封装，按 xdh 存放 Txdcode；服务端实现见 XdcodeCacheImpl（按 kssj 降序）。
 */
public class XdcodeCache extends GXTCache<Short, Txdcode> {
	private static final long serialVersionUID = 1L;

	public static final XdcodeCache cache = (XdcodeCache) GXTCache.getCache(new XdcodeCache());

	public XdcodeCache() {
		super("XdcodeCache");
	}

	@Override
	protected String getImplClassName() {
		return "com.dortavo.znfx.xscx.server.cache.XdcodeCacheImpl";
	}

	/**
	 * 当前学段：第一个 kssj..jssj 严格包含当前时间的学段，没有时为 null（同 ServerXdcodeCache.getCurrentXd）。
	 */
	public Txdcode getCurrentXd() {
		List<Txdcode> v = this.sequenceValues();
		if (v == null || v.isEmpty()) {
			return null;
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (Txdcode xd : v) {
			// Periods with a missing start or end are skipped. A period whose start or end equals
			// the current instant does not match. The time comes from the client clock.
			if (xd.getKssj() != null && xd.getJssj() != null
					&& xd.getKssj().before(now) && xd.getJssj().after(now)) {
				return xd;
			}
		}
		return null;
	}
}
