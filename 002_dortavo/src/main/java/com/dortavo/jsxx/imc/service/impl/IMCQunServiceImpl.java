/*
 * Manages chat groups and discussion groups: it creates, edits and dissolves them, lists them with
 * their members, and moves users in and out through invitation and application records. It also
 * forwards history queries and group chat messages to a remote IM service obtained from
 * IMRpcFactory. Most write methods read the current user from SessionManager and check that user's
 * jb level in im_qun_member, where 9 is what a creator gets and 2 or 9 pass the admin checks. They
 * then write rows and push SysMsg notices through IMCService, and membership changes also post a
 * "sys" chat message into the group. Rows in im_qun_member_sq move through zt codes: 10 awaiting
 * the invitee, 11 awaiting an admin, 0 a pending application, and 1 or 9 accepted or 19 rejected.
 */
package com.dortavo.jsxx.imc.service.impl;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member;
import com.dortavo.jsxx.imc.bean.IM_Qun_Member_SQ;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrSysQunMem;
import com.dortavo.jsxx.imc.msg.SysMsg;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.imc.service.IMCService;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.IRowExtractor;
import eb.dao.SqlParam;
import eb.dao.paging.PagingResultSetData;
import eb.dao.utils.TransactionManager;
import eb.pub.UIDUtils;
import eb.pub.Utils;
import eb.service.ServiceFactory;
import eb.session.SessionManager;
import eb.user.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IMCQunServiceImpl implements IMCQunService {
	
	/**
	 * Used only for the debug trace when addQun fails and the warning when a non-owner tries to
	 * dissolve a group.
	 */
	protected final Log log = LogFactory.getLog(getClass());

	/**
	 * Runs in one transaction and returns the new qid taken from the "im_qun_id" serial. The
	 * explicit rollback covers only DataAccessException; any other exception skips it and reaches
	 * just closeTransaction in the finally block.
	 */
	@Override
	public String addQun(IM_Qun qun) throws Exception {
		try {
			TransactionManager.openTransaction();
			Timestamp now = new Timestamp(System.currentTimeMillis());
			// The display name falls back to the raw userid when the session holds no User object;
			// it only feeds the notice texts below.
			String userid = SessionManager.getInstance().getUserid();
			User user = SessionManager.getInstance().getUser();
			String xm = null;
			if (user != null) {
				xm = user.getUserName();
			} else {
				xm = userid;
			}
			GeneralDAO dao = GeneralDAO.getInstance();
			String qid = String.valueOf(dao.genSerialNo("im_qun_id", 1));
			if (log.isDebugEnabled())
				log.debug("qid: " + qid);
			String sql = "insert into im_qun(qid,mc,iconid,lx,jrfs,tlfw,qms,cjsj,cjr,zt) values(?,?,?,?,?,?,?,?,?,?)";
			SqlParam[] sps = SqlParam.genParams(qid, qun.getMc(), qun.getIconid(), qun.getLx(), qun.getJrfs(),
					qun.getTlfw(), qun.getQms(), now, userid, (short) 0);
			dao.execute(sql, sps);
			sql = "insert into im_qun_member(qid,userid,jb,jrfs,bz,jrsj) values(?,?,?,?,?,?)";
			// The creator joins with jb 9, the value removeQun, leave and kick treat as owner, and
			// with jrfs 0.
			sps = SqlParam.genParams(qid, userid, (short) 9, (short) 0, null, now);
			dao.execute(sql, sps);
			// 保存到申请表
			String sqlInvite = "insert into im_qun_member_sq(sqid,qid,friendid,sqsm,sqfs,sqr,sqsj,zt) values(?,?,?,?,?,?,?,?)";
			List<IM_Qun_Member> vMember = qun.getMember();
			if (vMember != null && !vMember.isEmpty()) {
				for (Iterator<IM_Qun_Member> iterator = vMember.iterator(); iterator.hasNext();) {
					IM_Qun_Member m = iterator.next();
					String memberid = m.getUserid();
					// The creator is skipped because the row inserted just above already covers
					// them.
					if (userid.equals(memberid)) {
						continue;
					}
					// 讨论组，直接加入
					if (qun.getLx() == 1) {
						// Relies on sql still holding the im_qun_member insert from above, so
						// moving the sql reassignment would break this branch.
						sps = SqlParam.genParams(qid, memberid, (short) 0, (short) 0, null, now);
						dao.execute(sql, sps);

						// 推送已加入讨论组消息。
						String pustText = "您已被[" + xm + "]加入讨论组[" + qun.getMc() + "]";
						SysMsg pushMsg = SysMsg.genDiscusJoin(qid, memberid, pustText );
						pushMessage(pushMsg, memberid);
					} else {
						// 群聊，发送邀请
						String sqid = UIDUtils.genUID32();
						// An sqfs of 0 means the invitee's acceptance alone admits them in
						// agreeInviteJoinQun, and zt 10 is the state that method requires.
						sps = SqlParam.genParams(sqid, qid, memberid, "群主邀请", (short) 0, userid, new Timestamp(System.currentTimeMillis()), (short) 10);
						dao.execute(sqlInvite, sps);

						// 推送入群邀请消息。
						SysMsg msg = SysMsg.genQunMemberInvite(sqid, qid, qun.getMc(), xm);
						pushMessage(msg, memberid);
					}
				}
			}
			TransactionManager.commitTransaction();
			return qid;
		} catch (DataAccessException e) {
			if (log.isDebugEnabled())
				log.debug("加群异常", e);
			TransactionManager.rollbackTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * Only a caller whose jb is 9 or 2 may update the group's fields. Afterwards every current
	 * member, the caller included, gets a modify notice.
	 */
	@Override
	public void modifyQun(IM_Qun qun) throws Exception {
		try {
			TransactionManager.openNoneTransaction();
			String userid = SessionManager.getInstance().getUserid();
			BaseRowSet brs = GeneralDAO.getInstance().queryForBaseRowSet(
					"select jb from im_qun_member where qid=? and userid=?",
					SqlParam.genParams(qun.getQid(), userid));
			// If next() returns false the caller has no membership row, which is rejected the same
			// way as a plain member.
			if (!brs.next() || (brs.getShort("jb") != 9 && brs.getShort("jb") != 2)) {
				throw new Exception("非群主或管理员不能修改群！qid=" + qun.getQid());
			}
			String sql = "update im_qun set mc=?,iconid=?,lx=?,jrfs=?,tlfw=?,qms=? where qid=?";
			SqlParam[] sps = SqlParam.genParams(qun.getMc(), qun.getIconid(), qun.getLx(), qun.getJrfs(), qun
					.getTlfw(), qun.getQms(), qun.getQid());
			GeneralDAO.getInstance().execute(sql, sps);

			// 推送群已修改消息
			List<String> vTo = getQunPushMember(qun.getQid());
			if (vTo != null && !vTo.isEmpty()) {
				SysMsg msg = SysMsg.genQunModify(qun.getQid(), qun.getMc());
				pushMessage(msg, vTo);
			}
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * A soft delete: it sets zt to 9 and jssj but leaves the membership rows in place. Ownership
	 * is checked by scanning the member list instead of querying the caller's row.
	 */
	@Override
	public void removeQun(String qid) throws Exception {
		try {
			TransactionManager.openNoneTransaction();
			String userid = SessionManager.getInstance().getUserid();
			List<IM_Qun_Member> vMember = listQunMember(qid);
			// The list comes from a join with tuser, so a group whose rows all lack a tuser match
			// is treated here as having no members.
			if (Utils.isEmpty(vMember)) {
				throw new Exception("群组无成员！qid=" + qid);
			}
			List<String> vTo = new ArrayList<String>();
			boolean isOwner = false;
			for (IM_Qun_Member member : vMember) {
				if (member.getUserid().equals(userid) && member.getJb() == 9) {
					isOwner = true;
				}
				// Every member is collected before the ownership check, so the dissolve notice
				// reaches the owner as well.
				vTo.add(member.getUserid());
			}
			if (!isOwner) {
				log.warn("userid=" + userid + ",不是群主，不能删除群! qid=" + qid);
				throw new Exception("非群主不能删除群！qid=" + qid);
			}
			String sql = "update im_qun set zt=?,jssj=? where qid=?";
			SqlParam[] sps = SqlParam.genParams((short) 9, new Timestamp(System.currentTimeMillis()), qid);
			GeneralDAO.getInstance().execute(sql, sps);
			//发送群已解散消息
			String mc = getQunMc(qid);
			SysMsg msg = SysMsg.genQunRemove(qid,mc);
			pushMessage(msg, vTo);
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public List<IM_Qun> listQunAndDiscus(String userid, boolean withMember) throws Exception {
		// An lx of -1 disables the type filter in the private listQun, so both kinds are returned.
		return listQun(userid, (short) -1, withMember);
	}

	@Override
	public List<IM_Qun> listQun(String userid, boolean withMember) throws Exception {
		return listQun(userid, (short) 0, withMember);
	}

	@Override
	public List<IM_Qun> listDiscus(String userid, boolean withMember) throws Exception {
		return listQun(userid, (short) 1, withMember);
	}

	/**
	 * Returns active groups (zt 0) the user belongs to, ordered by the user's join time. For
	 * example, lx=1 appends "and q.lx=?" and binds (userid, 0, 1), while lx=-1 binds only (userid,
	 * 0).
	 */
	private List<IM_Qun> listQun(String userid, short lx, boolean withMember) throws Exception {
		try {
			TransactionManager.openNoneTransaction();
			String sql = "select q.qid,q.mc,q.iconid,q.lx,q.jrfs,q.tlfw,q.qms,q.cjsj,q.cjr from im_qun q, im_qun_member m where m.qid=q.qid and m.userid=? and q.zt=? ";
			SqlParam[] sps = null;
			if (lx >= 0) {
				sql += "and q.lx=? ";
				sps = SqlParam.genParams(userid, (short) 0, lx);
			} else {
				sps = SqlParam.genParams(userid, (short) 0);
			}
			sql += "order by m.jrsj";
			List<IM_Qun> vQun = GeneralDAO.getInstance().query(sql, sps, new IRowExtractor<IM_Qun>() {
				@Override
				public IM_Qun extractRow(ResultSet rs) throws SQLException {
					IM_Qun qun = new IM_Qun();
					qun.setQid(rs.getString("qid"));
					qun.setMc(rs.getString("mc"));
					qun.setIconid(rs.getString("iconid"));
					qun.setLx(rs.getShort("lx"));
					qun.setJrfs(rs.getShort("jrfs"));
					qun.setTlfw(rs.getShort("tlfw"));
					qun.setQms(rs.getString("qms"));
					qun.setCjsj(rs.getTimestamp("cjsj"));
					qun.setCjr(rs.getString("cjr"));
					return qun;
				}
			});
			// With withMember set, each group costs one more member query.
			if (withMember && vQun != null && !vQun.isEmpty()) {
				for (Iterator<IM_Qun> iterator = vQun.iterator(); iterator.hasNext();) {
					IM_Qun qun = iterator.next();
					String qid = qun.getQid();
					qun.setMember(listQunMember(qid));
				}
			}
			return vQun;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public IM_Qun getOAQun(String userid) throws Exception {
		return null;
	}

	/**
	 * Opens no transaction of its own and runs inside the caller's. Because of the inner join with
	 * tuser, a member without a tuser row is left out. qid is set from the argument, since the
	 * query does not select it.
	 */
	@Override
	public List<IM_Qun_Member> listQunMember(final String qunid) throws Exception {
		String sql = "select m.userid,m.jb,m.jrfs,m.bz,m.jrsj,u.name from im_qun_member m, tuser u where m.userid=u.userid and m.qid=?";
		SqlParam[] sps = SqlParam.genParams(qunid);
		List<IM_Qun_Member> vMember = GeneralDAO.getInstance().query(sql, sps, new IRowExtractor<IM_Qun_Member>() {
			@Override
			public IM_Qun_Member extractRow(ResultSet rs) throws SQLException {
				IM_Qun_Member m = new IM_Qun_Member();
				m.setQid(qunid);
				m.setUserid(rs.getString("userid"));
				m.setJb(rs.getShort("jb"));
				m.setJrfs(rs.getShort("jrfs"));
				m.setBz(rs.getString("bz"));
				m.setJrsj(rs.getTimestamp("jrsj"));
				m.setXm(rs.getString("name"));
				return m;
			}
		});
		return vMember;
	}

	/**
	 * friendid may be a single id or a comma-separated list. With a list, ids already in the group
	 * are skipped silently; with a single id, an existing member raises DataAccessException. Each
	 * new invitation is stored with zt 10 and pushed to the invitee.
	 */
	@Override
	public void inviteJoinQun(String qid, String friendid, String bz) throws Exception {
		try {
			String yqr = SessionManager.getInstance().getUserid();
			if (yqr == null) {
				throw new Exception("当前会话不存在");
			}
			User user = SessionManager.getInstance().getUser();
			String invite = user.getUserName();
			TransactionManager.openTransaction();
			String sql = "select lx,jrfs,mc from im_qun where qid=?";
			SqlParam[] sps = SqlParam.genParams(qid);
			BaseRowSet brs = GeneralDAO.getInstance().queryForRowSet(sql, sps);
			// This throws DataAccessException, so the rollback branch below runs.
			if (!brs.next()) {
				throw new DataAccessException("群不存在");
			}
			brs.getShort("lx");
			brs.getShort("jrfs");
			String qmc = brs.getString("mc");

			// 验证邀请人是群成员
			sql = "select jb from im_qun_member where qid=? and userid=?";
			sps = SqlParam.genParams(qid, yqr);
			brs = GeneralDAO.getInstance().queryForRowSet(sql, sps);
			if (!brs.next()) {
				throw new DataAccessException("不是群成员,不能邀请");
			}
			short jb = brs.getShort("jb");
			// The same membership query is reused for each invitee.
			sql = "select jb from im_qun_member where qid=? and userid=?";
			String sqlInvite = "insert into im_qun_member_sq(sqid,qid,friendid,sqsm,sqfs,sqr,sqsj,zt) values(?,?,?,?,?,?,?,?)";
			// For example, "a,b" splits into "a" and "b", and each is checked and invited on its
			// own; "a" with no comma takes the else branch.
			if (friendid.contains(",")) {
				String[] fids = friendid.split(",");
				for (String fid : fids) {
					sps = SqlParam.genParams(qid, fid);
					brs = GeneralDAO.getInstance().queryForRowSet(sql, sps);
					if (!brs.next()) {
						short sqfs;
						// Invitations from jb 9 or 2 get sqfs 0 and admit on acceptance. Those
						// from plain members get sqfs 1, which sends the accepted invitation on to
						// the admins.
						if (jb == 9 || jb == 2) {
							sqfs = 0;
						} else {
							sqfs = 1;
						}
						String sqid = UIDUtils.genUID32();
						sps = SqlParam.genParams(sqid, qid, fid, bz,
								sqfs, yqr, new Timestamp(System.currentTimeMillis()),
								(short) 10);
						GeneralDAO.getInstance().execute(sqlInvite, sps);

						SysMsg msg = SysMsg.genQunMemberInvite(sqid, qid,
								qmc, invite);
						pushMessage(msg, fid);
					}
				}
			} else {
				// 验证被邀请人不是群成员
				sps = SqlParam.genParams(qid, friendid);
				brs = GeneralDAO.getInstance().queryForRowSet(sql, sps);
				if (brs.next()) {
					throw new DataAccessException("该好友已是群成员,不用邀请:" + friendid);
				}
				short sqfs;
				if (jb == 9
						|| jb == 2) {
					sqfs = 0;
				} else {
					sqfs = 1;
				}
				String sqid = UIDUtils.genUID32();
				sps = SqlParam.genParams(sqid, qid, friendid, bz, sqfs, yqr,
						new Timestamp(System.currentTimeMillis()),
						(short) 10);
				GeneralDAO.getInstance().execute(sqlInvite, sps);
				SysMsg msg = SysMsg.genQunMemberInvite(sqid, qid, qmc, invite);
				pushMessage(msg, friendid);
			}
			TransactionManager.commitTransaction();
		} catch (DataAccessException e) {
			TransactionManager.rollbackTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * Only the invited user, the friendid on the record, may answer, and only while zt is 10.
	 * Rejecting sets zt 19 and notifies the inviter (sqr). Accepting an sqfs 0 invitation sets zt
	 * 1 and adds the member. Accepting an sqfs 1 invitation sets zt 11 and notifies the admins,
	 * who finish it through agreeApplyJoinQun.
	 */
	@Override
	public void agreeInviteJoinQun(String sqid, boolean isAgree, String bz) throws Exception {
		try {
			TransactionManager.openTransaction();
			String sql = "select qid,friendid,sqr,sqfs,zt from im_qun_member_sq where sqid=?";
			SqlParam[] sps = SqlParam.genParams(sqid);
			BaseRowSet brs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
			if (!brs.next()) {
				throw new Exception("申请不存在");
			}
			String qid = brs.getString("qid");
			String friendid = brs.getString("friendid");
			short zt = brs.getShort("zt");
			String sqr = brs.getString("sqr");
			short sqfs = brs.getShort("sqfs");
			String userid = SessionManager.getInstance().getUserid();
			// A missing session and a different user are refused with the same message.
			if (userid == null || !userid.equals(friendid)) {
				throw new Exception("您不是被邀请的,不能处理");
			}

			// 验证申请状态
			if (zt != 10) {
				throw new Exception("该邀请已处理,当前状态:" + zt);
			}
			// 验证群状态
			IM_Qun qun = getQun(qid);
			// A group with zt 9 was dissolved by removeQun; a missing group row is rejected the
			// same way.
			if (qun == null || qun.getZt() == 9) {
				throw new Exception("群[，" + (qun == null ? "" : qun.getMc()) + "]已解散");
			}

			// 拒绝
			if (!isAgree) {
				sql = "update im_qun_member_sq set zt=?,shsm=?,shr=?,shsj=? where sqid=?";
				sps = SqlParam.genParams((short) 19, bz, friendid,
						new Timestamp(System.currentTimeMillis()), sqid);
				GeneralDAO.getInstance().execute(sql, sps);
				SysMsg msg = SysMsg.genQunMemberInviteReject(sqid, qid,
						getQunMc(qid), friendid, getFriendXm(friendid), bz);
				pushMessage(msg, sqr);
			} else {
				if (sqfs == 0) {
					sql = "update im_qun_member_sq set zt=?,shsm=?,shr=?,shsj=? where sqid=?";
					sps = SqlParam.genParams((short) 1, bz, friendid,
							new Timestamp(System.currentTimeMillis()), sqid);
					GeneralDAO.getInstance().execute(sql, sps);

					// 添加群成员
					IM_Qun_Member member = new IM_Qun_Member();
					member.setQid(qid);
					member.setUserid(friendid);
					member.setJb((short) 0);
					member.setJrfs((short) 1);
					// addMember throws if the user is already a member, after the record's zt
					// update has run in this transaction.
					addMember(member);
					// 推送消息
					String qmc = getQunMc(qid);
					String pushText = "您已加入群[" + qmc + "]";
					SysMsg pushMsg = SysMsg.genQunMemberJoin(qid, friendid, pushText);
					pushMessage(pushMsg, friendid);

					String fmc = getFriendXm(friendid);
					String msgText = fmc + "已被加入群聊";
					MsgParse parse = NrSysQunMem.genForJoined(qid, friendid, msgText);
					// "sys" is passed as the sender, so the join text appears as a system line in
					// the group chat.
					sendQunMessage(qid, "sys", parse.getBody());
				} else if (sqfs == 1) {
					// 等待群主或管理员处理
					sql = "update im_qun_member_sq set zt=? where sqid=?";
					sps = SqlParam.genParams((short) 11,
							sqid);
					GeneralDAO.getInstance().execute(sql, sps);
					SysMsg msg = SysMsg.genQunMemberJoinFind(sqid, qid,
							getQunMc(qid), friendid, getFriendXm(friendid),
							getFriendXm(sqr) + "邀请");
					// Every member with jb 2 or 9 receives the pending request.
					pushMessage(msg, getQunAdmin(qid));
				} else {
					// sqfs 2 (self-application) rows reach this branch, because they belong to
					// agreeApplyJoinQun.
					throw new Exception("您不是被邀请的,不能处理");
				}
			}
			TransactionManager.commitTransaction();
		} catch (DataAccessException e) {
			TransactionManager.rollbackTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * Checks for an existing row first, so a repeated join fails with "already a member" before
	 * any insert happens. It works inside the caller's transaction and stamps jrsj with the
	 * current time.
	 */
	private void addMember(IM_Qun_Member member) throws Exception {
		String sql = "select jb from im_qun_member where qid=? and userid=?";
		SqlParam[] sps = SqlParam.genParams(member.getQid(), member.getUserid());
		BaseRowSet brs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
		if (brs.next()) {
			throw new Exception("已是群成员");
		}
		sql = "insert into im_qun_member(qid,userid,jb,jrfs,bz,jrsj) values(?,?,?,?,?,?)";
		sps = SqlParam.genParams(member.getQid(), member.getUserid(), member.getJb(),
				member.getJrfs(), member.getBz(), new Timestamp(System.currentTimeMillis()));
		GeneralDAO.getInstance().execute(sql, sps);
	}

	// 申请加入群
	@Override
	public void applyJoinQun(String qid, String bz) throws Exception {
		try {
			String apper = SessionManager.getInstance().getUserid();
			if (apper == null) {
				throw new Exception("会话不存在");
			}
			TransactionManager.openTransaction();
			String sql = "select lx,jrfs from im_qun where qid=?";
			SqlParam[] sps = SqlParam.genParams(qid);
			BaseRowSet brs = GeneralDAO.getInstance().queryForRowSet(sql, sps);
			if (!brs.next()) {
				throw new DataAccessException("群不存在");
			}
			brs.getShort("lx");
			brs.getShort("jrfs");

			// 验证申请人不是群成员
			sql = "select jb from im_qun_member where qid=? and userid=?";
			sps = SqlParam.genParams(qid, apper);
			brs = GeneralDAO.getInstance().queryForRowSet(sql, sps);
			if (brs.next()) {
				throw new DataAccessException("已是群成员,不用申请");
			}
			short sqfs = 2;
			sql = "insert into im_qun_member_sq(sqid,qid,friendid,sqsm,sqfs,sqr,sqsj,zt) values(?,?,?,?,?,?,?,?)";
			String sqid = UIDUtils.genUID32();
			sps = SqlParam.genParams(sqid, qid, apper, bz, sqfs, apper, new Timestamp(
					System.currentTimeMillis()), (short) 0);
			GeneralDAO.getInstance().execute(sql, sps);
			// 向管理员推送申请
			SysMsg msg = SysMsg.genQunMemberJoinFind(sqid, qid, getQunMc(qid), apper,
					getFriendXm(apper), bz);
			pushMessage(msg, getQunAdmin(qid));
			TransactionManager.commitTransaction();
		} catch (DataAccessException e) {
			TransactionManager.rollbackTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public IM_Qun getQun(String qid) throws Exception {
		String sql = "select qid,mc,iconid,lx,jrfs,tlfw,qms,cjsj,cjr,zt,jssj from im_qun where qid=?";
		SqlParam[] sps = SqlParam.genParams(qid);
		return GeneralDAO.getInstance().findObject(sql, sps, IM_Qun.class);
	}

	/**
	 * Settles records in zt 0 (self-applications) or zt 11 (invitations accepted by a plain
	 * member's invitee). The caller must hold jb 2 or 9 in that group. The record ends as 9 when
	 * agreed and 19 when rejected. On agreement the user joins with jb 0.
	 */
	@Override
	public void agreeApplyJoinQun(String sqid, boolean isAgree, String bz) throws Exception {
		try {
			String userid = SessionManager.getInstance().getUserid();
			if (userid == null) {
				throw new Exception("当前会话不存在");
			}
			TransactionManager.openTransaction();
			String sql = "select qid,friendid,sqfs,zt from im_qun_member_sq where sqid=?";
			SqlParam[] sps = SqlParam.genParams(sqid);
			BaseRowSet brs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
			if (!brs.next()) {
				throw new Exception("申请不存在");
			}
			String qid = brs.getString("qid");
			String friendid = brs.getString("friendid");
			short zt = brs.getShort("zt");
			short sqfs = brs.getShort("sqfs");

			// 验证申请状态
			if (zt != 0 && zt != 11) {
				throw new Exception("该邀请已处理,当前状态:" + zt);
			}
			// 验证群状态
			IM_Qun qun = getQun(qid);
			if (qun == null || qun.getZt() == 9) {
				throw new Exception("群[，" + (qun == null ? "" : qun.getMc()) + "]已解散");
			}
			// 验证确认人合法
			sql = "select jb from im_qun_member where qid=? and userid=?";
			sps = SqlParam.genParams(qid, userid);
			brs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
			if (!brs.next()) {
				throw new Exception("确认人非法,不存在:" + userid);
			}
			short jb = brs.getShort("jb");
			if (jb != 2 && jb != 9) {
				throw new Exception("确认人非法,不是群主或管理员:" + jb);
			}
			sql = "update im_qun_member_sq set zt=?,shsm=?,shr=?,shsj=? where sqid=?";
			// For example, isAgree=true stores 9, unlike the 1 that agreeInviteJoinQun writes for
			// an sqfs 0 acceptance; isAgree=false stores 19.
			short jgzt = isAgree ? (short) 9 : (short) 19;
			GeneralDAO.getInstance().execute(sql, SqlParam.genParams(jgzt, bz, userid,
					new Timestamp(System.currentTimeMillis()), sqid));
			if (isAgree) {
				IM_Qun_Member member = new IM_Qun_Member();
				member.setQid(qid);
				member.setUserid(friendid);
				member.setJb((short) 0);
				// jrfs records how the user came in: 2 for a self-application, 1 for an
				// admin-approved invitation.
				if (sqfs == 2) {
					member.setJrfs((short) 2);
				} else {
					member.setJrfs((short) 1);
				}
				addMember(member);

				// 推送消息、群系统聊天消息
				boolean isDiscus = qun.getLx() == 1;
				String qmc = qun.getMc();
				SysMsg pushMsg = isDiscus ? SysMsg.genDiscusJoin(qid, friendid, "您已加入讨论组[" + qmc + "]")
					: SysMsg.genQunMemberJoin(qid, friendid, "您已加入群[" + qmc + "]");
				pushMessage(pushMsg, friendid);
				String fxm = getFriendXm(friendid);
				String text = fxm + "加入" + (isDiscus ? "讨论组" : "群聊");
				MsgParse parse = NrSysQunMem.genForJoined(qid, friendid, text);
				sendQunMessage(qid, "sys", parse.getBody());
			} else {
				SysMsg msg = SysMsg.genQunMemberJoinReject(sqid, getQunMc(qid),
						getFriendXm(friendid), bz);
				pushMessage(msg, friendid);
			}
			TransactionManager.commitTransaction();
		} catch (DataAccessException e) {
			TransactionManager.rollbackTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * Adds friendid directly, with no invitation record, but only when the group's lx is 1. The
	 * caller must have a membership row in it, and addMember refuses a friendid who is already in.
	 */
	@Override
	public void inviteJoinDiscus(String qid, String friendid) throws Exception {
		String userid = SessionManager.getInstance().getUserid();
		if (userid == null) {
			throw new Exception("当前会话不存在");
		}
		try {
			TransactionManager.openTransaction();
			String sql = "select lx from im_qun where qid=?";
			SqlParam[] sps = SqlParam.genParams(qid);
			BaseRowSet brs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
			if (!brs.next()) {
				throw new Exception("讨论组不存在:" + qid);
			}
			short lx = brs.getShort("lx");
			if (lx != 1) {
				throw new Exception("不是讨论组:" + qid);
			}
			sql = "select jb from im_qun_member where qid=? and userid=?";
			sps = SqlParam.genParams(qid, userid);
			brs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
			// This check is on the caller's own membership, not on friendid's.
			if (!brs.next()) {
				throw new Exception("已是讨论组成员，不能重复邀请。");
			}
			IM_Qun_Member member = new IM_Qun_Member();
			member.setQid(qid);
			member.setUserid(friendid);
			member.setJb((short) 0);
			member.setJrfs((short) 1);
			addMember(member);

			// 推送消息、群系统聊天消息
			String adminName = SessionManager.getInstance().getUser().getUserName();
			String qmc = getQunMc(qid);
			String pushText = "您已被[" + adminName + "]加入讨论组[" + qmc + "]";
			SysMsg pushMsg = SysMsg.genDiscusJoin(qid, friendid, pushText);
			pushMessage(pushMsg, friendid);
			String fxm = getFriendXm(friendid);
			String msgText = fxm + "已被加入讨论组";
			MsgParse parse = NrSysQunMem.genForJoined(qid, friendid, msgText);
			sendQunMessage(qid, "sys", parse.getBody());
			TransactionManager.commitTransaction();
		} catch (DataAccessException e) {
			TransactionManager.rollbackTransaction();
			throw e;
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * Deletes the caller's membership row. An owner (jb 9) is refused, since the group would lose
	 * its owner. The leaver gets a notice, and the group gets a "sys" chat line with the caller's
	 * name.
	 */
	@Override
	public void leave(String qid) throws Exception {
		try {
			TransactionManager.openNoneTransaction();
			String userid = SessionManager.getInstance().getUserid();
			if (userid == null) {
				throw new Exception("会话不存在");
			}
			User user = SessionManager.getInstance().getUser();
			user.getUserName();
			String sql = "select jb from im_qun_member where qid=? and userid=?";
			SqlParam[] sps = SqlParam.genParams(qid, userid);
			BaseRowSet brs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
			if (!brs.next()) {
				throw new Exception("不是群成员: " + userid);
			}
			short jb = brs.getShort("jb");
			if (jb == 9) {
				throw new Exception("是群主，不能退出自己建的群");
			}
			sql = "delete from im_qun_member where qid=? and userid=?";
			// Reuses the (qid, userid) parameters bound for the select above, which fit the delete
			// unchanged.
			GeneralDAO.getInstance().execute(sql, sps);

			// 推送消息、群系统聊天消息
			IM_Qun qun = getQun(qid);
			boolean isDiscus = qun.getLx() == 1;
			String pushText = isDiscus ? "您已退出讨论组[" + qun.getMc() + "]" : "您已退出群["
			+ qun.getMc() + "]";
			SysMsg pushMsg = SysMsg.genQunMemberExit(qid, userid, pushText);
			pushMessage(pushMsg, userid);
			String fxm = user.getUserName();
			String text = fxm + "离开" + (isDiscus ? "讨论组" : "群聊");
			MsgParse parse = NrSysQunMem.genForLeft(qid, userid, text);
			sendQunMessage(qid, "sys", parse.getBody());
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * The caller must be a member with a nonzero jb. A target with jb 2 can be removed only by jb
	 * 9, and a target with jb 9 never. For example, caller 2 with target 2 throws, caller 9 with
	 * target 2 proceeds, and caller 2 with target 0 proceeds.
	 */
	@Override
	public void kick(String qid, String fid) throws Exception {
		try {
			TransactionManager.openNoneTransaction();
			User user = SessionManager.getInstance().getUser();
			if (user == null) {
				throw new Exception("会话不存在");
			}
			String userid = user.getUserid();
			user.getUserName();
			String sql = "select jb from im_qun_member where qid=? and userid=?";
			SqlParam[] sps = SqlParam.genParams(qid, userid);
			BaseRowSet brs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
			if (!brs.next()) {
				throw new Exception("踢人者不是群成员");
			}
			short jb = brs.getShort("jb");
			if (jb == 0) {
				throw new Exception("群成员不允许踢人");
			}
			boolean isOwner = jb == 9;
			sps = SqlParam.genParams(qid, fid);
			// The same membership query, rebound to the target's id.
			brs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
			if (!brs.next()) {
				throw new Exception("被踢者不存在:" + fid);
			}
			jb = brs.getShort("jb");
			if (jb == 2) {
				if (!isOwner) {
					throw new Exception("被踢者是管理员，只有群主可踢");
				}
			} else if (jb == 9) {
				throw new Exception("群主，不能被踢");
			}
			sql = "delete from im_qun_member where qid=? and userid=?";
			sps = SqlParam.genParams(qid, fid);
			GeneralDAO.getInstance().execute(sql, sps);

			// 推送消息、群系统聊天消息
			IM_Qun qun = getQun(qid);
			boolean isDiscus = qun.getLx() == 1;
			String qmc = qun.getMc();
			String text = isDiscus ? "您被管理员移出讨论组[" + qmc + "]" : "您被管理员移出群["
			+ qmc + "]";
			SysMsg pushMsg = SysMsg.genQunMemberKick(qid, fid, text);
			pushMessage(pushMsg, fid);
			String fxm = getFriendXm(fid);
			MsgParse parse = NrSysQunMem.genForLeft(qid, fid, fxm + "已被移出"
					+ (isDiscus ? "讨论组" : "群聊"));
			sendQunMessage(qid, "sys", parse.getBody());
		} finally {
			TransactionManager.closeTransaction();
		}
	}

	/**
	 * Each of these overloads maps the local qid to its IM-side id through
	 * IMRpcFactory.getImUserid and hands paging straight to the remote client.
	 */
	@Override
	public PagingResultSetData queryHistoryQunMessage(String qid, int offset,
			int limit) throws Exception {
		String imqid = IMRpcFactory.getImUserid(qid);
		return IMRpcFactory.getImpClientService().queryQunHistory(imqid, offset,
				limit);
	}

	@Override
	public PagingResultSetData queryHistoryQunMessage(String qid, int offset,
			int limit, boolean objOnly, String[] nrIds) throws Exception {
		String imqid = IMRpcFactory.getImUserid(qid);
		return IMRpcFactory.getImpClientService().queryQunHistory(imqid, offset,
				limit, objOnly, nrIds);
	}

	@Override
	public PagingResultSetData queryHistoryQunMessage(String qid, int offset,
			int limit, String[] keywords) throws Exception {
		String imqid = IMRpcFactory.getImUserid(qid);
		return IMRpcFactory.getImpClientService().queryQunHistory(imqid, offset,
				limit, keywords);
	}

	@Override
	public PagingResultSetData queryHistoryQunMessage(String qid, long from,
			long to, String textKeyword, int offset, int limit, boolean objOnly,
			String[] nrIds) throws Exception {
		// A qid that already contains the app prefix is taken as an IM-side id and passed through
		// unmapped.
		if (!(qid.contains(IMRpcFactory.getAppPrefix()))) {
			qid = IMRpcFactory.getImUserid(qid);
		}
		return IMRpcFactory.getImpClientService().queryQunHistory(qid, from, to,
				textKeyword, offset, limit, objOnly, nrIds);
	}

	@Override
	public PagingResultSetData queryHistoryQunMessage(String qid, long from,
			long to, String textKeyword, int offset, int limit, String[] nrIds)
			throws Exception {
		if (!(qid.contains(IMRpcFactory.getAppPrefix()))) {
			qid = IMRpcFactory.getImUserid(qid);
		}
		return IMRpcFactory.getImpClientService().queryQunHistory(qid, from, to,
				textKeyword, offset, limit, nrIds);
	}

	@Override
	public PagingResultSetData queryHistoryQunMessage(String qid, boolean isUp,
			long ts, int limit) throws Exception {
		String imqid = IMRpcFactory.getImUserid(qid);
		return IMRpcFactory.getImpClientService().queryQunHistory(imqid, isUp, ts,
				limit);
	}

	@Override
	public PagingResultSetData queryHistoryQunMessage(String qid, boolean isUp,
			long ts, int limit, boolean objOnly, String[] nrIds) throws Exception {
		String imqid = IMRpcFactory.getImUserid(qid);
		return IMRpcFactory.getImpClientService().queryQunHistory(imqid, isUp, ts,
				limit, objOnly, nrIds);
	}

	@Override
	public PagingResultSetData queryHistoryQunMessage(String qid, boolean isUp,
			long ts, int limit, String[] keywords) throws Exception {
		String imqid = IMRpcFactory.getImUserid(qid);
		return IMRpcFactory.getImpClientService().queryQunHistory(imqid, isUp, ts,
				limit, keywords);
	}

	/**
	 * Returns the userids of every member with jb 2 or 9, the recipients of pending join requests.
	 */
	private List<String> getQunAdmin(String qid) throws Exception {
		String sql = "select userid from im_qun_member where qid=? and jb in (?,?)";
		SqlParam[] sps = SqlParam.genParams(qid, (short) 2,
				(short) 9);
		return GeneralDAO.getInstance().query(sql, sps, String.class);
	}

	private String getFriendXm(String fid) throws Exception {
		String sql = "select name from tuser where userid=?";
		SqlParam[] sps = SqlParam.genParams(fid);
		return GeneralDAO.getInstance().findObject(sql, sps, String.class);
	}

	private String getQunMc(String qid) throws Exception {
		String sql = "select mc from im_qun where qid=?";
		SqlParam[] sps = SqlParam.genParams(qid);
		return GeneralDAO.getInstance().findObject(sql, sps, String.class);
	}

	/**
	 * Collects every member's userid; a group with no rows yields an empty list, which callers
	 * check before pushing.
	 */
	private List<String> getQunPushMember(String qid) throws Exception {
		List<String> vTo = new ArrayList<String>();
		List<IM_Qun_Member> vMember = listQunMember(qid);
		if (vMember != null && !vMember.isEmpty()) {
			for (Iterator<IM_Qun_Member> iterator = vMember.iterator(); iterator.hasNext();) {
				IM_Qun_Member m = iterator.next();
				vTo.add(m.getUserid());
			}
		}
		return vTo;
	}

	/**
	 * Wraps the single recipient in a one-element list so both overloads share one delivery path.
	 */
	private void pushMessage(SysMsg msg, String to) throws Exception {
		List<String> vTo = new ArrayList<String>();
		vTo.add(to);
		pushMessage(msg, vTo);
	}

	private void pushMessage(SysMsg msg, List<String> vTo) throws Exception {
		// The IMCService is looked up through ServiceFactory on each push, not held in a field.
		IMCService service = ServiceFactory.createService(IMCService.class);
		service.pushMessage(msg, vTo);
	}

	@Override
	public IM_Qun_Member_SQ getQunSq(String sqid) throws Exception {
		String sql = "select * from im_qun_member_sq where sqid=?";
		SqlParam[] sps = SqlParam.genParams(sqid);
		return GeneralDAO.getInstance().findObject(sql, sps,
				IM_Qun_Member_SQ.class);
	}
	@Override
	public Map<String, Short> listQunSqzt(List<String> vSqid) throws Exception {
		Map<String, Short> mSq = new HashMap<String, Short>();
		if(vSqid != null){
			try {
				TransactionManager.openNoneTransaction();
				String sql = "select zt from im_qun_member_sq where sqid=?";
				SqlParam[] sps = SqlParam.genParams("");
				for (Iterator<String> iterator = vSqid.iterator(); iterator.hasNext();) {
					String sqid = iterator.next();
					sps[0].value = sqid;
					Short zt= GeneralDAO.getInstance().findObject(sql, sps, Short.class);
					if(zt != null){
						mSq.put(sqid, zt);
					}
				}
			} finally{
				TransactionManager.closeTransaction();
			}
		}
		return mSq;
	}

	@Override
	public void sendQunMessage(String qid, String senderId, String content)
	throws Exception {
		// The remote call takes the app prefix without its trailing separator; for example "x_" is
		// trimmed to "x", while a prefix without "_" is passed unchanged.
		String pre = IMRpcFactory.getAppPrefix();
		if (pre != null && pre.endsWith("_")) {
			pre = pre.substring(0,pre.length() - 1);
		}
		IMRpcFactory.getImpClientService().sendQunMessage(pre, qid, senderId,
				content);
	}
}
