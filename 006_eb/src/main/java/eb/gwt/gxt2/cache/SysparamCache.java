/*
 * Caches system parameters, each identified by system id, section and item. A single shared
 * instance is registered with the cache manager when the class loads. getValue and isTrue build a
 * Sysparam key from the three parts and look it up. Entries are flattened field by field for local
 * storage.
 */
package eb.gwt.gxt2.cache;

import eb.entity.Sysparam;
import eb.gwt.BasicDeserialize;
import eb.gwt.BasicSerialize;

/**
 * 
 * 系统参数缓存
 * <pre>
 * 使用由 sysid、section、item 组成的Sysparam对象作为key进行查询。
 * </pre>
 * 
 */

public class SysparamCache extends GWTCache {

    private static final long serialVersionUID = 1L;

    /**
     * If a cache named "Sysparam" is already registered, that instance is returned and cast, and
     * the new one is discarded.
     */
    public static final SysparamCache cache = (SysparamCache) getCache(new SysparamCache());

    public SysparamCache() {
        super("Sysparam");
    }

    protected String getImplClassName() {
        return "eb.cache.impl.SysparamCacheImpl";
    }

    @Override
    protected boolean supportLocalStore() {
        return true;
    }

    /**
     * 服务端缓存对象：Sysparam，值序列化存储。
     */
    @Override
    protected String serializeCacheValue(Object cacheValue) {
        BasicSerialize bs = new BasicSerialize();
        Sysparam param = (Sysparam) cacheValue;
        // The three identifying fields come first, then the value and the note.
        // deserializeCacheValue reads them back in this same order.
        bs.writeString(param.getFsysid());
        bs.writeString(param.getFsection());
        bs.writeString(param.getFitem());
        bs.writeString(param.getFvalue());
        bs.writeString(param.getNote());
        return bs.toString();
    }
 
    @Override
    protected Object deserializeCacheValue(String str) {
        // A null or empty string yields no parameter rather than an empty Sysparam.
        if (str == null || "".equals(str))
            return null;

        BasicDeserialize bd = new BasicDeserialize(str);
        Sysparam param = new Sysparam();
        param.setFsysid(bd.readString());
        param.setFsection(bd.readString());
        param.setFitem(bd.readString());
        param.setFvalue(bd.readString());
        param.setNote(bd.readString());
        return param;
    }

    /**
     * 根据参数获取参数值
     * 
     * @param fsysid 系统标识
     * @param fsection 参数分类
     * @param fitem 参数项
     * @return 参数值
     */
    public String getValue(String fsysid, String fsection, String fitem) {
        // Only the three identifying fields are set on the key; the value and note stay unset.
        Sysparam key = new Sysparam();
        key.setFsysid(fsysid);
        key.setFsection(fsection);
        key.setFitem(fitem);
        Sysparam param = (Sysparam) get(key);
        // A parameter missing from the cache gives null instead of throwing.
        return param == null ? null : param.getFvalue();
    }
    
    /**
     * 返回一个参数值是否为真
     * @param fsysid 系统标识
     * @param fsection 参数分类
     * @param fitem 参数项
     * @return 是否为真值（参数为1或true，则返回真，否则返回假）
     */
    public boolean isTrue(String fsysid, String fsection, String fitem) {
        String value = getValue(fsysid, fsection, fitem);
        // "1", "true", "TRUE" and "True" give true, while "0", "yes" and a missing parameter give
        // false. Calling equals on the literals keeps a null value from throwing.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
