/*
 * Loads the detail rows of one template, given by env key MBID, from C_MB_MX. Rows are sorted by
 * pxh then mbh and built as ConstantEntity objects keyed by mbh. The result can optionally be
 * passed through a value filter. A missing MBID raises CacheException, and query failures are
 * converted to one.
 */
package eb.cache.impl;

import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.CacheImpl;
import eb.cache.CachePolicy;
import eb.cache.CacheUtils;
import eb.cache.ValueFilter;
import eb.dao.GeneralDAO;
import eb.dao.IRowExtractor;
import eb.dao.SqlParam;
import eb.entity.ConstantEntity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MBCacheImpl implements CacheImpl{
	private static final String MBID="MBID";

	public List values(Map env) throws CacheException {
		if(env.containsKey(MBID)){
			String mbid=(String)env.get(MBID);
			// The id is bound as a parameter rather than joined into the SQL text.
			String sql="select mbh,mc,pxh,isdefault,by1,by2,by3,by4 from C_MB_MX where mbid=? order by pxh,mbh";
			SqlParam[] sps=new SqlParam[]{
					new SqlParam(mbid)
			};
			try{
				GeneralDAO dao=GeneralDAO.getInstance();
				List cache=dao.query(sql,sps,new IRowExtractor(){
					public Object extractRow(ResultSet rs) throws SQLException {
						ConstantEntity ce=new ConstantEntity();
						ce.setKey(rs.getString("mbh"));
						ce.setMc(rs.getString("mc"));
						ce.setPxh(rs.getShort("pxh"));
						// Only isdefault equal to 1 marks the default; 0 or any other value gives
						// false.
						ce.setIsDefault(rs.getShort("isdefault")==1);
						ce.setValue1(rs.getString("by1"));
						ce.setValue2(rs.getString("by2"));
						ce.setValue3(rs.getString("by3"));
						ce.setValue4(rs.getString("by4"));
						return new CacheEntry(ce.getKey(),ce);
					}
				});
				// Unlike BeanCacheImpl, a null or empty result is returned as it is.
				if(cache==null||cache.isEmpty()){
					return cache;
				}
				ValueFilter filter=this.getValueFilter();
				if(filter==null){
					return cache;
				}else{
					List vNewCache=new ArrayList();
					for(Iterator iter=cache.iterator();iter.hasNext();){
						CacheEntry ce=(CacheEntry)iter.next();
						// The filter sees the ConstantEntity, not the CacheEntry, and a true
						// result drops it. With the null filter returned here, the query result is
						// returned directly.
						if(filter.filter(env,ce.getValue()))continue;
						vNewCache.add(ce);
					}
					return vNewCache;
				}
			}catch(Exception e){
				throw CacheUtils.convertToCacheException(e);
			}
		}else{
			throw new CacheException("没有设置MBID");
		}
	}
	
	public CachePolicy getPolicy() throws CacheException {
		return null;
	}
	
	public ValueFilter getValueFilter(){
		return null;
	}
}
