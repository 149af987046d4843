/*
 * Represents one role row of TRole and maintains its rights in TRoleRight, stored as (rid, mid,
 * fid) rows that link a role to modules and functions. Reads of the role go through the
 * IRoleRightService client, and reads of rights go through TLDA. Single-statement writes either go
 * to /rightServlet as an "update" request or run through TExecSQL, chosen by TPub.IS_LOCAL. update
 * applies rights changes as one unit: locally in one JDBC transaction, remotely as one
 * "RoleUpdate" request.
 */
package com.dortavo.right;

import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.TMyCall;
import com.dortavo.pub.TPub;
import com.dortavo.pub.server.TExecSQL;
import com.dortavo.right.service.IRoleRightService;

import eb.client.ClientFactory;
import eb.dao.DataAccessException;
import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.dao.RowSet;
import eb.io.Serializable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class Role implements Serializable{
	private static final long serialVersionUID = 1L;
	public final static String RTYPE_SYSTEM="SYSTEM";
	public final static String RTYPE_NORMAL="NORMAL";
	public String rid;
	public String rname;
	public String rtype;
	public String rnote;
	public Vector vFunc;
	public String fRid;
	public String userid;
	
	public Role(){}
	public Role(String rid)
	{
		this.rid=rid;
	}
	
	public void setInfo(String rname,String rtype,String rnote)
	{ 
		
		this.rname=rname;
		this.rtype=rtype;
		this.rnote=rnote;
	}
	/**
	 * Sets rname and rnote from the first row with this rid. rtype is not read, and with no match
	 * or on error the fields stay as they were.
	 */
	public void selectRole(String rid)
	{
		if(rid==null)
			return;
		FindSqlParamGener gener = new FindSqlParamGener();
		gener.addParam(new FindSqlParam("rid=?",rid));
		RowSet rs = null;
		try {
			rs = getService().queryJs(gener).toRowSet();
			if(rs.getRowCount() > 0)
			{   
				int row=0;//array cursor  
			    if(rs.next())//计算rs
			    { 
			    	rs.first();
			    	this.rname=rs.getString("name");
					this.rnote=rs.getString("note");
			    }
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		
		
	
		
	}
	private IRoleRightService getService() {
		return ClientFactory.createService(IRoleRightService.class);
	}
	/**
	 * Inserts the given role, not this object. Returns -10 for a null role and -1 when the remote
	 * call fails or its reply is not an int.
	 */
	public int insert(Role role)
	{   
		if(role==null)
			return -10;
	
		String sql="insert into TRole(rid,name,rtype,note) values('"+sqlStr(role.rid)+"','"+sqlStr(role.rname)+"','"+sqlStr(role.rtype)+"','"+sqlStr(role.rnote)+"')";
		
		Object[] obj=null;
		int i=-1;
		
	if (!TPub.IS_LOCAL) {
		Object[] obj_rs = new Object[2];
		obj_rs[0] = "update";
		obj_rs[1] = sql;

		try {

			obj = (Object[]) TMyCall.execServlet(null, "/rightServlet",
					obj_rs);

		} catch (Exception exception) {

			exception.printStackTrace();
			 return -1;

		}
		try {

			i = Integer.parseInt(obj[0].toString());

		} catch (Exception ee) {

			ee.printStackTrace();

		}
	} else {
		i= TExecSQL.update(sql);
		
	}
	return i;
		
		
	}
	//事务
	public int update(Role role,Object[][] add,Object[][]del)
	{
		// Each add and del row is {mid, fid}, where a null fid stands for every function of the
		// module. Returns 0 after commit, -10 for a null role or no connection, and -1 on failure.
		if( role==null)
			return -10;
		Object[] obj=null;
		int r = -1;
	
		if(TPub.IS_LOCAL){
			Statement st=null;
			ResultSet rs=null;
			Connection con=null;
			String sql;
			Statement stat;
			try
			{
				con=TJDBCConn.getConnection();
				if(con==null)
					return -10;
				// Auto-commit is off so all inserts and deletes commit or roll back together; the
				// finally block turns it back on before closing.
				con.setAutoCommit(false);
				st=con.createStatement();
				for(int i=0;add!=null&&i<add.length&&add!=null;i++)
				{ 
					// With no fid, one TRoleRight row is inserted for each function the module has
					// in TFunc; e.g. a module with two functions yields two rows for this rid.
					if(add[i][1]==null)
					{ 
	                 sql="select fid from TFunc where mid='"+sqlStr(add[i][0].toString().trim())+"'";
	                 System.out.println("sql 2:"+sql);
	                 st=con.createStatement();
				     rs=st.executeQuery(sql);
					 while(rs.next())
					 {   
						 sql="insert into TRoleRight(rid,mid,fid) values ('"+sqlStr(role.rid)+"','"+sqlStr(add[i][0].toString().trim())+"','"+sqlStr(rs.getString("fid"))+"')";
						 System.out.println("sql 3:"+sql);
						 stat=con.createStatement();
						 stat.executeUpdate(sql);
						 stat.close();
					 }
					 rs.close();
					 st.close();
					}
					else
					{
						st=con.createStatement();
					    sql=" insert into TRoleRight(rid,mid,fid) values ('"+sqlStr(role.rid)+"','"+sqlStr(add[i][0].toString().trim())
					    		+"','"+sqlStr(add[i][1].toString().trim())+"')";
						System.out.println("sql 4:"+sql);
						st.executeUpdate(sql);
						st.close();
					}
				}
				// Deletes run after all inserts, so a pair given in both add and del is inserted
				// and then removed within the same transaction.
				for(int i=0;del!=null&&i<del.length&&del!=null;i++)
				{
					if(del[i][1]!=null)
					{       
						sql="delete from TRoleRight where rid='"+sqlStr(role.rid)+"' and mid='"+sqlStr(del[i][0].toString().trim())+"'" +
								" and fid='"+sqlStr(del[i][1].toString().trim())+"'";
						System.out.println("sql 5:"+sql);
						stat=con.createStatement();
						stat.executeUpdate(sql);
						stat.close();
					}
					else
					{   
						 // A null fid removes every right of this role in that module.
						 sql="delete from TRoleRight where rid='"+sqlStr(role.rid)+"' and mid='"+sqlStr(del[i][0].toString().trim())+"'";
						 System.out.println("sql 6:"+sql);
					     st=con.createStatement();
					     st.executeUpdate(sql);
					     st.close();
					}
				}
				con.commit();
			    r=0;
				return r;
			}
			catch(Exception e){
            e.printStackTrace();
			try{
				con.rollback();
			}catch(Exception ee){}
           return -1;
		}
		finally{
			try{
				con.setAutoCommit(true);
				con.close();
			}catch(Exception ex){}
		}
		
		
		
		
		
		}else
			{
				  // The remote request also carries the role's name and note beside the add and
				  // del arrays. The servlet's reply becomes the result, staying -1 if it is not an
				  // int.
				  Object[] obj_rs=new Object[6];
				  obj_rs[0]="RoleUpdate";
				  obj_rs[1]=role.rid;
				  obj_rs[2]=role.rname;
				  obj_rs[3]=role.rnote;
				  obj_rs[4]=add;
				  obj_rs[5]=del;
					try {
						obj=(Object[]) TMyCall.execServlet(null,"/rightServlet",obj_rs);
					} catch (Exception tx) {                  
						tx.printStackTrace();
						return -1;
					}
					try { 
						r=Integer.parseInt(obj[0].toString());
					} catch (Exception ee) {
						ee.printStackTrace();
					}
			
			}
	return r;
			
	}
	
	/**
	 * Deletes only the TRole row; this method issues no delete on TRoleRight.
	 */
	public static int delRole(String rid)
	{
		if(rid==null)
			return -10;
		String sql="delete From TRole where rid='"+sqlStr(rid)+"'";
		Object[] obj=null; 
		int i=-1;
		if (!TPub.IS_LOCAL) {
			Object[] obj_rs = new Object[2];
			obj_rs[0] = "update";
			obj_rs[1] = sql;
		
			try {
		
				obj = (Object[]) TMyCall.execServlet(null, "/rightServlet",
						obj_rs);
				
			} catch (Exception exception) {
			
				exception.printStackTrace();
				return -1;
				
			}
			try {
			
				i = Integer.parseInt(obj[0].toString());
				
			} catch (Exception ee) {
			
				ee.printStackTrace();
				
			}
		} else {
			i= TExecSQL.update(sql);
		}
		
		return i;
		
		
	}
	/**
	 * Returns one Object[]{mid, module name, fid, function name} per right of the role. The inner
	 * join drops rights whose module or function row is missing. Rows with an empty mid are
	 * skipped, and a failed query yields an empty Vector.
	 */
	public Vector getRMod(String rid)
	{   if(rid==null)
		return null; 
		 Vector vt=new Vector();
		 TResultSet rs=null;
		String sql="select r.mid,m.name as mname,r.fid,f.name as fname from TRoleRight r,TMod m,TFunc f where r.rid="
			+"'"+sqlStr(rid)+"' and r.mid=m.mid and r.fid=f.fid";
		try {              
			rs = TLDA.execQuery(null,sql,null);
			if(rs.getRowCount() > 0)
			{   
			     
			    rs.first();
				int row=0;
						do
						{  
						   Object[] obj=new Object[4];
						   obj[0]=rs.getString(row,0);
						   obj[1]=rs.getString(row,1);
						   obj[2]=rs.getString(row,2);
						   obj[3]=rs.getString(row,3);
						  if(!obj[0].equals(""))
							{
								vt.add(obj);
							}
							row++;
						} while (row < rs.getRowCount());
			    
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vt;
			
	}
	/**
	 * Lists the {fid, function name} pairs this role holds in a single module, with the same
	 * skipping and error handling as getRMod.
	 */
	public  Vector selectRMod(String rid,String mid)
	{  if(rid==null)
		return null;
	Vector vt=new Vector();
	 TResultSet rs=null;
	String sql="select r.fid,f.name from TRoleRight r,TFunc f where r.rid="+
		"'"+sqlStr(rid)+"' and r.mid='"+sqlStr(mid)+"' and r.fid=f.fid";
	try {
		rs = TLDA.execQuery(null,sql,null);
		if(rs.getRowCount() > 0)
		{   
		     
		    rs.first();
			int row=0;
					do
					{  
					   Object[] obj=new Object[2];
					   obj[0]=rs.getString(row,0);
					   obj[1]=rs.getString(row,1);
					  if(!obj[0].equals(""))
						{
							vt.add(obj);
						}
						row++;
					} while (row < rs.getRowCount());
		    
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	return vt;		
		
		
		
	}

	
	
	public  int updateRMod(String rid)
	{    
		return 0;
	}
	/**
	 * Doubles single quotes so values stay inside their quoted SQL literals; null passes through.
	 */
	private static String sqlStr(String s)
	{
		return s==null?null:s.replace("'","''");
	}
	public String toString()
	{
		
		return rname;
	}
	/**
	 * Roles are equal by rid alone; a null rid equals nothing.
	 */
	public boolean equals(Object obj)
	{
		if(this.rid==null)
			return false;
		if(obj instanceof Role)
		{
			Role r=(Role)obj;
			return this.rid.equals(r.rid);
		}
		return false;
	}
	

}
