/*
 * Implements MsgService over bean DAOs. A message is a Msg_app row keyed by a generated code, and
 * each recipient gets a Msg_rel row carrying that code and a status string. sendMsg and readMsg
 * are gated by a system-parameter flag. Write paths open, commit or roll back, and finally close a
 * TransactionManager transaction around each call.
 */
package com.dortavo.znshare.service.impl;

import com.dortavo.znfx.xscx.server.cache.ServerXdcodeCache;
import com.dortavo.znfx.xscx.shared.model.Txdcode;
import com.dortavo.znshare.service.MsgService;
import com.dortavo.znshare.shared.model.Msg_app;
import com.dortavo.znshare.shared.model.Msg_rel;

import eb.cache.server.ServerSysparamCache;
import eb.dao.DataAccessException;
import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.RowSet;
import eb.dao.SqlParam;
import eb.dao.impl.BeanDAOImpl;
import eb.dao.utils.TransactionManager;
import eb.entity.Sysparam;
import eb.pub.UUID32;

import java.sql.Timestamp;
import java.util.List;

public class MsgServiceImpl implements MsgService {

	/**
	 * Stamped on every sent message (appid) and on every explicitly listed recipient (usertype).
	 */
	static final String APPID_GD = "003";
	static final String USER_TYPE_XS = "5";
	BeanDAOImpl<Msg_app> msgAppDao = new BeanDAOImpl<Msg_app>();
	BeanDAOImpl<Msg_rel> relAppDao = new BeanDAOImpl<Msg_rel>();

	public MsgServiceImpl() {
	}

	@Override
	public void sendMsg(Msg_app msg) throws Exception {
		// When the flag is off, sending silently does nothing.
		if (!checkSendMsgFlag())
			return;
		try {
			TransactionManager.openTransaction();
			// This code links the message to all of its Msg_rel rows.
			String code = UUID32.gen();
			msg.setCode(code);
			msg.setAppid(APPID_GD);
			msgAppDao.insert(msg, null);
			List<Msg_rel> relList = msg.getMsgRels();
			if (relList == null || relList.isEmpty()) {
				// With no explicit recipients, recipients come from tks and tksbj for the current
				// xd, but only when getXxh() > 0. Otherwise the message is stored with no
				// recipients.
				if (msg.getXxh() > 0) { //如果收件人没指定，就发送给某学校下所有本xd学生
					Txdcode xd = ServerXdcodeCache.cache.getCurrentXd();
					if (xd == null) {
						throw new Exception("当前时间已超出系统预设的学期段！");
					}
					short xdh = xd.getXdh();
					String sql;
					SqlParam[] params = null;
					// Narrowing: njh > 0 and bjh > 0 filters by class, njh > 0 alone filters by
					// grade, and otherwise all ksh under xxh are used. bjh is ignored when njh is
					// 0.
					if (msg.getNjh() > 0) {
						if (msg.getBjh()> 0) {// 如果指定了班级
							sql = "select ksh from tks where xxh=? and ksh in (select ksh from tksbj where xdh=? and njh=? and bjh=?)";
							params = SqlParam.genParams(new Object[] { msg.getXxh(), xdh, msg.getNjh(),msg.getBjh() });
						} else {// 如果只指定了年级，没有指定某个班级
							sql = "select ksh from tks where xxh=? and ksh in (select ksh from tksbj where xdh=? and njh=? )";
							params = SqlParam.genParams(new Object[] { msg.getXxh(), xdh, msg.getNjh() });
						}
					} else {// 没有指定年级，就给xx所有学生发信
						sql = "select ksh from tks where xxh=? and ksh in(select ksh from tksbj where xdh=? )";
						params = SqlParam.genParams(new Object[] { msg.getXxh(), xdh });
					}
					RowSet rs = GeneralDAO.getInstance().queryForRowSet(sql, params);
					while (rs.next()) {
						String ksh = rs.getString("ksh");
						Msg_rel bean = new Msg_rel();
						bean.setCode(code);
						bean.setTouserid(ksh);
						bean.setId(UUID32.gen());
						bean.setMsgstatus("07");
						relAppDao.insert(bean, null);
					}
				}
			} else {
				// Explicit recipients are changed in place: code, a new id, status "07" and
				// usertype are set.
				for (Msg_rel rel : relList) {
					rel.setCode(code);
					rel.setId(UUID32.gen());
					rel.setMsgstatus("07");
					rel.setUsertype(USER_TYPE_XS);
					relAppDao.insert(rel, null);
				}
			}
			TransactionManager.commitTransaction();
		} catch (DataAccessException e) {
			e.printStackTrace();
			TransactionManager.rollbackTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public Msg_app readMsg(String msgId, String userid) throws Exception {
		// Returns null both when the flag is off and when no message has the given code.
		if (!checkSendMsgFlag())
			return null;
		try {
			TransactionManager.openNoneTransaction();
			BeanDAOImpl<Msg_app> msgAppDao = new BeanDAOImpl<Msg_app>();
			Msg_app msg = new Msg_app();
			msg.setCode(msgId);
			msg = msgAppDao.get(msg);
			if (msg == null)
				return null;
			BeanDAOImpl<Msg_rel> relAppDao = new BeanDAOImpl<Msg_rel>();
			FindSqlParamGener gener = FindSqlParamGener.genAndGener();
			gener.addParam(new FindSqlParam("code=?", msgId));
			gener.addParam(new FindSqlParam("touserid=?", userid));
			// Matches links by message code and user. Each match gets status "06" and one shared
			// timestamp, but only MSGSTATUS is named in the update columns.
			List<Msg_rel> relList = relAppDao.find(Msg_rel.class.getName(), null, null, gener);
			if (relList == null || relList.isEmpty())
				return msg;
			String[] cols = { "MSGSTATUS" };
			Timestamp updatetime = new Timestamp(System.currentTimeMillis());
			for (Msg_rel rel : relList) {
				rel.setMsgstatus("06");
				rel.setUpdatetime(updatetime);
				relAppDao.update(rel, cols);
			}
			return msg;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public void saveMsgApp(Msg_app msg) throws Exception {
		msgAppDao.save(msg, null);
	}

	@Override
	public void saveMsgRel(List<Msg_rel> rels) throws Exception {
		try {
			TransactionManager.openTransaction();
			int ret = 0;
			// Sums the insert results for the log line after commit. A null list throws
			// NullPointerException, which is not rolled back here.
			for (Msg_rel rel : rels) {
				System.out.println("MsgRel id=" + rel.getId());
				ret += relAppDao.insert(rel, null);
			}
			TransactionManager.commitTransaction();
			System.out.println("saved ret = " + ret);
		} catch (DataAccessException e) {
			e.printStackTrace();
			TransactionManager.rollbackTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	protected boolean checkSendMsgFlag() {
		// The first ZNPC/APPMSG/SEND parameter decides: "1" enables, any other value disables, and
		// having no such row enables.
		List<Sysparam> list = ServerSysparamCache.cache.sequenceValues();
		for (Sysparam sp : list) {
			if ("ZNPC".equals(sp.getFsysid()) && "APPMSG".equals(sp.getFsection()) && "SEND".equals(sp.getFitem())) {
				return "1".equals(sp.getFvalue());
			}
		}
		return true;
	}

}
