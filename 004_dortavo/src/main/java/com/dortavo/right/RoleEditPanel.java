/*
 * Shows one role for editing: read-only id, name and description fields, a west tree of modules
 * and functions that can be ticked, and a centre tree showing the current ticks. The constructor
 * builds both trees for fRid, gives them the menu range and right checker, and lays out the
 * components. It then checks via queryJs whether the logged-in user created the role, builds the
 * tickable tree, and loads the role record and its existing rights via queryRoleAndRoleright. Each
 * tick re-renders the centre tree. Save sends the whole ticked collection to updateRoleright,
 * notifies listeners and clears RoleRightCache. Update sends the name and note to updateRoleInfo.
 */
package com.dortavo.right;

import com.dortavo.main.ICheckUserRight;
import com.dortavo.main.MainPub;
import com.dortavo.right.service.IRoleRightService;
import com.dortavo.swing.TreePopupPanel;

import eb.client.ClientFactory;
import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.dao.ResultSetData;
import eb.dao.RowSet;
import eb.pub.Ack;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RoleEditPanel extends JPanel {
	/**
	 * Set to true by initUI() when a queryJs row's userid matches the logged-in user. It is never
	 * reset to false. Together with rtype and super-user status, it decides which buttons show and
	 * which fields are editable.
	 */
	boolean createFlag=false;
	/**
	 * Read only by the filter installed in initAllModTree().
	 */
	private ICheckUserFunc checkUserFunc=new DefaultCheckUserFunc();
	private String roleId;
	/**
	 * Passed to both tree constructors and to checkFuncByRid in the tree filter.
	 */
	private String fRid;
	private String mod;
	private String opr;
	private JPanel paSelMod = new JPanel();
	/**
	 * paAllModTree is the multi-select source whose ticks are saved. paSelModTree only displays
	 * those ticks. Both stay null until the constructor creates them.
	 */
	private ModTreePopupPanel paSelModTree=null;
	private ModTreePopupPanel paAllModTree=null;
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel paHead = new JPanel();
	private JLabel jLabel1 = new JLabel();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JTextField edRoleId = new JTextField();
	private JLabel jLabel2 = new JLabel();
	private JTextField edRoleName = new JTextField();
	private JLabel jLabel3 = new JLabel();
	private JTextField edRoleNote = new JTextField();
	private JPanel paMod = new JPanel();
	private TitledBorder titledBorder1 = new TitledBorder("");
	private BorderLayout borderLayout2 = new BorderLayout();
	private JPanel paModHead = new JPanel();
	private FlowLayout flowLayout2 = new FlowLayout();
	private JPanel paFoot = new JPanel();
	private JButton btSave = new JButton();
	private TitledBorder titledBorder2 = new TitledBorder("");
	private JButton btReset = new JButton();
	/**
	 * Created on the first addChangeListener call. Null means no listeners. It is iterated only
	 * after a successful save.
	 */
	private Collection vChange;
	private JButton btUpdate = new JButton();
	private JPanel paAllMod = new JPanel();
	private TitledBorder titledBorder3 = new TitledBorder("");
	private BorderLayout borderLayout3 = new BorderLayout();
	private BorderLayout borderLayout4 = new BorderLayout();

	/**
	 * Dereferences both trees, so it works only after the constructor has created them.
	 */
	public void setCheckUserRight(ICheckUserRight checkUserRight){
		paAllModTree.setCheckUserRight(checkUserRight);
		paSelModTree.setCheckUserRight(checkUserRight);
	}
	public void setMenuXhRange(String xh1,String xh2){
		paAllModTree.setMenuXhRange(xh1, xh2);
		paSelModTree.setMenuXhRange(xh1, xh2);
	}
	public void setMod(String mod,String userid){
		this.mod=mod;
		this.opr=userid;
	}
	/**
	 * The order matters: the trees must exist before the range and checker are pushed into them,
	 * and jbInit must add them before myInit builds their contents. An exception during init is
	 * only printed, which can leave the panel partly built.
	 */
	public RoleEditPanel(String roleId,String fRid,ICheckUserRight checkUserRight,String xh1,String xh2,String mod,String opr) {
		this.roleId=roleId;
		this.fRid=fRid;
		paSelModTree=new ModTreePopupPanel(fRid);
		paAllModTree=new ModTreePopupPanel(fRid);
		setMenuXhRange(xh1, xh2);
		setCheckUserRight(checkUserRight);
		setMod(mod,opr);
		try {
			jbInit();
			myInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Duplicates are not checked; a listener added twice is called twice per save.
	 */
	public void addChangeListener(ChangeListener l){
		if(vChange==null){
			vChange   = new Vector();
		}
		vChange.add(l);
	}
	/**
	 * Drops every registered listener at once, not a single one.
	 */
	public void removeChangeListener(){
		if(vChange!=null){
			vChange.clear();
			vChange=null;
		}
	}
	/**
	 * Layout: the header row sits inside paModHead (NORTH), paMod (CENTER) holds paAllMod at WEST
	 * with a preferred width of 320 and paSelMod in its centre, and paFoot (SOUTH) holds the
	 * refresh and save buttons.
	 */
	private void jbInit() throws Exception {
		titledBorder3 = new TitledBorder("可选的模块");
		titledBorder2 = new TitledBorder("已选择的模块");
		titledBorder1 = new TitledBorder("分配模块");
		this.setLayout(borderLayout1);
		jLabel1.setText("角色编号");
		paHead.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		jLabel2.setText("角色名称");
		jLabel3.setText("角色描述");
		edRoleId.setPreferredSize(new Dimension(100, 20));
		edRoleName.setPreferredSize(new Dimension(120, 20));
		edRoleNote.setPreferredSize(new Dimension(120, 20));
		paMod.setLayout(borderLayout2);
		paModHead.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.LEFT);
		btSave.setText("保存角色模块");
		paModHead.setPreferredSize(new Dimension(800, 44));
		paHead.setBorder(null);
		this.setBorder(titledBorder1);
		this.setPreferredSize(new Dimension(760, 520));
		paSelMod.setBorder(titledBorder2);
		paSelMod.setLayout(borderLayout4);
		btReset.setText("刷新");
		btUpdate.setText("修改角色资料");
		paMod.setBorder(null);
		paAllMod.setBorder(titledBorder3);
		paAllMod.setPreferredSize(new Dimension(320, 10));
		paAllMod.setLayout(borderLayout3);
		paHead.add(jLabel1);
		paHead.add(edRoleId);
		paHead.add(jLabel2);
		paHead.add(edRoleName);
		paHead.add(jLabel3);
		paHead.add(edRoleNote);
		paHead.add(btUpdate);
		this.add(paMod, java.awt.BorderLayout.CENTER);
		paModHead.add(paHead);
		paFoot.add(btReset);
		paFoot.add(btSave);
		this.add(paModHead, java.awt.BorderLayout.NORTH);
		this.add(paFoot, java.awt.BorderLayout.SOUTH);
		paMod.add(paSelMod, java.awt.BorderLayout.CENTER);
		paMod.add(paAllMod, java.awt.BorderLayout.WEST);
		paAllMod.add(paAllModTree, java.awt.BorderLayout.CENTER);
		paSelMod.add(paSelModTree, java.awt.BorderLayout.CENTER);
	}

	/**
	 * initUI fills both trees directly, and the multi-select action is attached only afterwards by
	 * initListener.
	 */
	private void myInit() {
		initUI();
		initListener();
	}
	/**
	 * Asks ClientFactory for a service each time it is called; no instance is kept.
	 */
	private IRoleRightService getService(){
		return ClientFactory.createService(IRoleRightService.class);
	}
	private void initUI() {
		//判断当前用户是否为该角色的创建者
		FindSqlParamGener gener=new FindSqlParamGener();
		// Looks up the role by rid. A null row set or any exception leaves createFlag false; the
		// exception is only printed.
		gener.addParam(new FindSqlParam("rid=?",roleId));
		try{
			RowSet rs = getService().queryJs(gener).toRowSet();
			if(rs!=null){
				while(rs.next()){
					if(rs.getString("userid")!=null && rs.getString("userid").equals(MainPub.user.userid))
					{
						createFlag=true;
					}
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
		// The id always comes from the constructor and is only displayed.
		edRoleId.setEnabled(false);
		initAllModTree();
		initSelModTree();
		initUI(roleId);
	}
	/**
	 * The filter is set before initTree so it applies while the tree is built. It returns true for
	 * Funct nodes the checker rejects for fRid. Any other node type, such as a menu item, gets
	 * false.
	 */
	private void initAllModTree(){
		paAllModTree.setMultiSelect(true);
		paAllModTree.setFootPanelVisible(false);
		if(checkUserFunc!=null){
			paAllModTree.setTreeFilter(new TreePopupPanel.TreeFilter(){
				public boolean filter(int level, Object value) {
					if(value instanceof Funct){
						Funct f=(Funct)value;
						return !checkUserFunc.checkFuncByRid(fRid,f.mid,f.fid);
					}
					return false;
				}
			});
		}
		paAllModTree.initTree();
	}
	private void initSelModTree(){
	}
	/**
	 * A null roleId clears the fields and both trees and returns. Otherwise rs[0] holds the role
	 * row and rs[1] its module and function rows. Errors are shown in a dialog, and the trees keep
	 * their previous state.
	 */
	public void initUI(String roleId){
		if(roleId==null){
			edRoleId.setText("");
			edRoleName.setText("");
			edRoleNote.setText("");
			paAllModTree.setSelectedValue(null);
			paSelModTree.showSelectedNode(null);
			return;
		}
		edRoleId.setText(roleId);
		try{
			ResultSetData[] rs=getService().queryRoleAndRoleright(roleId);//角色资料及已有权限
			if(rs==null)
				throw new Exception("查询角色详细信息出错!");
			RowSet rsRole=rs[0].toRowSet();
			if(!rsRole.next()){
				throw new Exception("找不到对应的角色资料\n角色ID为:"+roleId);
			}
			edRoleName.setText(rsRole.getString("name"));
			edRoleNote.setText(rsRole.getString("note"));
			String rtype=rsRole.getString("rtype");
			// For SYSTEM roles (any case), name, note and update are locked, and save shows only
			// for super users. For other roles, a super user gets save shown and other controls
			// left as they were; a non-creator gets everything locked; the creator gets everything
			// enabled.
			if("SYSTEM".equalsIgnoreCase(rtype)){
				edRoleName.setEditable(false);
				edRoleNote.setEditable(false);
				btUpdate.setVisible(false);
				if(MainPub.user.isSuper())
					btSave.setVisible(true);
				else
					btSave.setVisible(false);
			}else{
				if(MainPub.user.isSuper())		//super user can do anything
					btSave.setVisible(true);
				else if(createFlag==false){
					btSave.setVisible(false);
					btUpdate.setVisible(false);
					edRoleName.setEditable(false);
					edRoleNote.setEditable(false);
				}else{					
					btSave.setVisible(true);
					btUpdate.setVisible(true);
					edRoleName.setEditable(true);
					edRoleNote.setEditable(true);
				}
			}
			// Columns are read by position: 0 is mid, 1 is menu name, 2 is fid, 3 is function
			// name. htFunc keys ensure each mid's TreeMenuItem is added once, just before its
			// first Funct. Example: rows (M1,a), (M1,b), (M2,c) give [menu M1, a, b, menu M2, c].
			RowSet rsMod=rs[1].toRowSet();
			Collection vMod=new Vector();
			Hashtable htFunc=new Hashtable();
			while(rsMod.next()){
				TreeMenuItem menu=new TreeMenuItem();
				menu.mid=rsMod.getString(0);
				menu.menuname=rsMod.getString(1);
				if(!htFunc.containsKey(menu.mid)){
					htFunc.put(menu.mid, "");
					vMod.add(menu);
				}
				Funct f=new Funct();
				f.mid=menu.mid;
				f.fid=rsMod.getString(2);
				f.fname=rsMod.getString(3);
				vMod.add(f);
			}
			// The same collection ticks the source tree and fills the display tree, so both start
			// in agreement.
			paAllModTree.setSelectedValue(vMod);
			paSelModTree.showSelectedNode(vMod);
		}
		catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,e.getMessage());
		}
	}
	private void initListener() {
		paAllModTree.setMultiSelectAction(new TreePopupPanel.MultiSelectAction(){
			public void selectAction(int level, Object value, boolean isSelected) {
				// Re-renders the display tree from the full current selection, not only the node
				// that changed.
				paSelModTree.showSelectedNode(paAllModTree.getMultiSelectedValue());
			}
		});
		btReset.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Reloads the role from the server, discarding unsaved ticks.
				initUI(roleId);
			}
		});
		btReset.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				initUI(roleId);
			}
		});
		btSave.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				btSave_actionPerformed(e);
			}
		});
		btUpdate.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				btUpdate_actionPerformed(e);
			}
		});
	}
	/**
	 * Requires the "modifymod" function; without it a dialog shows and nothing is sent.
	 */
	private void btSave_actionPerformed(ActionEvent e){
		if(ModFuncUtil.checkModFuncWithDlg(this, "modifymod", "你没有权限修改该角色的模块")==false)
			return;
		Object value=paAllModTree.getMultiSelectedValue();
		boolean hasMod=false;
		if((value instanceof Collection)&&((Collection)value).isEmpty()==false){
			hasMod=true;
		}
		Collection vSelected=(Collection)value;
		try{
			// Sends the whole ticked collection with null as the module id. A null ack or a
			// nonzero errcode becomes an exception, so both end in the same error dialog.
			// Listeners get an event whose source is roleId, and the cache is destroyed only after
			// success.
			Ack ack=getService().updateRoleright(roleId, null, vSelected);
			if(ack==null||ack.errcode!=0)
				throw new Exception(ack==null?"返回空!":ack.errcode+":"+ack.errmsg);
			JOptionPane.showMessageDialog(this, "保存成功!");
			if(vChange!=null){
				ChangeEvent ce=new ChangeEvent(roleId);
				for(Iterator iter = vChange.iterator(); iter.hasNext();) {
					ChangeListener cl = (ChangeListener) iter.next();
					cl.stateChanged(ce);
				}
			}
			RoleRightCache.cache.destroy();
		}
		catch(Exception ee){
			ee.printStackTrace();
			JOptionPane.showMessageDialog(this,ee.getMessage());
		}
	}
	/**
	 * Requires the "update" function. Only an exactly empty name is rejected before sending.
	 */
	private void btUpdate_actionPerformed(ActionEvent e){
		if(ModFuncUtil.checkModFuncWithDlg(this, "update")==false)
			return;
		if("".equals(edRoleName.getText())){
			JOptionPane.showMessageDialog(this,"角色名称不能为空!");
			edRoleName.requestFocus();
			return;
		}
		Role role=new Role();
		role.rid=roleId;
		role.rname=edRoleName.getText();
		role.rnote=edRoleNote.getText();
		try{
			int r=0;
			r= getService().updateRoleInfo(role);
			// A result of 1 shows the success message; any other count shows the other message.
			JOptionPane.showMessageDialog(this, r==1?"保存成功!":"角色已存在!");
		}
		catch(Exception ee){
			ee.printStackTrace();
			JOptionPane.showMessageDialog(this,ee.getMessage());
		}
	}
}
