// Stands in for the IM platform's server: jsxx_admin's IMClientService (message history, sessions, online friends, room messages).
package com.dortavo.imserver;

import com.dortavo.jsxx.imp.bean.IMMsg;
import com.dortavo.jsxx.imp.bean.OfflineMsgList;
import com.dortavo.jsxx.imp.rpc.IMClientService;

import eb.dao.DataAccessException;
import eb.dao.ResultSetData;
import eb.dao.paging.PagingResultSetData;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 记录来自 ImStore; 历史的列按客户端(HistoryManager, PushListPresenter)的读法, 时间为毫秒(Long):
 * 单聊 (ID,CONTENT,SENDERID,RECEIVERID,TY,SJ,PACKETID), 群聊 (ID,CONTENT,SENDERID,QUNID,SJ,PACKETID),
 * 推送 (ID=任务ID:接收人, CONTENT, RECEIVETIME, ZT=接收状态, SJ, READTIME),
 * 未送达的单聊按 IMManager.checkUnreachedMsgs (IMDOMAIN,SENDER_ID,RECEIVER_ID,CONTENT,PACKET_ID,SEND_TIME_TS). 分页参数按调用方的用法为起始行与行数.
 * idx 为时间(毫秒): desc 时取早于 idx 的, 否则取晚于 idx 的; isNext=false 反过来.
 */
public class ImClientService implements IMClientService {
	private final ImXmppServer im;
	private final ImStore store;

	public ImClientService(ImXmppServer im) {
		this.im = im;
		this.store = im.getPush().getStore();
	}

	private static String u(String s) {
		return PushCenter.userid(s);
	}

	// ------------------------------------------------------------------ 单聊
	public ResultSetData queryUnreachedMsg(String userid) throws Exception {
		return store.query("select ? as IMDOMAIN,SENDERID as SENDER_ID,RECEIVERID as RECEIVER_ID,CONTENT,ID as PACKET_ID,SJ as SEND_TIME_TS from CHAT_MSG where RECEIVERID=? and ZT=0 order by SJ",
				im.getDomain(), u(userid));
	}

	private PagingResultSetData chat(String userid, String friendId, long start, long end, String keyword, boolean desc,
			long idx, boolean isNext, String[] exclTypes, int offset, int limit) throws SQLException {
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("select ID,CONTENT,SENDERID,RECEIVERID,TY,MS(SJ) as SJ,ID as PACKETID from CHAT_MSG where ((SENDERID=? and RECEIVERID=?) or (SENDERID=? and RECEIVERID=?))");
		Collections.addAll(args, u(userid), u(friendId), u(friendId), u(userid));
		return page(sql, args, start, end, keyword, desc, idx, isNext, exclTypes, offset, limit);
	}

	private PagingResultSetData page(StringBuilder sql, List<Object> args, long start, long end, String keyword, boolean desc,
			long idx, boolean isNext, String[] exclTypes, int offset, int limit) throws SQLException {
		// 调用方(HistoryPresenter, FilePresenter)从 start 往前查到 end: start 为较晚的时间
		if (start > 0) {
			sql.append(" and SJ<=?");
			args.add(new Timestamp(start));
		}
		if (end > 0) {
			sql.append(" and SJ>=?");
			args.add(new Timestamp(end));
		}
		if (keyword != null && keyword.length() > 0) {
			sql.append(" and CONTENT like ?");
			args.add("%" + keyword + "%");
		}
		if (idx > 0) {
			sql.append(desc == isNext ? " and SJ<?" : " and SJ>?");
			args.add(new Timestamp(idx));
		}
		if (exclTypes != null)
			for (String t : exclTypes) {
				sql.append(" and (TY is null or TY<>?)");
				args.add(t);
			}
		sql.append(desc ? " order by SJ desc" : " order by SJ");
		return store.page(sql.toString(), offset, limit, args.toArray());
	}

	public PagingResultSetData queryJsxxHistory(String userid, String friendId, int pageNo, int pageSize) throws Exception {
		return chat(userid, friendId, 0, 0, null, false, 0, true, null, pageNo, pageSize);
	}

	public PagingResultSetData queryJsxxHistory(String userid, String friendId, int pageNo, int pageSize, boolean desc,
			String[] exclTypes) throws Exception {
		return chat(userid, friendId, 0, 0, null, desc, 0, true, exclTypes, pageNo, pageSize);
	}

	public PagingResultSetData queryJsxxHistory(String userid, String friendId, long start, long end, String keyword, int pageNo,
			int pageSize, String[] exclTypes) throws Exception {
		return chat(userid, friendId, start, end, keyword, true, 0, true, exclTypes, pageNo, pageSize);
	}

	public PagingResultSetData queryJsxxHistory(String userid, String friendId, long start, long end, String keyword, int pageNo,
			int pageSize, boolean desc, String[] exclTypes) throws Exception {
		return chat(userid, friendId, start, end, keyword, desc, 0, true, exclTypes, pageNo, pageSize);
	}

	public PagingResultSetData queryJsxxHistory(String userid, String friendId, int pageNo, int pageSize, String[] exclTypes)
			throws Exception {
		return chat(userid, friendId, 0, 0, null, false, 0, true, exclTypes, pageNo, pageSize);
	}

	public PagingResultSetData queryJsxxHistory(String userid, String friendId, boolean desc, long idx, int pageSize)
			throws Exception {
		return chat(userid, friendId, 0, 0, null, desc, idx, true, null, 0, pageSize);
	}

	public PagingResultSetData queryJsxxHistory(String userid, String friendId, boolean desc, long idx, int pageSize,
			boolean isNext, String[] exclTypes) throws Exception {
		return chat(userid, friendId, 0, 0, null, desc, idx, isNext, exclTypes, 0, pageSize);
	}

	public PagingResultSetData queryJsxxHistory(String userid, String friendId, boolean desc, long idx, int limit,
			String[] exclTypes) throws Exception {
		return chat(userid, friendId, 0, 0, null, desc, idx, true, exclTypes, 0, limit);
	}

	public int deleteJsxxHistorys(String... ids) throws DataAccessException {
		return delete("delete from CHAT_MSG where ID=?", ids);
	}

	// ------------------------------------------------------------------ 群聊
	private PagingResultSetData qun(String qunnumber, long start, long end, String keyword, boolean desc, long idx,
			boolean isNext, String[] exclTypes, int offset, int limit) throws SQLException {
		List<Object> args = new ArrayList<Object>();
		args.add(u(qunnumber));
		return page(new StringBuilder("select ID,CONTENT,SENDERID,QUNID,MS(SJ) as SJ,ID as PACKETID from QUN_MSG where QUNID=?"), args, start, end,
				keyword, desc, idx, isNext, exclTypes, offset, limit);
	}

	public PagingResultSetData queryQunHistory(String qunnumber, int pageNo, int pageSize) throws Exception {
		return qun(qunnumber, 0, 0, null, false, 0, true, null, pageNo, pageSize);
	}

	public PagingResultSetData queryQunHistory(String qunnumber, int pageNo, int pageSize, boolean desc, String[] exclTypes)
			throws Exception {
		return qun(qunnumber, 0, 0, null, desc, 0, true, exclTypes, pageNo, pageSize);
	}

	public PagingResultSetData queryQunHistory(String qunnumber, int pageNo, int pageSize, String[] exclTypes) throws Exception {
		return qun(qunnumber, 0, 0, null, false, 0, true, exclTypes, pageNo, pageSize);
	}

	public PagingResultSetData queryQunHistory(String qunnumber, long start, long end, String keyword, int pageNo, int pageSize,
			String[] exclTypes) throws Exception {
		return qun(qunnumber, start, end, keyword, true, 0, true, exclTypes, pageNo, pageSize);
	}

	public PagingResultSetData queryQunHistory(String qunnumber, long start, long end, String keyword, int pageNo, int pageSize,
			boolean desc, String[] exclTypes) throws Exception {
		return qun(qunnumber, start, end, keyword, desc, 0, true, exclTypes, pageNo, pageSize);
	}

	public PagingResultSetData queryQunHistory(String qunnumber, boolean desc, long idx, int limit) throws Exception {
		return qun(qunnumber, 0, 0, null, desc, idx, true, null, 0, limit);
	}

	public PagingResultSetData queryQunHistory(String qunnumber, boolean desc, long idx, int limit, boolean isNext,
			String[] exclTypes) throws Exception {
		return qun(qunnumber, 0, 0, null, desc, idx, isNext, exclTypes, 0, limit);
	}

	public PagingResultSetData queryQunHistory(String qunnumber, boolean desc, long idx, int limit, String[] exclTypes)
			throws Exception {
		return qun(qunnumber, 0, 0, null, desc, idx, true, exclTypes, 0, limit);
	}

	public int deleteQunHistorys(String... ids) throws DataAccessException {
		return delete("delete from QUN_MSG where ID=?", ids);
	}

	/**
	 * 服务端代发群消息. 调用方(IMCQunServiceImpl)按 (应用ID, 群id, 发送人id, 内容) 的次序传参.
	 */
	public void sendQunMessage(String appId, String qid, String sender, String body) {
		String pre = appId == null || appId.length() == 0 ? "" : appId + "_";
		im.sendRoomMessage(pre + qid, pre + sender, body);
	}

	// ------------------------------------------------------------------ 推送
	/** 推送记录(每个接收人一条); 外层按别名筛选和排序 */
	private static final String PUSH_SQL = "select ID,CONTENT,MS(RECEIVETIME) as RECEIVETIME,ZT,MS(SJ) as SJ,MS(READTIME) as READTIME from (select t.ID||':'||r.USERID as ID,r.USERID as USERID,"
			+ "t.CONTENT as CONTENT,t.TY as TY,t.PUSHTIME as SJ,r.STATUS as ZT,r.RECEIVETIME as RECEIVETIME,r.READTIME as READTIME"
			+ " from PUSH_RECEIVER r join PUSH_TASK t on t.ID=r.TASKID where t.STATUS<>" + PushCenter.ST_CANCLED + ") where USERID=?";

	private PagingResultSetData pushes(String userid, int[] exclTypes, boolean desc, long idx, int offset, int limit)
			throws SQLException {
		List<Object> args = new ArrayList<Object>();
		args.add(u(userid));
		StringBuilder sql = new StringBuilder(PUSH_SQL);
		if (idx > 0) {
			sql.append(desc ? " and SJ<?" : " and SJ>?");
			args.add(new Timestamp(idx));
		}
		if (exclTypes != null)
			for (int t : exclTypes) {
				sql.append(" and (TY is null or TY<>?)");
				args.add(String.valueOf(t));
			}
		sql.append(desc ? " order by SJ desc" : " order by SJ");
		return store.page(sql.toString(), offset, limit, args.toArray());
	}

	public PagingResultSetData queryPushHistory(String userid, int pageNo, int pageSize) throws Exception {
		return pushes(userid, null, true, 0, pageNo, pageSize);
	}

	public PagingResultSetData queryPushHistory(String userid, int[] exclTypes, int pageNo, int pageSize) throws Exception {
		return pushes(userid, exclTypes, true, 0, pageNo, pageSize);
	}

	public PagingResultSetData queryPushHistory(String userid, boolean desc, long idx, int pageSize) throws Exception {
		return pushes(userid, null, desc, idx, 0, pageSize);
	}

	/** 推送任务各接收人的状态; taskId 为任务ID */
	public PagingResultSetData getMsgStatus(String taskId, int pageNo, int pageSize) throws Exception {
		return store.page("select USERID,STATUS,RECEIVETIME,READTIME from PUSH_RECEIVER where TASKID=? order by USERID", pageNo,
				pageSize, taskId);
	}

	/** id 为推送记录ID(任务ID:接收人) 或任务ID */
	public void readPushMsg(String id) throws Exception {
		int idx = id.indexOf(':');
		if (idx > 0)
			im.getPush().readed(id.substring(idx + 1), Collections.singletonList(id.substring(0, idx)));
		else
			store.update("update PUSH_RECEIVER set STATUS=?, READTIME=? where TASKID=? and STATUS<>?", PushCenter.ST_READED,
					ImStore.now(), id, PushCenter.ST_CANCLED);
	}

	public int deletePushHistorys(String... ids) throws DataAccessException {
		int n = 0;
		try {
			for (String id : ids) {
				int idx = id.indexOf(':');
				if (idx > 0)
					n += store.update("delete from PUSH_RECEIVER where TASKID=? and USERID=?", id.substring(0, idx), id.substring(idx + 1));
			}
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
		return n;
	}

	// ------------------------------------------------------------------ 在线与会话
	/** appId 为 IM 的应用ID(不带"_"), userid 为应用的用户id; 返回在线好友的 IM 用户名 */
	public List<String> queryOnlineFriends(String appId, String userid) {
		String me = u(appId + "_" + userid);
		List<String> v = new ArrayList<String>();
		for (String f : im.getUsers().friends(me))
			if (im.isOnline(f))
				v.add(f);
		return v;
	}

	/** 最近会话: 每个好友与每个给出的群的最后一条消息, 按时间倒序取前 i 个 */
	public List<IMMsg> listSession(String userid, List<String> mostUsedServicePersonal, int i) throws Exception {
		String me = u(userid);
		List<IMMsg> v = new ArrayList<IMMsg>();
		for (Object[] r : store.list("select c.SENDERID,c.RECEIVERID,c.CONTENT,c.SJ,c.ZT from CHAT_MSG c where (c.SENDERID=? or c.RECEIVERID=?)"
				+ " and c.SJ=(select max(d.SJ) from CHAT_MSG d where (d.SENDERID=c.SENDERID and d.RECEIVERID=c.RECEIVERID)"
				+ " or (d.SENDERID=c.RECEIVERID and d.RECEIVERID=c.SENDERID)) order by c.SJ desc", me, me)) {
			String friend = me.equals(r[0]) ? (String) r[1] : (String) r[0];
			boolean dup = false;
			for (IMMsg m : v)
				dup |= friend.equals(m.getFriendid());
			if (dup)
				continue;
			IMMsg m = new IMMsg();
			m.setFriendid(friend);
			m.setSenderid((String) r[0]);
			m.setContent((String) r[2]);
			m.setTy((short) 0);
			m.setIsSend(me.equals(r[0]));
			m.setSj((Timestamp) r[3]);
			m.setZt(((Number) r[4]).shortValue());
			v.add(m);
		}
		if (mostUsedServicePersonal != null)
			for (String q : mostUsedServicePersonal) {
				List<Object[]> rows = store.list("select SENDERID,CONTENT,SJ from QUN_MSG where QUNID=? order by SJ desc fetch first 1 rows only", u(q));
				if (rows.isEmpty())
					continue;
				Object[] r = rows.get(0);
				IMMsg m = new IMMsg();
				m.setFriendid(u(q));
				m.setSenderid((String) r[0]);
				m.setContent((String) r[1]);
				m.setTy((short) 1);
				m.setIsSend(me.equals(r[0]));
				m.setSj((Timestamp) r[2]);
				v.add(m);
			}
		Collections.sort(v, new Comparator<IMMsg>() {
			public int compare(IMMsg a, IMMsg b) {
				return b.getSj().compareTo(a.getSj());
			}
		});
		return i > 0 && v.size() > i ? new ArrayList<IMMsg>(v.subList(0, i)) : v;
	}

	// ------------------------------------------------------------------ IOS 设备
	/** 调用方按 (应用ID, 用户id, 用户名, token) 传参 */
	public int iosLogin(String appId, String userid, String username, String token) throws Exception {
		store.update("delete from IOS_DEVICE where APPID=? and USERID=?", appId, userid);
		store.update("insert into IOS_DEVICE(APPID,USERID,DEVICETOKEN,DEVICEID) values(?,?,?,?)", appId, userid, token, username);
		return 1;
	}

	/** 调用方按 (应用ID, 用户id) 传参 */
	public int iosLogout(String appId, String userid) throws Exception {
		return store.update("delete from IOS_DEVICE where APPID=? and USERID=?", appId, userid) > 0 ? 1 : 0;
	}

	// ------------------------------------------------------------------ 项目不调用的
	public void refreshRoom(String roomId, String useris) {
		throw new UnsupportedOperationException("refreshRoom");
	}

	public OfflineMsgList listOfflineMsg(String user, long seq) throws DataAccessException {
		throw new UnsupportedOperationException("listOfflineMsg");
	}

	private int delete(String sql, String... ids) throws DataAccessException {
		int n = 0;
		try {
			for (String id : ids)
				n += store.update(sql, id);
		} catch (SQLException e) {
			throw new DataAccessException(e.getMessage(), e);
		}
		return n;
	}
}
