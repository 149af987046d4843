/*
 * Base servlet that runs each object call in one JDBC transaction. service deserializes a
 * TTranUnitData, takes a TJDBCConn connection with auto-commit off, and calls the subclass's
 * three-argument executeCmd. The result is serialized back, and the commit happens only after the
 * reply is flushed. Failures roll back, and the finally block closes the connection. The
 * two-argument executeCmd wraps the same transaction for direct callers.
 */
package com.dortavo.pub.server;

import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TTranUnitData;
import com.dortavo.user.server.LogoutServlet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class TMyServletEx extends HttpServlet {
	public TMyServletEx() {
	}

	public void service(HttpServletRequest request,
						HttpServletResponse response) throws ServletException,IOException {
		ObjectOutputStream dbStreamOut = null;
		ObjectInputStream dbStreamIn = null;
		Object bcd = null;

		Connection con = null;
		int err=0;
		try {
			dbStreamIn = LogoutServlet.newRequestInputStream(request.getInputStream());
			bcd = dbStreamIn.readObject();
		} catch (IOException e) {
			System.err.println(e.toString());
			e.printStackTrace(System.err);
			err=-1;
		} catch (Exception e) {
			System.err.println(e.toString());
			e.printStackTrace(System.err);
			err=-1;
		} finally {
			if( dbStreamIn != null ) dbStreamIn.close();
		}

		// Unreadable input ends the request with no reply body, before any connection is opened.
		if (err<0) return;

		Object bcd1=null;
		if (bcd instanceof TTranUnitData)
		{
			String sid=((TTranUnitData)bcd).sid;
			  long t1=System.currentTimeMillis();
			try {
				con = TJDBCConn.getConnection();
				// A null connection is turned into an exception so it takes the rollback-and-error
				// path.
				if (con==null) throw new Exception();
				con.setAutoCommit(false);
			    bcd1=executeCmd(((TTranUnitData)bcd).obj,sid,con);

				  long t2=System.currentTimeMillis();
          // Logs the simple class name, so a.b.SaveServlet becomes SaveServlet.
          String progname=this.getClass().getName();
          int k=progname.lastIndexOf(".");
          progname=progname.substring(k+1);
          System.out.println("<"+TPub.myTimestampFormatter.format(new Date())+">  "
                  +"<"+sid+">  "+"<MyServletEx cmd="+progname+"  <time="+(t2-t1)+"ms>");
        }catch(Exception ex){
          // Any failure, including one thrown by executeCmd, is reported as DB_TIMEOUT. The
          // connection is closed later, in the finally.
          ex.printStackTrace();
          try{if (con!=null) con.rollback();}catch(SQLException se){se.printStackTrace();}
          bcd1=new TAck(TErrorMsg.DB_TIMEOUT,"TMyServletEx service:Connecting DB timed out");
        }
		}
		else
		{
		    bcd1=new TAck(TErrorMsg.PARAM_ERROR,"TMyServletEx service: not instanceof TTranUnitData");
		}
		try {
			dbStreamOut = new ObjectOutputStream(response.getOutputStream());
			dbStreamOut.writeObject(bcd1);
			dbStreamOut.flush();
			// Committing after the flush means that work whose reply could not be written is
			// rolled back below.
			if (con!=null) con.commit();
		} catch (IOException e) {
				System.err.println(e.toString());
				e.printStackTrace(System.err);
				try{if (con!=null) con.rollback();}catch(SQLException se){se.printStackTrace();}
			return;
		} catch (Exception e) {
				System.err.println(e.toString());
				e.printStackTrace(System.err);
				try{if (con!=null) con.rollback();}catch(SQLException se){se.printStackTrace();}
			return;
		} finally {
			if( dbStreamOut != null ) dbStreamOut.close();
			if (con!=null) {
				try{con.close();}catch(SQLException se){se.printStackTrace();}
			}
		}
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public abstract  Object  executeCmd(Object o,String sid,Connection con);

	/**
	 * Commits on success, and on failure rolls back and returns null. A null result can therefore
	 * also mean that executeCmd returned null.
	 */
	public Object  executeCmd(Object o,String sid)
	{
    Connection con = null;
		Object bcd = null;
    try {
      con = TJDBCConn.getConnection();
      if (con==null) throw new Exception();
      con.setAutoCommit(false);
	    bcd=executeCmd(o,sid,con);
      con.commit();
    }catch(Exception ex){
      ex.printStackTrace();
      try{if (con!=null) con.rollback();}catch(SQLException se){se.printStackTrace();}
      return null;
    }
		finally {
			if (con!=null) {
				try{con.close();}catch(SQLException se){se.printStackTrace();}
			}
		}
		return bcd;
	}
}
