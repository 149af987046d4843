/*
 * Client-side cache of system parameters, keyed by system id, section and item, that turns entries
 * into strings and back for the shared cache layer. getValue builds a key-only Sysparam, looks it
 * up with get and returns its value. isTrue reads that value as a flag.
 */
package eb.gwt.gxt3.cache;

import eb.entity.Sysparam;
import eb.gwt.BasicDeserialize;
import eb.gwt.BasicSerialize;

/**
 * 系统参数表的缓存的客户端封装<br/>
 * 属于GWT端，用于通过双向序列化进行包装后，交由ebcache来统一进行缓存处理
 */
public class SysparamCache extends GXTCache<Sysparam, Sysparam>
{
	private static final long serialVersionUID = 1L;

	/**
	 * SysparamCache的全系统唯一实例
	 */
	public static final SysparamCache cache = (SysparamCache) getCache(new SysparamCache());

	public SysparamCache()
	{
		// 该缓存的键值前缀
		super("Sysparam");
	}

	/**
	 * 返回服务端的实现类的全称
	 */
	@Override
	protected String getImplClassName()
	{
		return "eb.cache.impl.SysparamCacheImpl";
	}

	/**
	 * ebcache的后端是否需要实现一个本地缓存来缓存所有的数据
	 */
	@Override
	protected boolean supportLocalStore()
	{
		return true;
	}

	/**
	 * 将客户端的缓存数据序列化为字符串发送给服务端
	 * 
	 * @param cacheValue - 客户端的缓存数据
	 */
	@Override
	protected String serializeCacheValue(Sysparam cacheValue)
	{
		BasicSerialize bs = new BasicSerialize();

		// The write order (sysid, section, item, value, note) must match the read order in
		// deserializeCacheValue, or every field shifts.
		bs.writeString(cacheValue.getFsysid());
		bs.writeString(cacheValue.getFsection());
		bs.writeString(cacheValue.getFitem());
		bs.writeString(cacheValue.getFvalue());
		bs.writeString(cacheValue.getNote());
		return bs.toString();
	}

	/**
	 * 将服务端序列化返回的字符串反序列化为客户端的缓存数据
	 * 
	 * @param serialized - 服务端序列化返回的字符串信息
	 */
	@Override
	protected Sysparam deserializeCacheValue(String serialized)
	{
		// A null or empty string gives null rather than a Sysparam with blank fields.
		if (serialized != null && !"".equals(serialized))
		{
			BasicDeserialize bd = new BasicDeserialize(serialized);

			Sysparam sp = new Sysparam();

			sp.setFsysid(bd.readString());
			sp.setFsection(bd.readString());
			sp.setFitem(bd.readString());
			sp.setFvalue(bd.readString());
			sp.setNote(bd.readString());

			return sp;
		}
		
		return null;
	}

	/**
	 * 将客户端的缓存键值序列化为字符串发送给服务端
	 * 
	 * @param cacheKey - 客户端的缓存键值
	 */
	@Override
	protected String serializeCacheKey(Sysparam cacheKey)
	{
		BasicSerialize bs = new BasicSerialize();

		// The key uses only the three identifying fields and leaves out value and note, so
		// getValue can look up with a Sysparam that has just these set.
		bs.writeString(cacheKey.getFsysid());
		bs.writeString(cacheKey.getFsection());
		bs.writeString(cacheKey.getFitem());

		return bs.toString();
	}
	
	/**
	 * 获取系统参数的值
	 * @param fsysid 归属系统
	 * @param fsection 参数部
	 * @param fitem 参数项
	 */
	public String getValue(String fsysid, String fsection, String fitem)
	{
		Sysparam sp = new Sysparam();
		sp.setFsysid(fsysid);
		sp.setFsection(fsection);
		sp.setFitem(fitem);
		
		Sysparam res = this.get(sp);
		
		return res == null ? null : res.getFvalue();
	}
	
	/**
	 * 指定系统id、参数部、参数项获取其值，并根据该值是否为"1"或者"true"而判定为true；若不符合判别为false
	 */
	public boolean isTrue(String fsysid, String fsection, String fitem)
	{
		String value = this.getValue(fsysid, fsection, fitem);
		
		// Calling equals on the literals turns a null value into false; "TRUE" counts as true, but
		// "yes" or " 1" do not.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}
}
