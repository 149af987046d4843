/*
 * Loads every row of the VMsgUser view into a cached list of MsgUserBean and resolves a user id or
 * bean to its display name by scanning that list. The static cache instance is shared by callers
 * such as the user tree panel, which call initCache directly. getName fills the cache lazily on
 * its first use. getKey reduces a bean to its userid, so the inherited cache logic can compare
 * entries by id.
 */
package com.dortavo.newmsg;

import com.dortavo.cache2.TableCache;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;

import java.util.Iterator;
import java.util.Vector;

public class MsgUserTableCache extends TableCache{
	static public MsgUserTableCache cache = new MsgUserTableCache();

	public void initCache() {
		// The four columns are read by zero-based position, so the select list order must match
		// the setters below: userid, name, zno, znoname.
		String sql = "select userid,name,zno,znoname from VMsgUser";
		TResultSet rs = null;
		try {
			rs = BaseDAO.execQuery(sql, null);
			// vCache is replaced only after the query returns, so a failed first load leaves it
			// null, and a failed reload keeps the previous list.
			vCache = new Vector();
			while (rs.next()) {
				MsgUserBean z = new MsgUserBean();
				z.setUserid(rs.getString(0));
				z.setName(rs.getString(1));
				z.setZno(rs.getString(2));
				z.setZnoname(rs.getString(3));
				vCache.add(z);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getKey(Object o) {
		if (o instanceof MsgUserBean) {
			MsgUserBean b = (MsgUserBean) o;
			return b.getUserid();
		} else {
			// Anything that is not a bean is treated as already being a key.
			return o;
		}
	}

	@Override
	public String getName(Object key, boolean needKey) {
		if (vCache == null) {
			initCache();
		}
		// This second check catches the case where the lazy load above failed.
		if (vCache == null) {
			return null;
		}
		if (key instanceof String) {
			for (Iterator iter = vCache.iterator(); iter.hasNext();) {
				MsgUserBean b = (MsgUserBean) iter.next();
				if (b.getUserid().equals(key)) {
					// With needKey set, userid "u1" and name "A" give "u1.A"; otherwise only "A"
					// is returned.
					return needKey ? b.getUserid() + "." + b.getName() : b
							.getName();
				}
			}
			return null;
		} else if (key instanceof MsgUserBean) {
			// A bean key is matched by its userid, not by identity, so a different bean with the
			// same id finds the cached entry.
			String id = ((MsgUserBean) key).getUserid();
			for (Iterator iter = vCache.iterator(); iter.hasNext();) {
				MsgUserBean b = (MsgUserBean) iter.next();
				if (b.getUserid().equals(id)) {
					return needKey ? b.getUserid() + "." + b.getName() : b
							.getName();
				}
			}
			return null;
		} else {
			// Keys of any other type find nothing.
			return null;
		}
	}
}
