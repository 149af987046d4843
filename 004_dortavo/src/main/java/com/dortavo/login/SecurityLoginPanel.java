/*
 * Logs in with a certificate file, either silently through a default path or through a small
 * dialog. The static login method reads the file's bytes and passes them to Login.certLogin,
 * treating a negative return as failure. firstLogin tries login first and shows the dialog only if
 * that throws. In the dialog, Browse fills the path field, Submit runs login and closes on
 * success, and Cancel ends the process.
 */
package com.dortavo.login;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.pub.FileNetTransfer;
import com.dortavo.swing.MyDialogPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Dialog panel with a title label at the top, the certificate path field and browse button in the
 * centre, and the Submit and Cancel buttons at the bottom.
 */
public class SecurityLoginPanel extends MyDialogPanel {
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel paCenter = new JPanel();
    XYLayout xYLayout1 = new XYLayout();
    JLabel jLabel1 = new JLabel();
    JTextField edPath = new JTextField();
    JButton btBrowse = new JButton();
    JButton btSubmit = new JButton();
    JButton btCancel = new JButton();
    JPanel paHead = new JPanel();
    JPanel paFoot = new JPanel();
    JLabel jLabel2 = new JLabel();

    /**
     * The UI must be built before the listeners are wired. Any exception is only printed, which
     * can leave a partly built panel on screen.
     */
    public SecurityLoginPanel() {
        try {
            jbInit();
            this.initListener();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The centre panel uses absolute XY placement, so the path field and the browse button are
     * positioned by fixed coordinates rather than by a layout.
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        paCenter.setLayout(xYLayout1);
        jLabel1.setText("证书文件:");
        btBrowse.setBorder(BorderFactory.createEtchedBorder());
        btBrowse.setActionCommand("浏览");
        btBrowse.setText("......");
        btSubmit.setText("确定");
        btCancel.setText("取消");
        edPath.setText("");
        paCenter.setBorder(BorderFactory.createEtchedBorder());
        jLabel2.setText("用户登录");
        this.add(paCenter, BorderLayout.CENTER);
        paCenter.add(edPath, new XYConstraints(23, 41, 267, -1));
        this.add(paHead, BorderLayout.NORTH);
        this.add(paFoot, BorderLayout.SOUTH);
        paFoot.add(btSubmit, null);
        paFoot.add(btCancel, null);
        paHead.add(jLabel2, null);
        paCenter.add(jLabel1, new XYConstraints(24, 13, -1, -1));
        paCenter.add(btBrowse, new XYConstraints(298, 41, -1, -1));
    }

    private void initListener() {
        btBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btBrowse_actionPerformed(e);
            }
        });
        btCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btCancel_actionPerformed(e);
            }
        });
        btSubmit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btSubmit_actionPerformed(e);
            }
        });
    }

    /**
     * Opens a chooser that offers only .pem files and puts the chosen path into the field. If the
     * chooser is cancelled, the existing text is left as it was.
     */
    void btBrowse_actionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser();
        final String ext = ".pem";
        final String desc = "证书文件(*.pem)";
        fc.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                // Directories must pass the filter, or the user could not navigate into folders.
                if (!f.isFile()) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(ext)) {
                    return true;
                }
                return false;
            }

            public String getDescription() {
                return desc;
            }
        });
        String fn = null;
        // Removes the "all files" choice so the .pem filter is the only one offered.
        fc.setAcceptAllFileFilterUsed(false);
        fc.setDialogTitle("选择证书文件路径");
        int r = fc.showOpenDialog(this);
        if (r == JFileChooser.APPROVE_OPTION) {
            fn = fc.getSelectedFile().getPath();
            // Appends the extension when the typed name lacks it. For example, "certs/me" becomes
            // "certs/me.pem", while "ME.PEM" is kept because the check is lowercased.
            if (!fn.toLowerCase().endsWith(ext)) {
                fn = fn + ext;
            }
        }
        if (fn != null) {
            edPath.setText(fn);
        }
    }

    /**
     * Exits the whole JVM with status 1, so cancelling login ends the application instead of
     * returning to the caller.
     */
    void btCancel_actionPerformed(ActionEvent e) {
        this.close();
        System.exit(1);
    }

    /**
     * The dialog closes only after login returns normally. On failure the path text is selected so
     * the user can retype it at once.
     */
    void btSubmit_actionPerformed(ActionEvent e) {
        String file = edPath.getText().trim();
        // Trimming first means a field holding only spaces also counts as empty.
        if ("".equals(file)) {
            JOptionPane.showMessageDialog(this, "证书文件不能为空");
            edPath.requestFocus();
            return;
        }
        try {
            login(file);
            this.close();
        }
        catch (Exception ee) {
            JOptionPane.showMessageDialog(this, "证书验证失败!\n" + ee.getMessage());
            edPath.requestFocus();
            edPath.selectAll();
        }
    }

    /**
     * Static, so firstLogin can call it without building any UI. It throws on a null or empty
     * path, on a null or zero-length file, or on a negative result from Login.certLogin.
     */
    public static void login(String file) throws Exception {
        if (file == null || "".equals(file)) {
            throw new Exception("文件不能为空!");
        }
        byte data[] = FileNetTransfer.loadFromFile(file);
        if (data == null || data.length == 0) {
            throw new Exception("文件为空");
        }
        // Zero and positive codes both count as success. For example, a result of -3 produces the
        // message ending "返回代码是:-3".
        int errorCode = Login.certLogin(data);
        if (errorCode < 0) {
            throw new Exception("登录失败\n返回代码是:" + errorCode);
        }
    }

    /**
     * A successful silent login with defaultFile shows no window. Any exception, including a null
     * or empty defaultFile, falls back to the interactive dialog.
     */
    public static void firstLogin(Component parent, String defaultFile) {
        try {
            SecurityLoginPanel.login(defaultFile);
        }
        catch (Exception e) {
            SecurityLoginPanel panel = new SecurityLoginPanel();
            panel.showDialog(parent, "证书登录", 400, 240, 0);
        }
    }

    /**
     * Standalone launch for the dialog. The parent JFrame is created but never made visible.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        SecurityLoginPanel panel = new SecurityLoginPanel();
        panel.showDialog(frame, "证书登录", 400, 300, 0);
    }
}
