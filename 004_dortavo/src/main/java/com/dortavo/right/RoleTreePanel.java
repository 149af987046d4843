/*
 * Swing panel for maintaining roles and what each may access: a tree on the left lists every role
 * fetched from the role-right service, and double-clicking a node fills the right-hand pane with
 * an editor chosen by the node's depth. Tree labels hold "id：name" joined by a full-width colon,
 * and the handlers recover the id by cutting at that colon, so the label format links the tree to
 * the server calls. A role's modules and functions load on its first double-click, while add,
 * delete and refresh change the top level and keep the tree in step with the server.
 */
package com.dortavo.right;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.right.service.IRoleRightService;

import eb.client.ClientFactory;
import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.dao.RowSet;
import eb.pub.Ack;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

public class RoleTreePanel extends JPanel implements IMyCloseWindow{
  private JPanel htmlPane;
  /**
   * Static, so one flag is shared by every panel instance; myCloseWindow asks for confirmation
   * only while it is true.
   */
  private static boolean chage=false;
  private URL helpURL;
  private BorderLayout borderLayout2 = new BorderLayout();
  private boolean playWithLineStyle = false;
  private JPanel rolePanel = new JPanel();
  private JPanel footPanel = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private XYLayout xYLayout1 = new XYLayout();
  private JButton add_but = new JButton();
  private JButton cancel_but = new JButton();
  private DefaultMutableTreeNode role;
  private JTree tree;
  private Hashtable ht_rid; //角色（编号：名称）的哈希表
  private Hashtable ht_dep;
  private String zno;
  private String manzno;
  private JLabel jLabel3 = new JLabel();
  private JButton display_but = new JButton();
  private JButton btExit = new JButton();
  /**
   * Host that removes this panel when Exit is pressed; main passes null here.
   */
  IMyClosePanel mainFrame;
  private FlowLayout flowLayout1 = new FlowLayout();
  /**
   * Exceptions from building the UI are only printed, so a failure leaves the panel partly
   * assembled.
   */
  public RoleTreePanel(IMyClosePanel mainFrame) {
    this.mainFrame=mainFrame;
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  void jbInit() throws Exception {
    role=new DefaultMutableTreeNode("角色列表");
    tree=new JTree(role);
    tree.getSelectionModel().setSelectionMode(
    TreeSelectionModel.SINGLE_TREE_SELECTION);//指定只能选择单个节点
    MouseListener ml =new  MouseAdapter() {  //给树设置鼠标监听器
      public void mousePressed(MouseEvent e) {     //定义鼠标按键被按下时执行的方法体
        tree.getRowForLocation(e.getX(),e.getY());   //返回指定位置的行号
        DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();  //返回当前选中节点
        Object[] mod=null;

        DefaultMutableTreeNode parent=null;
        // The try absorbs the exception when node is null or is the root, which has no parent; mod
        // is read only for depth-3 nodes, where both entries are filled.
        try{
          parent=(DefaultMutableTreeNode)node.getParent();
          mod=new Object[2];
          mod[0]=node.getUserObject();
          mod[1]=parent.getUserObject();
        }catch(Exception ex){}

        if(node==null) return;
        // Only a double-click acts, and the length of the node's path picks the editor: root is 1,
        // a role 2, a module 3, a function 4.
        if( node!=null &&e.getClickCount()==2) {       //鼠标按键被单击两次
          Hashtable ht_tmp=new Hashtable();
          DefaultMutableTreeNode tmp=null;
          for(int i=0;i<role.getChildCount();i++){
            tmp=(DefaultMutableTreeNode)role.getChildAt(i);
            ht_tmp.put(tmp.getUserObject(),i+"");
          }
          Object nodeInfo=node.getUserObject();   //返回当前选中节点的用户对象
          if (node==role) {
            JPanel jp=createBedPane(nodeInfo,"role");
            htmlPane.removeAll();
            htmlPane.add(jp,java.awt.BorderLayout.CENTER);
            htmlPane.updateUI();
          }else if (node.getPath().length==2) {
            // A role whose query returns no rows stays childless, so it is queried again on each
            // double-click.
            if(node.getChildCount()==0) initRightTree(node);//还没建立节点则初始化节点
            JPanel jp=createBedPane(nodeInfo,"rid");
            htmlPane.removeAll();
            htmlPane.add(jp,java.awt.BorderLayout.CENTER);
            htmlPane.updateUI();
          }
          else if (node.getPath().length==3) {
            // mod carries the module label and its parent role's label, so createBedPane can
            // extract both ids.
            JPanel jp=createBedPane(mod,"mid");
            htmlPane.removeAll();
            htmlPane.add(jp,java.awt.BorderLayout.CENTER);
            htmlPane.updateUI();
          }
          else if (node.getPath().length==4) {
            JPanel jp=createBedPane(nodeInfo,"fid");
            htmlPane.removeAll();
            htmlPane.add(jp,java.awt.BorderLayout.CENTER);
            htmlPane.updateUI();
          }
        }
      }
    };
    tree.addMouseListener(ml);
    JScrollPane treeView = new JScrollPane(tree);    //产生树带滚动条
    htmlPane = new JPanel();    //右边的内容面板
    JScrollPane htmlView = new JScrollPane(htmlPane);   //产生html带滚动条
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);    //拆分窗格为左右两个面板
    splitPane.setLeftComponent(treeView);
    splitPane.setRightComponent(htmlView);
    Dimension minimumSize = new Dimension(100, 50);    //最小尺寸
    htmlView.setMinimumSize(minimumSize);
    treeView.setMinimumSize(minimumSize);
    splitPane.setDividerLocation(200);
    splitPane.setPreferredSize(new Dimension(500, 300));
    this.setLayout(borderLayout1);
    rolePanel.setLayout(flowLayout1);
    footPanel.setLayout(xYLayout3);
    htmlPane.setLayout(borderLayout2);//借用borderLayout2布局
    add_but.setText("添加角色");
    add_but.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        add_but_actionPerformed(e);
      }
    });
    cancel_but.setText("删除角色");
    cancel_but.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel_but_actionPerformed(e);
      }
    });
    jLabel3.setForeground(Color.blue);
    jLabel3.setText("树型列表中为所有角色，添加角色后，可以对其进行模块和功能的分配。");
    display_but.setActionCommand("刷新角色");
    display_but.setText("刷新角色列表");
    display_but.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        display_but_actionPerformed(e);
      }
    });
    btExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btExit_actionPerformed(e);
      }
    });
    btExit.setText("退出");
    btExit.setActionCommand("刷新角色");
    flowLayout1.setAlignment(FlowLayout.LEFT);
    rolePanel.setBorder(BorderFactory.createEtchedBorder());
    // The split pane fills the centre, the hint and refresh/exit buttons sit in the north bar, and
    // add/delete sit in the south bar at fixed XYLayout positions.
    this.add(splitPane,BorderLayout.CENTER);
    footPanel.add(jLabel2,  new XYConstraints(0, 0, 257, 10));
    footPanel.add(jLabel4,  new XYConstraints(0, 35, 59, 5));
    footPanel.add(add_but,  new XYConstraints(10, 9, -1, 19));
    footPanel.add(cancel_but,  new XYConstraints(104, 9, -1, 19));
    this.add(rolePanel, java.awt.BorderLayout.NORTH);
    this.add(footPanel, java.awt.BorderLayout.SOUTH);
    rolePanel.add(jLabel3, null);
    rolePanel.add(display_but, null);
    rolePanel.add(btExit, null);
    // Roles are loaded once here; afterwards only display_but reloads them.
    initRoleTree();
    tree.updateUI();
  }
  /**
   * Returns the detail editor for a double-clicked node: "role" gives an empty panel, "rid" an
   * EditRole for the role label, "mid" an EditRModel for the module and role ids, "fid" an
   * EditFunc for the function id; a null obj returns null for the last three.
   */
  private JPanel createBedPane(Object obj,String type) { //生成右边面板
    JPanel jp=new JPanel();
    if (type.equals("role")) {
    }
    if (type.equals("rid")) {
      if (obj==null) return null;
      jp=new EditRole(obj,this);
    }
    if (type.equals("mid")) {
      if (obj==null) return null;
      Object[] objd=(Object[])obj;
      String s1=objd[0].toString();
      String s2=objd[1].toString();
      // Each id is the text before the first full-width colon, so "M01：Sales" gives "M01"; a label
      // lacking that colon makes substring throw.
      String mid=s1.substring(0,s1.indexOf("："));
      String rid=s2.substring(0,s2.indexOf("："));
      jp=new EditRModel(tree,rid,mid);
    }
    if (type.equals("fid")) {
      if (obj==null) return null;
      String s1=obj.toString();
      String fid=s1.substring(0,s1.indexOf("："));
      jp=new EditFunc(fid);
    }
    return jp;
  }
  
  /**
   * Needs some node selected, though the new role always goes under the root. The dialog's content
   * is replaced by AddRole, addRole.s is read right after centering, and a value of 1 appends a
   * node labelled rid：name.
   */
  void add_but_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
    if (node==null) return;
    JOptionPane Jop=new JOptionPane();
      JDialog dlg=Jop.createDialog(this,"添加角色");

      dlg.getContentPane().removeAll();
      AddRole addRole=new AddRole(dlg);
      dlg.getContentPane().add(addRole);
      dlg.setSize(260,290);
      TSwingUtil.setDialogCenter(dlg);
      if(addRole.s==1){
        DefaultMutableTreeNode det=null;
        det=new DefaultMutableTreeNode(addRole.rid+"："+addRole.name);
        role.add(det);
        // Hiding and reshowing the tree, then updateUI, makes it redraw with the new child.
        tree.setVisible(false);
        tree.setVisible(true);
        tree.updateUI();
      }
  }
  /**
   * Every server call goes through here; the service is looked up on each call rather than kept in
   * a field.
   */
  private IRoleRightService getService(){
  	return ClientFactory.createService(IRoleRightService.class);
  }
  void cancel_but_actionPerformed(ActionEvent e) {
    DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
    if(node==null) return;
    Hashtable ht_tmp=new Hashtable();
    DefaultMutableTreeNode tmp=null;
    for(int i=0;i<role.getChildCount();i++){
      tmp=(DefaultMutableTreeNode)role.getChildAt(i);
      ht_tmp.put(tmp.getUserObject(),i+"");
    }
    // Only direct children of the root, the role nodes, can be deleted; a module or function node
    // falls to the "select a role" message.
    if(ht_tmp.containsKey(node.getUserObject())){
      if (JOptionPane.showConfirmDialog(this,"是否删除该角色？","提示",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
      	String ss=node.getUserObject().toString();
      	ss=ss.substring(0,ss.indexOf("："));
      	FindSqlParamGener gener=new FindSqlParamGener();
      	gener.addParam(new FindSqlParam("rid=?",ss));
      	RowSet rs=null;
      	try {
					rs = getService().queryJs(gener).toRowSet();
					// A role whose rtype is SYSTEM is refused, and any failure of this check
					// aborts the delete as well.
					if(rs!=null && rs.next() && "SYSTEM".equals(rs.getString("rtype"))){
						JOptionPane.showMessageDialog(this, "该角色为系统角色,不能删除!");
						return;
					}
				} catch (Exception ee) {
					JOptionPane.showMessageDialog(this, "检查权限发生异常!\n"+ee.getMessage());
					return;
				}
      	Ack ack=null;
      	try {
					ack = getService().deleteRole(ss);
					// errcode 0 means success; only then is the node removed and the right pane
					// cleared, since it may still show the deleted role.
					if(ack.errcode==0){
						DefaultMutableTreeNode nParent=(DefaultMutableTreeNode)node.getParent();
						nParent.remove(node);
						tree.setVisible(false);
						tree.setVisible(true);
						tree.updateUI();
						htmlPane.removeAll();
						this.updateUI();
					}else{
						JOptionPane.showMessageDialog(this, "删除失败!\n"+(ack==null?"":"返回代码:"+ack.errcode+"信息:"+ack.errmsg));        
					}
				} catch (Exception ee) {
					JOptionPane.showMessageDialog(this, "删除角色失败!\n"+ee.getMessage());
				}
      }
    }
    else{
      JOptionPane.showMessageDialog(this, "请选择要删除的角色!");
      return;
    }
  }
  /**
   * Builds an unlabelled root with one child per entry of dep, each holding the functions whose
   * value in ht equals that entry. Keys look like fid：fname：mid and cutting at the last colon
   * leaves the label, so "F1：Print：M1" becomes "F1：Print" under "M1：Sales". Function order follows
   * Hashtable enumeration.
   */
  DefaultMutableTreeNode creatTree(Hashtable ht,String dep[]) { //新建节点树
    DefaultMutableTreeNode ret=new DefaultMutableTreeNode();
    DefaultMutableTreeNode det=null,detuser=null;
    for (int i=0;i<dep.length;i++) {
      det=new DefaultMutableTreeNode(dep[i]);
      Enumeration en=ht.keys();
      while (en.hasMoreElements()) {
        Object node=en.nextElement();
        if (ht.get(node).equals(dep[i])) {
          String sd=node.toString();
          sd=sd.substring(0,sd.lastIndexOf("："));
          detuser=new DefaultMutableTreeNode(sd);
          det.add(detuser);
        }
      }
      ret.add(det);
    }
    return ret;
  }
  /**
   * Empties the root and adds one rid：name node per role row; on error the tree stays empty and
   * the stack trace is printed. Module subtrees built earlier are discarded with their parents.
   */
  void initRoleTree() { //角色树的初始化
    role.removeAllChildren();
    RowSet rs = null;
    try{
    	rs = getService().queryJs(null).toRowSet();
    	if(rs!=null){
    		while(rs.next()){
    			role.add(new DefaultMutableTreeNode(rs.getString("rid")+"："+rs.getString("name")));
    		}
    	}
    }catch(Exception e){
    	e.printStackTrace();
    }
  }
  /**
   * Fills a role node with its modules and their functions from one query keyed on r.rid. htMod
   * keeps the first (mid, mname) seen per module and htFunc collects functions in row order, so
   * rows (M1,F1),(M2,F2),(M1,F3) give M1 with F1,F3 and M2 with F2; module order follows Hashtable
   * enumeration, not row order.
   */
  void initRightTree(DefaultMutableTreeNode roleNode){
    String role = (String) roleNode.getUserObject();
    role = role.substring(0, role.indexOf("："));
    FindSqlParamGener gener = new FindSqlParamGener();
    gener.addParam(new FindSqlParam("r.rid=?",role));
    RowSet rs = null;
    try {
			rs = getService().queryRoleRight(gener).toRowSet();
			if(rs!=null){
				Hashtable htFunc = new Hashtable();
				Hashtable htMod = new Hashtable();
				while(rs.next()){
					String[] mods = new String[]{rs.getString("mid"),rs.getString("mname")};
					String[] func = new String[]{rs.getString("fid"),rs.getString("fname")};
					if(!htMod.containsKey(mods[0])){
						htMod.put(mods[0], mods);
					}
					if(htFunc.containsKey(mods[0])){
						((Vector)htFunc.get(mods[0])).add(func);
					}else{
						Vector vFunc = new Vector();
						vFunc.add(func);
						htFunc.put(mods[0], vFunc);
					}
				}
				Enumeration en = htMod.elements();
				while(en.hasMoreElements()){
					String[] mdata = (String[]) en.nextElement();
					DefaultMutableTreeNode mNode = new DefaultMutableTreeNode(mdata[0]+"："+mdata[1]);
					if(htFunc.containsKey(mdata[0])){
						Vector vFunc = (Vector)htFunc.get(mdata[0]);
						Iterator iter = vFunc.iterator(); 
						while(iter.hasNext()){
							String[] fdata = (String[]) iter.next();
							DefaultMutableTreeNode fNode = new DefaultMutableTreeNode(fdata[0]+"："+fdata[1]);
							mNode.add(fNode);
						}
					}
					roleNode.add(mNode);
				}
				tree.updateUI();
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "取模块信息出错！\n"+e.getMessage());
		}
  }
  /**
   * Rebuilds the top level with full subtrees in one pass: non-empty role ids are collected into
   * ht_rid, then getRoleNode builds each subtree, falling back to a bare rid：name node when it
   * returns null. Role order follows Hashtable enumeration.
   */
  void getRoleRight () { //取得角色信息
    RowSet rs=null;
    ht_rid=new Hashtable();
    role.removeAllChildren();
    try{
    	rs = getService().queryJs(null).toRowSet();
    	while (rs.next()) {
    		String rid=rs.getString("rid");
    		String name=rs.getString("name");
    		if (!rid.equals("")) {
    			ht_rid.put(rid+"："+name,"i");
    		}
    	}
    }catch (Exception e){
    	e.printStackTrace();
    }
    Object ro;
    DefaultMutableTreeNode rod, addmt;
    Enumeration em=ht_rid.keys();
    while (em.hasMoreElements()) {
      ro=em.nextElement();
      rod=new DefaultMutableTreeNode(ro);
      addmt=getRoleNode(rod.getUserObject());
      if (addmt!=null)
        role.add(addmt);
      else
        role.add(rod);
    }
  }
  //生成角色节点树
  DefaultMutableTreeNode getRoleNode(Object obj) {
  	// Combines two queries for one role: function rows mapped as fid：fname：mid to mid：mname, and
  	// the role's module list as mid：name. creatTree matches them by string equality, so a function
  	// shows only when its trimmed mid：mname equals the module entry exactly.
  	String rid=obj.toString();
  	rid = rid.substring(0, rid.indexOf("："));
    Hashtable ht_user=new Hashtable();
    if (rid==null) return null;
    
    FindSqlParamGener gener=new FindSqlParamGener();
    gener.addParam(new FindSqlParam("r.rid=?", rid));
    RowSet rs = null;
    try {
			rs=getService().queryRoleRightNode(gener).toRowSet();
			while (rs.next()) {
				String mid=rs.getString("mid");
				String mname=rs.getString("mname");
				String fid=rs.getString("fid");
				String fname=rs.getString("fname");
				if (!mid.equals(""))
					ht_user.put(fid.trim()+"："+fname.trim()+"："+mid.trim(),mid.trim()+"："+mname.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] mid=null;
		gener = new FindSqlParamGener();
		gener.addParam(new FindSqlParam("r.rid=?",rid));
		try {
			rs=getService().queryGroupMidAndName(gener).toRowSet();
			String dname;
			// The array is sized from the row count; a row with an empty mid leaves its slot null.
			mid=new String[rs.getRowCount()];
			String mod;
			int row=0;
			while (rs.next()) {
				mod=rs.getString("mid");
				dname=rs.getString("name");
				if (!mod.equals(""))
					mid[row]=mod+"："+dname;
				row++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// mid stays null only when the module query fails before the array is created.
		if (mid==null)
			return null;
		DefaultMutableTreeNode ret=creatTree(ht_user,mid);
		// The unlabelled root from creatTree takes the role label, so it can stand in for the
		// plain role node.
		ret.setUserObject(obj);
		return ret;
  }
  /**
   * Reloads the role list, which drops every module subtree built so far, and empties the editor
   * pane.
   */
  public   void   display_but_actionPerformed(ActionEvent   e)   {
    initRoleTree();
    htmlPane.removeAll();
    tree.setVisible(false);
    tree.setVisible(true);
    tree.updateUI();
    this.updateUI();
   }
  /**
   * A negative result from myCloseWindow means the user cancelled; otherwise the host closes this
   * panel.
   */
  void btExit_actionPerformed(ActionEvent e) {
    int r=this.myCloseWindow(0);
    if(r<0)return;
    mainFrame.myClosePanel(this);
  }
  /**
   * Returns -1 only when chage is set and the user picks Cancel; Yes, No and the unchanged case
   * all return 0.
   */
  public int myCloseWindow(int flag){
    if(chage){
      int r=JOptionPane.showConfirmDialog(this,"资料尚未保存，是否关闭？","警告",JOptionPane.YES_NO_CANCEL_OPTION);
      if(r==JOptionPane.CANCEL_OPTION)return -1;
      if(r==JOptionPane.YES_OPTION)return 0;
    }
    return 0;
  }
  /**
   * Standalone launch in local mode inside an 800×600 frame, with no host panel.
   */
  public static void main(String[] args){
  	TJDBCConn.setLocalEnabled(true);
  	TPub.IS_LOCAL = true;
  	JFrame frame = new JFrame();
  	frame.getContentPane().add(new RoleTreePanel(null));
  	frame.setSize(800, 600);
  	frame.setVisible(true);
  }
  public JTree getTree() {
    return tree;
  }
}
