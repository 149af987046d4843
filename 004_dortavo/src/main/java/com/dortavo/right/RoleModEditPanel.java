/*
 * Edits which functions of one module a role has, working on a RoleMod passed in by the caller.
 * The header shows the role name, module name and module note read-only. The table lists the
 * module's functions from queryFunc, minus any the operator fails ModFuncUtil.checkModFunc for,
 * and ticks a row when its fid appears in rm.vFunc. Save sends the ticked fids, as Funct objects
 * carrying the module id, to updateRoleright. On success it replaces rm.vFunc and fires the
 * registered ChangeListeners with the RoleMod as the event source.
 */
package com.dortavo.right;

import com.dortavo.main.MainPub;
import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.right.service.IRoleRightService;
import com.dortavo.swing.MySelectTable;

import eb.client.ClientFactory;
import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.dao.RowSet;
import eb.pub.Ack;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RoleModEditPanel extends JPanel {
	/**
	 * True when rm.role.userid equals the logged-in user's id. It is set once in initUI().
	 */
	boolean createFlag=false;
	/**
	 * Shared with the caller: a successful save replaces rm.vFunc, and listeners receive this same
	 * object. Its role and mod must be non-null, or initialisation fails.
	 */
	private RoleMod rm;
	private String mod;
	private String opr;
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel paCenter = new JPanel();
	private TitledBorder titledBorder1 = new TitledBorder("");
	private JPanel paHead = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JLabel jLabel2 = new JLabel();
	private JTextField edRoleName = new JTextField();
	private JLabel jLabel1 = new JLabel();
	private JTextField edModName = new JTextField();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JLabel jLabel3 = new JLabel();
	private JTextField edModNote = new JTextField();
	private JScrollPane spTable = new JScrollPane();
	private JPanel paFoot = new JPanel();
	private JButton btSave = new JButton();
	private JButton btRefresh = new JButton();
	private MySelectTable table=new MySelectTable();
	private Collection vChange;
	public RoleModEditPanel(RoleMod rm,String mod,String opr) {
		this.rm=rm;
		// setMod takes (userid, mod), so opr is passed first.
		setMod(opr,mod);
		try {
			jbInit();
			myInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		}
		public void addChangeListener(ChangeListener l){
		if(vChange==null){
			vChange   = new Vector();
		}
		vChange.add(l);
	}
		public void removeChangeListener(){
		if(vChange!=null){
			vChange.clear();
			vChange=null;
		}
	}
		public void setMod(String userid, String mod){
			this.mod=mod;
			this.opr=userid;
			
			}
	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder("修改角色模块具有的功能");
		this.setLayout(borderLayout1);
		paCenter.setBorder(titledBorder1);
		paCenter.setLayout(borderLayout2);
		jLabel2.setText("角色名称");
		jLabel1.setText("模块名称");
		paHead.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		jLabel3.setText("模块说明");
		edRoleName.setPreferredSize(new Dimension(120, 20));
		edModName.setPreferredSize(new Dimension(120, 20));
		edModNote.setPreferredSize(new Dimension(140, 20));
		btSave.setText("保存");
		btRefresh.setText("刷新");
		this.add(paCenter, java.awt.BorderLayout.CENTER);
		paHead.add(jLabel2);
		paHead.add(edRoleName);
		paHead.add(jLabel1);
		paHead.add(edModName);
		paHead.add(jLabel3);
		paHead.add(edModNote);
		paCenter.add(spTable, java.awt.BorderLayout.CENTER);
		spTable.getViewport().add(table);
		paCenter.add(paHead, java.awt.BorderLayout.NORTH);
		paCenter.add(paFoot, java.awt.BorderLayout.SOUTH);
		paFoot.add(btRefresh);
		paFoot.add(btSave);
	}
	/**
	 * Table columns must exist before initUI fills the rows, since it looks up the "fid" column
	 * index.
	 */
	private void myInit() {
		initTable();
		initListener();
		initUI();
	}
	private void initUI() {
		//判断当前用户是否为该角色的创建者
		if(rm.role.userid!=null && rm.role.userid.equals(MainPub.user.userid))
			{createFlag=true;}
		edRoleName.setEditable(false);
		edModName.setEditable(false);
		edModNote.setEditable(false);
		initUI(rm);
	}
	private void initTable(){
		// These identifiers are the column names that getColumnIndex("fid") relies on.
		String names[] = {
				"fid", "fname", "note"
				};
				String disnames[] = {
				"功能编号","功能名称","备注"
				};
				boolean isEditables[] = {
				false, false,false
				};
				int prefersizes[] = {
				80,100,120
				};
		TSwingUtil.initSelectedTable(table,names,disnames,isEditables,prefersizes);
	}
	private void initListener() {
		btRefresh.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				initUI(rm);
			}
		});
		btSave.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				btSave_actionPerformed(e);
			}
		});
	}
	private IRoleRightService getService(){
		return ClientFactory.createService(IRoleRightService.class);
	}
	private void initUI(RoleMod rm) {
		// The visibility rules mirror RoleEditPanel, except that "SYSTEM" is matched
		// case-sensitively here. Only save visibility changes, because the header fields are
		// always read-only.
		if("SYSTEM".equals(rm.role.rtype)){
			if(MainPub.user.isSuper())
				btSave.setVisible(true);
			else
				btSave.setVisible(false);
		}else{
			if(MainPub.user.isSuper())		//super user can do anything
				btSave.setVisible(true);
			else if(createFlag==false){
				btSave.setVisible(false);
			}else{					
				btSave.setVisible(true);
			}
		}
		
		edRoleName.setText(rm.role.rname);
		edModName.setText(rm.mod.mname);
		edModNote.setText(rm.mod.mnote);
		FindSqlParamGener gener=new FindSqlParamGener();
		gener.addParam(new FindSqlParam("mid=?",rm.mod.mid));

		try{
			RowSet rs=getService().queryFunc(gener).toRowSet();
			Vector vData=new Vector();
			while(rs.next()){
				String fid=rs.getString("fid");
				// Functions the operator (opr) fails the check for are skipped. They never appear
				// in the table, so a save never includes them.
				if(!ModFuncUtil.checkModFunc(this,opr,rm.mod.mid, fid,null, false))
					continue;
				TRowData rowData=new TRowData(3);
				rowData.objs[0]=fid;
				rowData.objs[1]=rs.getString("name");
				rowData.objs[2]=rs.getString("note");
				vData.add(rowData);
			}
			table.setTableData(vData);
			int rowCount=table.getRowCount();
			int idx=table.getColumnModel().getColumnIndex("fid");
			// Ticks each row whose fid is found by a linear scan of rm.vFunc. Example: if vFunc
			// holds fids a and c and the rows are a, b, c, they are ticked true, false, true. A
			// null or empty vFunc leaves every row unticked.
			for(int i=0;i<rowCount;i++){
				String fid=(String)table.getValueAt(i,idx);
				boolean isFind=false;
				{
					if(rm.vFunc!=null&&rm.vFunc.isEmpty()==false){
						Iterator iter=rm.vFunc.iterator();
						while(iter.hasNext()){
							Funct f=(Funct)iter.next();
							if(fid.equals(f.fid)){
								isFind=true;
								break;
							}
						}
					}
				}
				table.setSelected(i, isFind);
			}
			table.refresh();
		}
		catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,e.getMessage());
		}
	}
	private void btSave_actionPerformed(ActionEvent e){
		// Requires the "modifyfunc" function; without it a dialog shows and nothing is sent.
		if(ModFuncUtil.checkModFuncWithDlg(this, "modifyfunc", "你没有权限修改角色模块")==false)
			return;
		Vector vFunc=new Vector();
		// Every row returned here becomes a Funct with this module's mid. An empty result sends an
		// empty vector.
		int rows[]=table.getSelectedRows();
		int idx_fid=table.getColumnModel().getColumnIndex("fid");
		for(int i=0;i<rows.length;i++){
			Funct f=new Funct();
			f.mid=rm.mod.mid;
			f.fid=(String)table.getValueAt(rows[i],idx_fid);
			vFunc.add(f);
		}
		Ack ack=null;
		try{
			ack=getService().updateRoleright(rm.role.rid, rm.mod.mid, vFunc);
			// A null ack or nonzero errcode becomes an exception shown in a dialog. rm.vFunc is
			// replaced only after success, so a later refresh re-ticks exactly the saved set.
			if(ack==null||ack.errcode!=0)
				throw new Exception(ack==null?"返回空":ack.errcode+":"+ack.errmsg);
			JOptionPane.showMessageDialog(this,"保存成功!");
			rm.vFunc=vFunc;
			if(vChange!=null){
				ChangeEvent ce=new ChangeEvent(rm);
				for(Iterator iter = vChange.iterator(); iter.hasNext();) {
					ChangeListener cl = (ChangeListener) iter.next();
					cl.stateChanged(ce);
				}
			}
		}
		catch(Exception ee){
			ee.printStackTrace();
			JOptionPane.showMessageDialog(this,ee.getMessage());
		}
	}
}
