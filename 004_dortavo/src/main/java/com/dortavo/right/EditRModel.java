/*
 * Implements a Swing panel that edits which functions of one module (mid) are assigned to one role
 * (rid). Two lists show unassigned and assigned functions, each backed by a Hashtable from
 * function id to the display text "id：name". Buttons and double-clicks move entries between the
 * lists and record pending additions and deletions relative to a snapshot taken at load or after
 * the last save. The 修改 button is enabled only while changes are pending; it sends them to
 * Role.update and, on a return of 0, patches the matching module node of an optional JTree, clears
 * the pending tables and takes a new snapshot.
 */
package com.dortavo.right;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class EditRModel extends JPanel {
/**
 * Scratch holder for the latest query result, reused for Model.getMod and then Role.selectRMod;
 * each element is an Object[] row whose element 0 is the function id and element 1 its name.
 */
public Vector vt;
  Object[] obj_rid;
  /**
   * 未分配功能
   */
  private Hashtable ht_left = new Hashtable();
  /**
   * 已有功能
   */
  private Hashtable ht_right = new Hashtable();
  /**
   * 已有功能
   */
  private Hashtable ht_id_right = new Hashtable();
   /**
    * 未分配功能
    */
   private Hashtable ht_id_left = new Hashtable();
  /**
   * 所有的功能
   */
  private Hashtable ht_all = new Hashtable();
  /**
   * 需要加的功能
   */
  public Hashtable ht_add = new Hashtable();
  /**
   * 需要删的功能
   */
  public Hashtable ht_del = new Hashtable();

  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();
  private JLabel rid_lab = new JLabel();
  private JLabel mkmc_lab = new JLabel();
  private JLabel name_lab = new JLabel();
  private JList right_list = new JList();
  private JLabel mkbh_lab = new JLabel();
  private JLabel mid_lab = new JLabel();
  private JButton add_but = new JButton();
  private JScrollPane right_jsp = new JScrollPane();
  private JButton cancelAll_but = new JButton();
  private JList left_list = new JList();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JButton cancel_but = new JButton();
  private JLabel jLabel2 = new JLabel();
  private JScrollPane left_jsp = new JScrollPane();
  private JButton addAll_but = new JButton();
  private JPanel jPanel3 = new JPanel();
  private XYLayout xYLayout4 = new XYLayout();
   private JLabel jLabel1 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JButton qd_but = new JButton();
  private BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Optional navigation tree, set only by the three-argument constructor; while it is null, a
   * successful save skips the tree update and only resets the panel state.
   */
  private JTree tree = null;
  /**
   * Guards initData so a repeated call does not attach a second pair of mouse listeners, which
   * would run each move handler twice per double-click.
   */
  private boolean listenersAdded = false;
  private String mid;
  private String rid;
  /**
   * Built by the save handler with one row per pending change: column 0 holds mid and column 1 the
   * function id.
   */
  Object[][] del;
  Object[][] add;
  /**
   * Leaves rid and mid null, and initData still passes them to the label and the queries.
   */
  public EditRModel() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * rid and mid are trimmed here, so neither may be null. They must be assigned before jbInit,
   * because jbInit calls initData, which loads both lists from them.
   */
  public EditRModel(String rid,String mid ) {
      this.mid=mid.trim();
      this.rid=rid.trim();
    try {
      // An exception from building the panel is only printed, so the panel can be left partly
      // built.
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  public EditRModel(JTree tree,String rid,String mid ) {
      this.tree=tree;
      this.mid=mid.trim();
      this.rid=rid.trim();
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Calls initData before placing the components so the lists already hold data when they are
   * added. Each XYConstraints fixes a component at absolute pixel coordinates inside its panel.
   */
  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    this.setMinimumSize(new Dimension(602, 320));
    this.setPreferredSize(new Dimension(602, 320));
   initData();
    jPanel1.setLayout(xYLayout2);
    jPanel2.setLayout(xYLayout3);
    rid_lab.setForeground(Color.blue);
    rid_lab.setText(rid);
    mkmc_lab.setText("模块名称：");
    mkbh_lab.setText("模块编号：");
    mid_lab.setForeground(Color.blue);
    add_but.setBackground(new Color(243, 221, 221));
    add_but.setText(">");
    add_but.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        add_but_actionPerformed(e);
      }
    });
    cancelAll_but.setBackground(new Color(243, 221, 221));
    cancelAll_but.setText("<<");
    cancelAll_but.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelAll_but_actionPerformed(e);
      }
    });
    jLabel4.setForeground(Color.blue);
    jLabel4.setText("已分配功能列表：");
    jLabel3.setForeground(Color.blue);
    jLabel3.setText("未分配功能列表：");
    cancel_but.setBackground(new Color(243, 221, 221));
    cancel_but.setText("<");
    cancel_but.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel_but_actionPerformed(e);
      }
    });
    jLabel2.setText("所属角色：");
    addAll_but.setBackground(new Color(243, 221, 221));
    addAll_but.setText(">>");
    addAll_but.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addAll_but_actionPerformed(e);
      }
    });
    jPanel3.setLayout(xYLayout4);
    jLabel1.setFont(new Font("SansSerif", Font.BOLD, 14));
    jLabel1.setForeground(Color.blue);
    jLabel1.setText("分配功能");
    qd_but.setBackground(new Color(212,200, 200));
    // Starts disabled because nothing is pending right after loading.
    qd_but.setEnabled( false );
    qd_but.setText("修改");
    qd_but.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        qd_but_actionPerformed(e);
      }
    });

    this.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(mkbh_lab, new XYConstraints(170, 0, -1, -1));
    jPanel2.add(jLabel2, new XYConstraints(38, 0, -1, -1));
    jPanel2.add(mkmc_lab, new XYConstraints(302, 0, -1, -1));
    jPanel2.add(mid_lab, new XYConstraints(230, 0, -1, -1));
    jPanel2.add(rid_lab, new XYConstraints(100, 0, -1, -1));
    jPanel2.add(name_lab, new XYConstraints(368, 0, -1, -1));
    jPanel2.add(right_jsp, new XYConstraints(340, 57, 200, 220));
    jPanel2.add(left_jsp, new XYConstraints(19, 59, 200, 220));
    jPanel2.add(jLabel3, new XYConstraints(18, 33, -1, -1));
    jPanel2.add(jLabel4, new XYConstraints(339, 34, -1, -1));
    jPanel2.add(cancelAll_but, new XYConstraints(257, 167, -1, 21));
    jPanel2.add(add_but, new XYConstraints(257, 87, 49, 21));
    jPanel2.add(addAll_but, new XYConstraints(257, 125, -1, 21));
    jPanel2.add(cancel_but, new XYConstraints(257, 208, 49, 21));
    left_jsp.getViewport().add(left_list, null);
    right_jsp.getViewport().add(right_list, null);
    this.add(jPanel3, BorderLayout.NORTH);
    jPanel3.add(jLabel1, new XYConstraints(6, 5, -1, -1));
    this.add(jPanel1, BorderLayout.SOUTH);
   jPanel1.add(jLabel5,  new XYConstraints(8, 24, 81, 11));
    jPanel1.add(qd_but, new XYConstraints(374, 11, -1, 22));
  }

  /**
   * Turns ht_add and ht_del into the add and del row arrays, passes both to Role.update, and on
   * success mirrors the same changes in the tree and makes the current list contents the new saved
   * state.
   */
  void qd_but_actionPerformed(ActionEvent e) {
   Role role = new Role(rid);
    if(ht_add!=null){
      add=new Object[ht_add.size()][2];
      int i = 0;
      for (Enumeration em = ht_add.keys(); em.hasMoreElements(); ) {
        Object key = em.nextElement();
        String ss;
        key=key.toString().trim();
        add[i][0]=mid;
        ss=ht_add.get(key).toString();
        // Cuts the display text at the full-width colon to recover the id, so "12：Print" yields
        // "12"; every value comes from ht_all, which initData builds in that form.
        ss=ss.substring(0,ss.indexOf("："));
        add[i][1]=ss;
        i++;
      }
    }
    if(ht_del!=null){
      del=new Object[ht_del.size()][2];
      String ss;
      int i = 0;
      for (Enumeration em = ht_del.keys(); em.hasMoreElements(); )  {
        Object key = em.nextElement();
        key=key.toString().trim();
        del[i][0]=mid;
        ss=ht_del.get(key).toString();
        ss=ss.substring(0,ss.indexOf("："));
        del[i][1]=ss;
        i++;
      }
    }

   // A result of 0 means success. Any other result shows the error dialog and leaves the pending
   // tables untouched, so the user can retry the same change.
   int ret=role.update(role,add,del);
  if(ret==0){
    JOptionPane.showMessageDialog(this,"更新基本信息成功！","编辑角色",JOptionPane.INFORMATION_MESSAGE);
    qd_but.setEnabled(false);
    Object obj[]=new Object[3];

    // Rebuilds the path root → role → module. The role node is the root child whose text starts
    // with "rid：", and the module node is its child whose text starts with "mid：".
    if(tree!=null){
    // Selecting row 0 selects the root, so the next call returns the root node as the start of the
    // search.
    tree.setSelectionRow(0);
    obj[0]=tree.getLastSelectedPathComponent();
    DefaultMutableTreeNode node=(DefaultMutableTreeNode)obj[0];
    int childCount=node.getChildCount();
    DefaultMutableTreeNode tmpNode=null;
    for(int i=0;i<childCount;i++){
      tmpNode=(DefaultMutableTreeNode)node.getChildAt(i);
      if((((String)tmpNode.getUserObject())).startsWith(rid+"：")){
	obj[1]=node.getChildAt(i);
	break;
      }
    }
    if(tmpNode!=null){
      node=tmpNode;
    childCount=node.getChildCount();
    for(int i=0;i<childCount;i++){
      tmpNode=(DefaultMutableTreeNode)node.getChildAt(i);
      if((((String)tmpNode.getUserObject())).startsWith(mid+"：")){
	obj[2]=node.getChildAt(i);
	break;
      }
    }
    }
      // The path is root, role node, module node; selecting it makes getLastSelectedPathComponent
      // return the module node that receives the changes.
      TreePath treePath = new TreePath(obj);
      tree.getSelectionModel
      ().setSelectionMode(TreeSelectionModel.
      SINGLE_TREE_SELECTION);
      tree.getSelectionModel().setSelectionPath(treePath);
     node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
  // Each added function becomes a new child of the module node, with the same "id：name" text shown
  // in the lists.
  if(ht_add.size()!=0){
    Enumeration en=ht_add.keys();
    while(en.hasMoreElements()){
        String key=(String)en.nextElement();
        DefaultMutableTreeNode det=null;
       det=new DefaultMutableTreeNode(ht_add.get(key).toString());
       if(det!=null)node.add(det);
    }
  }
  if(ht_del.size()!=0){
    Enumeration en=ht_del.keys();
    childCount = node.getChildCount();
    do{
      String key=(String)en.nextElement();
      for(int i=0;i<childCount;i++){
        tmpNode=(DefaultMutableTreeNode)node.getChildAt(i);
        // Matches the id followed by the colon and removes at most one child per deleted id.
        if((((String)tmpNode.getUserObject())).startsWith(key+"：")){
          node.remove(tmpNode);
          break;
        }
      }
    }while(en.hasMoreElements());
  }
  // Hiding and showing the tree, then calling updateUI, repaints it after children have been added
  // or removed.
  tree.setVisible(false);
  tree.setVisible(true);
  tree.updateUI();
    }
     updateUI();
     // Clearing the pending tables and cloning both sides into the snapshots makes later >> and <<
     // actions compute their changes against what was just saved.
     ht_add.clear();
     ht_del.clear();
     ht_id_left=(Hashtable)ht_left.clone();
     ht_id_right=(Hashtable)ht_right.clone();
  } else JOptionPane.showMessageDialog(this,"编辑角色失败，检查填写信息后，重试！","编辑角色",JOptionPane.ERROR_MESSAGE);
  }
  /**
   * Moves every selected unassigned function to the assigned side and records it as a pending
   * addition, or cancels a pending deletion of it.
   */
  void add_but_actionPerformed(ActionEvent e) {
   try{
    Object []keys=left_list.getSelectedValues();
    for(int i=0;i<keys.length;i++){
      String key=keys[i].toString();
      key=key.substring(0,key.indexOf("："));
      ht_right.put(key,ht_all.get(key));
      ht_left.remove(key);
      // A function already pending addition is left alone. One that was pending deletion had been
      // assigned at the last save, so the deletion is dropped and no addition is recorded:
      // removing saved function 5 and adding it back leaves both tables empty.
      if(ht_add.containsKey(key)==false){
        if(ht_del.containsKey(key)==false){
                ht_add.put(key,ht_all.get(key));
              } else
                ht_del.remove(key);
            }
      }
    // The lists are rebuilt from Hashtable values, so their order follows the Hashtable and not
    // the order of the moves.
    Collection col_left=ht_left.values();
    Collection col_right=ht_right.values();
    left_list.setListData(col_left.toArray());
     right_list.setListData(col_right.toArray());
    left_list.setVisible(false);
    left_list.setVisible(true);
    // Selecting the first entry keeps a selection in place for the next button press; any
    // exception here is swallowed.
    try{
    left_list.setSelectedIndex(0);
    } catch(Exception e2){}
    try{
    right_list.setSelectedIndex(0);
    } catch(Exception e1){}
    }catch(Exception e1){}
    // The save button is enabled exactly when at least one pending addition or deletion exists
    // after the move.
    if(ht_add.isEmpty()&&ht_del.isEmpty()){
      qd_but.setEnabled(false);
      updateUI();
    }  else{
      qd_but.setEnabled(true);
      updateUI();
    }
  }
    /**
     * Moves everything to the assigned side. The pending additions become all functions unassigned
     * at the last snapshot, and pending deletions are dropped. Example: saved assigned {1},
     * unassigned {2,3}, with 1 pending deletion; after >> ht_add holds {2,3} and ht_del is empty.
     */
    void addAll_but_actionPerformed(ActionEvent e) {
      try{
       ht_left.clear();
       ht_right=(Hashtable)ht_all.clone();
      ht_add=(Hashtable)ht_id_left.clone();
      ht_del.clear();
      left_list.setVisible(false);
      left_list.setVisible(true);
     Collection col_left=ht_left.values();
     Collection col_right=ht_right.values();
     left_list.setListData(col_left.toArray());
     right_list.setListData(col_right.toArray());
     try{
     right_list.setSelectedIndex(0);
     } catch(Exception e2){}
      left_list.setVisible(false);
      left_list.setVisible(true);
      right_list.setVisible(false);
      right_list.setVisible(true);
      }catch(Exception e1){

      }
     if(ht_add.isEmpty()&&ht_del.isEmpty()){
        qd_but.setEnabled(false);
        updateUI();
      }  else{
        qd_but.setEnabled(true);
        updateUI();
      }
  }
  /**
   * Mirror of the >> handler: everything moves to the unassigned side, pending deletions become
   * all functions assigned at the last snapshot, and pending additions are dropped.
   */
  void cancelAll_but_actionPerformed(ActionEvent e) {
   try{
       ht_right.clear();
       ht_left=(Hashtable)ht_all.clone();
      ht_del=(Hashtable)ht_id_right.clone();
      ht_add.clear();

     Collection col_left=ht_left.values();
     Collection col_right=ht_right.values();
     left_list.setListData(col_left.toArray());
      right_list.setListData(col_right.toArray());

      left_list.setVisible(false);
      left_list.setVisible(true);
      try{
      left_list.setSelectedIndex(0);
      }catch(Exception ee){}
       left_list.setVisible(false);
      left_list.setVisible(true);

      right_list.setVisible(false);
      right_list.setVisible(true);


    }catch(Exception e1){

    }
   if(ht_add.isEmpty()&&ht_del.isEmpty()){
      qd_but.setEnabled(false);
      updateUI();
    }  else{
      qd_but.setEnabled(true);
      updateUI();
    }
  }
  /**
   * Moves every selected assigned function back to the unassigned side and records a pending
   * deletion for it.
   */
  void cancel_but_actionPerformed(ActionEvent e) {
   try{
    Object []keys=right_list.getSelectedValues();
    for(int i=0;i<keys.length;i++){
      String key=keys[i].toString();
      key=key.substring(0,key.indexOf("："));
      ht_left.put(key,ht_all.get(key));
      ht_right.remove(key);
      if(ht_del.contains(key)==false){
        // A function that is only pending addition was never saved, so the addition is cancelled
        // instead of a deletion being recorded.
        if(ht_add.containsKey(key)==false){
            ht_del.put(key,ht_all.get(key));
            } else
                ht_add.remove(key);
      }
    }
    Collection col_left=ht_left.values();
    Collection col_right=ht_right.values();
    left_list.setListData(col_left.toArray());
    right_list.setListData(col_right.toArray());
      left_list.setVisible(false);
      left_list.setVisible(true);
    try{
    left_list.setSelectedIndex(0);
    } catch(Exception e2){}
    try{
    right_list.setSelectedIndex(0);
    } catch(Exception e1){}
   }catch(Exception e1){
   }
   if(ht_add.isEmpty()&&ht_del.isEmpty()){
      qd_but.setEnabled(false);
      updateUI();
    }  else{
      qd_but.setEnabled(true);
      updateUI();
    }
  }
  /**
   * Discards all pending changes and rebuilds both sides from the queries via initData, whose
   * listener guard prevents duplicate listeners; ht_all is refilled with put, so existing ids are
   * overwritten rather than duplicated.
   */
  void qx_but_actionPerformed(ActionEvent e) {
    ht_add.clear(); ht_del.clear(); ht_right.clear(); ht_left.clear();
    this.initData();
    qd_but.setEnabled( false );
    updateUI();
  }
  /**
   * Fills ht_all with id → "id：name" for every function of module mid. Everything starts out
   * unassigned, and then the functions the role already has are moved to the right side. It also
   * registers the double-click listeners, on the first call only.
   */
  void initData(){
    if(!listenersAdded){
    listenersAdded=true;
    right_list.addMouseListener(new java.awt.event.MouseAdapter() {
  public void mouseClicked(MouseEvent e) {
    right_list_mouseClicked(e);
  }
});
left_list.addMouseListener(new java.awt.event.MouseAdapter() {
  public void mouseClicked(MouseEvent e) {
    left_list_mouseClicked(e);
  }
});
    }
    // selectMod fills mod.mname, which is shown as the module name beside the module id.
    Model mod = new Model();
    mod.selectMod(mid);
 mid_lab.setText(mid);
 name_lab.setText(mod.mname);
      if(mid!=null)
     {
       vt=new Vector();
       vt= Model.getMod(mid);
     if(vt!=null){
     for(int i = 0;i < vt.size();i++){
     ht_all.put(((Object[])vt.elementAt(i))[0].toString().trim(),((Object[])vt.elementAt(i))[0].toString().trim()+"："+((Object[])vt.elementAt(i))[1].toString());
     }
     // ht_left is set from ht_all only when the module query returns rows; otherwise it keeps its
     // previous contents.
     ht_left=(Hashtable)ht_all.clone();
     }
  }
    vt = new Vector();
    Role role = new Role();
    vt = role.selectRMod(rid,mid);
   if(vt!=null){
   for(int i=0;i<vt.size();i++){
   // The assigned entry is built in the same "id：name" form as ht_all, so the same id always shows
   // the same text on either side.
   ht_right.put(((Object[])vt.elementAt(i))[0].toString().trim(),((Object[])vt.elementAt(i))[0].toString().trim()+"："+((Object[])vt.elementAt(i))[1].toString());
    ht_left.remove(((Object[])vt.elementAt(i))[0].toString().trim());
   }
   }
    // These snapshots are the saved state that the >> and << handlers start from and that a
    // successful save replaces.
    ht_id_right=(Hashtable)ht_right.clone();
    ht_id_left=(Hashtable)ht_left.clone();
    Collection col_left=ht_left.values();
    Collection col_right=ht_right.values();
    left_list.setListData(col_left.toArray());
    right_list.setListData(col_right.toArray());
  }
 void left_list_mouseClicked(MouseEvent e) {
   // A double-click runs the > handler, which moves the current selection of the left list,
   // including the clicked item.
   if(e.getClickCount()==2) add_but_actionPerformed(null);
 }
 void right_list_mouseClicked(MouseEvent e) {
   // A double-click runs the < handler on the current selection of the right list.
   if(e.getClickCount()==2) this.cancel_but_actionPerformed(null);
 }
}
