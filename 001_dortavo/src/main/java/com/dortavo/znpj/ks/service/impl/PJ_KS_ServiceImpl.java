/*
 * Creates an exam from an Sj paper model inside one transaction. createKs checks the grade, finds
 * the current term and rejects a duplicate name. It then takes a new test number and inserts the
 * test, subject, question, objective-answer, subjective-group, candidate and permission rows,
 * bumps the cache version and commits. On any failure it rolls back, deletes the ttest row for
 * that number and rethrows. The mapXd field is filled by getCurrentXdh and read only by addCkap's
 * error message. encode1248 packs an answer's letters into one character for the objective answer
 * rows.
 */
package com.dortavo.znpj.ks.service.impl;

import com.dortavo.login.Login;
import com.dortavo.main.MainPub;
import com.dortavo.pub.TPub;
import com.dortavo.znpj.ks.service.PJ_KS_Service;
import com.dortavo.znpj.ks.shared.SjUtils;
import com.dortavo.znpj.ks.shared.model.Cqk;
import com.dortavo.znpj.ks.shared.model.Gfb;
import com.dortavo.znpj.ks.shared.model.Gfb_bz_dc;
import com.dortavo.znpj.ks.shared.model.Sj;
import com.dortavo.znpj.ks.shared.model.Tm;
import com.dortavo.znpj.ks.shared.model.Tz;
import com.dortavo.znpj.ks.shared.model.Zsd;

import eb.cache.server.ServerSysparamCache;
import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.dao.IResultSetExtractor;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;
import eb.user.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PJ_KS_ServiceImpl implements PJ_KS_Service {
	/**
	 * Term number to term name, kept on the instance so it grows across createKs calls; an entry
	 * is only added the first time a number is seen.
	 */
	private Map<Short, String> mapXd = new HashMap<Short, String>();

	@Override
	public void createKs(Sj sj) throws Exception {
		// Starts at -1 so the catch block still has a value to pass to deleteTest when the failure
		// comes before a number is allocated.
		int testh = -1;
		try {
			TransactionManager.openTransaction();
			// Checked inside the try so this exception also goes through the rollback-and-delete
			// path.
			if (sj.getNjh() <= 0) {
				throw new Exception("传入的年级参数有误,创建失败,请联系管理员");
			}
			short xdh = getCurrentXdh();
			sj.setXdh(xdh);
			String sql = "select count(*) as num from ttest where mc=?";
			SqlParam[] sps = { new SqlParam(sj.getMc()) };
			BaseRowSet brs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
			// The name check covers every existing test, not only the current term or grade.
			if (brs.next() && brs.getInt("num") > 0)
				throw new Exception("已存在相同名称的考试！");
			testh = GeneralDAO.getInstance().genSerialNo("Ttest", 1);
			// Set on sj before any insert, because every add* method reads the test number back
			// from sj.
			sj.setTesth(testh);
			// Order matters: addCkap joins ttest and tkm, so addTest and addKm must run first, and
			// addKm throws when the paper has no questions.
			addTest(sj);
			addKm(sj);
			addTm(sj);
			addKgt(sj);
			addTz(sj);
			addCkap(sj);
			// Runs inside the transaction, so the cache version only advances when the whole exam
			// is committed.
			sql = "update tcachemanager set ver=ver+1";
			GeneralDAO.getInstance().execute(sql, null);
			TransactionManager.commitTransaction();
		} catch (Exception e) {
			TransactionManager.rollbackTransaction();
			// deleteTest catches and prints its own errors, so the original exception e is what
			// the caller receives.
			deleteTest(testh);
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * Uses the first txdcode row whose kssj..jssj range contains the database time; with no such
	 * row, exam creation stops with an exception.
	 */
	private short getCurrentXdh() throws Exception {
		String sql = "select xdh,mc from txdcode where kssj<=sysdate and jssj>=sysdate";
		BaseRowSet rs = GeneralDAO.getInstance().execQuery(sql, null).toBaseRowSet();
		if (rs.next()) {
			short xdh = rs.getShort("xdh");
			if (!mapXd.containsKey(xdh))
				mapXd.put(xdh, rs.getString("mc"));
			return xdh;
		}
		throw new Exception("获取当前学段失败");
	}

	private void deleteTest(int testh) {
		try {
			String sql = "delete from ttest where testh=?";
			SqlParam[] sp = SqlParam.genParams(new Object[] { testh });
			GeneralDAO.getInstance().execute(sql, sp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addTest(Sj sj) throws Exception {
		// The test opens at the database time and ends seven days later; isemark is fixed at 0.
		String sql = "insert into ttest(testh,mc,jc,lb,kslb,njh,xdh,isemark,testbegin,testend,sjid) values(?,?,?,?,?,?,?,0,sysdate,sysdate+7,?)";
		System.out.println(sj.toString());
		// ksjb goes to the lb column and kslx to kslx; jc is the fixed prefix followed by the test
		// number.
		SqlParam[] sps = SqlParam.genSqlParams(new Object[] { sj.getTesth(), sj.getMc().trim(), "考试编号" + sj.getTesth(), new Short(sj.getKsjb()),
				new Short(sj.getKslx()), sj.getNjh(), sj.getXdh(), sj.getSjid() });
		GeneralDAO.getInstance().execute(sql, sps);
	}

	private void addKm(Sj sj) throws Exception {
		List<Tm> vTm = sj.getvTm();
		if (vTm != null && !vTm.isEmpty()) {
			// Scores are split by isKg. Example: objective questions worth 2 and 3 and a
			// subjective one worth 10 give kgnum 2, kgval 5, zgval 10, mfval 15.
			double zgval = 0, kgval = 0;
			int kgnum = 0;
			for (Tm tm : vTm) {
				if (tm.isKg()) {
					kgnum++;
					kgval += tm.getFs();
				} else {
					zgval += tm.getFs();
				}
			}
			int tznum = 0;
			List<Tz> vTz = sj.genTz();
			if (vTz != null && !vTz.isEmpty()) {
				// zgnum is stored as the number of groups from genTz, not the number of subjective
				// questions.
				tznum = vTz.size();
			}
			double mfval = zgval + kgval;
			// When the lookup gives null, the paper name is used for both mc and jc.
			String mc = GeneralDAO.getInstance().findObject("select mc from tkmbase where kmh=?", SqlParam.genSqlParams(new Object[] { sj.getKmh() }),
					String.class);
			// Image paths and suffix come from the system parameter cache under "pj"/"image" and
			// are copied onto the subject row.
			String blankImageSuffix = ServerSysparamCache.cache.getValue("pj", "image", "BlankImageSuffix");
			String imageAccessRoot = ServerSysparamCache.cache.getValue("pj", "image", "ImageAccessRoot");
			String imageStorageRoot = ServerSysparamCache.cache.getValue("pj", "image", "ImageStorageRoot");
			String sql = "insert into tkm(testh,kmh,mc,jc,kmlb,mfval,mfval0,passval,kgnum,kgmfval,kgmfval0,kgpassval,zgnum,zgmfval,zgmfval0,zgpassval,dtkpage,dtkface,ImageAccessmode,ImageAccessRoot,ImagestorageRoot,blankimagesuffix) "
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Each pass mark is 60% of its full score: with the numbers above, passval 9,
			// kgpassval 3, zgpassval 6; kmlb is 0 and the image access mode is 7.
			SqlParam[] sps = SqlParam.genSqlParams(new Object[] { sj.getTesth(), sj.getKmh(), mc == null ? sj.getMc() : mc, mc == null ? sj.getMc() : mc, new Short("0"),
					new Double(mfval), new Double(mfval), new Double(mfval * 0.6), new Integer(kgnum), new Double(kgval), new Double(kgval), new Double(kgval * 0.6),
					new Integer(tznum), new Double(zgval), new Double(zgval), new Double(zgval * 0.6), new Short(sj.getDtkzs()), new Short(sj.getDtkms()), 7, imageAccessRoot,
					imageStorageRoot, blankImageSuffix });
			GeneralDAO.getInstance().execute(sql, sps);
			// Total-score definition for the test, with the same full mark and 60% pass mark as
			// the subject.
			sql = "insert into tzfdef(testh,ty,zfmfval,zfpassval)values(?,'zf',?,?)";
			sps = SqlParam.genSqlParams(new Object[] { sj.getTesth(), mfval, mfval * 0.6 });
			GeneralDAO.getInstance().execute(sql, sps);
		} else
			throw new Exception("没有题目");
	}

	private int addKgt(Sj sj) throws Exception {
		List<Tm> vTm = sj.getvTm();
		int kgnum = 0;
		// idx of the objective question, 1-based; it advances once per objective question in list
		// order, whether or not its gfd produced rows.
		int xh = 1;
		String sql = "insert into tkmkgda(testh,kmh,idx,abcard,val,answer,da,dx,sjtm,spectype,tmtype,bidx) values(?,?,?,?,?,?,?,?,?,?,?,?)";
		for (Tm tm : vTm) {
			if (tm.isKg()) {
				if (tm.getGfd() == null)
					tm.setGfd("Z:0.0");
				// gfd is ";"-separated; each entry is split at its first ":". Example: "A:2;AB:1"
				// gives two rows for the same idx, answer A worth 2 and answer AB worth 1.
				if (tm.getGfd().indexOf(":") > 0 || tm.getGfd().indexOf(";") > 0) {
					// each ";"-separated entry is "answer:score"
					StringTokenizer tokenizer = new StringTokenizer(tm.getGfd(), ";");
					while (tokenizer.hasMoreTokens()) {
						String tmp = tokenizer.nextToken();
						String da = tmp.substring(0, tmp.indexOf(":"));
						double fs = 0;
						try {
							// An unparsable score is printed and the row is still inserted with fs
							// 0.
							fs = Double.parseDouble(tmp.substring(tmp.indexOf(":") + 1));
						} catch (Exception e) {
							e.printStackTrace();
						}
						short tmtype = 0;
						// tx 11 marks the row with tmtype 1; every other type gets 0.
						if (tm.getTx() == 11)
							tmtype = 1;
						SqlParam[] sps = SqlParam.genParams(
								new Object[] { sj.getTesth(), sj.getKmh(), xh, "A", fs, encode1248(da), da, 4, String.valueOf(tm.getXh()), 0, tmtype, 0 });
						GeneralDAO.getInstance().execute(sql, sps);
					}
				}
				xh++;
			}
		}
		// For each idx of this test and subject not already in tkmkgdy, keeps the highest-val
		// answer among spectype 0, 1 and 2, taking the greatest da on ties. With "A:2;AB:1" it
		// stores A with 2.
		sql = "insert into TKMKGDY(testh,kmh,idx,sjtm,val,da) select testh,kmh,idx,sjtm,val,max(da) as da from tkmkgda where (testh,kmh,idx,sjtm,val) in( "
				+ " select testh,kmh,idx,sjtm,max(val) as val from tkmkgda where spectype in (0,1,2) and (testh,kmh,idx) not in "
				+ " (select testh,kmh,idx from tkmkgdy) and testh=? and kmh=? group by testh,kmh,idx,sjtm ) group by testh,kmh,idx,sjtm,val";
		SqlParam[] sps = SqlParam.genParams(new Object[] { sj.getTesth(), sj.getKmh() });
		GeneralDAO.getInstance().execute(sql, sps);
		// kgnum is not changed in this method, and createKs ignores the return value.
		return kgnum;
	}

	private int addTz(Sj sj) throws Exception {
		List<Tz> vTz = sj.genTz();
		if (vTz != null && !vTz.isEmpty()) {
			int tznum = 0;
			String sql = "insert into tkmzgdt(testh,kmh,dth,mc,val,val0,pytimes) values(?,?,?,?,?,?,1)";
			// A group with no question numbers is skipped completely: no group row, no crop areas,
			// and it is not counted.
			for (Tz tz : vTz) {
				double tzf = 0;
				List<Short> vSt = tz.getvSt();
				if (vSt != null && !vSt.isEmpty()) {
					for (Short stxh : vSt) {
						Tm tm = sj.getTm(stxh);
						addTzTm(sj.getTesth(), sj.getKmh(), tz.getTzh(), tm);
						tzf += tm.getFs();
					}
					// The group's dth and mc are both tzh, and val and val0 are the sum of its
					// questions' scores.
					SqlParam[] sps = SqlParam.genParams(new Object[] { sj.getTesth(), sj.getKmh(), tz.getTzh(), tz.getTzh(), tzf, tzf });
					GeneralDAO.getInstance().execute(sql, sps);
					List<Cqk> vCqk = sj.genCqk(tz.getTzh());
					if (vCqk != null && !vCqk.isEmpty())
						addCqk(sj.getTesth(), sj.getKmh(), tz.getTzh(), vCqk);
					tznum++;
				}
			}
			return tznum;
		}
		return 0;
	}

	private Map<Integer, Gfb> getGfb(double fs) throws Exception {
		// Inner query: for each rubric, the largest maxval of each step, summed, over rows with
		// gfspectype 0 and gfmode 0 only.
		String sql = "select gfbid,sum(val) as val from (select gfbid,gfstep,max(maxval) as val from tgfbdefmx where gfspectype=0 and gfmode=0 group by gfbid,gfstep ) group by gfbid";
		// Keeps all detail rows of rubrics whose total equals fs. Example: steps maxing at 4 and 6
		// total 10, so the rubric is offered for a 10-point question. fs is written into the SQL
		// as text.
		sql = "select gfbid,gfstep,gflevel,gfsteptitle,gfleveldesc,minval,maxval,gfstr,gfspectype,gfmode,isdefault from tgfbdefmx " + " where gfbid in (select gfbid from (" + sql
				+ ") where val=" + fs + ") order by gfbid,gfstep asc,gflevel asc";
		return GeneralDAO.getInstance().query(sql, null, new IResultSetExtractor<Map<Integer, Gfb>>() {

			@Override
			public Map<Integer, Gfb> extractData(ResultSet rs) throws SQLException {
				// Rows arrive ordered by gfbid, gfstep, gflevel, so each rubric receives its
				// levels in ascending order.
				Map<Integer, Gfb> mGfb = new HashMap<Integer, Gfb>();
				while (rs.next()) {
					int gfbid = rs.getInt("gfbid");
					short gfstep = rs.getShort("gfstep");
					short gflevel = rs.getShort("gflevel");
					String gfsteptitle = rs.getString("gfsteptitle");
					String gfleveldesc = rs.getString("gfleveldesc");
					double minval = rs.getDouble("minval");
					double maxval = rs.getDouble("maxval");
					String gfstr = rs.getString("gfstr");
					short gfsteptype = rs.getShort("gfspectype");
					short gfmode = rs.getShort("gfmode");
					short isdefault = rs.getShort("isdefault");
					Gfb gfb;
					if (mGfb.containsKey(gfbid))
						gfb = mGfb.get(gfbid);
					else {
						gfb = new Gfb();
						gfb.setGfbid(gfbid);
						mGfb.put(gfbid, gfb);
					}
					// Each row becomes one level, attached to its step through addBzDc along with
					// the step title.
					Gfb_bz_dc dc = new Gfb_bz_dc();
					dc.setDcid(gflevel);
					dc.setMc(gfleveldesc);
					dc.setFs1(minval);
					dc.setFs2(maxval);
					dc.setSpectype(gfsteptype);
					dc.setGfmode(gfmode);
					dc.setIsdefault(isdefault);
					dc.setGfc(gfstr);
					gfb.addBzDc(gfstep, gfsteptitle, dc);
				}
				return mGfb;
			}

		});
	}

	/**
	 * Inserts the subjective question, then links it to the first rubric with the same total score
	 * whose match accepts the question's gfd.
	 */
	private void addTzTm(int testh, String kmh, String tzh, Tm tm) throws Exception {
		String sql = "insert into tkmzgxt(testh,kmh,dth,xth,sjtm,val) values(?,?,?,?,?,?)";
		SqlParam[] sps = SqlParam.genSqlParams(new Object[] { new Integer(testh), kmh, tzh, tm.getXh(), tm.getMc(), tm.getFs() });
		GeneralDAO.getInstance().execute(sql, sps);
		int gfbid = 0;
		Map<Integer, Gfb> mGfb = this.getGfb(tm.getFs());
		if (mGfb != null && !mGfb.isEmpty())
			for (Gfb gfb : mGfb.values()) {
				if (gfb.match(tm.getGfd())) {
					gfbid = gfb.getGfbid();
					break;
				}
			}
		// With no match, the question row stays but no rubric link is written; the exam is still
		// created.
		if (gfbid == 0) {
			System.out.println("not find :" + tm.getGfd());
			return;
		}
		sql = "insert into tkmzgxtgfmx(testh,kmh,dth,xth,gfbid) values(?,?,?,?,?)";
		sps = SqlParam.genSqlParams(new Object[] { testh, kmh, tzh, tm.getXh(), gfbid });
		GeneralDAO.getInstance().execute(sql, sps);

	}

	private void addTm(Sj sj) throws Exception {
		List<Tm> vTm = sj.getvTm();
		if (vTm != null && !vTm.isEmpty()) {
			// Knowledge point id to {score formula, weighted full score}, built across all
			// questions for the ttestkpmapstgs rows.
			Map<String, String[]> mZsd = new HashMap<String, String[]>();
			for (Tm tm : vTm) {
				if (tm.getSth() != null) {
					String sql = "insert into Ttestkmxtsj(testh,kmh,xth,sth) values(?,?,?,?)";
					SqlParam[] sps = SqlParam.genSqlParams(new Object[] { sj.getTesth(), sj.getKmh(), tm.getXh(), tm.getSth() });
					GeneralDAO.getInstance().execute(sql, sps);
				}
				List<Zsd> vZsd = tm.getvZsd();
				if (vZsd != null && !vZsd.isEmpty()) {
					String sql = "insert into Tteststmapkp(testh,kmh,xth,keyid,rzcc,weight) values(?,?,?,?,?,?)";
					for (Zsd zsd : vZsd) {
						SqlParam[] sps = SqlParam.genSqlParams(new Object[] { sj.getTesth(), sj.getKmh(), tm.getXh(), zsd.getZsdh(), zsd.getRzcc(), zsd.getQz() });
						GeneralDAO.getInstance().execute(sql, sps);
						// Adds the "xh*qz" term to the formula with "+" and adds fs*qz to the
						// running total. Example: the point on question 3 (fs 4, weight 0.5) and
						// question 5 (fs 6, weight 1) totals 8.
						if (mZsd.containsKey(zsd.getZsdh())) {
							String[] ss = mZsd.get(zsd.getZsdh());
							String s = ss[0];
							ss[0] = s + "+" + tm.getXh() + "*" + zsd.getQz();
							ss[1] = String.valueOf(Double.parseDouble(ss[1]) + tm.getFs() * zsd.getQz());
						} else {
							String[] ss = new String[2];
							ss[0] = tm.getXh() + "*" + zsd.getQz();
							ss[1] = String.valueOf(tm.getFs() * zsd.getQz());
							mZsd.put(zsd.getZsdh(), ss);
						}
					}
					String sql2 = "{?=call pjcj.f_gen_stmapkpgs(?,?)}";
					// The stored function is called after each question's point links are
					// inserted; its returned Integer is not used.
					GeneralDAO.getInstance().execOneReturnStoreProcedure(sql2, new Object[] { sj.getTesth(), sj.getKmh() }, Integer.class);
				}
			}
			if (!mZsd.isEmpty()) {
				Iterator<String> iter = mZsd.keySet().iterator();
				while (iter.hasNext()) {
					String keyid = iter.next();
					String[] ss = mZsd.get(keyid);
					String sql = "insert into ttestkpmapstgs(testh,kmh,keyid,gs,mfval,passval) values(?,?,?,?,?,?)";
					// Full score is the accumulated total and the pass mark 60% of it, so 8 gives
					// 4.8.
					SqlParam[] sps = SqlParam.genSqlParams(new Object[] { sj.getTesth(), sj.getKmh(), keyid, ss[0], Double.valueOf(ss[1]),
							0.6 * Double.parseDouble(ss[1]) });
					GeneralDAO.getInstance().execute(sql, sps);
				}
			}

		}
	}

	private void addCqk(int testh, String kmh, String tzh, List<Cqk> vCqk) throws Exception {
		String sql = "insert into tkmzgcq(testh,kmh,dth,cqnum,cqtype,fntype) values(?,?,?,?,?,?)";
		// One header row holding the number of crop areas, followed by one row per area.
		SqlParam[] sps = SqlParam.genSqlParams(new Object[] { testh, kmh, tzh, vCqk.size(), 0, "jpg" });
		GeneralDAO.getInstance().execute(sql, sps);
		sql = "insert into tkmzgcqk(testh,kmh,dth,kno,pageno,x1,y1,x2,y2) values(?,?,?,?,?,?,?,?,?)";
		// Areas are numbered from 1 in list order.
		short kno = 1;
		for (Cqk cqk : vCqk) {
			sps = SqlParam.genSqlParams(new Object[] { testh, kmh, tzh, kno, cqk.getPageno(), cqk.getX1(), cqk.getY1(), cqk.getX2(), cqk.getY2() });
			GeneralDAO.getInstance().execute(sql, sps);
			kno++;
		}
	}

	private void addCkap(Sj sj) throws Exception {
		// Copies every student of the test's term and grade into tkssj; rownum fills both zwh and
		// xh, xxh fills kch and bjh fills ssh.
		String sql = "insert into tkssj(testh,kmh,ksh,xm,kch,xxh,ssh,zwh,qkflag,xh,abcard) "
				+ "select t.testh,m.kmh,k.ksh,k.xm,k.xxh,k.xxh,k.bjh,rownum,1,rownum,'A' "
				+ "from vksbj k,ttest t,tkm m where t.testh=m.testh and t.testh=? and k.xdh=t.xdh and k.njh=t.njh ";
		List<String> listTeacher = null;
		List<SqlParam> vSpds = new ArrayList<SqlParam>();
		vSpds.add(new SqlParam(sj.getTesth()));
		// kslx 0 with ksjb 0 limits students to the classes this user teaches, and the user is the
		// only teacher granted rights.
		if (sj.getKslx() == 0 && sj.getKsjb() == 0) {
			// 班级
			sql += " and (k.xxh,k.bjh) in (select xxh,bjh from vteachbjset where teacherid=? and xdh=t.xdh and njh=t.njh)";
			vSpds.add(new SqlParam(sj.getUserid()));
			listTeacher = new ArrayList<String>();
			listTeacher.add(sj.getUserid());
		} else {
			// 校级
			sql += " and k.xxh =(select xxh from tteacher where teacherid=?)";
			vSpds.add(new SqlParam(sj.getUserid()));
			String sql2 = "select distinct teacherid from vteachbjset where xxh=(select xxh from tteacher where teacherid=?) and xdh=? and njh=? and kmh=?";
			SqlParam[] sps2 = SqlParam.genParams(new Object[] { sj.getUserid(), sj.getXdh(), sj.getNjh(), sj.getKmh() });
			listTeacher = GeneralDAO.getInstance().query(sql2, sps2, String.class);
		}
		sql += " order by k.bjh,k.ksh";
		int ksnum = GeneralDAO.getInstance().execute(sql, vSpds.toArray(new SqlParam[0]));
		// No students inserted means no candidates, so this throws and createKs rolls everything
		// back.
		if (ksnum <= 0) {
			// Adds the first cached term name to the message when one is known.
			String xdmc = mapXd.values() != null && !mapXd.isEmpty() ? ":" + mapXd.values().iterator().next() : "";
			throw new Exception("当前学期" + xdmc + "，所任课学生的名单为空，导致参考失败，请维护名单再操作，谢谢");
		}
		// One score row per distinct student, whose ksh is also used as zkzh and bmh.
		sql = "insert into tkscj(testh,ksh,zkzh,bmh) select distinct testh,ksh,ksh,ksh from tkssj where testh=?";
		SqlParam[] spd = { new SqlParam(sj.getTesth()) };
		GeneralDAO.getInstance().execute(sql, spd);
		// One tsssm row per school and class, with that group's student count as both sjnum0 and
		// sjnum.
		sql = "insert into tsssm(testh,kmh,ssh,kch,sjnum0,sjnum,ssmc,xxh) "
				+ "select testh,kmh,ssh,xxh,ksnum,ksnum,ssh,xxh from (select testh,kmh,xxh,ssh,count(*) as ksnum from tkssj where testh=? group by testh,kmh,xxh,ssh)";
		GeneralDAO.getInstance().execute(sql, spd);
		// Gives each scan user already registered for this test and subject a range row for each
		// class.
		sql = "insert into tscanrange(userid,ty,xxh,ssh) select u.userid,1,0,s.ssh from tsssm s,tscanuser u where u.testh=s.testh and u.kmh=s.kmh and s.testh=?";
		GeneralDAO.getInstance().execute(sql, spd);
		// Each selected teacher, then the fixed ADM user, receives an admin row with the same
		// rights string and subject code '00'.
		sql = "insert into tuseradmintest(rstr,userid,testh,kmh) values('111111111111111111',?,?,'00')";
		if (listTeacher != null) {
			for (String tid : listTeacher) {
				spd = new SqlParam[] { new SqlParam(tid), new SqlParam(sj.getTesth()) };
				GeneralDAO.getInstance().execute(sql, spd);
			}
		}
		sql = "insert into tuseradmintest(rstr,userid,testh,kmh) values('111111111111111111',?,?,'00')";
		spd = new SqlParam[] { new SqlParam("ADM"), new SqlParam(sj.getTesth()) };
		GeneralDAO.getInstance().execute(sql, spd);
		sql = "insert into tuseradminrange(userid,ty,testh,kmh,sxh,xxh,njh,bjh,objsid,xdh)values(?,1,?,'00',0,0,0,0,null,0)";
		if (listTeacher != null) {
			for (String tid : listTeacher) {
				spd = new SqlParam[] { new SqlParam(tid), new SqlParam(sj.getTesth()) };
				GeneralDAO.getInstance().execute(sql, spd);
			}
		}
		// One marking-teacher row per teacher for each tkm row of this test.
		sql = "insert into tpjteacher(testh,kmh,teacherid,dths,pjnum,jb,pjy,xzz,tzz,kzz) select testh,kmh,?,null,0,0,1,1,1,1 from tkm where testh=?";
		if (listTeacher != null) {
			for (String tid : listTeacher) {
				spd = new SqlParam[] { new SqlParam(tid), new SqlParam(sj.getTesth()) };
				GeneralDAO.getInstance().execute(sql, spd);
			}
		}
	}

	/**
	 * Starts from the character '0' (48); A..F add 1, 2, 4, 8, 16, 32 and G..Z subtract 1..20, and
	 * the result is returned as one character. Example: "AC" gives 48+1+4=53, '5'; "ac" gives the
	 * same after upper-casing; "G" gives '/'.
	 */
	public static String encode1248(String answer) throws Exception {
		if (answer == null || "".equals(answer))
			throw new Exception("参数不能为空!");
		answer = answer.toUpperCase();
		int len = answer.length();
		char[] chs = new char[len];
		answer.getChars(0, len, chs, 0);
		int ret = '0';
		for (int i = 0; i < len; i++) {
			char ch = chs[i];
			switch (ch) {
			case 'Z':
				ret -= 20;
				break;
			case 'Y':
				ret -= 19;
				break;
			case 'X':
				ret -= 18;
				break;
			case 'W':
				ret -= 17;
				break;
			case 'V':
				ret -= 16;
				break;
			case 'U':
				ret -= 15;
				break;
			case 'T':
				ret -= 14;
				break;
			case 'S':
				ret -= 13;
				break;
			case 'R':
				ret -= 12;
				break;
			case 'Q':
				ret -= 11;
				break;
			case 'P':
				ret -= 10;
				break;
			case 'O':
				ret -= 9;
				break;
			case 'N':
				ret -= 8;
				break;
			case 'M':
				ret -= 7;
				break;
			case 'L':
				ret -= 6;
				break;
			case 'K':
				ret -= 5;
				break;
			case 'J':
				ret -= 4;
				break;
			case 'I':
				ret -= 3;
				break;
			case 'H':
				ret -= 2;
				break;
			case 'G':
				ret -= 1;
				break;
			case 'A':
				ret += 1;
				break;
			case 'B':
				ret += 2;
				break;
			case 'C':
				ret += 4;
				break;
			case 'D':
				ret += 8;
				break;
			case 'E':
				ret += 16;
				break;
			case 'F':
				ret += 32;
				break;
			default:
				// Null, empty and any character outside A..Z throw, so one bad answer aborts the
				// whole exam.
				throw new Exception(ch + " 非法,必须为ABCDEFGHIJKLMNOPQRSTU");
			}
		}
		return new StringBuilder().append((char) ret).toString();
	}

	/**
	 * Builds a sample paper with SjUtils, starts the server, logs in a user, creates the exam and
	 * logs out; any error is printed.
	 */
	public static void main(String[] args) {
		try {
			Sj sj = SjUtils.genTestSj();
			TPub.initServer();
			MainPub.user = new User();
			Login.login("测试用户", "<password>");
			PJ_KS_Service service = new PJ_KS_ServiceImpl();
			service.createKs(sj);
			Login.logout(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
