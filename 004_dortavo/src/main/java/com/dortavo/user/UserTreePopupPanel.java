/*
 * A popup tree of departments and their users, built from the client department and user caches.
 * Each entry passes through the edit definition's filter and the panel filter; departments are
 * grouped under their parent id and users under their department id, and initSubDeptNode then
 * nests these groups recursively below the top-level departments. initTree_not_user builds only
 * the departments and adds a department's users from a remote service on double click. Static
 * factories supply filters and selection checks that restrict the tree to users or to departments.
 */
package com.dortavo.user;

import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.TreePopupPanel;
import com.dortavo.user.service.UserTreeService;

import eb.client.ClientFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class UserTreePopupPanel extends TreePopupPanel
{
	private IUserEditDefine userEditDefine;
	
	public void setUserEditDefine(IUserEditDefine editDefine)
	{
		userEditDefine = editDefine;
	}
	
	/**
	 * Departments and the root's string label get the department icon; users get the user icon;
	 * any other node falls back to the parent class.
	 */
	public Icon getLeafIcon(Object value)
	{
		if(value instanceof DefaultMutableTreeNode)
		{
			Object obj = ((DefaultMutableTreeNode)value).getUserObject();
			
			if(obj instanceof eb.user.Dept || obj instanceof String)
			{
				return getIcon("dept","com/dortavo/user/res/dept.gif");
			} else if(obj instanceof eb.user.User)
			{
				return getIcon("user","com/dortavo/user/res/user_m.gif");
			}
		}
		
		return super.getLeafIcon(value);
	}
	
	/**
	 * Attaches the department's users first, then its sub-departments, each built recursively
	 * before it is added, so users come before sub-departments under every node.
	 */
	private void initSubDeptNode(DefaultMutableTreeNode deptNode,Hashtable htDept,Hashtable htUser)
	{
		eb.user.Dept dept = (eb.user.Dept)deptNode.getUserObject();
		
		//加用户
		if(htUser.containsKey(dept.getDeptId()))
		{
			Iterator iter = ((Vector)htUser.get(dept.getDeptId())).iterator();
			
			while(iter.hasNext())
			{
				deptNode.add(new DefaultMutableTreeNode(iter.next()));
			}
			
			// Entries are removed once consumed, so the tables end up holding only groups whose
			// parent never entered the tree.
			htUser.remove(dept.getDeptId());
		}
		
		//子部门
		if(htDept.containsKey(dept.getDeptId()))
		{
			Vector vSubDept = (Vector)htDept.get(dept.getDeptId());
			Iterator iter = vSubDept.iterator();
			
			while(iter.hasNext())
			{
				eb.user.Dept subDept = (eb.user.Dept)iter.next();
				DefaultMutableTreeNode subDeptNode = new DefaultMutableTreeNode(subDept);
				
				initSubDeptNode(subDeptNode,htDept,htUser);
				deptNode.add(subDeptNode);
			}
			
			htDept.remove(dept.getDeptId());
		}
	}
	
	/**
	 * The root is hidden, so the top-level departments appear as the visible roots.
	 */
	protected void initTree()
	{
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("部门");
		
		Collection vCacheDept = eb.cache.client.DeptCache.cache.getData();
		Vector vDept = new Vector();
		Hashtable htSubDept = new Hashtable();
		Hashtable htUser = new Hashtable();
		
		if(vCacheDept != null && !vCacheDept.isEmpty())
		{
			Iterator iterDept = vCacheDept.iterator();
			
			while(iterDept.hasNext())
			{
				eb.user.Dept dept = (eb.user.Dept)iterDept.next();
				
				if(userEditDefine != null && userEditDefine.filter(dept)) continue;
					
				if(filter != null && filter.filter(1,dept)) continue;
				
				// A department whose zno is non-empty and differs from its own id goes into its
				// parent's list; any other department is top-level. Example: id "01" with null zno
				// is top-level, and id "0101" with zno "01" is filed under "01". A department
				// whose parent was filtered out or does not exist is never reached and does not
				// appear.
				if(dept.getZno() != null && !"".equals(dept.getZno()) && !dept.getZno().equals(dept.getDeptId()))
				{
					Vector vSubDept = null;
					
					if(htSubDept.containsKey(dept.getZno()))
					{
						vSubDept = (Vector)htSubDept.get(dept.getZno());
					} else
					{
						vSubDept = new Vector();
						htSubDept.put(dept.getZno(),vSubDept);
					}
					
					vSubDept.add(dept);
				} else
				{
					vDept.add(dept);
				}
			}
		}
		
		Collection vCacheUser = eb.cache.client.UserCache.cache.getData();
		
		if(vCacheUser != null && !vCacheUser.isEmpty())
		{
			Iterator iterUser = vCacheUser.iterator();
			
			while(iterUser.hasNext())
			{
				eb.user.User user = (eb.user.User)iterUser.next();
				
				if(userEditDefine != null && userEditDefine.filter(user)) continue;
				
				if(filter != null && filter.filter(2,user)) continue;
				
				Vector vUser = null;
				
				// Users are grouped by userDno; users whose department never enters the tree are
				// not shown.
				if(htUser.containsKey(user.userDno))
				{
					vUser = (Vector)htUser.get(user.userDno);
				} else
				{
					vUser = new Vector();
					htUser.put(user.userDno,vUser);
				}
				
				vUser.add(user);
			}
		}
		
		// Only top-level departments start the recursion, which draws every reachable
		// sub-department and user from the two tables.
		DefaultMutableTreeNode nodeDept = null;
		Iterator iter = vDept.iterator();
		
		while(iter.hasNext())
		{
			nodeDept = new DefaultMutableTreeNode(iter.next());
			
			initSubDeptNode(nodeDept,htSubDept,htUser);
			root.add(nodeDept);
		}
		
		// The definition may reorder the finished tree before it becomes the model.
		if(userEditDefine != null) userEditDefine.resortUser(root);
		
		tree.setModel(new DefaultTreeModel(root));
	}

	public void setDefaultNodeSelectedCheck()
	{
		setNodeSelectedCheck(getUserNodeSelectedCheck());
	}
	
	/**
	 * The tree is built on first use if needed; null is returned when the department has no node.
	 */
	public Collection getSubDept(eb.user.Dept dept)
	{
		if(!isInit) init();
		
		DefaultMutableTreeNode deptNode = TSwingUtil.locate(tree,dept);
		
		if(deptNode != null)
		{
			Vector vSubDept = new Vector();
			// The breadth-first walk starts at the node itself, so the department comes first,
			// followed by all nested departments level by level.
			Enumeration en = deptNode.breadthFirstEnumeration();
			DefaultMutableTreeNode subNode = null;
			
			while(en.hasMoreElements())
			{
				subNode = (DefaultMutableTreeNode)en.nextElement();
				
				if(subNode.getUserObject() instanceof eb.user.Dept)
				{
					vSubDept.add(subNode.getUserObject());
				}
			}
			
			return vSubDept;
		}
		
		return null;
	}
	
	/**
	 * Hides every node that is neither a user nor a department, so users keep their departments.
	 */
	public static TreeFilter getUserFilter()
	{
		TreeFilter filter = new TreeFilter()
		{
			public boolean filter(int level, Object value)
			{
				if(value instanceof eb.user.User || value instanceof eb.user.Dept) 
				{
					return false;
				}
				
				return true;
			}
		};
		
		return filter;
	}
	
	/**
	 * Only user nodes may be selected; departments are shown but cannot be chosen.
	 */
	public static NodeSelectedCheck getUserNodeSelectedCheck()
	{
		NodeSelectedCheck nodeSelectedCheck = new NodeSelectedCheck()
		{
			public boolean canSelected(int level, Object value)
			{
				if(value instanceof eb.user.User) 
				{
					return true;
				}
				
				return false;
			}
		};
		
		return nodeSelectedCheck;
	}
	
	/**
	 * Keeps department nodes only, returning true to hide everything else.
	 */
	public static TreeFilter getDeptFilter()
	{
		TreeFilter filter = new TreeFilter()
		{
			public boolean filter(int level, Object value)
			{
				if(value instanceof eb.user.Dept) 
				{
					return false;
				}
				
				return true;
			}
		};
		
		return filter;
	}
	
	/**
	 * Only department nodes may be selected.
	 */
	public static NodeSelectedCheck getDeptNodeSelectedCheck()
	{
		NodeSelectedCheck nodeSelectedCheck = new NodeSelectedCheck()
		{
			public boolean canSelected(int level, Object value)
			{
				if(value instanceof eb.user.Dept) 
				{
					return true;
				}
				
				return false;
			}
		};
		
		return nodeSelectedCheck;
	}
	
	
	// builds the department tree only; users are loaded on double click
	protected void initTree_not_user()
	{
		tree.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				tree_mousePressed(e);
			}
		});
		
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("部门");
		
		Collection vCacheDept = eb.cache.client.DeptCache.cache.getData();
		Vector vDept = new Vector();
		Hashtable htSubDept = new Hashtable();
		Hashtable htUser = new Hashtable();
		
		if(vCacheDept != null && !vCacheDept.isEmpty())
		{
			Iterator iterDept = vCacheDept.iterator();
			
			while(iterDept.hasNext())
			{
				eb.user.Dept dept = (eb.user.Dept)iterDept.next();
				
				if(userEditDefine != null && userEditDefine.filter(dept)) continue;
					
				if(filter != null && filter.filter(1,dept)) continue;
				
				if(dept.getZno() != null && !"".equals(dept.getZno()) && !dept.getZno().equals(dept.getDeptId()))
				{
					Vector vSubDept = null;
					
					if(htSubDept.containsKey(dept.getZno()))
					{
						vSubDept = (Vector)htSubDept.get(dept.getZno());
					} else
					{
						vSubDept = new Vector();
						htSubDept.put(dept.getZno(),vSubDept);
					}
					
					vSubDept.add(dept);
				} else
				{
					vDept.add(dept);
				}
			}
		}
		
		DefaultMutableTreeNode nodeDept = null;
		Iterator iter = vDept.iterator();
		
		while(iter.hasNext())
		{
			nodeDept = new DefaultMutableTreeNode(iter.next());
			
			initSubDeptNode(nodeDept,htSubDept,htUser);
			root.add(nodeDept);
		}
		
		if(userEditDefine != null) userEditDefine.resortUser(root);
		
		tree.setModel(new DefaultTreeModel(root));	
	}

	/**
	 * Acts only on a left double click and uses the current selection rather than the clicked
	 * location.
	 */
	public void tree_mousePressed(MouseEvent e)
	{
		if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
		{	
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
			
			if(node == null) return;
			
			if(node.getUserObject() instanceof eb.user.Dept)
			{
				eb.user.Dept dept = (eb.user.Dept)node.getUserObject();
				DefaultMutableTreeNode tn = null;
				boolean isHaveUser = false;
				
				// If the node already has an eb.user.User child, no service call is made.
				for(int i = 0; i < node.getChildCount(); i++)
				{
					tn = (DefaultMutableTreeNode)node.getChildAt(i);
					
					if(tn.getUserObject() instanceof eb.user.User)
					{
						isHaveUser = true;
						break;
					}
				}
				
				if(!isHaveUser)
				{
					try
					{
						List<User> listUser=ClientFactory.createService(UserTreeService.class).getListUser(dept.getDeptId());
						for(User user:listUser){
							node.add(new DefaultMutableTreeNode(user));
						}
					} catch(Exception ex)
					{
						// On failure the error is shown and the method returns before expanding
						// the node or clearing the selection.
						TSwingUtil.showException(this,ex);
						return;
					}
					
					TSwingUtil.expandNode(tree,node);
					tree.updateUI();
				}
			}
			
			// Clearing the selection lets the next double click on the same node be handled from a
			// fresh selection.
			tree.setSelectionPath(null);
		}
	}
}
