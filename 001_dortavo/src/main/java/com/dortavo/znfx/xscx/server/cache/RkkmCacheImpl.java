/*
 * Builds the cache entries for one teacher's test subjects, reading "teacherid" and an optional
 * "xdh" from the map. It runs the teacher's subject query and a per-subject count over ttzdef in
 * one batch. If the teacher has no rows in the requested xdh, it queries once more with the xdh
 * that follows it in ServerXdcodeCache's sequence. The counts then mark each resulting Vrkkm's
 * isTzdef flag.
 */
package com.dortavo.znfx.xscx.server.cache;

import com.dortavo.znfx.xscx.shared.model.Txdcode;
import com.dortavo.znfx.xscx.shared.model.Vrkkm;

import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.CacheImpl;
import eb.cache.CachePolicy;
import eb.cache.CacheUtils;
import eb.cache.ValueFilter;
import eb.dao.GeneralDAO;
import eb.dao.RowSet;
import eb.dao.SqlParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RkkmCacheImpl implements CacheImpl {
    static final Log log = LogFactory.getLog(RkkmCacheImpl.class);
    
	public List<CacheEntry<Vrkkm, Vrkkm>> values(Map map) throws CacheException {
		List<CacheEntry<Vrkkm, Vrkkm>> vCache = new ArrayList<CacheEntry<Vrkkm, Vrkkm>>();
		try {
			String xdh = (String)map.get("xdh");
			StringBuilder sql1 = new StringBuilder();
			sql1.append("select distinct t.teacherid,k.testh,k.kmh,t.xxh,e.mc||'_'||k.mc as kmmc,k.mfval,k.mc as jc,e.testbegin,nvl(a.tjnum, 0) as tjnum ");
			sql1.append("from vteachbjset t,tksbj b,tkssj s,ttest e,tks g,tkm k ");
			sql1.append("left join (select testh,kmh,count(1) as tjnum from tteststsdef group by testh,kmh) a on k.testh=a.testh and k.kmh=a.kmh ");
			sql1.append("where g.ksh=b.ksh and g.xxh=t.xxh and s.ksh=b.ksh and t.xdh=b.xdh and t.njh=b.njh and t.bjh=b.bjh and t.kmh=k.kmh ");
			sql1.append("and b.ksh=s.ksh and e.testh=s.testh and s.testh=k.testh and s.kmh=k.kmh ");
			sql1.append("and t.teacherid=? ");
			// The placeholder is added only when the map has an "xdh" key, and the parameter array
			// built below follows the same test, so the bind count matches.
			sql1.append(map.containsKey("xdh") ? " and e.xdh=? " : "");
			sql1.append("order by e.testbegin desc,k.testh desc,k.kmh");
			
			StringBuilder sql2 = new StringBuilder();
			sql2.append("select testh,kmh,count(1) as num from ttzdef group by testh,kmh");
			// The two queries run together, and vSpd must list their parameter arrays in the same
			// order; the ttzdef query takes none, so its slot is null.
			String[] sqls = { sql1.toString(), sql2.toString() };
			SqlParam[] spds = (SqlParam[])null;
			if (map.containsKey("xdh")){
				spds = SqlParam.genParams(new Object[] { map.get("teacherid") ,map.get("xdh")});				
			}else
				spds = SqlParam.genParams(new Object[] { map.get("teacherid") });
			
			List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
			vSpd.add(spds);
			vSpd.add(null);
			HashMap<String,Integer> hsMap = new HashMap<String, Integer>();
			RowSet[] rsd = GeneralDAO.getInstance().multiQueryForRowSet(sqls, vSpd);
			// rs starts as the first result and is replaced only by the fallback query, while
			// rsd[1] stays the source of the ttzdef counts.
			RowSet rs = rsd[0];
			
			// The fallback runs only when xdh was given as a String and the first query found
			// nothing; Short.parseShort throws on a non-numeric xdh, and that lands in the catch
			// below.
			if(rsd[0].getRowCount() <= 0 && xdh != null){
			    	log.debug("currXd rkkm is empty!  rsd[0].getRowCount()<=0 && xdh!=null");
				short xd = Short.parseShort(xdh);
				List<Txdcode> xds = ServerXdcodeCache.cache.sequenceValues();
				// prevXd stays 0 when xd is absent or is the last element. For a sequence of xdh
				// 5, 4, 3 and xd 4, prevXd becomes 3; for xd 3 it stays 0 and the empty first
				// result is kept.
				short prevXd = 0;
				int size = xds.size();
				for (int i = 0; i < size; i++) {
					Txdcode xdcode = xds.get(i);
					if(xdcode.getXdh() == xd && i+1 < size){
						Txdcode xdcode2 = xds.get(i+1);
						prevXd = xdcode2.getXdh();
						break;
					}
				}
				
				log.debug("prevXd="+prevXd);
				if(prevXd > 0){
					//课程数据
					StringBuilder sql3 = new StringBuilder();
					sql3.append("select distinct t.teacherid,k.testh,k.kmh,t.xxh,e.mc||'_'||k.mc as kmmc,k.mfval,k.mc as jc,e.testbegin,nvl(a.tjnum, 0) as tjnum ");
					sql3.append("from vteachbjset t,tksbj b,tkssj s,ttest e,tks g,tkm k ");
					sql3.append("left join (select testh,kmh,count(1) as tjnum from tteststsdef group by testh,kmh) a on k.testh=a.testh and k.kmh=a.kmh ");
					sql3.append("where g.ksh=b.ksh and g.xxh=t.xxh and s.ksh=b.ksh and t.xdh=b.xdh and t.njh=b.njh and t.bjh=b.bjh and t.kmh=k.kmh ");
					sql3.append("and b.ksh=s.ksh and e.testh=s.testh and s.testh=k.testh and s.kmh=k.kmh ");
					sql3.append("and t.teacherid=? ");
					sql3.append("and e.xdh=? ");
					sql3.append("order by e.testbegin desc,k.testh desc,k.kmh");
					spds = SqlParam.genParams(new Object[] { map.get("teacherid") ,prevXd});				
					rs = GeneralDAO.getInstance().queryForRowSet(sql3.toString(), spds);
				}				
			}

			while (rsd[1].next()) {
				// Keys join testh and kmh with an underscore, so testh 12 and kmh "03" give
				// "12_03"; the same format is rebuilt below to match each row.
				String keyString = rsd[1].getInt("testh")+"_"+rsd[1].getString("kmh");
				if(!hsMap.containsKey(keyString))
					hsMap.put(keyString, rsd[1].getInt("num"));
			}

			while (rs.next()) {
				// tjnum is the tteststsdef row count, with 0 when there are none, so subjects
				// without any tteststsdef rows are left out.
				if (rs.getInt("tjnum") <= 0) {
					continue;
				}
				String keyString = rs.getInt("testh")+"_"+rs.getString("kmh");
				Vrkkm rkkm = new Vrkkm();
				rkkm.setTesth(rs.getInt("testh"));
				rkkm.setKmh(rs.getString("kmh"));
				rkkm.setTeacherid(rs.getString("teacherid"));
				rkkm.setXxh(rs.getInt("xxh"));
				rkkm.setKmmc(rs.getString("kmmc"));
				rkkm.setJc(rs.getString("jc"));
				rkkm.setMfval(rs.getDouble("mfval"));
				if(hsMap.containsKey(keyString)){
					Integer i = hsMap.get(keyString);
					// isTzdef is set to 1 only for a positive ttzdef count; otherwise it keeps
					// whatever default Vrkkm has.
					if(i != null && i > 0)
						rkkm.setIsTzdef((short)1);
				}
				vCache.add(new CacheEntry<Vrkkm, Vrkkm>(rkkm,rkkm));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The converted exception is thrown, so on failure no partial cache is returned.
			throw CacheUtils.convertToCacheException(e);
		}
		return vCache;
	}

	public CachePolicy getPolicy() throws CacheException {
		return null;
	}

	public ValueFilter getValueFilter() {
		return null;
	}
}
