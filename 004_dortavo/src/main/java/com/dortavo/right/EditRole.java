/*
 * Lets a user change which modules are assigned to one role, using two lists: unassigned modules
 * on the left and assigned ones on the right. The constructor takes the role id from the selected
 * tree node's label. initData then loads every module and the role's current modules into id-keyed
 * tables, and those tables feed both lists. The move buttons and double-clicks shift entries
 * between the tables and record pending additions and deletions against the last saved state. The
 * edit button is enabled only while changes are pending; it sends them through Role.update and
 * then mirrors them in the shared role tree.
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class EditRole extends JPanel {
    public JLabel jLabel1 = new JLabel();
    public JButton qd_but = new JButton();
    /**
     * Scratch vector reused by initData for query rows, each an Object[] with the module id at [0]
     * and its name at [1].
     */
    public Vector vt;
    /**
     * Module id to "id：name" label for modules currently shown as unassigned; its values are the
     * rows of left_list.
     */
    private Hashtable ht_left = new Hashtable();
    /**
     * Module id to label for modules currently shown as assigned; its values are the rows of
     * right_list.
     */
    private Hashtable ht_right = new Hashtable();
    /**
     * Copy of ht_right as last loaded or saved; cancelAll_but_actionPerformed uses it as the full
     * set of deletions.
     */
    private Hashtable ht_id_right = new Hashtable();
    /**
     * Copy of ht_left as last loaded or saved; addAll_but_actionPerformed uses it as the full set
     * of additions.
     */
    private Hashtable ht_id_left = new Hashtable();
    /**
     * Every module, id to label; the move handlers take labels from here when an entry changes
     * side.
     */
    private Hashtable ht_all = new Hashtable();
    /**
     * Pending additions not yet saved, id to label; cleared after a successful update.
     */
    public Hashtable ht_add = new Hashtable();
    /**
     * Pending removals not yet saved, id to label; cleared after a successful update.
     */
    public Hashtable ht_del = new Hashtable();

    /**
     * Role id, the text before the full-width colon in the selected node's label.
     */
    private String rid;
    /**
     * Rows built by qd_but_actionPerformed for Role.update, each holding a module id and either an
     * Object[] value or null.
     */
    Object[][] del;
    Object[][] add;
    private TitledBorder titledBorder1;
    private JPanel jPanel1 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private JLabel jLabel4 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private JLabel zbh_lab = new JLabel();
    private JButton cancelAll_but = new JButton();
    private JButton add_but = new JButton();
    private JButton cancel_but = new JButton();
    private JLabel zmc_lab = new JLabel();
    private JList left_list = new JList();
    private JScrollPane left_jsp = new JScrollPane();
    private JLabel rid_lab = new JLabel();
    private JList right_list = new JList();
    private JButton addAll_but = new JButton();
    private JLabel jsms_lab = new JLabel();
    private JLabel note_lab = new JLabel();
    private JLabel name_lab = new JLabel();
    private JScrollPane right_jsp = new JScrollPane();
    private JPanel jPanel3 = new JPanel();
    private XYLayout xYLayout4 = new XYLayout();
    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Reused by qd_but_actionPerformed, first for the tree root and then for this role's node.
     */
    DefaultMutableTreeNode node = new DefaultMutableTreeNode();
    JTree tree = new JTree();
    Object obj;
    RoleTreePanel rtree;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;

    /**
     * Builds no components and leaves rid null, so the panel is empty until configured some other
     * way.
     */
    public EditRole() {
    }

    /**
     * rtree supplies the shared JTree that qd_but_actionPerformed updates after a save. A label
     * "12：admin" gives rid "12"; a label without the colon makes indexOf return -1 and substring
     * throw. Exceptions from jbInit are only printed, which can leave the panel partly built.
     */
    public EditRole(Object obj, RoleTreePanel rtree) {
        this.obj = obj;
        this.rtree = rtree;
        this.tree = rtree.getTree();
        String s1 = obj.toString();
        this.rid = s1.substring(0, s1.indexOf("："));
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the titled borders, labels and buttons and places them with absolute XY positions:
     * the lists on either side, the four move buttons between them and the edit button at the
     * bottom right.
     */
    void jbInit() throws Exception {
        titledBorder1 = new TitledBorder("");
        this.titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(
            Color.white, new Color(165, 163, 151)), "未分配模块");
        this.titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(
            Color.white, new Color(165, 163, 151)), "已分配模块");
        jLabel1.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
        jLabel1.setForeground(Color.blue);
        jLabel1.setText("分配模块");
        this.setLayout(borderLayout1);
        // Starts disabled because nothing is pending yet; the move handlers switch it on and off.
        qd_but.setEnabled(false);
        qd_but.setText("修改");
        qd_but.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                qd_but_actionPerformed(e);
            }

        });
        this.setMinimumSize(new Dimension(602, 320));
        this.setPreferredSize(new Dimension(602, 320));
        // Must run after rid is set, which the constructor does first, because it loads the role
        // and its modules by rid; it also wires the double-click handlers.
        this.initData();
        jPanel1.setLayout(xYLayout2);
        jPanel2.setLayout(xYLayout3);
        zbh_lab.setText("角色编号：");
        cancelAll_but.setText("<<");
        cancelAll_but
            .addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelAll_but_actionPerformed(e);
                }

            });
        add_but.setText(">");
        add_but.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                add_but_actionPerformed(e);
            }

        });
        cancel_but.setText("<");
        cancel_but.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel_but_actionPerformed(e);
            }

        });
        zmc_lab.setText("角色名称：");
        left_jsp.setBorder(this.titledBorder2);
        rid_lab.setForeground(Color.blue);
        rid_lab.setText(rid);
        addAll_but.setText(">>");
        addAll_but
            .addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addAll_but_actionPerformed(e);
                }

            });
        jsms_lab.setText("角色描述：");
        right_jsp.setBorder(titledBorder3);
        jPanel3.setLayout(xYLayout4);
        this.add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(jLabel1, new XYConstraints(23, 5, -1, -1));
        jPanel1.add(jLabel4,
            new XYConstraints(3, 30, 34, 4));
        this.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(zmc_lab, new XYConstraints(160, 2, -1, -1));
        jPanel2.add(name_lab, new XYConstraints(228, 2, -1, -1));
        jPanel2.add(zbh_lab, new XYConstraints(20, 2, -1, -1));
        jPanel2.add(right_jsp, new XYConstraints(309, 39, 233,
            320));
        jPanel2.add(jsms_lab, new XYConstraints(309, 3, -1, -1));
        jPanel2.add(note_lab, new XYConstraints(379, 3, -1, -1));
        jPanel2
            .add(left_jsp, new XYConstraints(14, 37, 233, 320));
        jPanel2.add(rid_lab, new XYConstraints(87, 4, -1, -1));
        jPanel2.add(qd_but, new XYConstraints(481, 374, -1, 22));
        jPanel2.add(cancel_but, new XYConstraints(253, 264, 49, 21));
        jPanel2.add(add_but, new XYConstraints(253, 107, 49, 21));
        jPanel2.add(addAll_but, new XYConstraints(253, 154, 49, 21));
        jPanel2.add(cancelAll_but, new XYConstraints(253, 208, 49, 21));
        // The lists go into the scroll panes' viewports so long module lists can scroll inside the
        // fixed 233-by-320 areas.
        left_jsp.getViewport().add(left_list, null);
        right_jsp.getViewport().add(right_list, null);
        this.add(jPanel3, BorderLayout.SOUTH);
    }

    /**
     * Fills the name and note labels from Role.selectRole. It then builds ht_all from every
     * module, fills ht_right from the role's modules and removes those ids from ht_left, and takes
     * the snapshots that the bulk moves rely on.
     */
    void initData() {
        this.right_list.setBorder(BorderFactory.createLineBorder(Color.black));
        this.left_list.setBorder(BorderFactory.createLineBorder(Color.black));
        this.right_list.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                right_list_mouseClicked(e);
            }
        });
        this.left_list.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                left_list_mouseClicked(e);
            }
        });
        Role rol = new Role();
        rol.selectRole(rid);
        this.note_lab.setForeground(Color.blue);
        this.note_lab.setText(rol.rnote);
        this.name_lab.setForeground(Color.blue);
        this.name_lab.setText(rol.rname);
        vt = new Vector();
        // Ids are trimmed so keys match those from getRMod and the ids cut from list labels; a row
        // {" 3 ", "Reports"} becomes key "3" and value "3：Reports". A null result leaves ht_all
        // empty.
        vt = GetPub.GetTmod();
        if (vt != null) {
            for (int i = 0; i < vt.size(); i++) {
                ht_all
                    .put(((Object[]) vt.elementAt(i))[0].toString().trim(),
                        ((Object[]) vt.elementAt(i))[0].toString().trim() + "："
                            + ((Object[]) vt.elementAt(i))[1].toString());
            }
        }

        // Left starts as every module and loses the assigned ones in the loop below. The clone has
        // its own table, so removals do not touch ht_all.
        this.ht_left = (Hashtable) ht_all.clone();
        vt = new Vector();
        Role role = new Role();
        vt = role.getRMod(this.rid);
        if (vt != null) {
            for (int i = 0; i < vt.size(); i++) {
                ht_right
                    .put(((Object[]) vt.elementAt(i))[0].toString().trim(),
                        ((Object[]) vt.elementAt(i))[0].toString().trim() + "："
                            + ((Object[]) vt.elementAt(i))[1].toString());
                ht_left.remove(((Object[]) vt.elementAt(i))[0].toString()
                    .trim());

            }
        }
        // Snapshots are taken only after both tables are final, so they describe the saved state.
        this.ht_id_right = (Hashtable) ht_right.clone();
        this.ht_id_left = (Hashtable) ht_left.clone();
        Collection col_left = ht_left.values();
        Collection col_right = ht_right.values();
        // Hashtable values come back in no defined order, so neither list is sorted by id.
        left_list.setListData(col_left.toArray());
        right_list.setListData(col_right.toArray());
    }

    /**
     * Flattens ht_add and ht_del into the add and del arrays, calls Role.update, and on success
     * adds and removes the matching module nodes under this role in the tree before resetting the
     * pending state.
     */
    void qd_but_actionPerformed(ActionEvent e) {
        Role role = new Role(this.rid);
        if (this.ht_add != null) {
            this.add = new Object[ht_add.size()][2];
            int i = 0;
            Object key;
            // The move handlers store String labels, so for them column [1] stays null; only
            // Object[] values are passed through.
            for (Enumeration em = ht_add.keys(); em.hasMoreElements();) {
                key = em.nextElement();
                key = key.toString().trim();
                this.add[i][0] = key;
                if (!(this.ht_add.get(key) instanceof Object[])) {
                    this.add[i][1] = null;
                } else {
                    this.add[i][1] = this.ht_add.get(key);
                }
                i++;
            }
        }
        if (this.ht_del != null) {
            this.del = new Object[ht_del.size()][2];
            Object key = null;
            int i = 0;

            for (Enumeration em = ht_del.keys(); em.hasMoreElements();) {
                key = em.nextElement();
                key = key.toString().trim();
                this.del[i][0] = key;
                if (!(this.ht_del.get(key) instanceof Object[])) {
                    this.del[i][1] = null;
                } else {
                    this.del[i][1] = this.ht_del.get(key);
                }

                i++;
            }
        }

        // A result of 0 is treated as success. Any other result shows the error dialog and keeps
        // every pending change, so the user can retry.
        int ret = role.update(role, add, del);
        if (ret == 0) {
            JOptionPane.showMessageDialog(this, "更新基本信息成功！", "编辑角色",
                JOptionPane.INFORMATION_MESSAGE);
            qd_but.setEnabled(false);
            Object[] obj = new Object[2];
            // Selecting row 0 and then reading the last selected component yields the root node.
            tree.setSelectionRow(0);
            // root node
            obj[0] = tree.getLastSelectedPathComponent();
            node = (DefaultMutableTreeNode) obj[0];
            int childCount = node.getChildCount();
            int i = 0;
            DefaultMutableTreeNode tmpNode = null;
            while (i < childCount) {
                tmpNode = (DefaultMutableTreeNode) node.getChildAt(i);
                // The label must start with the role id followed by the colon, so a role id such
                // as "1" does not match the label of role "12".
                if (((String) tmpNode.getUserObject()).startsWith(rid + "：")) {
                    obj[1] = node.getChildAt(i);
                    break;
                }
                i++;
            }
            // The path root → role node is selected so that node below refers to the role's own
            // node, under which module nodes hang.
            TreePath treePath = new TreePath(obj);
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            tree.getSelectionModel().setSelectionPath(treePath);
            node = (DefaultMutableTreeNode) tree
                .getLastSelectedPathComponent();
            if (ht_add.size() != 0) {
                Enumeration en = ht_add.keys();
                while (en.hasMoreElements()) {
                    String key = (String) en.nextElement();
                    DefaultMutableTreeNode det = null;
                    // The new module node carries the "id：name" label, with one child per row of
                    // Model.getMod(key), each labelled function id [0], colon, name [1].
                    det = new DefaultMutableTreeNode(ht_add.get(key).toString());
                    Vector vFunc = Model.getMod(key);
                    int size = vFunc.size();
                    Object[] func = null;
                    for (int j = 0; j < size; j++) {
                        func = (Object[]) vFunc.elementAt(j);
                        det.add(new DefaultMutableTreeNode(func[0] + "：" + func[1])); // 添加子节点
                    }
                    if (det != null) {
                        node.add(det);
                    }
                }
            }

            if (ht_del.size() != 0) {
                Enumeration en = ht_del.keys();
                // For each deleted id, the first child whose label starts with "id：" is removed;
                // the colon keeps id "1" from matching "12：…".
                childCount = node.getChildCount();
                while (en.hasMoreElements()) {
                    String key = (String) en.nextElement();
                    i = 0;
                    while (i < childCount) {
                        tmpNode = (DefaultMutableTreeNode) node.getChildAt(i);
                        if (((String) tmpNode.getUserObject())
                            .startsWith(key + "：")) {
                            node.remove(tmpNode);
                            break;
                        } else {
                            i++;
                        }
                    }
                }
            }
            // The nodes were changed directly on the tree model, so the tree is hidden, shown and
            // refreshed to display them.
            tree.setVisible(false);
            tree.setVisible(true);
            tree.updateUI();
            this.updateUI();
            // After a save, the pending sets are emptied and the snapshots retaken, so later ">>"
            // and "<<" work against the new saved state.
            this.ht_add.clear();
            this.ht_del.clear();
            this.ht_id_left = (Hashtable) ht_left.clone();
            this.ht_id_right = (Hashtable) ht_right.clone();
        } else {
            JOptionPane.showMessageDialog(this, "编辑角色失败，检查填写信息后，重试！", "编辑角色",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Moves the selected unassigned modules to the right and records each one as pending, then
     * refreshes both lists and the edit button.
     */
    void add_but_actionPerformed(ActionEvent e) {
        try {
            Object[] keys = left_list.getSelectedValues();
            String key;
            for (int i = 0; i < keys.length; i++) {
                key = keys[i].toString();
                // "7：Stock" gives key "7"; the same cut is used in cancel_but_actionPerformed.
                key = key.substring(0, key.indexOf("："));
                ht_right.put(key, ht_all.get(key));
                ht_left.remove(key);
                // undo a pending removal, or record a new addition
                if (!(ht_add.containsKey(key))) {
                    // Example: module 5 is saved as assigned and moved left, giving ht_del {5};
                    // moving it back removes it from ht_del, nothing is pending, and the edit
                    // button turns off.
                    if (!ht_del.containsKey(key)) {
                        ht_add.put(key, ht_all.get(key));
                    } else {
                        ht_del.remove(key);
                    }
                }
            }
            Collection col_left = ht_left.values();
            Collection col_right = ht_right.values();
            left_list.setListData(col_left.toArray());
            right_list.setListData(col_right.toArray());
            left_list.setVisible(false);
            left_list.setVisible(true);
            // Selection failures are ignored. Any exception in the outer try is also dropped
            // silently, but the button check below still runs.
            try {
                left_list.setSelectedIndex(0);
            } catch (Exception exe) {
            }
            try
            {
                right_list.setSelectedIndex(0);
            }
            catch (Exception exe)
            {
            }
        } catch (Exception e1) {
        }
        // The edit button is on exactly while a pending addition or deletion exists; the other
        // move handlers repeat the same check.
        if (this.ht_add.isEmpty() && this.ht_del.isEmpty()) {
            qd_but.setEnabled(false);
            this.updateUI();
        } else {
            qd_but.setEnabled(true);
            this.updateUI();
        }
    }

    /**
     * Assigns every module by measuring against the snapshot. Example: saved right {1} and left
     * {2,3}; after removing 1 (ht_del {1}), ">>" sets ht_add {2,3} and clears ht_del, because 1 is
     * already saved as assigned.
     */
    void addAll_but_actionPerformed(ActionEvent e) {
        try {
            ht_left.clear();
            ht_right = (Hashtable) ht_all.clone();
            this.ht_add = (Hashtable) ht_id_left.clone();
            this.ht_del.clear();
            this.left_list.setVisible(false);
            this.left_list.setVisible(true);
            Collection col_left = ht_left.values();
            Collection col_right = ht_right.values();
            left_list.setListData(col_left.toArray());
            right_list.setListData(col_right.toArray());
            try
            {
                right_list.setSelectedIndex(0);
            }
            catch (Exception exe)
            {
            }
            this.left_list.setVisible(false);
            this.left_list.setVisible(true);
            this.right_list.setVisible(false);
            this.right_list.setVisible(true);
        } catch (Exception e1) {
        }
        if (this.ht_add.isEmpty() && this.ht_del.isEmpty()) {
            qd_but.setEnabled(false);
            this.updateUI();
        } else {
            qd_but.setEnabled(true);
            this.updateUI();
        }
    }

    /**
     * Unassigns every module. ht_del becomes every module assigned at the last save and ht_add is
     * cleared, so additions made since the save are simply dropped.
     */
    void cancelAll_but_actionPerformed(ActionEvent e) {
        try {
            ht_right.clear();
            ht_left = (Hashtable) ht_all.clone();
            this.ht_del = (Hashtable) ht_id_right.clone();
            this.ht_add.clear();
            Collection col_left = ht_left.values();
            Collection col_right = ht_right.values();
            left_list.setListData(col_left.toArray());
            right_list.setListData(col_right.toArray());
            this.left_list.setVisible(false);
            this.left_list.setVisible(true);
            try{
                left_list.setSelectedIndex(0);
            } catch (Exception ee){}
            this.left_list.setVisible(false);
            this.left_list.setVisible(true);
            this.right_list.setVisible(false);
            this.right_list.setVisible(true);
        } catch (Exception e1) {
        }
        if (this.ht_add.isEmpty() && this.ht_del.isEmpty()) {
            qd_but.setEnabled(false);
            this.updateUI();
        } else {
            qd_but.setEnabled(true);
            this.updateUI();
        }
    }

    /**
     * Moves the selected assigned modules to the left. Each one cancels a pending addition of the
     * same id, or otherwise becomes a pending deletion.
     */
    void cancel_but_actionPerformed(ActionEvent e) {
        try {
            Object[] keys = right_list.getSelectedValues();

            String key;
            for (int i = 0; i < keys.length; i++) {
                key = keys[i].toString();
                key = key.substring(0, key.indexOf("："));
                ht_left.put(key, ht_all.get(key));
                ht_right.remove(key);
                // undo a pending addition, or record a new removal
                if (!(this.ht_del.contains(key))) {
                    if (!ht_add.containsKey(key)) {
                        ht_del.put(key, ht_all.get(key));
                    } else {
                        ht_add.remove(key);
                    }
                }
            }
            Collection col_left = ht_left.values();
            Collection col_right = ht_right.values();
            left_list.setListData(col_left.toArray());
            right_list.setListData(col_right.toArray());
            this.left_list.setVisible(false);
            this.left_list.setVisible(true);
            try {
                left_list.setSelectedIndex(0);
            } catch (Exception e2) {
            }
            try
            {
                right_list.setSelectedIndex(0);
            }
            catch (Exception exe)
            {
            }
        } catch (Exception e1) {
        }
        if (this.ht_add.isEmpty() && this.ht_del.isEmpty()) {
            qd_but.setEnabled(false);
            this.updateUI();
        } else {
            qd_but.setEnabled(true);
            this.updateUI();
        }
    }

    /**
     * A double-click acts like ">" on the current selection; the null event is harmless because
     * the handler never reads it.
     */
    void left_list_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            add_but_actionPerformed(null);
        }
    }

    /**
     * A double-click acts like "<" on the current selection.
     */
    void right_list_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            cancel_but_actionPerformed(null);
        }
    }

}
