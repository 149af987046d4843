/*
 * Holds one group's id and name and writes groups and their role links to TGroup and TGroupRole.
 * Every write method picks its path by TPub.IS_LOCAL: locally it issues SQL itself, otherwise it
 * sends an Object[] whose first element names the operation ("insert", "update", "del",
 * "addGRole") to /groupServlet and parses the first element of the reply as the int result. Local
 * insert and update each run in one transaction with auto-commit off and roll back on any
 * exception, so a failed role link also undoes the group row.
 */
package com.dortavo.right;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLException;
import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.TMyCall;
import com.dortavo.pub.TPub;
import com.dortavo.pub.server.TExecSQL;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class Group {
	String gid;
	String gname;
	public Group(){}
	public Group(String gid,String gname){
		this.gid=gid;
		this.gname=gname;
	}
	public void setInfo(String gid,String gname){
		this.gid=gid;
		this.gname=gname;
	}
	/**
	 * Fills gname from the first TGroup row that matches gid. The gid field itself is not set, and
	 * gname keeps its old value when no row matches.
	 */
	public void selectGroup(String gid){
		TResultSet dsd =null;
		try {
			String sql="select name from TGroup where gid ='"+gid+"'";

			dsd=BaseDAO.execQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(dsd.next()){
			try {
				this.gname=dsd.getString("name");
			} catch (TSQLException e) {
				e.printStackTrace();
			}
		}
		dsd.close();
	}
	/**
	 * Returns 0 on success and -1 for a null group, a missing connection or any failure. Each rid
	 * entry is trimmed and becomes one TGroupRole row.
	 */
	public int insert(Group grp,Object[] rid){
		if(grp==null){
			return -1;
		}
		Object []obj=null;
		int r=-1;
		if(TPub.IS_LOCAL){
			PreparedStatement st=null ;
		    Connection  con=null;
			try {
				con=TJDBCConn.getConnection();
				if(con!=null){
					con.setAutoCommit(false);
					String sql="insert into TGroup ( gid, name) values (?,?)";
					st=con.prepareStatement(sql);
					st.setString(1, grp.gid);
					st.setString(2, grp.gname);
					st.executeUpdate();
					st.close();
					if(rid!=null){
						for(int i=0;i<rid.length;i++){
							sql="insert into TGroupRole(gid,rid) values(?,?)";
							st=con.prepareStatement(sql);
							st.setString(1, grp.gid);
							st.setString(2, rid[i].toString().trim());
							st.executeUpdate();
							st.close();
						}
					}
					con.commit();
					r=0;
				}else{
					// No statement has run yet when the connection is null, so there is nothing to
					// roll back.
					return -1;
				}
				
			} catch (Exception e) {
				try {
					con.rollback();
				} catch (Exception ee) {
				}
			}
		}else{
			Object[] obj_rs=new Object[4];
			obj_rs[0]="insert";
			obj_rs[1]=grp.gid;
			obj_rs[2]=grp.gname;
			obj_rs[3]=rid;
			try {
				obj=(Object[])TMyCall.execServlet(null, "/groupServlet", obj_rs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				// If the servlet call threw, obj is still null and the parse fails silently, so r
				// stays -1.
				r=Integer.parseInt(obj[0].toString());
			}catch(Exception ee){
				
			}
		}
		return r;
	}
	/**
	 * Returns -10 for a null group, 0 on success and -1 otherwise. Role adds run before deletes,
	 * so a rid listed in both add and del ends up unlinked.
	 */
	public int update(Group grp,Object[] add,Object[] del){
		if(grp==null){
			return -10;
		}
		Object[] obj=null;
		int r=-1;
		if(TPub.IS_LOCAL){
			PreparedStatement st=null ;
		    ResultSet rs=null;
		    Connection con=null;
		    try {
		    	con=TJDBCConn.getConnection();
		    	if(con!=null){
		    		con.setAutoCommit(false);
		    		String sql="update TGroup set name = ? " +
		    		"where gid=?";
		    		st=con.prepareStatement(sql);
		    		st.setString(1, grp.gname);
		    		st.setString(2, grp.gid);
			    	st.executeUpdate();
			    	st.close();
			    	if(add!=null){
			    		for(int i=0;i<add.length;i++){
			    			sql="insert into TGroupRole(gid,rid) values(?,?)";
			    			st=con.prepareStatement(sql);
			    			st.setString(1, grp.gid);
			    			st.setString(2, add[i].toString().trim());
			    			st.executeUpdate();
			    			st.close();
			    		}
			    	}
			    	if(del!=null){
			    		for(int i=0;i<del.length;i++){
			    			sql="delete from TGroupRole where gid=? and rid =?";
			    			st=con.prepareStatement(sql);
			    			st.setString(1, grp.gid);
			    			st.setString(2, del[i].toString().trim());
			    			st.executeUpdate();
			    			st.close();
			    		}
			    	}
			    	con.commit();
			    	r=0;
		    	}else{
		    		return -1;
		    	}
		    } catch (Exception e) {
				e.printStackTrace();
				try {
					con.rollback();
				} catch (Exception ee) {
				}
			  }
		}else{
			Object []obj_rs=new Object[5];
			obj_rs[0]="update";
			obj_rs[1]=grp.gid;
			obj_rs[2]=grp.gname;
			obj_rs[3]=add;
			obj_rs[4]=del;
			try {
				obj=(Object [])TMyCall.execServlet(null, "/groupServlet", obj_rs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				r=Integer.parseInt(obj[0].toString());
			}catch(Exception ee){
				
			}
		}
		return r;		
	}
	
	/**
	 * Returns -10 for a null or empty gid. On the remote path the finished SQL text itself is sent
	 * as the second element.
	 */
	public int delGroup(String gid){
		if(gid==null||gid.isEmpty()){
			return -10;
		}
		
		String sql="delete from TGroup where gid="+gid+""; 
		Object []obj=new Object[1];
		int i=-1;
		if(!TPub.IS_LOCAL){
			Object[] obj_rs=new Object[2];
			obj_rs[0]="del";
			obj_rs[1]=sql;
			try {
				obj=(Object[])TMyCall.execServlet(null, "/groupServlet", obj_rs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				i=Integer.parseInt(obj[0].toString());	
			}catch(Exception ee){
				
			}
		}else{
			// On the local path the result is whatever TExecSQL.update reports for the delete.
			i=TExecSQL.update(sql);
		}
		return i; 
	}
	
	/**
	 * On the remote path the arguments are passed on unchecked. On the local path a null gid or
	 * rid returns -10; otherwise one insert is issued per rid and then 1 is returned.
	 */
	public int addGRole(String gid,Object[] rid){
		Object []obj=null;
		int r=-1;
		if(!TPub.IS_LOCAL){
			Object []obj_rs=new Object[3];
			obj_rs[0]="addGRole";
			obj_rs[1]=gid;
			obj_rs[2]=rid;
			try {
				obj=(Object[])TMyCall.execServlet(null, "/groupServlet", obj_rs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				r=Integer.parseInt(obj[0].toString());
			}catch(Exception ee){
				
			}
		}else{
			if(gid==null||rid==null){
				return -10;
			}
			int s=0;
			String sql;
			for(int i=0;i<rid.length;i++){
				sql="insert into TGroupRole(gid,rid) values('"+gid+"','"+rid[i].toString()+"')";
				s=TExecSQL.update(sql);
			}
			r=1;
		}
		
		return r;
	}
	/**
	 * Returns null for a null gid, otherwise {rid, name} pairs. The pair order is the reverse of
	 * the select list because values are read by column label.
	 */
	public Vector getGRole(String gid){
		if(gid==null){
			return null;
		}
		Vector vt=new Vector();
		String sql=null;
		sql="select r.name as name,g.rid as rid from TGroupRole g,TRole r where g.gid ='"+gid+"' and g.rid=r.rid";
		TResultSet dsd=null;
		try {
			dsd = BaseDAO.execQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		while(dsd.next()){
			try {  
				Object []obj=new Object[2];
				obj[0]=dsd.getString("rid");
				obj[1]=dsd.getString("name");
				vt.add(obj);
			} catch (TSQLException e) {
				e.printStackTrace();
			}
		}
		dsd.close();
		return vt;
	}
}
