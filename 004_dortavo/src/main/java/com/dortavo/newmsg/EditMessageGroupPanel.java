/*
 * Dialog panel that creates or edits one TMessageGroup row made of a short group number, a name
 * and a note. The no-argument constructor leaves the panel in insert mode. The gid constructor
 * loads the stored name and note, locks the group-number field and switches to update mode. The
 * static showDialog and showEditDialog wrappers return the inherited showDialog result, which
 * callers compare with 0. On confirm, check() validates the fields and copies them into gid, name
 * and note, and then one parameterised insert or update runs. Enter moves focus from the group
 * number to the name and then to the note.
 */
package com.dortavo.newmsg;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.swing.MyDialogPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Types;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EditMessageGroupPanel extends MyDialogPanel {
    /**
     * Starts true and is cleared only by initEditData, so it alone picks insert or update SQL in
     * btOk_actionPerformed.
     */
    private boolean isAdd=true;
    private short gid;
    private String name;
    private String note;
    private BorderLayout borderLayout1 = new BorderLayout();
    private Box box=Box.createVerticalBox();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private JButton btCancel = new JButton();
    private JButton btOk = new JButton();
    private JPanel jPanel5 = new JPanel();
    private JPanel jPanel6 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private XYLayout xYLayout1 = new XYLayout();
    private XYLayout xYLayout2 = new XYLayout();
    private JTextField edGid = new JTextField();
    private JTextField edName = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea edNote = new JTextArea();
    
    public EditMessageGroupPanel() {
        try {
            jbInit();
            myInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Edit-mode constructor: initEditData must run after jbInit, because it writes into the text
     * fields that jbInit lays out.
     */
    public EditMessageGroupPanel(short gid){
        try {
            jbInit();
            myInit();
            initEditData(gid);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * 初始化获得焦点的组件
     */
    @Override
    public void initFocus(){
        // The group-number field is editable only in insert mode; in edit mode it is disabled, so
        // focus goes to the name with its text selected for overtyping.
        if(edGid.isEditable()){
            edGid.requestFocus();
        }else{
            edName.requestFocus();
            edName.selectAll();
        }
    }
    
    /**
     * Opens an empty panel titled for adding and hands back the dialog's result code.
     */
    public static int showDialog(Component parent){
        EditMessageGroupPanel panel=new EditMessageGroupPanel();
        return panel.showDialog(parent,"新增群组");
    }
    
    /**
     * Same as showDialog but preloads the row for gid and titles the dialog for editing.
     */
    public static int showEditDialog(Component parent,short gid){
        EditMessageGroupPanel panel=new EditMessageGroupPanel(gid);
        return panel.showDialog(parent,"修改群组");
    }
    
    /**
     * If no row matches gid, name and note stay null and the fields are shown empty; query errors
     * are printed and the same empty fields result.
     */
    private void initEditData(short gid){
        isAdd=false;
        this.gid=gid;
        // gid is a short, so the concatenated value is always a plain integer such as 12.
        String sql="select name,note from TMessageGroup where gid="+gid;
        try{
            TResultSet rs=BaseDAO.execQuery(sql,(TSQLParamData[])null);
            if(rs.next()){
                name=rs.getString("name");
                note=rs.getString("note");
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        edGid.setText(String.valueOf(gid));
        edName.setText(name==null?"":name);
        edNote.setText(note==null?"":note);
        // Both calls are needed: non-editable keeps the key off the field, and disabled also makes
        // initFocus skip it.
        edGid.setEditable(false);
        edGid.setEnabled(false);
    }
    
    /**
     * Validates in a fixed order (group number present, group number numeric, name non-blank) and
     * stops at the first failure with a message. It stores the parsed values in the fields only as
     * it goes, so a failed check can leave gid updated.
     */
    private boolean check(){
        String s=edGid.getText().trim();
        if(!"".equals(s)){
            try{
                // Short.parseShort rejects both non-digits and numbers outside -32768..32767, for
                // example "abc" or "40000", and both fall into the same message.
                gid=Short.parseShort(s);
            }catch(Exception ex){
                JOptionPane.showMessageDialog(this,"组号不合法，应为数字");
                return false;
            }
            name=edName.getText().trim();
            if("".equals(name)){
                JOptionPane.showMessageDialog(this,"组名称不能为空");
                return false;
            }
            // Unlike the name, the note is not trimmed and may be empty.
            note=edNote.getText();
            return true;
        }else{
            JOptionPane.showMessageDialog(this,"组号不能为空");
            return false;
        }
    }
    
    private void btOk_actionPerformed(ActionEvent e) {
        if(!check()){
            return;
        }
        String sql;
        if(isAdd){
            sql="insert into TMessageGroup(name,note,gid) values(?,?,?)";
        }else{
            sql="update TMessageGroup set name=?,note=? where gid=?";
        }
        // The parameters are ordered name, note, gid because both the insert and the update list
        // gid as their last placeholder, so one array serves either statement.
        TSQLParamData[] spds={
                TLDA.genSQLParamItem("name",Types.VARCHAR,name),
                TLDA.genSQLParamItem("note",Types.VARCHAR,note),
                TLDA.genSQLParamItem("gid",Types.SMALLINT,new Short(gid)),
        };
        TSQLParam sp=new TSQLParam(spds);
        try {
            int r=BaseDAO.execUpdate(sql,sp==null ? null:sp.getSQLParamData());
            // Success means exactly one affected row; updating a gid that no longer exists returns
            // 0 and shows the failure message instead of calling ok().
            if(r==1){
                ok();
            }else{
                JOptionPane.showMessageDialog(this,"增加失败");
            }
        }catch(Exception ex){
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,"增加失败--"+ex.getMessage());
        }
    }
    
    private void btCancel_actionPerformed(ActionEvent e) {
        cancel();
    }
    
    private void cond_keyPressed(KeyEvent e){
        // Only a bare Enter is handled; any modifier such as Shift makes getModifiers() non-zero
        // and the key is ignored.
        if(e.getKeyCode()==KeyEvent.VK_ENTER && e.getModifiers()==0){
            JComponent next=null;
            if(e.getSource().equals(edGid)){
                next=edName;
            }
            if(e.getSource().equals(edName)){
                next=edNote;
            }
            if(next!=null){
                next.requestFocus();
                // The note area is a JTextArea, not a JTextField, so moving into it only sets
                // focus and does not select text.
                if(next instanceof JTextField){
                    ((JTextField)next).selectAll();
                }
            }
        }
    }
    
    private void myInit() {
        initListener();
    }
    
    /**
     * Only the group-number and name fields get the Enter handler, so Enter inside the note is
     * left to the text area itself.
     */
    private void initListener() {
        edGid.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                cond_keyPressed(e);
            }
        });
        edName.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                cond_keyPressed(e);
            }
        });
        btOk.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btOk_actionPerformed(e);
            }
        });
        btCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btCancel_actionPerformed(e);
            }
        });
    }
    
    /**
     * Stacks four rows in a vertical box in the NORTH area: group number, name, note in a 200x70
     * scroll pane, and the confirm/cancel buttons.
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        btCancel.setText("取消");
        btOk.setText("确定");
        jLabel1.setText("组号");
        jLabel2.setText("组名称");
        jLabel3.setText("组描述");
        jPanel5.setLayout(xYLayout1);
        jPanel6.setLayout(xYLayout2);
        edGid.setText("");
        edNote.setText("");
        jScrollPane1.setPreferredSize(new Dimension(200, 70));
        edName.setText("");
        this.add(box, BorderLayout.NORTH);
        box.add(jPanel1, null);
        jPanel1.add(jLabel1, null);
        jPanel1.add(jPanel5, null);
        // The XYLayout sub-panels pin the text fields to fixed widths of 80 and 140 pixels.
        jPanel5.add(edGid,  new XYConstraints(0, 0, 80, -1));
        box.add(jPanel4, null);
        jPanel4.add(jLabel2, null);
        jPanel4.add(jPanel6, null);
        jPanel6.add(edName,  new XYConstraints(0, 0, 140, -1));
        box.add(jPanel3, null);
        jPanel3.add(jLabel3, null);
        jPanel3.add(jScrollPane1, null);
        jScrollPane1.getViewport().add(edNote, null);
        box.add(jPanel2, null);
        jPanel2.add(btOk, null);
        jPanel2.add(btCancel, null);
        
    }
}
