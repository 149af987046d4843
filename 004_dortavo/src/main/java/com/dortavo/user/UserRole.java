/*
 * A tabbed Swing panel for editing either one user or a group of users, with tabs for role
 * assignment, basic data, managed departments and any extra tabs named by the edit definition. The
 * constructors store the target, then jbInit adds the three fixed tabs and myInit adds the extra
 * tabs, fills the role tab and only then attaches the tab listener. The other tabs are filled
 * lazily: on each selection change, tablePanel_stateChanged picks the matching builder, and each
 * builder does nothing once its content exists.
 */
package com.dortavo.user;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UserRole  extends JPanel {
	protected IUserEditDefine editDefine = null;
	protected User user = null;// 管理对象,全局变量用于记录用户信息值

	/**
	 * Holds the edited users in group mode and stays an empty vector in single-user mode; the lazy
	 * builders test isEmpty on it to choose which panel constructor to call, so a group built from
	 * an empty vector is treated as a single null user.
	 */
	protected Vector vUser = new Vector();
	
	/**
	 * Names of extra tabs whose content has already been added, so each is filled at most once;
	 * only the key matters, the stored value is an empty string.
	 */
	protected Hashtable htInitPanel = new Hashtable();
	private String opr;
	private String mod;
	JTabbedPane tablePanel = new JTabbedPane();
	BorderLayout borderLayout1 = new BorderLayout();
	private RolePanel paEditRole= null;
	private UserPanel paEditUser = null;
	private UserManDeptPanel paEditManDept = null;

	private JPanel paRole = new JPanel();
	private JPanel paUser = new JPanel();
	private JPanel paManDept = new JPanel();
	
	public UserRole(User user, IUserEditDefine define,String mod, String opr){
		this.user = user;
		editDefine = define;
		this.opr = opr;
		this.mod=mod;
		try {
			jbInit();
			myInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public UserRole(Vector vUser, IUserEditDefine define , String mod, String opr){
		this.vUser = vUser;
		editDefine = define;
		this.opr = opr;
		this.mod=mod;
		try {
			jbInit();
			myInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setUserEditDefine(IUserEditDefine define) {
		editDefine = define;
	}
	
	/**
	 * The role tab is added first, so it is the tab selected when the panel first shows.
	 */
	private void jbInit() throws Exception {
		setLayout(borderLayout1);
		add(tablePanel, BorderLayout.CENTER);
		paRole.setLayout(new BorderLayout());
		paUser.setLayout(new BorderLayout());
		paManDept.setLayout(new BorderLayout());
		tablePanel.add(paRole,"角色分配");
		tablePanel.add(paUser,"用户基本资料");		
		tablePanel.add(paManDept,"用户管理部门");
	}
	
	/**
	 * The listener is attached only after every tab exists, so selection changes caused by adding
	 * tabs never reach tablePanel_stateChanged.
	 */
	private void myInit(){
		initUI();
		initListener();
	}

	private void initUI(){
		if(editDefine!=null){
			Collection vName=null;
			// In group mode extra tabs appear only when all users share one type: types 2,2 ask
			// for the names of type 2, while types 2,3 break out with -1 and add no extra tabs.
			if(user==null){
				Iterator itObj=vUser.iterator();
				int usertype=-1;
				User userTmp=new User();
				Hashtable hsType=new Hashtable();
				while(itObj.hasNext()){
					User entity=(User)itObj.next();
					usertype=entity.getUserType();
					// Only the first user's type is stored; each later user either matches it and
					// continues or differs and ends the loop.
					if(hsType.isEmpty()){
						hsType.put(new Integer(usertype),new Integer(usertype));
					}else{
						if(!hsType.containsKey(new Integer(usertype))){
							// mixed user types: no extra panels
							vName=null;
							usertype=-1;
							break;
						}
					}
				}
				// An empty vector also leaves usertype at -1, so no names are requested.
				if(usertype!=-1){
					userTmp.userType=usertype;
					vName=editDefine.getUserOtherEditPanelName(userTmp);
				}
				
			}else{
				vName=editDefine.getUserOtherEditPanelName(user);
			}
			if(vName!= null && !vName.isEmpty()){
				Iterator iter = vName.iterator();
				while(iter.hasNext()){
					String name = (String)iter.next();
					JPanel p = new JPanel();
					p.setName(name);
					p.setLayout(new BorderLayout());
					tablePanel.add(p, name);
				}
			}
		}
		// Filled eagerly because the role tab is selected from the start and no change event is
		// ever raised for that first selection.
		initRoleEditPanel();
	}
	
	private void initListener(){
		tablePanel.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				tablePanel_stateChanged(e);
			}
		});
	}
	/**
	 * 初始化角色
	 */
	private void initRoleEditPanel(){
			if(paEditRole == null){
				if(vUser.isEmpty()){
					paEditRole = new RolePanel(user, editDefine,mod,opr);
				}else{
					paEditRole = new RolePanel(vUser, editDefine,mod,opr);
				}
				paRole.add(paEditRole, BorderLayout.CENTER);
			}
	}
	/**
	 * 初始化用户信息
	 */
	private void initUserEditPanel(){	
			if(paEditUser == null){
				if(vUser.isEmpty()){
					paEditUser = new UserPanel(user, editDefine,mod,opr);
				}else{
					paEditUser = new UserPanel(vUser, editDefine,mod,opr);
				}
				paUser.add(paEditUser, BorderLayout.CENTER);
			}
	}
	/**
	 * 初始化用户管理部门信息
	 */
	private void initManDeptEditPanel(){
			// The managed-department panel is built only in single-user mode; in group mode that
			// tab stays empty.
			if(paEditManDept == null&&vUser.isEmpty()){
				paEditManDept = new UserManDeptPanel(user, editDefine,mod,opr);
				paManDept.add(paEditManDept, BorderLayout.CENTER);
			}
	}
	private void initOtherEditPanel(Component obj){
		// Extra tabs carry their name from initUI; a component with no name is not one of them and
		// is ignored.
		if(obj.getName() == null) return;
		
		if(editDefine!=null && obj instanceof JPanel){
			if(htInitPanel.containsKey(obj.getName()))
				return;
			JPanel otherPanel = null;
			if(user!=null)
			 otherPanel = editDefine.getUserOtherEditPanel(user, obj.getName());
			else
			 otherPanel = editDefine.getVUserOtherEditPanel(vUser, obj.getName());
			// A null panel is not recorded in htInitPanel, so the definition is asked again the
			// next time this tab is selected.
			if(otherPanel != null){
				JPanel p = (JPanel)obj;
				p.add(otherPanel, BorderLayout.CENTER);
				htInitPanel.put(obj.getName(), "");
				otherPanel.setName(mod);
			}
		}
	}
	private void tablePanel_stateChanged(ChangeEvent e) {
		Component obj = tablePanel.getSelectedComponent();
		if(obj.equals(paRole)){
			initRoleEditPanel();
		}else if(obj.equals(paUser)){
			initUserEditPanel();
		}else if(obj.equals(paManDept)){
			initManDeptEditPanel();
		}else{
			initOtherEditPanel(obj);
		}
	}
}
