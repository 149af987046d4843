/*
 * Runs one of four session-maintenance commands against the TLoginUser table, chosen by the string
 * param. Refresh stamps the caller's sid row with the current time. Exit marks that row status 9
 * with a logout time. Clear marks every status-0 row idle longer than maxIdleSecond as status 7,
 * and Pack deletes rows with status above 5. Each call opens its own connection from TJDBCConn and
 * closes it in finally; the result is a no-argument TAck on success, otherwise a TAck carrying an
 * error code, severity and message.
 */
package com.dortavo.user.server;

import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.server.TMyServlet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

public class TRefreshUserServlet extends TMyServlet  {
  /**
   * Idle limit in seconds: 15*60 = 900, so Clear expires logins whose last refresh, or login if
   * never refreshed, is more than 15 minutes old.
   */
  static int maxIdleSecond=15*60;

  public TRefreshUserServlet() {
  }

  public Object executeCmd(Object param, String sid) {
    String cmd;
    try {
      // A non-String param makes the cast throw ClassCastException, which the catch below reports
      // as PARAM_ERROR; a null param passes the cast but fails all four equals checks.
      cmd = (String) param;
      if (!"Refresh".equals(cmd) && !"Exit".equals(cmd) &&
          !"Clear".equals(cmd) && !"Pack".equals(cmd))
        return new TAck(TErrorMsg.PARAM_ERROR, "Internal",
                        "TRefreshUserServlet/executeCmd", "not Refresh or Exit");
    } catch (Exception ex) {
      return new TAck(TErrorMsg.PARAM_ERROR, "Internal",
                      "TRefreshUserServlet/executeCmd", ex.toString());
    }
    String sql = "";
    Connection con = null;
    PreparedStatement pst = null;
    Statement st=null;
    try {
      con = TJDBCConn.getConnection();
      // A missing connection is reported as DB_TIMEOUT instead of being thrown.
      if (con == null)
        return new TAck(TErrorMsg.DB_TIMEOUT, "Fatal",
                        "TRefreshUserServlet/executeCmd", "connection to database");
      if (cmd.equals("Refresh")) {
        sql = "update TLoginUser set refreshtime=sysdate where sid=?";
        pst = con.prepareStatement(sql);
        pst.setString(1, sid);
        pst.executeUpdate();
      }
      else if (cmd.equals("Exit")) {
        sql = "update TLoginUser set status=9,logouttime=sysdate where sid=?";
        pst = con.prepareStatement(sql);
        pst.setString(1, sid);
        pst.executeUpdate();
      }else
      if (cmd.equals("Clear")) {
        // The idle limit is concatenated into the SQL, compared against the time since the last
        // refresh (or login) converted from days to seconds by the multiplication.
        sql = "update TLoginUser set status=7,logouttime=sysdate where "+
            "status=0 and (sysdate-nvl(refreshtime,logintime))*24*3600>" + maxIdleSecond;
        st = con.createStatement();
        st.executeUpdate(sql);
      }else
      if (cmd.equals("Pack")) {
        // Rows closed by Clear (7) and Exit (9) both exceed 5 and are removed, while active
        // status-0 rows stay.
        sql = "delete from TLoginUser where status>5";
        st = con.createStatement();
        st.executeUpdate(sql);
      }
      else return new TAck(TErrorMsg.PARAM_ERROR, "Internal",
                             "TRefreshUserServlet/executeCmd", "not Refresh or Exit");
      return new TAck();
    }
    catch (Exception ex) {
      // Any failure while preparing or running the statement is reported as DB_UPDATE_FAIL.
      ex.printStackTrace();
      return new TAck(TErrorMsg.DB_UPDATE_FAIL, "Error",
                      "TRefreshUserServlet/executeCmd", ex.toString());
    }
    finally {
      // Each close has its own try so that a failure closing one resource does not skip the
      // others; only the statement used by the branch that ran is non-null.
      try {
        if (st != null) st.close();
      } catch (Exception ex1) {
      }
      try {
        if (pst != null) pst.close();
      } catch (Exception ex1) {
      }
      try {
        if (con != null) con.close();
      } catch (Exception ex1) {
      }
    }
  }

}
