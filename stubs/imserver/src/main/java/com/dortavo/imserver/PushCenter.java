// Stands in for the IM platform's server: the push centre shared by the jsxx_admin PushService and the XMPP pushmsg handler.
package com.dortavo.imserver;

import com.dortavo.jsxx.imp.bean.PushTask;
import com.dortavo.jsxx.imp.rpc.PushService.ReceiveException;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 推送任务: 接收人在线时立即发通知(notification), 离线的在下次 check 时通知; 客户端 fetch 拉取内容, purge 表示已收到, readed 表示已读.
 * 接收人状态沿用客户端 PushMsg 的取值.
 */
public class PushCenter {
	public static final short ST_CREATED = 1, ST_NOTIFIED = 3, ST_NOTIFY_OFFLINE = 4, ST_RECEIVED = 6, ST_READED = 7,
			ST_CANCLED = 8;

	/** 向在线用户发送推送通知 */
	public interface Notifier {
		/** @return 用户在线并已发出通知时为true */
		boolean notify(String userid, String msgId);
	}

	/** 拉取到的一条推送 */
	public static class Item {
		public final String msgId;
		public final long pushTime;
		public final String body;

		public Item(String msgId, long pushTime, String body) {
			this.msgId = msgId;
			this.pushTime = pushTime;
			this.body = body;
		}
	}

	private final ImStore store;
	private volatile Notifier notifier;

	public PushCenter(ImStore store) {
		this.store = store;
	}

	public void setNotifier(Notifier notifier) {
		this.notifier = notifier;
	}

	public ImStore getStore() {
		return store;
	}

	/** 用户ID规范化: 小写, 去掉 @域名 与 /资源 */
	public static String userid(String jid) {
		if (jid == null)
			return null;
		String s = jid.trim().toLowerCase();
		int idx = s.indexOf('/');
		if (idx >= 0)
			s = s.substring(0, idx);
		idx = s.indexOf('@');
		if (idx >= 0)
			s = s.substring(0, idx);
		return s;
	}

	public String onTask(PushTask task, Collection<String> receivers) throws ReceiveException {
		LinkedHashSet<String> users = normalize(receivers);
		if (users.isEmpty())
			throw new ReceiveException("接收人列表为空");
		String id = UUID.randomUUID().toString().replace("-", "");
		Timestamp created = task.getCreateTime() != null ? task.getCreateTime() : ImStore.now();
		// 推送即时送出, 记为送出的时间; 任务的 pushTime 与 validFrom 一样是生效起点(IMCServiceImpl 有意提前一小时)
		Timestamp pushTime = ImStore.now();
		try {
			store.update("insert into PUSH_TASK(ID,SENDERID,PRIORITY,CREATETIME,VALIDFROM,VALIDTO,PUSHTIME,CONTENT,TY,STATUS)"
					+ " values(?,?,?,?,?,?,?,?,?,?)", id, userid(task.getSenderId()), task.getPriority(), created,
					task.getValidFrom(), task.getValidTo(), pushTime, task.getContent(), typeOf(task.getContent()), ST_CREATED);
		} catch (SQLException e) {
			throw new ReceiveException(e);
		}
		addReceivers(id, users);
		return id;
	}

	public void onReceiversAdd(String taskId, Collection<String> receivers) throws ReceiveException {
		try {
			if (store.list("select ID from PUSH_TASK where ID=? and STATUS<>?", taskId, ST_CANCLED).isEmpty())
				throw new ReceiveException("推送任务不存在: " + taskId);
		} catch (SQLException e) {
			throw new ReceiveException(e);
		}
		addReceivers(taskId, normalize(receivers));
	}

	private void addReceivers(String taskId, Collection<String> users) throws ReceiveException {
		for (String u : users) {
			try {
				if (!store.list("select 1 from PUSH_RECEIVER where TASKID=? and USERID=?", taskId, u).isEmpty())
					continue;
				store.update("insert into PUSH_RECEIVER(TASKID,USERID,STATUS) values(?,?,?)", taskId, u, ST_CREATED);
			} catch (SQLException e) {
				throw new ReceiveException(e);
			}
			notifyUser(taskId, u);
		}
	}

	private void notifyUser(String taskId, String user) {
		Notifier n = notifier;
		boolean online = n != null && n.notify(user, taskId);
		try {
			store.update("update PUSH_RECEIVER set STATUS=? where TASKID=? and USERID=? and STATUS<?",
					online ? ST_NOTIFIED : ST_NOTIFY_OFFLINE, taskId, user, ST_RECEIVED);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public void cancelTask(String taskId) throws SQLException {
		store.update("update PUSH_TASK set STATUS=? where ID=?", ST_CANCLED, taskId);
		store.update("update PUSH_RECEIVER set STATUS=? where TASKID=? and STATUS<?", ST_CANCLED, taskId, ST_RECEIVED);
	}

	/** 用户还未收到的推送(未取消、未过期) */
	public List<String> pending(String user) throws SQLException {
		List<String> v = new ArrayList<String>();
		for (Object[] r : store.list("select r.TASKID from PUSH_RECEIVER r join PUSH_TASK t on t.ID=r.TASKID"
				+ " where r.USERID=? and r.STATUS<? and t.STATUS<>? and (t.VALIDTO is null or t.VALIDTO>?) order by t.PUSHTIME",
				userid(user), ST_RECEIVED, ST_CANCLED, ImStore.now())) {
			v.add((String) r[0]);
		}
		return v;
	}

	/** 登录/重连时的检查: 对每条待收推送发通知 */
	public void check(String user) throws SQLException {
		for (String id : pending(user)) {
			notifyUser(id, userid(user));
		}
	}

	public List<Item> fetch(String user, Collection<String> ids) throws SQLException {
		List<Item> v = new ArrayList<Item>();
		for (String id : ids) {
			List<Object[]> rows = store.list("select t.ID,t.PUSHTIME,t.CONTENT from PUSH_TASK t join PUSH_RECEIVER r on t.ID=r.TASKID"
					+ " where t.ID=? and r.USERID=? and t.STATUS<>?", id, userid(user), ST_CANCLED);
			for (Object[] r : rows) {
				v.add(new Item((String) r[0], ((Timestamp) r[1]).getTime(), (String) r[2]));
			}
		}
		return v;
	}

	/** 客户端已收到(purge) */
	public void received(String user, Collection<String> ids) throws SQLException {
		for (String id : ids) {
			store.update("update PUSH_RECEIVER set STATUS=?, RECEIVETIME=? where TASKID=? and USERID=? and STATUS<?",
					ST_RECEIVED, ImStore.now(), id, userid(user), ST_RECEIVED);
		}
	}

	/** 客户端已读(readed) */
	public void readed(String user, Collection<String> ids) throws SQLException {
		for (String id : ids) {
			store.update("update PUSH_RECEIVER set STATUS=?, READTIME=? where TASKID=? and USERID=? and STATUS<>?",
					ST_READED, ImStore.now(), id, userid(user), ST_CANCLED);
		}
	}

	public Collection<String> queryReceivers(String taskId, Collection<Short> statuses) throws SQLException {
		List<String> v = new ArrayList<String>();
		for (Object[] r : store.list("select USERID,STATUS from PUSH_RECEIVER where TASKID=? order by USERID", taskId)) {
			if (statuses == null || statuses.isEmpty() || statuses.contains(((Number) r[1]).shortValue()))
				v.add((String) r[0]);
		}
		return v;
	}

	private static LinkedHashSet<String> normalize(Collection<String> receivers) {
		LinkedHashSet<String> users = new LinkedHashSet<String>();
		if (receivers != null)
			for (String r : receivers) {
				String u = userid(r);
				if (u != null && u.length() > 0)
					users.add(u);
			}
		return users;
	}

	/** 推送内容的类型: JSON 的 ty 键 */
	static String typeOf(String content) {
		if (content == null || !content.startsWith("{"))
			return null;
		try {
			JSONObject o = new JSONObject(content);
			return o.has("ty") ? String.valueOf(o.get("ty")) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
