/*
 * Builds the profile object for a logged-in user's type from that user's login row: a Student,
 * TTeacher, Parent or JyjUser filled from the tables in the SQL constants. getUserMsg dispatches
 * on the uty column. Each private loader runs its queries through the GeneralDAO singleton in a
 * fixed order, because later queries take values from earlier results, such as the school number.
 * Loading a parent reuses getStudent once per linked child.
 */
package com.dortavo.znpc.userParam.server;

import com.dortavo.znpc.userParam.shared.Constants;
import com.dortavo.znpc.userParam.shared.model.JyjUser;
import com.dortavo.znpc.userParam.shared.model.JyjUserKm;
import com.dortavo.znpc.userParam.shared.model.Parent;
import com.dortavo.znpc.userParam.shared.model.Student;
import com.dortavo.znpc.userParam.shared.model.TTeachBjSet;
import com.dortavo.znpc.userParam.shared.model.TTeachLbSet;
import com.dortavo.znpc.userParam.shared.model.TTeacher;
import com.dortavo.znpc.userParam.shared.model.Xsbj;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.user.IUserMsgGetter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZnpcUserMsgGetter implements IUserMsgGetter {
	private final static Log log = LogFactory.getLog(ZnpcUserMsgGetter.class);
	static final String SQL_GET_TEACHER = "select * from tteacher where teacherid=?";
	static final String SQL_GET_TEACHLB = "select * from tteachlbset where teacherid=?";
	/**
	 * Classes are joined on xdh, njh and bjh and limited to the teacher's school (xxh), so each
	 * assignment row also carries the class name mc.
	 */
	static final String SQL_GET_TEACHBJ = "select a.*, b.mc from tteachbjset a inner join tbj b on b.xdh=a.xdh and b.njh=a.njh and b.bjh=a.bjh where a.teacherid=? and b.xxh=?";
	static final String SQL_GET_XS = "select * from tks where ksh=?";
	static final String SQL_GET_XSBJ = "select a.*,b.mc from tksbj a inner join tbj b on b.xdh=a.xdh and b.njh=a.njh and b.bjh=a.bjh where a.ksh=? and b.xxh=?";
	static final String SQL_GET_JZ = "select * from tjz where jzh=?";
	static final String SQL_GET_JZKS = "select * from tjzks where jzh=?";
	static final String SQL_GET_DNAME = "select name from tdept where dno=?";
	static final String SQL_GET_JYJUSER="select t.userid,t.xm,t.sxh,t.ty,s.mc as sxmc from tjyjuser t,tsx s where t.sxh=s.sxh and t.userid=?";
	static final String SQL_GET_JYJUSERKM="select t.userid,t.njh,t.kmh from tjyjuserkm t where t.userid=?";

	/**
	 * Only the uty, userid and dno columns of rs are read. User types other than student, teacher,
	 * parent and JYJ, for example admin (2) or school admin (4), get null.
	 */
	public Object getUserMsg(String uid, BaseRowSet rs,int flag) throws DataAccessException {
		short uty = rs.getShort("uty");
		String userid = rs.getString("userid");
		String dno = rs.getString("dno");
		if (log.isDebugEnabled()){
			log.debug("getUserMsg!  uty="+uty);
		}
		if (uty == Constants.UTY_XS) {
			return getStudent(userid);
		} else if (uty == Constants.UTY_JS) {
			return getTeacher(userid);
		} else if (uty == Constants.UTY_JZ) {
			return getParent(userid);
		}else if(uty == Constants.UTY_JYJ){
			return getJyjUser(userid,dno);
		}else
		return null;
	}

	private TTeacher getTeacher(String userid) throws DataAccessException {
		TTeacher teacher = new TTeacher();
		GeneralDAO dao = GeneralDAO.getInstance();
		SqlParam[] param = new SqlParam[] { new SqlParam(userid) };
		// If no tteacher row matches, the fields stay unset but both list queries still run.
		BaseRowSet rs = dao.queryForBaseRowSet(SQL_GET_TEACHER, param);
		if (rs.next()) {
			String xm = rs.getString("xm");
			int xxh = rs.getInt("xxh");
			teacher.setXxh(xxh);
			teacher.setXm(xm);
			teacher.setTeacherId(userid);
		}
		rs = dao.queryForBaseRowSet(SQL_GET_TEACHLB, param);
		List<TTeachLbSet> lbList = new ArrayList<TTeachLbSet>();
		while (rs.next()) {
			TTeachLbSet lb = new TTeachLbSet();
			lb.setBjh(rs.getShort("bjh"));
			lb.setXdh(rs.getShort("xdh"));
			lb.setKmh(rs.getString("kmh"));
			lb.setLb(rs.getShort("lb"));
			lb.setNjh(rs.getShort("njh"));
			lbList.add(lb);
		}
		teacher.setTeachLbList(lbList);
		// The school number read by the first query scopes the class query, so this must run after
		// it; param[0] is reused for the teacher id.
		SqlParam[] params = new SqlParam[] { param[0], new SqlParam(teacher.getXxh()) };
		rs = dao.queryForBaseRowSet(SQL_GET_TEACHBJ, params);
		List<TTeachBjSet> bjList = new ArrayList<TTeachBjSet>();
		while (rs.next()) {
			TTeachBjSet bj = new TTeachBjSet();
			bj.setBjh(rs.getShort("bjh"));
			bj.setXdh(rs.getShort("xdh"));
			bj.setKmh(rs.getString("kmh"));
			bj.setNjh(rs.getShort("njh"));
			bj.setMc(rs.getString("mc"));
			bjList.add(bj);
		}
		teacher.setTeachBjList(bjList);
		return teacher;
	}

	private Student getStudent(String userid) throws DataAccessException {
		Student student = new Student();
		GeneralDAO dao = GeneralDAO.getInstance();
		SqlParam[] param = new SqlParam[] { new SqlParam(userid) };
		BaseRowSet rs = dao.queryForBaseRowSet(SQL_GET_XS, param);
		if (rs.next()) {
			// The school number stored on student is fed into the class query below, so classes of
			// other schools are dropped.
			Integer xxh = rs.getInt("xxh");
			String xm = rs.getString("xm");
			String ksh0 = rs.getString("ksh0");
			student.setId(userid);
			student.setXxh(xxh);
			student.setName(xm);
			student.setKsh0(ksh0);
		}

		SqlParam[] params = new SqlParam[] { param[0], new SqlParam(student.getXxh()) };
		rs = dao.queryForBaseRowSet(SQL_GET_XSBJ, params);
		List<Xsbj> xsbjs = new ArrayList<Xsbj>();
		while (rs.next()) {
			Xsbj bj = new Xsbj();
			bj.setXdh(rs.getShort("xdh"));
			bj.setNjh(rs.getShort("njh"));
			bj.setBjh(rs.getShort("bjh"));
			bj.setZwh(rs.getShort("zwh"));
			// The joined tbj column mc is stored as bjmc.
			bj.setBjmc(rs.getString("mc"));
			xsbjs.add(bj);
		}
		student.setXsbjList(xsbjs);
		return student;
	}

	private Parent getParent(String userid) throws DataAccessException {
		Parent parent = new Parent();
		GeneralDAO dao = GeneralDAO.getInstance();
		SqlParam[] param = new SqlParam[] { new SqlParam(userid) };
		BaseRowSet rs = dao.queryForBaseRowSet(SQL_GET_JZ, param);
		if (rs.next()) {
			parent.setId(userid);
			parent.setName(rs.getString("xm"));
			parent.setMobile(rs.getString("mobi"));
		}
		rs = dao.queryForBaseRowSet(SQL_GET_JZKS, param);
		List<Student> students = new ArrayList<Student>();
		while (rs.next()) {
			// Each linked ksh is loaded through getStudent, which costs two queries per child; a
			// parent with three children runs 2 + 3×2 = 8 queries in all.
			Student student = getStudent(rs.getString("ksh"));
			students.add(student);
		}
		if (log.isDebugEnabled()){
			if (students.isEmpty()){
				log.debug("家长【"+parent.getName()+"】的信息未完整，找不到相关学生！ ");
			}
			else{
				// Only the first child's name is logged, whatever the number of children.
				log.debug("学生【"+students.get(0).getName()+"】的家长【"+parent.getName()+"】已登录！ ");
			}
		}
		parent.setStudents(students);
		return parent;
	}

	public JyjUser getJyjUser(String userid,String dno) throws DataAccessException {
		// The query inner-joins tsx, so a user whose sxh has no tsx row is also not found.
		// findObject returning null then makes this method throw DataAccessException rather than
		// return null.
		JyjUser ret = GeneralDAO.getInstance().findObject(SQL_GET_JYJUSER, SqlParam.genParams(new Object[]{userid}), JyjUser.class);
		if(ret==null){
			if (log.isDebugEnabled()){
				log.debug("教育局用户" + userid + "从tjyjuser表获取有误");
			}
			throw new DataAccessException("教育局用户表的数据有误，请联系管理员");
		}else{
			// Grade and subject pairs (njh, kmh) are attached only after the main row was found.
			ret.setListNjkm(GeneralDAO.getInstance().query(SQL_GET_JYJUSERKM, SqlParam.genParams(new Object[]{userid}), JyjUserKm.class));
			return ret;
		}
		
	}

}
