/*
 * Builds a Swing panel with a tree of roles on the left and, on the right, an editor for a role's
 * modules and functions. The constructor lays out the widgets, sets icons, loads the roles from
 * the role-right service and wires the listeners, in that order. Double-clicking a role loads its
 * modules and their functions under it as child nodes and opens a role editor; double-clicking a
 * module opens an editor for that module's functions. The editors report saves through
 * ChangeListeners, which rebuild the affected role's child nodes, while the buttons refresh the
 * role list, add or delete a role, or close the panel through the owning container.
 */
package com.dortavo.right;

import com.dortavo.main.ICheckUserRight;
import com.dortavo.main.MainPub;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.right.service.IRoleRightService;
import com.dortavo.swing.ResUtils;

import eb.client.ClientFactory;
import eb.dao.DataAccessException;
import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.dao.ResultSetData;
import eb.dao.RowSet;
import eb.pub.Ack;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 角色模块权限tree panel
 */
public class RoleRightTreePanel extends JPanel implements IMyCloseWindow {
	private IMyClosePanel mainFrame;
	/**
	 * Roles for which filter returns true are left out of the tree; setting it to null shows every
	 * role returned by the query.
	 */
	private RoleFilter filter = new DefaultRoleFilter();
	/**
	 * Only passed on to each RoleEditPanel built in initRolePanel.
	 */
	private ICheckUserRight checkUserRight = new DefaultCheckUserRight();
	/**
	 * Only stored to be handed to each RoleEditPanel, so they must be set before a role is opened
	 * to take effect there.
	 */
	private String xh1,xh2;
	
	/**
	 * Always returns 0, so myExit never stops before asking mainFrame to close this panel.
	 */
	public int myCloseWindow(int flag) {return 0;}
	
	public RoleRightTreePanel(IMyClosePanel mainFrame) {
		this.mainFrame = mainFrame;
		// If layout or loading throws, the exception is printed and the panel stays as far as it
		// got.
		try {
			jbInit();
			myInit();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	public void setCheckUserRight(ICheckUserRight checkUserRight) {
		this.checkUserRight = checkUserRight;
	}
	public void setRoleFilter(RoleFilter filter) {
		this.filter = filter;
	}
	public void setMenuXhRange(String xh1,String xh2) {
		this.xh1 = xh1;
		this.xh2 = xh2;
	}
	
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel paHead = new JPanel();
	private JLabel labTitle = new JLabel();
	private JButton btRefresh = new JButton();
	private JButton btExit = new JButton();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JSplitPane spCenter = new JSplitPane();
	private JPanel paLeft = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JScrollPane spTree = new JScrollPane();
	private JTree tree = new JTree();
	private JPanel paLeftFoot = new JPanel();
	private JButton btAddRole = new JButton();
	private JButton btDelRole = new JButton();
	private JPanel paRight = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private JCheckBox ckCreate = new JCheckBox();
	
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		paHead.setBorder(BorderFactory.createEtchedBorder());
		paHead.setLayout(flowLayout1);
		labTitle.setForeground(Color.blue);
		labTitle.setText("双击角色可修改该角色具有的模块及功能,双击模块可修改该模块具有的功能");
		ckCreate.setText("只显示我创建的角色");
		btRefresh.setText("刷新角色列表");
		btExit.setText("退出");
		flowLayout1.setAlignment(FlowLayout.LEFT);
		paLeft.setLayout(borderLayout2);
		btAddRole.setToolTipText("");
		btAddRole.setText("增加角色");
		btDelRole.setText("删除角色");
		paRight.setLayout(borderLayout3);
		paHead.add(ckCreate);
		paHead.add(btRefresh);
		paHead.add(btExit);
		this.add(spCenter, BorderLayout.CENTER);
		spTree.getViewport().add(tree);
		// The string constraints equal JSplitPane's LEFT and RIGHT values, placing paLeft and
		// paRight on either side; the divider starts 240 pixels from the left.
		spCenter.add(paLeft, "left");
		paLeft.add(paLeftFoot,  BorderLayout.SOUTH);
		paLeftFoot.add(btAddRole);
		paLeftFoot.add(btDelRole);
		spCenter.add(paRight,  "right");
		this.add(paHead,  BorderLayout.NORTH);
		spCenter.add(paLeft,  "left");
		paLeft.add(spTree,  BorderLayout.CENTER);
		spCenter.setDividerLocation(240);
	}
	private void myInit() {
		init();
		initTree();
		initListener();
	}
	private void initTree() {
		initRoleTree();	
	}
	protected void init() {
		btRefresh.setIcon(ResUtils.getImageIcon("refresh.gif"));
		btExit.setIcon(ResUtils.getImageIcon("exit.gif"));
		btAddRole.setIcon(ResUtils.getImageIcon("add.gif"));
		btDelRole.setIcon(ResUtils.getImageIcon("delete.gif"));
	}
	private IRoleRightService getService() {
		return ClientFactory.createService(IRoleRightService.class);
	}
	protected void initRoleTree() {
		// A new root is built on every call, so refreshing drops every module and function node
		// loaded under the old role nodes.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("角色列表");
		FindSqlParamGener gener = FindSqlParamGener.genAndGener();
		// When the checkbox is ticked, only roles whose userid equals the logged-in user's id are
		// queried; the box is read only here, so a change shows after Refresh.
		if(ckCreate.isSelected()) gener.addParam(new FindSqlParam("userid=?",MainPub.user.userid));
		try {
			ResultSetData rsd = getService().queryJs(gener);
			RowSet rowSet = rsd.toRowSet();
			while(rowSet.next()) {
				Role role = new Role();
				role.rid = rowSet.getString("rid");
				role.rtype = rowSet.getString("rtype");
				// SYSTEM roles get an HTML label that shows their name in blue; delRole checks
				// rtype, not this label.
				role.rname = role.rtype.equals("SYSTEM") ? "<html><font color=blue>"+rowSet.getString("name")+"</font></html>":rowSet.getString("name");
				role.rnote = rowSet.getString("note");
				role.fRid = rowSet.getString("frid");
				role.userid = rowSet.getString("userid");
				
				if(filter!=null && filter.filter(role)) 
					continue;
				root.add(new DefaultMutableTreeNode(role));
			}
		}catch(DataAccessException ex) {
			// A failed query shows the error, but the tree is still replaced, holding whatever
			// roles were added before the failure.
			ex.printStackTrace();
			TSwingUtil.showException(this,ex);
		}
		
		tree.setModel(new DefaultTreeModel(root));
		
	}
	protected void initRightTree(DefaultMutableTreeNode roleNode) {
		if(roleNode==null) return;
		Object obj = roleNode.getUserObject();
		if(obj instanceof Role==false) return;
		// Old children are cleared first so a reload after an edit does not duplicate module
		// nodes.
		roleNode.removeAllChildren();
		
		Role role = (Role) roleNode.getUserObject();
		FindSqlParamGener gener = FindSqlParamGener.genAndGener();
		// Only rows for this role are fetched; each row is one module and function pair.
		gener.addParam(new FindSqlParam("r.rid=?",role.rid));
		try {
			ResultSetData resultSetData = getService().queryRoleRight(gener);
			RowSet rowSet = resultSetData.toRowSet();
			if(rowSet.getRowCount()>0) {
				// htMod keeps one Model per mid and htFunc collects every function row under its
				// mid; e.g. rows (M1,F1), (M1,F2), (M2,F3) give two module nodes with two and one
				// function child.
				Hashtable htFunc = new Hashtable();
				Hashtable htMod = new Hashtable();
				while(rowSet.next()) {
					Model mod = new Model();
					mod.mid = rowSet.getString("mid");
					mod.mname = rowSet.getString("mname");
					
					Funct f = new Funct();
					f.mid = mod.mid;
					f.fid = rowSet.getString("fid");
					f.fname = rowSet.getString("fname");
					
					if(!htMod.containsKey(mod.mid))
						htMod.put(mod.mid,mod);
						
					if(htFunc.containsKey(mod.mid)) {
						((Vector)htFunc.get(mod.mid)).add(f);
					}else {
						Vector vFunc = new Vector();
						vFunc.add(f);
						htFunc.put(mod.mid,vFunc);
					}
				}
				// Modules come out in Hashtable enumeration order, which need not match the row
				// order of the query.
				Enumeration en = htMod.elements();
				while(en.hasMoreElements()) {
					Model mod = (Model) en.nextElement(); 
					DefaultMutableTreeNode mNode = new DefaultMutableTreeNode(mod);
					
					if(htFunc.containsKey(mod.mid)) {
						Vector vFunc = (Vector) htFunc.get(mod.mid);
						for(Iterator iter = vFunc.iterator();iter.hasNext();) {
							Funct f = (Funct) iter.next();
							DefaultMutableTreeNode fNode = new DefaultMutableTreeNode(f);
							mNode.add(fNode);
						}
					}
					roleNode.add(mNode);
				}
				// Expanding and repainting happen only when the role has rows.
				tree.expandPath(new TreePath(roleNode.getPath()));
				tree.updateUI();
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	
	}
	
	protected void initRolePanel(String roleId,String fRid) {
		paRight.removeAll();
		// The editor gets the stored settings plus this component's name and ModFuncUtil's user
		// id.
		RoleEditPanel paRole = new RoleEditPanel(roleId,fRid,checkUserRight,xh1,xh2,getName(),ModFuncUtil.getUserId());
		
		paRole.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ce) {
				Object obj = ce.getSource();
				if(obj instanceof String) { //事件源为角色编号时重新加载该角色的权限节点
					String rid = (String) obj;
					DefaultMutableTreeNode roleNode = TSwingUtil.selectNode(tree,new Role(rid));
					if(roleNode!=null)
						initRightTree(roleNode); 
				}
			}
		});
		paRight.add(paRole,BorderLayout.CENTER);
		paRight.updateUI();
	}
	
	private void initListener() {
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getButton()==MouseEvent.BUTTON1 && e.getClickCount()==2) {
					// Acts on the node selected at the time of the double click, read from the
					// tree's selection.
					DefaultMutableTreeNode node= (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
					Object obj = node.getUserObject();
					if(obj instanceof Role) {
						// Rights are fetched from the service only while the role has no children;
						// otherwise the existing nodes are just expanded.
						if(node.getChildCount()==0)
							initRightTree(node);
						else
							tree.expandPath(new TreePath(node.getPath()));
						
						initRolePanel(((Role)obj).rid,((Role)obj).fRid);
					}else if(obj instanceof Model){
						// A module node's parent is a role node, as initRightTree builds them.
						DefaultMutableTreeNode roleNode = (DefaultMutableTreeNode) node.getParent();
						RoleMod rm = new RoleMod();
						rm.role = (Role) roleNode.getUserObject();
						rm.mod = (Model) obj;
						Vector vFunc = new Vector();
						// The module's current function children are copied into the RoleMod
						// handed to the editor.
						int count = node.getChildCount();
						for(int i=0;i<count;i++) {
							DefaultMutableTreeNode funcNode = (DefaultMutableTreeNode) node.getChildAt(i);
							vFunc.add((Funct)funcNode.getUserObject());
						}
						rm.vFunc = vFunc;
						paRight.removeAll();
						RoleModEditPanel paMod = new RoleModEditPanel(rm,getName(),ModFuncUtil.getUserId());
						paMod.addChangeListener(new ChangeListener() {
							public void stateChanged(ChangeEvent ce) {
								Object obj = ce.getSource();
								if(obj instanceof RoleMod) {
									RoleMod rm = (RoleMod) obj;
									// After the module editor saves, the role's children are
									// rebuilt and the module node is selected again.
									DefaultMutableTreeNode roleNode = TSwingUtil.locate(tree,rm.role);
									if(roleNode!=null) {
										initRightTree(roleNode);
										TSwingUtil.selectNode(tree,rm.mod);
									}
								}
							}
						});
						paRight.add(paMod,"Center");
						paRight.updateUI();
					}
				}
			}
		});
		btRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				initTree();
			}
		});
		btExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				myExit();
			}
		});
		btAddRole.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addRole();
			}
		});
		btDelRole.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				delRole();
			}
		});
	}
	private void myExit() {
		if(myCloseWindow(0)<0) return;
		
		if(mainFrame!=null)
			mainFrame.myClosePanel(this);
	}
	private void addRole() {
		// Adding and deleting first pass ModFuncUtil's check for the named function and stop if it
		// fails.
		if(!ModFuncUtil.checkModFuncWithDlg(this,"add")) {
			return;
		}
		JOptionPane Jop = new JOptionPane();
		// The option pane's dialog is emptied and used as a plain container for the AddRole form.
		JDialog dlg = Jop.createDialog(this,"添加角色");
		dlg.getContentPane().removeAll();
		AddRole addRole = new AddRole(dlg);
		addRole.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// A Role source means a role was created: it is appended under the root, selected
				// and opened in the editor without reloading the list.
				if(e.getSource() instanceof Role) {
					DefaultMutableTreeNode root = TSwingUtil.getTreeRoot(tree);
					if(root!=null) {
						root.add(new DefaultMutableTreeNode(e.getSource()));
						TSwingUtil.selectNode(tree,e.getSource());
					}
					tree.updateUI();
					initRolePanel(((Role)e.getSource()).rid,((Role)e.getSource()).fRid);
				}
			}
		});
		dlg.getContentPane().add(addRole);
		dlg.setSize(270,290);
		TSwingUtil.setDialogCenter(dlg);
	}
	private void delRole() {
		if(!ModFuncUtil.checkModFuncWithDlg(this,"delete")) {
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if(node==null) {
			JOptionPane.showMessageDialog(this,"请选择要删除的角色");
			return;
		}
		Object obj = node.getUserObject();
		if(obj instanceof Role==false) {
			JOptionPane.showMessageDialog(this,"请选择要删除的角色");
			return;
		}
		Role role = (Role) obj;
		// SYSTEM roles and roles created by another user are refused before any confirmation is
		// asked.
		if(role.rtype.equals("SYSTEM")) {
			JOptionPane.showMessageDialog(this,"该角色为系统保留角色,不能删除!");
			return;
		}
		if(!MainPub.user.userid.equals(role.userid)) {
			JOptionPane.showMessageDialog(this,"该角色并非由您所创建,不能删除!");
			return;
		}
		int r = JOptionPane.showConfirmDialog(this,"确实要删除该角色吗?","警告", JOptionPane.YES_NO_OPTION);
		// Only an explicit Yes deletes; closing the dialog cancels as No does.
		if(r!=JOptionPane.YES_OPTION) return;
		
		try {
			Ack ack = getService().deleteRole(role.rid);
			// Success needs a non-null Ack with errcode 0; otherwise its code and message are
			// thrown and shown by the catch below.
			if(ack!=null && ack.errcode==0) {
				JOptionPane.showMessageDialog(this,"删除成功!");
				((DefaultMutableTreeNode)node.getParent()).remove(node);
				// After the node is removed locally, the first row is selected and the editor is
				// cleared, with no reload from the service.
				tree.setSelectionRow(0);
				tree.updateUI();
				paRight.removeAll();
				paRight.updateUI();
			}else throw new Exception("删除失败!\n"+(ack==null?"":"返回代码:"+ack.errcode+"信息:"+ack.errmsg));
		}catch(Exception ee) {
			JOptionPane.showMessageDialog(this,"删除角色失败!\n"+ee.getMessage());
		}
		
	}
	
	/**
	 * Implementations return true to hide a role from the tree.
	 */
	public interface RoleFilter {
		boolean filter(Role role);
	}
}
