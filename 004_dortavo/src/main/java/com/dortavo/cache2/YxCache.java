/*
 * Loads rows of the vyx view into the shared instance as Xx objects; vCache is replaced before the
 * query, so a failure leaves it empty rather than null.
 */
package com.dortavo.cache2;

import com.dortavo.entity.Xx;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;

import java.util.Vector;

public class YxCache extends CommonXxCache {
	public static YxCache cache = new YxCache();
	public void initCache() {
		TResultSet rs = null;
		try{
		vCache = new Vector();
		String sql = "select sxdm,yxdm,mc,jc from vyx";
		rs = BaseDAO.execQuery(sql,null);
		Xx xx = null;
		while(rs.next()){
			xx = new Xx();
			xx.setSxdm(rs.getString("sxdm"));
			// yxdm is stored through setXxdm, and with no order by the rows keep the database's
			// order.
			xx.setXxdm(rs.getString("yxdm"));
			xx.setMc(rs.getString("mc"));
			xx.setJc(rs.getString("jc"));
			vCache.add(xx);
		}
	}catch(Exception ex){
		ex.printStackTrace();
	}finally{
		if(rs!=null)
			rs.close();
	}
	}
}
