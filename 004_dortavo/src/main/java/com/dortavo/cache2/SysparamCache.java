/*
 * Caches all tsysparam rows as Sysparam entries and looks up values by system id, section and
 * item. getValue builds a probe Sysparam holding the three fields and passes it to get. getKey
 * returns each entry itself, and getName returns null in every case.
 */
package com.dortavo.cache2;

import com.dortavo.entity.Sysparam;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 参数表
 * 
 */
public class SysparamCache extends TableCache {
	public static SysparamCache cache = new SysparamCache();

	public void initCache() {
		String sql = "select fsysid, fsection, fitem, fvalue,note from tsysparam";
		TResultSet rs = null;

		try {
			rs = BaseDAO.execQuery(sql, null);

			Sysparam param;
			// vCache is replaced only when the query returned a result set.
			if (rs != null) {
				vCache = new Vector();

				while (rs.next()) {
					param = new Sysparam();
					param.setFsysid(rs.getString("fsysid"));
					param.setFsection(rs.getString("fsection"));
					param.setFitem(rs.getString("fitem"));
					param.setFvalue(rs.getString("fvalue"));
					param.setNote(rs.getString("note"));
					vCache.add(param);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				rs.close();
		}
	}

	public Object getKey(Object obj) {
		return obj;
	}

	public String getName(Object key, boolean needKey) {
		return null;
	}

	public String getValue(String fsysid, String fsection, String fitem) {
		Sysparam param;
		param = new Sysparam();
		param.setFsysid(fsysid);
		param.setFsection(fsection);
		param.setFitem(fitem);
		param = (Sysparam) get(param);
		if (param == null) {
			return null;
		} else {
			return param.getFvalue();
		}
	}

	// key 格式为 [fsysid,fsection,fitem]
	public String getValue(String key) {
		if (key == null) {
			return null;
		}
		if (key.startsWith("[") && key.endsWith("]")) {
			// Example: "[A,B,C]" loses its brackets and splits into A, B, C, while "[A,B]" yields
			// null; StringTokenizer drops empty parts, so "[A,,B,C]" still gives three tokens.
			StringTokenizer st = new StringTokenizer(key
					.substring(1, key.length() - 1), ",");
			if (st.countTokens() != 3) {
				return null;
			}

			String sysid = st.nextToken();
			String section = st.nextToken();
			String item = st.nextToken();

			return getValue(sysid, section, item);
		} else {
			return null;
		}
	}

}
