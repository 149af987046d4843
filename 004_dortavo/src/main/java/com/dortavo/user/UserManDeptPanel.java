/*
 * Shows a Swing panel for choosing which departments one user manages, and writes that choice to
 * the tuseradmindept table. The panel holds two department trees. The left tree holds all
 * departments as a multi-select, and the right tree shows whatever is currently checked on the
 * left. Loading a user ID reads that user's rows, resolves each department code through DeptCache,
 * and checks those departments in the left tree. Picking another user in the combo box loads that
 * user's departments for copying. Saving first checks the mod/opr permission, then deletes the
 * edited user's rows and inserts one row per checked department.
 */
package com.dortavo.user;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.TAck;
import com.dortavo.right.ModFuncUtil;
import com.dortavo.swing.TreePopupPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The edited user is fixed when the panel is built. Reset and Save always work on that user, even
 * after another user's departments were loaded through the copy combo box.
 */
public class UserManDeptPanel extends JPanel{
	private IUserEditDefine userEditDefine;	
	public void setUserEditDefine(IUserEditDefine userEditDefine) {
		this.userEditDefine = userEditDefine;
	}
	private User user;
	private String mod;
	private String opr;
	/**
	 * The source tree of all departments, which is checked in multi-select mode. Its
	 * multi-selected value is both what Save writes and what the right tree mirrors.
	 */
	private UserTreePopupPanel paAllDeptTree = new UserTreePopupPanel();
	/**
	 * Display of the current selection only. It is refreshed from paAllDeptTree after each load
	 * and after each check change.
	 */
	private UserTreePopupPanel paSelDeptTree = new UserTreePopupPanel();
	/**
	 * Picking a user here loads that user's departments into the trees, so they can be saved under
	 * the edited user.
	 */
	private UserTreeComboBox cbUser = new UserTreeComboBox();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel paHead = new JPanel();
	private JLabel jLabel1 = new JLabel();
	private JTextField edUserId = new JTextField();
	private JLabel jLabel2 = new JLabel();
	private JTextField edXm = new JTextField();
	private XYLayout xYLayout1 = new XYLayout();
	private TitledBorder titledBorder1 = new TitledBorder("");
	private JPanel paDept = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private TitledBorder titledBorder2 = new TitledBorder("");
	private JPanel paFoot = new JPanel();
	private JButton btReset = new JButton();
	private JButton btSave = new JButton();
	private JPanel paAllDept = new JPanel();
	private TitledBorder titledBorder3 = new TitledBorder("");

	/**
	 * user: 要设置管理部门的用户
	 * mod/opr: 保存时用于检查权限
	 * */
	public UserManDeptPanel(User user,IUserEditDefine userEditDefine,
			String mod,String opr){
		this.user = user;
		this.userEditDefine = userEditDefine;
		this.mod = mod;
		this.opr = opr;
		// Layout must exist before myInit fills the trees and wires listeners. An exception in
		// either step is only printed, so the panel is still constructed and may be partly set up.
		try {
			jbInit();
			myInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Lays out the head row of user ID, name and copy combo box at fixed XY positions, the two
	 * trees in the center, and the Reset and Save buttons at the bottom.
	 */
	private void jbInit() throws Exception {
		titledBorder3 = new TitledBorder("");
		titledBorder2 = new TitledBorder("");
		titledBorder1 = new TitledBorder("");
		
		setLayout(borderLayout1);
		paHead.setLayout(xYLayout1);
		paHead.setBorder(null);
		paHead.setPreferredSize(new Dimension(238, 40));
		jLabel1.setText("\u7528\u6237ID");
		jLabel2.setText("\u7528\u6237\u540D\u79F0");
		paDept.setLayout(borderLayout2);
		this.setBorder(titledBorder2);
		btReset.setText("\u91CD\u7F6E");
		btSave.setText("\u4FDD\u5B58");
		paDept.setBorder(null);
		paAllDept.setBorder(titledBorder3);
		titledBorder3.setTitle("\u53EF\u9009\u90E8\u95E8");
		paAllDept.setPreferredSize(new Dimension(320, 39));
		// borderLayout3, borderLayout4, paSelDept and jLabel3 are declared near the end of the
		// class. Field initializers run before the constructor body, so they are non-null by the
		// time jbInit runs.
		paAllDept.setLayout(borderLayout3);
		paSelDept.setBorder(titledBorder1);
		titledBorder1.setTitle("\u5DF2\u9009\u7684\u90E8\u95E8");
		titledBorder2.setTitle("\u8BBE\u7F6E\u7528\u6237\u7BA1\u7406\u7684\u90E8\u95E8");
		paSelDept.setLayout(borderLayout4);
		jLabel3.setText("从其他用用户复制");
		paHead.add(jLabel1, new XYConstraints(26, 14, -1, -1));
		this.add(paDept, BorderLayout.CENTER);
		paDept.add(paAllDept, java.awt.BorderLayout.WEST);
		this.add(paHead, BorderLayout.NORTH);
		this.add(paFoot,  BorderLayout.SOUTH);
		paFoot.add(btReset, null);
		paFoot.add(btSave, null);
		paDept.add(paSelDept,  BorderLayout.CENTER);
		paAllDept.add(paAllDeptTree, BorderLayout.CENTER);
		paSelDept.add(paSelDeptTree, BorderLayout.CENTER);
		paHead.add(cbUser, new XYConstraints(495, 10, 184, -1));
		paHead.add(edUserId, new XYConstraints(68, 11, 115, -1));
		paHead.add(jLabel2, new XYConstraints(188, 14, -1, -1));
		paHead.add(edXm, new XYConstraints(242, 11, 146, -1));
		paHead.add(jLabel3, new XYConstraints(393, 14, -1, -1));
	}
	
	private void myInit(){
		initUI();
		initListener();		
	}
	private void initUI(){
		initAllDeptTree();
		initSelDeptTree();		
		edUserId.setEditable(false);
		edXm.setEditable(false);
		// With no user, both trees are left with nothing selected. Otherwise the ID and name are
		// shown read-only and the user's saved departments are loaded.
		if( user == null ){			
			edUserId.setText("");
			edXm.setText("");
			
			paAllDeptTree.setSelectedValue(null);
			paSelDeptTree.showSelectedNode(null);
		}
		else{
			edUserId.setText(user.userid);
			edXm.setText(user.getUserName());
			initUI( user.userid );
		}
	}
	/**
	 * Restricts the full tree to department nodes with the shared department filter and check, and
	 * enables multi-select with no footer.
	 */
	private void initAllDeptTree(){
		paAllDeptTree.setUserEditDefine(userEditDefine);
		paAllDeptTree.setTreeFilter( UserTreePopupPanel.getDeptFilter() );
		paAllDeptTree.setNodeSelectedCheck( UserTreePopupPanel.getDeptNodeSelectedCheck() );
		paAllDeptTree.setMultiSelect( true );
		paAllDeptTree.setFootPanelVisible( false );
		paAllDeptTree.init();
	}
	/**
	 * Gives the selection tree the same department filter and check as the source tree, so the
	 * nodes it can show correspond to the source tree.
	 */
	private void initSelDeptTree(){
		paSelDeptTree.setUserEditDefine(userEditDefine);
		paSelDeptTree.setMultiSelectedFilter(new TreePopupPanel.MultiSelectedFilter( null, UserTreePopupPanel.getDeptFilter(), UserTreePopupPanel.getDeptNodeSelectedCheck() ) );
		paSelDeptTree.setNodeSelectedCheck( UserTreePopupPanel.getDeptNodeSelectedCheck() );		
	}
	/**
	 * Public so that any user ID can be loaded. The cbUser listener uses it to show another user's
	 * departments without changing edUserId or the user whose rows Save replaces.
	 */
	public void initUI( String userId){
		String sql = "select dno from tuseradmindept where userid=?";
		TSQLParam sp = new TSQLParam(new TSQLParamData[]{
			TLDA.genSQLParamItem("userid", Types.VARCHAR, userId )
		});
		TResultSet rs=null;
		try{
			rs = BaseDAO.execQuery(sql, sp==null?null:sp.getSQLParamData() );
			// The user-edit definition's filter SQL is applied to DeptCache before the lookups.
			// Department codes that the cache does not return are dropped from the selection.
			if( userEditDefine!=null )
				DeptCache.cache.setFilterSql( userEditDefine.getUserFilterSql() );
			Collection vDept = new Vector();
			while( rs.next() ){
				com.dortavo.user.Dept dept = DeptCache.cache.get(rs.getString("dno"));
				if( dept!=null )
					vDept.add( dept );
			}
			rs.close();
			// The left tree must be checked first, because the right tree is then filled from the
			// left tree's multi-selected value, not straight from vDept.
			paAllDeptTree.setSelectedValue( vDept );
			paSelDeptTree.showSelectedNode( paAllDeptTree.getMultiSelectedValue() );
		}catch( Exception e ){
			javax.swing.JOptionPane.showMessageDialog( this, e.getMessage() );
		}	
	}
	private void initListener(){
		// Reset reloads the edited user's stored departments and throws away any unsaved checks or
		// copied selection.
		btReset.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				initUI( user.userid );
			}			
		});
		
		btSave.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				btSave_actionPerformed(e);
			}			
		});
		
		// Runs on every check or uncheck in the left tree, so the right tree always reflects the
		// full current selection.
		paAllDeptTree.setMultiSelectAction(new TreePopupPanel.MultiSelectAction(){
			public void selectAction(int level, Object value, boolean isSelected) {
				paSelDeptTree.showSelectedNode( paAllDeptTree.getMultiSelectedValue() );			
			}			
		});
		
		// 选择其他用户时显示该用户的管理部门,用于复制
		cbUser.addChangeListener( new ChangeListener(){
			// Only a User value triggers a load. Other values, such as a non-user tree node or
			// null, leave the trees unchanged.
			public void stateChanged(ChangeEvent e) {
				Object value = cbUser.getValue();
				if( value instanceof User )
					initUI( ((User)value).userid );
			}			
		});
	}	
	private void btSave_actionPerformed(ActionEvent e) {
		// The permission check comes first, so without the admindept function for this mod/opr
		// nothing is deleted or inserted.
		if( !ModFuncUtil.checkModFunc(this, opr, mod, "admindept", "你没有权限保存管理部门", true) )
			return;
		Object value = paAllDeptTree.getMultiSelectedValue();
		String[] sqls = null;
		Collection[] vData = null;
		// Index 0 always holds the delete of the user's existing rows. Index 1 exists only for a
		// non-empty selection and holds one insert row per Dept element. An empty or
		// non-collection selection therefore saves only the delete, which clears the user's
		// managed departments.
		if( value instanceof Collection ){
			Collection vSelected = (Collection)value;
			if( !vSelected.isEmpty() ){
				sqls = new String[2];
				vData = new Vector[2];
				sqls[1] = "insert into tuseradmindept(userid, dno) values (?,?)";
				vData[1] = new Vector();
				Iterator iter = vSelected.iterator();
				while( iter.hasNext() ){
					Object tmp = iter.next();
					if( tmp instanceof eb.user.Dept ){
						eb.user.Dept dept = (eb.user.Dept)tmp;
						vData[1].add( new TSQLParamData[]{
							TLDA.genSQLParamItem("userid", Types.VARCHAR, user.userid ),
							TLDA.genSQLParamItem("dno", Types.VARCHAR, dept.getDeptId() )							
						});						
					}
				}
			}
			else{
				sqls = new String[1];
				vData = new Vector[1];
			}
		}
		else{
			sqls = new String[1];
			vData = new Vector[1];
		}
		// The delete has a single parameter set, the edited user's ID.
		sqls[0] = "delete from tuseradmindept where userid=?";
		vData[0] = new Vector();		
		vData[0].add( new TSQLParamData[]{
				TLDA.genSQLParamItem("userid", Types.VARCHAR, user.userid )
			});		
		TAck ack = null;
		try{
			// Sends both statement groups in one call, with 500 passed as the final argument.
			ack = BaseDAO.execMultBatchUpdate(sqls, vData, 500 );
			// A null ack or a non-zero errcode is turned into an exception, so it reaches the same
			// dialog as other failures. For example, errcode 3 with errmsg "x" is shown as "3:x".
			if( ack == null || ack.errcode!=0 ){
				throw new Exception( ack==null?"返回空!":(ack.errcode+":"+ack.errmsg) );
			}
			javax.swing.JOptionPane.showMessageDialog( this, "保存成功!" );
		}catch( Exception ee ){
			ee.printStackTrace();
			javax.swing.JOptionPane.showMessageDialog( this, ee.getMessage() );
		}
	}
	private BorderLayout borderLayout3 = new BorderLayout();
	private JPanel paSelDept = new JPanel();
	private BorderLayout borderLayout4 = new BorderLayout();
	private JLabel jLabel3 = new JLabel();
}
