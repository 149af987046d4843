/*
 * Dialog panel that lets the logged-in user change their password. The user field is filled from
 * the current user when the panel is built and then locked. The OK action checks the old password,
 * then the confirmation, and then calls Login.changePwd. Passwords are always compared and sent in
 * their TPub.getSecurityPwd form. On success the current user's cached password is replaced with
 * the transformed new one.
 */
package com.dortavo.login;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.MyDialogPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ChangePwd extends MyDialogPanel {
    /**
     * Read once at the end of jbInit; when it is null the OK button does nothing.
     */
    protected ICurrentUser currentUser = null;

    private XYLayout xYLayout1 = new XYLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField edUser = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JButton btOk = new JButton();
    private JButton btExit = new JButton();
    private JPasswordField edPwd = new JPasswordField();
    private JLabel labZone = new JLabel();
    private JPasswordField edNewPwd = new JPasswordField();
    private JLabel labZone2 = new JLabel();
    private JPasswordField edNewPwd2 = new JPasswordField();

    public ChangePwd() {
	try {
	    jbInit();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    public int showDialog(Component parent){
	// Shows the panel through MyDialogPanel with a fixed title and a 400 by 300 size.
	return showDialog(parent, "更改口令", 400, 300);
    }

    private void jbInit() throws Exception {
	this.setLayout(xYLayout1);
	jLabel1.setToolTipText("");
	jLabel1.setText("原密码");
	jLabel2.setText(Login.res.getString("labUser"));
	btOk.setText(Login.res.getString("btOk_Text"));
	btOk.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		btOk_actionPerformed(e);
	    }
	});
	btExit.setText(Login.res.getString("btExit_Text"));
	btExit.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		btExit_actionPerformed(e);
	    }
	});
	edPwd.setToolTipText("");
        this.setPreferredSize(new Dimension(383, 235));
        edUser.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		edUser_actionPerformed(e);
	    }
	});
	this.setFont(new java.awt.Font("SansSerif", 0, 12));
        labZone.setText("新密码");
        labZone2.setText("确认密码");
        edNewPwd.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
                edNewPwd_actionPerformed(e);
	    }
	});
	this.add(btOk, new XYConstraints(96, 215, 77, 24));
	this.add(btExit, new XYConstraints(213, 214, 76, 24));
	this.add(edUser, new XYConstraints(129, 46, 146, -1));
	this.add(jLabel2, new XYConstraints(85, 51, -1, -1));
	this.add(jLabel1, new XYConstraints(85, 89, -1, -1));
	this.add(edPwd, new XYConstraints(130, 84, 146, -1));
        this.add(labZone, new XYConstraints(85, 125, -1, -1));
        this.add(edNewPwd, new XYConstraints(130, 122, 146, -1));
        this.add(labZone2, new XYConstraints(80, 165, -1, -1));
        this.add(edNewPwd2, new XYConstraints(130, 162, 146, -1));

        edPwd.setText("");
	edUser.requestFocus();
        // This runs from the constructor, so an override of getCurrentUser runs before the
        // overriding subclass's own fields are initialised.
        currentUser = getCurrentUser();
        if(currentUser != null){
            edUser.setText(currentUser.getUserId());
            // Locking the field keeps the change tied to the logged-in account.
            edUser.setEditable(false);
        }else{
            edUser.setText("");
        }

    }


    /**
     * Overridable hook for the user whose password is changed; by default it returns the user that
     * Login holds.
     */
    protected ICurrentUser getCurrentUser(){
        return Login.iCurrentUser;
    }

    private void btOk_actionPerformed(ActionEvent e) {
        if(currentUser == null)
            return;
        String userid = edUser.getText().trim();
        if (userid.equals(""))
            return;
        String pwd = new String(edPwd.getPassword());
        // The stored password is kept in its getSecurityPwd form, so the typed old password is
        // transformed before comparing. On a mismatch, focus returns to the old-password field
        // with its text selected.
        if (!TPub.getSecurityPwd(pwd).equals(currentUser.getUserPwd())) {
            JOptionPane.showMessageDialog(this, "原密码不对", "错误",
                    JOptionPane.ERROR_MESSAGE);
            edPwd.requestFocus(true);
            edPwd.selectAll();
            return;
        }
        String newpwd = new String(edNewPwd.getPassword());
        String newpwd2 = new String(edNewPwd2.getPassword());
        //---- 不许密码为空------------------
        if (newpwd2 != null && !"".equals(newpwd2)) {
            //---- 检查重新输入的密码 是否相同----------
            if (newpwd.equals(newpwd2)){
                // An empty new password cannot reach this point, because the confirmation must be
                // non-empty and equal to it; for example, new "" with confirm "x" fails the
                // equality check.
                int r = 0;
                try{
                    // Old and new passwords are sent in transformed form; a thrown exception is
                    // shown to the user and leaves the dialog open.
                    r = Login.changePwd(userid, TPub.getSecurityPwd(pwd), TPub.getSecurityPwd(newpwd));
                }catch (Exception ee) {
                    ee.printStackTrace();
                    TSwingUtil.showException(this, ee);
                    return;
                }
                // A negative result counts as a server-side rejection; any other value counts as
                // success.
                if (r < 0){
                    JOptionPane.showMessageDialog(this, "更改密码失败:\n请检查旧密码是否正确",
                            "错误", JOptionPane.ERROR_MESSAGE);
                }else{
                    JOptionPane.showMessageDialog(this, "更改密码成功,请记住新密码!");
                    // Keeps the cached password in step with the server so later comparisons
                    // against getUserPwd use the new value, then calls ok().
                    currentUser.changeUserPwd(TPub.getSecurityPwd(newpwd));
                    ok();
                }
                return;
            } else {
                JOptionPane.showMessageDialog(this, "输入的两次新密码不同,更新密码失败", "错误",
                        JOptionPane.ERROR_MESSAGE);
                edNewPwd.requestFocus(true);
                edNewPwd.selectAll();
                return;
            }
        } else {
            JOptionPane.showMessageDialog(this, "请输入确认密码!", "错误",
                    JOptionPane.ERROR_MESSAGE);
            edNewPwd2.requestFocus(true);
            edNewPwd2.selectAll();
            return;
        }

    }

    private void btExit_actionPerformed(ActionEvent e) {
        close();
    }

    private void edUser_actionPerformed(ActionEvent e) {
	// Enter in the user field moves focus on to the old password.
	edPwd.requestFocus();
    }

    private void edNewPwd_actionPerformed(ActionEvent e) {
        // Enter in the new-password field submits as if OK were pressed; it passes no event, which
        // the handler never reads.
        this.btOk_actionPerformed(null);
    }
}
