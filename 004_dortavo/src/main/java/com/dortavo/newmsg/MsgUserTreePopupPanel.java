/*
 * Builds a popup tree of message departments, with their users nested under them, for picking
 * recipients. initTree reloads both table caches once per JVM, keeps the results in static fields,
 * and groups them into hash tables keyed by parent department code. initSubDeptNode then recurses
 * from each top-level department to attach its users first and then its sub-departments. getValue
 * hands back the keys of the inherited selection table as the chosen set.
 */
package com.dortavo.newmsg;

import com.dortavo.swing.TreePopupPanel;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MsgUserTreePopupPanel extends TreePopupPanel{
	
	/**
	 * 返回值为Set
	 */
	public Object getValue() {
		return htSelected.keySet();
	}

	/**
	 * These are static, so every panel instance reuses the department and user lists from the
	 * first initTree call until the JVM restarts.
	 */
	private static Collection vMsgDept = null;
	private static Collection vMsgUser = null;
	protected void initTree() {
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("消息用户");
		// Both caches are reloaded only when the department list has not been fetched yet, and the
		// user list is refreshed at the same time.
		if(vMsgDept == null){
			MsgDeptTableCache.cache.initCache();
			MsgUserTableCache.cache.initCache();
			vMsgDept = MsgDeptTableCache.cache.getData();
			vMsgUser = MsgUserTableCache.cache.getData();
		}
		Vector vDept = new Vector();
		Hashtable htSubDept = new Hashtable();
		Hashtable htUser = new Hashtable();
		if(vMsgDept != null && !vMsgDept.isEmpty()){
			Iterator iterDept = vMsgDept.iterator();
			while(iterDept.hasNext()){
				MsgDeptBean dept = (MsgDeptBean)iterDept.next();
				// The filter receives level 1 for departments and level 2 for users, and a true
				// result drops that entry from the tree.
				if(filter != null && filter.filter(1, dept)){
					continue;
				}
				// A department is a root when its parent code zno is empty or points to itself.
				// Any other department waits in htSubDept under its parent's code, so a department
				// whose parent is never reached does not appear.
				if(dept.getZno() == null || "".equals(dept.getZno())  || dept.getZno().equals(dept.getDno())){
					vDept.add(dept);
					continue;
				}
				Vector vSubDept = null;
				if(htSubDept.containsKey(dept.getZno())){
					vSubDept = (Vector)htSubDept.get(dept.getZno());
				}else{
					vSubDept = new Vector();
					htSubDept.put(dept.getZno(), vSubDept);
				}
				vSubDept.add(dept);	
			}
		}
		if(vMsgUser != null && !vMsgUser.isEmpty()){
			Iterator iterUser = vMsgUser.iterator();
			while(iterUser.hasNext()){
				MsgUserBean user = (MsgUserBean)iterUser.next();
				if(filter != null && filter.filter(2, user)){
					continue;
				}
				Vector vUser = null;
				// Users are grouped by zno, which is matched against a department dno; a user with a
				// null zno belongs to no department and is skipped.
				if(user.getZno() == null){
					continue;
				}
				if(htUser.containsKey(user.getZno())){
					vUser = (Vector)htUser.get(user.getZno());
				}else{
					vUser = new Vector();
					htUser.put(user.getZno(), vUser);
				}
				vUser.add(user);	
			}
		}
		Iterator iter = vDept.iterator();
		while (iter.hasNext()) {
			DefaultMutableTreeNode nodeDept = new DefaultMutableTreeNode(iter.next());
			// The recursion reaches only departments that descend from a root. Users grouped under
			// a code that no reached department has are left out of the tree.
			initSubDeptNode(nodeDept, htSubDept, htUser);
			root.add(nodeDept);
		}
		tree.setModel(new DefaultTreeModel(root));
	}
	
	/**
	 * For example, root D1, department D2 with zno "D1", and user U with zno "D2" build the tree
	 * D1 > D2 > U.
	 */
	private void initSubDeptNode(DefaultMutableTreeNode deptNode, Hashtable htDept, Hashtable htUser){
		MsgDeptBean dept = (MsgDeptBean)deptNode.getUserObject();
		//begin add users
		if(htUser.containsKey(dept.getDno())){
			Iterator iter = ((Vector)htUser.get(dept.getDno())).iterator();
			while(iter.hasNext()){
				deptNode.add(new DefaultMutableTreeNode(iter.next()));
			}
			// Each group is removed once attached, so a department's users or sub-departments are
			// added under it only once.
			htUser.remove(dept.getDno());
		}
		//end add users
		//begin add sub dept
		if(htDept.containsKey(dept.getDno())){
			Vector vSubDept =(Vector)htDept.get(dept.getDno());
			Iterator iter = vSubDept.iterator();	
			while(iter.hasNext()){
				MsgDeptBean subDept = (MsgDeptBean)iter.next();
				DefaultMutableTreeNode subDeptNode = new DefaultMutableTreeNode(subDept);
				initSubDeptNode(subDeptNode, htDept, htUser);
				deptNode.add(subDeptNode);
			}
			// The sub-department group is removed only after its children's recursion has
			// finished.
			htDept.remove(dept.getDno());
		}
		//end add sub dept
	}

	@Override
	public void setDefaultNodeSelectedCheck() {
		// Users and departments can both be selected, while the hidden string root and any other
		// node cannot.
		setNodeSelectedCheck(new NodeSelectedCheck() {
			public boolean canSelected(int level, Object value) {
				if (value instanceof MsgUserBean) {
					return true;
				} else if (value instanceof MsgDeptBean) {
					return true;
				} else {
					return false;
				}
			}
		});
	}
}
