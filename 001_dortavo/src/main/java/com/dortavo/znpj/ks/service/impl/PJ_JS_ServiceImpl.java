/*
 * Serves a marking and score-generation workflow built on raw SQL through the GeneralDAO
 * singleton. queryPgDyj lists the testh/kmh units a user may see, with counts that show how far
 * marking has got. The query methods load the questions, students and per-student item scores for
 * one unit. commitPgfs writes one teacher's score as tsjbnks/tsjbnksxt rows. genDyjAll then
 * rebuilds the knowledge-point mappings and calls SccjService steps in a fixed order inside one
 * transaction, recording progress rows that queryPgDyj reads back as sczt.
 */
package com.dortavo.znpj.ks.service.impl;

import com.dortavo.pub.TPub;
import com.dortavo.znpj.ks.service.PJ_JS_Service;
import com.dortavo.znpj.ks.service.SccjService;
import com.dortavo.znpj.ks.shared.model.Gfb;
import com.dortavo.znpj.ks.shared.model.Gfb_bz;
import com.dortavo.znpj.ks.shared.model.Gfb_bz_dc;
import com.dortavo.znpj.ks.shared.model.Kgxt;
import com.dortavo.znpj.ks.shared.model.PgDyj;
import com.dortavo.znpj.ks.shared.model.Pgxs;
import com.dortavo.znpj.ks.shared.model.PgxsXt;
import com.dortavo.znpj.ks.shared.model.Pgxt;
import com.dortavo.znpj.ks.shared.model.Tsjbnks;
import com.dortavo.znpj.ks.shared.model.Tsjbnksxt;

import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.dao.IBeanDAO;
import eb.dao.SqlParam;
import eb.dao.impl.BeanDAOImpl;
import eb.dao.utils.TransactionManager;
import eb.pub.Ack;
import eb.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 计算服务接口实现类
 */
public class PJ_JS_ServiceImpl implements PJ_JS_Service 
{
	/**
	 * Control string handed unchanged to SccjService.genKgxt by genDyjAll; this class never reads
	 * its characters.
	 */
	public static final String CTRL_DEFT = "11000001101111000001101";

	private static final Log log = LogFactory.getLog(PJ_JS_ServiceImpl.class);
	
	/**
	 * Both DAOs are used only by commitPgfs; all other methods go through
	 * GeneralDAO.getInstance().
	 */
	private IBeanDAO<Tsjbnks> sjbnksDAO = new BeanDAOImpl();
	private IBeanDAO<Tsjbnksxt> sjbnksxtDAO = new BeanDAOImpl();
	
	/**
	 * 查询计算单元
	 */
	public List<PgDyj> queryPgDyj(String userid, String mc, Short zt)throws Exception 
	{
		List<PgDyj> list = new ArrayList<PgDyj>();
		// Each row is one testh/kmh pair with status and note from the 'xx_km' progress row, if
		// any. kss and qks are the student and qkflag totals, pgxts the subjective item count, and
		// pgxsxts the tsjbnks rows with pjstatus=1. sfkfcx is 0 when no tjxhdkz 'all'/1 row exists
		// or its ctrstr is '0', else 1.
		String sql = "select t.testh,k.kmh,t.mc as ksmc,k.mc as kmmc,k.dtkpage,k.dtkface,k.mfval,t.testbegin, "
				+ " case when c.status is null then 0 else c.status end as sczt, "
				+ " c.opr,c.optime,c.note, "
				+ " case when z.ctrstr is null or z.ctrstr='0' then 0 else 1 end as sfkfcx, "
				+ " p.kss,p.qks,x.pgxts,s.pgxsxts "
				+ " from ttest t,tkm k  "
				+ "	left join tkscjcl c on c.testh=k.testh and c.kmh=k.kmh and c.ty='xx_km' "
				+ " left join tjxhdkz z on k.testh=z.testh and z.kmh='all' and z.ty=1 "
				+ " left join (select t.testh,t.kmh,count(*) as kss,sum(qkflag) as qks from vtestkmks t group  by t.testh,t.kmh) p on p.testh=k.testh and p.kmh=k.kmh "
				+ " left join (select testh,kmh,count(*) as pgxts from tkmzgxt group by testh,kmh) x on x.testh=k.testh and x.kmh=k.kmh "
				+ " left join (select testh,kmh,count(*) as pgxsxts from tsjbnks where pjstatus=1  group by testh,kmh) s on s.testh=k.testh and s.kmh=k.kmh "
				+ " where t.testh=k.testh and t.testh in (select testh from tuseradmintest where userid=?) ";
		List<SqlParam> params = new ArrayList<SqlParam>();
		// Binds the tuseradmintest subquery placeholder; parameters are appended in the same order
		// as the placeholders added below.
		params.add(new SqlParam(userid));
		// Only userid "ADM" skips the teacher restriction to subjects and xdh values in
		// tteachbjset; any other user gets a second bound copy of the id.
		if(!"ADM".equals(userid))
		{
			sql += " and (k.kmh,t.xdh) in (select kmh,xdh from tteachbjset where teacherid=? group by kmh,xdh)";
			params.add(new SqlParam(userid));
		}
		
		if(mc != null)
		{
			sql += " and t.mc like ?";
			params.add(new SqlParam("%"+mc+"%"));
		}
		
		if(zt != null)
		{
			if(zt == 2)
			{
				// Expected scored rows are (kss - qks) * pgxts, e.g. 40 students, 2 with qkflag
				// and 5 items give 190. zt 2 keeps units with some rows but not 190, and zt 1
				// keeps units where the two match. zt 0 keeps units where any count is null, zero,
				// or every student is counted in qks. Any other zt adds no filter.
				sql += " and (p.kss - p.qks) * x.pgxts <> s.pgxsxts and s.pgxsxts > 0 ";
			}
			else if(zt == 0)
			{
				sql+= "and (s.pgxsxts is null or s.pgxsxts = 0 or p.kss is null or p.kss = 0 or x.pgxts is null or x.pgxts = 0 or p.kss = p.qks) ";
			}
			else if(zt == 1)
			{
				sql += " and (p.kss - p.qks) * x.pgxts = s.pgxsxts and s.pgxsxts > 0 ";
			}
		}
		
		sql += " order by t.testbegin desc";
		
		SqlParam[] sps = params.toArray(new SqlParam[0]);
		BaseRowSet rs = GeneralDAO.getInstance().execQuery(sql, sps).toBaseRowSet();
		PgDyj bean = null;
		while(rs.next())
		{
			bean = new PgDyj();
			bean.setTesth(rs.getInt("testh"));
			bean.setKmh(rs.getString("kmh"));
			// The display name joins the test and subject names with an underscore.
			bean.setMc(rs.getString("ksmc")+"_"+rs.getString("kmmc"));
			bean.setSczt(rs.getShort("sczt"));
			bean.setScopr(rs.getString("opr"));
			bean.setScsj(rs.getTimestamp("optime"));
			bean.setScbz(rs.getString("note"));
			bean.setSfkfcx(rs.getShort("sfkfcx"));
			bean.setDtkface(rs.getShort("dtkface"));
			bean.setDtkpage(rs.getShort("dtkpage"));
			bean.setMfval(rs.getDouble("mfval"));
			bean.setCjsj(rs.getTimestamp("testbegin"));
			bean.setKss(rs.getInt("kss"));
			bean.setPgxts(rs.getInt("pgxts"));
			bean.setQks(rs.getInt("qks"));
			bean.setPgxsxts(rs.getInt("pgxsxts"));
			list.add(bean);
		}
		return list;
	}
	
	/**
	 * 查询主观题
	 */
	@SuppressWarnings("unchecked")
	public List<Pgxt> queryPgxt(PgDyj dyj)throws Exception 
	{
		// Sub-items come in numeric order of dth, then xth. tkmzgcqk supplies xlen/ylen only from
		// its kno=1 row, and sth stays null without a ttestkmxtsj match.
		String sql = "select t.testh,t.kmh,t.dth,t.xth,t.sjtm,t.val as fz,s.sth,c.xlen,c.ylen,t.spectype from tkmzgxt t "
				+ " left join ttestkmxtsj s on s.testh=t.testh and s.kmh=t.kmh and s.xth=t.xth "
				+ " left join tkmzgcqk c on c.testh=t.testh and c.kmh=t.kmh and c.dth=t.dth and c.kno=1"
				+ " where t.testh=? and t.kmh=? order by to_number(t.dth),t.xth ";
		SqlParam[] sps = {new SqlParam(dyj.getTesth()),new SqlParam(dyj.getKmh())};
		List<Pgxt> list = GeneralDAO.getInstance().query(sql, sps, Pgxt.class);
		Gfb gfb = null;
		Gfb_bz bz = null;
		Gfb_bz_dc dc = null;
		for(Pgxt pgxt:list)
		{
			gfb = new Gfb();
			bz = new Gfb_bz();
			// Each item gets a default scoring structure: one Gfb holding one Gfb_bz with one
			// Gfb_bz_dc built from the full score fz and 1D. It is stored serialized in gfd.
			dc = Gfb_bz_dc.gen(pgxt.getFz(), 1D);
			bz.addDc(dc);
			gfb.addBz(bz);
			pgxt.setGfd(gfb.serialize());
		}
		return list;
	}

	/**
	 * 查询客观题
	 */
	@SuppressWarnings("unchecked")
	public List<Kgxt> queryKgxt(String userid,PgDyj dyj)throws Exception
	{
		// Objective answers are joined to ttestkmxtsj on xth = sjtm, so sth is null when no item
		// mapping exists.
		String sql = "select t.testh,t.kmh,t.idx,t.sjtm,t.abcard,t.da,t.val,t.dx,s.sth,t.spectype from tkmkgda t "
				+ " left join ttestkmxtsj s on s.testh=t.testh and s.kmh=t.kmh and s.xth=t.sjtm"
				+ " where t.testh=? and t.kmh=? order by t.idx,t.sjtm ";
		SqlParam[] sps = {new SqlParam(dyj.getTesth()),new SqlParam(dyj.getKmh())};
		return GeneralDAO.getInstance().query(sql, sps, Kgxt.class);
	}
	
	/**
	 * 查询评改学生
	 */
	public List<Pgxs> queryPgxs(String userid,PgDyj dyj)throws Exception 
	{
		// Only students with qkflag=0 in classes the teacher is linked to through vteachbjset are
		// returned; fs is kgval + zgval.
		String sql = "select testh,kmh,ksh,xm,bjh,scanflag as smzt,kgval+zgval as fs from vtestkmks where testh=? and kmh=? and qkflag=0 "
				+ " and (xxh,xdh,njh,bjh) in (select xxh,xdh,njh,bjh from vteachbjset where teacherid=?) order by bjh,ksh ";
		SqlParam[] sps = {new SqlParam(dyj.getTesth()),new SqlParam(dyj.getKmh()),new SqlParam(userid)};
		return GeneralDAO.getInstance().query(sql, sps, Pgxs.class);
	}

	/**
	 * 查询评改学生主观题
	 */
	public List<PgxsXt> queryPgxsXt(String userid, PgDyj dyj)throws Exception
	{
		// Returns the stored tsjbnksxt item scores for the same students queryPgxs selects, with
		// any matching tdxdtk type and note.
		String sql = "select t.testh,t.kmh,t.dth,t.xth,t.ksh,t.pjstatus,t.xtval as fs,d.ty as dxty,d.note as dxnote "
				+ " from vtestkmks k,tsjbnksxt t "
				+ " left join tdxdtk d on d.testh=t.testh and d.kmh=t.kmh and d.dth=t.dth and d.xth=t.xth and d.ksh=t.ksh "
				+ " where t.testh=k.testh and t.kmh=k.kmh and t.ksh=k.ksh "
				+ " and t.testh=? and t.kmh=? and k.qkflag=0 and (k.xxh,k.xdh,k.njh,k.bjh) in (select xxh,xdh,njh,bjh from vteachbjset where teacherid=?) "
				+ " order by t.xth,t.ksh";
		SqlParam[] sps = {new SqlParam(dyj.getTesth()),new SqlParam(dyj.getKmh()),new SqlParam(userid)};
		return GeneralDAO.getInstance().query(sql, sps, PgxsXt.class);
	}
	
	/**
	 * 查询评改数据：主观题、评改学生、评改学生主观题
	 */
	public List[] queryPgData(String userid, PgDyj dyj)throws Exception
	{
		// Callers rely on positions: 0 is the sub-item list, 1 the students, 2 the per-student
		// item scores.
		List[] lists = new ArrayList[3];
		lists[0] = queryPgxt(dyj);
		lists[1] = queryPgxs(userid, dyj);
		lists[2] = queryPgxsXt(userid, dyj);
		return lists;
	}
	
	/**
	 * 删除计算单元（未发生过评卷）
	 */
	public void deleteDyj(int testh, String kmh)throws Exception
	{
		boolean isOk = true;//先假设可以删除
		//校验-计算单元是否发生评卷
		String sql = "select count(*) as num from  tsjbnksxt where testh=?";
		BaseRowSet rs = GeneralDAO.getInstance().execQuery(sql, SqlParam.genParams(testh)).toBaseRowSet();
		if(rs.next())
		{
			if(rs.getInt("num")>0)
			{
				isOk = false;
			}
		}
		
		//校验-一个考试下是否大于一个科目
		sql = "select count(kmh) as num from tkm where testh=?";
		rs = GeneralDAO.getInstance().execQuery(sql, SqlParam.genParams(testh)).toBaseRowSet();
		if(rs.next())
		{
			if(rs.getInt("num")>1){
				isOk = false;
			}
		}
		
		//删除
		if(isOk){
			GeneralDAO.getInstance().execute("delete from ttest where testh=?",SqlParam.genParams(testh));
		}else{
			// Reached whenever either check fails; nothing has been deleted at this point.
			throw new Exception("非法删除，请联系管理员进行维护");
		}
	}
	
	/**
	 * 清除计算单元的评改数据
	 */
	public void cleanDyjPgData(int testh, String kmh)throws Exception
	{
		String sql = "delete from tsjbnks where testh=? and kmh=?";
		SqlParam[] sps = SqlParam.genParams(testh,kmh);
		// The same parameter array is bound to both deletes. No transaction is opened here, so
		// each delete stands on its own.
		GeneralDAO.getInstance().execute(sql, sps);
		sql = "delete from tsjbnksxt where testh=? and kmh=?";
		GeneralDAO.getInstance().execute(sql, sps);
	}
	
	/**
	 * 校验每个主观大题的cqnum是否都大于0
	 */
	public boolean isCqdyOk(int testh, String kmh)throws Exception
	{
		// A big question with no tkmzgcq row reads as cqnum 0 and fails the check. If there are no
		// tkmzgdt rows at all, the loop never runs and the result is true.
		String sql = "select d.dth,case when c.cqnum is null then 0 else c.cqnum end as cqnum from tkmzgdt d "
				+ " left join tkmzgcq c on c.testh=d.testh and c.kmh=d.kmh and c.dth=d.dth"
				+ " where d.testh=? and d.kmh=? order by to_number(d.dth)";
		BaseRowSet rs = GeneralDAO.getInstance().execQuery(sql, SqlParam.genParams(testh,kmh)).toBaseRowSet();
		while(rs.next())
		{
			if(rs.getInt("cqnum")<=0)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 提交主观题评分成绩
	 * @param userid 评卷人
	 * @param xsxt 学生主观题
	 */
	public void commitPgfs(String userid,PgxsXt xsxt)throws Exception
	{
		try{
			TransactionManager.openTransaction();
			//tsjbnks
			Tsjbnks sjbnks = new Tsjbnks(xsxt);
			sjbnks.setDtval(xsxt.getFs());
			// Detail string is the sub-item number, the literal "?1#0:" and the score; with xth
			// "3" it starts "3?1#0:". The same format is written to xtvalmx below.
			sjbnks.setXtvals(xsxt.getXth()+"?1#0:"+xsxt.getFs());
			sjbnks.setBh(1);
			sjbnks.setZwh((short)1);
			// pjstatus 1 is the value queryPgDyj counts in pgxsxts, so each commit advances the
			// unit's progress figures.
			sjbnks.setPjstatus((short)1);
			sjbnks.setPytype((short)1);
			sjbnks.setJfmode(1);
			sjbnks.setPjy1(userid);
			sjbnks.setIsxtok((short)1);
			sjbnks.setXzt("e=0;v=0000");
			sjbnks.setDdh1(1);
			sjbnks.setSel((short)1);
			sjbnksDAO.save(sjbnks, null);
			
			//tsjbnksxt
			Tsjbnksxt sjbnksxt = new Tsjbnksxt(xsxt);
			sjbnksxt.setXtval(xsxt.getFs());
			sjbnksxt.setXtvalmx(xsxt.getXth()+"?1#0:"+xsxt.getFs());
			sjbnksxt.setBh(1);
			sjbnksxt.setZwh((short)1);
			sjbnksxt.setPjstatus((short)1);
			sjbnksxt.setPytype((short)1);
			sjbnksxt.setSel((short)1);
			sjbnksxtDAO.save(sjbnksxt, null);
			
			TransactionManager.commitTransaction();
		}catch(Exception e){
			// Both saves are undone together before the error is rethrown, so a unit never keeps a
			// tsjbnks row without its tsjbnksxt row from the same call. The finally closes the
			// transaction on both paths.
			TransactionManager.rollbackTransaction();
			throw e;
		}finally{
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * 计算单元整体计算生成（更新）
	 */
	public void genDyjAll(String userid, PgDyj dyj)throws Exception
	{
		// The service is created before the transaction so the catch block can still use it to
		// record failure.
		SccjService service = ServiceFactory.createService(SccjService.class);
		try{
			TransactionManager.openTransaction();
			//第0步：知识点比对数据更新
			updateZsdbd(dyj.getTesth(),dyj.getKmh());
			//第1步：计算生成基础成绩
			service.saveTkscjcl(userid, dyj.getTesth(), dyj.getKmh(), "xx_km", (short)2, " 第1步/共3步 计算生成基础成绩");
			log.debug("生成成绩  1/3");
			service.genKgxt(userid,CTRL_DEFT,dyj.getTesth(),dyj.getKmh());
			//如果是成绩录入的方式，不计算主观小题分
			String sql = "select isemark from ttest where testh=?";
			Short isemark = GeneralDAO.getInstance().findObject(sql, SqlParam.genParams(dyj.getTesth()), Short.class);
			// Subjective item scores and genPjZgf run only when isemark is exactly 0; a null
			// isemark or any other value skips them.
			if(isemark != null && isemark == 0){
				service.genZgxt(userid,dyj.getTesth(),dyj.getKmh());
				service.genPjZgf(userid,dyj.getTesth(),dyj.getKmh());
			}else{
				log.debug("生成成绩,是成绩录入的方式，所以不计算主观小题分");
			}
			// The subjective, objective and subject totals come after the item-level steps, which
			// they may read.
			service.genKgf(userid,dyj.getTesth(),dyj.getKmh());
			service.genZgf(userid,dyj.getTesth(),dyj.getKmh());
			service.genKmf(userid,dyj.getTesth(),dyj.getKmh());
			
			//第2步：生成知识点相关数据
			service.saveTkscjcl(userid, dyj.getTesth(), dyj.getKmh(), "xx_km", (short)2, " 第2步/共3步 生成题库知识点相关数据");
			log.debug("生成成绩  2/3");
			service.genKp(userid, dyj.getTesth(), dyj.getKmh());
			service.scZsdTsCj(userid, dyj.getTesth(), dyj.getKmh());
			service.scTkfk(userid, dyj.getTesth(), dyj.getKmh());
			
			//第3步：生成统计分析，
			service.saveTkscjcl(userid, dyj.getTesth(), dyj.getKmh(), "xx_km", (short)2, " 第3步/共3步 生成统计分析数据");
			log.debug("生成成绩  3/3");
			// Test-wide statistic definitions are generated before genSts for this subject.
			service.genTestStsdef(userid, dyj.getTesth());
			service.genSts(userid, dyj.getTesth(), dyj.getKmh());
			
			//提交事务
			service.saveTkscjcl(userid, dyj.getTesth(), dyj.getKmh(), "xx_km", (short)1, "生成成功");
			TransactionManager.commitTransaction();
		}catch(Exception e){
			TransactionManager.rollbackTransaction();
			// The failure status is written after the rollback, so this rollback does not discard
			// it; the message carries the exception text.
			service.saveTkscjcl(userid, dyj.getTesth(), dyj.getKmh(), "xx_km", (short)9, "生成失败"+e.getMessage());
			throw e;
		}finally{
			TransactionManager.closeTransaction();
		}
	}
	
	/**
	 * 更新知识点比对数据
	 */
	private void updateZsdbd(int testh,String kmh) throws Exception
	{
		SqlParam[] sps = SqlParam.genParams(testh,kmh);
		// Both mapping tables are cleared for the unit first so that repeated runs do not
		// duplicate rows.
		String sql = "delete from tteststmapkp where testh=? and kmh=?";
		GeneralDAO.getInstance().execute(sql, sps);
		
		sql = "delete from ttestkpmapstgs where testh=? and kmh=?";
		GeneralDAO.getInstance().execute(sql, sps);
		
		int ret1 = 0;
		int ret2 = 0;
		//客观导入的
		sql = "insert into Tteststmapkp(testh,kmh,xth,keyid,rzcc,weight) "
				+ "select s.testh,s.kmh,s.xth,z.zsdh,z.rzcc,z.qz "
				+ "from Ttestkmxtsj s,tkmkgdy x,tk_st_zsd z "
				+ "where s.testh=x.testh and s.kmh=x.kmh "
				+ "and s.xth=x.sjtm and s.sth=z.sth and s.testh=? and s.kmh=? ";
		ret1 = GeneralDAO.getInstance().execute(sql, sps);
		//主观导入的
		sql = "insert into Tteststmapkp(testh,kmh,xth,keyid,rzcc,weight) "
				+ "select s.testh,s.kmh,s.xth,z.zsdh,z.rzcc,z.qz "
				+ "from Ttestkmxtsj s,tkmzgxt x,tk_st_zsd z "
				+ "where s.testh=x.testh and s.kmh=x.kmh "
				+ "and s.xth=x.xth and s.sth=z.sth and s.testh=? and s.kmh=? ";
		ret2 = GeneralDAO.getInstance().execute(sql, sps);
		
		//以考试科目为单位，更新知识点满分
		sql = "insert into ttestkpmapstgs(testh,kmh,keyid,gs,mfval,passval) "
			+ " select testh,kmh,zsdh,'',sum(val*qz),0.6*sum(val*qz) from ( "
			+ "   select s.testh,s.kmh,z.zsdh,x.val,z.qz from Ttestkmxtsj s,tkmkgdy x,tk_st_zsd z "
			+ "   where s.testh=x.testh and s.kmh=x.kmh "
			+ "   and s.xth=x.sjtm and s.sth=z.sth and s.testh=? and s.kmh=? "
			+ "   union all "
			+ "   select s.testh,s.kmh,z.zsdh,x.val,z.qz from Ttestkmxtsj s,tkmzgxt x,tk_st_zsd z "
			+ "   where s.testh=x.testh and s.kmh=x.kmh "
			+ "   and s.xth=x.xth and s.sth=z.sth and s.testh=? and s.kmh=? "
			+ " ) group by testh,kmh,zsdh ";
		// The SQL holds four placeholders, so testh and kmh are bound twice.
		ret1 = GeneralDAO.getInstance().execute(sql, SqlParam.genParams(testh,kmh,testh,kmh));
	}
	
	/**
	 * 保存是否开放查询标志
	 */
	public void saveKfcx(PgDyj dyj,short sfkfcx)throws Exception
	{
		// Removes every tjxhdkz row of the test, whatever its kmh or ty, before inserting the
		// single 'all'/ty 1 row that queryPgDyj reads.
		String sql = "delete from tjxhdkz where testh=?";
		SqlParam sps[] = {new SqlParam(dyj.getTesth())};
		GeneralDAO.getInstance().execute(sql,sps);
		sql = "insert into tjxhdkz(testh,kmh,ty,ctrstr)values(?,'all',1,?)";
		sps = new SqlParam[]{new SqlParam(dyj.getTesth())
				,new SqlParam(sfkfcx)};
		GeneralDAO.getInstance().execute(sql,sps);
	}
	
	/**
	 * 保存答题卡页数和面数
	 */
	public void saveKmPageFace(PgDyj dyj,short pageNum,short faceNum)throws Exception
	{
		String sql = "update tkm set dtkpage=?,dtkface=? where testh=? and kmh=?";
		SqlParam sps[] = {new SqlParam(pageNum)
				,new SqlParam(faceNum)
				,new SqlParam(dyj.getTesth())
				,new SqlParam(dyj.getKmh())};
		GeneralDAO.getInstance().execute(sql,sps);
	}
	
	/**
	 * 修改主观题和客观题的分值及答案
	 */
	public Ack saveZgKgValue(int testh, String kmh, List<Pgxt> listZgxt,
			List<Kgxt> listKgxt) throws Exception {
		// Two statements are reserved per non-empty list. With both lists, subjective updates use
		// slots 0 and 1 and objective updates 2 and 3. With only objective items, i stays 0 and
		// they take slots 0 and 1.
		String[] sqls = new String[(listKgxt!=null&&!listKgxt.isEmpty()?2:0) +(listZgxt!=null&&!listZgxt.isEmpty()?2:0)];
		Collection[] datas = new Collection[]{new ArrayList()
				,new ArrayList()
				,new ArrayList()
				,new ArrayList()};
		int i = 0;
		if(listZgxt!=null&&!listZgxt.isEmpty())
		{
			sqls[0] = "update tkmzgxt set val=?,sjtm=? where testh=? and kmh=? and dth=? and xth=?";
			// Each big question's val and val0 are recomputed from its sub-items after the
			// sub-item updates in slot 0.
			sqls[1] = "update tkmzgdt d set val=(select sum(x.val) from tkmzgxt x where x.testh=d.testh and x.kmh=d.kmh and x.dth=d.dth)"
					+ " ,val0=(select sum(x.val) from tkmzgxt x where x.testh=d.testh and x.kmh=d.kmh and x.dth=d.dth)"
					+ " where d.testh=? and d.kmh=? and d.dth=?" ;
			for(Pgxt pgxt0: listZgxt)
			{
				datas[0].add(SqlParam.genParams(pgxt0.getFz()
						,pgxt0.getSjtm()
						,testh
						,kmh
						,pgxt0.getDth()
						,pgxt0.getXth()));
				// One recompute is queued per sub-item, so a big question with three sub-items is
				// recomputed three times with the same result.
				datas[1].add(SqlParam.genParams(testh
						,kmh
						,pgxt0.getDth()));
			}
			i = 2;
		}
		if(listKgxt!=null&&!listKgxt.isEmpty())
		{
			sqls[i+0] = "update tkmkgda set val=? ,da=? where testh=? and kmh=? and idx=?" ;
			// The same value and answer are written to both tkmkgda and tkmkgdy, matched by idx.
			sqls[i+1] = "update tkmkgdy set val=? ,da=? where testh=? and kmh=? and idx=?";
			for(Kgxt kgxt0:listKgxt)
			{
				datas[i+0].add(SqlParam.genParams(kgxt0.getVal()
						,kgxt0.getDa()
						,testh
						,kmh
						,kgxt0.getIdx()));
				datas[i+1].add(SqlParam.genParams(kgxt0.getVal()
						,kgxt0.getDa()
						,testh
						,kmh
						,kgxt0.getIdx()));
			}
		}
		// Statements run with their parameter collections in batches of 500. Any datas slots
		// beyond sqls.length are left empty.
		return GeneralDAO.getInstance().execMultBatchUpdate(sqls, datas, 500);
	}
	
	/**
	 * 保存扫描单点登录记录(fn=scankc)
	 * @throws Exception 
	 */
	public void saveSsoUserSmsj(String uid,int testh, String kmh, String userid,
			String xm) throws Exception {
		saveSsoUser(uid, testh, kmh, userid, xm, "scankc");
	}
	
	/**
	 * 保存扫描单点登录记录(fn=dtk)
	 */
	public void saveSsoUserSmkbk(String uid,int testh, String kmh, String userid,
			String xm) throws Exception {
		saveSsoUser(uid, testh, kmh, userid, xm, "dtk");
	}
	
	/**
	 * 保存扫描单点登录记录(fn=mb)
	 */
	public void saveSsoUserSmmb(String uid, int testh, String kmh,
			String userid, String xm) throws Exception {
		saveSsoUser(uid, testh, kmh, userid, xm, "mb");
	}
	
	/**
	 * 保存扫描单点登录记录
	 */
	public void saveSsoUser(String uid, int testh, String kmh,
			String userid, String xm,String fn) throws Exception {
		// The record is inserted with the database time from sysdate and zt 0.
		String sql = "insert into tscansso(id,userid,xm,testh,kmh,fn,optime,zt) values(?,?,?,?,?,?,sysdate,0)";
		SqlParam[] sps = SqlParam.genParams(uid,userid,xm,testh,kmh,fn);
		GeneralDAO.getInstance().execute(sql, sps);
	}
	
	public String getSignData(int testh,String kmh,String ksh) throws Exception 
	{
		// dth "0" selects the signature row for the whole paper rather than for one big question.
		return getSignData(testh,kmh,"0",ksh);
	}
	
	/**
	 * 取签名字符串数据
	 */
	public String getSignData(int testh,String kmh,String dth,String ksh) throws Exception 
	{
		//先读主表的签名数据
		String sql = "select data from tkssigndata where testh=? and kmh=? and dth=? and bh='0' and ddh=0 and ksh=? ";
		SqlParam[] sps = SqlParam.genParams(testh, kmh,dth,ksh);
		BaseRowSet rs = GeneralDAO.getInstance().execQuery(sql, sps).toBaseRowSet();
		if(rs.next())
		{
			// Bytes are decoded as GBK, matching how saveSignData encodes them. Returns null when
			// no row matches.
			return new String(rs.getBlob("data"),"GBK");
		}
		return null;
	}

	public void saveSignData(int testh,String kmh,String ksh,String signdata) throws Exception 
	{
		saveSignData(testh,kmh,"0",ksh,signdata);
	}
	/**
	 * 主观题签名保存
	 */
	public void saveSignData(int testh,String kmh,String dth,String ksh,String signdata) throws Exception 
	{
		//先删除主表的签名数据
		String sql = "delete from tkssigndata where testh=? and kmh=? and dth=? and bh='0' and ddh=0 and ksh=?";
		SqlParam[] sps = SqlParam.genParams(testh, kmh,dth,ksh);
		// The existing row is deleted first, so the insert below replaces rather than adds.
		GeneralDAO.getInstance().execute(sql, sps);
		//保存签名
		sps = SqlParam.genParams(testh,kmh,dth,"0",0,ksh,signdata.getBytes("GBK"));
		// The index arrays must line up with the column names and sps: index 6 (data) is written
		// as a blob and indices 0 to 5 as ordinary values.
		GeneralDAO.getInstance().insertBlob("tkssigndata", 
				new String[]{"testh","kmh","dth","bh","ddh","ksh","data"}, 
				sps, 
				new int[]{6},//下标6(data)列是blob
				new int[]{0,1,2,3,4,5});//其余各列的下标
	}

	public static void main(String[] args)
	{
		// Initializes the server, then runs updateZsdbd for one fixed testh and kmh outside any
		// transaction, printing begin and ok around it.
		TPub.initServer();
		PJ_JS_ServiceImpl imp = new PJ_JS_ServiceImpl();
		try {
			System.out.println("begin");
			imp.updateZsdbd(6,"02");
			System.out.println("ok");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
