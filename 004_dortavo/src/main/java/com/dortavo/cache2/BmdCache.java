/*
 * Fills the shared BmdCache.cache singleton with Xx rows read from vbmd, storing bmddm as each
 * entry's code so CommonXxCache keys on it.
 */
package com.dortavo.cache2;

import com.dortavo.entity.Xx;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;

import java.util.Vector;

public class BmdCache extends CommonXxCache {
	public static BmdCache cache = new BmdCache();

	@Override
	public void initCache() {
		String sql;
		TResultSet rs = null;
		try {
			sql = "select sxdm,bmddm,mc,jc from vbmd";
			rs = BaseDAO.execQuery(sql, null);
			vCache = new Vector();
			while (rs.next()) {
				Xx xx = new Xx();
				xx.setSxdm(rs.getString("sxdm"));
				xx.setXxdm(rs.getString("bmddm"));
				xx.setMc(rs.getString("mc"));
				xx.setJc(rs.getString("jc"));
				vCache.add(xx);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure vCache becomes null, dropping any rows already added.
			vCache = null;
		} finally {
			if (rs != null)
				rs.close();
		}
	}
}
