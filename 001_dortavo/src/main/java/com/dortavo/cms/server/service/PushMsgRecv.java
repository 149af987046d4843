/*
 * Builds the lazily expanded trees a client uses to pick message recipients and exams: each call
 * gets a parent node, or null for the roots, and returns only that node's direct children as
 * BeanTreeModel entries carrying a DwLx payload. The recipient tree goes city, district, school or
 * school segment, grade, class, then student/teacher/parent groups and single people. The exam
 * tree goes segment, exam level, exam, subject. getTreeModelList and getKcTreeModelList read the
 * parent's DwLx flags and hand off to one process method, which queries through GeneralDAO and
 * appends nodes to the caller's list. Admin and education-bureau users see whole units, while
 * other users are narrowed by their teaching assignments; user records come through a one-entry
 * cache on the singleton.
 */
package com.dortavo.cms.server.service;

import com.dortavo.znfx.xscx.server.cache.ServerXdcodeCache;
import com.dortavo.znfx.xscx.shared.BeanTreeModel;
import com.dortavo.znfx.xscx.shared.model.DwLx;
import com.dortavo.znfx.xscx.shared.model.Txdcode;
import com.dortavo.znpc.userParam.shared.Constants;

import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.dao.ResultSetData;
import eb.dao.ServerBeanDAO;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;
import eb.user.model.TUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushMsgRecv {
	/**
	 * Eagerly created singleton, so every caller shares the one user cache below.
	 */
	private static PushMsgRecv instance=new PushMsgRecv();
	
	/**
	 * One-entry cache holding the user loaded most recently. A lookup for a different userid
	 * replaces it, so it holds one user for all callers.
	 */
	private TUser user;
	
	/**
	 * Query texts kept as constants. The same statements also appear inline in processRootNodes
	 * and processDsNodes.
	 */
	static final String SQL_GET_SX="select sxh,mc from tsx where sxh=?";
	static final String SQL_SX="select sxh,mc from tsx";
	static final String SQL_GET_XX_BY_TEACHER="select x.sxh,t.xxh,x.mc from tteacher t, txx x where t.xxh=x.xxh and teacherid=?";
	static final String SQL_GET_XX_BY_KS="select x.sxh,x.xxh,x.mc from tks t, txx x where t.xxh=x.xxh and ksh=?";
	static final String SQL_GET_XX_BY_JZ="select x.sxh,x.xxh,x.mc from tks t, txx x where t.xxh=x.xxh and ksh in (select ksh from tjzks where jzh=?)";
	
	private PushMsgRecv(){
		
	}
	
	public static PushMsgRecv getInstance(){
		return instance;
	}
	
	/**
	 * Returns the cached user when the id matches; otherwise loads it by key through ServerBeanDAO
	 * and stores the result as the new cache entry. A null id, or any exception while loading,
	 * yields null.
	 */
	public TUser getUser(String userid){
		if(userid==null)return null;
		TUser cached=this.user;
		if(cached!=null && userid.equals(cached.getUserid()))
			return cached;
		try {
			TUser u=new TUser();
			u.setUserid(userid);
			u=(TUser)new ServerBeanDAO(TUser.class).get(u);
			this.user=u;
			return u;
		} catch (Exception e) {		
		}
		return null;
	}
	
	/**
	 * 判断用户是否为教育局用户
	 */
	public boolean isJyj(String userid){
		if(userid==null)return false;
		// An education-bureau user is recognised only by the department number: longer than three
		// characters and ending in "S". For example, "3201S" has length 5 and ends in "S", so this
		// returns true, while "S" or "12S" return false.
		String dno=getUser(userid).getDno();
		if(dno!=null && dno.endsWith("S") && dno.length()>3){
			return true;
		}
		return false;
	}
	
	public boolean isADM(String userid){
		// Returns true both for the literal id "ADM" and for a null id, so callers that pass no
		// user get the unrestricted admin view.
		if(userid!=null && !"ADM".equals(userid))return false;
		return true;
	}

	
	/**
	 * 获取树目录列表
	 */
	public List<BeanTreeModel> getTreeModelList(BeanTreeModel parent,short xdh)throws Exception{
		// With no user given, processRootNodes lists every city, and the admin checks further down
		// treat the null id as admin.
		return getTreeModelList(parent,xdh,null);
	}
	/**
	 * 获取树目录列表
	 */
	public List<BeanTreeModel> getTreeModelList(BeanTreeModel parent,short xdh,String teacherid)throws Exception{
		// Type 12 is the default, which leaves class nodes expandable so students, teachers and
		// parents can be opened under them.
		return getTreeModelList(parent, xdh, teacherid, 12);
	}
	
	/**
	 * 获取树目录列表
	 * @param type 不为12时班级节点为叶子
	 */
	public List<BeanTreeModel> getTreeModelList(BeanTreeModel parent,short xdh,String teacherid,int type)throws Exception{
		// The parent's DwLx decides the next level. Each branch passes on the identifying keys the
		// parent already holds (region, school, segment, grade, class), so children keep the full
		// path.
		List<BeanTreeModel> ret=new ArrayList<BeanTreeModel>();
		//根节点
		if(parent==null){
			// A null parent means the first request. The roots depend on who the user is, not on
			// any existing node.
			processRootNodes(xdh,teacherid,ret);
		}else{
			//往下层深化
			Object objs=parent.getObjBean();
			if(objs instanceof DwLx){
				DwLx dwLx=(DwLx)objs;
				if(dwLx.isDs()){
					processDsNodes(dwLx.getSxh(),xdh,ret);
				}else if(dwLx.isQx()){
					processQxNodes(dwLx.getSxh(),xdh,ret);
				}else if(dwLx.isXx()){
					processXxOrXdNodes(dwLx.getSxh(),dwLx.getXxh(),xdh,teacherid,ret);
				}else if(dwLx.isXd()){
					processXxOrXdNodes(dwLx.getSxh(),dwLx.getXxh(),dwLx.getXdh(),teacherid,ret);
				}else if(dwLx.isNj()){
					processNjNodes(dwLx.getSxh(),dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),teacherid,type,ret);
				}else if(dwLx.isBj()){
					processBjNodes(dwLx.getSxh(),dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh(),ret);
				}else if(dwLx.isKs() && dwLx.getKsh()==null){
					processKsNodes(dwLx.getSxh(),dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh(),ret);
				}else if(dwLx.isJs() && dwLx.getTeacherid()==null){
					processJsNodes(dwLx.getSxh(),dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh(),ret);
				}else if(dwLx.isJz() && dwLx.getJzh()==null){
					processJzNodes(dwLx.getSxh(),dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh(),ret);
				}
			}
		}
		return ret;
	}
	
	private void processJzNodes(short sxh,int xxh,short xdh,short njh,short bjh,List<BeanTreeModel> list)throws Exception{
		// Parents are reached through the student-parent link and ordered by the student's seat
		// number (zwh), so each parent follows their child's seating order. A parent linked to two
		// students in the class shows up once per student.
		String sql = "select j.jzh,j.xm,j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=? and xdh=? and njh=? and bjh=? order by b.zwh";
		SqlParam [] sps = SqlParam.genParams(
		new Object[]{xxh,xdh,njh,bjh}
		);
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,sps);
		while(rs.next()){
			String jzh = rs.getString("jzh");
			DwLx dwLx=new DwLx();
			// Each parent node carries the full class path plus jzh and a mobile number, so a
			// selected node is enough to address a message.
			dwLx.setDwlx((short) 8);
			dwLx.setSxh(sxh);
			dwLx.setXxh(xxh);
			dwLx.setNjh(njh);
			dwLx.setXdh(xdh);
			dwLx.setBjh(bjh);
			dwLx.setJzh(jzh);
			dwLx.setMc(rs.getString("xm"));
			dwLx.setMobi(rs.getString("mobi"));
			// The node id chains the path keys with the person's id, for example
			// "3201_15_2_7_3_J001", which keeps ids unique across classes.
			BeanTreeModel btm=new BeanTreeModel(sxh+"_"+xxh+"_"+xdh+"_"+njh+"_"+bjh+"_"+jzh,dwLx, dwLx.getMc());
			btm.setLeaf(true);
			list.add(btm);
		}
	}
	private void processJsNodes(short sxh,int xxh,short xdh,short njh,short bjh,List<BeanTreeModel> list)throws Exception{
		// distinct collapses a teacher who has several assignments (for example several subjects)
		// in the same class into one node.
		String sql = "select distinct t.teacherid,t.xm,t.mobile as mobi from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? and njh=? and bjh=?";
		SqlParam [] sps = SqlParam.genParams(
		new Object[]{xxh,xdh,njh,bjh}
		);
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,sps);
		while(rs.next()){
			String teacherid = rs.getString("teacherid");
			DwLx dwLx=new DwLx();
			dwLx.setDwlx((short) 7);
			dwLx.setSxh(sxh);
			dwLx.setXxh(xxh);
			dwLx.setNjh(njh);
			dwLx.setXdh(xdh);
			dwLx.setBjh(bjh);
			dwLx.setTeacherid(teacherid);
			dwLx.setMc(rs.getString("xm"));
			dwLx.setMobi(rs.getString("mobi"));
			BeanTreeModel btm=new BeanTreeModel(sxh+"_"+xxh+"_"+xdh+"_"+njh+"_"+bjh+"_"+teacherid,dwLx, dwLx.getMc());
			btm.setLeaf(true);
			list.add(btm);
		}
	}
	/**
	 * 获取学校教学班下的所有学生
	 */
	private void processKsNodes(short sxh,int xxh,short xdh,short njh,short bjh,List<BeanTreeModel> list)throws Exception{
		// Students come with a null mobile column so every person query yields the same xm/mobi
		// shape that the node-building loop reads.
		String sql = "select k.ksh,k.xm,null as mobi from tksbj b, tks k where b.ksh=k.ksh and xxh=? and xdh=? and njh=? and bjh=? order by zwh";
		SqlParam [] sps = SqlParam.genParams(
		new Object[]{xxh,xdh,njh,bjh}
		);
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,sps);
		while(rs.next()){
			String ksh = rs.getString("ksh");
			DwLx dwLx=new DwLx();
			dwLx.setDwlx((short) 6);
			dwLx.setSxh(sxh);
			dwLx.setXxh(xxh);
			dwLx.setNjh(njh);
			dwLx.setXdh(xdh);
			dwLx.setBjh(bjh);
			dwLx.setKsh(ksh);
			dwLx.setMc(rs.getString("xm"));
			dwLx.setMobi(rs.getString("mobi"));
			// Leaf, because a student node has a ksh and the dispatcher stops expanding nodes that
			// hold one.
			BeanTreeModel btm=new BeanTreeModel(sxh+"_"+xxh+"_"+xdh+"_"+njh+"_"+bjh+"_"+ksh,dwLx, dwLx.getMc());
			btm.setLeaf(true);
			list.add(btm);
		}
	}
	/**
	 * A class always expands into exactly three fixed group nodes, one each for students, teachers
	 * and parents, with no database access. Their ids end in the group's type code (6, 7 or 8), so
	 * they do not collide with each other.
	 */
	private void processBjNodes(short sxh,int xxh,short xdh,short njh,short bjh,List<BeanTreeModel> list)throws Exception{
		DwLx dwLx;
		BeanTreeModel btm;
		dwLx=new DwLx();      
		dwLx.setDwlx((short) 6);   //部门类别,设置为学生类型
		dwLx.setSxh(sxh);
		dwLx.setXxh(xxh);
		dwLx.setNjh(njh);
		dwLx.setXdh(xdh);
		dwLx.setBjh(bjh);
		dwLx.setMc("学生");    //显示的文字
		btm=new BeanTreeModel(sxh+"_"+xxh+"_"+xdh+"_"+njh+"_"+bjh+"_"+6,dwLx, dwLx.getMc());
	    list.add(btm);
	    
		dwLx=new DwLx();      
		dwLx.setDwlx((short) 7);   //部门类别,设置为教师类型
		dwLx.setSxh(sxh);
		dwLx.setXxh(xxh);
		dwLx.setNjh(njh);
		dwLx.setXdh(xdh);
		dwLx.setBjh(bjh);
		dwLx.setMc("教师");    //显示的文字
		btm=new BeanTreeModel(sxh+"_"+xxh+"_"+xdh+"_"+njh+"_"+bjh+"_"+7,dwLx, dwLx.getMc());
	    list.add(btm);
	    
		dwLx=new DwLx();      
		dwLx.setDwlx((short) 8);   //部门类别,设置为家长类型
		dwLx.setSxh(sxh);
		dwLx.setXxh(xxh);
		dwLx.setNjh(njh);
		dwLx.setXdh(xdh);
		dwLx.setBjh(bjh);
		dwLx.setMc("家长");    //显示的文字
		btm=new BeanTreeModel(sxh+"_"+xxh+"_"+xdh+"_"+njh+"_"+bjh+"_"+8,dwLx, dwLx.getMc());
	    list.add(btm);
	}
	private void processNjNodes(short sxh,int xxh,short xdh,short njh,String teacherid,int type,List<BeanTreeModel> list)throws Exception{
		// Admins and education-bureau users get every class of the grade straight from tbj.
		// Everyone else goes through the assignment-based branch below.
		if(isADM(teacherid) || isJyj(teacherid)){
			String sql = "select bjh,mc,jc from tbj where xxh=? and xdh=? and njh=? order by bjh";
			SqlParam [] sps = SqlParam.genParams(
					new Object[]{xxh,xdh,njh}
			);
			BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,sps);
			while(rs.next()){
				short bjh = rs.getShort("bjh");
				DwLx dwLx=new DwLx();
				dwLx.setDwlx((short) 5);
				dwLx.setSxh(sxh);
				dwLx.setXxh(xxh);
				dwLx.setNjh(njh);
				dwLx.setXdh(xdh);
				dwLx.setBjh(bjh);
				// The short name (jc) is shown, not the full name (mc).
				dwLx.setMc(rs.getString("jc"));
				BeanTreeModel btm=new BeanTreeModel(sxh+"_"+xxh+"_"+dwLx.getXdh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(),dwLx, dwLx.getMc());
				// With a type other than 12 the class is a leaf, so the tree stops at class level.
				if(type!=12)btm.setLeaf(true);
				list.add(btm);
			}
		}else{
			// The four queries run in one batch, and rsd[i] matches the i-th entry of both the SQL
			// array and vSpd. sql1 finds the teacher's classes from the teaching view, sql2 the
			// classes from tteachlbset rows with lb 3, sql3 counts the teacher's wide-scope rows,
			// and sql4 lists all classes of the grade.
			String sql1="select distinct b.bjh,nvl(n.mc,b.bjh) as mc,nvl(n.jc,b.bjh) as jc from vteachbjset b left join tbj n on b.xxh=n.xxh and b.xdh=n.xdh and b.njh=n.njh and b.bjh=n.bjh where b.teacherid=? and b.xdh=? and b.njh=? order by b.bjh";
			String sql2="select distinct b.bjh,nvl(n.mc,b.bjh) as mc,nvl(n.jc,b.bjh) as jc from (select xdh,njh,s.teacherid,lb,bjh,kmh,xxh from tteachlbset s,tteacher t where s.teacherid=t.teacherid ) b left join tbj n on b.xxh=n.xxh and b.xdh=n.xdh and b.njh=n.njh and b.bjh=n.bjh where b.teacherid=? and b.xdh=? and b.njh=? and lb=? order by b.bjh";
			// The count covers rows with lb 0 or 9 anywhere, or lb 1 or 2 for this same segment
			// and grade. Any match gives the teacher every class of the grade.
			String sql3="select count(1) as num from tteachlbset where teacherid=? and (lb in (?,?) or (lb in (?,?) and xdh=? and njh=?))";
			String sql4="select bjh,mc,jc from tbj where xxh=? and xdh=? and njh=? order by bjh";
			List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
			vSpd.add(SqlParam.genParams(new Object[] { teacherid,xdh,njh }));
			vSpd.add(SqlParam.genParams(new Object[] { teacherid,xdh,njh, (short) 3 }));
			// The parameter order must follow the placeholders in sql3: teacherid, the two lb
			// values of the first IN, the two of the second IN, then xdh and njh.
			vSpd.add(SqlParam.genParams(new Object[] { teacherid,(short) 0,(short) 9,(short) 1,(short) 2,xdh,njh }));
			//全部班级群
			vSpd.add(SqlParam.genParams(new Object[] { xxh,xdh,njh }));
			HashMap<String,String> hsmap = new HashMap<String,String>();
			ResultSetData[] rsd = GeneralDAO.getInstance().execMultiQuery(new String[]{sql1,sql2,sql3,sql4},vSpd);
			BaseRowSet rs = rsd[2].toBaseRowSet();
			int num=0;
			if(rs.next()){
				num = rs.getShort("num");
			}
			// A count above zero, for example one row with lb 9, lets sql4 supply every class. A
			// count of zero builds the list from the teacher's own classes only.
			if(num>0){
				rs = rsd[3].toBaseRowSet();
				while(rs.next()){
					short bjh = rs.getShort("bjh");
					DwLx dwLx=new DwLx();
					dwLx.setDwlx((short) 5);
					dwLx.setSxh(sxh);
					dwLx.setXxh(xxh);
					dwLx.setNjh(njh);
					dwLx.setXdh(xdh);
					dwLx.setBjh(bjh);
					dwLx.setMc(rs.getString("jc"));
					BeanTreeModel btm=new BeanTreeModel(sxh+"_"+xxh+"_"+dwLx.getXdh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(),dwLx, dwLx.getMc());
					if(type!=12)btm.setLeaf(true);
					list.add(btm);
				}
			}else{
				// Merges sql1 then sql2. hsmap keys on the class number, so a class found by both
				// queries is added once, and the first row's name (from sql1) is kept.
				for(int i=0;i<2;i++){
					rs = rsd[i].toBaseRowSet();
					while(rs.next()){
						String keyStr=String.valueOf(rs.getShort("bjh"));
						if(!hsmap.containsKey(keyStr)){
							hsmap.put(keyStr, keyStr);
							short bjh = rs.getShort("bjh");
							DwLx dwLx=new DwLx();
							dwLx.setDwlx((short) 5);
							dwLx.setSxh(sxh);
							dwLx.setXxh(xxh);
							dwLx.setNjh(njh);
							dwLx.setXdh(xdh);
							dwLx.setBjh(bjh);
							dwLx.setMc(rs.getString("jc"));
							BeanTreeModel btm=new BeanTreeModel(sxh+"_"+xxh+"_"+dwLx.getXdh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(),dwLx, dwLx.getMc());
							if(type!=12)btm.setLeaf(true);
							list.add(btm);
						}
					}
				}
			}
		}	
	}
	
	/**
	 * 获取学段或者学校节点树
	 */
	private void processXxOrXdNodes(short sxh,int xxh,short xdh,String userid,List<BeanTreeModel> list)throws Exception{
		BaseRowSet rs=null;
		// Admin and bureau users see every grade of the school for the chosen segment, plus
		// sibling segment nodes from initXxXdNodes.
		if(isADM(userid) || isJyj(userid)){
			String sql = "select njh,mc,jc,xdh from tnj where xxh=? and xdh=? order by njh";
			// A positive segment number is used as given. Zero or negative means the current
			// segment from ServerXdcodeCache; if none is cached, no grade query runs and rs stays
			// null.
			if(xdh>0){
				SqlParam [] sps = SqlParam.genParams(
						new Object[]{xxh,xdh}
				);
				rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,sps);
			}else{
				Txdcode xd = ServerXdcodeCache.cache.getCurrentXd();
				if(xd!=null){
					short xdh1=xd.getXdh();
					SqlParam [] sps = SqlParam.genParams(
							new Object[]{xxh,xdh1}
					);
					rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,sps);
				}
			}
			if(rs!=null){
				while(rs.next()){
					short njh = rs.getShort("njh");
					DwLx dwLx=new DwLx();
					dwLx.setDwlx((short) 4);
					dwLx.setSxh(sxh);
					dwLx.setXxh(xxh);
					dwLx.setNjh(njh);
					// The segment is read from the row rather than the argument, because the
					// argument may be 0 or negative when the current segment was put in its place.
					dwLx.setXdh(rs.getShort("xdh"));
					dwLx.setMc(rs.getString("jc"));
					BeanTreeModel btm=new BeanTreeModel(sxh+"_"+xxh+"_"+dwLx.getXdh()+"_"+dwLx.getNjh(),dwLx, dwLx.getMc());
					list.add(btm);
				}
			}
			// Runs even when no grade rows were found, so a negative xdh can still offer the other
			// segments to drill into.
			initXxXdNodes(sxh,xxh,xdh,list);
		}else{
			HashMap<String,String> hsmap = new HashMap<String,String>();
			ResultSetData[] rsd = null; 
			String sql1="select distinct b.njh,nvl(n.mc,b.njh) as mc,nvl(n.jc,b.njh) as jc,b.xdh from (select xdh,njh,s.teacherid,lb,bjh,kmh,xxh from tteachlbset s,tteacher t where s.teacherid=t.teacherid)  b left join tnj n on b.njh=n.njh and b.xxh=n.xxh and b.xdh=n.xdh where b.teacherid=? and b.xdh=? order by b.njh";
			String sql2="select distinct b.njh,nvl(n.mc,b.njh) as mc,nvl(n.jc,b.njh) as jc,b.xdh from vteachbjset b left join tnj n on b.njh=n.njh and b.xxh=n.xxh and b.xdh=n.xdh where b.teacherid=? and b.xdh=? order by b.njh";
			// A teacher with any tteachlbset row of lb 0 or 9 sees all grades of the segment
			// (sql4). Otherwise they see only grades from their lb rows (sql1) and their teaching
			// view (sql2).
			String sql3="select count(1) as num from tteachlbset where teacherid=? and lb in (?,?)";
			String sql4="select njh,mc,jc,xdh from tnj where xxh=? and xdh=? order by njh";
			// sps1 and sps2 are built before the segment is chosen, but sps2 uses the raw xdh and
			// is only valid in the xdh>0 branch. The current-segment branch builds its own sql4
			// parameters.
			SqlParam[] sps1=SqlParam.genParams(new Object[]{userid,(short) 0,(short) 9});
			SqlParam[] sps2=SqlParam.genParams(new Object[]{xxh,xdh});
			if(xdh>0){
				SqlParam[] sps=SqlParam.genParams(new Object[]{userid,xdh});
				List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
				vSpd.add(sps);
				// sql1 and sql2 both take (teacherid, xdh), so the same array is used for both.
				vSpd.add(sps);
				vSpd.add(sps1);
				vSpd.add(sps2);
				rsd = GeneralDAO.getInstance().execMultiQuery(
						new String[]{sql1,sql2,sql3,sql4},vSpd);
			}else{
				Txdcode xd = ServerXdcodeCache.cache.getCurrentXd();
				if(xd!=null){
					short xdh1=xd.getXdh();
					SqlParam[] sps=SqlParam.genParams(new Object[]{userid,xdh1});
					List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
					vSpd.add(sps);
					vSpd.add(sps);
					vSpd.add(sps1);
					vSpd.add(SqlParam.genParams(new Object[]{xxh,xdh1}));
					rsd = GeneralDAO.getInstance().execMultiQuery(
							new String[]{sql1,sql2,sql3,sql4},vSpd);
				}
			}
			//没有当前学段时不查询
			if(rsd==null)return;
			rs = rsd[2].toBaseRowSet();
			int num=0;
			if(rs.next()){
				num = rs.getInt("num");
			}
			if(num>0){
				rs = rsd[3].toBaseRowSet();
				while(rs.next()){
					short njh = rs.getShort("njh");
					DwLx dwLx=new DwLx();
					dwLx.setDwlx((short) 4);
					dwLx.setSxh(sxh);
					dwLx.setXxh(xxh);
					dwLx.setNjh(njh);
					dwLx.setXdh(rs.getShort("xdh"));
					dwLx.setMc(rs.getString("jc"));
					BeanTreeModel btm=new BeanTreeModel(sxh+"_"+xxh+"_"+dwLx.getXdh()+"_"+dwLx.getNjh(),dwLx, dwLx.getMc());
					list.add(btm);
				}
			}else{
				// As with classes, hsmap keeps the first row per grade number across sql1 then
				// sql2, so a grade from both sources appears once.
				for(int i=0;i<2;i++){
					rs = rsd[i].toBaseRowSet();
					while(rs.next()){
						String keyStr=String.valueOf(rs.getShort("njh"));
						if(!hsmap.containsKey(keyStr)){
							hsmap.put(keyStr, keyStr);
							short njh = rs.getShort("njh");
							DwLx dwLx=new DwLx();
							dwLx.setDwlx((short) 4);
							dwLx.setSxh(sxh);
							dwLx.setXxh(xxh);
							dwLx.setNjh(njh);
							dwLx.setXdh(rs.getShort("xdh"));
							dwLx.setMc(rs.getString("jc"));
							BeanTreeModel btm=new BeanTreeModel(sxh+"_"+xxh+"_"+dwLx.getXdh()+"_"+dwLx.getNjh(),dwLx, dwLx.getMc());
							list.add(btm);
						}
					}
				}
			}
		}
	}
	
	
	private void initXxXdNodes(short sxh,int xxh,short xdh,List<BeanTreeModel> list)throws Exception{
		// Only a negative xdh lists sibling segments. Zero or a positive value adds nothing, so a
		// concrete segment node never repeats the segment list.
		if(xdh>=0)return;
		String sql="";
		SqlParam [] sps = null;
		BaseRowSet rs = null;
		//当前学段
		Txdcode xd= ServerXdcodeCache.cache.getCurrentXd();
		// Segments come from the grades recorded for the school, newest start and end dates first.
		// When a current segment exists it is left out, because its grades were already listed
		// directly above.
		if(xd==null){
			sql = "select distinct c.xdh,c.mc,c.jc,c.kssj,c.jssj,xxh from tnj b,txdcode c where b.xdh=c.xdh and xxh=? order by c.kssj desc,c.jssj desc,c.xdh,c.mc,c.jc,xxh";
			sps = SqlParam.genParams(
					new Object[]{xxh}
			);
			rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,sps);
		}else{
			sql = "select distinct c.xdh,c.mc,c.jc,c.kssj,c.jssj,xxh from tnj b,txdcode c where b.xdh=c.xdh and xxh=? and c.xdh!=? order by c.kssj desc,c.jssj desc,c.xdh,c.mc,c.jc,xxh";
			sps = SqlParam.genParams(
					new Object[]{xxh,xd.getXdh()}
			);
			rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,sps);
		}
		
		if(rs!=null){
			while(rs.next()){
				short xdh2=rs.getShort("xdh");
				DwLx dwLx=new DwLx();
				// Segment nodes use type 10, which makes isXd true on expansion, so
				// processXxOrXdNodes is called again with that segment's own positive xdh.
				dwLx.setDwlx((short) 10);
				dwLx.setSxh(sxh);
				dwLx.setXxh(xxh);
				dwLx.setXdh(xdh2);
				dwLx.setMc(rs.getString("jc"));
				BeanTreeModel btm=new BeanTreeModel(sxh+"_"+xxh+"_"+dwLx.getXdh(),dwLx, dwLx.getMc());
				list.add(btm);
			}
		}
	}
	/**
	 * 获取区县下的学校节点
	 */
	private void processQxNodes(short sxh,short xdh,List<BeanTreeModel> list)throws Exception{
		// Every school whose region number equals this district's, ordered by jb. The segment
		// argument is carried along so the school's later expansion knows which segment to show.
		String sql = "select xxh,mc,jc from txx where sxh=? order by jb";
		SqlParam [] sps = SqlParam.genParams(
		new Object[]{sxh}
		);
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,sps);
		while(rs.next()){
			int xxh = rs.getInt("xxh");
			DwLx dwLx=new DwLx();
			dwLx.setDwlx((short) 3);
			dwLx.setSxh(sxh);
			dwLx.setXxh(xxh);
			dwLx.setXdh(xdh);
			dwLx.setMc(rs.getString("mc"));
			BeanTreeModel btm=new BeanTreeModel(sxh+"_"+dwLx.getXxh(),dwLx, dwLx.getMc());
			list.add(btm);
		}
	}
	/**
	 * 获取地市下的区县节点
	 */
	private void processDsNodes(short sxh,short xdh,List<BeanTreeModel> list)throws Exception{
		// Districts are found by numeric range rather than a parent column. For a city with sxh
		// 3200, any region from 3201 to 3299 is a child, and 3200 and 3300 are not.
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet("select sxh,mc from tsx",null);
		while(rs.next()){
			short sxh2 = rs.getShort("sxh");
			if(sxh2>sxh && sxh2<sxh+100){
				DwLx dwLx=new DwLx();
				dwLx.setDwlx((short) 2);
				dwLx.setSxh(sxh2);
				dwLx.setXdh(xdh);
				dwLx.setMc(rs.getString("mc"));
				BeanTreeModel btm=new BeanTreeModel(String.valueOf(dwLx.getSxh()),dwLx, dwLx.getMc());
				list.add(btm);
			}		
		}
	}
	/**
	 * 自动构造根节点
	 */
	private void processRootNodes(short xdh,String userid,List<BeanTreeModel> list)throws Exception{		
		// Without a user, roots are all cities: regions whose number is a non-zero multiple of
		// 100, for example 3200 but not 3201 or 0.
		if(userid==null){//未指定用户时列出所有地市
			BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet("select sxh,mc from tsx",null);
			while(rs.next()){
				short sxh2 = rs.getShort("sxh");
				if(sxh2!=0 && sxh2%100==0){
					DwLx dwLx=new DwLx();
					dwLx.setDwlx((short) 1);
					dwLx.setSxh(sxh2);
					dwLx.setXdh(xdh);
					dwLx.setMc(rs.getString("mc"));
					BeanTreeModel btm=new BeanTreeModel(String.valueOf(dwLx.getSxh()),dwLx, dwLx.getMc());
					list.add(btm);
				}		
			}
			return;
		}else{
			try {
				// The lookups run inside a non-transactional session that the finally block closes
				// on every path, including the early return and thrown exceptions.
				TransactionManager.openNoneTransaction();
				TUser curUser = getUser(userid);
				String dno = curUser.getDno();
				if (dno != null && dno.endsWith("S") && dno.length() > 3) { //根据部门号获取用户范围
					try {
						// The region number is the department number without its trailing "S":
						// "3201S" gives 3201, which is not a multiple of 100, so a district root
						// is built. "3200S" gives a city root. Any parse or query failure is
						// reported as a malformed department number.
						short sxh2 = Short.parseShort(dno.substring(0, dno.length() - 1));
						String sql = "select sxh,mc from tsx where sxh=?";
						BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,SqlParam.genParams(
								new Object[]{sxh2}));
						while (rs.next()) {
							DwLx dwLx = new DwLx();
							if (sxh2 != 0 && sxh2 % 100 == 0) { //地市一级
								dwLx.setDwlx((short) 1);
							} else { //区县一级
								dwLx.setDwlx((short) 2);
							}
							dwLx.setSxh(sxh2);
							dwLx.setXdh(xdh);
							dwLx.setMc(rs.getString("mc"));
							BeanTreeModel btm = new BeanTreeModel(String.valueOf(dwLx.getSxh()), dwLx, dwLx.getMc());
							list.add(btm);
						}
					} catch (Exception ex) {
						throw new Exception("当前用户所属部门号不符合系统规则！");
					}
				} else { //老师、学生与家长
					int uty = curUser.getUty().shortValue();
					// Only teachers, students and parents get school roots. Any other non-bureau
					// user type makes the call fail.
					if (uty == Constants.UTY_JS || uty == Constants.UTY_XS || uty == Constants.UTY_JZ) {
						BaseRowSet rs = null;
						String sql;
						if (uty == Constants.UTY_JS) { //老师
							sql = "select x.sxh,t.xxh,x.mc from tteacher t, txx x where t.xxh=x.xxh and teacherid=?";
						} else if (uty == Constants.UTY_XS) { //学生
							sql = "select x.sxh,x.xxh,x.mc from tks t, txx x where t.xxh=x.xxh and ksh=?";
						} else { //家长
							sql = "select x.sxh,x.xxh,x.mc from tks t, txx x where t.xxh=x.xxh and ksh in (select ksh from tjzks where jzh=?)";
						}
						rs = GeneralDAO.getInstance().queryForBaseRowSet(sql, SqlParam.genParams(new Object[]{userid}));
						while (rs.next()) {
							int xxh = rs.getInt("xxh");
							// A school root is built directly as type 3 with the school's region
							// number, so expanding it goes straight to grades through
							// processXxOrXdNodes.
							DwLx dwlx = new DwLx((short) 3);
							dwlx.setSxh(rs.getShort("sxh"));
							dwlx.setXxh(xxh);
							dwlx.setXdh(xdh);
							dwlx.setMc(rs.getString("mc"));
							BeanTreeModel btm = new BeanTreeModel(dwlx.getSxh() + "_" + dwlx.getSxh(), dwlx, dwlx.getMc());
							list.add(btm);
						}
						return;
					} else {
						throw new Exception("当前用户类型不支持该功能");
					}
				}
			} finally {
				TransactionManager.closeTransaction();
			}
		}
	}
	
	//***********************************以下为试卷部门树形结构构造*******************************************//
	/**
	 * 获取树目录列表
	 */
	public List<BeanTreeModel> getKcTreeModelList(BeanTreeModel parent,short xdh,short kslb)throws Exception{
		// Passes kcty 0, so exam nodes are leaves and subjects are not offered.
		return getKcTreeModelList(parent,xdh,kslb,(short)0);
	}
	
	/**
	 * 获取树目录列表
	 * @param kcty kcty=0时试卷节点为叶子，kcty=1时科目节点为叶子
	 */
	public List<BeanTreeModel> getKcTreeModelList(BeanTreeModel parent,short xdh,short kslb,short kcty)throws Exception{
		// No teacher and no admin-test filter, which becomes the admin view.
		return getKcTreeModelList(parent,xdh,kslb,kcty,null,false);
	}
	
	/**
	 * 获取树目录列表
	 * @param teacherid 老师
	 * @param kcty kcty=0时试卷节点为叶子，kcty=1时科目节点为叶子
	 * @param isAdmintest true=只取该用户在tuseradmintest中的考试
	 */
	public List<BeanTreeModel> getKcTreeModelList(BeanTreeModel parent,short xdh,short kslb,short kcty,String teacherid,boolean isAdmintest)throws Exception{
		List<BeanTreeModel> ret=new ArrayList<BeanTreeModel>();
		// Replacing a missing teacher with "ADM" sends every later step down the admin path, and
		// the same id is passed on as the user for the admin-test filter.
		if (teacherid == null) {
			teacherid = "ADM";
		}
		//根节点
		if(parent==null){
			processRootNodesKc(kslb,teacherid,isAdmintest,ret);
		}else{
			//往下层深化
			Object objs=parent.getObjBean();
			if(objs instanceof DwLx){
				DwLx dwLx=(DwLx)objs;
				// Segment nodes (type 10) expand to exam levels. The level nodes reuse the region
				// type flags (city, district, school, grade, class, other) and expand to exams.
				// Exam nodes (type 11) expand to subjects.
				if(dwLx.isXd()){
					processXdNodes(dwLx.getXdh(),kslb,teacherid,isAdmintest,ret);
				}else if (dwLx.isDs() || dwLx.isQx() || dwLx.isXx() || dwLx.isNj() || dwLx.isBj() || dwLx.isOther()) {
					processDwNodes(dwLx.getXdh(), dwLx.getJb(), kslb , kcty, teacherid,isAdmintest, ret);
				}else if(dwLx.isTest()){
					processTestNodes(dwLx.getXdh(), dwLx.getTesth(),kcty,teacherid,isAdmintest, ret);
				}
			}
		}
		return ret;
	}
	
	
	/**
	 * 自动构造根节点
	 */
	private void processRootNodesKc(short kslb,String teacherid,boolean isAdmintest,List<BeanTreeModel> list)throws Exception{	
		String sql = null;
		BaseRowSet rs = null;
		// Roots are the segments that have at least one exam matching the filters, newest segment
		// first. A negative kslb applies no exam-category filter, and a non-negative one is
		// written into the SQL as a number.
		if(teacherid==null || "ADM".equals(teacherid)){ //管理员
		// 学段节点，第一次访问为根节点
			sql = new StringBuilder(
			"select xdh,jc from txdcode where xdh in (select xdh from ttest where 1=1 ")
					.append(kslb>=0?" and kslb="+kslb:"")
					.append(isAdmintest?" and testh in (select testh from tuseradmintest where userid='ADM')":"")
					.append(" )order by kssj desc,jssj desc").toString();
			rs = GeneralDAO.getInstance().queryForBaseRowSet(sql, null);
		}else{
			sql = new StringBuilder(
			"select xdh,jc from txdcode where xdh in (select xdh from ttest where 1=1 ")
					.append(kslb>=0?" and kslb="+kslb:"")
					.append(" and xdh in (select distinct e.xdh from vteachbjset t,tksbj b,tkssj s,ttest e,tks g,tkm k where ")
					.append("g.ksh=b.ksh and g.xxh=t.xxh and s.ksh=b.ksh and t.xdh=b.xdh and t.njh=b.njh and t.bjh=b.bjh and t.kmh=k.kmh ")
					.append("and b.ksh=s.ksh and e.testh=s.testh and s.testh=k.testh and s.kmh=k.kmh ")
					.append("and teacherid=? ").append(isAdmintest?
					" and e.testh in (select testh from tuseradmintest where userid=?) ":"")
					.append("  ))order by kssj desc,jssj desc")
					.toString();
			// The number of parameters must match the placeholders the builder added: teacherid
			// for the teaching filter, and teacherid again when the admin-test clause is present.
			SqlParam[] sps = isAdmintest ? SqlParam.genParams(new Object[]{teacherid,teacherid})
					: SqlParam.genParams(new Object[]{teacherid});
			rs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
		}
		if(rs!=null){
			while(rs.next()){
				short xdh = rs.getShort("xdh");
				DwLx dwLx=new DwLx();
				dwLx.setDwlx((short) 10);
				dwLx.setXdh(xdh);
				dwLx.setMc(rs.getString("jc"));
				BeanTreeModel btm=new BeanTreeModel(String.valueOf(dwLx.getXdh()),dwLx, dwLx.getMc());
				list.add(btm);
			}
		}
	}

	/**
	 * 获取学段下的考试级别节点（市、区、校、级、班、其他）
	 */
	private void processXdNodes(short xdh,short kslb,String teacherid,boolean isAdmintest,List<BeanTreeModel> list)throws Exception{
		
		boolean byTeacher = teacherid!=null && !"ADM".equals(teacherid);
		// Finds which exam levels (lb) have exams in this segment under the same teacher and
		// admin-test filters, and builds one node per distinct level, highest level value first.
		String sql = new StringBuilder("select distinct lb from ttest where xdh=? ")
		.append(kslb>=0?" and kslb="+kslb:"")
		.append(byTeacher?" and testh in (select distinct e.testh from vteachbjset t,tksbj b,tkssj s,ttest e,tks g,tkm k where g.ksh=b.ksh and g.xxh=t.xxh and s.ksh=b.ksh and t.xdh=b.xdh and t.njh=b.njh and t.bjh=b.bjh and t.kmh=k.kmh and b.ksh=s.ksh and e.testh=s.testh and s.testh=k.testh and s.kmh=k.kmh and teacherid=? )":"")
		.append(isAdmintest?" and testh in (select testh from tuseradmintest where userid=?) ":"")
		.append(" order by lb desc")
		.toString();
		// Values are added in the same order as their placeholders: segment, then teacher, then
		// admin-test user. Adding a filter means keeping this order.
		List<Object> params = new ArrayList<Object>();
		params.add(xdh);
		if(byTeacher)params.add(teacherid);
		if(isAdmintest)params.add(teacherid);
		
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,
				SqlParam.genParams(params.toArray()));
		while (rs.next()) {
			if (rs.getShort("lb") == Constants.TEST_JB_DS.getShortKey()) {
				DwLx dwLx = new DwLx();
				dwLx.setDwlx((short) 1);
				dwLx.setXdh(xdh);
				// The level key is stored in jb so processDwNodes can filter exams by it. Node ids
				// are "segment_level", for example "2_1".
				dwLx.setJb(Constants.TEST_JB_DS.getShortKey());
				dwLx.setMc("市");
				BeanTreeModel btm = new BeanTreeModel(dwLx.getXdh() + "_" + dwLx.getJb(), dwLx, dwLx.getMc());
				list.add(btm);
			} else if (rs.getShort("lb") == Constants.TEST_JB_QX.getShortKey()) {
				DwLx dwLx = new DwLx();
				dwLx.setDwlx((short) 2);
				dwLx.setXdh(xdh);
				dwLx.setJb(Constants.TEST_JB_QX.getShortKey());
				dwLx.setMc("区");
				BeanTreeModel btm = new BeanTreeModel(dwLx.getXdh() + "_" + dwLx.getJb(), dwLx, dwLx.getMc());
				list.add(btm);
			} else if (rs.getShort("lb") == Constants.TEST_JB_XX.getShortKey()) {
				DwLx dwLx = new DwLx();
				dwLx.setDwlx((short) 3);
				dwLx.setXdh(xdh);
				dwLx.setJb(Constants.TEST_JB_XX.getShortKey());
				dwLx.setMc("校");
				BeanTreeModel btm = new BeanTreeModel(dwLx.getXdh() + "_" + dwLx.getJb(), dwLx, dwLx.getMc());
				list.add(btm);
			} else if (rs.getShort("lb") == Constants.TEST_JB_NJ.getShortKey()) {
				DwLx dwLx = new DwLx();
				dwLx.setDwlx((short) 4);
				dwLx.setXdh(xdh);
				dwLx.setJb(Constants.TEST_JB_NJ.getShortKey());
				dwLx.setMc("级");
				BeanTreeModel btm = new BeanTreeModel(dwLx.getXdh() + "_" + dwLx.getJb(), dwLx, dwLx.getMc());
				list.add(btm);
			} else if (rs.getShort("lb") == Constants.TEST_JB_BJ.getShortKey()) {
				DwLx dwLx = new DwLx();
				dwLx.setDwlx((short) 5);
				dwLx.setXdh(xdh);
				dwLx.setJb(Constants.TEST_JB_BJ.getShortKey());
				dwLx.setMc("班");
				BeanTreeModel btm = new BeanTreeModel(dwLx.getXdh() + "_" + dwLx.getJb(), dwLx, dwLx.getMc());
				list.add(btm);
			} else {
				DwLx dwLx = new DwLx();
				dwLx.setDwlx((short) 99);
				dwLx.setXdh(xdh);
				dwLx.setJb(Constants.TEST_JB_OTHER.getShortKey());
				dwLx.setMc("其他");
				BeanTreeModel btm = new BeanTreeModel(dwLx.getXdh() + "_" + dwLx.getJb(), dwLx, dwLx.getMc());
				list.add(btm);
			}
		}
	}	
	
	
	/**
	 * 获取某一考试级别下的试卷节点
	 */
	private void processDwNodes(short xdh,short jb,short kslb,short kcty,String teacherid,boolean isAdmintest,List<BeanTreeModel> list)throws Exception{
		String sql = null;
		BaseRowSet rs = null;
		String sqlJyj = "";
		// Bureau users are limited to exams held in their area. A city bureau "3200S" gets schools
		// with region numbers strictly between 3200 and 3300, and a district bureau "3201S" gets
		// region 3201 only. The region numbers are added to the SQL as numeric literals, not as
		// parameters.
		if (isJyj(teacherid)) { //限制教育局用户只能看到本地区的试卷
			String dno = getUser(teacherid).getDno();
			short sxh = Short.parseShort(dno.substring(0, dno.length() - 1));
			if (sxh != 0 && sxh % 100 == 0) { //市教育局
				sqlJyj = new StringBuilder(" and testh in (select x.testh from vtestxx x  where x.sxh>").append(sxh).append(" and x.sxh<").append(sxh + 100).append(" ) ").toString();
			} else if (sxh != 0) { //区县教育局
				sqlJyj = new StringBuilder(" and testh in (select x.testh from vtestxx x  where x.sxh=").append(sxh).append(" ) ").toString();
			}
		}
		
		boolean byTeacher = teacherid!=null && !"ADM".equals(teacherid);
		// A specific level matches lb exactly, while OTHER excludes the five named levels. The
		// category, teacher, area and admin-test filters are then stacked in that order, newest
		// exam first.
		sql = new StringBuilder("select testh,mc,jc,njh from ttest where xdh=? ")
		.append(jb==Constants.TEST_JB_OTHER.getShortKey()?
					new StringBuilder(" and lb not in (")
					.append(Constants.TEST_JB_DS.getShortKey() ).append(",")
					.append(Constants.TEST_JB_QX.getShortKey() ).append(",")
					.append(Constants.TEST_JB_XX.getShortKey() ).append(",")
					.append(Constants.TEST_JB_NJ.getShortKey() ).append(",")
					.append(Constants.TEST_JB_BJ.getShortKey() ).append(")").toString():
					
					new StringBuilder(" and lb=").append(jb).toString())
		.append(kslb>=0?" and kslb="+kslb:"")
		.append(byTeacher?" and testh in (select distinct e.testh from vteachbjset t,tksbj b,tkssj s,ttest e,tks g,tkm k where g.ksh=b.ksh and g.xxh=t.xxh and s.ksh=b.ksh and t.xdh=b.xdh and t.njh=b.njh and t.bjh=b.bjh and t.kmh=k.kmh and b.ksh=s.ksh and e.testh=s.testh and s.testh=k.testh and s.kmh=k.kmh and teacherid=? )":"")
		.append(sqlJyj)
		.append(isAdmintest?" and testh in (select testh from tuseradmintest where userid=?) ":"")
		.append(" order by begintime desc")
		.toString();
		// Only xdh, teacherid and the admin-test user are bound. Level, category and area are
		// already literal text in the SQL, so the list stays in placeholder order.
		List<Object> params = new ArrayList<Object>();
		params.add(xdh);
		if(byTeacher)params.add(teacherid);
		if(isAdmintest)params.add(teacherid);
		
		rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,
						SqlParam.genParams(params.toArray()));
		while (rs.next()) {
			DwLx dwLx = new DwLx();
			dwLx.setDwlx((short) 11);
			dwLx.setXdh(xdh);
			dwLx.setJb(jb);
			dwLx.setTesth(rs.getInt("testh"));
			dwLx.setMc(rs.getString("mc"));
			dwLx.setNjh(rs.getShort("njh"));
			// Exam node ids are "segment_level_exam", for example "2_3_105". The exam's grade
			// number is kept on the payload.
			BeanTreeModel btm = new BeanTreeModel(dwLx.getXdh() + "_" + dwLx.getJb() + "_"
					+ dwLx.getTesth(), dwLx, dwLx.getMc());
			// kcty 0 stops the tree at exams; any other value leaves them expandable into
			// subjects.
			if (kcty == 0)
				btm.setLeaf(true);
			list.add(btm);
		}
	}

	
	/**
	 * Subjects of one exam become type 12 nodes. A teacher sees only subjects they teach to
	 * classes whose students sat this exam, while admins see every subject of the exam in kmh
	 * order.
	 */
	public void processTestNodes(short xdh,int testh,short kcty,String teacherid,boolean isAdmintest,List<BeanTreeModel> list)throws Exception{
		String sql = "";
		SqlParam [] sps = null;
		if(teacherid!=null && !"ADM".equals(teacherid)){
		sql = "select distinct k.testh,k.kmh,k.mc,k.jc,e.njh from vteachbjset t,tksbj b,tkssj s,ttest e,tks g,tkm k where g.ksh=b.ksh and g.xxh=t.xxh and s.ksh=b.ksh and t.xdh=b.xdh and t.njh=b.njh and t.bjh=b.bjh and t.kmh=k.kmh and b.ksh=s.ksh and e.testh=s.testh and s.testh=k.testh and s.kmh=k.kmh and e.testh=? and teacherid=? ";
			sps = SqlParam.genParams(
					new Object[]{testh,teacherid}
			);
		}else{
			sql = "select k.testh,k.kmh,k.mc,k.jc,t.njh from tkm k, ttest t where k.testh=t.testh and k.testh=? order by kmh";
			sps = SqlParam.genParams(
					new Object[]{testh}
			);
		}
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,sps);
		while(rs.next()){
			DwLx dwLx=new DwLx();
			dwLx.setDwlx((short) 12);
			dwLx.setXdh(xdh);
			dwLx.setTesth(rs.getInt("testh"));
			// The subject key is a string, and the grade comes from the exam row, so each subject
			// node carries segment, exam, subject and grade.
			dwLx.setKmh(rs.getString("kmh"));
			dwLx.setMc(rs.getString("mc"));
			dwLx.setNjh(rs.getShort("njh"));
			BeanTreeModel btm=new BeanTreeModel(dwLx.getXdh()+"_"+dwLx.getJb()+"_"+dwLx.getTesth()+"_"+dwLx.getKmh(),
					dwLx, dwLx.getMc());
			// Subjects are leaves only when kcty is 1; for other values they are left expandable.
			if(kcty==1)btm.setLeaf(true);
			list.add(btm);
		}
	}
}
