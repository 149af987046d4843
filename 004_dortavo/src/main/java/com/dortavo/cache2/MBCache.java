/*
 * Caches the active rows of one mapping table as MB entries. These are the rows with status 0 in
 * vzmb for the mbh given at construction, ordered by pxh then dm. Entries are keyed by dm, and
 * getName returns mc, optionally prefixed with dm. getByName finds the first entry whose mc equals
 * the name. MBCacheManager keeps one instance per table number.
 */
package com.dortavo.cache2;

import com.dortavo.entity.MB;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;

import java.util.Iterator;
import java.util.Vector;

/**
 * 映射表缓存
 * 
 */
public class MBCache extends TableCache {
    private short mbh;

    public MBCache(short mbh) {
        this.mbh = mbh;
    }

    public void initCache() {
        String sql = "select dm,mc,pxh,isdefault from vzmb where mbh=? and status=0 order by pxh,dm";
        try {
            Vector v = new Vector();
            // The table number is the single bind value for the mbh placeholder.
            v.add(new Short(mbh));
            TResultSet rs = BaseDAO.query(sql, v);
            vCache = new Vector();
            while (rs.next()) {
                MB mb = new MB();
                mb.setDm(rs.getString("dm"));
                mb.setMc(rs.getString("mc"));
                mb.setPxh(rs.getShort("pxh"));
                // Only a stored 1 counts as default; 0 or any other value gives false.
                mb.setIsDefault(rs.getShort("isdefault") == 1);
                vCache.add(mb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getKey(Object obj) {
        MB mb = null;
        if (obj instanceof MB) {
            mb = (MB) obj;
            return mb.getDm();
        }
        return null;
    }

    public String getName(Object key, boolean needKey) {
        MB mb = null;
        Object obj;
        if (key instanceof MB) {
            obj = (MB) key;
        } else {
            obj = get(key);
        }
        if (obj instanceof MB) {
            mb = (MB) obj;
            // The prefix is the entry's own dm, so passing an MB or its code gives the same text,
            // e.g. dm "01" and mc "Yes" give "01.Yes".
            return (needKey ? mb.getDm() + "." : "") + mb.getMc();
        } else {
            return null;
        }
    }

    public MB getByName(String name) {
        if (name == null)
            return null;

        if (vCache == null) {
            initCache();
        }

        if (vCache == null) {
            return null;
        }

        Iterator iter = vCache.iterator();
        while (iter.hasNext()) {
            MB mb = (MB) iter.next();
            if (name.equals(mb.getMc())) {
                return mb;
            }
        }
        return null;
    }

    protected boolean isDefault(Object entity) {
        if (entity instanceof MB) {
            MB mb = (MB) entity;
            return mb.isDefault();
        } else {
            return false;
        }
    }
}
