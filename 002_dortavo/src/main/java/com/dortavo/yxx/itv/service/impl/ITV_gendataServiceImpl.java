/*
 * Builds one student's score record for one test and saves it inside a transaction. genXscjData
 * reads the kmh-to-wbkmh mapping and the test row, then calls queryDataKmZf for total and
 * per-subject rows and queryDataKmZsd for per-keyid rows. It nests the keyid rows under their
 * subject in an ITV_ksdata and stores that as JSON in an ITV_scoredata. Each query method runs
 * several SQL statements in one execMultiQuery batch and loads the side results into HashMaps
 * keyed by joined strings. It then walks the driving result set to fill beans, using "0" or "-"
 * where a key has no match. queryZjks compares the current bfw with the one from the newest
 * earlier test to produce the jtb flag.
 */
package com.dortavo.yxx.itv.service.impl;

import com.dortavo.pj.entity.basic.Tkmbase;
import com.dortavo.pj.entity.basic.Tks;
import com.dortavo.pj.entity.basic.Ttest;
import com.dortavo.pj.entity.sts.DataKmZf;
import com.dortavo.pj.entity.sts.DataKmZsd;
import com.dortavo.pj.pub.MathExtend;
import com.dortavo.pj.server.service.CxServerPub;
import com.dortavo.yxx.itv.bean.ITV_kmcjdata;
import com.dortavo.yxx.itv.bean.ITV_ksdata;
import com.dortavo.yxx.itv.bean.ITV_scoredata;
import com.dortavo.yxx.itv.bean.ITV_zsdcjdata;
import com.dortavo.yxx.itv.service.ITV_gendataService;

import eb.dao.GeneralDAO;
import eb.dao.ResultSetData;
import eb.dao.RowSet;
import eb.dao.ServerBeanDAO;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;
import eb.service.web.JsonUtils;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Declares no fields, so all working data lives in locals of each call; only the transaction state
 * is shared, through TransactionManager.
 */
public class ITV_gendataServiceImpl
		implements
			ITV_gendataService {

	/**
	 * Timestamp.toString has the form yyyy-mm-dd hh:mm:ss.f…; removing '-', ' ' and ':' leaves
	 * yyyymmddhhmmss.f…, so the first 14 characters are the date and time to the second.
	 */
	public String toStrTime14(Timestamp time) {
		return time.toString().replaceAll("-", "").replaceAll(" ", "")
				.replaceAll(":", "").substring(0, 14);
	}

	/**
	 * The first 10 characters of Timestamp.toString are the yyyy-mm-dd part.
	 */
	public String toStrTime10(Timestamp time) {
		return time.toString().substring(0, 10);
	}

	/**
	 * Picks one of three fixed remarks: 0.4 or above gets the first, -0.6 or below the second,
	 * anything between the third (for example "0.15"). A null or non-numeric cjl makes parseDouble
	 * throw, and the catch returns an empty string.
	 */
	public String toCjlPj(String cjl) {
		try {
			double num = Double.parseDouble(cjl);
			if (num >= 0.4) {
				return "评价:本次考试成绩不错，希望继续保持";
			} else if (num <= -0.6) {
				return "评价:本次考试成绩不太好，希望加把劲赶上来";
			} else {
				return "评价:本次考试成绩一般，希望加油努力赶上来";
			}
		} catch (Exception e) {
			return "";
		}
	}



	/**
	 * 生成考生成绩数据并保存
	 */
	@Override
	public void genXscjData(int testh, Tks ks) throws Exception {
		// The transaction is opened before any query, so the reads and the final save share it.
		// Any exception rolls it back and is rethrown, and it is always closed in finally.
		try {
			TransactionManager.openTransaction();
			ITV_scoredata scoreData = null;
			ServerBeanDAO dao = new ServerBeanDAO(ITV_scoredata.class);

			ITV_ksdata ksData = null;
			List<ITV_kmcjdata> listKmcjData = null;
			ITV_kmcjdata kmcjData = null;
			List<ITV_zsdcjdata> listZsdcjData = null;
			ITV_zsdcjdata zsdcjData = null;
			List<DataKmZf> listDataKmZf = null;
			List<DataKmZsd> listDataKmZsd = null;

			// Only subjects with a non-empty wbkmh enter hsKmh. A subject left out here makes the
			// loop near the end throw.
			String sql = "select kmh,mc,wbkmh from tkmbase order by pxh,kmh";
			List<Tkmbase> listKmbase = GeneralDAO.getInstance().query(sql,
					null, Tkmbase.class);

			HashMap<String, String> hsKmh = new HashMap<String, String>();
			for (Tkmbase kmbase : listKmbase) {
				if (kmbase.getWbkmh() != null && !"".equals(kmbase.getWbkmh())) {
					hsKmh.put(kmbase.getKmh(), kmbase.getWbkmh());
				}
			}

			sql = "select testh,mc,jc,testbegin from ttest where testh=?";
			Ttest test = GeneralDAO.getInstance()
					.findObject(sql, SqlParam.genParams(testh), Ttest.class);

			scoreData = new ITV_scoredata();
			scoreData.setStudent_id(ks.getKsh());
			scoreData.setStudent_name(ks.getXm());
			scoreData.setCreate_time(toStrTime14(new Timestamp(System
					.currentTimeMillis())));

			// The same testh, jc and date go both into the stored record's own columns and into
			// the ksData that becomes its JSON.
			scoreData.setKsid(String.valueOf(test.getTesth()));
			scoreData.setKsmc(test.getJc());
			// testBegin is a java.sql.Date, whose toString is already yyyy-mm-dd, so substring(0,
			// 10) keeps the whole date.
			scoreData.setKsrq(test.getTestBegin().toString().substring(0, 10));

			ksData = new ITV_ksdata();
			ksData.setKsid(String.valueOf(test.getTesth()));
			ksData.setKsmc(test.getJc());
			ksData.setKsrq(test.getTestBegin().toString().substring(0, 10));

			listDataKmZf = queryDataKmZf(testh, ks.getKsh());
			listKmcjData = new ArrayList<ITV_kmcjdata>();
			// The row with kmh "00" and ty "zf" supplies the overall figures on ksData, including
			// pj derived from its xcjl. Other kmh "00" rows are dropped. Each row with any other
			// kmh becomes one ITV_kmcjdata.
			for (DataKmZf dataKmZf : listDataKmZf) {
				if (dataKmZf.getKmh().equals("00") && dataKmZf.getTy().equals("zf")) {
					ksData.setZf(Double.parseDouble(dataKmZf.getCj()));
					ksData.setCjl(dataKmZf.getXcjl());
					ksData.setPj(toCjlPj(ksData.getCjl()));
					// jtb compares this row's school bfw (xbfw) with the same student's bfw for
					// this kmh and ty in the newest earlier test.
					ksData.setJtb(queryZjks(test.getTestBegin(), ks.getKsh(),
							dataKmZf.getKmh(), dataKmZf.getTy(),
							dataKmZf.getXbfw()));
					continue;
				}
				if (!dataKmZf.getKmh().equals("00")) {
					kmcjData = new ITV_kmcjdata();
					kmcjData.setKmid(dataKmZf.getKmh());
					kmcjData.setKmmc(dataKmZf.getMc());
					kmcjData.setMf(Double.parseDouble(dataKmZf.getMf()));
					kmcjData.setCj(Double.parseDouble(dataKmZf.getCj()));
					kmcjData.setBjpjf(Double.parseDouble(dataKmZf.getBpjf()));
					kmcjData.setXxpjf(Double.parseDouble(dataKmZf.getXpjf()));
					kmcjData.setXxzgf(Double.parseDouble(dataKmZf.getXzgf()));
					kmcjData.setJtb(queryZjks(test.getTestBegin(), ks.getKsh(),
							dataKmZf.getKmh(), dataKmZf.getTy(),
							dataKmZf.getXbfw()));
					listKmcjData.add(kmcjData);
				}
			}
			ksData.setKmcj_data(listKmcjData);

			// Keyid rows are matched to subjects by comparing their kmh with kmid. This must run
			// before the loop below rewrites kmid to wbkmh, or no keyid row would match.
			listDataKmZsd = queryDataKmZsd(testh, ks.getKsh());
			for (ITV_kmcjdata km : ksData.getKmcj_data()) {
				listZsdcjData = new ArrayList<ITV_zsdcjdata>();
				for (DataKmZsd dataKmZsd : listDataKmZsd) {
					if (dataKmZsd.getKmh().equals(km.getKmid())) {
						zsdcjData = new ITV_zsdcjdata();
						zsdcjData.setZsdid(dataKmZsd.getKeyid());
						zsdcjData.setZsdmc(dataKmZsd.getJc());
						zsdcjData.setMf(Double.parseDouble(dataKmZsd.getMf()));
						zsdcjData.setDf(Double.parseDouble(dataKmZsd.getCj()));
						zsdcjData
								.setBjpjf(Double.parseDouble(dataKmZsd.getBpjf()));
						zsdcjData
								.setXxpjf(Double.parseDouble(dataKmZsd.getXpjf()));
						zsdcjData.setZwcd(dataKmZsd.getZwqk());
						zsdcjData.setXgxt(dataKmZsd.getXgxt());
						listZsdcjData.add(zsdcjData);
					}
				}
				km.setZsdcj_data(listZsdcjData);
			}

			// Every subject's internal kmid is replaced by its wbkmh. A missing mapping throws,
			// which rolls back the transaction, so nothing is saved for this student.
			for (ITV_kmcjdata iTV_kmcjdata : listKmcjData) {
				if(hsKmh.containsKey(iTV_kmcjdata.getKmid())){
					iTV_kmcjdata.setKmid(hsKmh.get(iTV_kmcjdata.getKmid()));
				}else{
					throw new Exception("阅卷系统中的科目号"+iTV_kmcjdata.getKmid()+"找不到对应的外部科目号，请联系管理员核对Tkmbase");
				}
			}


			// Serialisation happens after the kmid rewrite, so the JSON carries wbkmh values.
			// modify_time is taken just before the save.
			scoreData.setKs_data(JsonUtils.toJson(ksData));
			scoreData.setModify_time(toStrTime14(new Timestamp(System
					.currentTimeMillis())));

			dao.save(scoreData, null);
			TransactionManager.commitTransaction();
		} catch (Exception e) {
			TransactionManager.rollbackTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * 获取科目总分成绩
	 */
	public List<DataKmZf> queryDataKmZf(int testh, String ksh) throws Exception {

		// kmsql and zfsql take only testh, while the other five take testh and ksh. The vSpd list
		// below supplies the parameters in exactly the order of sqls, so both must be reordered
		// together.
		String kmsql = "select testh,kmh,mc,mfval from tkm where testh=? order by testh,kmh";
		String zfsql = "select t.testh,t.ty,c.tyname,t.zfmfval from tzfdef t,tcjtotalty c where t.ty=c.ty and t.testh=? order by t.testh,t.ty";
		String kscjsql = "select testh,kmh,ty,zf from tkscjmx where testh=? and ksh=? and ty not in ('kmzgf','kmkgf') order by ty,kmh";
		String bjsql = "select t.testh,t.kmh,t.ty,b.sknum,b.avgval,b.maxval,b.dfl from tstsbj b,tteststsdef t where t.stsid=b.stsid and t.stsid0='"
				+ CxServerPub.getBjStsid0()
				+ "' "
				+ "and (t.ty='zf' or t.ty='kmzf') "
				+ "and (t.testh,b.xxh,b.xdh,b.njh,b.bjh) in (select testh,xxh,xdh,njh,bjh from vtestks where testh=? and ksh=?) "
				+ "order by t.testh,t.kmh,t.ty ";
		String xxsql = "select t.testh,t.kmh,t.ty,b.sknum,b.avgval,b.maxval,b.dfl from tstsxx b,tteststsdef t where t.stsid=b.stsid and t.stsid0='"
				+ CxServerPub.getXxStsid0()
				+ "' "
				+ "and (t.ty='zf' or t.ty='kmzf') "
				+ "and (t.testh,b.xxh) in (select testh,xxh from vtestks where testh=? and ksh=?) order by t.kmh,t.ty ";
		String bjpmsql = "select t.testh,t.kmh,t.ty,b.pm,b.bfw from tstspm b,tteststsdef t where t.stsid=b.stsid and t.stsid0='"
				+ CxServerPub.getKsBjPmStsid0()
				+ "' "
				+ "and t.testh=? and b.ksh=? and t.dth='00' "
				+ "order by t.testh,t.kmh,t.ty ";
		String xxpmsql = "select t.testh,t.kmh,t.ty,b.pm,b.bfw from tstspm b,tteststsdef t where t.stsid=b.stsid and t.stsid0='"
				+ CxServerPub.getKsXxPmStsid0()
				+ "' "
				+ "and t.testh=? and b.ksh=? and t.dth='00' "
				+ "order by t.testh,t.kmh,t.ty ";

		SqlParam[] spds0 = SqlParam.genParams(testh);
		SqlParam[] spds1 = SqlParam.genParams(testh, ksh);

		List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
		String[] sqls = {kmsql, zfsql, kscjsql, bjsql, xxsql, bjpmsql, xxpmsql};
		vSpd.add(spds0);
		vSpd.add(spds0);
		vSpd.add(spds1);
		vSpd.add(spds1);
		vSpd.add(spds1);
		vSpd.add(spds1);
		vSpd.add(spds1);
		// rsd[i] holds the result of sqls[i]. The indexes used below depend on the order of the
		// sqls array.
		ResultSetData[] rsd = GeneralDAO.getInstance().execMultiQuery(sqls,
				vSpd);

		// hsMc stores name and full mark under two key forms: testh_kmh from tkm, and testh_ty
		// from tzfdef for total types.
		HashMap<String, Object[]> hsMc = new HashMap<String, Object[]>();
		RowSet rs = rsd[0].toRowSet();
		while (rs.next()) {
			hsMc.put(rs.getInt("testh") + "_" + rs.getString("kmh"),
					new Object[]{rs.getString("mc"), rs.getDouble("mfval")});
		}
		rs = rsd[1].toRowSet();
		while (rs.next()) {
			hsMc.put(
					rs.getInt("testh") + "_" + rs.getString("ty"),
					new Object[]{rs.getString("tyname"),
							MathExtend.toNumNotZero(rs.getDouble("zfmfval"))});
		}
		// Value layout is [avgval, dfl, sknum] as text, with the numbers rounded to 2 places and
		// keyed testh_kmh_ty. The reads further down rely on these indexes.
		HashMap<String, Object[]> hsBjSts = new HashMap<String, Object[]>();
		rs = rsd[3].toRowSet();
		while (rs.next()) {
			String kmh = rs.getString("kmh");
			String ty = rs.getString("ty");
			hsBjSts.put(testh + "_" + kmh + "_" + ty, new Object[]{
					MathExtend.roundToStr(rs.getDouble("avgval"), 2),
					MathExtend.roundToStr(rs.getDouble("dfl"), 2),
					String.valueOf(rs.getInt("sknum"))});
		}

		// The school array has four entries, [avgval, maxval, dfl, sknum]. This differs from
		// hsBjSts, so the index reads differ as well.
		HashMap<String, Object[]> hsXxSts = new HashMap<String, Object[]>();
		rs = rsd[4].toRowSet();
		while (rs.next()) {
			String kmh = rs.getString("kmh");
			String ty = rs.getString("ty");
			hsXxSts.put(testh + "_" + kmh + "_" + ty, new Object[]{
					MathExtend.roundToStr(rs.getDouble("avgval"), 2),
					MathExtend.roundToStr(rs.getDouble("maxval"), 2),
					MathExtend.roundToStr(rs.getDouble("dfl"), 2),
					String.valueOf(rs.getInt("sknum"))});
		}

		// Rank and bfw come only from rows with dth '00', keyed the same way as the stats maps.
		HashMap<String, Integer> hsBjPm = new HashMap<String, Integer>();
		HashMap<String, Double> hsBjBfw = new HashMap<String, Double>();
		rs = rsd[5].toRowSet();
		while (rs.next()) {
			String kmh = rs.getString("kmh");
			String ty = rs.getString("ty");
			hsBjBfw.put(testh + "_" + kmh + "_" + ty, rs.getDouble("bfw"));
			hsBjPm.put(testh + "_" + kmh + "_" + ty, rs.getInt("pm"));
		}
		HashMap<String, Integer> hsXxPm = new HashMap<String, Integer>();
		HashMap<String, Double> hsXxBfw = new HashMap<String, Double>();
		rs = rsd[6].toRowSet();
		while (rs.next()) {
			String kmh = rs.getString("kmh");
			String ty = rs.getString("ty");
			hsXxBfw.put(testh + "_" + kmh + "_" + ty, rs.getDouble("bfw"));
			hsXxPm.put(testh + "_" + kmh + "_" + ty, rs.getInt("pm"));

		}

		// The student's own score rows drive the output: one DataKmZf per row, in ty then kmh
		// order. Every other map is only looked up.
		rs = rsd[2].toRowSet();
		List<DataKmZf> vData = new ArrayList<DataKmZf>();
		DataKmZf bean = null;
		while (rs.next()) {
			String kmh = rs.getString("kmh");
			String ty = rs.getString("ty");
			String key = testh + "_" + kmh + "_" + ty;

			bean = new DataKmZf();
			bean.setTesth(testh);
			bean.setKmh(kmh);
			bean.setTy(ty);

			// kmh "00" rows take name and full mark from the testh_ty entry, and other rows from
			// testh_kmh. For example, testh 5, kmh "00", ty "zf" looks up "5_zf". With no entry,
			// mc falls back to the key itself and mf and grdfl to "0".
			Object[] tmpo = hsMc.get(kmh.equals("00") ? testh + "_" + ty
					: testh + "_" + kmh);
			bean.setMc(tmpo == null ? key : tmpo[0].toString());
			bean.setMf(tmpo == null ? "0" : tmpo[1].toString());
			bean.setCj(MathExtend.toNumNotZero(rs.getDouble("zf")));
			// grdfl is zf divided by the full mark, at 2 places.
			bean.setGrdfl(tmpo == null ? "0" : MathExtend.toNumNotZero(MathExtend.divide(rs.getDouble("zf"), tmpo[1], 2)));
			tmpo = hsBjSts.get(key);
			bean.setBpjf(tmpo == null ? "0" : tmpo[0].toString());
			bean.setBdfl(tmpo == null ? "0" : tmpo[1].toString());
			bean.setBskrs(tmpo == null ? "-" : tmpo[2].toString());

			tmpo = hsXxSts.get(key);
			bean.setXpjf(tmpo == null ? "0" : tmpo[0].toString());
			bean.setXzgf(tmpo == null ? "0" : tmpo[1].toString());
			bean.setXdfl(tmpo == null ? "0" : tmpo[2].toString());
			bean.setXskrs(tmpo == null ? "-" : tmpo[3].toString());

			// A missing rank or bfw becomes 0 rather than null.
			int bpm = Integer.valueOf(hsBjPm.get(key) == null ? 0 : hsBjPm.get(key));
			int xpm = Integer.valueOf(hsXxPm.get(key) == null ? 0 : hsXxPm.get(key));
			bean.setBbfw(hsBjBfw.get(key) == null ? 0 : hsBjBfw.get(key));
			bean.setXbfw(hsXxBfw.get(key) == null ? 0 : hsXxBfw.get(key));
			bean.setBpm(bpm);
			bean.setXpm(xpm);

			// bcjl is jq(cj, bpjf) divided by bpjf at 4 places, and xcjl is the same against xpjf.
			// genXscjData passes the total row's xcjl to toCjlPj, so this is the value compared
			// with the 0.4 and -0.6 thresholds.
			bean.setBcjl(MathExtend.divide(MathExtend.jq(bean.getCj(), bean.getBpjf()), bean.getBpjf(), 4) + "");
			bean.setXcjl(MathExtend.divide(MathExtend.jq(bean.getCj(), bean.getXpjf()), bean.getXpjf(), 4) + "");

			bean.setBrzsd("");
			bean.setLcpw("");
			bean.setJsdp("");
			vData.add(bean);
		}
		return vData;
	}

	/**
	 * 查询知识点成绩和同学的统计情况
	 */
	public List<DataKmZsd> queryDataKmZsd(int testh, String ksh)
			throws Exception {

		// zsdsql returns one row per keyid and xth answered by this student. The left join keeps
		// rows that have no sth. Parameters are zsdsql and zsdcjsql (testh, ksh), sx stats
		// (testh), xx stats (testh, ksh) and bj stats (testh, testh, ksh).
		String zsdsql = "select s.kmh,m.keyid,p.content,p.keyjc,m.mfval,s.xth,x.sth from tkpdef p,vksstcjmx j,ttestkpmapstgs m,tteststmapkp s left join ttestkmxtsj x on s.testh=x.testh and s.kmh=x.kmh and s.xth=x.xth where p.keyid=m.keyid and m.keyid=s.keyid and m.testh=s.testh and m.kmh=s.kmh and s.testh=j.testh and s.kmh=j.kmh and s.xth=j.xth and m.testh=? and j.ksh=? order by j.dth,s.xth";
		String zsdcjsql = "select kmh,dth,zf from tkskpcjmx where testh=? and ksh=? order by kmh,dth";
		String zsdsxstssql = "select t.kmh,t.dth,b.avgval,b.dfl from tstskpsx b,tteststsdef t where t.stsid=b.stsid and t.stsid0='"
				+ CxServerPub.getSxStsid0() + "' and t.testh=? ";
		String zsdxxstssql = "select t.kmh,t.dth,b.avgval,b.dfl from tstskpxx b,tteststsdef t where t.stsid=b.stsid and t.stsid0='"
				+ CxServerPub.getXxStsid0()
				+ "' and t.testh=? "
				+ " and xxh = (select xxh from tks where ksh=?)";
		String zsdbjstssql = "select t.kmh,t.dth,b.avgval,b.dfl from tstskpbj b,tteststsdef t where t.stsid=b.stsid and t.stsid0='"
				+ CxServerPub.getBjStsid0()
				+ "' and t.testh=? "
				+ " and (xxh,xdh,njh,bjh) = (select xxh,xdh,njh,bjh from vtestks where testh=? and ksh=?)";

		SqlParam[] spds1 = {new SqlParam(testh)};
		SqlParam[] spds2 = {new SqlParam(testh), new SqlParam(ksh)};
		SqlParam[] spds3 = {new SqlParam(testh), new SqlParam(testh),
				new SqlParam(ksh)};

		List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
		// rsd[i] matches sqls[i], and vSpd is filled in the same order.
		String[] sqls = {zsdsql, zsdcjsql, zsdsxstssql, zsdxxstssql,
				zsdbjstssql};
		vSpd.add(spds2);
		vSpd.add(spds2);
		vSpd.add(spds1);
		vSpd.add(spds2);
		vSpd.add(spds3);
		ResultSetData[] rsd = GeneralDAO.getInstance().execMultiQuery(sqls,
				vSpd);

		// hsCj and the three stats maps are keyed by kmh_dth.
		HashMap<String, String> hsCj = new HashMap<String, String>();
		RowSet rs = rsd[1].toRowSet();
		while (rs.next()) {
			hsCj.put(rs.getString("kmh") + "_" + rs.getString("dth"),
					MathExtend.toNumNotZero(rs.getDouble("zf")));
		}

		HashMap<String, String[]> hsBjpjf = new HashMap<String, String[]>();
		HashMap<String, String[]> hsXxpjf = new HashMap<String, String[]>();
		HashMap<String, String[]> hsSxpjf = new HashMap<String, String[]>();

		// Each stats value is [avgval, dfl] rounded to 2 places, and the reads below use index 0
		// for pjf and index 1 for dfl.
		rs = rsd[2].toRowSet();
		while (rs.next()) {
			hsSxpjf.put(rs.getString("kmh") + "_" + rs.getString("dth"),
					new String[]{MathExtend.roundToStr(rs.getDouble("avgval"), 2),
							MathExtend.roundToStr(rs.getDouble("dfl"), 2)});
		}
		rs = rsd[3].toRowSet();
		while (rs.next()) {
			hsXxpjf.put(rs.getString("kmh") + "_" + rs.getString("dth"),
					new String[]{MathExtend.roundToStr(rs.getDouble("avgval"), 2),
							MathExtend.roundToStr(rs.getDouble("dfl"), 2)});
		}
		rs = rsd[4].toRowSet();
		while (rs.next()) {
			hsBjpjf.put(rs.getString("kmh") + "_" + rs.getString("dth"),
					new String[]{MathExtend.roundToStr(rs.getDouble("avgval"), 2),
							MathExtend.roundToStr(rs.getDouble("dfl"), 2)});
		}

		List<DataKmZsd> vZsdData = new ArrayList<DataKmZsd>();
		DataKmZsd bean = null;
		HashMap<String, DataKmZsd> hsZsd = new HashMap<String, DataKmZsd>();
		List<Short> listXth = null;
		rs = rsd[0].toRowSet();
		while (rs.next()) {
			// Lookups into the dth-keyed maps use kmh plus keyid, so a score or stat is found only
			// where a dth value equals the keyid.
			String keyid = rs.getString("kmh") + "_" + rs.getString("keyid");
			String nr = rs.getString("content");

			bean = new DataKmZsd();
			bean.setTesth(testh);
			bean.setKmh(rs.getString("kmh"));
			bean.setKeyid(rs.getString("keyid"));
			bean.setNr(nr);
			bean.setJc(rs.getString("keyjc"));
			bean.setCj(hsCj.get(keyid));
			bean.setMf(MathExtend.toNumNotZero(rs.getDouble("mfval")));
			// grdfl is cj divided by mf at 2 places, and CxServerPub.getZwcd maps it to zwqk.
			bean.setGrdfl(MathExtend.toNumNotZero(MathExtend.divide(bean.getCj(),bean.getMf(), 2)));
			bean.setZwqk(CxServerPub.getZwcd(bean.getGrdfl()));
			String[] strValue = hsBjpjf.get(keyid);
			bean.setBdfl(strValue == null ? "0" : strValue[1]);
			bean.setBpjf(strValue == null ? "0" : strValue[0]);
			strValue = hsXxpjf.get(keyid);
			bean.setXdfl(strValue == null ? "0" : strValue[1]);
			bean.setXpjf(strValue == null ? "0" : strValue[0]);
			strValue = hsSxpjf.get(keyid);
			bean.setSdfl(strValue == null ? "0" : strValue[1]);
			bean.setSpjf(strValue == null ? "0" : strValue[0]);

			bean.setXth(rs.getShort("xth"));
			bean.setSth(rs.getString("sth"));

			// Rows are merged by keyid alone. The first row for a keyid becomes the output bean,
			// and later rows only append their xth to its listXth. For example, rows (keyid 7, xth
			// 3) and (keyid 7, xth 5) give one bean with listXth [3, 5] and the first row's sth.
			// Output keeps first-seen order.
			if (!hsZsd.containsKey(bean.getKeyid())) {
				listXth = new ArrayList<Short>();
				listXth.add(bean.getXth());
				bean.setListXth(listXth);
				vZsdData.add(bean);
				hsZsd.put(bean.getKeyid(), bean);
			} else {
				DataKmZsd b = hsZsd.get(bean.getKeyid());
				b.getListXth().add(bean.getXth());
			}

		}
		return vZsdData;
	}

	/**
	 * Looks up this student's bfw for the same kmh and ty in tests that began before testBegin,
	 * newest first. It returns 0 when there is none or it is equal, 1 when the current bfw is
	 * higher and 2 when it is lower. For example, 0.6 earlier and 0.7 now gives 1. A null
	 * testBegin uses the current date.
	 */
	public short queryZjks(Date testBegin, String ksh, String kmh, String ty,
			double bfw) throws Exception {
		short jtb = 0;
		String sql = "select b.bfw from ttest e,tstspm b,tteststsdef t where e.testh=t.testh and t.stsid=b.stsid and t.stsid0='" + CxServerPub.getKsXxPmStsid0() + "' "
				+ "and t.dth='00' and t.kmh=? and t.ty=? and b.ksh=? and e.testbegin<? "
				+ "order by e.testbegin desc";
		// Parameter order follows the placeholders: kmh, ty, ksh, then the date bound.
		SqlParam[] sps = SqlParam.genParams(kmh, ty, ksh,
				testBegin == null ? new Date(System.currentTimeMillis())
						: testBegin);
		Double old_bfw = GeneralDAO.getInstance().findObject(sql, sps,
				Double.class);
		if (old_bfw != null) {
			if (bfw < old_bfw) {
				jtb = 2;
			} else if (bfw > old_bfw) {
				jtb = 1;
			}
		}
		return jtb;
	}

	public void genAccount() {

	}

	/**
	 * Prints the sample string without its last character, then the current time in the same
	 * 14-digit form as toStrTime14.
	 */
	public static void main(String[] args) {

		System.out.println("123456789,".subSequence(0, "123456789,".length() - 1));

		System.out.println(new Timestamp(System.currentTimeMillis()).toString()
				.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "")
				.substring(0, 14));
	}
}
