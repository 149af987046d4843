/*
 * Caches the dno, name and zno rows of VMsgDept as MsgDeptBean objects in the inherited vCache.
 * Callers share them through the static cache instance. getName loads the data on first use and
 * then searches linearly by dno.
 */
package com.dortavo.newmsg;

import com.dortavo.cache2.TableCache;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;

import java.util.Iterator;
import java.util.Vector;

public class MsgDeptTableCache extends TableCache{
	/**
	 * Shared instance, so every caller sees the same loaded vector.
	 */
	public static MsgDeptTableCache cache = new MsgDeptTableCache();
	public void initCache() {
		String sql = "select dno,name,zno from VMsgDept";
		TResultSet rs = null;
		try {
			rs = BaseDAO.execQuery(sql, null);
			// vCache is replaced only once the query has returned, so a failed first load leaves
			// it null and getName answers null.
			vCache=new Vector();
			while (rs.next()) {
				MsgDeptBean z = new MsgDeptBean();
				z.setDno(rs.getString(0));
				z.setName(rs.getString(1));
				z.setZno(rs.getString(2));
				vCache.add(z);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	public Object getKey(Object obj) {
		if(obj instanceof MsgDeptBean){
			MsgDeptBean b = (MsgDeptBean)obj;
			return b.getDno();
		}
		// Anything other than a bean is returned unchanged as its own key.
		return obj;
	}

	public String getName(Object key,boolean needKey) {
		if(vCache==null)initCache();
		if(vCache==null)return null;	
		if(key instanceof String){
			Iterator iter = vCache.iterator();
			while(iter.hasNext()){
				MsgDeptBean b = (MsgDeptBean)iter.next();
				if(b.getDno().equals(key)){
					// When needKey is set, a dno of "01" with the name "Sales" yields "01.Sales";
					// otherwise the result is just "Sales".
					return needKey?b.getDno()+"."+b.getName():b.getName();
				}
			}
			return null;
		}else if(key instanceof MsgDeptBean){
			MsgDeptBean b = (MsgDeptBean)key;
			Iterator iter = vCache.iterator();
			while(iter.hasNext()){
				MsgDeptBean b2 = (MsgDeptBean)iter.next();
				if(b2.getDno().equals(b.getDno())){
					return needKey?b2.getDno()+"."+b2.getName():b2.getName();
				}
			}
			return null;
		}
		return null;
	}

}
