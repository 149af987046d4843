/*
 * Form panel that either adds a department under a chosen parent or edits an existing one,
 * depending on whether a Dialog was passed. The button checks the id and name, builds a Dept from
 * the fields and inserts or updates it through DeptDAO. On success it clears DeptCache and
 * notifies the registered ChangeListeners with the saved Dept as source. After an add, the current
 * user is also made admin of the new department, the department filter SQL is refreshed when an
 * IUserEditDefine is set, and the dialog is closed.
 */
package com.dortavo.user;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.right.ModFuncUtil;

import eb.dao.DataAccessException;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AddDeptPanel extends JPanel {

    private Dept dept = null;
    private Dept parentDept = null;
    /**
     * Created lazily by addChangeListener; while null, no listener is notified.
     */
    private Collection vChange; //监听事件
    private IUserEditDefine define;

    /**
     * The define is also handed to the parent-department combo, and add() uses it to refresh the
     * department filter SQL.
     */
    public void setUserEditDefine(IUserEditDefine define){
        this.define = define;
        cbDept.setUserEditDefine(define);
    }

    public void addChangeListener(ChangeListener l) { //增加一个ChangeListener的监听
        if (vChange == null) {
            vChange = new ArrayList();
        }
        vChange.add(l);
    }

    /**
     * Removes every listener at once, not a single one; a later addChangeListener starts a fresh
     * list.
     */
    public void removeChangeListener() {
        if (vChange != null) {
            vChange.clear();
            vChange = null;
        }
    }

    JLabel labDPID = new JLabel();
    XYLayout xYLayout1 = new XYLayout();
    JTextField edDeptId = new JTextField();
    JLabel labDeptDsc = new JLabel();
    JTextField edName = new JTextField();
    JButton btAdd = new JButton();
    JButton btExit = new JButton();
    JLabel labNote = new JLabel();
    JTextField edNote = new JTextField();
    Dialog dialog = null;
    private JLabel jLabel1 = new JLabel();
    /**
     * Field initialisers, including cbDept and paFoot further down, run before the constructor
     * body, so jbInit can lay them out.
     */
    private UserTreeComboBox cbDept = UserTreeComboBox.getDetpTreeComboBox();

    /**
     * Add mode: parentDept preselects the parent combo, and the dialog is disposed by the exit
     * button and after a successful insert.
     */
    public AddDeptPanel(Dialog dialog, Dept parentDept) {

        this.dialog = dialog;
        this.parentDept = parentDept;
        try {
            jbInit();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edit mode: dialog stays null, which jbInit and btAdd_actionPerformed use to choose update
     * over insert; dept must be non-null here.
     */
    public AddDeptPanel(Dept dept) {
        this.dept = dept;
        try {
            jbInit();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JPanel paFoot = new JPanel();

    //界面初始化
    private void jbInit() throws Exception {
        labDPID.setText("部门ID");
        this.setLayout(xYLayout1);
        edDeptId.setText("");
        labDeptDsc.setText("部门名称");
        edName.setText("");
        btAdd.setText("增加");
        btExit.setText("退出");
        xYLayout1.setWidth(389);
        xYLayout1.setHeight(300);
        labNote.setText("备注");
        edNote.setText("");
        this.setBorder(BorderFactory.createEtchedBorder());
        jLabel1.setText("所属部门");
        this.add(labDPID, new XYConstraints(60, 19, -1, -1));
        this.add(labNote, new XYConstraints(72, 132, -1, -1));
        this.add(labDeptDsc, new XYConstraints(48, 57, -1, -1));
        this.add(jLabel1, new XYConstraints(48, 94, -1, -1));

        this.add(edDeptId, new XYConstraints(109, 16, 165, -1));
        this.add(edName, new XYConstraints(109, 54, 165, -1));
        this.add(cbDept, new XYConstraints(109, 90, 165, -1));
        this.add(edNote, new XYConstraints(109, 129, 165, -1));
        this.add(paFoot, new XYConstraints(44, 161, 244, 40));
        paFoot.add(btAdd);
        paFoot.add(btExit);

        if (dialog == null) { // 无对话框时为修改
            btAdd.setText("修改");
            btExit.setVisible(false);
            // The id identifies the row to update, so it is shown read-only; the parent combo is
            // filled from the cached Dept for the zno.
            edDeptId.setText(dept.getDeptId());
            edDeptId.setEditable(false);
            edName.setText(dept.getName());
            edNote.setText(dept.getNote());
            cbDept.setValue(DeptCache.cache.get(dept.getZno()));

            // System departments are shown fully read-only and the save button is hidden, so this
            // panel cannot change them.
            if (dept.isSystemDept()) {
                edName.setEditable(false);
                edNote.setEditable(false);
                cbDept.setEnabled(false);
                btAdd.setVisible(false);
            }
        } else {
            cbDept.setValue(parentDept);
            btAdd.setText("增加");
        }

    }

    private boolean checkForm() {
        // && stops at the first failing check, so the name is checked only after the id check
        // passes.
        return TSwingUtil.checkString(this, edDeptId.getText(), "部门ID不能为空!", "String",edDeptId) &&
                TSwingUtil.checkString(this, edName.getText(), "部门名称不能为空", "String",edName);
    }

    void initListener(){
        this.btAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btAdd_actionPerformed(e);
            }
        });

        btExit.setText("退出");
        btExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btExit_actionPerformed(e);
            }
        });

        TSwingUtil.initFocus(new Component[]{edDeptId,edName,edNote});

        // Pressing Enter in the note field submits the form the same way as the button.
        edNote.addKeyListener(new KeyAdapter(){
                        public void keyTyped(KeyEvent e){
                                if(e.getKeyChar() == KeyEvent.VK_ENTER){
                                    btAdd.doClick();
                                }
                        }
                });
    }


    //得到一个部门实体
    private Dept getDept() {
        // Replaces the dept field with a new Dept on each call, so attributes of an edited dept
        // that the form does not show are not copied into it.
        dept = new Dept();
        dept.setDeptId(edDeptId.getText());
        dept.setName(edName.getText());
        dept.setNote(edNote.getText());

        Object value = cbDept.getValue();
        // With no parent Dept selected, the department becomes its own parent: id "D01" gives zno
        // "D01".
        if (value instanceof Dept) {
            dept.setZno(((Dept)value).getDeptId());
        }
        else{
                dept.setZno(dept.getDeptId());
        }
        return dept;
    }


    private void add() {
        int r = 0;
        Dept entity = getDept();
        DeptDAO dd = new DeptDAO(entity);
        try {
            // Only a count of exactly 1 counts as success. A DataAccessException shows its message
            // and selects the id field for correction.
            r = dd.insert();
        } catch (DataAccessException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "发生异常!\n" + e.getMessage());
            edDeptId.requestFocus();
            edDeptId.selectAll();
            return;
        }
        if (r == 1) {
                        // The admin grant runs only when a user id is known; its exceptions are
                        // only printed, and the add is still reported as successful.
                        if(ModFuncUtil.getUserId() != null){
                                try {
                                    r = DeptDAO.adminDept(ModFuncUtil.userMod.getUserId(), entity.getDeptId());
                                    // The define caches the filter SQL, so it is reset first and
                                    // the recomputed value is pushed to DeptCache, letting the new
                                    // department appear for this user.
                                    if(r == 1 && define != null){
                                        define.resetDeptFilterSql();
                                        DeptCache.cache.setFilterSql(define.getDeptFilterSql());
                                    }
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
            JOptionPane.showMessageDialog(this, "增加部门成功");
            //清除缓存
            DeptCache.cache.destroy();
            //通知监听
            if (vChange != null) {
                // Listeners run after the cache is destroyed and receive the inserted Dept as
                // event source.
                ChangeEvent e = new ChangeEvent(entity);
                for (Iterator iter = vChange.iterator(); iter.hasNext(); ) {
                    ( (javax.swing.event.ChangeListener) iter.next()).
                            stateChanged(e);
                }
            }
            // The exit button disposes the dialog, so the form closes after a successful add.
            btExit.doClick();
        } else {
            JOptionPane.showMessageDialog(this, "增加失败");
        }
    }

    private void update() {
        int r = 0;
        Dept entity = getDept();
        DeptDAO dd = new DeptDAO(entity);
        try {
            r = dd.update();
        } catch (DataAccessException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "修改失败!\n" + e.getMessage());
            edDeptId.requestFocus();
            edDeptId.selectAll();
            return;
        }
        if (r == 1) {
            DeptCache.cache.destroy(); //先清除缓存，然后才会有新的缓存对象
            JOptionPane.showMessageDialog(this, "修改部门成功");

            // As in add, listeners get the saved Dept after the cache is cleared; the panel stays
            // open in edit mode.
            if (vChange != null) { //修改成功
                ChangeEvent e = new ChangeEvent(entity);
                for (Iterator iter = vChange.iterator(); iter.hasNext(); ) {
                    ( (javax.swing.event.ChangeListener) iter.next()).
                            stateChanged(e);
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, "修改失败");
        }
    }

    void btAdd_actionPerformed(ActionEvent e) {
        if (!checkForm()) {
            return;
        }
        // A null dialog means edit mode, the same test jbInit uses to set up the fields.
        if (dialog == null) {
            update();
        } else {
            add();
        }
    }

    void btExit_actionPerformed(ActionEvent e) {
        // Reached only in add mode, because the exit button is hidden when there is no dialog.
        dialog.dispose();
    }
}
