/*
 * Loads lookup lists for the rights screens straight from database tables: departments, user
 * types, groups, modules, group-role links, roles, one user's roles, and the 'BarOp' functions and
 * roles. Each method runs one fixed query through BaseDAO.execQuery and copies every row into a
 * fresh Vector, usually as an Object[] of the selected columns in query order, so callers pick
 * values by position. A failed query is only printed, and a row that fails to read is printed and
 * skipped while the row counter still advances. getDistribute bundles four of these lists into one
 * array.
 */
package com.dortavo.right;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;

import java.util.Vector;

public class GetPub {
	/**
	 * Returns {dno, name} String pairs, one Object[] per TDept row.
	 */
	public static Vector QueryDep(){
		Vector vt=new Vector();
		String sql="select dno,name from TDept ";
		
		TResultSet   rs= null;
		try {
			rs=BaseDAO.execQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The row-count guard is needed because the do-while body runs once before its condition
		// is tested, so an empty result would otherwise try to read row 0.
		if(rs.getRowCount()>0){
			int row=0;
			rs.first();
			do{
				Object []obj=new Object[2];
				try {
					// Rows and columns are read by explicit zero-based index, so column 0 is dno
					// and column 1 is name, as ordered in the select.
					obj[0]=rs.getString(row,0);				
					obj[1]=rs.getString(row, 1);
					vt.addElement(obj);
				} catch (Exception ex) {				
					ex.printStackTrace();
					System.out.println("get data fail form TResultSet");
				}
				row++;
			}while(row< rs.getRowCount());
		}	
		return vt;
	}
	/**
	 * Returns display strings rather than arrays: each user type code is joined to its note by a
	 * full-width colon, e.g. uty 3 with note "Admin" gives "3：Admin".
	 */
	public static Vector QueryType(){
		Vector vt=new Vector();
		TResultSet rs= null;
		String sql="select uty,note from TUserType";
		try {
			rs=BaseDAO.execQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(rs.getRowCount()>0){
			int r=0;
			rs.first();
			do{
				Object obj []=new Object[2];
				try {
					obj[0]=new Short(rs.getShort(r,0));				
					obj[1]=rs.getString(r,1);
					// obj[0] is a freshly boxed Short and so is never null; in practice this check
					// only drops rows whose note is null.
					if(obj[0]!=null &&obj[1]!=null){
						String s=(obj[0].toString()+"："+obj[1].toString());
						System.out.println(s);
						vt.addElement(s);
					}
					
				} catch (Exception ex) {				
					ex.printStackTrace();
					System.out.println("get data fail form TResultSet");
				}
			r++;
			}while(r< rs.getRowCount());
		}
		return vt;
	}
	public static Vector QueryGroup(){
		Vector vt=new Vector();
		TResultSet  rs= null;
		String sql="select gid,name from TGroup";
		try {
			rs=BaseDAO.execQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(rs.getRowCount()>0){
			int row=0;
			rs.first();
			do{
				Object []obj=new Object[2];
				try {
					obj[0]=rs.getString(row,0);				
					obj[1]=rs.getString(row, 1);
					vt.addElement(obj);
				} catch (Exception ex) {				
					ex.printStackTrace();
					System.out.println("get data fail form TResultSet");
				}
				row++;
			}while(row< rs.getRowCount());
		}	
		return vt;
	}
	/**
	 * Returns {mid, name, note} triples for every TMod row.
	 */
	public static Vector GetTmod(){
		 Vector vt=new  Vector();
		 TResultSet rs= null;
		 String sql="select mid,name,note from TMod";
		 try {
			 rs=BaseDAO.execQuery(sql, null);
		 	} catch (Exception e) {
		 		e.printStackTrace();
		 	}
		 	if(rs.getRowCount()>0){
		 		int row=0;
		 		rs.first();
		 		do{
		 			Object []obj=new Object[3];
		 			try {
		 				obj[0]=rs.getString(row, 0);
		 				obj[1]=rs.getString(row, 1);
		 				obj[2]=rs.getString(row, 2);
		 				
		 				vt.addElement(obj);
		 			} catch (Exception ex) {				
		 				ex.printStackTrace();
		 				System.out.println("get data fail form TResultSet");
		 			}
		 			row++;
		 		}while(row<rs.getRowCount());
		 	}
		
		return vt;
	}
	/**
	 * Each element is one {gid, rid} link, so a group with three roles appears three times.
	 */
	public static Vector GetGRole(){
		 Vector vt=new  Vector();
		 TResultSet rs= null;
		 String sql="select gid,rid from TGroupRole";
		 try {
			 rs=BaseDAO.execQuery(sql, null);
		 	} catch (Exception e) {
		 		e.printStackTrace();
		 	}
		 	if(rs.getRowCount()>0){
		 		int row=0;
		 		rs.first();
		 		do{
		 			Object []obj=new Object[2];
		 			try {
		 				obj[0]=rs.getString(row, 0);
		 				obj[1]=rs.getString(row, 1);		 			
		 				vt.addElement(obj);
		 			} catch (Exception ex) {				
		 				ex.printStackTrace();
		 				System.out.println("get data fail form TResultSet");
		 			}
		 			row++;
		 		}while(row<rs.getRowCount());
		 	}
		
		return vt;
	}
	public static Vector GetRole(){
		 Vector vt=new  Vector();
		 TResultSet rs= null;
		 String sql="select rid,name from TRole";
		 try {
			 rs=BaseDAO.execQuery(sql, null);
		 	} catch (Exception e) {
		 		e.printStackTrace();
		 	}
		 	if(rs.getRowCount()>0){
		 		int row=0;
		 		rs.first();
		 		do{
		 			Object []obj=new Object[2];
		 			try {
		 				obj[0]=rs.getString(row, 0);
		 				obj[1]=rs.getString(row, 1);		 			
		 				vt.addElement(obj);
		 			} catch (Exception ex) {				
		 				ex.printStackTrace();
		 				System.out.println("get data fail form TResultSet");
		 			}
		 			row++;
		 		}while(row<rs.getRowCount());
		 	}
		
		return vt;
	}
	/**
	 * A null userid yields null rather than an empty Vector; otherwise the result holds {rid, role
	 * name} pairs joined from TUserRole and TRole.
	 */
	public static Vector GetUserRole(String userid){
		if(userid==null){
			return null;
		}
		// Single quotes in the id are doubled before it is embedded in the literal, so O'Neil is
		// sent as 'O''Neil'.
		String sql="select u.rid as rid,r.NAME from TUserRole u,TRole r where u.rid=r.rid and u.userid='"+userid.replace("'", "''")+"'";
		 Vector vt=new  Vector();
		 TResultSet rs= null;
		 try {
			 rs=BaseDAO.execQuery(sql, null);
		 	} catch (Exception e) {
		 		e.printStackTrace();
		 	}
		 	if(rs.getRowCount()>0){
		 		int row=0;
		 		rs.first();
		 		do{
		 			Object []obj=new Object[2];
		 			try {
		 				obj[0]=rs.getString(row, 0);
		 				obj[1]=rs.getString(row, 1);		 			
		 				vt.addElement(obj);
		 			} catch (Exception ex) {				
		 				ex.printStackTrace();
		 				System.out.println("get data fail form TResultSet");
		 			}
		 			row++;
		 		}while(row<rs.getRowCount());
		 	}
		
		return vt;
	}	
	/**
	 * Only functions of module 'BarOp' with a non-null seq are returned, in ascending seq order,
	 * as {fid, name, seq}.
	 */
	public static Vector GetBarFun(){
		Vector vt=new Vector();
		TResultSet rs= null;
		String sql="select fid,name,seq from TFunc where mid='BarOp' and seq is not null order by seq asc";
		try {
			rs=BaseDAO.execQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(rs.getRowCount()>0){
			rs.first();
			int row=0;
			do{
				Object []obj=new Object[3];
				try {
					obj[0]=rs.getString(row, 0);
					obj[1]=rs.getString(row, 1);
					// seq is read as a short and boxed, while the other columns stay Strings.
					obj[2]=new Short(rs.getShort(row, 2));
					vt.addElement(obj);
				} catch (Exception ex) {
					ex.printStackTrace();
					System.out.println("get data fail form TResultSet");
				}
				row++;
			}while(row<rs.getRowCount());
		}
		return vt;
	}
	public static Vector GetBarRole(){
		Vector vt=new Vector();
		TResultSet rs= null;
		String sql="select rid,name from TRole where rtype='BarOp'";
		try {
			rs=BaseDAO.execQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(rs.getRowCount()>0){
			int row=0;
			rs.first();
			do{
				Object[] obj=new Object[3];
				try {
					obj[0]=rs.getString(row, 0);
					obj[1]=rs.getString(row, 1);
					vt.addElement(obj);
				} catch (Exception ex) {
					ex.printStackTrace();
					System.out.println("get data fail form TResultSet");
				}
				row++;
			}while(row<rs.getRowCount());
		}
		return vt;
	}
	
	/**
	 * The slot order is fixed: 0 all roles, 1 user type strings, 2 'BarOp' functions, 3 'BarOp'
	 * roles. Every call runs all four queries again.
	 */
	static Object getDistribute(){
		Object obj[]=new Object[4];
		
		obj[0]=GetRole();
		
		obj[1]=QueryType();
		obj[2]=GetBarFun();
		obj[3]=GetBarRole();
		
		return obj;
	}

}
