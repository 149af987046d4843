/*
 * Builds a Swing panel that shows departments as a tree and lets the operator add, find, edit and
 * delete departments and users. A refresh reads the tdept table and nests each department under
 * the department named by its zno. User leaves are loaded per department only when needed: on a
 * double-click, after adding a user, or for every department through "列出所有用户". The userEditDefine
 * object is set in init before the first refresh; it supplies SQL filters, per-row filters and a
 * final re-sort of the tree, and it is passed to every child panel this panel opens. Selecting a
 * node replaces the right-hand scroll pane's content with a DeptPanel or UserRole editor.
 */
package com.dortavo.user;

import com.borland.jbcl.layout.XYLayout;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.ISQLParam;
import com.dortavo.lda.SelectParam;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TResultSetData;
import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.pub.MyTextField;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.TTable;
import com.dortavo.right.ModFuncUtil;
import com.dortavo.swing.MyDefaultTreeCellRenderer;
import com.dortavo.swing.ResUtils;
import com.dortavo.thread.TimeConsumingTaskExecutor;
import com.dortavo.user.service.UserTreeService;

import eb.client.ClientFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * <p>Title: 用户管理</p>
 * 
 * 界面是：部门（按部门编号进行树形结构布局）列出对应的多个用户名单
 * <p>功能：</p>
 * <ol>
 * <li>增加用户</li>
 * <li>查询（包括定位）用户信息</li>
 * <li>增加部门</li>
 * <li>修改用户信息</li>
 * <li>修改部门信息</li>
 * <li>删除用户</li>
 * <li>删除部门（包括该部门下的用户）</li>
 * </ol>
 * 采用树的结构，能直接的展示部门-用户的对应关系，查询时，直接定位，修改时，直观，删除时方便
 * <p>缺省情形下，树节点只到部门，双击部门节点才加载用户节点</p>
 */
public class UserTreePanel extends JPanel implements IMyCloseWindow {
	
	/**
	 * Every use is null-checked. When it is null, no SQL filter or row filter is applied and no
	 * re-sort is done. init normally replaces it with a DefaultUserEditDefine before the first
	 * query runs.
	 */
	protected IUserEditDefine userEditDefine=null;
	
	/**
	 * May be null, as main passes null; btExit_actionPerformed only notifies it when it is set.
	 */
	protected IMyClosePanel mainFrame;
	JPanel paHead = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel paFoot = new JPanel();
	JLabel labUserId = new JLabel();
	XYLayout xYLayout1 = new XYLayout();
	JTextField edUserId = new MyTextField(TPub.useUpperUserid, TPub.useridLength,12);
	JTextField edXm=new JTextField();
	JCheckBox isLike= new JCheckBox();// 模糊
	JButton btLocal = new JButton();
	JButton btListAllUser= new JButton();
	JButton btExit = new JButton();
	JSplitPane splitPane = new JSplitPane();
	JScrollPane spTree = new JScrollPane();
	JScrollPane spHtml = new JScrollPane();

	/**
	 * Starts as null, so the JTree below is built empty; query and query_all later swap in a
	 * DefaultTreeModel with a "部门" root.
	 */
	TreeNode root = null;
	JTree tree = new JTree(root);
	JButton btAdd = new JButton();
	JButton btRefresh = new JButton();
	JButton btDel = new JButton();
	private JButton btAddDept = new JButton();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JLabel labDeptIcon=new JLabel();
	private JLabel labUserIcon=new JLabel();
	/**
	 * 构造函数
	 * <p>父窗口要实现IMyClosePanel</p>
	 * @param mainFrame IMyClosePanel
	 */
	public UserTreePanel(IMyClosePanel mainFrame) {
		this.mainFrame = mainFrame;
		// jbInit builds the layout and myInit loads data and wires listeners. An exception in
		// either is only printed, so the panel may come up partly built.
		try {
			jbInit();
			myInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置用户编辑模式定义对象
	 * @param define IUserEditDefine
	 */
	public void setUserEditDefine(IUserEditDefine define) {
		this.userEditDefine = define;
	}
	/**
	 * 获取用户编辑模式定义对象
	 * @return IUserEditDefine
	 */
	public IUserEditDefine getUserEditDefine() {
		return this.userEditDefine;
	}
	// ==============================================================================//
	// IMyCloseWindow的实现//
	// ==============================================================================//
	/**
	 * 
	 * @param flag int
	 * @return int 小于0表示不关闭
	 */
	@Override
	public int myCloseWindow(int flag) {
		return 0;
	}

	// ==============================================================================//
	// 构造界面布局//
	// ==============================================================================//
	private void jbInit() throws Exception {
		setLayout(borderLayout1);

		labUserId.setText("ID");

		edUserId.setText("");
		
		btLocal.setText("定位");
		btLocal.setToolTipText("定位用户，依赖所有部门用户，都已存在");
		btListAllUser.setText("列出所有用户");
		btListAllUser.setToolTipText("在用户树，列出所有部门的用户名单，这是个耗时的操作，也视乎客户端机器的内存");
		btExit.setText("退出");
		btAdd.setText("增加用户");
		btRefresh.setText("刷新部门");
		paFoot.setLayout(flowLayout1);
		btDel.setText("删除");
		spHtml.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		splitPane.setDividerSize(8);
		splitPane.setOneTouchExpandable(true);
		btAddDept.setText("增加部门");
		flowLayout1.setAlignment(FlowLayout.LEFT);
		labUserIcon.setText("--用户");
		labDeptIcon.setText("--部门");
		add(paHead, BorderLayout.NORTH);
		add(paFoot, BorderLayout.SOUTH);
		add(splitPane, BorderLayout.CENTER);
		splitPane.add(spTree, JSplitPane.LEFT);
		splitPane.add(spHtml, JSplitPane.RIGHT);
		// The tree gets the left 200 pixels and the detail editors get the right side, which never
		// scrolls horizontally.
		splitPane.setDividerLocation(200);
		spTree.getViewport().add(tree, null);
		
		paFoot.add(btAddDept, null);
		paFoot.add(btAdd, null);
		paFoot.add(btDel, null);
		
		isLike.setText("模糊");
		isLike.setSelected(true);
		edUserId.setPreferredSize(new Dimension(80, 20));
		edXm.setPreferredSize(new Dimension(60,20));
		paHead.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		JLabel lab=new JLabel("双击部门,才列出下属用户");
		lab.setForeground(Color.red);
		paHead.add(lab, null);
		paHead.add(labUserId, null);
		paHead.add(edUserId, null);
		paHead.add(new JLabel("姓名"));
		paHead.add(edXm, null);
		paHead.add(isLike, null);
		paHead.add(btLocal, null);
		
		paHead.add(btRefresh, null);
		paHead.add(btListAllUser, null);
		paHead.add(btExit, null);
		paHead.add(new JLabel("   "));
		paHead.add(labDeptIcon, null);
		paHead.add(labUserIcon, null);
		
		paFoot.setPreferredSize(new Dimension(150, 36));//内容：增加部门、增加、删除
	}

	// ==============================================================================//
	// 业务代码//
	// ==============================================================================//
	/**
	 * 初始化
	 */
	private void myInit(){
		// The order matters: init must set userEditDefine before initUI starts the first refresh,
		// because query reads its filters. Listeners come last, after the tree model has been
		// requested.
		init();
		initUI();
		initListener();
	}
	/**
	 * 面板初始化的顺序：init,initUI,initListener
	 */
	protected void init(){
		setUserEditDefine(new DefaultUserEditDefine());//默认用户编辑定义
	}
	/**
	 * 初始化UI界面
	 */
	void initUI (){
		// The icon is picked by the node's user object. Dept objects and String objects (the "部门"
		// root) get the department icon, User objects get the user icon, and anything else gets
		// the default. Only leaf icons are overridden, so a department that already has children
		// is drawn with the renderer's non-leaf icons.
		tree.setCellRenderer(new MyDefaultTreeCellRenderer(){
			@Override
			public Icon getLeafIcon(Object value) {
				if(value!=null && value instanceof DefaultMutableTreeNode){
					Object obj=((DefaultMutableTreeNode)value).getUserObject();
					if(obj ==null){
						return super.getLeafIcon(value);
					}
					if(obj instanceof Dept || obj instanceof String){
						return getIcon("dept", "com/dortavo/user/res/dept.gif");
					}
					if(obj instanceof User){
						return getIcon("user", "com/dortavo/user/res/user_w.gif");
					}
					return super.getLeafIcon(value);
				}
				return super.getLeafIcon(value);
			}
		});
		//sub component
		labDeptIcon.setIcon(ResUtils.getIcon("com/dortavo/user/res/dept.gif"));
		labUserIcon.setIcon(ResUtils.getIcon("com/dortavo/user/res/user_w.gif"));
		
		btRefresh.setIcon(ResUtils.getImageIcon("refresh.gif"));
		btExit.setIcon(ResUtils.getImageIcon("exit.gif"));
		btDel.setIcon(ResUtils.getImageIcon("delete.gif"));
		btAdd.setIcon(ResUtils.getImageIcon("add.gif"));
		btAddDept.setIcon(ResUtils.getImageIcon("update.gif"));
		btLocal.setIcon(ResUtils.getImageIcon("query.gif"));
		btListAllUser.setIcon(ResUtils.getImageIcon("restore.gif"));
		
		labDeptIcon.setForeground(Color.BLUE);
		labUserIcon.setForeground(Color.BLUE);
		
		labDeptIcon.setToolTipText("部门图标");
		labUserIcon.setToolTipText("用户图标");
		
		// Starts the first department load as soon as the panel is built; the event argument is
		// unused, so null is fine here.
		btRefresh_actionPerformed(null);
	}
	/**
	 * 初始化UI事件侦听器
	 */
	void initListener(){
		btAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btAdd_actionPerformed(e);
			}
		});
		btDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btDel_actionPerformed(e);
			}
		});
		btExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btExit_actionPerformed(e);
			}
		});
		btLocal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btQuery_actionPerformed(e);
			}
		});
		btListAllUser.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent e) {					
			 btListAllUser_actionPerformed(e);					
		  }				
		});					
		btRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btRefresh_actionPerformed(e);
			}
		});
		// Pressing Enter in the ID field or the name field clicks btLocal, so both run the same
		// search as the button.
		edUserId.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				edUserId_actionPerformed(e);
			}
		});
		edXm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				edUserId_actionPerformed(e);
			}
		});
		// Every click is forwarded; tree_mousePressed itself drops anything but a left
		// double-click.
		tree.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				tree_mousePressed(e);
			}
		});
		btAddDept.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btAddDept_actionPerformed(e);
			}
		});
	}
	/**
	 * 增加部门
	 * @param e ActionEvent
	 */
	void btAddDept_actionPerformed(ActionEvent e) {
		// The permission check comes first; without the "adddept" right no dialog is built.
		if (!ModFuncUtil.checkModFuncWithDlg(this, "adddept", "你没有权限增加部门!")) {
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
				.getLastSelectedPathComponent();
		Dept dept=null;
		// A selected department is passed to AddDeptPanel as the suggested parent. A selected user
		// or the root passes null.
		if(node!=null && node.getUserObject() instanceof	Dept){
			dept=(Dept)node.getUserObject();
		}
		
		JOptionPane Jop = new JOptionPane();
		JDialog dlg = Jop.createDialog(this, "增加部门");
		// Removing the option pane's own content leaves an empty dialog that holds only the custom
		// panel.
		dlg.getContentPane().removeAll();
		final AddDeptPanel paDept =new AddDeptPanel(dlg,dept);
		paDept.setUserEditDefine(this.userEditDefine);
		paDept.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				// The panel reports a saved department as the event source. A department with a
				// zno is attached under the node TSwingUtil.locate finds for a Dept that carries
				// that zno as its id; if no such node exists, or the zno test fails, it is
				// attached to the root. The new node is then selected.
				if(e.getSource() instanceof Dept){
					Dept dept=(Dept)e.getSource();
					DefaultMutableTreeNode root=TSwingUtil.getTreeRoot(tree);
					if(root==null) return;
					DefaultMutableTreeNode deptNode=new DefaultMutableTreeNode(dept);
					if(dept.getZno()!=null && !dept.getZno().equals(dept.getName())){
						Dept parentDept=new Dept();
						parentDept.setDeptId(dept.getZno());
						DefaultMutableTreeNode pNode=TSwingUtil.locate(tree, parentDept);//定位父节点
						if(pNode!=null){
							pNode.add(deptNode);
						}else{
							root.add(deptNode);
						}
					}else{
						root.add(deptNode);
					}
					TSwingUtil.selectNode(tree, deptNode);
					tree.updateUI();
				}
			}});
		dlg.getContentPane().add(paDept);
		dlg.setSize(320, 240);
		dlg.setModal(true);
		TSwingUtil.setDialogCenter(dlg);	
	}

	/**
	 * 增加新用户
	 * @param e ActionEvent
	 */
	void btAdd_actionPerformed(ActionEvent e) {
		// Needs the "adduser" right; otherwise it returns before any dialog is made.
		if (!ModFuncUtil.checkModFuncWithDlg(this, "adduser", "你没有权限增加用户!")) {
			return;
		}
		Dept dept=null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
				.getLastSelectedPathComponent();
		// Chooses the default department for the new user. A selected Dept is used directly. A
		// selected User gives a new Dept with only its id copied from userDno, so the new user
		// lands beside the selected one.
		if(node!=null){
			Object userObj=node.getUserObject();
			if(userObj instanceof Dept){
				dept=(Dept)userObj;
			} else if(userObj instanceof User){
				dept=new Dept();
				dept.setDeptId(((User)userObj).userDno);
			}
		}
		JOptionPane Jop = new JOptionPane();
		JDialog dlg = Jop.createDialog(this, "增加用户");
		dlg.getContentPane().removeAll();
		final UserPanel userPanel = new UserPanel(dlg,dept,this.userEditDefine);//弹出式窗口包容界面，新增
		userPanel.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				if(e.getSource() instanceof User){
					User user=(User)e.getSource();
					DefaultMutableTreeNode userNode=new DefaultMutableTreeNode(user);
					//叶子用户节点的部门，而不是当前选中的节点
					Dept userDept=new Dept();
					userDept.setDeptId(user.userDno);//只需要取部门编号
					// The saved user's own department node is looked up, because the operator may
					// have changed the department in the dialog.
					DefaultMutableTreeNode deptNode=TSwingUtil.locate(tree, userDept);//定位到用户的所在部门
					if(deptNode!=null){
						// n detects whether initOneDeptUser fetched users. Example: a department
						// with 3 sub-departments and no users loaded has n=3; the fetch returns 5
						// users including the new one, the count becomes 8, and no extra node is
						// added. If users were already loaded, nothing is fetched, the count stays
						// at n, and the new node is appended by hand.
						int n=deptNode.getChildCount();
						initOneDeptUser(deptNode);//部门用户未加载时先加载
						if(deptNode.getChildCount()==n){
							deptNode.add(userNode);
						}
						tree.updateUI();
					}else{
						// When the department is not in the tree, the whole department tree is
						// reloaded instead.
						btRefresh.doClick();//找不到部门时刷新
					}
					//显示明细区域（定位到它）
					edUserId.setText(user.userid);
					// With the ID field filled, btLocal looks the user up by ID and ignores the
					// name field, so the new user is selected and shown on the right.
					btLocal.doClick();
				}
			}});
		dlg.getContentPane().add(userPanel);
		dlg.setSize(580, 440);
		dlg.setModal(true);
		TSwingUtil.setDialogCenter(dlg);	
	}
	private void setDeptUserStatus(short status){
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if(node==null){
			 JOptionPane.showMessageDialog(this, "请选择要设置的部门!");
			 return;
		}
		Object userObj=node.getUserObject();
		if(userObj instanceof Dept){
			
		}else{
			 JOptionPane.showMessageDialog(this, "请选择要设置的部门!");
		}
	}
	/**
	 * Works recursively. It first adds the user leaves that htUser holds for this department, then
	 * builds a node for each sub-department listed in htDept under this id and fills it the same
	 * way before attaching it. Entries are removed once used, so each list is placed only once.
	 * Departments whose zno is never reached from a top-level department are never attached.
	 */
	private void initSubDeptNode(DefaultMutableTreeNode deptNode,
			Hashtable htDept, Hashtable htUser){
		//1：填充当前部门的用户
		Dept dept = (Dept) deptNode.getUserObject();
		if(htUser.containsKey(dept.getDeptId())){
			Iterator iter=((Vector)htUser.get(dept.getDeptId())).iterator();
			while(iter.hasNext()){
				deptNode.add(new DefaultMutableTreeNode(iter.next()));
			}
			htUser.remove(dept.getDeptId());//从容器销毁，防止重复填充数据
		}
		//2：填充其下面的部门
		if (htDept.containsKey(dept.getDeptId())) {	// 是其他部门的上级部门
			Vector vSubDept = (Vector) htDept.get(dept.getDeptId());
			Iterator iter=vSubDept.iterator();
			while(iter.hasNext()){
				Dept subDept=(Dept)iter.next();
				DefaultMutableTreeNode subDeptNode = new DefaultMutableTreeNode(subDept);
				initSubDeptNode(subDeptNode, htDept, htUser);
				deptNode.add(subDeptNode);
			}
			htDept.remove(dept.getDeptId());
		}
	}
	/**
	 * 刷新
	 * @param e ActionEvent
	 */
	void btRefresh_actionPerformed(ActionEvent e) {
		// query runs inside TimeConsumingTaskExecutor, which is started with exe.start(); the tree
		// model is replaced when query finishes.
		TimeConsumingTaskExecutor exe = new TimeConsumingTaskExecutor(this){

			@Override
			public Object execute() {
				query();
				return null;
			}};
		exe.start();
	}
	
	/**
	 * 查询（刷新）部门信息
	 * <p>利用JTree的模型进行逻辑上的建树，显示部门节点</p>
	 */
	void query() {
		// Loads departments only. The htUser table passed to initSubDeptNode stays empty, so the
		// tree holds no user leaves until they are loaded on demand.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("部门");
		String[] colsDept = new String[] { "dno", "name", "note", "status", "zno" };
		String deptOrder = " order by dno";
		if(this.userEditDefine!=null){
			String filter=this.userEditDefine.getDeptFilterSql();
			// Example: a filter of "status=1" gives "where status=1 order by dno". A null filter
			// leaves " order by dno".
			deptOrder=(filter==null? "":"where "+filter)+deptOrder;
		}
		SelectParam paramDept = new SelectParam("tdept", colsDept, deptOrder, null);
		TAck ack = null;
		TResultSet rsDept = null;
		try {
			ack = BaseDAO
					.execMultiQuery(new ISQLParam[] { paramDept});
			// A missing reply or a non-zero errcode becomes an exception whose message is
			// "errcode:errmsg" and is shown in the failure dialog.
			if (ack == null || ack.errcode != 0) {
				throw new Exception(ack == null ? "" : ack.errcode + ":"
						+ ack.errmsg);
			}
			TResultSetData[] rsds = ((TResultSetData[]) ack.obj);
			rsDept = new TResultSet(rsds[0]);
			Hashtable htSubDept = new Hashtable();//存放部门对上级部门的对应关系
			Vector vDept = new Vector();
			while (rsDept.next()) {
				Dept dept = new Dept();
				dept.setDeptId(rsDept.getString("dno"));
				dept.setName(rsDept.getString("name"));
				dept.setNote(rsDept.getString("note"));
				dept.setZno(rsDept.getString("zno"));
				dept.setStatus(rsDept.getShort("status"));
				// A filter(dept) result of true means the department is skipped, so it does not
				// appear and neither does anything that hangs only under it.
				if(this.userEditDefine!=null && this.userEditDefine.filter(dept)){
					continue;
				}
				// A department is top-level when its zno is null, empty or equal to its own dno;
				// otherwise it is grouped under its zno. Example: dno "0102" with zno "01" goes
				// into htSubDept["01"], while dno "01" with zno "01" goes into vDept.
				if (dept.getZno() != null && !"".equals(dept.getZno())
						&& !dept.getZno().equals(dept.getDeptId())) {
					Vector vSubDept = null;
					if (htSubDept.containsKey(dept.getZno())) {
						vSubDept = (Vector) htSubDept.get(dept.getZno());
					} else {
						vSubDept = new Vector();
						htSubDept.put(dept.getZno(), vSubDept);
					}
					vSubDept.add(dept);

				} else {	// 没有上级部门或上级部门是自己
					vDept.add(dept);
				}
			}
			Hashtable htUser = new Hashtable();
			Iterator iter=vDept.iterator();
			while(iter.hasNext()){
				DefaultMutableTreeNode nodeDept = new DefaultMutableTreeNode(iter.next());
				initSubDeptNode(nodeDept, htSubDept, htUser);
				root.add(nodeDept);
			}
		
		} catch (Exception ee) {
			ee.printStackTrace();
			JOptionPane.showMessageDialog(this, "刷新失败!\n" + ee.getMessage());
		} finally {
			if (rsDept != null) {
				rsDept.close();
			}
		}
		// Runs after the tree is fully built, including after a failed load, so the final order of
		// nodes is decided here.
		if(this.userEditDefine!=null){
			this.userEditDefine.resortUser(root);
		}
		// Setting a new model drops the previous tree, together with any user leaves loaded
		// earlier and the expansion and selection state.
		tree.setModel(new DefaultTreeModel(root));
		
	}
	/** 取部门下的所有用户
	 * <p>列出所有用户。这是个耗时的操作，也视乎客户端机器的内存</p>
	 */
	void query_all() {
		// Same as query, but it also reads tuser in the same multi-query and attaches every user
		// leaf in one pass instead of per department.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("部门");
		String[] colsDept = new String[] { "dno", "name", "note", "status", "zno" };
		String[] colsUser = new String[] { "userid", "dno", "status", "lang",
				"name", "pwd", "uty" };
		String deptOrder = " order by dno";
		String userOrder = " order by dno,userid";
		if(this.userEditDefine!=null){
			String filter=this.userEditDefine.getDeptFilterSql();
			deptOrder=(filter==null? "":"where "+filter)+deptOrder;
			filter=this.userEditDefine.getUserFilterSql();
			// The uty 5 and 6 exclusion is added only when userEditDefine is set. Example: a
			// filter of "dno like '01%'" gives " where dno like '01%' and uty not in (5,6)  order
			// by dno,userid".
			if(filter==null){
				userOrder=" where uty not in (5,6) "+userOrder;
			}else{
				userOrder=" where "+filter+ " and uty not in (5,6) "+userOrder;
			}
		}
		SelectParam paramDept = new SelectParam("tdept", colsDept, deptOrder, null);
		SelectParam paramUser = new SelectParam("tuser", colsUser, userOrder, null);
		TAck ack = null;
		TResultSet rsDept = null;
		TResultSet rsUser = null;
		try {
			ack = BaseDAO
					.execMultiQuery(new ISQLParam[] { paramDept, paramUser });
			if (ack == null || ack.errcode != 0) {
				throw new Exception(ack == null ? "" : ack.errcode + ":"
						+ ack.errmsg);
			}
			TResultSetData[] rsds = ((TResultSetData[]) ack.obj);
			// Result sets come back in the order the parameters were passed: departments at index
			// 0 and users at index 1.
			rsDept = new TResultSet(rsds[0]);
			rsUser = new TResultSet(rsds[1]);
			Hashtable htSubDept = new Hashtable();
			Vector vDept = new Vector();
			while (rsDept.next()) {
				Dept dept = new Dept();
				dept.setDeptId(rsDept.getString("dno"));
				dept.setName(rsDept.getString("name"));
				dept.setNote(rsDept.getString("note"));
				dept.setZno(rsDept.getString("zno"));
				dept.setStatus(rsDept.getShort("status"));
				
				if(this.userEditDefine!=null && this.userEditDefine.filter(dept)){
					continue;
				}
				
				if (dept.getZno() != null && !"".equals(dept.getZno())
						&& !dept.getZno().equals(dept.getDeptId())) {
					Vector vSubDept = null;
					if (htSubDept.containsKey(dept.getZno())) {
						vSubDept = (Vector) htSubDept.get(dept.getZno());
					} else {
						vSubDept = new Vector();
						htSubDept.put(dept.getZno(), vSubDept);
					}
					vSubDept.add(dept);

				} else {	// 没有上级部门或上级部门是自己
					vDept.add(dept);
				}
			}
			Hashtable htUser = new Hashtable();
			while (rsUser.next()) {
				User user = new User();
				user.userid = rsUser.getString("userid");
				user.userDno = rsUser.getString("dno");
				user.userStatus = rsUser.getShort("status");
				user.userLang = rsUser.getString("lang");
				user.setUserName(rsUser.getString("name"));
				user.setUserPwd(rsUser.getString("pwd"));
				user.userType = rsUser.getShort("uty");
				// Filtered users are dropped before grouping. The rest are collected into one
				// Vector per dno, and initSubDeptNode later hangs each Vector under the matching
				// department.
				if(this.userEditDefine!=null && this.userEditDefine.filter(user)){
					continue;
				}
				Vector vUser = null;
				if (htUser.containsKey(user.userDno)) {
					vUser = (Vector) htUser.get(user.userDno);
				} else {
					vUser = new Vector();
					htUser.put(user.userDno, vUser);
				}
				vUser.add(user);
			}
			Iterator iter=vDept.iterator();
			while(iter.hasNext()){
				DefaultMutableTreeNode nodeDept = new DefaultMutableTreeNode(iter.next());
				initSubDeptNode(nodeDept, htSubDept, htUser);
				root.add(nodeDept);
			}
		
		} catch (Exception ee) {
			ee.printStackTrace();
			JOptionPane.showMessageDialog(this, "刷新失败!\n" + ee.getMessage());
		} finally {
			if (rsDept != null) {
				rsDept.close();
			}
			if (rsUser != null) {
				rsUser.close();
			}
		}
		if(this.userEditDefine!=null){
			this.userEditDefine.resortUser(root);
		}
		tree.setModel(new DefaultTreeModel(root));
		
	}
	/**
	 * 根据用户输入的用户ID或姓名，在树中定位用户节点
	 * @param e ActionEvent
	 */
	void btQuery_actionPerformed(ActionEvent e) {
		// A non-empty ID wins over the name. The name search is used only when the ID field is
		// blank.
		String userId = edUserId.getText().trim();
		String xm=this.edXm.getText().trim();
		if ("".equals(userId)&&"".equals(xm)) {
			JOptionPane.showMessageDialog(this, "用户ID或姓名输入不能为空！");
			edUserId.requestFocus();
			return;
		}
		User user =new User();
		if(!"".equals(userId)){
			// Only userid is filled in, so the user can be found only if that user's leaf is
			// already loaded in the tree.
			user.userid=userId;
			showSelectUserNode(user);
		}else{
			//使用姓名查找
			try {
				Vector vData=null;
				String filter=null;
				if(this.userEditDefine!=null){
					filter=this.userEditDefine.getUserFilterSql();
				}
				// The name search applies the user filter SQL from userEditDefine. With one match
				// the user is selected directly; with several, a chooser dialog opens; errors are
				// only printed.
				vData=UserDAO.getVUserInfo(xm, filter, this.isLike.isSelected());//是否模糊查找
				
				if (vData == null || vData.isEmpty()) {
					JOptionPane.showMessageDialog(this, "系统没有匹配的用户");
				} else if(vData.size()==1){
					showSelectUserNode((User)vData.elementAt(0));
				}else{
					showDialog(this, vData);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	/**
	 * 列出所有部门对应的用户
	 * <p>使用线程，防止阻塞UI线程，ui暂时处于假死状态</p>
	 */
	void btListAllUser_actionPerformed(ActionEvent e){
		// initTreeAllUser is run by TimeConsumingTaskExecutor, which is started with exe.start().
		TimeConsumingTaskExecutor exe = new TimeConsumingTaskExecutor(this){
			@Override
			public Object execute() {
				initTreeAllUser();
				return null;
			}};
		exe.start();
	}
	/**
	 * 列出所有部门对应的用户
	 */
	private void initTreeAllUser(){
		//1:取得所有的部门节点
		DefaultMutableTreeNode rootTn=TSwingUtil.getTreeRoot(tree);
		// Walks each top-level department; initSubDeptNodeUser descends into the sub-departments.
		for(int i=0;i<rootTn.getChildCount();i++){
			DefaultMutableTreeNode tn=(DefaultMutableTreeNode)rootTn.getChildAt(i);
			initSubDeptNodeUser(tn);
		}
		tree.updateUI();
	}
	/**
	 * 初始化部门节点的用户
	 * <p>部门节点下还没有用户节点时，才读取用户数据</p>
	 * @param deptNode DefaultMutableTreeNode
	 */
	private void initOneDeptUser(DefaultMutableTreeNode deptNode){
		if(!(deptNode.getUserObject()instanceof Dept)){
			return;
		}
		Dept dept=(Dept)deptNode.getUserObject();
		boolean isHaveUser=false;
		// Any User child counts as "already loaded", so loading happens at most once per
		// department. A department with no users is queried again on every call.
		for(int i=0;i<deptNode.getChildCount();i++){
			DefaultMutableTreeNode tn=(DefaultMutableTreeNode)deptNode.getChildAt(i);
			if(tn.getUserObject()instanceof User){
				isHaveUser=true;
				break;
			}
		}
		if(!isHaveUser){//给部门添加所属的用户列表  
			try {
				// The user list comes from the UserTreeService remote service, one department at a
				// time. Users rejected by filter are skipped, and an exception is reported through
				// TSwingUtil.showException after any nodes already added have been kept.
				UserTreeService us = ClientFactory.createService(UserTreeService.class);
				List<User> listUser= us.getListUser(dept.getDeptId());
				for (User user : listUser) {
					if(this.userEditDefine!=null && this.userEditDefine.filter(user)){
						continue;
					}
					deptNode.add(new DefaultMutableTreeNode(user));
				}
			} catch (Exception ex) {
				TSwingUtil.showException(this, ex);
			}
		}
	}
	/**
	 * Loads this department's users first, then recurses into its Dept children. User children,
	 * including those just added, fail the instanceof test and are passed over.
	 */
	private void initSubDeptNodeUser(DefaultMutableTreeNode deptNode){
		if(deptNode.getUserObject()instanceof Dept){//部门
			//1.1为当前部门添加节点
			initOneDeptUser(deptNode);
			//1.2给部门的下级部门添加节点
			for(int i=0;i<deptNode.getChildCount();i++){
				DefaultMutableTreeNode tn=(DefaultMutableTreeNode)deptNode.getChildAt(i);
				if(tn.getUserObject()instanceof Dept){
					this.initSubDeptNodeUser(tn);
				}
			}
		}else{
			return;
		}
	}
	
	/**
	 * 选择指定的用户节点，并展示用户
	 * <p>该节点显示相应的用户信息</p>
	 */
	public void showSelectUserNode(User user){
		// Fails with a message when no matching node is in the tree. The argument may carry only a
		// userid, so the full record is reloaded through UserDAO.getUserInfo before the UserRole
		// editor is built. A null result leaves the right pane unchanged.
		DefaultMutableTreeNode node = TSwingUtil.selectNode(tree, user);
		if (node == null) {
			JOptionPane.showMessageDialog(this,"用户ID:" + user.userid + "不存在该列表!");
			return;
		}
		try{
			user=UserDAO.getUserInfo(user.userid);
			if(user!=null){
				spHtml.getViewport().removeAll();
				UserRole panel=new UserRole(user, this.userEditDefine, this.getName(),ModFuncUtil.getUserId());
				spHtml.getViewport().add(panel);
			}
		}catch(Exception te){
			te.printStackTrace();
			JOptionPane.showMessageDialog(this, "操作失败\n"+te.getMessage());
		}
	}
	
	/**
	 * 列出与输入姓名相似的用户，供操作者选择，双击定位到用户树中对应的节点
	 * <p>列出：ID、姓名、部门、用户类型</p>
	 * @param owner Component
	 * @param vUser Vector
	 */
	public static void showDialog(Component owner,Vector vUser){
		// The double-click handler casts owner to UserTreePanel, so owner must be one for locating
		// to work. Each row keeps the User object itself in column 1, which is what the handler
		// reads back.
		JOptionPane optionPane=new JOptionPane();
		
		JDialog dialog = optionPane.createDialog( owner, "查看相似的用户");
		dialog.getContentPane().removeAll();
		
		JPanel paCenter=new JPanel();
		TTable table=new TTable();
		JScrollPane sp=new JScrollPane();
		
		String[] names={"userid","xm","dno","type"};
		String[] dispnames={"ID","姓名","部门","用户类型"};
		int[]prefersizes={60,80,50,60};
		TSwingUtil.initTable(table, names, dispnames, null, prefersizes, true);
		table.setRowHeight(22);
		// The dno and type columns hold raw codes; the cache renderers turn them into display
		// text.
		table.getColumn("dno").setCellRenderer(DeptCache.cache.getStringCellRender());
		table.getColumn("type").setCellRenderer(UserTypeCache.cache.getShortCellRenderer());
		
		paCenter.setLayout(new BorderLayout());
		paCenter.add(sp,BorderLayout.CENTER);
		paCenter.setBorder(BorderFactory.createTitledBorder("双击定位"));
		table.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) {
				// The row is read from the current table selection, which the press of the
				// double-click has already set.
				if(e.getClickCount()==2){
					TRowData rd=(TRowData)table.getTableData().elementAt(table.getSelectedRow());
					User user=(User)rd.objs[1];
					((UserTreePanel)owner).showSelectUserNode(user);
				}
			}
		});
		
		Vector vData=new Vector();
		Iterator itObj=vUser.iterator();
		while(itObj.hasNext()){
			User user=(User)itObj.next();
			TRowData rd=new TRowData(table.getColumnCount());
			rd.objs[0]=user.userid;
			rd.objs[1]=user;
			rd.objs[2]=user.userDno;
			// userType is boxed as an Integer for the type column.
			rd.objs[3]=new Integer(user.userType);
			vData.add(rd);
		}
		
		table.setTableData(vData);
		table.refresh();
		sp.getViewport().add(table);
		dialog.getContentPane().add(paCenter);
		dialog.setSize(400,400);
		dialog.setResizable(true);
		// Not modal, so the operator can keep the list open and locate several users in turn.
		// Closing the dialog disposes it.
		dialog.setModal(false);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		TSwingUtil.setDialogCenter(dialog);		
	}
	/**
	 * 退出：通知父窗口关闭本面板
	 * @param e ActionEvent
	 */
	void btExit_actionPerformed(ActionEvent e) {
		int r=myCloseWindow(0);
		// A negative value from myCloseWindow cancels the exit.
		if(r<0)return;
		if(mainFrame!=null){
			mainFrame.myClosePanel(this);
		}
	}
	/**
	 * 定位用户节点的一个快捷键
	 * @param e ActionEvent
	 */
	void edUserId_actionPerformed(ActionEvent e) {
		// Lets Enter in the input fields act like the locate button.
		btLocal.doClick();
	}
	/**
	 * 删除部门或者用户
	 * <p>删除：
	 * 1-删除部门，包括下级部门
	 * 2-删除用户</p>
	 * @param e ActionEvent
	 */
	void btDel_actionPerformed(ActionEvent e) {
		// Does nothing when nothing is selected. Departments and users need separate delete
		// rights, "deldept" and "deluser".
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
		.getLastSelectedPathComponent();
		if (node == null) {
			return;
		}
		Object userObj = node.getUserObject();
		if (userObj instanceof Dept) {
			if (!ModFuncUtil.checkModFuncWithDlg(this, "deldept", "你没有权限删除部门!")) {
				return;
			}
			Dept dept=(Dept)userObj;
			// System departments are refused before any confirmation is asked.
			if(dept.isSystemDept()){
				JOptionPane.showMessageDialog(this, "该部门为系统保留部门,不能删除!");
				return;
			}
			int r = JOptionPane.showConfirmDialog(this,"确实要删除该部门吗（注意：删除部门会把该部门下的所有用户也删除）？",
					"删除部门提示", JOptionPane.YES_NO_OPTION);
			// Only JOptionPane.YES_OPTION goes on to delete.
			if (r != JOptionPane.YES_OPTION) {
				return;
			}
			try {
				// 单引号转义，防止部门编号破坏SQL语句
				String sql = "delete from tdept where dno in ('"+String.valueOf(dept.getDeptId()).replace("'", "''")+"',";
				// breadthFirstEnumeration yields the node itself and then all its descendants.
				// Each department id found is quoted and followed by a comma, the trailing comma
				// is cut, and the IN list is closed.
				Enumeration en=node.breadthFirstEnumeration();
				while(en.hasMoreElements()){
					Object obj=en.nextElement();
					if(obj instanceof DefaultMutableTreeNode){
						DefaultMutableTreeNode subNode=(DefaultMutableTreeNode)obj;
						if(subNode.getUserObject() instanceof Dept){
							sql +="'"+String.valueOf(((Dept)subNode.getUserObject()).getDeptId()).replace("'", "''") + "',";
						}
					}
				}
				if(sql.endsWith(",")){
					sql=sql.substring(0, sql.length()-1);
				}
				sql+=")";
				r = BaseDAO.execUpdate(sql, null);
				// An update count of zero or less is treated as failure, and the tree is left as
				// it was.
				if (r <= 0) {
					throw new Exception("部门删除失败!");
				}
				JOptionPane.showMessageDialog(this, "部门删除成功");
				// Both caches are dropped because they may still hold the deleted departments and
				// their users.
				DeptCache.cache.destroy();
				UserCache.cache.destroy();
			} catch (Exception ee) {
				ee.printStackTrace();
				JOptionPane.showMessageDialog(this, ee.getMessage());
				return;
			}
		} else if (userObj instanceof User) {
			if (!ModFuncUtil.checkModFuncWithDlg(this, "deluser", "你没有权限删除用户!")) {
				return;
			}
			
			int r = JOptionPane.showConfirmDialog(this, "确实要删除该用户吗？","删除用户提示", JOptionPane.YES_NO_OPTION);
			if (r != JOptionPane.YES_OPTION) {
				return;
			}
			String userid = ((User) userObj).userid;
			TAck ack = null;
			try {
				// Deletes the user through UserDAO.deleteAll; a missing or failing reply becomes
				// an exception with "errcode:errmsg".
				ack = UserDAO.deleteAll(userid);
				if (ack == null || ack.errcode != 0) {
					throw new Exception(ack == null ? "" : ack.errcode + ":"	+ ack.errmsg);
				}
				JOptionPane.showMessageDialog(this, "删除成功");
				UserCache.cache.destroy();
			} catch (Exception ee) {
				ee.printStackTrace();
				JOptionPane.showMessageDialog(this, "删除失败\n" + ee.getMessage());
				return;
			}
		} else {
			JOptionPane.showMessageDialog(this, "请选择一个部门或用户");
			return;
		}
		// Reached only after a successful delete. The detail pane is emptied and the visibility
		// toggle forces it to redraw. Then the node leaves the tree and its parent is selected.
		// The parent is never null here, because only Dept and User nodes reach this point and
		// they always sit below the root.
		spHtml.getViewport().removeAll();
		spHtml.setVisible(false);
		spHtml.setVisible(true);
		DefaultMutableTreeNode pNode = (DefaultMutableTreeNode) node
				.getParent();
		pNode.remove(node);
		TSwingUtil.selectNode(tree, pNode);
		tree.updateUI();
	}

	/**
	 * 在树上双击部门或者用户，展现部门或者用户的信息
	 * <p>双击部门时加载该部门下的用户</p>
	 * 
	 * @param e MouseEvent
	 */
	void tree_mousePressed(MouseEvent e) {
		// Only a left-button double-click acts; single clicks just change the selection.
		if (e.getButton() != MouseEvent.BUTTON1
				|| e.getClickCount() != 2) {
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node == null) {
			return;
		}
		Object userObj = node.getUserObject();
		if (userObj instanceof Dept) {
			if (!ModFuncUtil.checkModFuncWithDlg(this, "updatedept", "你没有权限修改部门!")) {
				return;
			}
			String dno = ((Dept) userObj).getDeptId();
			// The editor is built from DeptCache rather than the node's own Dept, so it shows the
			// cached record. If the cache has no entry, nothing happens, and the department's
			// users are not loaded either.
			Dept dept=DeptCache.cache.get(dno);
			if(dept!=null){
				spHtml.getViewport().removeAll();
				
				DeptPanel panel=new DeptPanel(dept,this.userEditDefine, this.getName(),ModFuncUtil.getUserId());
				spHtml.getViewport().add(panel);
				//初始部门下的用户（如果有必要的话）
				initOneDeptUser(node);
				TSwingUtil.expandNode(tree, node);
				tree.updateUI();
				
			}
		} else if (userObj instanceof User) {
			if (!ModFuncUtil.checkModFuncWithDlg(this, "updateuser", "你没有权限修改用户资料!")) {
				return;
			}
			String userid = ((User) userObj).userid;
			try {
				// The user leaf may hold only list fields, so the full record is fetched before
				// UserRole is built. A null result leaves the right pane unchanged.
				User user=UserDAO.getUserInfo(userid);//数据初始化
				if(user!=null){
					spHtml.getViewport().removeAll();
					UserRole panel=new UserRole(user, this.userEditDefine, this.getName(),ModFuncUtil.getUserId());
					spHtml.getViewport().add(panel);
				}
			} catch (Exception te) {
				te.printStackTrace();
				JOptionPane.showMessageDialog(this, "取用户信息发生异常!\n"	+ te.getMessage());
			}
		} else {	// 根节点
			// Any other node, which here means the root, just clears the detail pane.
			spHtml.getViewport().removeAll();
			spHtml.updateUI();
		}
	}

	/**
	 * 程序入口点，主要用于开发阶段测试，即时观看效果
	 * @param args String[]
	 */
	public static void main(String[] args) {
		// Switches to local mode before the panel is built, because the constructor's first
		// refresh already queries the database. mainFrame is null, so the exit button closes
		// nothing.
		TPub.IS_LOCAL = true;
		TJDBCConn.setLocalEnabled(TPub.IS_LOCAL);
		JFrame frame = new JFrame();
		frame.getContentPane().add(new UserTreePanel(null));
		frame.setSize(800, 600);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

}
