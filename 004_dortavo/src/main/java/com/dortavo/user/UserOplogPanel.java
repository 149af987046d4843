/*
 * Shows a window that searches the user operation log, filtered by user, name, user type,
 * operation type, time range and menu or function. initComponents builds the two filter rows and
 * the result table. myInit then sets icons, a default start time, table columns and combo box
 * contents. The Query button turns each filled filter into a FindSqlParam, sends the collected
 * parameters to the service's queryUseroplog, and loads the result into the table. The table's
 * border shows the record count.
 */
package com.dortavo.user;

import com.dortavo.main.MyCloseWindow;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.MyTextField;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.TTable;
import com.dortavo.right.Funct;
import com.dortavo.right.ModTreeComboBox;
import com.dortavo.right.TreeMenuItem;
import com.dortavo.swing.ResUtils;
import com.dortavo.swing.TimestampComboBox;
import com.dortavo.user.service.LoginUserPanelService;

import eb.client.ClientFactory;
import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.entity.ConstantEntity;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * The filter fields are public, so code outside the class can preset them before calling myQuery.
 */
public class UserOplogPanel extends MyCloseWindow {

	private JButton btExit;
	private JButton btQuery;
	public TimestampComboBox cbJs;
	public TimestampComboBox cbKs;
	public com.dortavo.right.ModTreeComboBox cbMod;
	public JComboBox cbType;
	public JComboBox cbUty;
	public JTextField edUserid;
	public JTextField edXm;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel4;
	private JScrollPane jScrollPane1;
	public JPanel paTable;
	public TTable table;

	/**
	 * initComponents must run before myInit, because myInit dereferences the buttons, table and
	 * combo boxes that it creates.
	 */
	public UserOplogPanel(IMyClosePanel mainPanel) {
		super(mainPanel);
		initComponents();
		myInit();
	}
	private void myInit(){
		initUI();
		initListener();
		initTable();
		initComboBox();
	}
	private void initUI(){
		btQuery.setIcon(ResUtils.getImageIcon("query.gif"));
		btExit.setIcon(ResUtils.getImageIcon("exit.gif"));
		// Defaults the start time to seven days before now: 7*24*3600*1000 = 604,800,000 ms, which
		// still fits in an int. The end time is left as its own default.
		cbKs.setTimestamp(new java.sql.Timestamp(System.currentTimeMillis()-7*24*3600*1000) );
	}
	private void initListener(){
		
	}
	private void initTable(){
		// names, dispnames and prefersizes must stay the same length and order, since each index
		// describes one column (12 here).
		String[] names = new String[]{ "userid","name","oplx","opmid","midmc","opfid","fidmc","note","param","jg","czsj","logid"};
		String[] dispnames = new String[]{ "用户ID", "姓名", "操作类型","模块ID", "菜单名称", "功能ID","功能名称","备注","参数","结果","操作时间","登陆ID"};
		int[] prefersizes = new int[]{ 110, 100, 70, 70, 150, 60,100, 120,50, 50,130,80};
		TSwingUtil.initTable(table, names, dispnames, null, prefersizes, false);
		// Renders the stored operation-type codes 0, 1, 2 and 9 as text labels. These are the same
		// codes that cbType offers as filters.
		table.getColumn("oplx").setCellRenderer( 
				TSwingUtil.getMyCellRenderer(
					new int[]{0,1,2,9}, 
					new String[]{"登录系统","进入菜单","执行功能","退出系统"}
				)
			);
		table.getColumn("czsj").setCellRenderer( TSwingUtil.getTimestampCellRenderer());
		// Hidden columns stay in the table data, so their values are still loaded even though they
		// are not shown.
		table.setHiddenColumn("logid");
		table.setHiddenColumn("opmid");
		table.setHiddenColumn("opfid");
		table.setHiddenColumn("jg");
		table.setHiddenColumn("param");
		table.setRowHeight(22);
	}
	/**
	 * Obtains a new service from ClientFactory on every call, rather than keeping one.
	 */
	public LoginUserPanelService getService(){
		return ClientFactory.createService(LoginUserPanelService.class);
	}
	/**
	 * Each filter that is filled in adds one FindSqlParam to the generator, and empty filters add
	 * nothing. Any exception, including one from the service, is shown by TSwingUtil.showException
	 * instead of being thrown.
	 */
	public void myQuery(){
		try{
			FindSqlParamGener gener = FindSqlParamGener.genAndGener();
			// User ID is a prefix match: "ab" becomes "ab%". The name below is a substring match:
			// "li" becomes "%li%".
			if( edUserid.getText()!=null && !edUserid.getText().trim().equals("") )
				gener.addParam( new FindSqlParam("t.userid like ?", edUserid.getText().trim()+"%"));
			
			if( edXm.getText()!=null && !edXm.getText().trim().equals("") )
				gener.addParam( new FindSqlParam("u.name like ?", "%"+edXm.getText().trim()+"%"));			
			// The "全部" entry has key -1, so the check for keys of 0 or more skips it. Choosing 2
			// filters on t.oplx=2.
			if( cbType.getSelectedItem()!=null ){
				ConstantEntity selectValue = (ConstantEntity)cbType.getSelectedItem();
				if( selectValue.getShortKey()>=0 ){
					gener.addParam( new FindSqlParam("t.oplx=?", selectValue.getShortKey()));
				}
			}
			// The "全部" sentinel string means no user-type filter. Any other item filters on its
			// toString value.
			if( cbUty.getSelectedItem()!=null && !cbUty.getSelectedItem().equals("全部")){
				gener.addParam( new FindSqlParam("u.uty=?", cbUty.getSelectedItem().toString()));
			}
			// Both ends of the time range are inclusive. Either end may be null and then adds no
			// condition.
			if( cbKs.getTimestamp()!=null){
				gener.addParam( new FindSqlParam("t.czsj>=?", cbKs.getTimestamp()));
			}
			if( cbJs.getTimestamp()!=null)
				gener.addParam( new FindSqlParam("t.czsj<=?", cbJs.getTimestamp()));
			
			//ModTreeComboBox related
			Object obj = cbMod.getValue();
			// A tree item filters on its menu ID only when isMenuItem is true. A Funct filters on
			// both its menu ID and its function ID.
			if( obj instanceof TreeMenuItem ){
				TreeMenuItem menu = (TreeMenuItem)obj;
				if( menu.isMenuItem() ){
					gener.addParam( new FindSqlParam("t.opmid=?", menu.getMid()));
				}
			}
			else if( obj instanceof Funct ){
				Funct func = (Funct)obj;
				gener.addParam( new FindSqlParam("t.opmid=?", func.mid ));
				gener.addParam( new FindSqlParam("t.opfid=?", func.fid ));
			}
			table.setTableData( TSwingUtil.toTableData( getService().queryUseroplog( gener) ) );
			table.refresh();
			// The border is replaced after each query so that its title carries the new row count.
			paTable.setBorder( javax.swing.BorderFactory.createTitledBorder("记录数:"+table.getRowCount() ));
		}catch( Exception e ){
			TSwingUtil.showException(this, e);
		}
	}
	/**
	 * cbType is cleared before refilling, but cbUty is not cleared, so repeated calls add to the
	 * items it already holds.
	 */
	public void initComboBox(){
		cbType.removeAllItems();
		cbType.addItem( new ConstantEntity(-1, "全部"));
		cbType.addItem( new ConstantEntity((short)0,"登录系统" ));
		cbType.addItem( new ConstantEntity((short)1,"进入菜单" ));
		cbType.addItem( new ConstantEntity((short)2,"执行功能" ));
		cbType.addItem( new ConstantEntity((short)9,"退出系统" ));
		// "全部" is added before UserTypeCache fills the box, and myQuery treats that string as no
		// filter.
		cbUty.addItem("全部");
		UserTypeCache.cache.setComboBox(cbUty);
	}
	/**
	 * Builds a filter row in the north and, in the center, a second filter row with the Query and
	 * Exit buttons above the titled, scrollable table.
	 */
	private void initComponents() {
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		edUserid = new MyTextField(TPub.useUpperUserid,32,12);
		jLabel5 = new JLabel();
		edXm = new JTextField();
		jLabel3 = new JLabel();
		cbKs = new TimestampComboBox();
		jLabel4 = new JLabel();
		cbJs = new TimestampComboBox();
		jPanel2 = new JPanel();
		paTable = new JPanel();
		jScrollPane1 = new JScrollPane();
		table = new TTable();
		jPanel4 = new JPanel();
		jLabel6 = new JLabel();
		cbUty = new JComboBox();
		jLabel2 = new JLabel();
		cbType = new JComboBox();
		jLabel7 = new JLabel();
		cbMod = new ModTreeComboBox();
		btQuery = new JButton();
		btExit = new JButton();

		setLayout(new BorderLayout());

		jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

		jLabel1.setText("\u7528\u6237ID");
		jPanel1.add(jLabel1);

		edUserid.setPreferredSize(new Dimension(120, 21));
		jPanel1.add(edUserid);

		jLabel5.setText("\u59D3\u540D*");
		jPanel1.add(jLabel5);

		edXm.setPreferredSize(new Dimension(80, 21));
		jPanel1.add(edXm);

		jLabel3.setText("\u64CD\u4F5C\u65F6\u95F4");
		jPanel1.add(jLabel3);
		jPanel1.add(cbKs);

		jLabel4.setText("\u81F3");
		jPanel1.add(jLabel4);
		jPanel1.add(cbJs);

		add(jPanel1, BorderLayout.NORTH);

		jPanel2.setLayout(new BorderLayout());

		paTable.setBorder(BorderFactory.createTitledBorder(null, "记录数", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("\u5B8B\u4F53", Font.PLAIN, 12), Color.red));
		paTable.setLayout(new BorderLayout());

		// A 4x4 model is set here. initTable, which runs after this method via myInit, then sets
		// the real columns through TSwingUtil.initTable.
		table.setModel(new DefaultTableModel(
		new Object [][] {
			{null, null, null, null},
			{null, null, null, null},
			{null, null, null, null},
			{null, null, null, null}
		},
		new String [] {
			"Title 1", "Title 2", "Title 3", "Title 4"
		}
		));
		jScrollPane1.setViewportView(table);

		paTable.add(jScrollPane1, BorderLayout.CENTER);

		jPanel2.add(paTable, BorderLayout.CENTER);

		jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT));

		jLabel6.setText("\u7528\u6237\u7C7B\u578B");
		jPanel4.add(jLabel6);
		jPanel4.add(cbUty);

		jLabel2.setText("\u64CD\u4F5C\u7C7B\u578B");
		jPanel4.add(jLabel2);
		jPanel4.add(cbType);

		jLabel7.setText("\u83DC\u5355");
		jPanel4.add(jLabel7);
		jPanel4.add(cbMod);

		btQuery.setText("\u67E5\u8BE2");
		btQuery.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btQueryActionPerformed(evt);
			}
		});
		jPanel4.add(btQuery);

		btExit.setText("\u9000\u51FA");
		btExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btExitActionPerformed(evt);
			}
		});
		jPanel4.add(btExit);

		jPanel2.add(jPanel4, BorderLayout.NORTH);

		add(jPanel2, BorderLayout.CENTER);

	}

	private void btQueryActionPerformed(ActionEvent evt) {
		myQuery();
	}

	/**
	 * Closes the window through the inherited exit method.
	 */
	private void btExitActionPerformed(ActionEvent evt) {
		exit();
	}
}
