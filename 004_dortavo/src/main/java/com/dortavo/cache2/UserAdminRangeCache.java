/*
 * Loads the current user's management range from the vuseradminrange view and groups its rows by
 * object type into AdminRange entries keyed by the decimal string of that type. Each objsid is
 * turned into an object by a pluggable IObjsidToObj, by default a lookup in the singleton cache
 * for that type. Afterwards each default-type range is folded into its matching non-default range
 * as that range's default object, and default ranges with no partner become entries of their own.
 * Callers read the result through getAdminRange and the per-type getters.
 */
package com.dortavo.cache2;

import com.dortavo.entity.AdminRange;
import com.dortavo.entity.Sx;
import com.dortavo.entity.Xx;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.main.MainPub;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 当前用户的管理范围的Cache类
 * 
 */
public class UserAdminRangeCache extends TableCache {
	public static UserAdminRangeCache cache = new UserAdminRangeCache();
	
	/**
	 * objsid转对象的实现接口.默认的实现按类型从对应的Cache中取得对象.
	 */
	private IObjsidToObj toObj = new DefaultObjsidToObj();
	/**obj->objsid实现接口**/
	private IObjToObjsid	toObjsid = new DefaultObjToObjsid();

	/**
	 * 读取当前用户的管理范围,按类型合并为AdminRange对象.
	 */
	public void initCache() {
        // Without a user id nothing loads and vCache stays null, so each later lookup calls
        // initCache again.
        String userid = getUserId();
        if (userid == null)
            return;
        TResultSet rs = null;
        Hashtable htRange = new Hashtable();
        try {
            String sql = "select objty,objsid from vuseradminrange where userid=?";
            TSQLParamData[] spds = new TSQLParamData[] { TLDA
                    .genSQLParamItem(userid), };
            rs = BaseDAO.execQuery(sql, spds);
            while (rs.next()) {
                short objty = rs.getShort("objty");
                String objsid = rs.getString("objsid");
                // Grouping key uses the same form getKey returns: objty 3 becomes "3".
                String key = String.valueOf(objty);
                AdminRange range = null;
                if (htRange.containsKey(key)){
                    range = (AdminRange) htRange.get(key);
                }else{
                    range = new AdminRange();
                    range.setUserid(getUserId());
                    range.setType(objty);
                    range.setVRange(new Vector());
                    htRange.put(key, range);
                }
                // A super objsid only sets the flag; objects that toObj resolves to null are
                // skipped.
                if (AdminRange.isSuperObjsid(objsid)) {
                    range.setSuper(true);
                } else {
                    Object obj = toObj(objty, objsid);
                    if (obj != null) {
                        range.getVRange().add(obj);
                    }
                }
            }
        }catch(Exception e){
            // A failed query is only printed; the ranges read so far are still built into the
            // cache below.
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        vCache = new Vector();
        Hashtable htDefault = new Hashtable();
        Enumeration en = htRange.elements();
        while (en.hasMoreElements()){
            AdminRange range = (AdminRange) en.nextElement();
            // For a non-default type, the first object of the matching default range becomes this
            // range's default object and that default range is dropped from both tables; the
            // htDefault removal covers a default range enumerated earlier and already queued
            // there.
            if(! AdminRange.isDefaultType(range.getType())){
                Object defaultKey = String.valueOf(AdminRange.getDefaultType(range.getType()));
                if(htRange.containsKey(defaultKey)){
                    AdminRange defaultRange = (AdminRange) htRange.get(defaultKey);
                    if(defaultRange.getVRange()!=null 
                            && !defaultRange.getVRange().isEmpty()){
                            range.setDefaultObj(defaultRange.getVRange()
                                .iterator().next());
                    }
                    if(htDefault.containsKey(defaultKey)){
                        htDefault.remove(defaultKey);
                    }
                    htRange.remove(defaultKey);
                }
                vCache.add(range);
            }else{
                String key = String.valueOf(range.getType());
                // Default ranges wait here until every non-default range has had the chance to
                // claim them.
                if(! htDefault.containsKey(key)){
                    htDefault.put(key, range);
                }
            }
        }
        if(!htDefault.isEmpty()){
            en = htDefault.elements();
            while (en.hasMoreElements()){
                AdminRange range = (AdminRange) en.nextElement();
                // An unclaimed default range is kept only if it has objects: its first object
                // becomes the default, the list is set to null and its type is changed by
                // AdminRange.getObjType, which also changes the key it is found under.
                if(range.getVRange()!=null 
                        && !range.getVRange().isEmpty()){
                    range.setDefaultObj(range.getVRange()
                            .iterator().next());
                    range.setVRange(null);
                    range.setType(AdminRange.getObjType(range.getType()));
                    vCache.add(range);
                }
            }
        }
    }
	
	/**
	 * Any argument other than an AdminRange throws IllegalArgumentException.
	 */
	public Object getKey(Object obj){
		if(obj instanceof AdminRange)
			return "" + ((AdminRange)obj).getType();
		else
			throw new IllegalArgumentException("必须是AdminRange对象");
	}
	
	/**
	 * Returns the same label for every key, so every renderer of this cache shows that text.
	 */
	public String getName(Object key, boolean isNeedKey) {
		return "管理对象";
	}
	
    protected String getUserId(){
        return MainPub.getUserid();
    }
	
	/**
	 * 设置自定义的objsid至Obj的转换接口
	 * @param toObj
	 */
	public void setObjsidToObj(final IObjsidToObj toObj){
		this.toObj = toObj;
	}
	
	/**
	 * @return Returns the toObj.
	 */
	public IObjsidToObj getObjsidToObj() {
		return toObj;
	}
	
	/**
	 * 转换objsid到对象
	 * @param ty 类型. 此类型的实义请查看AdminRange.java
	 * @param objsid
	 * @return 
	 */
	public Object toObj(short ty, String objsid){
		// With no converter set, the raw objsid string is stored in the range.
		if(toObj == null) return objsid;
		else return toObj.toObj(ty, objsid);
	}
	
	/**
	 * objsid转对象的接口
	 * 
	 */
	public interface IObjsidToObj{
		Object toObj(short ty, String objsid);
	}
	
	/**
	 * 默认的转换实现类
	 */
	public static class DefaultObjsidToObj implements IObjsidToObj{
		public Object toObj(short ty, String objsid) {
			if(AdminRange.isSuperObjsid(objsid)) 
				return objsid;
			// Each type and its default counterpart share one lookup cache; unlisted types keep
			// the objsid string.
			if(ty == AdminRange.TYPE_S || ty == AdminRange.getDefaultType(AdminRange.TYPE_S)
                    ||ty == AdminRange.TYPE_DS || ty == AdminRange.getDefaultType(AdminRange.TYPE_DS)
                    ||ty == AdminRange.TYPE_SX || ty == AdminRange.getDefaultType(AdminRange.TYPE_SX)
			            ){
				return SxCache.cache.get(objsid);
			}else if(ty == AdminRange.TYPE_XX || ty == AdminRange.getDefaultType(AdminRange.TYPE_XX)){
				return XxCache.cache.get(objsid);
			}else if(ty == AdminRange.TYPE_XXJH || ty == AdminRange.getDefaultType(AdminRange.TYPE_XXJH)){
				return XxjhCache.cache.get(objsid);
			}else if(ty == AdminRange.TYPE_YX || ty == AdminRange.getDefaultType(AdminRange.TYPE_YX)){
				return YxCache.cache.get(objsid);
			}else if(ty == AdminRange.TYPE_BMD || ty == AdminRange.getDefaultType(AdminRange.TYPE_BMD)){
				return BmdCache.cache.get(objsid);
			}else if(ty == AdminRange.TYPE_KC || ty == AdminRange.getDefaultType(AdminRange.TYPE_KC)){
				return KcCache.cache.get(objsid);
			}else 
				return objsid;
		}
	}
    
    public static class DefaultObjToObjsid implements IObjToObjsid{
        public String toObjsid(Object obj) {
            // Reverse mapping covers Sx and Xx only; anything else yields null.
            if (obj instanceof Sx) {
                return ((Sx)obj).getSxdm();
            } else if (obj instanceof Xx) {
                return ((Xx)obj).getXxdm();
            } else {
                return null;
            }
        }
    }

    public interface IObjToObjsid{
        String toObjsid(Object obj);
    }
	
	/**
	 * 
	 * @param obj
	 * @return
	 */
	public String getObjsid(Object obj){
		return toObjsid.toObjsid(obj);
	}
	
	public AdminRange getAdminS() {
        return getAdminRange(AdminRange.TYPE_S);
    }
	public AdminRange getAdminDs() {
	    return getAdminRange(AdminRange.TYPE_DS);
	}
	public AdminRange getAdminSx() {
		return getAdminRange(AdminRange.TYPE_SX);
	}
    public AdminRange getAdminXxjh() {
        return getAdminRange(AdminRange.TYPE_XXJH);
    }
	public AdminRange getAdminXx() {
		return getAdminRange(AdminRange.TYPE_XX);
	}
    public AdminRange getAdminYx() {
        return getAdminRange(AdminRange.TYPE_YX);
    }
    public AdminRange getAdminKc() {
        return getAdminRange(AdminRange.TYPE_KC);
    }
    /**
     * 补习点管理范围
     * @return
     */
    public AdminRange getAdminBmd() {
        return getAdminRange(AdminRange.TYPE_BMD);
    }
	
	/**
	 * 根据类型取得此类型的管理点范围.
	 * @param ty
	 * @return
	 */
	public AdminRange getAdminRange(short ty) {
		// The short type is turned into the same string form getKey produces.
		return (AdminRange)get("" + ty);
	}
	
	/**
	 * 如果存在默认对象，则取得默认对象，否则返回未找到
	 * @param range
	 * @return
	 */
	public Object getDefaultAdminRange(AdminRange range){
		if(range == null) return null;
		return range.getDefaultObj();
	}

    public IObjToObjsid getToObjsid() {
        return toObjsid;
    }

    public void setToObjsid(IObjToObjsid toObjsid) {
        this.toObjsid = toObjsid;
    }
	
	
}
