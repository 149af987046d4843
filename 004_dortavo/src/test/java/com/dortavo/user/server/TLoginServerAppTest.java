/*
 * Points TJDBCConn's local connection at an H2 database holding one open session, then checks
 * TLoginServerApp before and after logout. The one-argument check returns the session's user id
 * and later null. The two-argument check returns 0 and later -1005.
 */
package com.dortavo.user.server;

import static org.junit.Assert.*;

import com.dortavo.lda.server.TJDBCConn;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/** The server's session check over H2 in Oracle mode. */
public class TLoginServerAppTest {
	@Test
	public void loggedOutSessionIsNoLongerValid() throws Exception {
		String url = "jdbc:h2:mem:tloginserverapp;MODE=Oracle;DB_CLOSE_DELAY=-1";
		// The table is made on a connection that is closed right away; DB_CLOSE_DELAY=-1 keeps the
		// in-memory data for TJDBCConn's later connections.
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
			st.execute("create table tloginuser(sid varchar(60) primary key, userid varchar(32), status smallint,"
					+ " logintime timestamp, logouttime timestamp)");
			// Status 0 with a null logouttime is the row the first checks accept; sysdate works
			// because of Oracle mode.
			st.execute("insert into tloginuser values('T001.1','T001',0,sysdate,null)");
		}
		TJDBCConn.setLocalJdbcDrv("org.h2.Driver");
		TJDBCConn.setLocalJdbcURL(url);
		TJDBCConn.setLocalJdbcUser("sa");
		TJDBCConn.setLocalJdbcPwd("");
		TJDBCConn.setLocalEnabled(true);

		assertEquals("T001", TLoginServerApp.checkUserSessionID("T001.1"));
		assertEquals(0, TLoginServerApp.checkUserSessionID("T001.1", "T001"));
		assertEquals(1, TLoginServerApp.logout("T001.1"));
		assertNull(TLoginServerApp.checkUserSessionID("T001.1"));
		assertEquals(-1005, TLoginServerApp.checkUserSessionID("T001.1", "T001"));
	}
}
