// Stands in for the IM platform's server: its message store (push tasks and receivers, chat and room history) in an in-memory H2 database.
package com.dortavo.imserver;

import eb.dao.ResultSetData;
import eb.dao.ResultSetSerializer;
import eb.dao.paging.PagingResultSetData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * IM平台的数据: 推送任务(PUSH_TASK)及接收人(PUSH_RECEIVER), 单聊(CHAT_MSG)与群聊(QUN_MSG)记录, IOS设备(IOS_DEVICE).
 * 用户ID一律为小写的 应用ID_用户id (不带域名).
 */
public class ImStore {
	private static int seq = 0;
	private final Connection conn;

	public ImStore() throws SQLException {
		synchronized (ImStore.class) {
			seq++;
		}
		conn = DriverManager.getConnection("jdbc:h2:mem:imserver" + seq + ";DB_CLOSE_DELAY=-1", "sa", "");
		try (Statement st = conn.createStatement()) {
			st.execute("create table PUSH_TASK(ID varchar(64) primary key, SENDERID varchar(128), PRIORITY smallint, CREATETIME timestamp,"
					+ " VALIDFROM timestamp, VALIDTO timestamp, PUSHTIME timestamp, CONTENT clob, TY varchar(16), STATUS smallint)");
			st.execute("create table PUSH_RECEIVER(TASKID varchar(64), USERID varchar(128), STATUS smallint, RECEIVETIME timestamp,"
					+ " READTIME timestamp, primary key(TASKID, USERID))");
			st.execute("create table CHAT_MSG(ID varchar(64), SENDERID varchar(128), RECEIVERID varchar(128), CONTENT clob,"
					+ " TY varchar(16), SJ timestamp, ZT smallint)");
			st.execute("create table QUN_MSG(ID varchar(64), QUNID varchar(128), SENDERID varchar(128), CONTENT clob, TY varchar(16), SJ timestamp)");
			// 时间按调用方读法取为毫秒(Long): select MS(SJ)
			st.execute("create alias MS for 'com.dortavo.imserver.ImStore.ms'");
			st.execute("create table IOS_DEVICE(ID identity, APPID varchar(64), USERID varchar(128), DEVICETOKEN varchar(256), DEVICEID varchar(128))");
		}
	}

	public synchronized int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args)) {
			return ps.executeUpdate();
		}
	}

	public synchronized List<Object[]> list(String sql, Object... args) throws SQLException {
		List<Object[]> v = new ArrayList<Object[]>();
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++) {
					row[i] = rs.getObject(i + 1);
					if (row[i] instanceof java.sql.Clob) {
						java.sql.Clob c = (java.sql.Clob) row[i];
						row[i] = c.getSubString(1, (int) c.length());
					}
				}
				v.add(row);
			}
		}
		return v;
	}

	public int count(String sql, Object... args) throws SQLException {
		List<Object[]> v = list("select count(*) from (" + sql + ")", args);
		return ((Number) v.get(0)[0]).intValue();
	}

	/** 查询结果按 eb 的 RPC 格式(ResultSetData)返回 */
	public synchronized ResultSetData query(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
			return new ResultSetData(new ResultSetSerializer(rs).toByteArray());
		} catch (java.io.IOException e) {
			throw new SQLException(e);
		}
	}

	/** 分页查询: offset 为起始行, limit<=0 时不限 */
	public PagingResultSetData page(String sql, int offset, int limit, Object... args) throws SQLException {
		PagingResultSetData p = new PagingResultSetData();
		p.setTotalCount(count(sql, args));
		p.setOffset(offset);
		String s = sql + (limit > 0 ? " limit " + limit : " limit 2147483647") + " offset " + Math.max(0, offset);
		p.setData(query(s, args));
		return p;
	}

	private PreparedStatement prepare(String sql, Object... args) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}

	/** SQL 函数 MS: 时间 -> 毫秒 */
	public static Long ms(Timestamp t) {
		return t == null ? null : t.getTime();
	}

	public static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}
}
