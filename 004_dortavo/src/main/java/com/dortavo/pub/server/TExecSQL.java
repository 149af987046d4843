/*
 * Runs one update statement on a connection from TJDBCConn and returns the number of rows changed.
 */
package com.dortavo.pub.server;

import com.dortavo.lda.server.TJDBCConn;

import java.sql.Connection;
import java.sql.Statement;

/**
 * 在服务器端数据库上执行一条更新语句
 */
public class TExecSQL {
	/**
	 * 返回更新的行数；取不到连接或执行出错时返回-1
	 */
	public static int update(String sql) {
		Connection con = TJDBCConn.getConnection();
		if (con == null)
			return -1;
		Statement st = null;
		try {
			st = con.createStatement();
			return st.executeUpdate(sql);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			// The statement is closed before its connection.
			TJDBCConn.close(st);
			TJDBCConn.close(con);
		}
	}
}
