/*
 * Holds one module row (id, name, note) of TMod and reads, inserts, updates and deletes it, and
 * also lists a module's functions from TFunc. Writes build SQL text and, depending on
 * TPub.IS_LOCAL, either send it to /rightServlet as an "update" request or run it directly through
 * TExecSQL. Reads go through BaseDAO.
 */
package com.dortavo.right;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;
import com.dortavo.pub.TMyCall;
import com.dortavo.pub.TPub;
import com.dortavo.pub.server.TExecSQL;

import java.util.Vector;

public class Model {
	public String mid;
	public String mname;
	public String mnote;
	
	public Model(){}
	public Model(String mid,String mname,String mnote)
	{
		this.mid=mid;
		this.mname=mname;
		this.mnote=mnote;
	}
	public void setInfo(String mid,String mname,String mnote)
	{
		this.mid=mid;
		this.mname=mname;
		this.mnote=mnote;
	}
	/**
	 * Fills mname and mnote from the first matching row; with no match or on error the fields keep
	 * their earlier values.
	 */
	public void selectMod(String mid)
	{
		if(mid==null||mid=="")
			return;
		String sql="select name,note from TMod where mid='"+sqlStr(mid)+"'";
		TResultSet rs=null;
		try {
			rs = BaseDAO.execQuery(sql,null);
			if(rs.getRowCount() > 0)
			{   
				int row=0;//array cursor  
			    if(rs.next())//计算rs
			    { 
			    rs.first();
			    this.mname=rs.getString(row,0);
				this.mnote=rs.getString(row,1);
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
		
	}
	/**
	 * Returns -10 for a null mid and -1 when the remote call throws or its reply is not an int;
	 * otherwise returns the value from the servlet or TExecSQL.
	 */
	public int insert()
	{
		if(mid==null)
			return -10;
		String sql="insert into TMod ( mid, name,note) values ('"+sqlStr(mid)+"','"+sqlStr(mname)+"','"+sqlStr(mnote)+"')";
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
	 * Changes the row named by the mid argument; this object's own fields are neither read nor
	 * updated.
	 */
	public int update(String mid,String changName,String changNote)
	{   if(mid==null||mid=="")
			return -10;
		String sql="update TMod set name='"+sqlStr(changName)+"',note='"+sqlStr(changNote)+"' where mid='"+sqlStr(mid)+"'";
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
	public int delMod(String mid)
	{    if(mid==null||mid=="")
			return -10;
	String sql="delete from TMod where mid='"+sqlStr(mid)+"'";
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
	 * Returns one Object[]{fid, name} per function of the module, skipping rows with an empty fid.
	 * Returns null for a null or empty mid and an empty Vector when the query fails.
	 */
	public static Vector getMod(String mid)
	{   if(mid==null||"".equals(mid))
		return null;
	Vector vt=new Vector();
	TResultSet rs=null;
	String sql="select fid,name from TFunc where mid='"+sqlStr(mid)+"'";
	try {
		rs = BaseDAO.execQuery(sql,null);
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
	/**
	 * Doubles each single quote so the value stays inside its quoted SQL literal, e.g. it's
	 * becomes it''s. Null passes through and is concatenated as the text null.
	 */
	private static String sqlStr(String s)
	{
		return s==null?null:s.replace("'","''");
	}
	public String toString()
	{
		return mname;
	}
	/**
	 * Equality is by mid alone; a Model with a null mid equals nothing, not even itself.
	 */
	public boolean equals(Object obj)
	{   if(mid==null)
			return false;
		if(obj instanceof Model)
		{
			return mid.equals(((Model)obj).mid);
		}
		return false;
	}

}
