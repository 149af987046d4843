/*
 * Handles user login, password change and session bookkeeping against two tables: TUser holds
 * accounts and TLoginUser holds session rows keyed by sid. executeCmd routes an incoming command
 * by its attr to a handler, which unpacks bcd.obj and bcd.str, calls the integer-returning login
 * routine with a user-message getter loaded by class name, and wraps the result into an ACK or an
 * error reply. The session methods read or rewrite a TLoginUser row whose status column holds one
 * of the LOGINUSER_STATUS codes. Some logout variants only act on a row that is still logged in;
 * others overwrite any row with that sid. Each database method takes its own connection from
 * TJDBCConn and closes it in its cleanup paths.
 */
package com.dortavo.user.server;

import com.dortavo.cert.CertOperate;
import com.dortavo.lda.TBasicCmd;
import com.dortavo.lda.TBasicCmdData;
import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.TPub;
import com.dortavo.pub.server.TAppServerInit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * All members are static, so the class is used without creating instances.
 */
public class TLoginServerApp {
	/**
	 * Values written to TLoginUser.status. Only LOGINUSER_STATUS_LOGIN marks a live session in the
	 * sid lookups; the other codes record why a session ended.
	 */
	public static final short LOGINUSER_STATUS_LOGIN = 0; // 已登录
	public static final short LOGINUSER_STATUS_REPEATEXIT = 5; // 重复登录被踢出
	public static final short LOGINUSER_STATUS_ABNORMITYEXIT = 6; // 异常退出
	public static final short LOGINUSER_STATUS_TIMEOUTEXIT = 7; // 超时退出
	public static final short LOGINUSER_STATUS_FORCEEXIT = 8; // 被其他用户强制退出
	public static final short LOGINUSER_STATUS_EXIT = 9; // 正常退出
	public static final short LOGINUSER_STATUS_MAXLIMITED = 10; // 用户数限制
	public static final short LOGINUSER_STATUS_CERTFAILD = 11; // 证书无效

	/**
	 * Read once, when the class loads, from the server setting "UserMsgGetter", and may be null;
	 * getUseMsgGetter reads this field directly rather than going through getGetterName.
	 */
	public static String classname = null;
	static {
		classname = TAppServerInit.getString("UserMsgGetter");
	}

	/**
	 * Falls back to the default getter's class name when no setting was configured.
	 */
	public static String getGetterName() {
		if (classname == null)
			return "com.dortavo.user.server.DefaultUserMsgGetter";
		return classname;
	}

	/**
	 * AT_LOGIN and AT_MULTI_LOGIN share the password handler. Any other attr gets a PARAM_ERROR
	 * reply rather than an exception.
	 */
	public static TBasicCmdData executeCmd(TBasicCmdData bcd) {
		if (bcd.attr == TPub.AT_LOGIN || bcd.attr == TPub.AT_MULTI_LOGIN) {
			return login(bcd);
		} else if (bcd.attr == TPub.AT_SSO_LOGIN) {
			return ssoLogin(bcd);
		} else if (bcd.attr == TPub.AT_CHANGEPWD) {
			return changePwd(bcd);
		} else if (bcd.attr == TPub.AT_SECURITY_LOGIN) {
			return securityLogin(bcd);
		} else
			return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR,
					"TBasicCmdData.attr out of range");
	}

	/**
	 * Returns 0 when sid is a live session of uid, -1 when it belongs to someone else, -1005 when
	 * no live row exists, -2005 for a null sid, -1001 without a connection and -1002 on any query
	 * error.
	 */
	public static int checkUserSessionID(String sid, String uid) {
		if (sid == null) {
			return -2005;
		}
		Connection con = null;
		try {
			con = TJDBCConn.getConnection();
		} catch (Exception ee) {
			System.out.println(ee.toString());
			return -1001;
		}
		if (con == null) {
			return -1001;
		}
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			String sql = "select userid from TLoginUser where sid=? and status=?";
			st = con.prepareStatement(sql);
			st.setString(1, sid);
			st.setShort(2, LOGINUSER_STATUS_LOGIN);
			rs = st.executeQuery();
			// Rows moved to any exit status by the logout methods no longer match, so those
			// sessions count as not logged in.
			if (rs == null || !rs.next()) {
				return -1005; // 您还没有登录，或者登录信息已超时！
			}
			String uidx = rs.getString(1);
			rs.close();
			// The comparison trims both sides and ignores case, e.g. a stored "Admin " matches uid
			// "admin". A null uid throws here and ends as -1002.
			if (!uidx.trim().equalsIgnoreCase(uid.trim())) {
				return -1; // 你登录的用户名与系统中不一致！
			}
			return 0; // OK
		} catch (Exception e) {
			System.out.println(e.toString());
			return -1002; // UserServer Error
		} finally {
			// Each close has its own try, so one failing or null resource, such as rs when
			// prepareStatement threw, does not stop the others from closing.
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				st.close();
			} catch (Exception ee) {
			}
			try {
				con.close();
			} catch (Exception ee) {
			}
		}
	}

	// 如果sid有效，返回用户id，否则，返回null
	public static String checkUserSessionID(String sid) {
		// Every failure, whether null sid, no connection, no live row or a query exception,
		// collapses to null, so callers cannot tell a database error from a missing session.
		if (sid == null) {
			return null;
		}
		Connection con = null;
		try {
			con = TJDBCConn.getConnection();
		} catch (Exception ee) {
			System.out.println(ee.toString());
			return null;
		}
		if (con == null) {
			return null;
		}
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			String sql = "select userid from TLoginUser where sid=? and status=?";
			st = con.prepareStatement(sql);
			st.setString(1, sid);
			st.setShort(2, LOGINUSER_STATUS_LOGIN);
			rs = st.executeQuery();
			if (rs == null || !rs.next()) {
				return null; // 用户未登录，或者已超时
			}
			String uidx = rs.getString(1);
			rs.close();
			return uidx;
		} catch (Exception e) {
			System.out.println(e.toString());
			return null;
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				st.close();
			} catch (Exception ee) {
			}
			try {
				con.close();
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * bcd.str is passed as the sid key, and bcd.obj must be an int[] holding {state, setAlive}. A
	 * wrong type or a shorter array throws out of this method, because nothing here catches it.
	 * Any negative result becomes -6001; success returns an ACK with an empty payload.
	 */
	public static TBasicCmdData setUserSessionState(TBasicCmdData bcd) {
		String uid = bcd.str;
		if (uid == null) {
			return TBasicCmd.errorBasicCmdData(-2005,
					"error parameter(str)");
		}
		int[] tmp = (int[]) bcd.obj;
		int state = tmp[0];
		int setAlive = tmp[1];
		int r = setUserSessionState(uid, state, setAlive);
		if (r < 0)
			return TBasicCmd.errorBasicCmdData(-6001,
					"invalid user or db error ");
		TBasicCmdData bcd1 = new TBasicCmdData();
		bcd1.cmd = TPub.CM_ACK;
		bcd1.attr = 0;
		bcd1.obj = null;
		bcd1.str = null;
		return bcd1;
	}

	// 0: update ; 1: update and then set CURRENT time
	public static int setUserSessionState(String sid, int state, int setAlive) {
		if (sid == null) {
			return -2005;
		}
		Connection con = null;
		try {
			con = TJDBCConn.getConnection();
		} catch (Exception ee) {
			System.out.println(ee.toString());
			return -1001;
		}
		if (con == null) {
			return -1001;
		}
		PreparedStatement st = null;
		try {
			String sql = null;
			// Any nonzero setAlive also refreshes time1, using getdate() when databaseType is
			// "sybase" and sysdate otherwise. state is written into the SQL text, while sid is
			// bound as a parameter.
			if (setAlive == 0)
				sql = "update TLoginUser set state=" + state + " where sid=?";
			else
				sql = "update TLoginUser set state=" + state + ",time1="
						+ ("sybase".equals(TPub.databaseType) ? "getdate()"
								: "sysdate") + " where sid=?";
			st = con.prepareStatement(sql);
			st.setString(1, sid);
			int r = st.executeUpdate();
			// Success requires exactly one updated row; an unknown sid (0 rows) and a duplicated
			// sid (2 or more) both give -6002.
			if (r == 1)
				return 0;

			return -6002;
		} catch (Exception e) {
			System.out.println(e.toString());
			return -1002;
		} finally {
			try {
				st.close();
			} catch (Exception ee) {
			}
			try {
				con.close();
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * Builds a new instance on each call by reflection. Any failure, including a null classname, a
	 * missing class, a class that is not an IUserMsgGetter or one with no usable no-arg
	 * constructor, falls back to DefaultUserMsgGetter.
	 */
	public static IUserMsgGetter getUseMsgGetter() {
		try {
			return (IUserMsgGetter) Class.forName(classname).newInstance();
		} catch (Exception ex) {
			System.out.println("get user message getter implementation failed: "
					+ ex.toString());
			System.out.println("so use default user message getter");
			return new DefaultUserMsgGetter();
		}
	}

	/**
	 * Unpacks the same way as the password login, but calls login with the certificate flag set,
	 * so the stored password is never compared. objs[1] must still exist, because a shorter array
	 * is reported as a type mismatch.
	 */
	public static TBasicCmdData ssoLogin(TBasicCmdData bcd) {
		Object[] objs = null;
		String user = null;
		String pwd = null;
		try {
			objs = (Object[]) bcd.obj;
			user = (String) objs[0];
			// objs[0] is read before this tag check, so a malformed obj is reported as "Object
			// type mismatch" even when the tag is also wrong.
			if (!"password".equals(bcd.str)) {
				return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR,
						"TBasicCmdData.str must be 'password'");
			}
			pwd = (String) objs[1];
		} catch (Exception e) {
			System.out.println("error parameter(str)");
			return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR,
					"Object type mismatch");
		}
		// Passed to login to be filled in; on success the array itself becomes the reply payload.
		Object[] retIds = new Object[7];
		System.out.println("User:" + user);
		int r = login(user, pwd, retIds, getUseMsgGetter(), bcd.cmd, true);
		// 0:user is okay
		// <0 : user is wrong
		if (r < 0) {
			System.out.println("Error: User not exist");
			return TBasicCmd.errorBasicCmdData(r, "登录失败");
		}
		TBasicCmdData bcd1 = new TBasicCmdData();
		bcd1.cmd = TPub.CM_ACK;
		bcd1.attr = 0;
		bcd1.obj = retIds;
		bcd1.str = null;
		return bcd1;

	}

	/**
	 * Password login: objs[0] is the user id and objs[1] the password, which is compared with
	 * TUser.pwd.
	 */
	public static TBasicCmdData login(TBasicCmdData bcd) {
		Object[] objs = null;
		String user = null;
		String pwd = null;
		try {
			objs = (Object[]) bcd.obj;
			user = (String) objs[0];
			if (!"password".equals(bcd.str)) {
				return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR,
						"TBasicCmdData.str must be 'password'");
			}
			pwd = (String) objs[1];
		} catch (Exception e) {
			System.out.println("error parameter(str)");
			return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR,
					"Object type mismatch");
		}
		Object[] retIds = new Object[7];
		int r = login(user, pwd, retIds, getUseMsgGetter(), bcd.cmd);
		// 0:user is okay
		// <0 : user is wrong
		if (r < 0) {
			System.out.println("Error: User not exist");
			return TBasicCmd.errorBasicCmdData(r, "登录失败");
		}
		TBasicCmdData bcd1 = new TBasicCmdData();
		bcd1.cmd = TPub.CM_ACK;
		bcd1.attr = 0;
		bcd1.obj = retIds;
		bcd1.str = null;
		return bcd1;
	}

	/**
	 * Expects bcd.str to be "security" and bcd.obj to be the signed byte[] that SecurityLogin
	 * verifies. Any other obj type is reported as a type mismatch.
	 */
	public static TBasicCmdData securityLogin(TBasicCmdData bcd) {
		byte[] data = null;
		try {
			if (!"security".equals(bcd.str)) {
				return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR,
						"TBasicCmdData.str must be 'security'");
			}
			data = (byte[]) bcd.obj;
		} catch (Exception e) {
			System.out.println("error parameter(str)");
			return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR,
					"Object type mismatch");
		}
		Object[] retIds = new Object[6];
		int r = SecurityLogin(data, retIds, getUseMsgGetter(), bcd.cmd);
		if (r < 0) {
			System.out.println("Error: User not exist");
			return TBasicCmd.errorBasicCmdData(r, "登录失败");
		}
		// Overwrites slot 3 with the server time at which the login succeeded, whatever login left
		// there.
		retIds[3] = new Timestamp(System.currentTimeMillis());
		TBasicCmdData bcd1 = new TBasicCmdData();
		bcd1.cmd = TPub.CM_ACK;
		bcd1.attr = 0;
		bcd1.obj = retIds;
		bcd1.str = null;
		return bcd1;
	}

	/**
	 * The certificate check yields the user id in element 1 and a serial in element 0. The serial
	 * is turned into text and passed as the password, but with the certificate flag set it is not
	 * compared. Empty data or a null verification result gives PARAM_ERROR.
	 */
	public static int SecurityLogin(byte[] data, Object[] ids,
			IUserMsgGetter userMsgGetter, int cmd) {
		if (data == null || data.length == 0)
			return TErrorMsg.PARAM_ERROR;
		Object[] obj = CertOperate.doVerify(data);
		if (obj == null) {
			return TErrorMsg.PARAM_ERROR;
		}
		String userid = (String) obj[1];
		String serialno = String.valueOf(obj[0]);
		System.out.println(serialno + ": " + userid);
		return login(userid, serialno, ids, userMsgGetter, cmd, true);
	}

	/**
	 * Null user gives PARAM_ERROR, and any failure to get a connection gives DB_TIMEOUT. The
	 * user's TUser row then decides the outcome: status 1 gives -1051, a password mismatch or a
	 * missing row gives USER_NOT_EXIST, and any exception gives DB_QUERY_FAIL.
	 */
	public static int login(String user, String pwd, Object[] ids,
			IUserMsgGetter userMsgGetter, int cmd, boolean useCetificate) {
		if (user == null) {
			return TErrorMsg.PARAM_ERROR;
		}
		Connection con = null;
		try {
			// cmd 0 uses the default connection. Any other value passes cmd == 1 as the flag, e.g.
			// cmd 1 calls getConnection(true) and cmd 2 calls getConnection(false).
			if (cmd == 0)
				con = TJDBCConn.getConnection();
			else
				con = TJDBCConn.getConnection(cmd == 1);
		} catch (Exception ee) {
			System.out.println(ee.toString());
			return TErrorMsg.DB_TIMEOUT;
		}
		if (con == null) {
			return TErrorMsg.DB_TIMEOUT;
		}
		String uid = null;
		String name = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		Object object = null;
		try {
			pst = con.prepareStatement("select * from TUser where userid=?");
			pst.setString(1, user);
			rs = pst.executeQuery();
			if (rs != null && rs.next()) {
				// Status 0 passes and 1 is rejected. Any other value falls through and is treated
				// like 0.
				short status = rs.getShort("status");
				if (status == 0) {
				} else if (status == 1) {
					System.out
							.println("Error: user " + user + " has been fired!");
					TJDBCConn.close(new Object[] { rs, pst, con });
					return -1051; // 用户离职
				}
				if (!useCetificate) {
					String pw = rs.getString("pwd");
					// A null stored password counts as empty, so such an account matches only an
					// empty-string pwd. A null pwd never matches.
					if (pw == null) {
						pw = "";
					}
					if (!pw.equals(pwd)) {
						try {
							rs.close();
						} catch (Exception ee) {
						}
						try {
							pst.close();
						} catch (Exception ee) {
						}
						try {
							con.close();
						} catch (Exception ee) {
						}
						System.out.println("Error: user " + user
								+ " password error!");
						return TErrorMsg.USER_NOT_EXIST;
					}
				}
				name = rs.getString("name");
				uid = user;
				throw new Exception("不支持了");
			} else {
				// A missing user returns the same USER_NOT_EXIST as a wrong password, so callers
				// cannot tell the two apart.
				try {
					rs.close();
				} catch (Exception ee) {
				}
				try {
					pst.close();
				} catch (Exception ee) {
				}
				try {
					con.close();
				} catch (Exception ee) {
				}
				System.out.println("Error: user " + user + " not exist!");
				return TErrorMsg.USER_NOT_EXIST;
			}
		} catch (Exception e) {
			// Every exception raised in the try block ends here, closes all three resources and is
			// reported as DB_QUERY_FAIL.
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				pst.close();
			} catch (Exception ee) {
			}
			try {
				con.close();
			} catch (Exception ee) {
			}
			System.out.println("Error select from TUser : " + e.toString());
			return TErrorMsg.DB_QUERY_FAIL;
		}
	}

	/**
	 * Password variant: the supplied pwd must equal the stored TUser.pwd.
	 */
	public static int login(String user, String pwd, Object[] ids,
			IUserMsgGetter userMsgGetter, int cmd) {
		return login(user, pwd, ids, userMsgGetter, cmd, false);
	}

	/**
	 * objs[0] is the user, objs[1] the current password and bcd.str the new one. A single UPDATE
	 * that matches userid and the old pwd checks and changes the password in one statement.
	 */
	public static TBasicCmdData changePwd(TBasicCmdData bcd) {
		Object[] objs = null;
		String user = null;
		String pwd = null;
		String newpwd = null;
		try {
			objs = (Object[]) bcd.obj;
			user = (String) objs[0];
			pwd = (String) objs[1];
			newpwd = bcd.str;
		} catch (Exception e) {
			System.out.println("error parameter(str)");
			return TBasicCmd.errorBasicCmdData(TErrorMsg.PARAM_ERROR,
					"Object type mismatch");
		}
		Connection con = null;
		// This call is outside any try, so an exception from it leaves the method instead of
		// becoming an error reply.
		con = TJDBCConn.getConnection();
		if (con == null) {
			return TBasicCmd.errorBasicCmdData(TErrorMsg.DB_TIMEOUT,
					"DB Connection Error");
		}
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = con.prepareStatement("update TUser set pwd=? where userid=?"
					+ " and pwd=?");
			pst.setString(1, newpwd);
			pst.setString(2, user);
			pst.setString(3, pwd);
			int r = pst.executeUpdate();
			// Anything other than exactly one row, whether a wrong old password, an unknown user
			// or a concurrent change, is reported as USER_NOT_EXIST.
			if (r != 1) {
				System.out.println("Error: user " + user
						+ " change pwd, other has changed it");
				return TBasicCmd.errorBasicCmdData(TErrorMsg.USER_NOT_EXIST,
						"error changed password");
			}
			return TBasicCmd.okBasicCmdData(null);
		} catch (Exception e) {
			System.out.println("Error select from TUser : " + e.toString());
			return TBasicCmd.errorBasicCmdData(TErrorMsg.DB_UPDATE_FAIL,
					e.toString());
		} finally {
			TJDBCConn.close(new Object[] { pst, con });
		}
	}

	/**
	 * Returns the number of rows updated, so 0 means the sid is unknown or no longer logged in. It
	 * always writes sysdate, and a null connection is raised as an SQLException.
	 */
	public static int logout(String sid) throws SQLException {
		String sql = "update TLoginUser set status=?,logouttime=sysdate where sid=? and status=?";
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			conn = TJDBCConn.getConnection();
			if (conn == null)
				throw new SQLException("Connection is null");
			pst = conn.prepareStatement(sql);
			pst.setShort(1, LOGINUSER_STATUS_EXIT);
			pst.setString(2, sid);
			pst.setShort(3, LOGINUSER_STATUS_LOGIN);
			return pst.executeUpdate();
		} finally {
			TJDBCConn.close(new Object[] { pst, conn });
		}
	}

	/**
	 * Appends a note naming fromUser with the || concatenation operator, and only ends a session
	 * that is still logged in.
	 */
	public static int forceLogout(String sid, String fromUser)
			throws SQLException {
		String sql = "update TLoginUser set status=?,logouttime=sysdate,note=note||? where sid=? and status=?";
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			conn = TJDBCConn.getConnection();
			if (conn == null)
				throw new SQLException("Connection is null");
			pst = conn.prepareStatement(sql);
			pst.setShort(1, LOGINUSER_STATUS_FORCEEXIT);
			pst.setString(2, ";被用户" + fromUser + "强制退出!");
			pst.setString(3, sid);
			pst.setShort(4, LOGINUSER_STATUS_LOGIN);
			return pst.executeUpdate();
		} finally {
			TJDBCConn.close(new Object[] { pst, conn });
		}
	}

	/**
	 * Same shape as forceLogout, but records ABNORMITYEXIT and an abnormal-exit note.
	 */
	public static int abnormityLogout(String sid, String fromUser)
			throws SQLException {
		String sql = "update TLoginUser set status=?,logouttime=sysdate,note=note||? where sid=? and status=?";
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			conn = TJDBCConn.getConnection();
			if (conn == null)
				throw new SQLException("Connection is null");
			pst = conn.prepareStatement(sql);
			pst.setShort(1, LOGINUSER_STATUS_ABNORMITYEXIT);
			pst.setString(2, ";被用户" + fromUser + "强制异常退出!");
			pst.setString(3, sid);
			pst.setShort(4, LOGINUSER_STATUS_LOGIN);
			return pst.executeUpdate();
		} finally {
			TJDBCConn.close(new Object[] { pst, conn });
		}
	}

	/**
	 * Ends only a live session, recording TIMEOUTEXIT and a fixed timeout note.
	 */
	public static int timeoutLogout(String sid) throws SQLException {
		String sql = "update TLoginUser set status=?,logouttime=sysdate,note=note||? where sid=? and status=?";
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			conn = TJDBCConn.getConnection();
			if (conn == null)
				throw new SQLException("Connection is null");
			pst = conn.prepareStatement(sql);
			pst.setShort(1, LOGINUSER_STATUS_TIMEOUTEXIT);
			pst.setString(2, ";超时退出!");
			pst.setString(3, sid);
			pst.setShort(4, LOGINUSER_STATUS_LOGIN);
			return pst.executeUpdate();
		} finally {
			TJDBCConn.close(new Object[] { pst, conn });
		}
	}

	/**
	 * No status condition, so the row is marked REPEATEXIT and gets the note even if the session
	 * had already ended.
	 */
	public static int repeatLogout(String sid, String fromUser)
			throws SQLException {
		String sql = "update TLoginUser set status=?,logouttime=sysdate,note=note||? where sid=?";
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			conn = TJDBCConn.getConnection();
			if (conn == null)
				throw new SQLException("Connection is null");
			pst = conn.prepareStatement(sql);
			pst.setShort(1, LOGINUSER_STATUS_REPEATEXIT);
			pst.setString(2, ";重复登录,被后登录用户" + fromUser + "强制退出!");
			pst.setString(3, sid);
			return pst.executeUpdate();
		} finally {
			TJDBCConn.close(new Object[] { pst, conn });
		}
	}

	/**
	 * Like repeatLogout, this rewrites the row whatever its current status.
	 */
	public static int maxLimitedLogout(String sid) throws SQLException {
		String sql = "update TLoginUser set status=?,logouttime=sysdate,note=note||? where sid=?";
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			conn = TJDBCConn.getConnection();
			if (conn == null)
				throw new SQLException("Connection is null");
			pst = conn.prepareStatement(sql);
			pst.setShort(1, LOGINUSER_STATUS_MAXLIMITED);
			pst.setString(2, ";用户数限制退出");
			pst.setString(3, sid);
			return pst.executeUpdate();
		} finally {
			TJDBCConn.close(new Object[] { pst, conn });
		}
	}

	/**
	 * Replaces note outright instead of appending, and leaves status untouched.
	 */
	public static int updateClientInfo(String sid, String ipaddr, short ty,
			String note, String sessionid) throws SQLException {
		String sql = "update TLoginUser set ipaddr=?,sessionid=?,msgtype=?,note=? where sid=?";
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			conn = TJDBCConn.getConnection();
			if (conn == null)
				throw new SQLException("Connection is null");
			pst = conn.prepareStatement(sql);
			pst.setString(1, ipaddr);
			pst.setString(2, sessionid);
			pst.setShort(3, ty);
			pst.setString(4, note);
			pst.setString(5, sid);
			return pst.executeUpdate();
		} finally {
			TJDBCConn.close(new Object[] { pst, conn });
		}
	}

	/**
	 * Prefixes ";" to the caller's note before appending it, and applies to the row whatever its
	 * status.
	 */
	public static int certCheckFaildLogout(String sid, String note)
			throws SQLException {
		String sql = "update TLoginUser set status=?,logouttime=sysdate,note=note||? where sid=?";
		PreparedStatement pst = null;
		Connection conn = null;
		try {
			conn = TJDBCConn.getConnection();
			if (conn == null)
				throw new SQLException("Connection is null");
			pst = conn.prepareStatement(sql);
			pst.setShort(1, LOGINUSER_STATUS_CERTFAILD);
			pst.setString(2, ";" + note);
			pst.setString(3, sid);
			return pst.executeUpdate();
		} finally {
			TJDBCConn.close(new Object[] { pst, conn });
		}
	}

	/**
	 * Returns sysid for a user and certificate pair, or throws an Exception whose message states
	 * the reason. The checks run in order: the pairing exists, the certificate is not disabled
	 * (tcert status 1), the user's use is not disabled (tusercert status 1), and the current time
	 * lies within the window.
	 */
	public static String checkUserCert(String userid, String certno)
			throws Exception {
		String sql = "select u.sysid,u.starttime,u.endtime,u.status,c.status from tusercert u, tcert c where u.certno=c.certno and u.userid=? and u.certno=?";
		PreparedStatement pst = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = TJDBCConn.getConnection();
			if (conn == null)
				throw new SQLException("Connection is null");
			pst = conn.prepareStatement(sql);
			pst.setString(1, userid);
			pst.setString(2, certno);
			rs = pst.executeQuery();
			if (!rs.next()) {
				throw new Exception("您没有权限使用本证书!");
			}
			short cstatus = rs.getShort(5);
			if (cstatus == 1) {
				throw new Exception("本证书已被禁止使用!");
			}
			short status = rs.getShort(4);
			if (status == 1) {
				throw new Exception("用户已被禁止使用本证书!");
			}
			String sysid = rs.getString(1);
			Timestamp s = rs.getTimestamp(2);
			Timestamp t = rs.getTimestamp(3);
			// A null bound leaves that side open. For example, a null starttime with an endtime of
			// yesterday fails only the expiry check.
			if (s != null || t != null) {
				Timestamp now = new Timestamp(System.currentTimeMillis());
				if (s != null && now.before(s)) {
					throw new Exception("证书还未到启用时间!");
				}
				if (t != null && t.before(now)) {
					throw new Exception("证书已过了系统的授权时间!");
				}
			}
			return sysid;
		} finally {
			TJDBCConn.close(new Object[] { rs, pst, conn });
		}
	}
}
