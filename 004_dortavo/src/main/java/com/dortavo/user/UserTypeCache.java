/*
 * A shared cache of user types loaded from tusertype in uty order and keyed by the short uty
 * value. It answers whether one type may manage another and gives display names.
 */
package com.dortavo.user;

import com.dortavo.cache2.TableCache;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;

import java.util.Vector;

public class UserTypeCache extends TableCache{
	public static UserTypeCache cache=new UserTypeCache();

	public void initCache() {
		String sql="select uty,mc,utys,note from tusertype order by uty";
		TResultSet rs=null;
		try{
			rs=BaseDAO.execQuery(sql,null);
			// If the query itself throws, the old vector is kept; a failure while reading rows
			// leaves the new vector holding only the rows read so far.
			vCache = new Vector();
			while(rs.next()){
				UserType en = new UserType();
				en.setKey(rs.getShort("uty"));
				en.setMc(rs.getString("mc"));
				en.setUtys(rs.getString("utys"));
				en.setNote(rs.getString("note"));
				vCache.add(en);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Returns false when myuty is not cached; otherwise UserType.hasManage decides.
     */
    public boolean manageUty(short myuty,short uty){
    	Object obj=get(new Short(myuty));
    	if(obj instanceof UserType){
    		UserType ty=(UserType)obj;
    		return ty.hasManage(uty);
    	}else
    		return false;
    }

	public Object getKey(Object obj) {
		if(obj instanceof UserType){
			UserType type = (UserType)obj;
	        return new Short(type.getKey().toString());
		}else{
			return null;
		}
	}
	public String getName(Object key,boolean needKey) {
		Object obj = get(key);
		if(obj instanceof UserType){
			UserType entity = (UserType)obj;
			// With needKey the key is prefixed, so key 2 with name "A" gives "2.A".
			return (needKey?key.toString()+".":"")+entity.getMc();
		}else{
			return null;
		}
	}
}
