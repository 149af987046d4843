/*
 * Answers a cache fetch by unpacking a SQL string, a table tag and an optional timestamp, opening
 * a JDBC connection, and returning either a "no change" ack or the query rows wrapped in a TAck.
 * When a timestamp is given, it is compared with the one stored for the tag in TCacheTimestamp.
 * Only a stored, non-null stamp that is not newer than the caller's skips the query. Each failing
 * stage maps to its own TErrorMsg code, and the finally block closes all four JDBC handles
 * whichever path returned.
 */
package com.dortavo.cache.server;

import com.dortavo.lda.TResultSetData;
import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.lda.server.TLDAServerApp;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

public class TableCacheServletCmd {

	/**
	 * 根据SQL取缓存表数据
	 * 
	 * @param params[0]
	 *            String, 查询SQL，如rybh,rybm,lxfs from kdb_jbszygxb
	 * @param params[1]
	 *            String tableName,为缓存表更新标识名
	 * @param params[2]
	 *            Timestamp, 上次更新时间，用以判断是否需更新,为空更新
	 * @return
	 */
	public static Object executeCmd(Object obj, String sid) {
		Object objs[] = null;
		String sql, tableName = null;
		Timestamp ts = null;
		try {
			// A non-array argument, an array shorter than two, or a wrongly typed element all end
			// in the catch below with PARAM_ERROR; the third element is optional.
			objs = (Object[]) obj;
			sql = (String) objs[0];
			tableName = (String) objs[1];
			if (objs.length > 2)
				ts = (Timestamp) objs[2];
		} catch (Exception e) {
			System.out.println(e.toString());
			return new TAck(TErrorMsg.PARAM_ERROR, "parameter invalid");
		}
		Connection con = null;
		try {
			con = TJDBCConn.getConnection();
		} catch (Exception ee) {
			System.out.println(ee.toString());
			return new TAck(TErrorMsg.DB_TIMEOUT, "db connect fail");
		}
		// getConnection may hand back null instead of throwing, and both cases report DB_TIMEOUT.
		if (con == null) {
			return new TAck(TErrorMsg.DB_TIMEOUT, "db connect fail");
		}
		Statement st = null;
		ResultSet rs = null;
		PreparedStatement pst = null;
		TResultSetData rsd = null;
		Vector v = new Vector();
		Timestamp lastts = null;
		Object[] rets = null;
		try {
			if (ts != null) {
				pst = con.prepareStatement(
						"select ts from TCacheTimestamp where tname=?");
				pst.setString(1, tableName);
				rs = pst.executeQuery();
				if (rs.next()) {
					lastts = rs.getTimestamp("ts");
					// Example: caller 10:00 and stored 10:05 reruns the query; caller 10:05 and
					// stored 10:05 returns "no change".
					if (lastts == null || ts == null || ts.getTime() < lastts.getTime()) {

					} else {
						return new TAck(0, "no change");
					}
				}
				// With no row for the tag, lastts stays null and the rows are reloaded.
				rs.close();
			}
			st = con.createStatement();
			rs = st.executeQuery(sql);
			rsd = TLDAServerApp.toTResultSet(rs, true);
			rets = new Object[2];
			// rets[0] is the stored stamp, or null when none was read; rets[1] is the converted
			// rows.
			rets[0] = lastts;
			rets[1] = rsd;
			return new TAck(0, "ok", rets);
		} catch (Exception e) {
			System.out.println(e.toString());
			return new TAck(TErrorMsg.DB_COL_NOT_EXIST, e.toString());
		} finally {
			// Each close has its own try, so a null handle such as st on the "no change" path does
			// not stop the rest from closing.
			try {
				rs.close();
			} catch (Exception ex) {
			}
			try {
				st.close();
			} catch (Exception ex) {
			}
			try {
				pst.close();
			} catch (Exception ex) {
			}
			try {
				con.close();
			} catch (Exception ex) {
			}
		}
	}

}
