/*
 * Builds an instant-messaging contact tree for a user from school and organisation tables, then
 * appends the contact groups produced by the superclass. The layout depends on the user's
 * tuser.uty value: classes for uty 5 and 6, grade and school staff for uty 3, and an
 * organisation-unit tree for uty 7. Every query goes through the GeneralDAO singleton. listFriend
 * and yxxListFriend each open a non-transaction scope and close it in finally, so the scopes nest
 * in pairs. Group and discussion listing are handed off to IMCYxxQunService.
 */
package com.dortavo.yxx.im.service.impl;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Group;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.service.impl.IMCServiceImpl;
import com.dortavo.yxx.im.service.IMCYxxQunService;
import com.dortavo.yxx.im.service.IMCYxxService;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.IRowExtractor;
import eb.dao.ServerDatabase;
import eb.dao.SqlParam;
import eb.dao.utils.TransactionManager;
import eb.pub.Utils;
import eb.service.ServiceFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Overrides listFriend, listQun and listDiscus of IMCServiceImpl. The other methods are private or
 * static helpers that build IM_Group/IM_Friend trees.
 */
public class IMCYxxServiceImpl extends IMCServiceImpl implements IMCYxxService {
	/**
	 * Used only for the debug messages in listQun and listDiscus.
	 */
	private static final Log log = LogFactory.getLog(IMCYxxServiceImpl.class);

	/**
	 * The result is never null. School groups come first and superclass groups follow, so list
	 * order puts the yxx groups ahead. The scope is closed in finally even when a query throws.
	 */
	@Override
	public List<IM_Group> listFriend(String userid) throws Exception {
		try {
			TransactionManager.openNoneTransaction();
			List<IM_Group> vGroup = yxxListFriend(userid);
			if (vGroup == null){
				vGroup = new ArrayList<IM_Group>();
			}
			
			// Runs inside the same scope after yxxListFriend has closed its own nested scope.
			List<IM_Group> v0 = super.listFriend(userid);
			if (v0 != null){
				vGroup.addAll(v0);
			}
			
			return vGroup;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * Returns null when tuser has no row for userid (uty stays 0) or when uty matches no branch;
	 * listFriend turns that null into an empty list. The one-parameter array sps, holding userid,
	 * is passed on so the branches can reuse it for their first query.
	 */
	private List<IM_Group> yxxListFriend(String userid) throws Exception {
		try {
			TransactionManager.openNoneTransaction();
			String sql = "select uty, dno from tuser where userid=?";
			SqlParam[] sps = SqlParam.genParams(userid);
			GeneralDAO dao = GeneralDAO.getInstance();
			BaseRowSet rs = dao.queryForBaseRowSet(sql, sps);
			short uty = 0;
			String dno = null;
			if (rs.next()){
				uty = rs.getShort("uty");
				dno = rs.getString("dno");
			}
			// uty is widened from short to int for the callee. dno is used only by the uty 7
			// branch, as the parent id of the top-level units.
			if(uty==5 || uty==6) { //学生或家长
				return yxxListFriedXsOrJz(userid, uty, dno, sps, dao);
			} else if(uty==3){//教师
				return yxxListFriendJs(userid, sps, dao);
			} else if(uty==7) {//组织机构
				return yxxZzjgGroups(dno);
			}
			return null;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * Selects the child units of one parent. Rows whose id equals their parentid are excluded so a
	 * self-parented root is not listed as its own child. Only status 1 rows are returned, in rank
	 * order.
	 */
	final static String SQL_GET_ZZJG = "select id,name,rank from tzzjg where parentid=? and id!=parentid and status=1 order by rank";
	final static String SQL_GET_ZZJG_RY = "select u.name,u.userid,u.mobile from tuser u inner join tzzjg_ry r on u.userid=r.userid where r.zzrgid=? order by r.rank";
	/**
	 * Returns an empty list, not null, when the unit dno has no active children.
	 */
	private List<IM_Group> yxxZzjgGroups(String dno) throws DataAccessException {
		List<IM_Group> vGroup = new ArrayList<IM_Group>();
		GeneralDAO dao = GeneralDAO.getInstance();
		BaseRowSet rs = dao.queryForBaseRowSet(SQL_GET_ZZJG, SqlParam.genParams(dno));
		getZzjgRy(vGroup, rs);
		
		return vGroup;
	}

	/**
	 * Appends one group per unit row in rs. A unit that has members gets them as friends and is
	 * not searched further. A unit with no members is searched again for child units through a
	 * recursive call, and those become its nested groups. Recursion ends at units whose child
	 * query returns no rows; such a unit gets an empty groups list.
	 */
	private void getZzjgRy(List<IM_Group> vGroup, BaseRowSet rs)
			throws DataAccessException {
		GeneralDAO dao = GeneralDAO.getInstance();
		while (rs.next()){
			String zzjgid = rs.getString("id");
			String name = rs.getString("name");
			IM_Group bm = new IM_Group();
			bm.setZid(zzjgid);
			bm.setZm(name);
			bm.setPxh(rs.getShort("rank"));
			
			// One member query per unit, so the number of queries grows with the size of the tree.
			BaseRowSet brs = dao.queryForBaseRowSet(SQL_GET_ZZJG_RY, SqlParam.genParams(zzjgid));
			// do-while because this next() call already moved the cursor to the first member row.
			if (brs.next()){
				do{
					String friendid = brs.getString("userid");
					IM_Friend f = new IM_Friend();
					f.setFriendid(friendid);
					f.setXm(brs.getString("name"));
					f.setZid(zzjgid);
					f.setMobile(brs.getString("mobile"));
					bm.addFriend(f);
				} while(brs.next());
			} else {
				// 可能下面还有
				BaseRowSet brs2 = dao.queryForBaseRowSet(SQL_GET_ZZJG, SqlParam.genParams(zzjgid));
				
				// Child groups are collected into a fresh list so they nest under bm rather than
				// joining the caller's level.
				List<IM_Group> groups = new ArrayList<IM_Group>();
				getZzjgRy(groups, brs2);
				bm.setGroups(groups);
			}
			
			vGroup.add(bm);
		}		
	}

	/**
	 * A new service instance is created from ServiceFactory on each call, and the flag false is
	 * passed through unchanged.
	 */
	@Override
	protected List<IM_Qun> listQun(String userid) throws Exception {
		if (log.isDebugEnabled()){
			log.debug("use yxx listQun");
		}
		return ServiceFactory.createService(IMCYxxQunService.class).listQun(userid, false);
	}

	@Override
	protected List<IM_Qun> listDiscus(String userid) throws Exception {
		if (log.isDebugEnabled()){
			log.debug("use yxx listDiscus");
		}
		return ServiceFactory.createService(IMCYxxQunService.class).listDiscus(userid, false);
	}

	/**
	 * The first query finds the class keys (xxh, xdh, njh, bjh). For uty 5 it matches ksh =
	 * userid; otherwise it matches jzh = userid through tjzks. Rows are ordered newest term first
	 * by txdcode.kssj. If no row is found the method returns null. Otherwise uty 5 gets teacher,
	 * classmate and family groups, and other values get per-class teacher and parent groups plus a
	 * children group.
	 */
	private List<IM_Group> yxxListFriedXsOrJz(String userid, int uty, String dno, SqlParam[] sps, GeneralDAO dao) throws Exception {
		List<IM_Group> vGroup = new ArrayList<IM_Group>();
		List<IM_Friend> vFriend = null;
		
		int xxh = 0;
		short xdh = 0;
		short njh = 0;
		short bjh = 0;
		
		String sql;
		if(uty==5) {
			sql = "select k.xxh,b.xdh,b.njh,b.bjh from tks k, tksbj b, txdcode x where k.ksh=b.ksh and b.ksh=? and b.xdh = x.xdh order by x.kssj desc";
		} else {
			sql = "select k.xxh,b.xdh,b.njh,b.bjh from tks k, tksbj b, txdcode x, tjzks j where k.ksh=b.ksh and b.xdh = x.xdh and k.ksh=j.ksh and j.jzh=? order by x.kssj desc";
		}
		BaseRowSet brs = dao.queryForBaseRowSet(sql, sps);
		if (brs.next()){
			xxh = brs.getInt("xxh");
			xdh = brs.getShort("xdh");
			njh = brs.getShort("njh");
			bjh = brs.getShort("bjh");
			// For example, xxh 12, xdh 3, njh 7, bjh 2 gives "12_3_7_2". This suffix makes each
			// group id specific to one class.
			String prefix = xxh + "_" + xdh + "_" + njh + "_" + bjh;
			// 组序号
			short pxh = 2;
			// This replaces the userid array. The four class keys serve both the teacher query and
			// the classmate query below.
			sps = SqlParam.genParams(xxh, xdh, njh, bjh);
			if (uty == 5){ //学生，老师组排在同学组上面
				IM_Group js = new IM_Group();	//老师组
				js.setZid("js_" + prefix);
				js.setZm("老师");
				js.setPxh((short)1);
				
				sql = "select t.teacherid,t.xm,k.mc,t.mobile from tteacher t, tteachbjset b, tkmbase k where t.teacherid=b.teacherid and b.kmh=k.kmh and t.xxh=? and b.xdh=? and b.njh=? and b.bjh=? order by b.kmh";
				// Each row becomes one friend, so a teacher who teaches several subjects in the
				// class appears once per subject, e.g. "xm [mc]". The anonymous class reads js,
				// which is never reassigned.
				vFriend = dao.query(sql, sps, new IRowExtractor<IM_Friend>() {
					public com.dortavo.jsxx.imc.bean.IM_Friend extractRow(ResultSet rs) throws SQLException {
						IM_Friend f = new IM_Friend();
						f.setZid(js.getZid());
						f.setFriendid(rs.getString("teacherid"));
						String xm = rs.getString("xm");
						String kmmc = rs.getString("mc");
						f.setXm(xm + " ["+kmmc+"]");
						f.setMobile(rs.getString("mobile"));
						return f;
					};
				});
				js.setFriends(vFriend);
				vGroup.add(js);
				
				IM_Group xs = new IM_Group();	//同学组
				xs.setZid("xs_" + prefix);
				xs.setZm("同学");
				xs.setPxh(pxh++);
				// Lists every student in the class, including the current user.
				sql = "select ks.ksh, ks.xm from tks ks, tksbj b where ks.ksh=b.ksh and ks.xxh=? and b.xdh=? and b.njh=? and b.bjh=? order by ks.ksh";
				vFriend = dao.query(sql, sps, new IRowExtractor<IM_Friend>() {
					public com.dortavo.jsxx.imc.bean.IM_Friend extractRow(ResultSet rs) throws SQLException {
						String ksh = rs.getString("ksh");
						IM_Friend f = new IM_Friend();
						f.setZid(xs.getZid());
						f.setFriendid(ksh);
						f.setXm(rs.getString("xm"));
						return f;
					};
				});
				xs.setFriends(vFriend);
				vGroup.add(xs);
				
				IM_Group jz = new IM_Group();	//家人组
				jz.setZid("jr_" + prefix);
				jz.setZm("家人");
				jz.setPxh((short) 3);
				
				// Parents linked to this student. bz carries the student's ksh, and key1 carries
				// jtgxno as text.
				sql = "select j.jzh,j.xm,k.ksh,k.jtgxno from tjz j, tjzks k where j.jzh=k.jzh and k.ksh=? order by j.jzh";
				// Switches the parameters back to userid for the single-placeholder parent query.
				sps = SqlParam.genParams(userid);
				vFriend = dao.query(sql, sps, new IRowExtractor<IM_Friend>() {
					public IM_Friend extractRow(ResultSet rs) throws SQLException {
						IM_Friend f = new IM_Friend();
						f.setZid(jz.getZid());
						f.setFriendid(rs.getString("jzh"));
						f.setXm(rs.getString("xm"));
						f.setBz(rs.getString("ksh"));
						f.setKey1(String.valueOf(rs.getShort("jtgxno")));
						return f;
					};
				});
				jz.setFriends(vFriend);
				vGroup.add(jz);
			} else {
				// 只显示当前学段
				short currXdh = xdh;
				// Each pass builds one teacher group and one parent group for one class row of
				// brs. Passes continue while the next row has the same xdh as the first. For
				// example, two children in term 3, classes 7-01 and 8-02, get pxh 1 and 2, then 3
				// and 4, and the children group gets 5.
				boolean hasMultiChildren = false;
				pxh = 1;
				do{
					IM_Group js = new IM_Group();
					js.setZid("js_" + prefix);
					StringBuilder jzq = new StringBuilder();
					// The label is njh followed by a two-digit bjh, then 班: njh 7 and bjh 2 give
					// "702班", and bjh 12 gives "712班".
					jzq.append(njh).append(bjh>=10?"":"0").append(bjh).append("班");
					js.setZm(jzq+"老师");
					js.setPxh(pxh++);
					
					sql = "select t.teacherid,t.xm,k.mc,t.mobile from tteacher t, tteachbjset b, tkmbase k where t.teacherid=b.teacherid and b.kmh=k.kmh and t.xxh=? and b.xdh=? and b.njh=? and b.bjh=? order by b.kmh";
					// Rebuilt on each pass because the class keys change when brs advances at the
					// end of the loop.
					sps = SqlParam.genParams(xxh, xdh, njh, bjh);
					vFriend = dao.query(sql, sps, new IRowExtractor<IM_Friend>() {
						public com.dortavo.jsxx.imc.bean.IM_Friend extractRow(ResultSet rs) throws SQLException {
							IM_Friend f = new IM_Friend();
							f.setZid(js.getZid());
							f.setFriendid(rs.getString("teacherid"));
							String xm = rs.getString("xm");
							String kmmc = rs.getString("mc");
							f.setXm(xm + " ["+kmmc+"]");
							f.setMobile(rs.getString("mobile"));
							return f;
						};
					});
					js.setFriends(vFriend);
					vGroup.add(js);
					
					IM_Group jz = new IM_Group();
					jz.setZid("jz_" + prefix);
					jz.setZm(jzq+"家长");
					jz.setPxh(pxh++);
					
					// Parents of every student in this class, via the exists subquery on the same
					// four parameters.
					sql = "select j.jzh,j.xm,kk.xm as ksxm,j.mobi from tjz j, tjzks k, tks kk where j.jzh=k.jzh and k.ksh=kk.ksh and exists (select ks.ksh from tks ks, tksbj b where ks.ksh=b.ksh and ks.xxh=? and b.xdh=? and b.njh=? and b.bjh=? and ks.ksh=k.ksh) order by j.jzh";
					vFriend = dao.query(sql, sps, new IRowExtractor<IM_Friend>() {
						public IM_Friend extractRow(ResultSet rs) throws SQLException {
							IM_Friend f = new IM_Friend();
							// Friends carry the fixed zid "jz" here, not the group's own id.
							f.setZid("jz");
							f.setFriendid(rs.getString("jzh"));
							String xm = rs.getString("xm");
							String ksxm = rs.getString("ksxm");
							// A parent name that already starts with the child's name is kept as
							// it is. Otherwise " [<child>家长]" is appended.
							if (xm.startsWith(ksxm)){
								f.setXm(xm);
							} else {
								f.setXm(xm + " ["+ksxm+"家长]");
							}
							f.setMobile(rs.getString("mobi"));
							return f;
						};
					});
					jz.setFriends(vFriend);
					vGroup.add(jz);
					
					// Advances the first query's cursor. Because rows are newest term first,
					// stopping at the first different xdh keeps only the newest term's classes.
					hasMultiChildren = brs.next();
					if (hasMultiChildren){
						xxh = brs.getInt("xxh");
						xdh = brs.getShort("xdh");
						njh = brs.getShort("njh");
						bjh = brs.getShort("bjh");
						if(xdh != currXdh) {
							hasMultiChildren = false;
						} else {
							prefix = xxh + "_" + xdh + "_" + njh + "_" + bjh;
						}
					}
				} while(hasMultiChildren);
				
				// The id takes the prefix of the last class processed, and the group takes the pxh
				// left after the loop.
				IM_Group xs = new IM_Group();
				xs.setZid("jzxh_" + prefix);
				xs.setZm("小孩");
				xs.setPxh(pxh);
				// 孩子
				sql = "select ks.ksh,ks.xm from tjz j, tjzks k, tks ks where j.jzh=k.jzh and k.ksh=ks.ksh and j.jzh=? order by k.ksh";
				sps = SqlParam.genParams(userid);
				vFriend = dao.query(sql, sps, new IRowExtractor<IM_Friend>() {
					public IM_Friend extractRow(ResultSet rs) throws SQLException {
						IM_Friend f = new IM_Friend();
						f.setZid("xs");
						f.setFriendid(rs.getString("ksh"));
						f.setXm(rs.getString("xm"));
						return f;
					};
				});
				xs.setFriends(vFriend);
				vGroup.add(xs);
			}
			return vGroup;
		}
		return null;
	}

	/**
	 * Teachers with an lb 0, 6 or 9 row first get a school-wide teacher group and a group of staff
	 * not teaching in the term. Then the teacher's classes in the newest term are collected. If
	 * there are none, only those earlier groups are returned (possibly an empty list). Otherwise
	 * non-lb teachers get a grade teacher group, and every collected class gets a student group,
	 * followed by a parent group for every class.
	 */
	private List<IM_Group> yxxListFriendJs(String userid, SqlParam[] sps, GeneralDAO dao) throws Exception {
		List<IM_Group> vGroup = new ArrayList<IM_Group>();
		IM_Group js = null;	//老师组
		IM_Group xs = null; // 学生组
		IM_Group jz = null; // 家长组
		List<IM_Friend> vFriend = null;
		
		int xxh = 0;
		short xdh = 0;
		short njh = 0;
		short bjh = 0;
		// 组序号
		short pxh = 1;
		
		// 是否为校级/行政类教师（lb为0、6、9）
		String sql = "select t.xxh, b.lb, b.xdh from tteacher t,tteachlbset b where t.teacherid=b.teacherid and b.lb in(0,6,9) and t.teacherid=?  order by b.xdh desc";
		BaseRowSet brs = dao.queryForBaseRowSet(sql, sps);
		// Ordering by xdh desc makes the first row the highest term.
		boolean isXzjs = brs.next();
		if (isXzjs){
			xxh = brs.getInt("xxh");
			
			xdh = brs.getShort("xdh");
			// 0 falls back to the term covering the current date; getCurrXdh itself returns 0 if
			// no term does.
			if (xdh == 0){
				xdh = getCurrXdh();
			}
			
			sql = "select t.teacherid,t.xm,b.bjh,k.kmh,k.mc as kmmc,b.njh,t.mobile from tteacher t, tteachbjset b, tkmbase k where t.teacherid=b.teacherid and b.kmh=k.kmh and t.xxh=? and b.xdh=? order by b.njh,b.kmh,b.bjh";
			// params matches the two placeholders of both this query and the 行政后勤 query, which
			// reuses it.
			SqlParam[] params = SqlParam.genParams(xxh, xdh);
			brs = dao.queryForBaseRowSet(sql, params);
			if (brs.next()){
				js = new IM_Group();
				js.setZid("js");
				js.setZm("教师");
				js.setPxh(pxh++);
				
				// Maps teacherid to class labels. The first row for a teacher creates the friend
				// from that row's subject and class. Later rows only add labels, such as njh 7 and
				// bjh 3 giving "703".
				Map<String, List<String>> mJs = new HashMap<String, List<String>>();
				do{
					String teacherid = brs.getString("teacherid");
					short njb = brs.getShort("njh");
					short bjh0 = brs.getShort("bjh");
					List<String> v;
					if (mJs.containsKey(teacherid)){
						v = mJs.get(teacherid);
					} else {
						v = new ArrayList<String>();
						mJs.put(teacherid, v);
						
						String xm = brs.getString("xm");
						String kmmc = brs.getString("kmmc");
						xm = xm + " ["+kmmc+"]";
						String kmh = brs.getString("kmh");
						
						IM_Friend f = new IM_Friend();
						f.setBz("");
						f.setFriendid(teacherid);
						f.setXm(xm);
						f.setKey1(kmh);
						f.setKey2(String.valueOf(bjh0));
						f.setMobile(brs.getString("mobile"));
						js.addFriend(f);
					} 
					
					StringBuilder sb = new StringBuilder();
					sb.append(njb).append(bjh0<10?"0":"").append(bjh0);
					v.add(sb.toString());
				} while(brs.next());
				
				// 加上是哪个班的
				if (js.listFriend() != null){
					for (IM_Friend f : js.listFriend()) {
						if (mJs.containsKey(f.getFriendid())){
							List<String> v = mJs.get(f.getFriendid());
							StringBuilder sb = new StringBuilder();
							sb.append(" [班:");
							for (String b : v) {
								sb.append(b).append(" ");
							}
							sb.append("]");
							f.setXm(f.getXm() + sb.toString());
						}
					}
				}
				
				vGroup.add(js);
			}
			
			// 本学段不任课的教师归入行政后勤组
			sql = "select teacherid,xm,note,mobile from tteacher where xxh=? and teacherid not in(select teacherid from tteachbjset where xdh=?) order by note";
			brs = dao.queryForBaseRowSet(sql, params);
			if (brs.next()){
				js = new IM_Group();
				js.setZid("xzhq");
				js.setZm("行政后勤");
				js.setPxh(pxh++);
				
				do {
					String teacherid = brs.getString("teacherid");
					String xm = brs.getString("xm");
					String note = brs.getString("note");
					
					if (!Utils.isEmpty(note)){
						xm = xm + "[" + note + "]";
					}
					IM_Friend f = new IM_Friend();
					f.setBz("");
					f.setFriendid(teacherid);
					f.setXm(xm);
					f.setMobile(brs.getString("mobile"));
					js.addFriend(f);
					
				} while (brs.next());
				
				vGroup.add(js);
			}
		}// end of 学校任老师
		
		// These are parallel lists: index i holds the bjh and njh of one taught class.
		List<Short> vBj = new ArrayList<Short>();
		List<Short> vNj = new ArrayList<Short>();
		
		// 老师教授的班级，只取最近一个学段
		sql = "select t.xxh,b.xdh,b.njh,b.bjh from tteacher t, tteachbjset b, txdcode x where t.teacherid=b.teacherid and b.xdh=x.xdh and t.teacherid=? order by x.kssj desc";
		brs = dao.queryForBaseRowSet(sql, sps);
		// 0 means no term seen yet, so the first row is always accepted and its xdh becomes the
		// one to match.
		xdh = 0;
		while(brs.next()) {
			xxh = brs.getInt("xxh");
			short xdh0 = brs.getShort("xdh");
			// Rows are newest xdh first; collect classes only while xdh matches the first row's
			// and stop at the first other xdh. njh keeps the last matching row's value for the
			// teacher group; each class's own njh is kept in vNj alongside vBj.
			if (xdh == 0 || xdh == xdh0) {
				xdh = xdh0;
				njh = brs.getShort("njh");
				bjh = brs.getShort("bjh");
				
				vBj.add(bjh);
				vNj.add(njh);
			} else {
				break;
			}
		}// end of 老师所在班级
		
		// No classes were found in any term.
		if(xdh == 0) {
			return vGroup;
		}
		
		// lb teachers already have the school-wide teacher group, so the grade group is built only
		// for the others.
		if (!isXzjs){
			// 老师组
			js = new IM_Group();
			js.setZid("js");
			js.setZm("教师");
			js.setPxh(pxh++);
			// 教师列表
			sql = "select t.teacherid,t.xm,b.bjh,k.kmh,k.mc as kmmc,t.mobile from tteacher t, tteachbjset b, tkmbase k where t.teacherid=b.teacherid and b.kmh=k.kmh and t.xxh=? and b.xdh=? and b.njh=? order by b.kmh,b.bjh";
			sps = SqlParam.genParams(xxh, xdh, njh);
			brs = dao.queryForBaseRowSet(sql, sps);
			Map<String, List<Short>> mJs = new HashMap<String, List<Short>>();
			while (brs.next()){
				String teacherid = brs.getString("teacherid");
				short bjh0 = brs.getShort("bjh");
				
				List<Short> v;
				if (mJs.containsKey(teacherid)){
					v = mJs.get(teacherid);
				} else {
					v = new ArrayList<Short>();
					mJs.put(teacherid, v);
					
					String xm = brs.getString("xm");
					String kmmc = brs.getString("kmmc");
					xm = xm + " ["+kmmc+"]";
					String kmh = brs.getString("kmh");
					
					IM_Friend f = new IM_Friend();
					f.setBz("");
					f.setFriendid(teacherid);
					f.setXm(xm);
					f.setKey1(kmh);
					f.setKey2(String.valueOf(bjh0));
					f.setMobile(brs.getString("mobile"));
					js.addFriend(f);
				} 
				v.add(bjh0);
			}//end while
			
			// 加上是哪个班的
			if (js.listFriend() != null){
				for (IM_Friend f : js.listFriend()) {
					if (mJs.containsKey(f.getFriendid())){
						List<Short> v = mJs.get(f.getFriendid());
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
			
			vGroup.add(js);
		}
		
		// 学生
		for (int i = 0; i < vBj.size(); i++) {
			short b = vBj.get(i);
			njh = vNj.get(i);
			xs = new IM_Group();
			xs.setZid("bj" + b);
			xs.setZm(b+"班");
			xs.setPxh(pxh++);
			
			
			sql = "select ks.ksh, ks.xm from tks ks, tksbj b where ks.ksh=b.ksh and ks.xxh=? and b.xdh=? and b.njh=? and b.bjh=? order by ks.ksh";
			// Uses each class's own njh from vNj, so classes in different grades query correctly.
			sps = SqlParam.genParams(xxh, xdh, njh, b);
			vFriend = dao.query(sql, sps, new IRowExtractor<IM_Friend>() {
				public com.dortavo.jsxx.imc.bean.IM_Friend extractRow(ResultSet rs) throws SQLException {
					String ksh = rs.getString("ksh");
					IM_Friend f = new IM_Friend();
					f.setZid("xs");
					f.setFriendid(ksh);
					f.setXm(rs.getString("xm"));
					return f;
				};
			});
			xs.setFriends(vFriend);
			vGroup.add(xs);
		}// end of 学生
		
		
		// A separate loop, so all student groups precede all parent groups in pxh order. Each
		// parent friend stores the child's ksh in key1.
		for (int i = 0; i < vBj.size(); i++) {
			short b = vBj.get(i);
			njh = vNj.get(i);
			jz = new IM_Group();
			jz.setZid("jz" + b);
			jz.setZm(b+"班家长");
			jz.setPxh(pxh++);
			
			sql = "select j.jzh,j.xm,k.ksh,kk.xm as ksxm,j.mobi from tjz j, tjzks k, tks kk where j.jzh=k.jzh and k.ksh=kk.ksh and exists (select ks.ksh from tks ks, tksbj b where ks.ksh=b.ksh and ks.xxh=? and b.xdh=? and b.njh=? and b.bjh=? and ks.ksh=k.ksh) order by j.jzh";
			sps = SqlParam.genParams(xxh, xdh, njh, b);
			vFriend = dao.query(sql, sps, new IRowExtractor<IM_Friend>() {
				public IM_Friend extractRow(ResultSet rs) throws SQLException {
					IM_Friend f = new IM_Friend();
					f.setZid("jz");
					f.setFriendid(rs.getString("jzh"));
					String ksh = rs.getString("ksh");
					String ksxm = rs.getString("ksxm");
					String xm = rs.getString("xm");
					if (xm.startsWith(ksxm)){
						f.setXm(xm);
					} else {
						f.setXm(xm + " ["+ksxm+"家长]");
					}
					f.setMobile(rs.getString("mobi"));
					f.setKey1(ksh);
					return f;
				};
			});
			jz.setFriends(vFriend);
			vGroup.add(jz);
		}// end of 家长
		
		return vGroup;
	}

	/**
	 * Returns the xdh of the first txdcode row whose kssj–jssj range contains the database's
	 * current time, or 0 if none does. The time function is chosen by database dialect, and Oracle
	 * syntax is used for any database not recognised.
	 */
	public static short getCurrXdh() throws DataAccessException {
		String sql;
		short xdh = 0;
		if (ServerDatabase.getInstance().isOracle()){
			sql = "select xdh from txdcode where sysdate between kssj and jssj";
		} else if (ServerDatabase.getInstance().isMySql()){
			sql = "select xdh from txdcode where sysdate() between kssj and jssj";
		} else if (ServerDatabase.getInstance().isMSSQL()){
			sql = "select xdh from txdcode where getdate() between kssj and jssj";
		} else {
			sql = "select xdh from txdcode where sysdate between kssj and jssj"; 
		}
		BaseRowSet brs = GeneralDAO.getInstance().queryForBaseRowSet(sql, null);
		if (brs.next()){
			xdh = brs.getShort("xdh");
		}
		return xdh;
	}
}
