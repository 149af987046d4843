/*
 * Serves the instant-messaging side of the application: friend lists and friend requests live in
 * local tables read and written through GeneralDAO, while message history, sessions, online
 * status, push delivery and device login are forwarded to a remote service obtained from
 * IMRpcFactory. Local user ids are mapped to the remote form with getImUserid or getImUserUrl
 * before most remote calls, and listSession and listOnlineFriend map results back to local ids.
 * Methods that touch the database open a TransactionManager transaction and close it in finally.
 * Friend requests move through im_friend_sq status codes, and each step pushes a SysMsg notice to
 * the other party through pushMessage.
 */
package com.dortavo.jsxx.imc.service.impl;

import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Friend_SQ;
import com.dortavo.jsxx.imc.bean.IM_Group;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.SysMsg;
import com.dortavo.jsxx.imc.service.IMCQunService;
import com.dortavo.jsxx.imc.service.IMCService;
import com.dortavo.jsxx.imp.bean.IMMsg;
import com.dortavo.jsxx.imp.bean.PushTask;
import com.dortavo.jsxx.imp.rpc.PushService;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.IResultSetExtractor;
import eb.dao.IRowExtractor;
import eb.dao.ResultSetData;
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
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IMCServiceImpl implements IMCService{
	/**
	 * Shared logger, written to only when the app prefix is missing in listOnlineFriend.
	 */
	private static final Log log = LogFactory.getLog(IMCServiceImpl.class);

	/**
	 * Builds the user's friend list grouped by im_group. The first query buckets friends by zid,
	 * and the second attaches each bucket to its group row in pxh order. Returns null when the
	 * user has no friends, even if groups exist. Friends whose zid matches none of this user's
	 * group rows appear in no group.
	 */
	@Override
	public List<IM_Group> listFriend(String userid) throws Exception {
		try{
			TransactionManager.openNoneTransaction();
			String sql = "select m.friendid,m.lx,bz,m.zid,u.name from im_friend m, tuser u" +
					" where m.friendid=u.userid and m.userid=?";
			SqlParam[] sps = SqlParam.genParams(userid);
			Map<String,List<IM_Friend>> mFriend = (Map)GeneralDAO.getInstance().query(sql, sps, new IResultSetExtractor<Map<String,List<IM_Friend>>>(){
				public Map<String,List<IM_Friend>> extractData(ResultSet rs) throws SQLException {
					Map<String,List<IM_Friend>> m = new HashMap<String,List<IM_Friend>>();
					while(rs.next()){
						String friendid = rs.getString("friendid");
						short lx = rs.getShort("lx");
						String bz = rs.getString("bz");
						String zid = rs.getString("zid");
						String xm = rs.getString("name");
						IM_Friend f = new IM_Friend();
						f.setFriendid(friendid);
						f.setLx(lx);
						f.setBz(bz);
						f.setZid(zid);
						f.setXm(xm);
						// Friends with an empty zid share the "none" bucket so they can be
						// gathered into one catch-all group after the group query.
						String key = zid;
						if( Utils.isEmpty(zid) ){
							key = "none";
						}
						List<IM_Friend> v = null;
						if( m.containsKey(key) ){
							v = m.get(key);
						}else{
							v = new ArrayList<IM_Friend>();
							m.put(key, v);
						}
						v.add(f);
					}
					return m;
				}
			});
			if( Utils.isEmpty(mFriend) ){
				return null;
			}
			
			sql = "select zid,zm,pxh from im_group where userid=? order by pxh";
			sps = SqlParam.genParams(userid);
			List<IM_Group> vGroup = GeneralDAO.getInstance().query(sql, sps, new IRowExtractor<IM_Group>() {
				public IM_Group extractRow(ResultSet rs) throws SQLException {
					IM_Group g = new IM_Group();
					g.setZid(rs.getString("zid"));
					g.setZm(rs.getString("zm"));
					g.setPxh(rs.getShort("pxh"));
					// Attaching buckets inside the row extractor means groups with no friends are
					// still returned, with their friend list left unset.
					if( mFriend.containsKey(g.getZid()) ){
						g.setFriends(mFriend.get(g.getZid()));
					}
					return g;
				}
			});
			// Ungrouped friends become a trailing group named 其他 whose pxh is one past the last
			// position. With three group rows returned it gets pxh 4; when the group query returns
			// null it becomes the only group, with pxh 1.
			if( mFriend.containsKey("none") ){
				IM_Group g = new IM_Group();
				g.setZid("none");
				g.setZm("其他");
				g.setFriends(mFriend.get("none"));
				if( vGroup == null ){
					vGroup = new ArrayList<IM_Group>();
					g.setPxh((short)1);
					vGroup.add(g);
				}else{
					g.setPxh((short)(vGroup.size()+1));
					vGroup.add(g);
				}
			}
			return vGroup;
		}finally{
			// Pairs with openNoneTransaction and runs on every exit, including the early null
			// return.
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public ResultSetData queryUnreachedMsg(String userid) throws Exception {
		// Undelivered messages are looked up under the remote form of the id.
		String imUserid = IMRpcFactory.getImUserid(userid);
		return IMRpcFactory.getImpClientService().queryUnreachedMsg(imUserid);
	}

	@Override
	public PagingResultSetData queryHistoryMessage(String userid,
			String friend, int offset, int limit) throws Exception {
		return IMRpcFactory.getImpClientService().queryJsxxHistory(
				IMRpcFactory.getImUserid(userid), IMRpcFactory.getImUserid(friend),
				offset, limit);
	}
	
	@Override
	public PagingResultSetData queryJsxxHistory(String userid, String friendId,
			int offset, int limit, boolean objOnly, String[] nrIds)
			throws Exception {
		String imUserid = IMRpcFactory.getImUserid(userid);
		String imFriendid = IMRpcFactory.getImUserid(friendId);
		return IMRpcFactory.getImpClientService().queryJsxxHistory(imUserid,
				imFriendid, offset, limit, objOnly, nrIds);
	}

	@Override
	public PagingResultSetData queryHistoryMessage(String userid,
			String friendId, long from, long to, String textKeyword, int offset,
			int limit, boolean objOnly, String[] nrIds) throws Exception {
		// Ids that already contain the app prefix pass through unchanged, so callers may give
		// either local or remote ids here. The other history overloads always convert.
		if( !userid.contains(IMRpcFactory.getAppPrefix()) ){
			userid = IMRpcFactory.getImUserid(userid);
		}
		if( !friendId.contains(IMRpcFactory.getAppPrefix()) ){
			friendId = IMRpcFactory.getImUserid(friendId);
		}
		return IMRpcFactory.getImpClientService().queryJsxxHistory(userid, friendId, from, to, 
				textKeyword, offset, limit, objOnly, nrIds);
	}

	@Override
	public PagingResultSetData queryHistoryMessage(String userid,
			String friendId, long from, long to, String textKeyword, int offset,
			int limit, String[] nrIds) throws Exception {
		if( !userid.contains(IMRpcFactory.getAppPrefix()) ){
			userid = IMRpcFactory.getImUserid(userid);
		}
		if( !friendId.contains(IMRpcFactory.getAppPrefix()) ){
			friendId = IMRpcFactory.getImUserid(friendId);
		}
		return IMRpcFactory.getImpClientService().queryJsxxHistory(userid, friendId, from, to, 
				textKeyword, offset, limit, nrIds);
	}

	@Override
	public PagingResultSetData queryJsxxHistory(String userid,
			String friendId, int offset, int limit, String[] keywords)
			throws Exception {
		String imUserid = IMRpcFactory.getImUserid(userid);
		String imFriendid = IMRpcFactory.getImUserid(friendId);
		return IMRpcFactory.getImpClientService().queryJsxxHistory(imUserid,
				imFriendid, offset, limit, keywords);
	}

	@Override
	public PagingResultSetData queryHistoryMessage(String userid, String friend,
			boolean isUp, long ts, int limit) throws Exception {
		return IMRpcFactory.getImpClientService().queryJsxxHistory(IMRpcFactory.getImUserid(userid)
				, IMRpcFactory.getImUserid(friend), isUp, ts, limit);
	}

	@Override
	public PagingResultSetData queryJsxxHistory(String userid, String friend,
			boolean isUp, long ts, int limit, boolean objOnly, String[] nrIds)
			throws Exception {
		String imUserid = IMRpcFactory.getImUserid(userid);
		String imFriendid = IMRpcFactory.getImUserid(friend);
		return IMRpcFactory.getImpClientService().queryJsxxHistory(imUserid,
				imFriendid, isUp, ts, limit, objOnly, nrIds);
	}

	@Override
	public PagingResultSetData queryJsxxHistory(String userid, String friend,
			boolean isUp, long ts, int limit, String[] keywords)
			throws Exception {
		String imUserid = IMRpcFactory.getImUserid(userid);
		String imFriendid = IMRpcFactory.getImUserid(friend);
		return IMRpcFactory.getImpClientService().queryJsxxHistory(imUserid,
				imFriendid, isUp, ts, limit, keywords);
	}

	@Override
	public PagingResultSetData queryHistoryPushMessage(String userid,
			int offset, int limit) throws Exception {
		// Push history is keyed by the user URL form, not the IM user id used for chat history.
		String userUrl = IMRpcFactory.getImUserUrl(userid);
		return IMRpcFactory.getImpClientService().queryPushHistory(userUrl, offset, limit);
	}
	

	@Override
	public PagingResultSetData queryHistoryPushMessage(String userid,
			int[] tys, int offset, int limit) throws Exception {
		String userUrl = IMRpcFactory.getImUserUrl(userid);
		return IMRpcFactory.getImpClientService().queryPushHistory(userUrl,
				tys, offset, limit);
	}

	@Override
	public PagingResultSetData queryHistoryPushMessage(String userid,
			boolean isUp, long ts, int limit) throws Exception {
		return IMRpcFactory.getImpClientService().queryPushHistory(IMRpcFactory.getImUserUrl(userid),
				isUp, ts, limit);
	}

	@Override
	public void readPushMsg(String id) throws Exception {
		// The push message id is forwarded as given, with no id mapping.
		IMRpcFactory.getImpClientService().readPushMsg(id);
	}

	/**
	 * Group and discussion lists come through these protected methods, which listSession calls.
	 * Both pass false to the group service.
	 */
	protected List<IM_Qun> listQun(String userid) throws Exception {
		return ServiceFactory.createService(IMCQunService.class)
				.listQun(userid, false);
	}

	protected List<IM_Qun> listDiscus(String userid) throws Exception {
		return ServiceFactory.createService(IMCQunService.class)
				.listDiscus(userid, false);
	}

	@Override
	public List<IMMsg> listSession(String userid, int sessionNum)
			throws Exception {
		try{
			TransactionManager.openNoneTransaction();
			List<String> vQun = new ArrayList<String>();
			Map<String,Short> mQun = new HashMap<String,Short>();//键:群组ID,值:类型(1:讨论组消息,2:群组消息)
			// Groups are processed before discussions, so a qid present in both lists ends with
			// type 1 in mQun because the later put overwrites.
			List<IM_Qun> v1 = listQun(userid);
			List<IM_Qun> v2 = listDiscus(userid);
			if( v1 != null && !v1.isEmpty() ){
				for(IM_Qun qun : v1){
					// The remote session query gets remote ids, but mQun is keyed by the local
					// qid, matching the ids restored below.
					vQun.add(IMRpcFactory.getImUserid(qun.getQid()));
					mQun.put(qun.getQid(), (short)2);
				}
			}
			if( v2 != null && !v2.isEmpty() ){
				for(IM_Qun qun : v2){
					vQun.add(IMRpcFactory.getImUserid(qun.getQid()));
					mQun.put(qun.getQid(), (short)1);
				}
			}
			List<IMMsg> v = IMRpcFactory.getImpClientService().listSession(IMRpcFactory.getImUserid(userid)
					, vQun, sessionNum);
			if( v != null ){
				for(IMMsg m : v){
					// Ids are converted back to local form before the mQun lookup, because mQun
					// keys are local qids. Doing the lookup first would miss every match.
					m.setFriendid(IMRpcFactory.getUserid(m.getFriendid()));
					m.setSenderid( IMRpcFactory.getUserid(m.getSenderid()) );
					// Messages of type 0 keep their type and isSend flag untouched. Others take
					// their type from mQun when the conversation id is found and are marked as
					// sent when the sender equals userid, ignoring case.
					if( m.getTy() != 0 ){
						if( mQun.containsKey(m.getFriendid()) ){
							m.setTy(mQun.get(m.getFriendid()));
						}
						if( userid.equalsIgnoreCase(m.getSenderid()) ){
							m.setIsSend(true);
						}else{
							m.setIsSend(false);
						}
					}
				}
			}
			return v;
		}finally{
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public PagingResultSetData getMsgStatus(String taskid, int offset, int limit)
			throws Exception {
		return IMRpcFactory.getImpClientService().getMsgStatus(taskid, offset, limit);
	}

	@Override
	public List<String> listOnlineFriend(String userid) throws Exception {
		// Without a prefix no remote query is made and null is returned.
		String prefix = IMRpcFactory.getAppPrefix();
		if( prefix == null ){
			log.error("没有设置IM前缀");
			return null;
		}
		int plen = prefix.length();
        // The userid is lowercased, then the prefix is stripped if present, so the remote call
        // always receives the local part.
        String appUserid = userid.toLowerCase();
        if (appUserid.startsWith(prefix)) {
            appUserid = appUserid.substring(plen);
        }
        // The remote call gets the prefix minus its last character; a four-character prefix passes
        // only its first three.
        List<String> v = IMRpcFactory.getImpClientService().queryOnlineFriends(prefix.substring(0, plen-1), appUserid);
        if( v != null ){
        	List<String> nv = new ArrayList<String>();
        	for(String str:v){
        		String s = str;
        		// Returned ids are stripped of the prefix so callers see local ids; entries
        		// without it are kept as they are.
        		if (s.startsWith(prefix)) {
                    s = s.substring(plen);
                }
        		nv.add(s);
        	}
        	return nv;
        }else{
        	return v;
        }
	}

	@Override
	public String pushMessage(PushMsg pm, List<String> vTo) throws Exception {
		// Builds one push task from the message body and hands it with all recipients to the
		// remote PushService, returning whatever onTask returns.
		PushTask task = new PushTask();
		// The sender is the session user with the app prefix, not anything carried in pm.
		task.setSenderId(IMRpcFactory.getAppPrefix() + SessionManager.getInstance().getUserid());
		task.setPriority((short)0);
		task.setCreateTime(new Timestamp(System.currentTimeMillis()));
		// Push time and validFrom are set one hour back. 1000*60*60 is 3,600,000 and fits in int,
		// but the 30-day span needs 1000L because 2,592,000,000 ms exceeds the int maximum of
		// 2,147,483,647.
		Timestamp now = new Timestamp(System.currentTimeMillis()-1000*60*60);
		task.setValidFrom(now);
		task.setValidTo(new Timestamp(System.currentTimeMillis() + 1000L*60*60*24*30));
		task.setPushTime(now);
		task.setContent(pm.getBody());
		PushService ps = IMRpcFactory.rpc.createService(PushService.class);
		List<String> vNew = new ArrayList<String>();
		// Each recipient is converted to URL form; a null vTo sends the task with an empty
		// recipient list.
		if( vTo != null ){
			for(String str:vTo){
				vNew.add(IMRpcFactory.getImUserUrl(str));
			}
		}
		return ps.onTask(task, vNew);
	}

	/**
	 * Wraps one recipient in a list; the call resolves to the public List overload, so SysMsg is
	 * passed as a PushMsg, and its returned string is dropped.
	 */
	private void pushMessage(SysMsg msg,String to) throws Exception{
		List<String> vTo = new ArrayList<String>();
		vTo.add(to);
		pushMessage(msg, vTo);
	}

	/**
	 * Looks up a user's display name from tuser, used to fill in notice text.
	 */
	private String getFriendXm(String fid) throws Exception {
		String sql = "select name from tuser where userid=?";
		SqlParam[] sps = SqlParam.genParams(fid);
		return GeneralDAO.getInstance().findObject(sql, sps, String.class);
	}

	/**
	 * Checks only fid1's side by loading fid1's whole grouped friend list and searching each
	 * group. A null list means no friends, so the result is false.
	 */
	@Override
	public boolean isFriend(String fid1, String fid2) throws Exception {
		List<IM_Group> v = listFriend(fid1);
		if( v != null ){
			for(IM_Group g : v){
				if( g.findFriend(fid2) != null ){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void applyMakeFriend(String fid, String bz) throws Exception {
		try{
			TransactionManager.openNoneTransaction();
			User user = SessionManager.getInstance().getUser();
			if( user == null ){
				throw new Exception("会话不存在");
			}
			if( isFriend(user.getUserid(), fid) ){
				throw new Exception("已是好友");
			}
			// The generated sqid keys the request row and travels in the notice, so the receiver
			// can answer through agreeMakeFriend.
			String sqid = UIDUtils.genUID32();
			
			String sql = "insert into im_friend_sq(sqid,sqdx,friendid,sqsm,sqr,sqsj) values(?,?,?,?,?,?)";
			SqlParam[] sps = SqlParam.genParams(sqid, fid, user.getUserid(), bz, user.getUserid(), 
					new Timestamp(System.currentTimeMillis()));
			GeneralDAO.getInstance().execute(sql, sps);
			
			SysMsg msg = SysMsg.genFriendFind(sqid, user.getUserid(), user.getUserName(), bz);
			pushMessage(msg,fid);
		}finally{
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public void introduceMakeFriend(String fromfid, String tofid, String bz)
			throws Exception {
		try{
			TransactionManager.openNoneTransaction();
			User user = SessionManager.getInstance().getUser();
			if( user == null ){
				throw new Exception("会话不存在");
			}
			if( isFriend(fromfid, tofid) ){
				throw new Exception("已是好友");
			}
			String sqid = UIDUtils.genUID32();
			
			String sql = "insert into im_friend_sq(sqid,sqdx,friendid,sqsm,sqr,sqsj) values(?,?,?,?,?,?)";
			SqlParam[] sps = SqlParam.genParams(sqid, tofid, fromfid, bz, user.getUserid(), 
					new Timestamp(System.currentTimeMillis()));
			GeneralDAO.getInstance().execute(sql, sps);
			
			SysMsg msg = SysMsg.genFriendIntroduce(sqid, user.getUserName(), tofid, getFriendXm(tofid), bz);
			pushMessage(msg,fromfid);
		}finally{
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public void agreeIntroduceMakeFriend(String sqid, boolean isAgree,
			String bz) throws Exception {
		try{
			TransactionManager.openTransaction();
			User user = SessionManager.getInstance().getUser();
			if( user == null ){
				throw new Exception("会话不存在");
			}
			String sql = "select sqdx,friendid,sqr,sqsm,zt from im_friend_sq where sqid=?";
			SqlParam[] sps = SqlParam.genParams(sqid);
			BaseRowSet brs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
			// An unknown sqid throws before any update is made.
			if( !brs.next() ){
				throw new Exception("申请ID不存在");
			}
			String sqdx = brs.getString("sqdx");
			String friendid = brs.getString("friendid");
			String sqr = brs.getString("sqr");
			if( !friendid.equals(user.getUserid()) ){
				throw new Exception("该申请非法.");
			}
			if( isAgree ){
				//同意
				sql = "update im_friend_sq set zt=?,jsclsj=? where sqid=?";
				sps = SqlParam.genParams((short)11,new Timestamp(System.currentTimeMillis()),sqid);
				GeneralDAO.getInstance().execute(sql, sps);
				//通知sqdx
				SysMsg msg = SysMsg.genFriendIntroducePass(sqid, user.getUserid(), user.getUserName(), sqid, sqdx);
				pushMessage(msg,sqdx);
			}else{
				//不同意
				sql = "update im_friend_sq set zt=?,jsclsj=? where sqid=?";
				sps = SqlParam.genParams((short)19,new Timestamp(System.currentTimeMillis()),sqid);
				GeneralDAO.getInstance().execute(sql, sps);
				//通知sqr
				SysMsg msg = SysMsg.genFriendIntroduceReject(sqid, user.getUserName(), getFriendXm(sqdx));
				pushMessage(msg,sqr);
			}
			// Commit comes after the notice is pushed, so the status change is kept only if the
			// push call returned.
			TransactionManager.commitTransaction();
		}finally{
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public void agreeMakeFriend(String sqid, boolean isAgree, String bz)
			throws Exception {
		try{
			User user = SessionManager.getInstance().getUser();
			if( user == null ){
				throw new Exception("当前会话不存在");
			}
			TransactionManager.openTransaction();
			IM_Friend_SQ sq = getFriendSq(sqid);
			if( sq == null ){
				throw new Exception("申请记录不存在:"+sqid);
			}
			// sqdx is read with its own query. A null value or one not matching the session user
			// is rejected.
			String sqdx = GeneralDAO.getInstance().findObject(
					"select sqdx from im_friend_sq where sqid=?", SqlParam.genParams(sqid), String.class);
			if( sqdx == null || !sqdx.equals(user.getUserid()) ){
				throw new Exception("该申请非法.");
			}
			if( isAgree ){
				//同意
				if( sq.getZt() != 0 && sq.getZt() != 11 ){
					throw new Exception("状态非法:"+sq.getZt());
				}
				if( isFriend(user.getUserid(), sq.getFriendid()) ){
					throw new Exception("已是好友");
				}
				String sql = "update im_friend_sq set zt=?,shsj=? where sqid=?";
				SqlParam[] sps = SqlParam.genParams((short)1,new Timestamp(System.currentTimeMillis())
					,sqid);
				GeneralDAO.getInstance().execute(sql, sps);
				
				// The same insert runs twice with the ids swapped, giving one row per direction.
				// Each user's listFriend and isFriend read only their own rows, so both are
				// needed.
				sql = "insert into im_friend(userid,friendid,lx) values(?,?,?)";
				sps = SqlParam.genParams(user.getUserid(),sq.getFriendid(),0);
				GeneralDAO.getInstance().execute(sql, sps);
				
				sps = SqlParam.genParams(sq.getFriendid(),user.getUserid(),0);
				GeneralDAO.getInstance().execute(sql, sps);
				
				SysMsg sm = SysMsg.genFriendPass(sqid, user.getUserid(), user.getUserName());
				pushMessage(sm,sq.getFriendid());
				if( sq.getZt() == 11 ){
					//ERROR需要通知中介人
				}
			}else{
				//不同意
				String sql = "update im_friend_sq set zt=?,shsj=? where sqid=?";
				// Refusal sets status 9 and sends the refusal note bz to the requester stored in
				// friendid.
				SqlParam[] sps = SqlParam.genParams((short)9,new Timestamp(System.currentTimeMillis())
					,sqid);
				GeneralDAO.getInstance().execute(sql, sps);
				
				SysMsg sm = SysMsg.genFriendReject(sqid, user.getUserid(), user.getUserName(), bz);
				pushMessage(sm,sq.getFriendid());
			}
			// Commit follows the notice, so a failing push rolls back the status change and any
			// friend rows.
			TransactionManager.commitTransaction();
		}catch(Exception e){
			TransactionManager.rollbackTransaction();
			throw e;
		}finally{
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public IM_Friend_SQ getFriendSq(String sqid) throws Exception {
		String sql = "select * from im_friend_sq where sqid=?";
		SqlParam[] sps = SqlParam.genParams(sqid);
		return GeneralDAO.getInstance().findObject(sql, sps, IM_Friend_SQ.class);
	}

	@Override
	public Map<String, Short> listFriendSqzt(List<String> vSqid) throws Exception {
		// A null list returns an empty map without opening a transaction. Ids with no matching row
		// are left out of the map.
		Map<String,Short> mSq = new HashMap<String,Short>();
		if( vSqid != null ){
			try{
				TransactionManager.openNoneTransaction();
				String sql = "select zt from im_friend_sq where sqid=?";
				// One parameter array is built with a placeholder value and its value is
				// overwritten for each id, so every query reuses the same array.
				SqlParam[] sps = SqlParam.genParams("");
				for(String sqid : vSqid){
					sps[0].value = sqid;
					Short zt = GeneralDAO.getInstance().findObject(sql, sps, Short.class);
					if( zt != null ){
						mSq.put(sqid, zt);
					}
				}
			}finally{
				TransactionManager.closeTransaction();
			}
		}
		return mSq;
	}
	
	@Override
	public int deleteJsxxHistorys(String... ids) throws DataAccessException {
		return IMRpcFactory.getImpClientService().deleteJsxxHistorys(ids);
	}

	@Override
	public int deleteQunHistorys(String... ids) throws DataAccessException {
		// Group history ids are forwarded unchanged and the remote count is returned.
		return IMRpcFactory.getImpClientService().deleteQunHistorys(ids);
	}

	@Override
	public int deletePushHistorys(String... ids) throws DataAccessException {
		// Push history ids are forwarded unchanged and the remote count is returned.
		return IMRpcFactory.getImpClientService().deletePushHistorys(ids);
	}

	@Override
	public int iosLogin(String appid, String userid, String username,
			String token) throws Exception {
		return IMRpcFactory.getImpClientService().iosLogin(appid, userid, username, token);
	}

	@Override
	public int iosLogout(String appid, String userid) throws Exception {
		// The logout call is forwarded unconverted and returns the remote result.
		return IMRpcFactory.getImpClientService().iosLogout(appid, userid);
	}
}
