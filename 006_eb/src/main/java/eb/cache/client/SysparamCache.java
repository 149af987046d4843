/*
 * A client cache of system parameters keyed by Sysparam; getValue builds a key from system id,
 * section and item, and returns the stored value or null.
 */
package eb.cache.client;

import eb.entity.Sysparam;

/**
 * 客户端的系统参数缓存(tsysparam)
 */
public class SysparamCache extends ClientCache<Sysparam, Sysparam> {
	private static final long serialVersionUID = 1L;

	public static final SysparamCache cache = (SysparamCache) ClientCache.getCache(SysparamCache.class);

	public SysparamCache() {
		super("Sysparam");
	}

	protected String getImplClassName() {
		return "eb.cache.impl.SysparamCacheImpl";
	}

	/**
	 * 参数值, 没有时为 null
	 */
	public String getValue(String sysid, String section, String item) {
		// The lookup key is a fresh Sysparam with only these three fields set.
		Sysparam key = new Sysparam();
		key.setFsysid(sysid);
		key.setFsection(section);
		key.setFitem(item);
		Sysparam param = get(key);
		return param == null ? null : param.getFvalue();
	}
}
