/*
 * Caches the gid, name and note rows of TMessageGroup as MsgUserGroupBean objects in the inherited
 * vCache. Callers share them through the static cache instance. getName loads the data on first
 * use and matches groups by their short gid.
 */
package com.dortavo.newmsg;

import com.dortavo.cache2.TableCache;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;

import java.util.Iterator;
import java.util.Vector;

public class MsgUserGroupTableCache extends TableCache{
	public static MsgUserGroupTableCache cache = new MsgUserGroupTableCache();
	public void initCache() {
		String sql = "select gid,name,note from TMessageGroup";
		TResultSet rs = null;
		try {
			rs = BaseDAO.execQuery(sql, null);
			// vCache is assigned only after the query returns, so a failed first load keeps it
			// null and getName returns null.
			vCache=new Vector();
			while (rs.next()) {
				MsgUserGroupBean z = new MsgUserGroupBean();
				z.setGid(rs.getShort(0));
				z.setName(rs.getString(1));
				z.setNote(rs.getString(2));
				vCache.add(z);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	public Object getKey(Object obj) {
		if(obj instanceof MsgUserGroupBean){
			MsgUserGroupBean b = (MsgUserGroupBean)obj;
			// Boxing gid as a Short makes the returned key match the Short branch of getName.
			return new Short(b.getGid());
		}
		return obj;
	}

	public String getName(Object key,boolean needKey) {
		if(vCache==null)initCache();
		if(vCache==null)return null;	
		// Only Short or bean keys are looked up; an Integer key with the same number falls through
		// to null.
		if(key instanceof Short){
			short s = ((Short)key).shortValue();
			Iterator iter = vCache.iterator();
			while(iter.hasNext()){
				MsgUserGroupBean b = (MsgUserGroupBean)iter.next();
				if(b.getGid() == s){
					// When needKey is set, gid 3 with the name "Staff" yields "3.Staff"; otherwise
					// the result is just "Staff".
					return needKey?b.getGid()+"."+b.getName():b.getName();
				}
			}
			return null;
		}else if(key instanceof MsgUserGroupBean){
			short id = ((MsgUserGroupBean)key).getGid();
			Iterator iter = vCache.iterator();
			while(iter.hasNext()){
				MsgUserGroupBean b = (MsgUserGroupBean)iter.next();
				if(b.getGid() == id){
					return needKey?b.getGid()+"."+b.getName():b.getName();
				}
			}
			return null;
		}
		return null;
	}

}
