/*
 * Cache of ConstantEntity values keyed by String, with one sub-cache per mbid, all registered
 * under the single name MBCache. The mbid reaches the backing implementation through the MBID
 * environment entry and as the sub-cache name. Local storage is enabled, so values are stored as
 * strings by serializeCacheValue and read back by deserializeCacheValue.
 */
package eb.gwt.gxt3.cache;

import eb.entity.ConstantEntity;
import eb.gwt.BasicDeserialize;
import eb.gwt.BasicSerialize;

import java.util.Map;

public class MBCache extends GXTCache<String, ConstantEntity> {
	private static final long serialVersionUID = 1L;
	
	private String mbid;
	
	@Override
	protected String getImplClassName() {
		return "eb.cache.impl.MBCacheImpl";
	}
	
	public MBCache(String mbid) {
		super("MBCache");
				
		this.mbid = mbid;
	}
	
	
	/**
	 * Looks the cache up through the manager, which registers the new MBCache if nothing is
	 * registered under its name yet, then destroys the result.
	 */
	public static void destroyCache(String id) {
		GXTCache<?, ?> cache = GXTCacheManager.getInstance().getCache(new MBCache(id));
		if (cache != null) {
			cache.destroy();
		}
	}
	
	public String getMbid() {
		return mbid;
	}
	
	@Override
	protected Map getEnv() {
		Map env = super.getEnv();
		env.put("MBID", mbid);
		
		return env;
	}
	
	@Override
	protected String getSubCacheName() {
		return mbid;
	}

	@Override
	protected boolean supportLocalStore() {
		return true;
	}

	@Override
	protected String serializeCacheValue(ConstantEntity cacheValue) {
		// Fields are written in a fixed order (key, mc, value1 to value4, pxh, isDefault), and
		// deserializeCacheValue must read them in exactly this order.
		BasicSerialize bs = new BasicSerialize();
		bs.writeObject(cacheValue.getKey());
		bs.writeString(cacheValue.getMc());
		bs.writeString(cacheValue.getValue1());
		bs.writeString(cacheValue.getValue2());
		bs.writeString(cacheValue.getValue3());
		bs.writeString(cacheValue.getValue4());
		bs.writeShort(cacheValue.getPxh());
		bs.writeBoolean(cacheValue.isDefault());
		
		return bs.toString();
	}

	@Override
	protected ConstantEntity deserializeCacheValue(String str) {
		// A null or empty string yields no entity rather than a partly filled one.
		if (str == null || "".equals(str)) {
			return null;
		}
		
		BasicDeserialize bd = new BasicDeserialize(str);
		ConstantEntity ce = new ConstantEntity();
		ce.setKey(bd.readObject());
		ce.setMc(bd.readString());
		ce.setValue1(bd.readString());
		ce.setValue2(bd.readString());
		ce.setValue3(bd.readString());
		ce.setValue4(bd.readString());
		ce.setPxh(bd.readShort());
		ce.setIsDefault(bd.readBoolean());
		
		return ce;
	}
}
