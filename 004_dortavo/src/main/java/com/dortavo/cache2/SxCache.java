/*
 * Loads the shared SxCache.cache singleton with Sx rows from vsx ordered by xqdm, keyed by that
 * code. An optional filterSql fragment, set before loading, is appended verbatim between "from
 * vsx" and the ORDER BY, so it must be a complete clause such as a WHERE condition.
 */
package com.dortavo.cache2;

import com.dortavo.entity.Sx;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;

import java.util.Vector;

public class SxCache extends TableCache {
	public static SxCache cache = new SxCache();

	protected String filterSql = null;

	public SxCache() {
		super();
	}
	public void setFilterSql(String sql){
		filterSql = sql;
	}
	/*
	 * 主要功能：服务器初始化
	 */
	public void initCache() {
		TResultSet rs = null;
		try {
			vCache = new Vector();
			String sql = "select xqdm,trim(mc),trim(jc),gbdm,dqlbdm from vsx ";
			if(filterSql != null){
				sql += filterSql;
			}
			sql += " order by xqdm";
			rs = BaseDAO.execQuery(sql, null);
			while (rs.next()) {
				Sx sx = new Sx();
				// Positions follow the select list: 0 is xqdm, 1 and 2 the trimmed mc and jc, 3
				// gbdm, 4 dqlbdm.
				sx.setSxdm(rs.getString(0));
				sx.setMc(rs.getString(1));
				sx.setJc(rs.getString(2));
                sx.setGbdm(rs.getString(3));
                sx.setDqlbmd(rs.getString(4));
				vCache.add(sx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				rs.close();
		}
	}

	public Object getKey(Object obj) {
		Sx sx = null;
		if (obj instanceof Sx) {
			sx = (Sx) obj;
			return sx.getSxdm();
		} else {
			return null;
		}
	}

	public String getName(Object key, boolean needKey) {
		Object obj;
		Sx sx = null;
		if (key instanceof Sx) {
			obj = (Sx) key;
		} else {
			obj = get(key);
		}
		if (obj instanceof Sx) {
			sx = (Sx) obj;
			// When an Sx is passed, the prefix is its toString rather than its code.
			return (needKey ? key.toString() + "." : "") + sx.getMc();
		} else {
			return null;
		}
	}

}
