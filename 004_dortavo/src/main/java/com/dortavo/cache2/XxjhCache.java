/*
 * Loads Xxjh entities from the vxxjh view, sorted by xqdm then xxjhdm, into the one shared
 * instance; the private constructor keeps other classes from creating another.
 */
package com.dortavo.cache2;

import com.dortavo.entity.Xxjh;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;

import java.util.Vector;

public class XxjhCache extends CommonXxCache {
	public static XxjhCache cache = new XxjhCache();
	
	private XxjhCache(){}
	
	public void initCache() {
		TResultSet rs = null;
		try{
		vCache = new Vector();
		String sql = "select xqdm,xxjhdm,trim(mc),trim(jc) from vxxjh order by xqdm,xxjhdm";
		rs = BaseDAO.execQuery(sql,null);
		Xxjh xx = null;
		while(rs.next()){
			xx = new Xxjh();
			// xqdm is stored through setSxdm and xxjhdm through setXxdm.
			xx.setSxdm(rs.getString(0));
			xx.setXxdm(rs.getString(1));
			xx.setMc(rs.getString(2));
			xx.setJc(rs.getString(3));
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
