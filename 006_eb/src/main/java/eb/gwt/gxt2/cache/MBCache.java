/*
 * Client-side cache whose entries are ConstantEntity objects belonging to one MB identifier. Every
 * instance uses the fixed cache name "MBCache" and supplies the identifier both as the sub-cache
 * name and as "MBID" in the server environment. Entries are flattened to a string for local
 * storage and rebuilt by reading the fields back in the same order.
 */
package eb.gwt.gxt2.cache;

import eb.entity.ConstantEntity;
import eb.gwt.BasicDeserialize;
import eb.gwt.BasicSerialize;

import java.util.Map;

/**
 * 
 * 特殊的Cache，用于管理某个MB的对应参见的缓存
 * 
 */

public class MBCache extends GWTCache {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * 此缓存对应的MB标识
     */
    private String mbid;
    
    /**
     * 构造函数
     * @param mbid 每一个MBCache实例都有一个MBID，用作子缓存名并传入服务器端环境。
     */
    public MBCache(String mbid) {
        super("MBCache");
        this.mbid = mbid;
    }
    
    /**
     * 服务器端缓存实现类
     */
    protected String getImplClassName() {
        return "eb.cache.impl.MBCacheImpl";
    }
    
    /**
     * 清空一个MB的缓存
     * 
     * @param id MB标识
     */
    public static void destroyCache(String id) {
        GWTCache cache = GWTCacheManager.getInstance().getCache(new MBCache(id));
        // The destroy call runs on whichever instance the manager returns, not necessarily on the
        // temporary one created here.
        if (cache != null) cache.destroy();
    }
    
    public String getMbid() {
        return this.mbid;
    }
    
    protected Map getEnv() {
        Map env = super.getEnv();
        // The identifier is added to the map returned by the superclass under the key "MBID".
        env.put("MBID", mbid);
        return env;
    }
    
    /**
     * 子缓存的名字
     */
    protected String getSubCacheName() {
        return mbid;
    }
    
    /**
     * 对于此类型的缓存，支持客户端本地数据存储
     */
    protected boolean supportLocalStore() {
        return true;
    }
    
    /**
     * 服务端缓存对象：ConstantEntity，值序列化存储。
     */
    protected String serializeCacheValue(Object cacheValue) {
        BasicSerialize bs = new BasicSerialize();
        ConstantEntity ce = (ConstantEntity) cacheValue;
        // The write order must match the read order in deserializeCacheValue exactly. The key is
        // written as an object because its type varies, the sort number as a short and the default
        // flag last.
        bs.writeObject(ce.getKey());
        bs.writeString(ce.getMc());
        bs.writeString(ce.getValue1());
        bs.writeString(ce.getValue2());
        bs.writeString(ce.getValue3());
        bs.writeString(ce.getValue4());
        bs.writeShort(ce.getPxh());
        bs.writeBoolean(ce.isDefault());
        return bs.toString();
    }
    
    protected Object deserializeCacheValue(String str) {
        // A null or empty string yields no entry at all, rather than an empty ConstantEntity.
        if (str == null || "".equals(str)) return null;
        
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
