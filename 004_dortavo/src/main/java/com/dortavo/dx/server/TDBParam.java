/*
 * Wraps a JDBC connection from TJDBCConn in a DataExpress Database, returning null instead of
 * throwing when no connection is obtained.
 */
package com.dortavo.dx.server;

import com.borland.dx.sql.dataset.Database;
import com.dortavo.lda.server.TJDBCConn;

import java.sql.Connection;

public class TDBParam {
  public static Database getDatabase() {
    Database db;
    db = new Database();
    try {
      Connection con;
      con = TJDBCConn.getConnection();
      if (con==null) {
        return null;
      }
      db.setJdbcConnection(con);
    } catch (Exception e) {
      // Callers see only a null result; the error reaches only standard error.
      System.err.println(e.toString());
      return null;
    }
    return db;
  }
}
