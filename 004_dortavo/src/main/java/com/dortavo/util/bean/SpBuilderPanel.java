/*
 * Swing panel that collects JDBC settings, a package, a stored-procedure package, a
 * comma-separated list of procedure names and an output path, then generates Java source files for
 * those procedures. Build runs the work through TimeConsumingTaskExecutor with a progress message.
 * BeanBuilder.getSpStructs produces the procedure structures, and buildSpJavaFile writes one file
 * per structure into the path. The task returns either "OK" or the caught exception, and the panel
 * shows a success or an error dialog depending on which. main hosts the panel in a frame, and Exit
 * ends the JVM.
 */
package com.dortavo.util.bean;

import com.dortavo.thread.TimeConsumingTaskExecutor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * 功能描述：有关存储过程的操作和处理
 *
 */
public class SpBuilderPanel
    extends JPanel {
    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Vertical stack holding one row panel per setting; jbInit replaces this instance before
     * anything is added.
     */
    private Box          vbox1         = Box.createVerticalBox();
    private JPanel       jPanel1       = new JPanel();
    private JPanel       jPanel4       = new JPanel();
    private JPanel       jPanel6       = new JPanel();
    private JPanel       jPanel7       = new JPanel();
    private JPanel       jPanel8       = new JPanel();
    private JPanel       jPanel9       = new JPanel();
    private JPanel       jPanel10      = new JPanel();
    private JPanel       jPanel11      = new JPanel();
    private JLabel       jLabel1       = new JLabel();
    /**
     * Text fields are read only when Build runs; jbInit fills them with default values.
     */
    private JTextField   edDriver      = new JTextField();
    private JTextField   edUrl         = new JTextField();
    private JTextField   edUser        = new JTextField();
    private JTextField   edPassword    = new JTextField();
    private JTextField   edPackage     = new JTextField();
    private JTextField   edPath        = new JTextField();
    private JTextField   edSps         = new JTextField();
    private JLabel       jLabel2       = new JLabel();
    private JLabel       jLabel3       = new JLabel();
    private JLabel       jLabel4       = new JLabel();
    private JLabel       jLabel5       = new JLabel();
    private JLabel       jLabel6       = new JLabel();
    private JLabel       jLabel7       = new JLabel();
    private JButton      btOk          = new JButton();
    private JButton      btExit        = new JButton();
    private JPanel       jPanel2       = new JPanel();
    private JLabel       jLabel8       = new JLabel();
    /**
     * Stored-procedure package, passed to getSpStructs separately from the Java package in
     * edPackage.
     */
    private JTextField   edSppkg       = new JTextField();

    /**
     * A failure while laying out the panel is printed and the constructor still returns the panel.
     */
    public SpBuilderPanel() {
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        vbox1 = Box.createVerticalBox();
        this.setLayout(borderLayout1);
        jLabel1.setText("Driver: ");
        edDriver.setPreferredSize(new Dimension(220, 20));
        edDriver.setText("oracle.jdbc.driver.OracleDriver");
        edUrl.setPreferredSize(new Dimension(350, 20));
        edUrl.setText("jdbc:oracle:thin:@dbhost.example:1521:sfdb");
        edUser.setPreferredSize(new Dimension(80, 20));
        edUser.setText("his");
        edPassword.setPreferredSize(new Dimension(100, 20));
        edPassword.setText("PASSWORD");
        edPackage.setPreferredSize(new Dimension(250, 20));
        edPackage.setText("com.example.his");
        edPath.setPreferredSize(new Dimension(300, 20));
        edPath.setText("D:\\projects\\his\\src\\com\\example\\his");
        edSps.setPreferredSize(new Dimension(300, 20));
        edSps.setText("doc_charge");
        jLabel2.setText("Url: ");
        jLabel3.setText("User: ");
        jLabel4.setText("Password: ");
        jLabel5.setText("package: ");
        jLabel6.setText("path: ");
        jLabel7.setText("sps: ");
        btOk.setText("Build");
        btOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btOk_actionPerformed(e);
            }
        });
        btExit.setText("Exit");
        btExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btExit_actionPerformed(e);
            }
        });
        jLabel8.setText("StoreProcedure Package: ");
        edSppkg.setPreferredSize(new Dimension(150, 20));
        edSppkg.setText("clinic");
        this.add(vbox1, BorderLayout.NORTH);
        // Rows enter the box in this order: jPanel1, jPanel11, jPanel10, jPanel9, jPanel8,
        // jPanel2, jPanel6, jPanel7, jPanel4. They show Driver, Url, User/Password, the empty
        // jPanel9, package, stored-procedure package, sps, path and the buttons, whatever order
        // the labels are added to their panels.
        vbox1.add(jPanel1);
        jPanel1.add(jLabel1);
        jPanel1.add(edDriver);
        jPanel2.add(jLabel8);
        jPanel2.add(edSppkg);
        vbox1.add(jPanel11);
        jPanel11.add(jLabel2);
        jPanel11.add(edUrl);
        vbox1.add(jPanel10);
        jPanel10.add(jLabel3);
        jPanel10.add(edUser);
        jPanel10.add(jLabel4);
        jPanel10.add(edPassword);
        vbox1.add(jPanel9);
        jPanel6.add(jLabel7);
        jPanel6.add(edSps);
        vbox1.add(jPanel8);
        vbox1.add(jPanel2);
        jPanel8.add(jLabel5);
        jPanel8.add(edPackage);
        vbox1.add(jPanel6);
        vbox1.add(jPanel7);
        jPanel7.add(jLabel6);
        jPanel7.add(edPath);
        vbox1.add(jPanel4);
        jPanel4.add(btOk);
        jPanel4.add(btExit);
    }

    private void btExit_actionPerformed(ActionEvent e) {
        // Terminates the whole JVM, not just the frame.
        System.exit(0);

    }

    private void btOk_actionPerformed(ActionEvent e) {
        TimeConsumingTaskExecutor exec = new TimeConsumingTaskExecutor(this,
                "正在创建文件......") {
            // All field values are read inside the task body, so the generation uses the text
            // present when Build was pressed.
            public Object execute() {
                String driver =
                        edDriver.getText().trim();
                String url = edUrl.getText().trim();
                String user = edUser.getText().trim();
                String pwd = edPassword.getText().trim();
                String pkg = edPackage.getText().trim();
                String sppkg = edSppkg.getText().trim();
                String stprcs = edSps.getText().trim();
                // Only the whole text is trimmed, so spaces around commas stay part of the names:
                // "a, b" yields "a" and " b".
                String[] sps = parseTables(stprcs);
                String path = edPath.getText().trim();

                try {

                    // One structure is fetched per name, and the loop writes a file for each; an
                    // exception anywhere stops the remaining files.
                    StoreProcedureStruct[] structs = BeanBuilder.getSpStructs(driver,
                            url, user,
                            pwd, pkg, sppkg, sps);
                    for (int i = 0; i < structs.length; i++) {

                        BeanBuilder.buildSpJavaFile(structs[i], path);
                    }
                }
                catch (Exception ex) {
                    // The exception is returned as a value rather than thrown, so the caller can
                    // tell failure from success by the result's type.
                    return ex;
                }

                return "OK";
            }
        };

        // The value start() returns is handled as the result of execute: an Exception means
        // failure, anything else success.
        Object ret = exec.start();

        if (ret instanceof Exception) {
            Exception ex = (Exception) ret;
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this,
                                          "生成JAVA文件失败--" + ex.getMessage(),
                                          "错误",
                                          JOptionPane.ERROR_MESSAGE);

        } else {
            JOptionPane.showMessageDialog(this,
                                          "生成JAVA文件生成成功！",
                                          "生成JAVA文件",
                                          JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * StringTokenizer skips empty tokens, so "a,,b" gives ["a","b"] and blank-free empty input
     * gives a zero-length array; the Vector is then copied into a String array in token order.
     */
    private String[] parseTables(String tables) {
        StringTokenizer st = new StringTokenizer(tables, ",");
        Vector v = new Vector();
        while (st.hasMoreTokens()) {
            v.addElement(st.nextToken());
        }
        String[] tbs = new String[v.size()];
        for (int i = 0; i < v.size(); i++) {
            tbs[i] = (String) v.elementAt(i);
        }
        return tbs;
    }

    public static void main(String[] args) {
        // Standalone entry point; closing the window exits the application.
        JFrame demo = new JFrame("StoreProcedure Java File Builder");
        demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        demo.getContentPane().add(new SpBuilderPanel());
        // Fixed 420×330 frame centred on screen.
        demo.setSize(420, 330);
        demo.setLocationRelativeTo(null);
        demo.setVisible(true);
    }

}
