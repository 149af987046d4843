/*
 * Builds score-analysis data for one test (testh) and subject (kmh) by combining plain SQL through
 * GeneralDAO, stored-procedure calls and two remote services from ServiceFactory. scZsdTsCj turns
 * knowledge-point mappings and student score rows into per-student ratio records for
 * XsZsdCjMxService. scTkfk turns per-question averages into records for TK_RMI_Service. Both of
 * those write a Tkscjcl log row, and saveTkscjcl writes one on request. The genZsKBySt_* methods
 * and genZsdBySt each rebuild a set of mapping tables inside one TransactionManager transaction,
 * deleting before inserting so a rerun replaces rows rather than adding them; genZsdBySt rebuilds
 * the two tables that scZsdTsCj later reads.
 */
package com.dortavo.znpj.ks.service.impl;

import com.dortavo.lda.TLDA;
import com.dortavo.pub.TPub;
import com.dortavo.znpj.ks.service.SccjService;
import com.dortavo.znpj.ks.shared.model.Tkscjcl;
import com.dortavo.zntk.main.server.rmiservice.TK_RMI_Service;
import com.dortavo.zntk.stgl.shared.model.Tk_Sttjwh;
import com.dortavo.znts.iface.XsZsdCjMxService;
import com.dortavo.znts.iface.model.ZsdCjLy;
import com.dortavo.znts.iface.model.ZsdCjLymx;
import com.dortavo.znts.iface.model.ZsdCjmx;

import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.dao.ResultSetData;
import eb.dao.RowSet;
import eb.dao.ServerBeanDAO;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;
import eb.entity.Sysparam;
import eb.service.ServiceFactory;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields: each method builds its own SQL, parameter arrays and DAO objects. The inner
 * classes ZsdBean and ZjBean only collect rows in scZsdTsCj and genZsKBySt_stzsdjz.
 */
public class SccjServiceImpl implements SccjService{
	
	/**
	 * 生成知识点提升
	 * 知识点提升_来源及知识点提升明细
	 */
	@Override
	public int scZsdTsCj(String userid,int testh,String kmh)throws Exception{
		// Runs three queries in one execMultiQuery call and takes the source record from the test
		// header row. It groups knowledge-point rows by keyid, then builds one detail per score
		// row whose dth matches a group. It returns whatever the remote insert returns, not the
		// number of details built here.
		ZsdCjLy cjly=new ZsdCjLy();
		ZsdCjmx[] cjmxs=null;
		ZsdCjLymx zsdCjLymx=null;
		// Stays 0 when no test row is found, so every knowledge point with lb 1 then falls into
		// the first grade branch below.
		short njh=0;
		String sql="select t.mc,k.mc as kmmc,t.njh,t.testbegin from ttest t,tkm k where t.testh=k.testh and t.testh=? and k.kmh=?";
		String zsdsql="select t.xth,t.keyid,s.mfval,x.sth,d.lb as zsdlb,d.rzcc from ttestkpmapstgs s,tkpdef d,tteststmapkp t left join ttestkmxtsj x on x.testh=t.testh and x.kmh=t.kmh and x.xth=t.xth where t.testh=s.testh and t.kmh=s.kmh and t.keyid=s.keyid and d.keyid=t.keyid and t.testh=? and t.kmh=? order by t.xth";
		String cjmxsql="select ksh,dth,zf from vkskpcjmx where testh=? and kmh=? order by testh,kmh";
		// One array serves all three queries because each binds testh first and kmh second.
		SqlParam[] spds=new SqlParam[]{new SqlParam(testh),new SqlParam(kmh)};
		List<SqlParam[]> vSpds = new ArrayList<SqlParam[]>();
		vSpds.add(spds);
		vSpds.add(spds);
		vSpds.add(spds);
		// The result array follows the order of the SQL array: index 0 is the test header, 1 the
		// knowledge-point rows and 2 the score rows.
		ResultSetData[] rsds = GeneralDAO.getInstance().execMultiQuery(new String[]{sql,zsdsql,cjmxsql}, vSpds);
		RowSet rs = rsds[0].toRowSet();
		// Only the first header row is read; with no row, cjly keeps its constructor defaults.
		if(rs.next()){
			cjly.setLylb((short)0);
			cjly.setLymc(rs.getString("mc"));
			cjly.setLykey(testh+"");
			cjly.setSysId("znfx");
			cjly.setTjsj(rs.getTimestamp("testbegin"));
			njh = rs.getShort("njh");
		}
		// Keyed by keyid, so a knowledge point used on several questions gets a single ZsdBean.
		HashMap<String,ZsdBean> hsZsd=new HashMap<String,ZsdBean>();
		rs=rsds[1].toRowSet();
		while(rs.next()){
			String zsdh=rs.getString("keyid");
			// The first row of a keyid sets the full score mfval; later rows never change it.
			// Because the query is ordered by xth, that is the row with the lowest xth.
			if(!hsZsd.containsKey(zsdh)){
				ZsdBean zsdBean=new ZsdBean();
				zsdBean.setZsdh(rs.getString("keyid"));
				zsdBean.setMf(rs.getDouble("mfval"));
				zsdBean.setXths(rs.getShort("xth")+"");
				// A null sth from the left join becomes an empty string here on the first row
				// only. On a later row, string concatenation appends a null sth as the text
				// "null".
				zsdBean.setSths(rs.getString("sth")==null?"":rs.getString("sth"));
				zsdBean.setZsdlb(rs.getShort("zsdlb"));
				zsdBean.setRzcc(rs.getShort("rzcc"));
				hsZsd.put(zsdh, zsdBean);
			}else{
				ZsdBean zsdBean=hsZsd.get(zsdh);
				// Example: rows (xth 3, sth A) and (xth 5, sth A) for one keyid give xths "3,5"
				// and sths "A,A"; distinctSths later reduces sths to "A".
				zsdBean.setXths(zsdBean.getXths()+","+rs.getShort("xth"));
				zsdBean.setSths(zsdBean.getSths()+","+rs.getString("sth"));
				// lb and rzcc are overwritten on every row, so the last row of the keyid decides
				// them.
				zsdBean.setZsdlb(rs.getShort("zsdlb"));
				zsdBean.setRzcc(rs.getShort("rzcc"));
			}
		}
		rs=rsds[2].toRowSet();
		// Sized for every score row; rows whose dth has no group leave slots empty, and these are
		// cut off below.
		cjmxs=new ZsdCjmx[rs.getRowCount()];
		int n=0;
		while(rs.next()){
			String xsh=rs.getString("ksh");
			String zsdh=rs.getString("dth");
			double zf=rs.getDouble("zf");
			double dfl=0.0;
			// The score row's dth column is the lookup key into the keyid map; rows with no match
			// are skipped.
			ZsdBean zsdBean=hsZsd.get(zsdh);
			if(zsdBean!=null){
				// Ratio of score to full score, e.g. zf 6 and mf 8 give 0.75; an mf of 0 gives
				// Infinity or NaN under double division, with no exception.
				dfl=zf/zsdBean.getMf();	
				// Runs for every score row of a knowledge point. After the first run the lists are
				// already unique, so later runs leave them unchanged.
				distinctSths(zsdBean);
				// A new ZsdCjLymx is made per score row, even for a repeated knowledge point; rzcc
				// is passed as text.
				zsdCjLymx=new ZsdCjLymx(zsdh,zsdBean.getZsdlb(),zsdBean.getRzcc()+"",zsdBean.getSths(),zsdBean.getXths());
				short zsdNjh=njh;
				// Only knowledge points with lb 1 get a grade bucket in place of the test's njh.
				// For example, njh 6 gives 91, njh 8 gives 92 and njh 12 gives 93; other lb values
				// keep njh.
				if(zsdCjLymx.getZsdlb()==1){
					if(njh <= 6){
						zsdNjh=91;//小学知识点
					}else if(njh>6 && njh<=9){
						zsdNjh=92;//初中知识点
					}else{
						zsdNjh=93;//高中知识点
					}	
				}
				cjmxs[n++]=new ZsdCjmx(zsdCjLymx,xsh,kmh,zsdNjh,zf,dfl);
			}
		}
		// Trims the array so the insert gets no null slots. For example, 10 score rows with 7
		// matches give a length of 7.
		if(n<cjmxs.length){
			cjmxs=Arrays.copyOf(cjmxs, n);
		}
		
		// The log row starts with status 1 and kind "kmkpts". If anything fails, the catch block
		// saves it with status 0 and the exception message, then rethrows the exception to the
		// caller.
		Tkscjcl cjcl=new Tkscjcl();
		cjcl.setTesth(testh);
		cjcl.setKmh(kmh);
		cjcl.setTy("kmkpts");
		cjcl.setStatus((short)1);
		// rs now points to the score row set, so ret and the note both hold the total number of
		// score rows, including rows skipped for having no group.
		cjcl.setRet(rs.getRowCount());
		cjcl.setNote("生成知识点提升成功数:"+rs.getRowCount());
		cjcl.setOpr(userid);
		cjcl.setOptime(new Timestamp(System.currentTimeMillis()));
		ServerBeanDAO<Tkscjcl> dao=new ServerBeanDAO<Tkscjcl>(Tkscjcl.class);	
		int ret = 0;
		try {
			Sysparam bean=new Sysparam();
			bean.setFsysid("server");
			bean.setFsection("znts");
			bean.setFitem("url");
			XsZsdCjMxService service = ServiceFactory.createService(
					XsZsdCjMxService.class);
			// The trimmed details and the single source record go to the remote service in one
			// insert call.
			ret=service.insert(cjmxs,cjly);
			// The success log is saved only after the insert returns. If this save throws, the
			// catch block saves the row a second time with status 0.
			dao.save(cjcl, null);	
		} catch (Exception e) {
			cjcl.setStatus((short)0);
			cjcl.setNote(e.getMessage());
			dao.save(cjcl, null);
			throw e;
		}
		return ret;
	}
	
	/**
	 * Removes duplicates from both comma lists. A list without a comma is left untouched, since it
	 * cannot hold a duplicate.
	 */
	private void distinctSths(ZsdBean zsdBean){
		String sths=zsdBean.getSths();
		if(sths!=null && sths.contains(",")){
			zsdBean.setSths(distinctXths(sths));
		}
		String xths=zsdBean.getXths();
		if(xths!=null && xths.contains(",")){
			zsdBean.setXths(distinctXths(xths));
		}
	}
	
	/**
	 * 去重
	 * @param sths 逗号分隔的编号
	 * @return 去重后的编号
	 */
	protected String distinctXths(String sths) {
		// Keeps the first occurrence of each value in its original order, e.g. "3,5,3" becomes
		// "3,5". split drops trailing empty pieces, so "1,2," splits into two values with no
		// duplicate and the original string is returned as is.
		String[] asth=sths.split(",");
		List<String> list=new ArrayList<String>();
		for(String sth:asth){
			if(!list.contains(sth)){
				list.add(sth);
			}
		}
		// A shorter list means at least one duplicate was dropped; otherwise the input string
		// object itself is returned.
		if(asth.length>list.size()){
			StringBuilder sb=new StringBuilder();
			for(String sth:list){
				sb.append(sth).append(",");
			}
			// Removes the comma added after the last value. The builder is never empty here
			// because a dropped duplicate implies at least one kept value.
			sb.deleteCharAt(sb.length()-1);
			return sb.toString();
		}else{
			return sths;
		}
	}
	
	/**
	 * 生成题库反馈
	 */
	@Override
	public int scTkfk(String userid,int testh,String kmh)throws Exception{
		// Computes a difficulty and its complement for each question of the test subject and hands
		// them to TK_RMI_Service. It returns how many questions had an average score.
		List<Tk_Sttjwh> list=new ArrayList<Tk_Sttjwh>();
		String kssql="select testh,lb,kslb from ttest where testh=?";
		String stSql="select t.xth,t.sth,x.val from ttestkmxtsj t,vtestkmst x where t.testh=x.testh and t.kmh=x.kmh and t.xth=x.xth and t.testh=? and t.kmh=? order by t.xth";
		String ndSql="select xth,avg(zf) as dfpj from vksstcjmx where testh=? and kmh=? group by xth";
		List<SqlParam[]> vSpds=new ArrayList<SqlParam[]>();
		vSpds.add(new SqlParam[]{new SqlParam(testh)});
		vSpds.add(new SqlParam[]{new SqlParam(testh),new SqlParam(kmh)});
		vSpds.add(new SqlParam[]{new SqlParam(testh),new SqlParam(kmh)});
		// The parameter lists differ in length: the test query binds only testh, while the other
		// two bind testh and kmh.
		ResultSetData[] rsds = GeneralDAO.getInstance().execMultiQuery(new String[]{kssql,stSql,ndSql}, vSpds);
		RowSet rs=rsds[0].toRowSet();
		short testty=0;
		short testjb=0;
		// lb becomes testjb and kslb becomes testty; both stay 0 if the test row is missing.
		if(rs.next()){
			testjb=rs.getShort("lb");
			testty=rs.getShort("kslb");
		}
		// Average score per xth from the third query, looked up while walking the question rows.
		HashMap<Short,Double> hsDfpj=new HashMap<Short,Double>();
		rs=rsds[2].toRowSet();
		while(rs.next()){
			hsDfpj.put(rs.getShort("xth"), rs.getDouble("dfpj"));
		}
		Tk_Sttjwh sttj=null;
		rs=rsds[1].toRowSet();
		// Every question row builds a Tk_Sttjwh, but only those with an average entry are added to
		// the list.
		while(rs.next()){
			short xth=rs.getShort("xth");
			double mfval=rs.getDouble("val");
			String sth=rs.getString("sth");
			sttj=new Tk_Sttjwh();
			sttj.setKsh(testh+"");
			sttj.setSth(sth);
			sttj.setTestjb(testjb);
			sttj.setTestty(testty);
			sttj.setFz(mfval);
			if(hsDfpj.get(xth)!=null){
				// nd is the average divided by the full score and qfd is 1 minus nd. For example,
				// an average of 3 and a val of 5 give nd 0.6 and qfd 0.4; a val of 0 gives
				// Infinity or NaN.
				sttj.setNd(hsDfpj.get(xth)/mfval);
				sttj.setQfd(1-sttj.getNd());
				list.add(sttj);
			}
		}
		
		Tkscjcl cjcl=new Tkscjcl();
		cjcl.setTesth(testh);
		cjcl.setKmh(kmh);
		cjcl.setTy("tktjfk");
		cjcl.setStatus((short)1);
		// rs is the question row set at this point, so ret counts all question rows while the note
		// counts only the saved ones.
		cjcl.setRet(rs.getRowCount());
		cjcl.setNote("生成题库反馈试题成功数:"+list.size());
		cjcl.setOpr(userid);
		cjcl.setOptime(new Timestamp(System.currentTimeMillis()));
		ServerBeanDAO<Tkscjcl> dao=new ServerBeanDAO<Tkscjcl>(Tkscjcl.class);
		try {
			TK_RMI_Service service = ServiceFactory
					.createService(TK_RMI_Service.class);
			// Failure handling matches scZsdTsCj: save with status 0 and the exception message,
			// then rethrow.
			service.saveSttjwh(list);
			dao.save(cjcl, null);
		} catch (Exception e) {
			cjcl.setStatus((short)0);
			cjcl.setNote(e.getMessage());
			dao.save(cjcl, null);
			throw e;
		}
		return list.size();
	}
	
	
	/**
	 * 生成卷面总分
	 * @param userid
	 * @param testh
	 * @throws Exception
	 */
	@Override
	public void genZf(String userid,int testh)throws Exception{
		// Parameter 1 is the function's return value, so the inputs start at index 2.
		String sql="{ ? = call pjcj.f_calc_ks_zf(?,?) }";
		// Positions 2 and 3 fill the two placeholders inside the call, and the output at position
		// 1 takes the function result.
		SqlParam[] spd = new SqlParam[] { 
				TLDA.genSQLParamItem( 2, "opr", Types.VARCHAR, userid),
                TLDA.genSQLParamItem( 3, "testh", Types.INTEGER, new Integer(testh))};
		SqlParam[]  op = new SqlParam[] { 
				TLDA.genSQLParamItem( 1, "ret", Types.INTEGER, new Integer(0))};		
        op = GeneralDAO.getInstance().execOneStoreProcedure(sql, spd, op);		
	}
	
	@Override
	public void genZfdef(String userid,int testh,String ty)throws Exception{
		// Same pattern as genZf with ty added as the third input, so the call has three input
		// placeholders after the result.
		String sql="{ ? = call pjcj.f_calc_ks_def_zf(?,?,?) }";
		SqlParam[] spd = new SqlParam[] { 
				TLDA.genSQLParamItem( 2, "opr", Types.VARCHAR, userid),
                TLDA.genSQLParamItem( 3, "testh", Types.INTEGER, new Integer(testh)),
                TLDA.genSQLParamItem( 4, "ty", Types.VARCHAR, ty)};
		SqlParam[]  op = new SqlParam[] { 
				TLDA.genSQLParamItem( 1, "ret", Types.INTEGER, new Integer(0))};		
        op = GeneralDAO.getInstance().execOneStoreProcedure(sql, spd, op);	
	}
	
	@Override
	public void genKgxt(String userid,String ctlstr,int testh,String kmh)throws Exception{
		String sql="{ ? = call pj.f_calc_kgval_all(?,?,?,?,?) }";
		// Built with plain SqlParam and explicit positions: ctlstr comes before userid, and the
		// fifth input is fixed at 1.
		SqlParam[] spd = new SqlParam[] {
				new SqlParam(2, ctlstr),
                new SqlParam(3, userid),
                new SqlParam(4, Integer.valueOf(testh)),
                new SqlParam(5, kmh),
                new SqlParam(6, Integer.valueOf(1)) };
		// Uses the two-argument genSQLParamItem form for the function result at position 1.
		SqlParam[] op = new SqlParam[] { 
				TLDA.genSQLParamItem( 1,  new Integer(0)) };
		op = GeneralDAO.getInstance().execOneStoreProcedure( sql, spd, op);
	}
	
	@Override
	public void genZgxt(String userid,int testh,String kmh)throws Exception{
		String sql="{ ? = call pjcj.f_gen_xt_cj(?,?,?,?,?) }";
		// The last two inputs are fixed flags: visgendfmx is 0 and visreset is 1.
		SqlParam[] spd = new SqlParam[] {
                TLDA.genSQLParamItem( 2, "opr", Types.VARCHAR, userid),
                TLDA.genSQLParamItem( 3, "testh", Types.INTEGER, new Integer(testh)),
                TLDA.genSQLParamItem( 4, "kmh", Types.VARCHAR, kmh),
                TLDA.genSQLParamItem( 5, "visgendfmx", Types.SMALLINT, new Short("0")),
                TLDA.genSQLParamItem( 6, "visreset", Types.SMALLINT, new Short("1")),
			};
			// The output is declared with a null initial value, unlike genZf, which starts it at
			// 0.
			SqlParam[] op = new SqlParam[]{
				TLDA.genSQLParamItem(1, "ret",  Types.INTEGER, null)};
			op = GeneralDAO.getInstance().execOneStoreProcedure(sql,spd, op);
	}
	
	@Override
	public void genKgf(String userid,int testh,String kmh)throws Exception{
		String msg="";
		// Takes the same three inputs (opr, testh, kmh) as genZgf and genKmf; only the called
		// function differs.
		String sql="{ ? = call pjcj.f_calc_ks_kmkgf(?,?,?) }";
		SqlParam[] spd=new SqlParam[]{
				TLDA.genSQLParamItem( 2, "opr", Types.VARCHAR, userid),
                TLDA.genSQLParamItem( 3, "testh", Types.INTEGER, new Integer(testh)),
                TLDA.genSQLParamItem( 4, "kmh", Types.VARCHAR, kmh)
		};
		SqlParam[] op = new SqlParam[]{
				TLDA.genSQLParamItem(1, "ret",  Types.INTEGER, null)};
		op = GeneralDAO.getInstance().execOneStoreProcedure(sql,spd, op);
				
	}

	@Override
	public void genZgf(String userid,int testh,String kmh)throws Exception{
		String sql="{ ? = call pjcj.f_calc_ks_kmzgf(?,?,?) }";
		SqlParam[] spd=new SqlParam[]{
				TLDA.genSQLParamItem( 2, "opr", Types.VARCHAR, userid),
                TLDA.genSQLParamItem( 3, "testh", Types.INTEGER, new Integer(testh)),
                TLDA.genSQLParamItem( 4, "kmh", Types.VARCHAR, kmh)
		};
		SqlParam[] op = new SqlParam[]{
				TLDA.genSQLParamItem(1, "ret",  Types.INTEGER, null)};
		op = GeneralDAO.getInstance().execOneStoreProcedure(sql,spd, op);
		
	}
	
	@Override
	public void genPjZgf(String userid,int testh,String kmh)throws Exception{
		String sql="{ ? = call pj.f_calc_km_cj(?,?) }";
		// Passes only testh and kmh, with no operator argument, so the call has two input
		// placeholders.
		SqlParam[] spd=new SqlParam[]{
				TLDA.genSQLParamItem( 2, "testh", Types.INTEGER, new Integer(testh)),
				TLDA.genSQLParamItem( 3, "kmh", Types.VARCHAR, kmh)
		};
		SqlParam[] op= new SqlParam[]{
				TLDA.genSQLParamItem(1, "ret",  Types.INTEGER, null)};
		op = GeneralDAO.getInstance().execOneStoreProcedure(sql,spd, op);
	}

	@Override
	public void genKmf(String userid,int testh,String kmh)throws Exception{
		String sql="{ ? = call pjcj.f_calc_ks_kmzf(?,?,?) }";
		SqlParam[] spd=new SqlParam[]{
				TLDA.genSQLParamItem( 2, "opr", Types.VARCHAR, userid),
                TLDA.genSQLParamItem( 3, "testh", Types.INTEGER, new Integer(testh)),
                TLDA.genSQLParamItem( 4, "kmh", Types.VARCHAR, kmh)
		};
		SqlParam[] op = new SqlParam[]{
				TLDA.genSQLParamItem(1, "ret",  Types.INTEGER, null)};
		op = GeneralDAO.getInstance().execOneStoreProcedure(sql,spd, op);
	}
	
	@Override
	public void genTzf(String userid,int testh,String kmh)throws Exception{
		String sql="{ ? = call pjcj.f_calc_ks_tz_cj(?,?,?,?,?,?) }";
		// The call has six placeholders after the result: five inputs here plus ksnum, which is
		// read back at position 7.
		SqlParam[] spd=new SqlParam[]{
				TLDA.genSQLParamItem( 2, "testh", Types.INTEGER, new Integer(testh)),
				TLDA.genSQLParamItem( 3, "kmh", Types.VARCHAR, kmh),	
				TLDA.genSQLParamItem( 4, "del", Types.INTEGER, new Integer(1)),
                TLDA.genSQLParamItem( 5, "vtype", Types.INTEGER, new Integer(0)),
				TLDA.genSQLParamItem( 6, "vxsdnum", Types.INTEGER, new Integer(0))
		};
		// Two outputs are registered: the function result at position 1 and ksnum at position 7.
		SqlParam[] op =  new SqlParam[] {TLDA.genSQLParamItem( 1, "ret", Types.INTEGER, new Integer(0)),
				TLDA.genSQLParamItem( 7, "ksnum", Types.INTEGER, new Integer(0))};		
        op = GeneralDAO.getInstance().execOneStoreProcedure(sql, spd, op);
	}
	
	@Override
	public void genKp(String userid,int testh,String kmh)throws Exception{
		String sql="{ ? = call pjcj.f_gen_kp_cj(?,?,?)}";
		// Same three inputs as genKgf, passed to the f_gen_kp_cj function.
		SqlParam[] spd=new SqlParam[]{
				TLDA.genSQLParamItem( 2, "opr", Types.VARCHAR, userid),
                TLDA.genSQLParamItem( 3, "testh", Types.INTEGER, new Integer(testh)),
                TLDA.genSQLParamItem( 4, "kmh", Types.VARCHAR, kmh)
		};
		SqlParam[] op =  new SqlParam[] { TLDA.genSQLParamItem( 1, "ret", Types.INTEGER, new Integer(0))};
        op = GeneralDAO.getInstance().execOneStoreProcedure(sql, spd, op);
	}

	@Override
	public void genTestStsdef(String userid,int testh)throws Exception{
		// Reads kskl first because it is passed to the binding function as vwlkflag; a missing
		// test row makes it 0.
		String sql="select kskl from ttest where testh=?";
		SqlParam[] spd={new SqlParam(testh)};
		BaseRowSet rs=GeneralDAO.getInstance().execQuery(sql, spd).toBaseRowSet();
		short kskl=0;
		if(rs!=null && rs.next()){
			kskl=rs.getShort("kskl");
		}
		sql="{ ? = call pjsts.f_bind_basic_test_stsdef(?,?,?,?,?,?) }";
		// Apart from kskl, the flags are fixed: vdelflag 0, vqkflag 1 and vbyunit 3.
		spd=new SqlParam[]{
				TLDA.genSQLParamItem(2, "vopr", Types.VARCHAR, userid),
				TLDA.genSQLParamItem(3, "vtesth", Types.INTEGER, new Integer(testh)),
                TLDA.genSQLParamItem(4, "vdelflag", Types.SMALLINT, new Short("0")),
				TLDA.genSQLParamItem(5, "vqkflag", Types.SMALLINT, new Short("1")),
                TLDA.genSQLParamItem(6, "vwlkflag", Types.SMALLINT, Short.valueOf(kskl)),
                TLDA.genSQLParamItem(7, "vbyunit", Types.SMALLINT, new Short("3"))};
		SqlParam[] op = new SqlParam[] {
				TLDA.genSQLParamItem(1, "ret",  Types.INTEGER, null)};
		op = GeneralDAO.getInstance().execOneStoreProcedure(sql, spd, op);
	}
	@Override
	public void genSts(String userid,int testh,String kmh)throws Exception {
		// A null ty means the query below adds no ty filter.
		genSts(userid, testh, kmh, null);
	}
	@Override
	public void genSts(String userid,int testh,String kmh,String ty) throws Exception {
		// With a ty, a third placeholder is added after kmh, and the parameters are built in the
		// same testh, kmh, ty order. Rows with pmty 4 are always excluded.
		String subSql=ty==null?"":" and ty=? ";
		// The ORDER BY sets the order of the per-row function calls: pmty ascending, then kmh, dth
		// and xth descending, then ty, then byunit descending.
		String sql="select stsid,pmty,byunit from vteststsdef where testh=? and kmh=? and pmty<>4 "+subSql+"order by pmty,kmh desc,dth desc," +
				"xth desc,ty,byunit desc";
		SqlParam[] spd=null;
		if(ty==null){
			spd =new SqlParam[] {new SqlParam(testh),new SqlParam(kmh)};
		}else{
			spd =SqlParam.genParams(new Object[] {testh,kmh,ty});
		}
		BaseRowSet rs=GeneralDAO.getInstance().execQuery(sql, spd).toBaseRowSet();
		String stsid=null;
		short pmty=0;
		// Calls f_calc_sts once per definition row, passing its stsid, pmty and byunit, with
		// vgenother fixed at 1.
		while(rs.next()){
			stsid=rs.getString("stsid");
			pmty=rs.getShort("pmty");
			short byunit=rs.getShort("byunit");
			sql="{?=call pjsts.f_calc_sts(?,?,?,?,?)}";
			spd=new SqlParam[]{
					TLDA.genSQLParamItem( 2, "vopr", Types.VARCHAR, userid),
	                TLDA.genSQLParamItem( 3, "vstsid", Types.VARCHAR, stsid),
	                TLDA.genSQLParamItem( 4, "vpmty", Types.INTEGER, new Integer(pmty)),
	                TLDA.genSQLParamItem( 5, "vbyunit", Types.INTEGER, new Integer(byunit)),
	                TLDA.genSQLParamItem( 6, "vgenother", Types.INTEGER, new Integer(1))
			};
			SqlParam[] op = new SqlParam[]{TLDA.genSQLParamItem( 1, "ret", Types.INTEGER, null)};
			op = GeneralDAO.getInstance().execOneStoreProcedure( sql, spd, op);
		}
	}
	@Override
	public void updateStsStatus(int testh,String kmh,String ty) throws Exception{		
		// Resets status to 0 for every definition of the test subject, or only for one ty when one
		// is given.
		String sql="update tteststsdef set status=0 where testh=? and kmh=?";
		SqlParam[] sps=SqlParam.genParams(new Object[]{testh,kmh});
		if(ty!=null){
			sql+=" and ty=?";
			// The parameters are rebuilt because the added ty condition needs a third value.
			sps=SqlParam.genParams(new Object[]{testh,kmh,ty});
		}
		GeneralDAO.getInstance().execute(sql, sps);
	}

	@Override
	public void saveTkscjcl(String userid, int testh, String kmh, String ty,
			short status, String msg) throws Exception {
		// The two column lists decide what the save writes: cols2 includes clkssj for the start
		// record, and cols1 leaves it out for finish records.
		ServerBeanDAO<Tkscjcl> dao=new ServerBeanDAO<Tkscjcl>(Tkscjcl.class);
		String[] cols1=new String[]{"testh","kmh","ty","status","ret","note","opr","optime","cljssj"};
		String[] cols2=new String[]{"testh","kmh","ty","status","ret","note","opr","optime","clkssj","cljssj"};
		Tkscjcl cjcl=new Tkscjcl();
		cjcl.setTesth(testh);
		cjcl.setKmh(kmh);
		cjcl.setTy(ty);
		cjcl.setStatus(status);
		cjcl.setRet(0);
		cjcl.setOpr(userid);
		cjcl.setOptime(new Timestamp(System.currentTimeMillis()));
		// Status 2 marks a run in progress: it sets a start time and clears the end time.
		if(status==2){  
			cjcl.setNote("正在生成"+msg);
			cjcl.setClkssj(new Timestamp(System.currentTimeMillis()));
			cjcl.setCljssj(null);
			dao.save(cjcl,cols2);
		}else{
			// Status 1 gets a fixed success note, 9 takes the caller's msg and 0 gets a fixed
			// reset note; any other status sets no note but still stamps cljssj.
			if(status==1){//成功
				cjcl.setNote("生成成功");
			}else if(status==9){//异常
				cjcl.setNote(msg);
			}else if(status==0){//重置
				cjcl.setNote("重置");
			}
			cjcl.setCljssj(new Timestamp(System.currentTimeMillis()));
			dao.save(cjcl, cols1);
		}	
	}
	
	@Override
	public int genZsdBySt(int testh,String kmh) throws Exception {
		// Rebuilds both knowledge-point mapping tables in one transaction: deletes the rows for
		// the test subject, then refills them from tk_st_zsd. It returns the row count of the last
		// insert, which is one row per knowledge point.
		int r=0;
		try {
			TransactionManager.openTransaction();
			SqlParam[] sps = SqlParam.genParams(new Object[]{testh,kmh});
			String sql = "delete from Tteststmapkp where testh=? and kmh=?";
			GeneralDAO.getInstance().execute(sql, sps);
			sql = "delete from ttestkpmapstgs where testh=? and kmh=?";
			GeneralDAO.getInstance().execute(sql, sps);
			// Each mapping row takes zsdh, rzcc and qz from tk_st_zsd, matched through the
			// question's sth.
			sql = "insert into Tteststmapkp(testh,kmh,xth,keyid,rzcc,weight)" +
					" select s.testh,s.kmh,s.xth,z.zsdh,z.rzcc,z.qz from Ttestkmxtsj s," +
					"vtestkmst x,tk_st_zsd z where s.testh=x.testh and s.kmh=x.kmh and s.xth=x.xth" +
					" and s.sth=z.sth and s.testh=? and s.kmh=?";
			GeneralDAO.getInstance().execute(sql, sps);
			// The full score is the sum of val times qz, and the pass score is 0.6 of that. For
			// example, questions with val 5 and qz 1 and val 4 and qz 0.5 give mfval 7, passval
			// 4.2 and a count of 2 in gs.
			sql = "insert into ttestkpmapstgs(testh,kmh,keyid,gs,mfval,passval)" +
					" select testh,kmh,zsdh,'相关试题数'||count(*),sum(val*qz),0.6*sum(val*qz) from " +
					"( select s.testh,s.kmh,z.zsdh,x.val,z.qz from Ttestkmxtsj s,vtestkmst x," +
					"tk_st_zsd z where s.testh=x.testh and s.kmh=x.kmh and s.xth=x.xth and s.sth=z.sth" +
					" and s.testh=? and s.kmh=?" +
					" ) group by testh,kmh,zsdh";
			r = GeneralDAO.getInstance().execute(sql, sps);
			TransactionManager.commitTransaction();
		} catch (Exception e) {
			// Any failure rolls back the deletes as well, so the old mappings remain; the finally
			// block closes the transaction in every case.
			TransactionManager.rollbackTransaction();
			throw e;
		}finally{
			TransactionManager.closeTransaction();
		}
		return r;
	}
	
	@Override
	public int genZsKBySt_xknl(int testh,String kmh) throws Exception {
		// Replaces the groups of tzty 5 in one transaction and returns the number of group rows
		// inserted.
		int r=0;
		try {
			TransactionManager.openTransaction();
			SqlParam[] sps = SqlParam.genParams(new Object[]{testh,kmh});
			// Members are deleted before their groups because this subquery finds them through the
			// ttzdef rows that the next statement removes.
			String sql = "delete from ttzxt where (testh,kmh,tzh) in (select testh,kmh,tzh from ttzdef where testh=? and kmh=? and tzty=5)";
			GeneralDAO.getInstance().execute(sql, sps);
			sql = "delete from ttzdef where testh=? and kmh=? and tzty=5";
			GeneralDAO.getInstance().execute(sql, sps);
			//为了跟题型和章节编号区分，在学科能力编号加50开头
			sql = "insert into ttzdef select testh,kmh,to_char(500000+to_number(xknl)) as xknl,mc,5,sum(val),0.6*sum(val)," +
				"'相关试题数'||count(*) from ("+
				"  select x.testh,x.kmh,x.sth,x.xth,t.val,s.xknl,n.mc from tk_st s,b_xknl n,ttestkmxtsj x,vtestkmst t "+
				" where t.testh=x.testh and t.kmh=x.kmh and t.xth=x.xth " +
				" and x.sth=s.sth and s.kmh=n.kmh and s.xdh=n.xd and s.xknl =n.dm and x.testh=? and x.kmh=?"+
				") group by testh,kmh,xknl,mc";
			r = GeneralDAO.getInstance().execute(sql, sps);
			// Adds one member row per matched question with weight 1, using the same tzh formula
			// as the group insert.
			sql = "insert into ttzxt select testh,kmh,to_char(500000+to_number(xknl)) as xknl,xth,1 from (" +
				" select x.testh,x.kmh,x.sth,x.xth,t.val,s.xknl,n.mc from tk_st s,b_xknl n,ttestkmxtsj x,vtestkmst t "+
				" where t.testh=x.testh and t.kmh=x.kmh and t.xth=x.xth " +
				" and x.sth=s.sth and s.kmh=n.kmh and s.xdh=n.xd and s.xknl =n.dm and x.testh=? and x.kmh=?"+
				" )";
			GeneralDAO.getInstance().execute(sql, sps);
			TransactionManager.commitTransaction();
		} catch (Exception e) {
			TransactionManager.rollbackTransaction();
			throw e;
		}finally{
			TransactionManager.closeTransaction();
		}
		return r;
	}
	@Override
	public int genZsKBySt_sttx(int testh,String kmh) throws Exception {
		// Same procedure as genZsKBySt_xknl but for tzty 6, joining b_tx on tx; for example, tx
		// "3" gives tzh "600003".
		int r=0;
		try {
			TransactionManager.openTransaction();
			SqlParam[] sps = SqlParam.genParams(new Object[]{testh,kmh});
			String sql = "delete from ttzxt where (testh,kmh,tzh) in (select testh,kmh,tzh from ttzdef " +
					"where testh=? and kmh=? and tzty=6)";
			GeneralDAO.getInstance().execute(sql, sps);
			sql = "delete from ttzdef where testh=? and kmh=? and tzty=6";
			GeneralDAO.getInstance().execute(sql, sps);
			//为了跟题型和章节编号区分，在题型编号加60开头
			sql = "insert into ttzdef select testh,kmh,to_char(600000+to_number(tx)) as tx,mc,6,sum(val),0.6*sum(val),'相关试题数'||count(*) from (" +
				" select x.testh,x.kmh,x.sth,x.xth,t.val,s.tx,n.mc from tk_st s,b_tx n,ttestkmxtsj x,vtestkmst t "+
				" where t.testh=x.testh and t.kmh=x.kmh and t.xth=x.xth " +
				" and x.sth=s.sth and s.kmh=n.kmh and s.xdh=n.xd and s.tx =n.dm and x.testh=? and x.kmh=? "+
				") group by testh,kmh,tx,mc";
			r = GeneralDAO.getInstance().execute(sql, sps);
			sql = "insert into ttzxt select testh,kmh,to_char(600000+to_number(tx)),xth,1 from (" +
				" select x.testh,x.kmh,x.sth,x.xth,t.val,s.tx,n.mc from tk_st s,b_tx n,ttestkmxtsj x,vtestkmst t "+
				" where t.testh=x.testh and t.kmh=x.kmh and t.xth=x.xth " +
				" and x.sth=s.sth and s.kmh=n.kmh and s.xdh=n.xd and s.tx =n.dm and x.testh=? and x.kmh=? "+
				")";
			GeneralDAO.getInstance().execute(sql, sps);
			TransactionManager.commitTransaction();
		} catch (Exception e) {
			TransactionManager.rollbackTransaction();
			throw e;
		}finally{
			TransactionManager.closeTransaction();
		}
		return r;
	}

	@Override
	public int genZsKBySt_stzsdjz(int testh, String kmh) throws Exception {
		// Replaces the groups of tzty 7 in one transaction. It maps each knowledge point to its
		// questions, merges knowledge points into chapter beans keyed by zjh and lb, then
		// batch-inserts each chapter with the summed value of its distinct questions.
		int r=0;
		try {
			TransactionManager.openTransaction();
			SqlParam[] sps = SqlParam.genParams(new Object[]{testh,kmh});
			String sql = "delete from ttzxt where (testh,kmh,tzh) in (select testh,kmh,tzh from ttzdef " +
					"where testh=? and kmh=? and tzty=7)";
			GeneralDAO.getInstance().execute(sql, sps);
			sql = "delete from ttzdef where testh=? and kmh=? and tzty=7";
			GeneralDAO.getInstance().execute(sql, sps);
			//取出小题的每一分值，来源知识点
			sql = "select x.testh,x.kmh,z.zsdh,z.lb,x.sth,x.xth,t.val " +
					" from tk_st s,tk_st_zsd z,ttestkmxtsj x,vtestkmst t "+
					" where t.testh=x.testh and t.kmh=x.kmh and t.xth=x.xth " +
					" and x.sth=s.sth and s.sth=z.sth and x.testh=? and x.kmh=?";
			RowSet rs = GeneralDAO.getInstance().queryForRowSet(sql, sps);
			// Maps zsdh to xth to val. containsKey keeps the first val when a question is linked
			// to the same knowledge point more than once.
			HashMap<String,HashMap<Short,Double>> hsZsdXth = new HashMap<String,HashMap<Short,Double>>();
			while(rs.next()){
				String zsdh = rs.getString("zsdh");
				short xth = rs.getShort("xth");
				double val = rs.getDouble("val");
				if(hsZsdXth.containsKey(zsdh)){
					HashMap<Short,Double> hsXtFz = hsZsdXth.get(zsdh);
					if(!hsXtFz.containsKey(xth)){
						hsXtFz.put(xth, val);
					}
				}else{
					HashMap<Short,Double> hsXtFz = new HashMap<Short,Double>();
					hsXtFz.put(xth, val);
					hsZsdXth.put(zsdh, hsXtFz);
				}
			}
			//取出试题知识点
			sql = "select t.testh,t.kmh,j.zjh,j.mc,j.zsdh,t.val,0 as lb from (" +
					" select  zj.zjh,zj.mc,zsd.zsdh  " +
					" from tkmbase km  left join b_zj_all zj on km.kmh = zj.kmh and zj.z=1 " +
					" left join b_xkzsd zsd on zj.id = zsd.zj_id" +
					") j,(" +
					" select x.testh,x.kmh,z.zsdh,z.lb,sum(t.val) as val  " +
					" from tk_st s,tk_st_zsd z,ttestkmxtsj x,vtestkmst t  " +
					" where t.testh=x.testh and t.kmh=x.kmh and t.xth=x.xth  " +
					" and x.sth=s.sth and s.sth=z.sth and x.testh=? and x.kmh=? " +
					" group by x.testh,x.kmh,z.zsdh,z.lb" +
					") t where j.zsdh=t.zsdh " +
					" union all " +
					"select t.testh,t.kmh,j.zjh,j.mc,j.zsdh,t.val,1 as lb from (" +
					" select  zj.zjh,zj.mc,zsd.zsdh  " +
					" from tkmbase km  left join b_kg_all zj on km.kmh = zj.kmh and zj.z=1 " +
					" left join b_kgzsd zsd on zj.id = zsd.kg_id" +
					") j,(" +
					" select x.testh,x.kmh,z.zsdh,z.lb,sum(t.val) as val  " +
					" from tk_st s,tk_st_zsd z,ttestkmxtsj x,vtestkmst t  " +
					" where t.testh=x.testh and t.kmh=x.kmh and t.xth=x.xth  " +
					" and x.sth=s.sth and s.sth=z.sth and x.testh=? and x.kmh=? " +
					" group by x.testh,x.kmh,z.zsdh,z.lb" +
					") t where j.zsdh=t.zsdh";
			// Four values are needed because each half of the union binds testh and kmh.
			sps = SqlParam.genParams(new Object[]{testh,kmh,testh,kmh});
			rs = GeneralDAO.getInstance().queryForRowSet(sql, sps);
			List<ZjBean> listZjBean = new ArrayList<ZjBean>();
			HashMap<ZjBean,ZjBean> hsZjBean = new HashMap<ZjBean,ZjBean>();
			while(rs.next()){
				String zsdh = rs.getString("zsdh");
				String zjh = rs.getString("zjh");
				String mc = rs.getString("mc");
				int lb = rs.getInt("lb");
				ZjBean zjBean = new ZjBean(zjh,mc,lb);
				// A chapter seen again gains only the questions it lacks. For example, knowledge
				// points covering xth {1,2} and {2,3} give the chapter xth {1,2,3}, and xth 2
				// counts once in the sum.
				if(hsZjBean.containsKey(zjBean)){
					zjBean = hsZjBean.get(zjBean);
					HashMap<Short,Double> hsXtFz = hsZsdXth.get(zsdh);
					if(hsXtFz!=null){
						HashMap<Short,Double> hsXth = zjBean.getHsXth();
						for(Short xth:hsXtFz.keySet()){
							if(!hsXth.containsKey(xth)){
								hsXth.put(xth, hsXtFz.get(xth));
							}
						}						
					}
				}else{
					HashMap<Short,Double> hsXtFz = hsZsdXth.get(zsdh);
					if(hsXtFz!=null){
						// The question map is copied rather than shared, so later merges into the
						// chapter do not change the entry in hsZsdXth.
						HashMap<Short,Double> hsXth = new HashMap<Short,Double>();
						for(Short xth:hsXtFz.keySet()){
							hsXth.put(xth, hsXtFz.get(xth));
						}
						zjBean.setHsXth(hsXth);
					}
					hsZjBean.put(zjBean, zjBean);
					listZjBean.add(zjBean);
				}
			}
			//保存章节题组
			sql = "insert into ttzdef(testh,kmh,tzh,tzmc,tzty,mfval,passval,gs) values(?,?,?,?,?,?,?,?)";
			List<SqlParam[]> listSps = new ArrayList<SqlParam[]>();
			for(ZjBean zjBean : listZjBean){
				double val = 0;
				// For example, xth 1 with val 4 and xth 3 with val 6 give mfval 10, passval 6 and
				// gs "相关小题数2".
				for(double fz:zjBean.getHsXth().values()){
					val+=fz;
				}
				// tzh is "7" followed by lb and zjh; for example, lb 1 and zjh "0203" give
				// "710203", so the two lb sources cannot share a tzh.
				listSps.add(SqlParam.genParams(new Object[]{testh,kmh,
						"7"+zjBean.getLb()+zjBean.getZjh(),zjBean.getMc(),7,val,val*0.6,
						"相关小题数"+zjBean.getHsXth().values().size()}));
			}
			GeneralDAO.getInstance().execMultBatchUpdate(sql, listSps, 500);
			//题组小题
			sql = "insert into ttzxt(testh,kmh,tzh,xth,weight)values(?,?,?,?,?)";
			listSps = new ArrayList<SqlParam[]>();
			for(ZjBean zjBean : listZjBean){
				// Adds one member row per distinct question of the chapter, each with weight 1,
				// under the same tzh as its group.
				for(Short xth : zjBean.getHsXth().keySet()){
					listSps.add(SqlParam.genParams(new Object[]{testh,kmh,
							"7"+zjBean.getLb()+zjBean.getZjh(),xth,1}));
				}
			}
			GeneralDAO.getInstance().execMultBatchUpdate(sql, listSps, 500);
			
			TransactionManager.commitTransaction();
		} catch (Exception e) {
			TransactionManager.rollbackTransaction();
			throw e;
		}finally{
			TransactionManager.closeTransaction();
		}
		return r;
	}
	
	/**
	 * Equality and hash use only zjh and lb, so hsZjBean maps any new ZjBean to the first instance
	 * made for that chapter, whatever its mc.
	 */
	public class ZjBean{
		private String zjh;
		private String mc;
		private int lb;
		private double val;
		private HashMap<Short,Double> hsXth;
		
		public ZjBean(){
			
		}
		
		public ZjBean(String zjh,String mc,int lb){
			this.zjh = zjh;
			this.mc = mc;
			this.lb = lb;
		}
		
		@Override
		public int hashCode() {
			// Combines the same two fields that equals compares, so equal beans always hash alike.
			int hash = 7;
			hash = 67 * hash + (this.zjh != null ? this.zjh.hashCode() : 0);
			hash = 67 * hash + this.lb;
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final ZjBean other = (ZjBean) obj;
			if ((this.zjh == null) ? (other.zjh != null) : !this.zjh.equals(other.zjh)) {
				return false;
			}
			if (this.lb != other.lb) {
				return false;
			}
			return true;
		}
		
		public String getZjh() {
			return zjh;
		}
		public void setZjh(String zjh) {
			this.zjh = zjh;
		}
		public String getMc() {
			return mc;
		}
		public void setMc(String mc) {
			this.mc = mc;
		}
		public int getLb() {
			return lb;
		}
		public void setLb(int lb) {
			this.lb = lb;
		}
		public double getVal() {
			return val;
		}
		public void setVal(double val) {
			this.val = val;
		}
		public HashMap<Short, Double> getHsXth() {
			return hsXth;
		}
		public void setHsXth(HashMap<Short, Double> hsXth) {
			this.hsXth = hsXth;
		}
		
	}
	
	/**
	 * Accumulates one knowledge point's data in scZsdTsCj; equality and hash depend only on zsdh.
	 */
	public class ZsdBean{
		private String zsdh;
		private double mf;
		private String xths;
		private String sths;
		private short zsdlb;
		private short rzcc;
		
		
		@Override
		public int hashCode() {
			int hash = 5;
			hash = 29 * hash + (this.zsdh != null ? this.zsdh.hashCode() : 0);
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (this.getClass() != obj.getClass()) {
				return false;
			}
			final ZsdBean other = (ZsdBean) obj;
			if ((this.zsdh == null) ? (other.zsdh != null) : !this.zsdh.equals(other.zsdh)) {
				return false;
			}
			return true;
		}

		public String getZsdh() {
			return zsdh;
		}

		public void setZsdh(String zsdh) {
			this.zsdh = zsdh;
		}

		public double getMf() {
			return mf;
		}

		public void setMf(double mf) {
			this.mf = mf;
		}

		public String getXths() {
			return xths;
		}

		public void setXths(String xths) {
			this.xths = xths;
		}

		public String getSths() {
			return sths;
		}

		public void setSths(String sths) {
			this.sths = sths;
		}

		public short getZsdlb() {
			return zsdlb;
		}

		public void setZsdlb(short zsdlb) {
			this.zsdlb = zsdlb;
		}

		public short getRzcc() {
			return rzcc;
		}

		public void setRzcc(short rzcc) {
			this.rzcc = rzcc;
		}
		
		
	}
	
	/**
	 * Initializes the server through TPub.initServer, then rebuilds the groups for fixed test and
	 * subject numbers; the first exception skips the remaining calls and prints its stack trace.
	 */
	public static void main(String[] args){
		TPub.initServer();
		SccjServiceImpl impl = new SccjServiceImpl();
		try {
			impl.genZsKBySt_xknl(95,"01");
			impl.genZsKBySt_sttx(95,"01");
			impl.genZsKBySt_stzsdjz(63,"05");
			System.out.println("-----------------------------------------------------");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
