/*
 * Looks up knowledge-point rows and the subject and grade values of the chapter they hang off,
 * lists and filters resources, and changes resource state and counters. Each method that acts for
 * a user reads the current User from the session attribute "ebuser", and non-SUPER users are
 * limited to resources they created or that are public. Each write pairs res_zy updates with
 * res_zy_rz rows written through log. Most writes wrap both in a TransactionManager open, commit
 * or rollback, close sequence, and notGradeYet reads the GRADE log rows back.
 */
package com.dortavo.znts.res.server.service;

import com.dortavo.zntk.jbzl.shared.model.B_Xkzsd;
import com.dortavo.znts.res.client.service.ResService;
import com.dortavo.znts.res.shared.model.Res_Zy;
import com.dortavo.znts.res.shared.model.Res_Zy.JB;
import com.dortavo.znts.res.shared.model.Res_Zy.SHZT;
import com.dortavo.znts.res.shared.model.Res_Zy.ZT;
import com.dortavo.znts.res.shared.model.Res_Zy_Rz;
import com.dortavo.znts.res.shared.model.Res_Zy_Rz.CZLX;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.MultiValueFindSqlParam;
import eb.dao.SqlParam;
import eb.dao.impl.BeanDAOImpl;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.dao.paging.server.PagingRowSetDAO;
import eb.dao.utils.TransactionManager;
import eb.pub.UIDUtils;
import eb.service.SingletonFactory;
import eb.session.SessionManager;
import eb.user.User;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

public class ResServiceImpl implements ResService {

	@Override
	public List<B_Xkzsd> findXkzsdByKmhAndNjh(String kmh, int njh) throws DataAccessException {
		String sql = "select zsd.zsdh zsdh, zsd.zj_id zj_id, zsd.jc jc, zsd.nr nr, zsd.scsj scsj, zsd.scr scr, zsd.xgsj xgsj, "
				+ "zsd.xgr xgr, zsd.qz qz, zsd.rzcc rzcc "
				+ "from b_xkzsd zsd, b_zj zj where zsd.zj_id=zj.id and zj.kmh=? and zj.jch=?";
		SqlParam[] params = new SqlParam[] { new SqlParam(kmh), new SqlParam(njh) };
		BaseRowSet rs = SingletonFactory.getInstance(GeneralDAO.class).execQuery(sql, params).toBaseRowSet();
		return parseToList(rs);
	}

	/**
	 * Builds one B_Xkzsd per row, so an empty row set gives an empty list rather than null.
	 */
	private List<B_Xkzsd> parseToList(BaseRowSet rs) {
		List<B_Xkzsd> result = new ArrayList<B_Xkzsd>();
		// The emptiness check keeps first() and the getters from running against a set with no
		// row.
		if (!rs.isEmpty()) {
			rs.first();
			// A do/while is used because first() already positions on the first row, so that row
			// is read before next() moves on and next() returning false ends the loop.
			do {
				B_Xkzsd item = new B_Xkzsd();
				item.setZsdh(rs.getString("zsdh"));
				item.setZj_id(rs.getString("zj_id"));
				item.setJc(rs.getString("jc"));
				item.setNr(rs.getString("nr"));
				item.setScsj(rs.getTimestamp("scsj"));
				item.setScr(rs.getString("scr"));
				item.setXgsj(rs.getTimestamp("xgsj"));
				item.setXgr(rs.getString("xgr"));
				item.setQz(rs.getDouble("qz"));
				item.setRzcc(rs.getShort("rzcc"));
				result.add(item);
			} while (rs.next());
		}
		return result;
	}

	@Override
	public int findNjhByXkzsd(String zsdh) throws DataAccessException {
		String sql = "select zj.jch njh from b_zj zj, b_xkzsd zsd where zj.id=zsd.zj_id and zsd.zsdh=?";
		BaseRowSet brs = SingletonFactory.getInstance(GeneralDAO.class).queryForBaseRowSet(sql,
				new SqlParam[] { new SqlParam(zsdh) });
		if (!brs.isEmpty()) {
			brs.first();
			return brs.getInt("njh");
		}
		// -1 marks a knowledge point with no linked b_zj row.
		return -1;
	}

	@Override
	public String findKmhByXkzsd(String zsdh) throws DataAccessException {
		String sql = "select zj.kmh kmh from b_zj zj, b_xkzsd zsd where zj.id=zsd.zj_id and zsd.zsdh=?";
		BaseRowSet brs = SingletonFactory.getInstance(GeneralDAO.class).queryForBaseRowSet(sql,
				new SqlParam[] { new SqlParam(zsdh) });
		if (!brs.isEmpty()) {
			brs.first();
			return brs.getString("kmh");
		}
		// An empty string marks a knowledge point with no linked b_zj row.
		return "";
	}

	@Override
	public List<B_Xkzsd> findXkzsdByZyID(String zyID) throws DataAccessException {
		String sql = "select zsd.zsdh zsdh, zsd.zj_id zj_id, zsd.jc jc, zsd.nr nr, zsd.scsj scsj, zsd.scr scr, zsd.xgsj xgsj, "
				+ "zsd.xgr xgr, zsd.qz qz, zsd.rzcc rzcc "
				+ "from b_xkzsd zsd, res_zy_zsd zyzsd where zsd.zsdh=zyzsd.zsdh and zyzsd.zyh=?";
		SqlParam[] params = new SqlParam[] { new SqlParam(zyID) };
		BaseRowSet rs = SingletonFactory.getInstance(GeneralDAO.class).execQuery(sql, params).toBaseRowSet();
		return parseToList(rs);
	}

	@Override
	public PagingRowSet query(PagingQueryParam queryObject, String[] colChains) throws DataAccessException {
		// The SQL has no where clause: the join condition and sort order are passed to
		// PagingRowSetDAO separately and the filters are added to the query's gener.
		String sql = "select zy.id id, zy.zsmc zsmc, zy.hz hz, zy.njh njh, zy.kmh kmh, zy.lxh lxh, zy.jb jb, "
				+ "zy.ms ms, zy.gjz gjz, zy.cjzid cjzid, zy.cjsj cjsj,"
				+ "zy.shzt shzt, zy.zt zt, zy.ckcs ckcs, zy.xzcs xzcs, zy.pjzf pjzf, zy.pjcs pjcs, "
				+ "u.name cjzname from res_zy zy, tuser u";
		HttpSession session = SessionManager.getInstance().getSession();
		User user = (User) session.getAttribute("ebuser");

		FindSqlParamGener gener = queryObject.getGener();
		// Soft-deleted resources are hidden from every user, SUPER included.
		gener.addParam(new FindSqlParam("zt!=?", ZT.DELETED.value));
		// Without the SUPER role a user sees only rows they created or rows marked public.
		if (!user.getvRole().contains("SUPER")) {
			gener.addParam(new MultiValueFindSqlParam("(zy.cjzid=? or zy.jb= ?)", new Object[] { user.getUserid(),
					JB.PUBLIC.value }));
		}

		PagingRowSet prs = SingletonFactory.getInstance(PagingRowSetDAO.class).query(queryObject, sql,
				"zy.cjzid=u.userid", "cjsj desc");

		return prs;
	}

	@Override
	public void updateKeywords(String zyid, String keywords) throws DataAccessException {
		GeneralDAO dao = SingletonFactory.getInstance(GeneralDAO.class);
		// The keyword update runs first and the log row written after it records the new keywords
		// in its note.
		dao.execute("update res_zy set gjz=? where id=?", new SqlParam[] { new SqlParam(keywords),
				new SqlParam(zyid) });
		// 添加日志
		User user = (User) SessionManager.getInstance().getSession().getAttribute("ebuser");
		String note = new StringBuilder("用户【").append(user.getUserName()).append("】将资源关键字修改为:")
				.append(keywords).toString();
		log(zyid, CZLX.UPDATE.value, new Timestamp(System.currentTimeMillis()), note);
	}

	@Override
	public void delete(List<Res_Zy> targets) throws DataAccessException {
		TransactionManager.openTransaction();
		GeneralDAO dao = SingletonFactory.getInstance(GeneralDAO.class);
		try {
			// One SqlParam holding DELETED is shared by every update in the loop.
			SqlParam ztParam = new SqlParam(ZT.DELETED.value);
			User user = (User) SessionManager.getInstance().getSession().getAttribute("ebuser");
			boolean isSuper = user.getvRole().contains("SUPER");
			for (Res_Zy zy : targets) {
				if (isSuper) {
					dao.execute("update res_zy set zt=? where id=?", new SqlParam[] { ztParam, new SqlParam(zy.getId()) });
				} else {
					// For non-SUPER users the extra cjzid condition makes the update change zero
					// rows when the resource belongs to someone else, and no exception is raised
					// for that case.
					dao.execute("update res_zy set zt=? where id=? and cjzid=?", new SqlParam[] { ztParam,
							new SqlParam(zy.getId()), new SqlParam(user.getUserid()) });
				}
			}
			String note = new StringBuilder("用户【").append(user.getUserName()).append("】删除了资源。").toString();
			// 添加日志
			Timestamp current = new Timestamp(System.currentTimeMillis());
			// A DELETE log row is written for each target, whatever row count its update had.
			for (Res_Zy zy : targets) {
				log(zy.getId(), CZLX.DELETE.value, current, note);
			}
			TransactionManager.commitTransaction();
		} catch (DataAccessException e) {
			// Rollback discards both the status updates and the log rows written so far, then the
			// exception is rethrown to the caller.
			TransactionManager.rollbackTransaction();
			e.printStackTrace();
			throw e;
		} finally {
			// Closing in finally releases the transaction on both the commit and the failure
			// paths.
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public void confirm(List<Res_Zy> targets, boolean pass) throws DataAccessException {
		TransactionManager.openTransaction();
		GeneralDAO dao = SingletonFactory.getInstance(GeneralDAO.class);
		// pass true stores PASSED and false stores UNPASSED, with the same value for every target.
		SqlParam shztParam = new SqlParam(pass ? SHZT.PASSED.value : SHZT.UNPASSED.value);
		try {
			User user = (User) SessionManager.getInstance().getSession().getAttribute("ebuser");
			// The permission check sits inside try, so the exception it throws still runs the
			// rollback and the close in finally.
			if (!user.getvRole().contains("SUPER")) {
				throw new DataAccessException("没有审核资源的权限");
			}
			for (Res_Zy zy : targets) {
				dao.execute("update res_zy set shzt=? where id=?",
						new SqlParam[] { shztParam, new SqlParam(zy.getId()) });
			}
			// 记录操作到日志中
			String note = new StringBuilder("用户【").append(user.getUserName()).append("】审核了资源。").toString();
			Timestamp current = new Timestamp(System.currentTimeMillis());
			// Each target gets its own CONFIRM log row, all with the same time and note.
			for (Res_Zy zy : targets) {
				log(zy.getId(), CZLX.CONFIRM.value, current, note);
			}
			TransactionManager.commitTransaction();
		} catch (DataAccessException e) {
			TransactionManager.rollbackTransaction();
			e.printStackTrace();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public void recordView(String zyID) throws DataAccessException {
		TransactionManager.openTransaction();
		User user = (User) SessionManager.getInstance().getSession().getAttribute("ebuser");
		String note = new StringBuilder("用户【").append(user.getUserName()).append("】查看了资源。").toString();
		try {
			// The VIEW log row and the ckcs increment share one transaction, so a failure in
			// either leaves neither saved.
			log(zyID, CZLX.VIEW.value, new Timestamp(System.currentTimeMillis()), note);
			GeneralDAO dao = SingletonFactory.getInstance(GeneralDAO.class);
			dao.execute("update res_zy set ckcs=ckcs+1 where id=?", new SqlParam[] { new SqlParam(zyID) });
			TransactionManager.commitTransaction();
		} catch (DataAccessException e) {
			TransactionManager.rollbackTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public void recordDownload(String zyID) throws DataAccessException {
		TransactionManager.openTransaction();
		User user = (User) SessionManager.getInstance().getSession().getAttribute("ebuser");
		String note = new StringBuilder("用户【").append(user.getUserName()).append("】下载了资源。").toString();
		try {
			GeneralDAO dao = SingletonFactory.getInstance(GeneralDAO.class);
			// xzcs is incremented in SQL, so concurrent downloads each add one without reading the
			// old value first.
			dao.execute("update res_zy set xzcs=xzcs+1 where id=?", new SqlParam[] { new SqlParam(zyID) });

			log(zyID, CZLX.DOWNLOAD.value, new Timestamp(System.currentTimeMillis()), note);
			TransactionManager.commitTransaction();
		} catch (DataAccessException e) {
			TransactionManager.rollbackTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public void grade(String zyID, int score) throws DataAccessException {
		TransactionManager.openTransaction();
		User user = (User) SessionManager.getInstance().getSession().getAttribute("ebuser");
		String note = new StringBuilder("用户【").append(user.getUserName()).append("】进行评分。").toString();
		try {
			GeneralDAO dao = SingletonFactory.getInstance(GeneralDAO.class);
			// pjzf accumulates the sum of scores and pjcs the number of ratings; for example,
			// scores 4 and 5 raise pjzf by 9 and pjcs by 2, and score is stored without any range
			// check here.
			dao.execute("update res_zy set pjcs=pjcs+1, pjzf=pjzf+? where id=?", new SqlParam[] { new SqlParam(score),
					new SqlParam(zyID) });

			log(zyID, CZLX.GRADE.value, new Timestamp(System.currentTimeMillis()), note);
			TransactionManager.commitTransaction();
		} catch (DataAccessException e) {
			TransactionManager.rollbackTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * Writes one res_zy_rz row with a fresh UID, the given resource, operation type, time and
	 * note, taking the operator id from the session user.
	 */
	public void log(String zyID, short czlx, Timestamp czsj, String note) throws DataAccessException {
		User user = (User) SessionManager.getInstance().getSession().getAttribute("ebuser");
		Res_Zy_Rz rz = new Res_Zy_Rz();
		rz.setId(UIDUtils.genUID());
		rz.setZyh(zyID);
		rz.setBz(note);
		rz.setCzlx(czlx);
		rz.setCzsj(czsj);
		rz.setCzzid(user.getUserid());
		// A new BeanDAOImpl is created for each saved log row.
		new BeanDAOImpl().save(rz, null);
	}

	@Override
	public boolean notGradeYet(String zyID) throws DataAccessException {
		GeneralDAO dao = SingletonFactory.getInstance(GeneralDAO.class);
		String userID = ((User) SessionManager.getInstance().getSession().getAttribute("ebuser")).getUserid();
		short czlx = CZLX.GRADE.value;
		BaseRowSet rowSet = dao.queryForBaseRowSet("select id from res_zy_rz where zyh=? and czzid=? and czlx=?",
				new SqlParam[] { new SqlParam(zyID), new SqlParam(userID), new SqlParam(czlx) });
		// Any number of matching rows, one or several, makes the result false.
		return rowSet.isEmpty();
	}

	@Override
	public List<Res_Zy> findMatchings(String zsdh) throws DataAccessException {
		String sql = "select zy.id id, zy.zsmc zsmc, zy.hz hz, zy.njh njh, zy.kmh kmh, zy.lxh lxh, zy.jb jb, "
				+ "zy.ms ms, zy.gjz gjz, zy.cjzid cjzid, zy.cjsj cjsj,"
				+ "zy.shzt shzt, zy.zt zt, zy.ckcs ckcs, zy.xzcs xzcs, zy.pjzf pjzf, zy.pjcs pjcs "
				+ "from res_zy zy, res_zy_zsd zy_zsd where zy.id=zy_zsd.zyh and zy_zsd.zsdh=? and zy.zt!=? and zy.shzt=? ";

		User user = (User) SessionManager.getInstance().getSession().getAttribute("ebuser");
		SqlParam[] spds;
		if (!user.getvRole().contains("SUPER")) {
			// The two extra placeholders come after the three base ones, so the parameter array
			// must list zsdh, DELETED and PASSED first and then the user id and PUBLIC in that
			// order.
			sql += " and (zy.cjzid=? or zy.jb= ?)";
			spds = new SqlParam[] { new SqlParam(zsdh), new SqlParam(ZT.DELETED.value),
					new SqlParam(SHZT.PASSED.value), new SqlParam(user.getUserid()), new SqlParam(JB.PUBLIC.value) };
		} else {
			// SUPER users get only the three base parameters because no ownership clause was
			// appended.
			spds = new SqlParam[] { new SqlParam(zsdh), new SqlParam(ZT.DELETED.value), new SqlParam(SHZT.PASSED.value) };
		}
		// the ordering must follow every filter condition
		sql += " order by cjsj desc";

		return SingletonFactory.getInstance(GeneralDAO.class).query(sql, spds, Res_Zy.class);
	}
}
