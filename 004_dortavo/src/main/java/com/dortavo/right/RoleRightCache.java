/*
 * Keeps an in-memory list of role, module and function id triples, loaded from the role-right
 * service on first use, and answers permission checks and per-role lookups by scanning that list.
 * The constructor is private, so the instance in the static field is the only one; destroy empties
 * the list so the next check or lookup reloads it.
 */
package com.dortavo.right;

import com.dortavo.right.service.IRoleRightService;

import eb.client.ClientFactory;
import eb.dao.RowSet;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class RoleRightCache {
	/**
	 * Each element is a String[3] holding rid, mid and fid in that order; null means not loaded
	 * yet or destroyed.
	 */
	protected Collection vData = null;
	public static RoleRightCache cache = new RoleRightCache();

	private RoleRightCache() {
		
	}
	private IRoleRightService getService() {
		return ClientFactory.createService(IRoleRightService.class);	
	}
	/**
	 * 将用户角色权限数据缓存起来
	 * 
	 */
	protected void initCache() {
		// Loads only while the list is null, so picking up changed rights needs destroy first.
		if(vData!=null) return;
		try {			
			//查出所有角色权限
			RowSet rs = getService().queryRoleRight(null).toRowSet();
			
			//缓存数据
			vData = new Vector();
			while(rs.next()) {
				String rid = rs.getString("rid");
				String mid = rs.getString("mid");
				String fid = rs.getString("fid");
				vData.add(new String[] {rid,mid,fid});
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	public void destroy() {
		if(vData!=null) {
			vData.clear();
			vData = null;
		}
	}
	public boolean check(String rid,String mid,String fid) {
		// A null module means there is nothing to guard, so access is granted before the cache is
		// touched.
		if(mid==null) return true;
		if(rid==null) return false;
		initCache();
		if(vData==null) return false;
		
		for(Iterator iter = vData.iterator();iter.hasNext();) {
			String rmf[] = (String[]) iter.next();
			if(rid.equals(rmf[0]) && mid.equals(rmf[1])) {
				// With fid null, any row for the role and module grants access; e.g. with one row
				// {R1,M1,F1}, check(R1,M1,null) is true and check(R1,M1,F2) is false.
				if(fid!=null) {
					if(fid.equals(rmf[2])) return true;
				}else return true;
			}
		}
		return false;
	}
	
	public Collection getMid(String rid) {
		if(rid==null) return null;
		initCache();
		if(vData==null) return null;
		
		// The Hashtable only marks module ids already added, so each mid appears once, in
		// first-seen order.
		Hashtable htMid = new Hashtable();
		Vector vMid = new Vector();
		for(Iterator iter = vData.iterator();iter.hasNext();) {
			String rmf[] = (String[]) iter.next();
			if(rid.equals(rmf[0]) && !htMid.containsKey(rmf[1])) {
				vMid.add(rmf[1]);
				htMid.put(rmf[1],rmf[1]);
			}
		}
		return vMid;
	}
	public Collection getFunc(String rid) {
		if(rid==null) return null;
		initCache();
		if(vData==null) return null;
		
		Vector vFunc = new Vector();
		for(Iterator iter = vData.iterator();iter.hasNext();) {
			String rmf[] = (String[]) iter.next();
			if(rid.equals(rmf[0])) {
				// One Funct per matching row, duplicates kept, with only mid and fid filled.
				Funct f = new Funct();
				f.mid = rmf[1];
				f.fid = rmf[2];
				vFunc.add(f);
			}
		}
		return vFunc;
	}
}
