/*
 * Serves a school organisation tree and sends notices to the people in it. listOrg walks one level
 * down per call: a type 1 to 4 node yields children typed one higher, which can be passed back in.
 * listOrgUser and getUserids turn a node into teacher, student or parent rows using the sxh, xxh,
 * xdh, njh and bjh values it carries. pushMessageNotice stores the notice and one receipt per
 * recipient in a single transaction, then pushes it through IMCService after the commit.
 */
package com.dortavo.cms.server.service;

import com.dortavo.cms.client.service.NoticeInfoService;
import com.dortavo.cms.client.service.T_Cms_Service;
import com.dortavo.cms.shared.model.OrgObject;
import com.dortavo.cms.shared.model.T_Cms_Info;
import com.dortavo.cms.shared.model.Yxx_sms;
import com.dortavo.cms.shared.model.Yxx_sms_recv;
import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.znshare.server.StorePathUtil;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.dao.impl.BeanDAOImpl;
import eb.dao.utils.TransactionManager;
import eb.pub.UUID32;
import eb.pub.Utils;
import eb.service.ServiceFactory;
import eb.session.SessionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NoticeInfoServiceImpl implements NoticeInfoService {
	private static final Log log = LogFactory
			.getLog(NoticeInfoServiceImpl.class);

	/**
	 * Both bounds are exclusive: sxh 3200 gives the rows with sxh 3201 to 3299.
	 */
	final static String SQL_GET_QX = "select sxh,mc from tsx where sxh>? and sxh<? order by sxh";
	final static String SQL_GET_XX = "select xxh,mc from txx  where sxh=? order by xxh";
	final static String SQL_GET_NJ = "select njh,mc,jc from tnj where xxh=? and xdh=? order by njh";
	final static String SQL_GET_BJ = "select bjh,mc,jc from tbj where xxh=? and xdh=? and njh=? order by bjh";

	final static String SQL_GET_XS = "select k.ksh,k.xm from tksbj b, tks k where b.ksh=k.ksh and xdh=?";
	final static String SQL_GET_JZ = "select j.jzh,j.xm from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and b.xdh=?";

	/**
	 * Covers every xxh under one sxh through the subquery, and is bound as (sxh, xdh).
	 */
	final static String SQL_GET_QXJS = "select distinct t.teacherid,t.xm,b.kmh from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh in(select xxh from txx where sxh=?) and xdh=? ";
	/**
	 * distinct runs over teacherid, xm and kmh together, so a teacher with two kmh values comes
	 * back as two rows.
	 */
	final static String SQL_GET_JS = "select distinct t.teacherid,t.xm,b.kmh from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? ";


	@Override
	public T_Cms_Info getInfo(String id) {
		// Stays null when creating the service or reading fails; the exception is only printed.
		T_Cms_Info note = null;
		try {
			T_Cms_Service service = ServiceFactory
					.createService(T_Cms_Service.class);
			note = service.getInfo(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return note;
	}
	
	@Override
	public List<OrgObject> listOrg(OrgObject org) throws Exception {
		List<OrgObject> ret = null;
		// Any type outside 1 to 4, such as the type 5 rows from getBj, leaves ret null rather than
		// empty.
		switch (org.getType()) {
		case 1:
			ret = getQx(org);
			break;
		case 2:
			ret = getXx(org);
			break;
		case 3:
			ret = getNj(org);
			break;
		case 4:
			ret = getBj(org);
			break;
		}
		return ret;
	}
	
	private List<OrgObject> getQx(OrgObject org) throws DataAccessException {
		List<OrgObject> ret = new ArrayList<OrgObject>();
		short sxh = org.getSxh();
		// The upper bound is computed in int, and getQx copies each row's own sxh into the child
		// instead of the query's sxh.
		SqlParam[] sps = SqlParam.genParams(sxh,(sxh + 100));
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(SQL_GET_QX, sps);
		while (rs.next()) {
			OrgObject row = new OrgObject();
			row.setSxh(rs.getShort("sxh"));
			row.setType(2);
			row.setMc(rs.getString("mc"));
			ret.add(row);
		}
		return ret;
	}

	private List<OrgObject> getXx(OrgObject org) throws DataAccessException {
		List<OrgObject> ret = new ArrayList<OrgObject>();
		short sxh = org.getSxh();
		SqlParam[] sps = SqlParam.genParams(sxh);
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(SQL_GET_XX, sps);
		while (rs.next()) {
			OrgObject row = new OrgObject();
			row.setSxh(sxh);
			row.setType(3);
			row.setMc(rs.getString("mc"));
			// Only the xxh from the row is set; xdh is not, so the caller must set it before
			// asking for the next level.
			row.setXxh(rs.getInt("xxh"));
			ret.add(row);
		}
		return ret;
	}

	private List<OrgObject> getNj(OrgObject org) throws Exception {
		if(org.getXxh()==0){
			throw new Exception("学校号非法！ xxh=0");
		}
		List<OrgObject> ret = new ArrayList<OrgObject>();
		short sxh = org.getSxh();
		SqlParam[] sps = SqlParam.genParams(org.getXxh(),org.getXdh());
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(SQL_GET_NJ, sps);
		while (rs.next()) {
			OrgObject row = new OrgObject();
			row.setSxh(sxh);
			row.setType(4);
			// The short name jc is used as mc for njh and bjh children, while the two upper levels
			// use mc.
			row.setMc(rs.getString("jc"));
			row.setXxh(org.getXxh());
			row.setNjh(rs.getShort("njh"));
			ret.add(row);
		}
		return ret;
	}

	private List<OrgObject> getBj(OrgObject org) throws Exception {
		if(org.getXxh()==0){
			throw new Exception("学校号非法！ xxh=0");
		}
		if(org.getXdh()==0){
			throw new Exception("学段号非法！xdh=0");
		}
		// njh must lie between 1 and 12; checking first keeps a zero or garbage value out of the
		// query.
		if(org.getNjh()<1 || org.getNjh()>12){
			throw new Exception("年级号非法！ njh="+org.getNjh());
		}
		List<OrgObject> ret = new ArrayList<OrgObject>();
		short sxh = org.getSxh();
		SqlParam[] sps = SqlParam.genParams(org.getXxh(),org.getXdh(),org.getNjh());
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(SQL_GET_BJ, sps);
		while (rs.next()) {
			OrgObject row = new OrgObject();
			row.setSxh(sxh);
			row.setType(5);
			row.setMc(rs.getString("jc"));
			row.setXxh(org.getXxh());
			row.setNjh(org.getNjh());
			row.setBjh(rs.getShort("bjh"));
			ret.add(row);
		}
		return ret;
	}

	/**
	 * 获取机构下所有用户列表
	 * @param org 开始遍历的机构
	 * @param utype 用户类型。由此决定是老师还是学生，还是家长
	 * @return 返回用户列表
	 */
	@Override
	public List<OrgObject> listOrgUser(OrgObject org, int utype) throws Exception {
		List<OrgObject> ret = new ArrayList<OrgObject>();
		// Any other utype returns the empty list made above, but utype 3 can still return null
		// through getTeachers.
		switch (utype) {
		case 3:
			ret = getTeachers(org);
			break;
		case 5:
			ret = getStudents(org);
			break;
		case 6:
			ret = getParents(org);
			break;
		}		
		return ret;
	}

	private List<OrgObject> getStudents(OrgObject org) throws Exception {
		if(org.getXdh()==0){
			throw new Exception("学段号非法！xdh=0");
		}
		short sxh = org.getSxh();
		StringBuilder sql = new StringBuilder();
		sql.append("select k.ksh,k.xm from tksbj b, tks k where b.ksh=k.ksh and xdh=?");
		List<SqlParam> spList = new ArrayList<SqlParam>();
		spList.add(new SqlParam(org.getXdh()));
		// With no usable sxh a concrete xxh is required. With an sxh but no xxh, every xxh under
		// that sxh matches, and njh and bjh are ignored even if set.
		if(sxh<=0){
			if(org.getXxh()==0){
				throw new Exception("学校号非法！ xxh=0");
			}
			// Each placeholder is added to the SQL right after its value is added to spList, so
			// binding order always follows clause order.
			sql.append(" and xxh=? ");
			spList.add(new SqlParam(org.getXxh()));
			if(org.getNjh()>0){
				sql.append(" and njh=?");
				spList.add(new SqlParam(org.getNjh()));
			}
			if(org.getBjh()>0){
				sql.append(" and bjh=?");
				spList.add(new SqlParam(org.getBjh()));
			}
		}else{
			if(org.getXxh()==0){
				sql.append(" and xxh in(select xxh from txx where sxh=?)");
				spList.add(new SqlParam(org.getSxh()));
			}else{//xxh!=0
				sql.append(" and xxh=? ");
				spList.add(new SqlParam(org.getXxh()));
				if(org.getNjh()>0){
					sql.append(" and njh=?");
					spList.add(new SqlParam(org.getNjh()));
				}
				if(org.getBjh()>0){
					sql.append(" and bjh=?");
					spList.add(new SqlParam(org.getBjh()));
				}
			}
		}
		sql.append(" order by njh,bjh,zwh");  
		List<OrgObject> ret = new ArrayList<OrgObject>();
		SqlParam[] sps = new SqlParam[spList.size()];
		sps = spList.toArray(sps);
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql.toString(), sps);
		while (rs.next()) {
			String ksh= rs.getString("ksh");
			String xm = rs.getString("xm");
			OrgObject obj = new OrgObject();
			obj.setKsh(ksh);
			// These fields come from the query org, not from the row, so a whole-sxh query yields
			// rows whose xxh is 0.
			obj.setXxh(org.getXxh());
			obj.setNjh(org.getNjh());
			obj.setBjh(org.getBjh());
			obj.setMc(xm);
			ret.add(obj);
		}
		return ret;
	}

	private List<OrgObject> getParents(OrgObject org) throws Exception {
		if(org.getXdh()==0){
			throw new Exception("学段号非法！xdh=0");
		}
		short sxh = org.getSxh();
		StringBuilder sql = new StringBuilder();
		// xxh is qualified through s because tks is joined; there is no distinct, so a parent of
		// two matching students appears twice and only getUserids removes the repeat.
		sql.append("select j.jzh,j.xm from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and b.xdh=?");
		List<SqlParam> spList = new ArrayList<SqlParam>();
		spList.add(new SqlParam(org.getXdh()));
		if(sxh<=0){
			if(org.getXxh()==0){
				throw new Exception("学校号非法！ xxh=0");
			}
			sql.append(" and s.xxh=? ");
			spList.add(new SqlParam(org.getXxh()));
			if(org.getNjh()>0){
				sql.append(" and njh=?");
				spList.add(new SqlParam(org.getNjh()));
			}
			if(org.getBjh()>0){
				sql.append(" and bjh=?");
				spList.add(new SqlParam(org.getBjh()));
			}
		}else{
			if(org.getXxh()==0){
				sql.append(" and s.xxh in(select xxh from txx where sxh=?)");
				spList.add(new SqlParam(org.getSxh()));
			}else{//xxh!=0
				sql.append(" and s.xxh=? ");
				spList.add(new SqlParam(org.getXxh()));
				if(org.getNjh()>0){
					sql.append(" and njh=?");
					spList.add(new SqlParam(org.getNjh()));
				}
				if(org.getBjh()>0){
					sql.append(" and bjh=?");
					spList.add(new SqlParam(org.getBjh()));
				}
			}
		}
		sql.append(" order by b.njh,b.bjh,b.zwh");  
		List<OrgObject> ret = new ArrayList<OrgObject>();
		SqlParam[] sps = new SqlParam[spList.size()];
		sps = spList.toArray(sps);
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql.toString(), sps);
		while (rs.next()) {
			String jzh= rs.getString("jzh");
			String xm = rs.getString("xm");
			OrgObject obj = new OrgObject();
			obj.setJzh(jzh);
			obj.setXxh(org.getXxh());
			obj.setNjh(org.getNjh());
			obj.setBjh(org.getBjh());
			obj.setMc(xm);
			ret.add(obj);
		}
		return ret;
	}

	private List<OrgObject> getTeachers(OrgObject org) throws Exception {
		if(org.getXdh()==0){
			throw new Exception("学段号非法！xdh=0");
		}
		short sxh = org.getSxh();
		// xdh is always required, and either sxh or xxh must be nonzero; each branch below still
		// adds its own checks.
		if(sxh==0 && org.getXxh()==0){
			throw new Exception("学校号非法！ xxh=0");
		}
		List<OrgObject> ret = null;
		// Types 1 and 2 both resolve to the whole sxh. Types 3 to 5 match the levels listOrg
		// produces, and any other type falls back to kmh. It returns null when kmh is empty.
		switch (org.getType()) {
		case 1:
		case 2:
			ret = getQxTeachers(org);
			break;
		case 3:
			ret = getXxTeachers(org);
			break;
		case 4:
			ret = getNjTeachers(org);
			break;
		case 5:
			ret = getBjTeachers(org);
			break;
		default:
			if(!Utils.isEmpty(org.getKmh())){
				ret=getKmTeachers(org);
			}
			break;
		}
		return ret;
	}


	private List<OrgObject> getQxTeachers(OrgObject org) throws Exception {
		List<OrgObject> ret = new ArrayList<OrgObject>();
		String sql = SQL_GET_QXJS;
		// xxh from org is copied into each result but does not filter the query.
		SqlParam[] sps = SqlParam.genParams(org.getSxh(),org.getXdh());
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
		while (rs.next()) {
			String teacherid= rs.getString("teacherid");
			String xm = rs.getString("xm");
			OrgObject obj = new OrgObject();
			obj.setTeacherid(teacherid);
			obj.setXxh(org.getXxh());
			obj.setKmh(rs.getString("kmh"));
			obj.setXdh(org.getXdh());
			obj.setMc(xm);
			ret.add(obj);
		}
		return ret;
	}


	private List<OrgObject> getXxTeachers(OrgObject org) throws Exception {
		List<OrgObject> ret = new ArrayList<OrgObject>();
		String sql = SQL_GET_JS;
		SqlParam[] sps = SqlParam.genParams(org.getXxh(),org.getXdh());
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
		while (rs.next()) {
			String teacherid= rs.getString("teacherid");
			String xm = rs.getString("xm");
			OrgObject obj = new OrgObject();
			obj.setTeacherid(teacherid);
			obj.setXxh(org.getXxh());
			obj.setKmh(rs.getString("kmh"));
			obj.setXdh(org.getXdh());
			obj.setMc(xm);
			ret.add(obj);
		}
		return ret;
	}

	
	private List<OrgObject> getNjTeachers(OrgObject org) throws Exception {
		if(org.getNjh()<1 || org.getNjh()>12){
			throw new Exception("年级号非法！ njh="+org.getNjh());
		}
		List<OrgObject> ret = new ArrayList<OrgObject>();
		// Unlike the student query, this one has no sxh branch: xxh is always bound, even when it
		// is 0.
		String sql = "select distinct t.teacherid,t.xm,b.kmh from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=?  and njh=?";
		SqlParam[] sps = SqlParam.genParams(org.getXxh(),org.getXdh(),org.getNjh());
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
		while (rs.next()) {
			String teacherid= rs.getString("teacherid");
			String xm = rs.getString("xm");
			OrgObject obj = new OrgObject();
			obj.setTeacherid(teacherid);
			obj.setXxh(org.getXxh());
			obj.setKmh(rs.getString("kmh"));
			obj.setNjh(org.getNjh());
			obj.setMc(xm);
			ret.add(obj);
		}
		return ret;
	}


	private List<OrgObject> getBjTeachers(OrgObject org) throws Exception {
		if(org.getNjh()<1 || org.getNjh()>12){
			throw new Exception("年级号非法！ njh="+org.getNjh());
		}
		// bjh only has to be nonzero, while njh must also lie between 1 and 12.
		if(org.getBjh()==0){
			throw new Exception("班级号非法！bjh=0");
		}
		List<OrgObject> ret = new ArrayList<OrgObject>();
		String sql = "select distinct t.teacherid,t.xm,b.kmh from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=?  and njh=? and bjh=?";
		SqlParam[] sps = SqlParam.genParams(org.getXxh(),org.getXdh(),org.getNjh(),org.getBjh());
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
		while (rs.next()) {
			String teacherid= rs.getString("teacherid");
			String xm = rs.getString("xm");
			OrgObject obj = new OrgObject();
			obj.setTeacherid(teacherid);
			obj.setXxh(org.getXxh());
			obj.setKmh(rs.getString("kmh"));
			obj.setNjh(org.getNjh());
			obj.setBjh(org.getBjh());
			obj.setMc(xm);
			ret.add(obj);
		}
		return ret;
	}

	
	private List<OrgObject> getKmTeachers(OrgObject org) throws Exception {
		// This repeats the caller's kmh check so the method can be called directly.
		if(Utils.isEmpty(org.getKmh())){
			throw new Exception("科目号不能为空！");
		}
		List<OrgObject> ret = new ArrayList<OrgObject>();
		String sql = "select distinct t.teacherid,t.xm,b.kmh from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=?  and kmh=?";
		SqlParam[] sps = SqlParam.genParams(org.getXxh(),org.getXdh(),org.getKmh());
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
		while (rs.next()) {
			String teacherid= rs.getString("teacherid");
			String xm = rs.getString("xm");
			OrgObject obj = new OrgObject();
			obj.setTeacherid(teacherid);
			obj.setXxh(org.getXxh());
			obj.setXdh(org.getXdh());
			obj.setKmh(rs.getString("kmh"));
			obj.setMc(xm);
			ret.add(obj);
		}
		return ret;
	}


	@Override
	public String pushMessageNotice(PushMsg msg, List<OrgObject> orgObjs,
			 int groupType,byte[] img, String imgFileExt) throws Exception{
		if(msg==null){
			throw new Exception("参数非法，msg不能为空！");
		}
		// Both guards run before anything is written, so a bad call leaves no rows and no image
		// file.
		if(Utils.isEmpty(orgObjs)){
			throw new Exception("参数非法，orgObjs不能为空！");
		}
		String content= msg.getNr();
		if (log.isErrorEnabled()){
			log.debug("msg.nr = "+content);
		}
		boolean isPic = false;
		if(img!=null){
			isPic =true;
			// An extension passed as "png" becomes ".png", which is then joined directly after the
			// generated file name.
			if(!imgFileExt.startsWith(".")){
				imgFileExt="."+imgFileExt;
			}
			// If writing the image fails, the stack trace is printed and the notice goes out with
			// its text only, without the img tag.
			try {
				String url = writeUploadFile(img,imgFileExt);
				content += ("<br><img src='"+url+"'>");
				if (log.isErrorEnabled()){
					log.debug("new msg.nr = "+content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		List<String> tos = null;
		try {
			// The info row, the recipient lookup and the sms rows share one transaction. An
			// exception from any of them skips the commit, while the finally block still closes
			// it.
			TransactionManager.openTransaction();
			T_Cms_Info info = addCmsInfo(msg, content);
			tos = getUserids(orgObjs, groupType);
			addSms(info, tos, isPic);
			TransactionManager.commitTransaction();
		} finally {
			TransactionManager.closeTransaction();
		}
		
		// The push runs only after the commit, so the stored notice and its infoId param exist
		// before IMC sees the message. Having no recipients returns null and sends nothing.
		if(!Utils.isEmpty(tos)){
			msg.setTy(3);
			IMCService imc = ServiceFactory.createService(IMCService.class);
			return imc.pushMessage(msg, tos);
		}
		return null;
	}
	
	private void addSms(T_Cms_Info info, List<String> tos, boolean isPic) throws Exception {
		Yxx_sms sms = new Yxx_sms();
		// The same generated id becomes the smsid on every receipt row below, which links them to
		// this message.
		sms.setId(UUID32.gen());
		sms.setTitle(info.getBt());
		sms.setMsg(info.getNr());
		sms.setSender(SessionManager.getInstance().getUserid());
		sms.setSendtime(new Timestamp(System.currentTimeMillis()));
		sms.setStatus((short) 0);
		// msgtype is 1 when an image came with the call and 0 otherwise.
		sms.setMsgtype((short) (isPic ? 1 : 0));
		BeanDAOImpl<Yxx_sms> smsDao = new BeanDAOImpl<Yxx_sms>();
		smsDao.insert(sms, null);

		BeanDAOImpl<Yxx_sms_recv> recvDao = new BeanDAOImpl<Yxx_sms_recv>();
		Yxx_sms_recv recv = null;
		// A receipt row is inserted for each userid; an empty list leaves the sms row with no
		// receipts.
		for (String userid : tos) {
			recv = new Yxx_sms_recv();
			recv.setSmsid(sms.getId());
			recv.setUserid(userid);
			recvDao.insert(recv, null);
		}
	}

	private T_Cms_Info addCmsInfo(PushMsg msg,String content) throws Exception {
		T_Cms_Service service = ServiceFactory
				.createService(T_Cms_Service.class);

		T_Cms_Info info = new T_Cms_Info();
		info.setId(UUID32.gen());
		// The channel id is looked up by its name on every call.
		info.setLmh(service.getChannelId("通知"));
		info.setCjr(SessionManager.getInstance().getUserid());
		info.setCjsj(new Timestamp(System.currentTimeMillis()));
		info.setBt(msg.getTitle());
		info.setNr(content);

		/* 默认 */
		info.setCllx((short) 1);
		info.setSfts((short) 1);
		info.setFblx((short) 1);
		info.setZt((short) 1);
		info.setNrgs((short) 2);

		// A count of zero throws before the caller's commit; on success infoId is put on msg so
		// the later push carries it.
		if (service.addInfos(info) > 0) {
			msg.addParam("infoId", info.getId());
			return info;
		}
		throw new Exception("系统错误，无法写入数据表！请与系统管理员联系！");
	}
	
	private List<String> getUserids(List<OrgObject> orgObjs, int groupType) throws Exception {
		List<String> tos = new ArrayList<String>();
		// groupType is a bit mask: 1 selects teachers, 2 students, 4 parents. For example 5
		// collects teachers and parents. A user reached by two orgs is kept once.
		if((groupType&1)==1){
			for (OrgObject oo : orgObjs) {
				// A node that getTeachers resolves to null adds nobody here, because it fails the
				// isEmpty check.
				List<OrgObject> list = getTeachers(oo);
				if(!Utils.isEmpty(list)){
					for (OrgObject obj : list) {
						tos.add(obj.getTeacherid());
					}
				}
			}
		}
		if((groupType&2)==2){
			for (OrgObject oo : orgObjs) {
				List<OrgObject> list = getStudents(oo);
				if(!Utils.isEmpty(list)){
					for (OrgObject obj : list) {
						tos.add(obj.getKsh());
					}
				}
			}
		}
		if((groupType&4)==4){
			for (OrgObject oo : orgObjs) {
				List<OrgObject> list = getParents(oo);
				if(!Utils.isEmpty(list)){
					for (OrgObject obj : list) {
						tos.add(obj.getJzh());
					}
				}
			}
		}
		
		// LinkedHashSet keeps first-seen order, so teachers come first, then students, then
		// parents; an id found again later is dropped.
		return new ArrayList<String>(new LinkedHashSet<String>(tos));
	}
	protected String writeUploadFile(byte[] img, String imgFileExt) throws FileNotFoundException, IOException {
		// Extensions containing '/' or '\' are rejected before any path is built.
		if (imgFileExt.indexOf('/') >= 0 || imgFileExt.indexOf('\\') >= 0) {
			throw new IOException("文件扩展名非法：" + imgFileExt);
		}
		String file = UUID32.gen() + imgFileExt;
		String relativePath = StorePathUtil.getRelativePath(file);
		String storePath = StorePathUtil.getPubStorePath();
		StringBuilder sb = new StringBuilder();
		sb.append(storePath);
		sb.append(relativePath);
		String path = sb.toString();
		// The canonical target must start with the canonical store root plus a separator. With
		// root /data/pub, a path under /data/pub2 fails because it does not start with
		// "/data/pub/".
		File f = new File(path).getCanonicalFile();
		String basePath = new File(storePath).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		if (!f.getPath().startsWith(basePath)) {
			throw new IOException("文件路径非法：" + file);
		}
		// Missing parent folders are created before the stream is opened.
		if (!f.getParentFile().exists())
			f.getParentFile().mkdirs();
		FileOutputStream bos = new FileOutputStream(f);
		bos.write(img);
		bos.flush();
		bos.close();
		// The caller embeds the returned URL, built from the relative path, as the img src.
		return StorePathUtil.getImageShowUrl(relativePath);
	}
}
