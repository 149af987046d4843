/*
 * Fetches a serial number by calling the database function f_genserialno with a sequence name and
 * offset, qualified by the gdutil schema when TPub.databaseType is oracle. Every overload leads
 * into the four-argument connection version. Without a connection, it opens one from TJDBCConn and
 * closes it afterwards, while a caller's connection stays open. Failures come back as negative
 * codes: -1001 when no connection is obtained, -1002 on an SQL error.
 */
package com.dortavo.pub.server;

import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.TPub;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class TGenSerial {

	  /**
	   * Get serial no.
	   * @param String sName the sequence name.
	   * @param int nOffset the increment.
	   * @return int the serial no.
	   * < 0 -> error.
	   */
	public static int genSerialNo(String sName, int nOffset) {
		return genSerialNo(sName, nOffset, 0);
	}
	public static int genSerialNo(Connection conn, String sName, int nOffset) {
		return genSerialNo( conn, sName, nOffset, 0);
	}
	public static int genSerialNo(String sName, int nOffset,boolean islocal) {
		return genSerialNo(sName,nOffset,islocal?1:0);
	}
	public static int genSerialNo(Connection conn, String sName, int nOffset,int local) {
	    Connection con = null;
	    boolean connIsNull=false;
	    try {
		    con = conn;
		    if (conn == null) {
		    	connIsNull=true;
		    	// The local value picks the TJDBCConn call: 0 uses getConnection(), 1 uses
		    	// getConnection(true), and any other value uses getConnection(false).
		    	if (local==0)   con = TJDBCConn.getConnection();
		    	else con = TJDBCConn.getConnection(local==1);
		    }
		} catch (Exception ee) {
			System.out.println(ee.toString());
			return -1001;
		}

		if (con == null) {
    		return -1001;
      }

	    CallableStatement cstmt = null;
	    int r = 0;
	    int k = 0;
	    try {
	    	if ("oracle".equals(TPub.databaseType))
	    	 cstmt = con.prepareCall("{?=call gdutil.f_genserialno (?,?)}");
	    	else
		     cstmt = con.prepareCall("{?=call f_genserialno (?,?)}");
	    	cstmt.setString(2, sName);
	    	cstmt.setInt(3, nOffset);
	    	cstmt.registerOutParameter(1, Types.CHAR);
	    	r = cstmt.executeUpdate();
	    	k = cstmt.getInt(1);
	    	cstmt.close();
	    } catch (SQLException ex) {
	    	System.out.println("GENSERIALNO:("+sName+")"+ex.toString());
	    	return -1002;
	    } finally {
	    	try {cstmt.close();}catch (Exception ex1) {}
	    	// Only a connection opened here is closed, since a caller-supplied one belongs to the
	    	// caller.
	    	try { if(connIsNull && con!=null) con.close();}catch (Exception ex1) {}
	    }
	    return k;
	}
	  public static int genSerialNo(String sName, int nOffset,int local) {
		  return genSerialNo(null, sName, nOffset, local);
	  }
}
