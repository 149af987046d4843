/*
 * Runs one of three database commands named by the first element of an Object array and reports
 * the outcome in a one-element array. "update" hands SQL text from element 1 to TExecSQL.update.
 * "RoleUpdate" grants and revokes TRoleRight rows for the role id in element 1, using the arrays
 * in elements 4 and 5. "delDep" executes the two SQL strings in elements 1 and 2. Both
 * multi-statement commands run on one connection with auto-commit off, so their statements commit
 * together or roll back together. res[0] is 0 on success and -1 on failure, and stays null for an
 * unknown command or when no connection is returned.
 */
package com.dortavo.right.server;

import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.server.TExecSQL;
import com.dortavo.pub.server.TMyServlet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class RightServlet extends TMyServlet {

	public RightServlet(){
	}

	/**
	 * Handles the commands "update", "RoleUpdate" and "delDep";
	 * the first element of obj names the command.
	 * */
	@Override
	@SuppressWarnings("static-access")
	public Object executeCmd(Object obj, String sid) {

		Object[] objt = null;
		Object[] res = new Object[1];
		// A payload that is not an Object[] fails this cast and returns -1 before any command is
		// read.
		try {
			objt = (Object[]) obj;
		} catch(Exception e) {
			res[0] = new Integer(-1);
			return res;
		}

		if(objt[0].toString().equals("update")) {
			String sql = objt[1].toString();
			// The integer from TExecSQL.update is returned unchanged as the result.
			res[0] = new Integer(TExecSQL.update(sql));
		} else if(objt[0].toString().equals("RoleUpdate")) {
			PreparedStatement st = null;
			ResultSet rs = null;

			Connection con = null;
			try {
				con = TJDBCConn.getConnection();
				// No connection means res[0] is still null, so the caller gets neither 0 nor -1.
				if(con == null) {
					return res;
				}
				// With auto-commit off, every insert and delete below stays pending until the
				// commit at the end, and any exception rolls them all back.
				con.setAutoCommit(false);
				// Each row is {mid, fid}. A null fid grants every function of the module: for
				// example, if TFunc holds fids A and B for module M, the row {M, null} inserts
				// (rid, M, A) and (rid, M, B).
				Object[][] add = (Object[][]) objt[4];
				if(add != null) {
					for(int i=0; i < add.length; i++) {
						if(add[i][1] == null) {
							String sql = "select fid from TFunc where mid=?";
							System.out.println("sql 2:"+sql);
							st = con.prepareStatement(sql);
							st.setString(1, add[i][0].toString().trim());
							rs = st.executeQuery();
							while(rs.next()) {
								sql = "insert into TRoleRight(rid,mid,fid) values (?,?,?)";
								System.out.println("sql 3:"+sql);
								PreparedStatement stat = con.prepareStatement(sql);
								// The role id from element 1 is bound as given, while mid and fid
								// are trimmed.
								stat.setString(1, objt[1].toString());
								stat.setString(2, add[i][0].toString().trim());
								stat.setString(3, rs.getString("fid"));
								stat.executeUpdate();
								stat.close();
							}
							rs.close();
							st.close();
						} else {
							String sql = " insert into TRoleRight(rid,mid,fid) values (?,?,?)";
							st = con.prepareStatement(sql);
							st.setString(1, objt[1].toString());
							st.setString(2, add[i][0].toString().trim());
							st.setString(3, add[i][1].toString().trim());
							System.out.println("sql 4:"+sql);
							st.executeUpdate();
							st.close();
						}
					}
				}
				// A row with a fid removes that single right; a null fid removes every right of
				// the module for this role. Deletes run after the inserts, so a pair that is both
				// added and deleted ends up removed.
				Object[][] del = (Object[][]) objt[5];
				if(del != null) {
					for(int i=0; i < del.length; i++) {
						if(del[i][1] != null) {
							String sql = "delete from TRoleRight where rid=? and mid=? and fid=?";
							System.out.println("sql 5:"+sql);
							PreparedStatement stat = con.prepareStatement(sql);
							stat.setString(1, objt[1].toString());
							stat.setString(2, del[i][0].toString().trim());
							stat.setString(3, del[i][1].toString().trim());
							stat.executeUpdate();
							stat.close();
						} else {
							String sql = "delete from TRoleRight where rid=? and mid=?";
							System.out.println("sql 6:"+sql);
							st = con.prepareStatement(sql);
							st.setString(1, objt[1].toString());
							st.setString(2, del[i][0].toString().trim());
							st.executeUpdate();
							st.close();
						}
					}
				}
				con.commit();
				res[0] = new Integer(0);
				con.close();
			} catch(Exception e) {
				e.printStackTrace();
				try {
					con.rollback();
					con.close();
				} catch(Exception ee) {
				}
				// Rollback and close errors are swallowed, so the caller only sees -1.
				res[0] = new Integer(-1);
			}
		} else if(objt[0].toString().equals("delDep")) {
			Statement st = null;
			Connection con = null;
			try {
				con = TJDBCConn.getConnection();
				if(con == null) {
					return res;
				}
				// Both statements belong to one transaction: if the second fails, the first is
				// rolled back too.
				con.setAutoCommit(false);

					st = con.createStatement();
					String sql1 = objt[1].toString();
					st.executeUpdate(sql1);
					st.close();

					st = con.createStatement();
					String sql2 = objt[2].toString();
					st.executeUpdate(sql2);
					st.close();

				con.commit();
				res[0] = new Integer(0);
				con.close();
			} catch(Exception ex) {
				try {
					con.rollback();
					con.close();
				} catch(Exception ed) {
				}
				res[0] = new Integer(-1);
			}
		}

		return res;
	}
}
