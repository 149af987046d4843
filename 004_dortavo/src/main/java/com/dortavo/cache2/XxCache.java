/*
 * Loads Xx entities from the vxx view, sorted by xqdm then xxdm, into the inherited collection.
 * The two instances, cache and allCache, each hold their own data and filter.
 */
package com.dortavo.cache2;

import com.dortavo.entity.Xx;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;

import java.util.Vector;

public class XxCache extends CommonXxCache {
	public static XxCache cache = new XxCache();
    /**
     * 这个Cache是用于处理一些 与当前用户无关的一些对象展示
     */
    public static XxCache allCache = new XxCache();
	/**
	 * Appended between the from clause and the order by, so it must be a fragment such as a where
	 * clause; it applies at the next initCache.
	 */
	protected String filterSql = null;
	/**
	 * @param sql
	 */
	public void setFilterSql(String sql) {
		this.filterSql = sql;
	}
	
	public void initCache() {
		TResultSet rs = null;
		try{
		vCache = new Vector();
		String sql = "select xqdm,xxjhdm,xxdm,trim(mc),trim(jc) from vxx " ;
		if(filterSql!=null)
			sql += filterSql;
		sql += " order by xqdm,xxdm";
		rs = BaseDAO.execQuery(sql,null);
		Xx xx = null;
		while(rs.next()){
			xx = new Xx();
			xx.setSxdm(rs.getString(0));
			xx.setXxjhdm(rs.getString(1));
			xx.setXxdm(rs.getString(2));
			xx.setMc(rs.getString(3));
			xx.setJc(rs.getString(4));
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
