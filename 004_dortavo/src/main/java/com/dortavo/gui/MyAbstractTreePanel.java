/*
 * An abstract screen showing a JTree on the left and a per-node detail panel on the right, with a
 * title and Refresh/Exit header and an Add/Edit/Delete footer. Subclasses supply the tree
 * contents, the titles, the detail panel and the add/edit/delete behaviour. Each hook receives the
 * selected node's user object and its depth. The constructor builds the layout in jbInit, then
 * myInit1 attaches the Refresh, Exit and tree listeners and reads the titles. The subclass hooks
 * therefore run before the subclass's own field initializers. Exit asks myCloseWindow for
 * permission and then hands this panel to the IMyClosePanel given at construction, if any.
 */
package com.dortavo.gui;

import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

//MyAbstractTreePanel类是基于JTree的操作环境
public abstract class MyAbstractTreePanel extends JPanel implements IMyCloseWindow {
	/**
	 * May be null, in which case Exit only performs the myCloseWindow check.
	 */
	private IMyClosePanel mainFrame;
	/**
	 * Its user object is set from getTreeTitle; its children come from createTree.
	 */
	protected DefaultMutableTreeNode root;
    protected JTree tree;
    protected JPanel rolePanel=new JPanel();
    /**
     * Uses BorderLayout; a double-click puts the createBedPane result in its center, and Refresh
     * empties it.
     */
    protected JPanel htmlPane; //补充项目页面
    protected JPanel footPanel=new JPanel();

    //由子类实现创建树结构
    protected abstract boolean createTree(DefaultMutableTreeNode root);
    protected abstract String getTreeTitle();
    protected abstract String getTitle();

    //由子类实现根据某一个树结构实例打开一个补充项目界面
    protected abstract JPanel createBedPane(Object nodeInfo,int layer);

    /**
     * The layer passed to add, edit, delete and createBedPane is the selected node's
     * getPath().length: 1 for the root, 2 for its children, and so on.
     */
    protected abstract void add(int layer,Object obj);

    protected abstract void edit(int layer,Object obj);

    /**
     * Returning 0 makes the panel remove the node from its parent in the tree; any other value
     * leaves the tree as it is.
     */
    protected abstract int delete(int layer,Object obj);
    /**
     * jbInit must run before myInit1, because the listeners and titles need the tree, root and
     * toptitle that it creates.
     */
    public MyAbstractTreePanel(IMyClosePanel mainFrame) {
    	this.mainFrame=mainFrame;
        try {
            jbInit();
            myInit1();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	/**
	 * Returning a negative value stops Exit; this base version always allows it.
	 */
	public int myCloseWindow(int flag){
		return 0;
    }
    private JButton btAdd = new JButton();
    private JButton btDel = new JButton();
    private JLabel toptitle = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JButton btDisplay = new JButton();
    private JButton btExit = new JButton();
    private JButton btEdit = new JButton();
    private JPanel paCmd = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JPanel paCond = new JPanel();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    /**
     * Single selection mode makes getLastSelectedPathComponent the one selected node that every
     * handler acts on.
     */
    private void jbInit() throws Exception {
    	root = new DefaultMutableTreeNode();
        tree = new JTree(root);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        //树放到JScrollPane中才能自动管理滚动条的范围
        JScrollPane treeView = new JScrollPane(tree);
        htmlPane = new JPanel(); //补充项目页面，内容因不同领域而不同，由子类生成
        JScrollPane htmlView = new JScrollPane(htmlPane);
        //左边为树，右边为补充项目界面
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setLeftComponent(treeView);
        splitPane.setRightComponent(htmlView);
        Dimension minimumSize = new Dimension(100, 50);
        htmlView.setMinimumSize(minimumSize);
        treeView.setMinimumSize(minimumSize);
        splitPane.setDividerLocation(200);
        splitPane.setPreferredSize(new Dimension(500, 300));
        setLayout(borderLayout1);
        rolePanel.setLayout(borderLayout4);
        footPanel.setLayout(borderLayout3);
        htmlPane.setLayout(borderLayout2);

        btAdd.setText("添加");
        btAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            btAdd_actionPerformed(e);
           }
        });
        btDel.setText("删除");
        btDel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            btDel_actionPerformed(e);
           }
        });
        btEdit.setText("编辑");
        btEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            btEdit_actionPerformed(e);
           }
        });
        // Refresh and Exit get their listeners later, in initListener, unlike Add, Edit and
        // Delete.
        btDisplay.setActionCommand("刷新");
        btDisplay.setText("刷新");
        btExit.setText("退出");
        btExit.setActionCommand("退出");
        jLabel3.setText("");

        paCond.setBorder(BorderFactory.createEtchedBorder());
        this.add(splitPane, BorderLayout.CENTER);
        footPanel.add(paCmd, BorderLayout.WEST);
        paCmd.add(btAdd, null);
        paCmd.add(btEdit, null);
        paCmd.add(btDel, null);
        this.add(rolePanel, BorderLayout.NORTH);
        this.add(footPanel, BorderLayout.SOUTH);
        jPanel3.add(btDisplay, null);
        jPanel3.add(btExit, null);
        rolePanel.add(jPanel2, BorderLayout.WEST);
        jPanel2.add(paCond, null);
        paCond.add(toptitle, null);
        jPanel2.add(jPanel3, null);
    }

    private void myInit1(){
    	initListener();
    	// Set after the tree exists, so the root row shows the subclass's tree title.
    	root.setUserObject(getTreeTitle());//子类实现
        toptitle.setText(getTitle());//子类实现
    }
    private void initListener(){
        btDisplay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            btDisplay_actionPerformed(e);
           }
        });
        btExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            btExit_actionPerformed(e);
           }
        });

        tree.addMouseListener(new java.awt.event.MouseAdapter() { //使得双击节点可打开预览界面
            @Override
            public void mousePressed(MouseEvent e) {
                tree_mousePressed(e);
            }
        });
    }

    protected void addCond(Component com){
	    paCond.add(com);
    }
    protected void addButton(Component com){
	    paCmd.add(com);
    }
    /**
     * Acts on the current selection rather than the clicked point, and does nothing when no node
     * is selected.
     */
    private void tree_mousePressed(MouseEvent e) {
        DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        if(node==null){
            return;
        }

        if(e.getClickCount()==2){
            Object nodeInfo = node.getUserObject();
            int layer=node.getPath().length;
            JPanel jp=createBedPane(nodeInfo,layer);
            htmlPane.removeAll();
            htmlPane.add(jp,"Center");
            // Old content is removed before the new panel is added, so only one detail panel is
            // ever shown.
            htmlPane.updateUI();
        }
    }

    /**
     * Any tree change after adding is left to the subclass's add.
     */
    private void btAdd_actionPerformed(ActionEvent e) {
    	DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        if(node==null){
            return;
        }
        int layer=node.getPath().length;
        Object obj=node.getUserObject();
        add(layer,obj);
    }

    protected void btEdit_actionPerformed(ActionEvent e) {
    	DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        if(node==null){
            return;
        }
        int layer=node.getPath().length;
        Object obj=node.getUserObject();
        edit(layer,obj);
    }

	/**
	 * The node is removed from its parent node directly, not through the tree model, so no model
	 * event fires. Toggling visibility and calling updateUI is what makes the tree show the
	 * removal.
	 */
	private void btDel_actionPerformed(ActionEvent e)  {
    	DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        if(node==null){
            return;
        }
        int layer=node.getPath().length;
        Object obj=node.getUserObject();
        int r=delete(layer, obj);
        if(r==0){
        	DefaultMutableTreeNode nParent=(DefaultMutableTreeNode)node.getParent();
        	nParent.remove(node);
        	tree.setVisible(false);
            tree.setVisible(true);
            tree.updateUI();
            updateUI();
        }
    }

// 创建树节点
    protected void btDisplay_actionPerformed(ActionEvent e) {
    	createTree(root);
        htmlPane.removeAll();
        tree.setVisible(false);
        tree.setVisible(true);
        tree.updateUI();
        updateUI();
    }

	/**
	 * The flag 0 is passed to myCloseWindow, and a negative answer leaves the panel open.
	 */
	private void btExit_actionPerformed(ActionEvent e) {
		int r=myCloseWindow(0);
		if(r<0){
			return;
		}
		if (mainFrame != null) {
			mainFrame.myClosePanel(MyAbstractTreePanel.this);
		}
    }
//	 根据key 遍历 查找指定节点;
	protected DefaultMutableTreeNode findNode(DefaultMutableTreeNode root, String key){
		DefaultMutableTreeNode retnode=null;
		for(int i=0;i<root.getChildCount();i++){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			if(key.equals(getUserObjectKey(node.getUserObject())))
				return node;
			retnode=findNode(node,key);
			if(retnode!=null)return retnode;
		}
		return null;
	}

    /**
     * For a direct child of the tree root this returns the root's key, i.e. the tree title's
     * string; unknown keys give null.
     */
    protected String getParentKey(String key) {
    	DefaultMutableTreeNode node = findNode(root, key);
    	if (node == null) {
   		 	return null;
    	}
    	//调用该方法DefaultMutableTreeNode／MutableTreeNode的getParent方法，获取这个节点的父节点。
    	DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
    	if (parent == null) {
    		return null;
    	}
    	return getUserObjectKey(parent.getUserObject());
    }
    /**
     * findNode and getParentKey match on this string, so overriding it changes how keys are looked
     * up; a null object gives "".
     */
    protected String getUserObjectKey(Object obj) {
    	return obj==null?"":obj.toString();
    }
	/**
	 * Returns -1 with no selection, otherwise the same depth value the add, edit and delete hooks
	 * receive.
	 */
	protected int getSelectedLayer(){
    	DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        if(node==null){
            return -1;
        }
		return node.getPath().length;
	}

	protected String getSelectedUserObjectKey(){
    	DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        // Passes the node itself, so the result is the node's toString (its user object's text):
        // "" with no selection, and null for a selected node whose user object is null.
        return getUserObjectKey(node);
	}
}
