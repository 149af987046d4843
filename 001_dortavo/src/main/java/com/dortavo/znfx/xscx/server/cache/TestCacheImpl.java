/*
 * Loads all Ttest beans ordered by testh and keys them by testh for the test cache. The static
 * getUserKfTests first picks the tests of the user's department or school. It then reads the
 * user's admin ranges from tuseradminrange and keeps or trims those tests by the resulting access
 * level. It opens a non-transactional context for its queries and always closes it in finally.
 */
package com.dortavo.znfx.xscx.server.cache;

import com.dortavo.znfx.xscx.shared.model.Ttest;
import com.dortavo.znpc.userParam.shared.Constants;

import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.CacheImpl;
import eb.cache.CachePolicy;
import eb.cache.CacheUtils;
import eb.cache.ValueFilter;
import eb.dao.GeneralDAO;
import eb.dao.ResultSetData;
import eb.dao.RowSet;
import eb.dao.ServerBeanDAO;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;
import eb.user.model.TUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TestCacheImpl implements CacheImpl {

	public List<CacheEntry<Integer, Ttest>> values(Map map) throws CacheException {
		List<CacheEntry<Integer, Ttest>> vCache = new ArrayList<CacheEntry<Integer,Ttest>>();
		try {
			List<Ttest> v = new ServerBeanDAO(Ttest.class).values(null,new String[] {"testh"});
			// A null list from the DAO yields an empty cache instead of an error.
			if (v == null) {
				return vCache;
			}
			Iterator<Ttest> iter = v.iterator();
			while (iter.hasNext()) {
				Ttest bean = iter.next();
				vCache.add(new CacheEntry<Integer, Ttest>(bean.getTesth(),bean));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw CacheUtils.convertToCacheException(e);
		}
		return vCache;
	}

	/**
	 * 获得用户的考试信息
	 * @param userid
	 * @return 此用户有权限查询的考试
	 * @throws Exception
	 */
	public static List<Ttest> getUserKfTests(String userid,Short xdh,short kslb,boolean isdyk) throws Exception {
		// list stays empty when no branch below runs a query, for example for sxh 0 or a user with
		// no xxh row.
		List<Ttest> list = new ArrayList<Ttest>();
		HashMap<String, String> hsUserTest = new HashMap<String, String>();
		HashMap<String, List<String>> hsUserTestKms = new HashMap<String, List<String>>();
		short superlx = 0;//权限类型：0、普通用户;1、超级用户;2、校级管理员
		try {			
			TransactionManager.openNoneTransaction();
			TUser user = new TUser();
			user.setUserid(userid);
			user = (TUser)new ServerBeanDAO(TUser.class).get(user);
			String dno = user.getDno();
			String sqlSubString = "testh,mc,jc,lb,kslb,njh,xdh,kskl";
			// A dno ending in "S" and longer than three characters is parsed without the "S".
			// "1200S" gives sxh 1200, which is a multiple of 100, so rows with sxh between 1200
			// and 1300 exclusive are used; "1234S" matches sxh 1234 exactly.
			if(dno.endsWith("S") && dno.length() > 3){
				short sxh = 0;
				try {
					sxh = Short.parseShort(dno.substring(0, dno.length()-1));
				} catch (Exception e) {
					throw new Exception("当前用户所属部门号不符合系统规则！");
				}
				String sql = null;
				if(sxh != 0 && sxh%100==0){
					// xdh and kslb are written into the SQL as literals. A negative kslb allows
					// any category, but kslb 0 is excluded unless isdyk is true; a kslb of 0 or
					// more must match exactly.
					sql = "select "+sqlSubString+" from ttest where testh in (select x.testh from vtestxx x "+
							" where x.sxh>? and x.sxh<? ) "+
							  (xdh==null?"":" and xdh="+xdh)+
							  (kslb < 0?(isdyk?"":" and kslb!=0 "):" and kslb="+kslb)+
							  " order by testbegin desc ";
					list = GeneralDAO.getInstance().query(sql, SqlParam.genParams(new Object[]{sxh,sxh+100}), Ttest.class);
				}else if(sxh != 0){
					sql = "select "+sqlSubString+" from ttest where testh in (select x.testh from vtestxx x "+
							" where sxh=? ) "+
							  (xdh==null?"":" and xdh="+xdh)+
							  (kslb < 0?(isdyk?"":" and kslb!=0 "):" and kslb="+kslb)+
							  " order by testbegin desc ";
					list = GeneralDAO.getInstance().query(sql, SqlParam.genParams(new Object[]{sxh}), Ttest.class);
				}
			}else{
				int uty = user.getUty();
				// Only the user types UTY_JS, UTY_XS and UTY_JZ from Constants reach the school
				// lookup; the three queries get xxh from tteacher, tks, or tks through tjzks.
				if (uty != Constants.UTY_JS && uty != Constants.UTY_XS && uty != Constants.UTY_JZ) {
					throw new Exception("当前用户类型不支持该功能");
				}
				String sql = null;
				GeneralDAO dao = GeneralDAO.getInstance();
				if (uty == Constants.UTY_JS) {
					sql = "select xxh from tteacher where teacherid=?";
				} else if (uty == Constants.UTY_XS) {
					sql = "select xxh from tks where ksh=?";
				} else {
					sql = "select xxh from tks where ksh in (select ksh from tjzks where jzh=?)";
				}
				RowSet rs = dao.queryForRowSet(sql, SqlParam.genParams(new Object[]{userid}));
				// Only the first xxh row is used; with no row, list stays empty.
				if(rs.next()){
					int xxh = rs.getInt("xxh");
					sql = "select "+sqlSubString+" from ttest where testh in (select testh from vtestxx where xxh=?) "+
							  (xdh==null?"":" and xdh="+xdh)+
							  (kslb < 0?(isdyk?"":" and kslb!=0 "):" and kslb="+kslb)+
							  " order by testbegin desc ";
					list = GeneralDAO.getInstance().query(sql, SqlParam.genParams(new Object[]{xxh}), Ttest.class);
				}					
			}
			String sql2 = "select kmh from tuseradminrange where userid=? and ty=1 and testh=0";//超级权限查询语句
			String sql3 = "select testh,kmh from tuseradminrange where userid=? and ty=2";//考试权限查询语句
			SqlParam[] sqp = {new SqlParam(userid)};
			List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
			vSpd.add(sqp);
			vSpd.add(sqp);
			vSpd.add(sqp);
			// Both queries bind the userid once each.
			ResultSetData[] rsds = GeneralDAO.getInstance().execMultiQuery(new String[]{sql2,sql3},vSpd);
			RowSet rs = rsds[0].toRowSet();//查询超级管理员权限：考试0科目0
			// A "00" kmh sets superlx to 1, and 1 is never lowered. Rows "05" then "00" give 2
			// then 1, and "00" then "05" stay at 1. Other kmh values are still collected under the
			// key "0".
			while(rs.next()){
				String kmh = rs.getString("kmh");
				if("00".equals(kmh)){
					superlx = 1;
				}else{
					if(superlx != 1)
						superlx = 2;//普通管理员
					if(!hsUserTestKms.containsKey("0"))
						hsUserTestKms.put("0", new ArrayList<String>());
					hsUserTestKms.get("0").add(kmh);
				}
			}
			rs = rsds[1].toRowSet();//查询普通管理员的考试科目
			while(rs.next()){
				int testh = rs.getInt("testh");
				String kmh = rs.getString("kmh");
				// A "00" kmh records that the range covers the whole test; other kmh values are
				// appended to that test's subject list.
				if(!"00".equals(kmh)){
					if(!hsUserTestKms.containsKey(String.valueOf(testh)))
						hsUserTestKms.put(String.valueOf(testh), new ArrayList<String>());
					hsUserTestKms.get(String.valueOf(testh)).add(kmh);
				}else{
					hsUserTest.put(String.valueOf(testh), kmh);
				}
			}
		} catch (Exception e) {
			throw e;
		}finally{
			// The context opened above is closed even when a query throws.
			TransactionManager.closeTransaction();
		}
		//过滤没有管理到科目的考试(如果是超级管理员则不过滤),同时设置普通管理员各个考试的映射科目
		List<Ttest> lsTtests = new ArrayList<Ttest>();
		for (Ttest test : list) {
			// Ordinary users keep only tests they hold a per-test range for, and get that subject
			// list unless hsUserTest shows the range covers all subjects of the test.
			if(superlx == 0){
				if(!hsUserTest.containsKey(String.valueOf(test.getTesth())) 
						&& !hsUserTestKms.containsKey(String.valueOf(test.getTesth())))
					continue;
				if(!hsUserTest.containsKey(String.valueOf(test.getTesth())) 
						&& hsUserTestKms.containsKey(String.valueOf(test.getTesth())))
					test.setLsKmh(hsUserTestKms.get(String.valueOf(test.getTesth())));
			}else if(superlx == 2){
				// A level-2 user keeps every test, and gets the "0" subject list unless the test
				// has a whole-test range; per-test subject lists play no part here.
				if(!hsUserTest.containsKey(String.valueOf(test.getTesth())) 
							&& hsUserTestKms.containsKey("0"))
						test.setLsKmh(hsUserTestKms.get("0"));
			}
			// Level-1 users reach here for every test without changes. At level 0, with hsUserTest
			// {"7"} and hsUserTestKms {"8": ["02"]}, test 7 is kept as is, test 8 gets ["02"], and
			// test 9 was skipped.
			lsTtests.add(test);
		}
		return lsTtests;
	}
	
	public CachePolicy getPolicy() throws CacheException {
		return null;
	}

	public ValueFilter getValueFilter() {
		return null;
	}

}
