/*
 * Receives a client description string and records it in tcertrunlog. It then answers "ok" or
 * "ok|notallow" using substring rules on that string. The logging step runs first, but its failure
 * is only printed, so the access decision is still returned. init turns off the inherited session
 * use for this servlet.
 */
package com.dortavo.cert.server;

import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.server.TMyServlet;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DortavoServlet extends TMyServlet {

	private static final Log log = LogFactory
			.getLog(DortavoServlet.class);

	@Override
	public Object executeCmd(Object obj, String sid) {
		Object retObj = null;
		// A non-String input throws ClassCastException here. A null input passes and is answered
		// "ok" below.
		String param = (String) obj;
		if (log.isDebugEnabled()) {
			log.debug(param);
		}
		try {
			// Any database error is caught and printed so it does not stop the reply.
			saveToDb(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (param != null) {
			boolean isNotAllow = false;
			// With the first keyword present, any "Windows" text denies access; otherwise access
			// is allowed only if one of the two listed hosts appears. With only the second
			// keyword, only "Windows" denies. With neither, access is allowed. Because the test is
			// indexOf > 0, a keyword at position 0 does not count: a string starting with the
			// first keyword is allowed.
			if (param.indexOf("遂宁") > 0) {
				if (param.indexOf("Windows") > 0) {
					isNotAllow = true;
				} else {
					if (param.indexOf("10.18.65.254") > 0) {
						isNotAllow = false;
					} else if (param.indexOf("192.168.8.88") > 0) {
						isNotAllow = false;
					} else {
						isNotAllow = true;
					}
				}
			} else if (param.indexOf("泸州") > 0) {
				if (param.indexOf("Windows") > 0) {
					isNotAllow = true;
				} else {
					isNotAllow = false;
				}
			}
			if (isNotAllow) {
				retObj = "ok|notallow";
				if (log.isDebugEnabled()) {
					log.debug("not allow");
				}
			} else {
				retObj = "ok";
			}
		} else {
			retObj = "ok";
		}

		return retObj;
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Assigned after super.init so this value is the one in place once init returns.
		this.useSession = false;
	}

	private void saveToDb(String obj) throws Exception {
		// The timestamp comes from the database clock via sysdate, not from the JVM.
		String sql = "insert into tcertrunlog(ts,info) values(sysdate,?)";
		Connection conn = null;
		PreparedStatement pst = null;
		try {
			// A null connection is treated as a failure so the finally block has nothing to close.
			conn = TJDBCConn.getConnection();
			if (conn == null) {
				throw new Exception("Connection is null");
			}
			pst = conn.prepareStatement(sql);
			pst.setString(1, obj);
			pst.executeUpdate();
		} finally {
			// Each close swallows its own error, so a failing statement close still lets the
			// connection close.
			if (pst != null) {
				try {
					pst.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
				}
			}
		}

	}

}
