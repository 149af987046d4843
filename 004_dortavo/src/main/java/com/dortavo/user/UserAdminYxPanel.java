/*
 * Lets an operator choose which colleges (tyx rows, stored in tuseradminrange with objty 100) a
 * given user administers, using two lists. The right list holds the user's colleges and the left
 * list holds those managed by MainPub.user that the user lacks; both are loaded once, in the
 * constructor. The arrow buttons and double-clicks move entries between the lists after a
 * ModFuncUtil permission check, and they enable Save only while the right list differs from
 * vRight. Save turns that difference into inserts and deletes, then updates vRight to match the
 * stored rows.
 */
package com.dortavo.user;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TResultSetData;
import com.dortavo.lda.TSQLException;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.main.MainPub;
import com.dortavo.pub.TAck;
import com.dortavo.right.ModFuncUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;

public class UserAdminYxPanel extends JPanel {
    private IUserEditDefine define;
    private String opr;
    private String mod;

    public void setUserEditDefine(IUserEditDefine define) {
        this.define = define;
    }

    /**
     * user must not be null, since initData queries by user.userid; any exception from building or
     * loading is printed, and the panel stays as far as it got.
     */
    public UserAdminYxPanel(User user, IUserEditDefine define, String mod, String opr) {
        this.user = user;
        this.define = define;
        this.mod = mod;
        this.opr = opr;
        try {
            jbInit();
            myInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    XYLayout xYLayout1 = new XYLayout();
    JList leftList = new JList();
    JList rightList = new JList();
    JButton btAdd = new JButton();
    JButton btAddAll = new JButton();
    JButton btDel = new JButton();
    JButton btDelAll = new JButton();
    JButton btUpdate = new JButton();
    User user = null;
    /**
     * vLeft and vRight hold the lists as last loaded; vRight is also the baseline that checkUpdate
     * and update compare the right list against, so it changes only after a successful save.
     */
    private Vector vLeft = null;
    private Vector vRight = null;
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    private TitledBorder titledBorder3 = new TitledBorder("");
    private JLabel jLabel1 = new JLabel();
    private JTextField edUserId = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField edName = new JTextField();

    private void jbInit() throws Exception {

        titledBorder3 = new TitledBorder("设置管理的院校");
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "已分配院校");
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "未分配院校");
        this.setLayout(xYLayout1);
        btAdd.setText(">");
        btAdd.addActionListener(new UserAdminYxPanel_btAdd_actionAdapter(this));
        btAddAll.setText(">>");
        btAddAll.addActionListener(new UserAdminYxPanel_btAddAll_actionAdapter(this));
        btDel.setText("<");
        btDel.addActionListener(new UserAdminYxPanel_btDel_actionAdapter(this));
        btDelAll.setText("<<");
        btDelAll.addActionListener(new UserAdminYxPanel_btDelAll_actionAdapter(this));
        btUpdate.setText("保存修改");
        btUpdate.addActionListener(new UserAdminYxPanel_btUpdate_actionAdapter(this));
        leftList.setBorder(BorderFactory.createLineBorder(Color.black));
        leftList.addMouseListener(new UserAdminYxPanel_leftList_mouseAdapter(this));
        rightList.setBorder(BorderFactory.createLineBorder(Color.black));
        rightList.addMouseListener(new UserAdminYxPanel_rightList_mouseAdapter(this));
        xYLayout1.setWidth(686);
        xYLayout1.setHeight(469);
        jScrollPane2.setBorder(titledBorder1);
        jScrollPane1.setBorder(titledBorder2);
        this.setBorder(titledBorder3);
        jLabel1.setText("用户ID");
        jLabel2.setText("用户名称");
        // Absolute layout: the right list sits at x 306 and the left list at x 27, both 218 by
        // 304, with the four arrow buttons in the x 249 column between them.
        this.add(jScrollPane2, new XYConstraints(306, 60, 218, 304));
        this.add(jScrollPane1, new XYConstraints(27, 60, 218, 304));
        jScrollPane2.getViewport().add(rightList, null);
        jScrollPane1.getViewport().add(leftList, null);
        this.add(btDelAll, new XYConstraints(249, 286, 48, 23));
        this.add(btAdd, new XYConstraints(249, 118, 48, 23));
        this.add(btAddAll, new XYConstraints(249, 177, 48, 23));
        this.add(btDel, new XYConstraints(249, 230, 48, 23));
        this.add(jLabel1, new XYConstraints(33, 22, -1, -1));
        this.add(edUserId, new XYConstraints(76, 19, 117, -1));
        this.add(jLabel2, new XYConstraints(200, 22, -1, -1));
        this.add(edName, new XYConstraints(255, 19, 156, -1));
        this.add(btUpdate, new XYConstraints(421, 18, -1, -1));
    }

    private void myInit() {
        edUserId.setEditable(false);
        edName.setEditable(false);
        if (user != null) {
            edUserId.setText(user.userid);
            edName.setText(user.getUserName());
        }
        initData();
        // Save starts disabled because the freshly loaded right list equals vRight.
        btUpdate.setEnabled(false);
    }

    private void initData() {
        query(user.userid);
        leftList.setListData(vLeft);
        rightList.setListData(vRight);
        // The first row is preselected so that '>' or '<' works without a click, since listToList
        // ignores an empty selection.
        if (vLeft.size() > 0) {
            leftList.setSelectedIndex(0);
        }
        if (vRight.size() > 0) {
            rightList.setSelectedIndex(0);
        }
    }

    /**
     * Turns (code, name) rows into display strings 'code：name' joined by a full-width colon, which
     * update later splits to recover the code. Rows whose id myDefine.filterRole accepts are
     * dropped, and a null define keeps every row. A read error is printed, and the rows read so
     * far are returned.
     */
    private Vector toMyVector(TResultSet rs, IUserEditDefine myDefine) {
        Vector v = new Vector();
        try {
            for (int i = 0; i < rs.getRowCount(); i++) {
                String rid = rs.getString(i, 0);
                String name = rs.getString(i, 1);
                if (myDefine == null || !myDefine.filterRole(rid)) {
                    v.addElement(rid + "：" + name);
                }
            }
        } catch (TSQLException e) {
            e.printStackTrace();
        }
        return v;
    }

    private void query(String userId) {
        // sql0 lists the colleges the edited user already manages; sql1 lists those managed by
        // MainPub.user that the edited user does not, hence its two parameters in that order.
        // Example: if MainPub.user has 1, 2 and 3 and the user has 2, the right list shows 2 and
        // the left list shows 1 and 3.
        String sql0 = "select t.yxdm, t.yxmc from tyx t, tuseradminrange a where a.objty=100 and a.objsid=t.yxdm and a.userid=? order by t.yxdm";
        String sql1 = "select t.yxdm, t.yxmc from tyx t, tuseradminrange a where a.objty=100 and a.objsid=t.yxdm and a.userid=? and t.yxdm not in (select t.yxdm from tyx t,tuseradminrange a where a.objty=100 and a.objsid=t.yxdm and a.userid=? ) order by t.yxdm";
        TSQLParamData[] spds0 = {TLDA.genSQLParamItem(userId)};
        TSQLParamData[] spds1 = {TLDA.genSQLParamItem(MainPub.user.getUserid()), TLDA.genSQLParamItem(userId)};
        TAck ack = null;
        try {
            ack = BaseDAO.execMultiQuery(new String[]{sql0, sql1},
                    new TSQLParam[]{new TSQLParam(spds0), new TSQLParam(spds1)});
            // A null ack and a non-zero errcode both become an exception, so they reach the same
            // dialog; vLeft and vRight then keep their previous values.
            if (ack == null || ack.errcode != 0) {
                throw new Exception(ack == null ? "返回空" : ack.errcode + ":" + ack.errmsg);
            } else {
                TResultSetData[] rsds = (TResultSetData[]) ack.obj;
                // Result sets come back in statement order: the first feeds the right list and the
                // second the left.
                vRight = toMyVector(new TResultSet(rsds[0]), null);
                vLeft = toMyVector(new TResultSet(rsds[1]), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "显示用户管理院校失败!\n" + e.getMessage());
        }
    }

    /**
     * Moves the selected entries of srcList to the end of descList. Every source entry equal to
     * any selected value is dropped, so duplicates move together; the target keeps its order with
     * the moved entries appended, and each non-empty list then has its first row selected.
     */
    private void listToList(JList srcList, JList descList) {
        if (srcList.isSelectionEmpty()) {
            return;
        }
        Object[] obj = srcList.getSelectedValues();
        Vector vSrc = new Vector();
        Vector vDesc = new Vector();
        boolean find = false;
        ListModel model = srcList.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            find = false;
            for (int ii = 0; ii < obj.length; ii++) {
                if (obj[ii].equals(model.getElementAt(i))) {
                    find = true;
                }
            }
            if (!find) {
                vSrc.addElement(model.getElementAt(i));
            }
        }
        srcList.setListData(vSrc);
        if (vSrc.size() > 0) {
            srcList.setSelectedIndex(0);
        }

        model = descList.getModel();
        for (int ii = 0; ii < model.getSize(); ii++) {
            vDesc.addElement(model.getElementAt(ii));
        }
        for (int iii = 0; iii < obj.length; iii++) {
            vDesc.addElement(obj[iii]);
        }
        descList.setListData(vDesc);
        if (vDesc.size() > 0) {
            descList.setSelectedIndex(0);
        }
    }

    /**
     * 更新可管理院校
     */
    private void update() {
        // Entries in the right list but not in vRight are queued as inserts, and entries in vRight
        // missing from the list as deletes. Example: vRight [A, B] and list [B, C] give insert C
        // and delete A.
        Vector vAddRole = new Vector();
        Vector vDelRole = new Vector();
        String sql = null;
        String rid = null;
        String temp = null;
        int ret = -1;
        boolean find = false;
        ListModel model = rightList.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            find = false;
            for (int ii = 0; ii < vRight.size(); ii++) {
                if (vRight.elementAt(ii).equals(model.getElementAt(i))) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                vAddRole.addElement(model.getElementAt(i));
            };
        }
        for (int iii = 0; iii < vRight.size(); iii++) {
            find = false;
            for (int iiii = 0; iiii < model.getSize(); iiii++) {
                if (vRight.elementAt(iii).equals(model.getElementAt(iiii))) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                vDelRole.addElement(vRight.elementAt(iii));
            };
        }
        // Inserts run first; on failure the method returns before any delete, leaving Save enabled
        // and vRight unchanged, so the next Save computes the same difference again.
        if (vAddRole.size() > 0) {
            sql = "insert into tuseradminrange(userid, objty, objsid) values(?,100,?)";
            Vector vData = new Vector();
            for (int k = 0; k < vAddRole.size(); k++) {
                temp = (String) vAddRole.elementAt(k);
                // The college code is the text before the full-width colon added by toMyVector,
                // e.g. '1001：name' gives '1001'.
                rid = temp.substring(0, temp.indexOf("："));
                vData.add(new TSQLParamData[]{TLDA.genSQLParamItem(user.userid), TLDA.genSQLParamItem(rid)});
            }
            try {
                TAck ack = BaseDAO.execMultBatchUpdate(sql, vData, 10000);
                if (ack == null || ack.errcode != 0) {
                    throw new Exception(ack == null ? "返回空" : ack.errcode + ":" + ack.errmsg);
                } else {
                    // vRight changes only after the database call succeeds, keeping it equal to
                    // the stored rows for later comparisons.
                    for (int k = 0; k < vAddRole.size(); k++) {
                        vRight.addElement(vAddRole.elementAt(k));
                    }
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "增加院校管理范围失败\n" + e.getMessage());
                return;
            }
        }
        if (vDelRole.size() > 0) {
            sql = "delete from tuseradminrange where userid=? and objty=100 and objsid=?";
            Vector vData = new Vector();
            for (int kk = 0; kk < vDelRole.size(); kk++) {
                temp = (String) vDelRole.elementAt(kk);
                rid = temp.substring(0, temp.indexOf("："));
                vData.add(new TSQLParamData[]{TLDA.genSQLParamItem(user.userid), TLDA.genSQLParamItem(rid)});
            }
            try {
                TAck ack = BaseDAO.execMultBatchUpdate(sql, vData, 10000);
                if (ack == null || ack.errcode != 0) {
                    throw new Exception(ack == null ? "返回空" : ack.errcode + ":" + ack.errmsg);
                } else {
                    for (int kk = 0; kk < vDelRole.size(); kk++) {
                        vRight.remove(vDelRole.elementAt(kk));
                    }
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "删除院校管理范围失败\n" + e.getMessage());
                return;
            }
        }
        // Reached only when every queued change succeeded.
        btUpdate.setEnabled(false);
    }

    /**
     * Compares the right list with vRight as sets of entries: a size mismatch is enough, otherwise
     * each vRight entry must appear in the list. Order is ignored, so moving an entry out and back
     * disables Save again.
     */
    private boolean checkUpdate() {
        ListModel model = rightList.getModel();
        boolean find = false;
        if (vRight.size() != model.getSize()) {
            return true;
        }
        if (vRight.size() > 0) {
            for (int i = 0; i < vRight.size(); i++) {
                find = false;
                for (int ii = 0; ii < model.getSize(); ii++) {
                    if (vRight.elementAt(i).equals(model.getElementAt(ii))) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    return true;
                }
            }
        }
        return false;
    }

    void btAdd_actionPerformed(ActionEvent e) {
        // Without the 'addrole' right the move is refused and both lists stay untouched.
        if (!ModFuncUtil.checkModFunc(this, opr, mod, "addrole", "你没有权限设置院校管理", true)) {
            return;
        }
        listToList(leftList, rightList);
        if (checkUpdate()) {
            btUpdate.setEnabled(true);
        } else {
            btUpdate.setEnabled(false);
        }
    }

    void btDel_actionPerformed(ActionEvent e) {
        // Moving entries back to the left needs the 'delrole' right.
        if (!ModFuncUtil.checkModFunc(this, opr, mod, "delrole", "你没有权限删除已设置的院校", true)) {
            return;
        }
        listToList(rightList, leftList);
        if (checkUpdate()) {
            btUpdate.setEnabled(true);
        } else {
            btUpdate.setEnabled(false);
        }
    }

    void btAddAll_actionPerformed(ActionEvent e) {
        if (!ModFuncUtil.checkModFunc(this, opr, mod, "addrole", "你没有权限设置院校", true)) {
            return;
        }
        // Selecting every index makes listToList move the whole left list.
        int[] indices = new int[leftList.getModel().getSize()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        leftList.setSelectedIndices(indices);
        listToList(leftList, rightList);
        if (checkUpdate()) {
            btUpdate.setEnabled(true);
        } else {
            btUpdate.setEnabled(false);
        }
    }

    void btDelAll_actionPerformed(ActionEvent e) {
        if (!ModFuncUtil.checkModFunc(this, opr, mod, "delrole", "你没有权限删除已设置院校", true)) {
            return;
        }
        // Selecting every index moves the whole right list back to the left.
        int[] indices = new int[rightList.getModel().getSize()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        rightList.setSelectedIndices(indices);
        listToList(rightList, leftList);
        if (checkUpdate()) {
            btUpdate.setEnabled(true);
        } else {
            btUpdate.setEnabled(false);
        }
    }

    void btUpdate_actionPerformed(ActionEvent e) {
        // Saving has its own 'saverole' right, separate from the add and delete checks.
        if (!ModFuncUtil.checkModFunc(this, opr, mod, "saverole", "你没有权限增加院校管理", true)) {
            return;
        }
        update();
    }

    void leftList_mouseClicked(MouseEvent e) {
        // Only a double click moves the selected entries; a single click just changes the
        // selection.
        if (e.getClickCount() == 2) {
            if (!ModFuncUtil.checkModFunc(this, opr, mod, "addrole", "你没有权限增加院校管理", true)) {
                return;
            }
            listToList(leftList, rightList);
            if (checkUpdate()) {
                btUpdate.setEnabled(true);
            } else {
                btUpdate.setEnabled(false);
            }
        }
    }

    void rightList_mouseClicked(MouseEvent e) {
        // A double click on the right list moves entries back to the left under the 'delrole'
        // check.
        if (e.getClickCount() == 2) {
            if (!ModFuncUtil.checkModFunc(this, opr, mod, "delrole", "你没有权限删除已设置院校", true)) {
                return;
            }
            listToList(rightList, leftList);
            if (checkUpdate()) {
                btUpdate.setEnabled(true);
            } else {
                btUpdate.setEnabled(false);
            }
        }
    }
}
