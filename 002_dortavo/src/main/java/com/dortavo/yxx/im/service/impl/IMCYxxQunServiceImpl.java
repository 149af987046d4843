/*
 * Builds the list of chat groups a user belongs to, with their members, from database tables
 * chosen by the user's uty value, and then adds whatever the parent IMCQunServiceImpl returns.
 * Group IDs are a prefix plus underscore-joined numbers or an org ID. listQun builds them through
 * the gen*QunId helpers, and listQunMember splits them back apart to pick the matching member
 * query, so both sides must keep the same format. listQun, listQunAndDiscus and getOAQun each open
 * a no-transaction context and close it in finally. The private helpers query teachers, ksh rows,
 * parents or org staff and drop repeated userids where noted.
 */
package com.dortavo.yxx.im.service.impl;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.imc.service.impl.IMCQunServiceImpl;
import com.dortavo.yxx.im.service.IMCYxxQunService;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.IRowExtractor;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;
import eb.pub.Utils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMCYxxQunServiceImpl extends IMCQunServiceImpl implements
		IMCYxxQunService {

	/**
	 * These prefixes start group IDs. listQunMember checks them with startsWith, so an ID starting
	 * with QID_ZZJG_BM also matches QID_ZZJG, and listTsQunMember tells the two apart.
	 */
	private static final String QID_BJ = "bj_";

	private static final String QID_JZ = "jz_";

	private static final String QID_JS = "js_";
	
	private static final String QID_ZZJG = "zzjg_";
	
	private static final String QID_ZZJG_BM = "zzjg_bm_";

	private static final String QID_XZHQ = "xzhq_";
	
	/**
	 * getOAQun appends this to the lowercased dno. listTsQunMember strips it again before
	 * querying, so the OA group has the same members as the unit-wide group.
	 */
	private static final String QID_SUFFIX_OA = "_oa";

	/**
	 * 根据用户获取所在的群组列表
	 * @param userid
	 * @param withMember 是否同时获取群成员
	 * @throws Exception 
	 */
	@Override
	public List<IM_Qun> listQun(String userid, boolean withMember) throws Exception {
		try {
			// Closed in the finally block, which also covers the thrown exception and the early
			// return inside the uty 3 branch.
			TransactionManager.openNoneTransaction();
			List<IM_Qun> vQun = new ArrayList<IM_Qun>();
			String sql = "select uty, dno from tuser where userid=?";
			SqlParam[] sps = SqlParam.genParams(new Object[] { userid });
			GeneralDAO dao = GeneralDAO.getInstance();
			// uty stays 0 when no tuser row exists, so a missing user and a user with an empty dno
			// both raise the same exception.
			short uty = 0;
			BaseRowSet rs = dao.queryForBaseRowSet(sql, sps);
			String dno = null;
			if (rs.next()) {//用户存在
				uty = rs.getShort("uty");
				dno = rs.getString("dno");
			}
			
			if (uty==0 || Utils.isEmpty(dno)) {
				throw new Exception("用户不存在！ userid=" + userid);
			}
			if (log.isDebugEnabled()) {
				log.debug("dno=" + dno + "; uty=" + uty);
			}
			// For uty 5, sps still holds userid and binds to b.ksh. Only the first row is used
			// (newest by kssj), so this branch adds at most one class group.
			if (uty == 5) {
				//获取班群ID
				sql = "select k.xxh,b.xdh,b.njh,b.bjh from tks k, tksbj b, txdcode x where k.ksh=b.ksh and b.ksh=? and b.xdh = x.xdh order by x.kssj desc";
				BaseRowSet brs = dao.queryForBaseRowSet(sql, sps);
				if (brs.next()) {
					int xxh = brs.getInt("xxh");
					short xdh = brs.getShort("xdh");
					short njh = brs.getShort("njh");
					short bjh = brs.getShort("bjh");
					String bqid = genBanQunId(xxh, xdh, njh, bjh);
					IM_Qun bqun = new IM_Qun();
					bqun.setQid(bqid);
					bqun.setIconid("bj");
					bqun.setLx((short) 0);
					// The name here is bjh alone plus "班", unpadded and without njh.
					bqun.setMc(bjh + "班");
					bqun.setQms("班群，包括老师跟同学");
					if (withMember) {
						bqun.setMember(listBjQunMember(xxh, xdh, njh, bjh));
					}
					vQun.add(bqun);
				}
			}else if (uty == 6) {
				//获取家长群ID
				sql = "select k.xxh,b.xdh,b.njh,b.bjh from tks k, tksbj b, txdcode x, tjzks j where k.ksh=b.ksh and b.xdh = x.xdh and k.ksh=j.ksh and j.jzh=? order by x.kssj desc";
				BaseRowSet brs = dao.queryForBaseRowSet(sql, sps);
				Map<String, String> map = new HashMap<String, String>();
				// Rows arrive newest first. currXdh takes the first row's xdh, and the loop stops
				// at the first row with a different xdh. Example: xdh 12, 12, 11 keeps only the
				// two rows with xdh 12.
				short currXdh = 0;
				while (brs.next()) {
					int xxh = brs.getInt("xxh");
					short xdh = brs.getShort("xdh");
					short njh = brs.getShort("njh");
					short bjh = brs.getShort("bjh");
					
					if (currXdh==0) {
						currXdh = xdh;
					}else if (currXdh!=xdh) {
						break;
					}
					StringBuilder sb = new StringBuilder();
					sb.append(xxh).append("_").append(njh).append("_").append(bjh);
					// The key leaves out xdh. Two rows sharing xxh, njh and bjh, such as two ksh
					// linked to the same jzh, give one group only.
					String key = sb.toString();//不同学期切换时，避免重复
					if (map.containsKey(key)) {
						continue;
					}
					map.put(key, key);
					String jqid = genJzQunId(xxh, xdh, njh, bjh);
					IM_Qun jqun = new IM_Qun();
					jqun.setQid(jqid);
					jqun.setIconid("jz");
					jqun.setLx((short) 0);
					sb.delete(0, sb.length());
					String bmc;
					// bjh below 10 is zero-padded after njh. Example: njh 3, bjh 5 gives
					// "305班家长和老师"; bjh 12 gives "312班家长和老师".
					if (bjh<10) {
						bmc = sb.append(njh).append("0").append(bjh).append("班家长和老师").toString();
					}else {
						bmc = sb.append(njh).append(bjh).append("班家长和老师").toString();
					}
					jqun.setMc(bmc);
					jqun.setQms("家长群，包括老师跟家长");
					if (withMember) {
						jqun.setMember(listJzQunMember(xxh, xdh, njh, bjh));
					}
					vQun.add(jqun);
				}// while
			} else if (uty == 3) {
				//获取年级群			
				sql = "select t.xxh, b.lb, b.xdh from tteacher t,tteachlbset b where t.teacherid=b.teacherid and b.lb in(0,6,9) and t.teacherid=?  order by b.xdh desc";
				BaseRowSet brs = dao.queryForBaseRowSet(sql, sps);
				boolean isXzjs = brs.next();
				if (isXzjs) {//行政后勤
					int xxh = brs.getInt("xxh");
					short xdh = brs.getShort("xdh");
					// A stored xdh of 0 is replaced by IMCYxxServiceImpl.getCurrXdh(), so the
					// generated ID never carries 0.
					if (xdh==0) {
						xdh = IMCYxxServiceImpl.getCurrXdh();
					}
					
					// The ID holds only xxh and xdh. Example: xxh 101, xdh 12 gives "xzhq_101_12",
					// which listQunMember splits into exactly 3 parts.
					String jqid = QID_XZHQ + xxh + "_" + xdh;
					IM_Qun jqun = new IM_Qun();
					jqun.setQid(jqid);
					jqun.setIconid("jz");
					jqun.setLx((short) 0);
					jqun.setMc("行政后勤");
					jqun.setQms("行政后勤群");
					if (withMember) {
						jqun.setMember(listXzhqQunMember(xxh, xdh));
					}
					vQun.add(jqun);
					//处理年级老师
					sql = "select distinct njh from tbj where xxh=? and xdh=? order by njh";
					brs = GeneralDAO.getInstance().queryForBaseRowSet(sql, SqlParam.genParams(new Object[]{xxh, xdh}));
					while (brs.next()) {
						short njh = brs.getShort("njh");
						jqid = genJsQunId(xxh, xdh, njh);
						jqun = new IM_Qun();
						jqun.setQid(jqid);
						jqun.setIconid("js");
						jqun.setLx((short) 0);
						jqun.setMc("年级"+njh+"同事");
						jqun.setQms("教师同事群，只包含老师");
						if (withMember) {
							jqun.setMember(listJsQunMember(xxh, xdh, njh));
						}
						vQun.add(jqun);					
					}					
				}
				//获取班级群
				sql = "select t.xxh,b.xdh,b.njh,b.bjh from tteacher t, tteachbjset b, txdcode x where t.teacherid=b.teacherid and b.xdh=x.xdh and t.teacherid=? order by x.kssj desc";					
				// Rebuilt with the same userid because the query changed. The bound value is
				// identical.
				sps = SqlParam.genParams(new Object[] { userid });
				int xxh = 0;
				short xdh = 0;
				short njh = 0;
				List<short[]> vBj = new ArrayList<short[]>();
				brs = dao.queryForBaseRowSet(sql, sps);
				// A teacher with no class assignments returns here, so the teacher-group and
				// class-group sections below are skipped; the parent's groups (super.listQun) are
				// still added after the ones built here.
				if (!brs.next()) {
					vQun.addAll(super.listQun(userid, withMember));
					return vQun;
				}
				do {
					xxh = brs.getInt("xxh");
					njh = brs.getShort("njh");
					short xdh0 = brs.getShort("xdh");
					// Rows are ordered by term start time, newest first. Only classes from the
					// newest term are kept. Each class keeps its own grade; the grade group and
					// xxh use the last row kept, so all classes are assumed to share one school.
					if (xdh==0 || xdh==xdh0) {//每次只取最新学期的
						xdh = xdh0;
						vBj.add(new short[]{njh, brs.getShort("bjh")});
					}else {
						break;
					}
				} while (brs.next());
				
				// Teachers who matched the lb query already have a group per njh. Everyone else
				// gets a single teacher group, for the njh of the last class row kept in the loop
				// above.
				if (!isXzjs) {//行政后勤外的年级群
					String jqid = genJsQunId(xxh, xdh, njh);
					IM_Qun jqun = new IM_Qun();
					jqun.setQid(jqid);
					jqun.setIconid("js");
					jqun.setLx((short) 0);
					jqun.setMc("年级"+njh+"同事");
					jqun.setQms("教师同事群，只包含老师");
					if (withMember) {
						jqun.setMember(listJsQunMember(xxh, xdh, njh));
					}
					vQun.add(jqun);
				}
				// Sorts by njh, then bjh. Example: {2,3}, {1,5}, {1,2} becomes {1,2}, {1,5},
				// {2,3}. The shorts widen to int before subtracting, so the difference cannot
				// overflow.
				Collections.sort(vBj, new Comparator<short[]>() {
					@Override
					public int compare(short[] a, short[] b) {
						return a[0] != b[0] ? a[0] - b[0] : a[1] - b[1];
					}
				});
				for (short[] nb:vBj) {
					short bnjh = nb[0];
					short bjh = nb[1];
					String bqid = genBanQunId(xxh, xdh, bnjh, bjh);
					IM_Qun bqun = new IM_Qun();
					bqun.setQid(bqid);
					bqun.setIconid("bj");
					bqun.setLx((short) 0);
					String mc;
					// Same zero padding as the parent groups. Example: njh 3, bjh 5 gives "305班";
					// bjh 11 gives "311班".
					if (bjh<10) {
						mc = bnjh + "0" +bjh+"班";
					}
					else {
						mc = bnjh + "" +bjh+"班";
					}
					bqun.setMc(mc);
					bqun.setQms("班群，包括老师跟同学");
					if (withMember) {
						bqun.setMember(listBjQunMember(xxh, xdh, bnjh, bjh));
					}
					vQun.add(bqun);
				}
				//班家长群
				for (short[] nb:vBj) {
					short bnjh = nb[0];
					short bjh = nb[1];
					String jzqid = genJzQunId(xxh, xdh, bnjh, bjh);
					IM_Qun jzqun = new IM_Qun();
					jzqun.setQid(jzqid);
					jzqun.setIconid("jz");
					jzqun.setLx((short) 0);
					jzqun.setMc(bjh+"班家长");
					jzqun.setQms("家长群，包括老师跟家长");
					if (withMember) {						
						jzqun.setMember(listJzQunMember(xxh, xdh, bnjh, bjh));
					}
					vQun.add(jzqun);
				}
			} else if (uty == 7) {
				//获取教育局下属群组
				sql = "select id,name,rank from tzzjg where lower(id)=? union select id,name,rank from tzzjg where id in (select zzrgid from tzzjg_ry where userid=?) and status=1 order by rank";
				// dno is non-null here because of the earlier check. Lowercasing it matches the
				// lower(id) in the SQL and the equals test below.
				if (dno!=null) {
					dno=dno.toLowerCase();
				}
				rs = dao.queryForBaseRowSet(sql, SqlParam.genParams(new Object[]{dno, userid}));
				while (rs.next()) {
					String zzrgid = rs.getString("id");
					zzrgid = zzrgid.toLowerCase();
					String name = rs.getString("name");
					IM_Qun jqun = new IM_Qun();
					jqun.setMc(name);
					jqun.setLx((short)0);
					// The row whose lowercased id equals dno becomes the unit-wide group (QID_ZZJG
					// prefix). Every other row becomes a department group (QID_ZZJG_BM prefix).
					if (dno.equals(zzrgid)) {
						jqun.setQms("单位所有同事");
						jqun.setIconid("zzrg_all");
						jqun.setQid(QID_ZZJG+zzrgid);
					}else {
						jqun.setQms("部门同事");
						jqun.setIconid("zzrg_bm");
						jqun.setQid(QID_ZZJG_BM+zzrgid);
					}
					if (withMember) {						
						jqun.setMember(listTsQunMember(jqun.getQid()));
					}
					vQun.add(jqun);
				}	
				// Only this branch has filled vQun so far, so an empty list means no org rows were
				// found.
				if (vQun.isEmpty()) {
					log.warn("教育局类用户，获取不到组织机构数据！");
				}else {
					if (log.isDebugEnabled()) {
						log.debug("组织机构群组数 = " + vQun.size());
					}
				}
			}
			// The parent's groups always come after the ones built here. When none were built, the
			// parent's list is returned unchanged.
			List<IM_Qun> v = super.listQun(userid, withMember);
			if (vQun.isEmpty()) {
				return v;
			}
			vQun.addAll(v);
			return vQun;
		}finally{
			TransactionManager.closeTransaction();
		}
		
	}

	
	/**
	 * 获取群组的成员
	 * @param qunid
	 * @throws Exception 
	 */
	@Override
	public List<IM_Qun_Member> listQunMember(String qunid) throws Exception {
		// Routes on the ID prefix. The split counts must match the gen*QunId formats: bj_ and jz_
		// give 5 parts, js_ gives 4, xzhq_ gives 3. Example: "bj_101_12_3_5" becomes xxh 101, xdh
		// 12, njh 3, bjh 5. A non-numeric part makes the parse calls throw NumberFormatException.
		if (log.isDebugEnabled()) {
			log.debug("listQunMember, qunid = "+qunid);
		}
		List<IM_Qun_Member> list = null;
		if (qunid.startsWith(QID_BJ)) {
			String[] ss = qunid.split("[_]");
			if (ss!=null && ss.length==5) {
				int xxh = Integer.parseInt(ss[1]);
				short xdh = Short.parseShort(ss[2]);
				short njh = Short.parseShort(ss[3]);
				short bjh = Short.parseShort(ss[4]);
				list = listBjQunMember(xxh, xdh, njh, bjh);
			}else {
				throw new Exception("班级群ID非法:" + qunid);
			}
		}else if (qunid.startsWith(QID_JZ)) {
			String[] ss = qunid.split("[_]");
			if (ss!=null && ss.length==5) {
				int xxh = Integer.parseInt(ss[1]);
				short xdh = Short.parseShort(ss[2]);
				short njh = Short.parseShort(ss[3]);
				short bjh = Short.parseShort(ss[4]);
				list = listJzQunMember(xxh, xdh, njh, bjh);
			}else {
				throw new Exception("家长群ID非法:" + qunid);
			}
		}else if (qunid.startsWith(QID_JS)) {
			String[] ss = qunid.split("[_]");
			if (ss!=null && ss.length==4) {
				int xxh = Integer.parseInt(ss[1]);
				short xdh = Short.parseShort(ss[2]);
				short njh = Short.parseShort(ss[3]);
				list = listJsQunMember(xxh, xdh, njh);
			}else {
				throw new Exception("教师群ID非法:" + qunid);
			}
		}
		else if (qunid.startsWith(QID_XZHQ)) {
			String[] ss = qunid.split("[_]");
			if (ss!=null && ss.length==3) {
				int xxh = Integer.parseInt(ss[1]);
				short xdh = Short.parseShort(ss[2]);
				list = listXzhqQunMember(xxh, xdh);
			}else {
				throw new Exception("行政后勤群ID非法:" + qunid);
			}
		}
		else if (qunid.startsWith(QID_ZZJG)) {
			// Both unit and department IDs land here, lowercased to match how listQun and getOAQun
			// build them.
			list = listTsQunMember(qunid.toLowerCase());
		}
		else {
			// Any ID that matches none of the prefixes above is handled by the parent class.
			list = super.listQunMember(qunid);
		}
		if (log.isDebugEnabled()) {
			log.debug("members = " + (list == null ? 0 : list.size()));
		}
		
		return list;
	}

	/**
	 * Tests QID_ZZJG_BM first, because department IDs also start with QID_ZZJG. Department members
	 * come from tzzjg_ry ordered by rank. Unit members are every tuser whose lowercased dno
	 * matches. Other prefixes give an empty list, never null.
	 */
	private List<IM_Qun_Member> listTsQunMember(String qunid) throws DataAccessException {
		List<IM_Qun_Member> ret = new ArrayList<IM_Qun_Member>();
		GeneralDAO dao = GeneralDAO.getInstance();
		if (qunid.startsWith(QID_ZZJG_BM)) {//部门群组
			String sql = "select u.name, u.userid from tuser u inner join tzzjg_ry r on u.userid=r.userid and lower(r.zzrgid)=? order by r.rank";
			String qid = qunid.substring(QID_ZZJG_BM.length());
			BaseRowSet rs = dao.queryForBaseRowSet(sql, SqlParam.genParams(new Object[]{qid})); //部门群组
			while (rs.next()) {
				IM_Qun_Member mb = new IM_Qun_Member();
				mb.setQid(qunid);
				mb.setXm(rs.getString("name"));
				mb.setUserid(rs.getString("userid"));
				mb.setJb((short)0);
				ret.add(mb);				
			}
		}else if (qunid.startsWith(QID_ZZJG)) {//单位群组
			String sql = "select name, userid from tuser where lower(dno)=?";
			String qid = qunid.substring(QID_ZZJG.length());
			// Example: "zzjg_abc_oa" gives qid "abc", so the OA group lists everyone with dno abc.
			if (qid.endsWith(QID_SUFFIX_OA)) {
				qid = qid.substring(0, qid.length()-QID_SUFFIX_OA.length());
			}
			BaseRowSet rs = dao.queryForBaseRowSet(sql, SqlParam.genParams(new Object[]{qid})); //单位群组
			while (rs.next()) {
				IM_Qun_Member mb = new IM_Qun_Member();
				mb.setQid(qunid);
				mb.setXm(rs.getString("name"));
				mb.setUserid(rs.getString("userid"));
				mb.setJb((short)0);
				ret.add(mb);				
			}
		}
		return ret;
	}

	/**
	 * Runs two queries with the same four parameters. The first returns ksh rows as members with
	 * ksh as userid. The second returns teachers labelled with their subject name in brackets.
	 */
	private List<IM_Qun_Member> listBjQunMember(int xxh, short xdh, short njh,
			short bjh) throws DataAccessException {
		String sql = "select k.ksh,k.xm from tks k, tksbj b where k.ksh=b.ksh and k.xxh=? and b.xdh=? and b.njh=? and b.bjh=?";
		SqlParam[] sps = SqlParam.genParams(new Object[]{xxh, xdh, njh, bjh});
		List<IM_Qun_Member> vXs = GeneralDAO.getInstance().query(sql, sps, new IRowExtractor<IM_Qun_Member>() {

			@Override
			public IM_Qun_Member extractRow(ResultSet rs) throws SQLException {
				IM_Qun_Member member = new IM_Qun_Member();
				member.setUserid(rs.getString("ksh"));
				member.setXm(rs.getString("xm"));
				member.setJb((short)0);
				member.setJrfs((short)0);
				return member;
			}
		});
		sql = "select t.teacherid,t.xm,k.mc as kmmc from tteacher t, tteachbjset s, tkmbase k where t.teacherid=s.teacherid and s.kmh=k.kmh and t.xxh=? and s.xdh=? and s.njh=? and s.bjh=?";
		List<IM_Qun_Member> vJs = GeneralDAO.getInstance().query(sql, sps, new IRowExtractor<IM_Qun_Member>() {

			@Override
			public IM_Qun_Member extractRow(ResultSet rs) throws SQLException {
				IM_Qun_Member member = new IM_Qun_Member();
				member.setUserid(rs.getString("teacherid"));
				String kmmc = rs.getString("kmmc");
				member.setXm(rs.getString("xm") + " ["+ kmmc + "]");
				member.setJb((short) 0);
				member.setJrfs((short)0);
				return member;
			}
		});
		// Returns the student list alone when the teacher query yields null, and null only when
		// both do.
		if (vJs==null) {
			if (vXs!=null) {
				return  vXs;
			}
			return null;
		}
		//教师去重，避免发送的时候重复发送
		Map<String, IM_Qun_Member> map = new HashMap<String, IM_Qun_Member>();
		for (IM_Qun_Member mb:vJs) {
			if (map.containsKey(mb.getUserid())) {
				continue;
			}
			map.put(mb.getUserid(), mb);
		}
		List<IM_Qun_Member> ret = new ArrayList<IM_Qun_Member>(map.values());
		if (vXs==null) {
			return ret;
		}
		ret.addAll(vXs);
		return ret;
	}
	
	/**
	 * Combines the class's teachers, dropping repeated teacherids as in listBjQunMember, with the
	 * parents of every ksh in that class. Teachers come first. Returns null only when both queries
	 * give nothing.
	 */
	private List<IM_Qun_Member> listJzQunMember(int xxh, short xdh, short njh,
			short bjh) throws DataAccessException {		
		//获取老师列表
		String sql = "select t.teacherid,t.xm,k.mc as kmmc from tteacher t, tteachbjset s, tkmbase k where t.teacherid=s.teacherid and s.kmh=k.kmh and t.xxh=? and s.xdh=? and s.njh=? and s.bjh=?";
		SqlParam[] sps = SqlParam.genParams(new Object[]{xxh, xdh, njh, bjh});
		List<IM_Qun_Member> vJs = GeneralDAO.getInstance().query(sql, sps, new IRowExtractor<IM_Qun_Member>() {

			@Override
			public IM_Qun_Member extractRow(ResultSet rs) throws SQLException {
				IM_Qun_Member member = new IM_Qun_Member();
				member.setUserid(rs.getString("teacherid"));
				String kmmc = rs.getString("kmmc");
				member.setXm(rs.getString("xm") + " ["+ kmmc + "]");
				member.setJb((short) 0);
				member.setJrfs((short)0);
				return member;
			}
		});
		//获取家长列表
		sql = "select j.jzh,j.xm,kk.xm as ksxm from tjz j, tjzks k, tks kk where j.jzh=k.jzh and k.ksh=kk.ksh and exists "
				+" (select ks.ksh from tks ks, tksbj b where ks.ksh=b.ksh and ks.xxh=? and b.xdh=? and b.njh=? and b.bjh=? and ks.ksh=k.ksh) order by j.jzh";
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,sps);
		List<IM_Qun_Member> vJz = null;
		if (rs.next()) {			                 
			Map<String, Object> map = new HashMap<String, Object>();
			vJz = new ArrayList<IM_Qun_Member>();
			// Rows are ordered by jzh. A jzh linked to several ksh in the class is added once,
			// with the ksh name from its first row.
			do{
				String userid = rs.getString("jzh");
				if (map.containsKey(userid)) {
					 continue;
				}
				map.put(userid,userid);
				IM_Qun_Member member = new IM_Qun_Member();
				member.setUserid(rs.getString("jzh"));
				String xm = rs.getString("xm");
				String ksxm = rs.getString("ksxm");
				// If the parent's name already starts with the ksh name, it is kept as is.
				// Otherwise it becomes, for example, xm "A" and ksxm "B" giving "A [B家长]".
				if (xm.startsWith(ksxm)) {
					member.setXm(xm);
				}else {
					member.setXm(xm + " [" + ksxm + "家长]");
				}
				
				member.setJb((short) 0);
				member.setJrfs((short)0);
				vJz.add(member);
			}while(rs.next());
		}		
		if (vJs==null) {
			if (vJz==null) {
				return null;
			}
			return  vJz;
		}
		
		//教师去重，避免发送的时候重复发送
		Map<String, IM_Qun_Member> map = new HashMap<String, IM_Qun_Member>();
		for (IM_Qun_Member mb:vJs) {
			if (map.containsKey(mb.getUserid())) {
				continue;
			}
			map.put(mb.getUserid(), mb);
		}
		List<IM_Qun_Member> ret = new ArrayList<IM_Qun_Member>(map.values());
		if (vJz==null) {
			return ret;
		}
		ret.addAll(vJz);
		return ret;
	}
	
	/**
	 * 获取老师的群成员
	 */
	private List<IM_Qun_Member> listJsQunMember(int xxh, short xdh,
			short njh) throws DataAccessException {
		// Rows are ordered by kmh, then bjh. A teacher's first row sets the subject label. Every
		// row, including rows from other subjects, adds its bjh to that teacher's list.
		String sql = "select t.teacherid,t.xm,b.bjh,k.kmh,k.mc as kmmc from tteacher t, tteachbjset b, tkmbase k where t.teacherid=b.teacherid and b.kmh=k.kmh and t.xxh=? and b.xdh=? and b.njh=? order by b.kmh,b.bjh";
		List<IM_Qun_Member> vJs = new ArrayList<IM_Qun_Member>();
		SqlParam[] sps = SqlParam.genParams(new Object[] { xxh, xdh, njh });
		BaseRowSet brs = GeneralDAO.getInstance()
				.queryForBaseRowSet(sql, sps);
		Map<String, List<Short>> mJs = new HashMap<String, List<Short>>();
		while (brs.next()) {
			String teacherid = brs.getString("teacherid");
			
			short bjh0 = brs.getShort("bjh");
			List<Short> v;
			if (mJs.containsKey(teacherid)) {
				v = mJs.get(teacherid);
			} else {
				v = new ArrayList<Short>();
				mJs.put(teacherid, v);
				String xm = brs.getString("xm");
				String kmmc = brs.getString("kmmc");
				xm = xm + " [" + kmmc + "]";
				IM_Qun_Member member = new IM_Qun_Member();
				member.setUserid(teacherid);
				member.setXm(xm);
				member.setJb((short) 0);
				member.setJrfs((short) 0);
				vJs.add(member);
			}
			v.add(bjh0);

		}
		// Appends the collected bjh values in row order. Example: rows (km1, bjh 1), (km1, bjh 3),
		// (km2, bjh 1) give "xm [subject] [班:1 3 1 ]".
		if (!vJs.isEmpty()) {
			for (IM_Qun_Member f : vJs) {
				if (mJs.containsKey(f.getUserid())) {
					List<Short> v = mJs.get(f.getUserid());
					StringBuilder sb = new StringBuilder();
					sb.append(" [班:");
					for (short b : v) {
						sb.append(b).append(" ");
					}
					sb.append("]");
					f.setXm(f.getXm() + sb.toString());
				}
			}
		}
		return vJs;
	}
	/**
	 * 获取行政后勤群的成员（没有设置班级的老师）
	 * @param xxh
	 * @param xdh
	 * @throws DataAccessException
	 */
	private List<IM_Qun_Member> listXzhqQunMember(int xxh, short xdh) throws DataAccessException {
		// Teachers of school xxh who have no tteachbjset row for xdh, ordered by note. A non-empty
		// note is appended in brackets. Always returns a list, possibly empty.
		String sql="select teacherid,xm,note from tteacher where xxh=? and teacherid  not in(select teacherid from tteachbjset where xdh=?) order by note";
		BaseRowSet brs = GeneralDAO.getInstance().queryForBaseRowSet(sql, 
				SqlParam.genParams(new Object[]{xxh,xdh}));
		List<IM_Qun_Member> vJs = new ArrayList<IM_Qun_Member>();
		if (brs.next()) {
			do {
				String teacherid = brs.getString("teacherid");
				String xm = brs.getString("xm");
				String note =  brs.getString("note");
				if(!Utils.isEmpty(note)) {
					xm = xm+"["+note+"]";
				}
				IM_Qun_Member member = new IM_Qun_Member();
				member.setUserid(teacherid);
				member.setXm(xm);
				member.setJb((short) 0);
				member.setJrfs((short)0);
				vJs.add(member);
			}while (brs.next());
		}
		return vJs;
	}

	/**
	 * 生成班群的ID
	 * @param xxh
	 * @param xdh
	 * @param njh
	 * @param bjh
	 */
	private static String genBanQunId(int xxh, short xdh,
			short njh, short bjh) {
		// Example: (101, 12, 3, 5) gives "bj_101_12_3_5". listQunMember expects exactly these five
		// underscore-separated parts.
		StringBuilder sb = new StringBuilder();
		sb.append(QID_BJ).append(xxh).append("_").append(xdh)
				.append("_").append(njh).append("_").append(bjh);
		return sb.toString();
	}

	private static String genJzQunId(int xxh, short xdh,
			short njh, short bjh) {
		// Same layout as genBanQunId with the jz_ prefix. Example: "jz_101_12_3_5".
		StringBuilder sb = new StringBuilder();
		sb.append(QID_JZ).append(xxh).append("_").append(xdh)
				.append("_").append(njh).append("_").append(bjh);
		return sb.toString();
	}

	private static String genJsQunId(int xxh, short xdh, short njh) {
		// Example: (101, 12, 3) gives "js_101_12_3", which splits into the 4 parts listQunMember
		// checks for.
		StringBuilder sb = new StringBuilder();
		sb.append(QID_JS).append(xxh).append("_").append(xdh)
				.append("_").append(njh);
		return sb.toString();
	}

	/**
	 * 获取用户的群组和讨论组
	 * @param userid
	 * @param withMember
	 * @throws Exception 
	 */
	@Override
	public List<IM_Qun> listQunAndDiscus(String userid, boolean withMember) throws Exception {
		try {
			TransactionManager.openNoneTransaction();
			// listQun opens and closes its own context while this one is open. The discussion
			// groups are appended after the groups, and whichever list is empty or null is
			// skipped.
			List<IM_Qun> vQun= listQun(userid, withMember);
			List<IM_Qun> vDiscus =  listDiscus(userid, withMember);
			if (vQun==null || vQun.isEmpty()) {
				return vDiscus;
			}
			if (vDiscus==null || vDiscus.isEmpty()) {
				return vQun;
			}
			vQun.addAll(vDiscus);
			return vQun;
		}finally{
			TransactionManager.closeTransaction();
		}
		 
	}


	@Override
	public IM_Qun getOAQun(String userid) throws Exception {
		try {
			TransactionManager.openNoneTransaction();
			// Repeats listQun's user lookup, with the same exception for a missing user or an
			// empty dno.
			String sql = "select uty, dno from tuser where userid=?";
			SqlParam[] sps = SqlParam.genParams(new Object[] { userid });
			GeneralDAO dao = GeneralDAO.getInstance();
			short uty = 0;
			BaseRowSet rs = dao.queryForBaseRowSet(sql, sps);
			String dno = null;
			if (rs.next()) {//用户存在
				uty = rs.getShort("uty");
				dno = rs.getString("dno");
			}
			
			if (uty==0 || Utils.isEmpty(dno)) {
				throw new Exception("用户不存在！ userid=" + userid);
			}
			if (log.isDebugEnabled()) {
				log.debug("dno=" + dno + "; uty=" + uty);
			}
			
			// Only uty 7 users whose dno matches a tzzjg id get a group. All other cases log a
			// warning and return null.
			if (uty == 7) {
				//获取单位的OA群
				sql = "select id,name,rank from tzzjg where lower(id)=?";
				if (dno!=null) {
					dno=dno.toLowerCase();
				}
				rs = dao.queryForBaseRowSet(sql, SqlParam.genParams(new Object[]{dno}));
				if (rs.next()) {
					String name = rs.getString("name");
					IM_Qun jqun = new IM_Qun();
					jqun.setMc(name);
					jqun.setLx((short)0);
					jqun.setQms("OA群");
					jqun.setIconid("zzrg_oa");
					// Example: dno "ABC" gives "zzjg_abc_oa". Members are always loaded here,
					// whatever the caller needs.
					jqun.setQid(QID_ZZJG+dno+QID_SUFFIX_OA);
					jqun.setMember(listTsQunMember(jqun.getQid()));
					return jqun;
				}
			}
			log.warn("获取不到组织机构数据！");
			return null;
		}finally{
			TransactionManager.closeTransaction();
		}
	}

	public static void main(String[] args) {
	}

}
