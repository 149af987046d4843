/*
 * Shows a Swing form that collects driver, URL, user, password, package, output path and a
 * comma-separated table list, plus one check box per kind of generated file. Pressing Build reads
 * all inputs inside a TimeConsumingTaskExecutor, loads table structs through
 * BeanBuilder.getBeanStructs, and runs the selected build methods for each table. The task returns
 * "ok" or the caught exception, and the panel shows a success or error dialog based on that value.
 * Exit ends the whole JVM, and main shows the panel in its own frame.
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
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BeanBuilderPanel extends JPanel {
    private BorderLayout borderLayout1 = new BorderLayout();
    private Box vbox1 = Box.createVerticalBox();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private JPanel jPanel5 = new JPanel();
    private JPanel jPanel6 = new JPanel();
    private JPanel jPanel7 = new JPanel();
    private JPanel jPanel8 = new JPanel();
    private JPanel jPanel9 = new JPanel();
    private JPanel jPanel10 = new JPanel();
    private JPanel jPanel11 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    /**
     * Field text is read only when Build runs, trimmed, and passed to BeanBuilder; the default
     * values are set in jbInit.
     */
    private JTextField edDriver = new JTextField();
    private JTextField edUrl = new JTextField();
    private JTextField edUser = new JTextField();
    private JTextField edPassword = new JTextField();
    private JTextField edPackage = new JTextField();
    private JTextField edPath = new JTextField();
    private JTextField edTables = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    /**
     * Each check box enables one BeanBuilder build method; unchecked boxes skip that file kind for
     * every table.
     */
    private JCheckBox cDAO = new JCheckBox();
    private JCheckBox cCache = new JCheckBox();
    private JCheckBox cJdbc = new JCheckBox();
    private JCheckBox cTable = new JCheckBox();
    private JCheckBox cBean = new JCheckBox();
    private JButton btOk = new JButton();
    private JButton btExit = new JButton();
    private JCheckBox cEdit = new JCheckBox();
    private JCheckBox cEditTable = new JCheckBox();

    /**
     * Any exception from jbInit is printed and swallowed, so construction never fails; components
     * added before the failure remain in place.
     */
    public BeanBuilderPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // vbox1 is replaced by a fresh box here, so the box created by the field initializer is
        // never shown.
        vbox1 = Box.createVerticalBox();
        this.setLayout(borderLayout1);
        jLabel1.setText("Driver: ");
        edDriver.setPreferredSize(new Dimension(220, 20));
        edDriver.setText("oracle.jdbc.driver.OracleDriver");
        edUrl.setPreferredSize(new Dimension(350, 20));
        edUrl.setText("jdbc:oracle:thin:@db.example:1521:sfdb");
        edUser.setPreferredSize(new Dimension(80, 20));
        edUser.setText("xj");
        edPassword.setPreferredSize(new Dimension(100, 20));
        edPassword.setText("PASSWORD");
        edPackage.setPreferredSize(new Dimension(250, 20));
        edPackage.setText("com.dortavo.xj");
        edPath.setPreferredSize(new Dimension(300, 20));
        edPath.setText("E:\\genJavaFile\\svn\\com\\gdtech\\xj");
        edTables.setPreferredSize(new Dimension(300, 20));
        edTables.setText("Txxty");
        jLabel2.setText("Url: ");
        jLabel3.setText("User: ");
        jLabel4.setText("Password: ");
        jLabel5.setText("package: ");
        jLabel6.setText("path: ");
        jLabel7.setText("tables: ");
        cDAO.setText("DAO");
        cCache.setText("Cache");
        cJdbc.setText("JDBC");
        cTable.setText("Table");
        cBean.setText("Bean");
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
        cEdit.setText("Edit");
        cEditTable.setText("EditTable");
        // Rows appear top to bottom in the order they are added to vbox1: driver, URL, user and
        // password, jPanel9, package, tables, path, check boxes, buttons. jPanel9 receives no
        // components.
        this.add(vbox1, BorderLayout.NORTH);
        vbox1.add(jPanel1);
        jPanel1.add(jLabel1);
        jPanel1.add(edDriver);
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
        jPanel6.add(edTables);
        vbox1.add(jPanel8);
        jPanel8.add(jLabel5);
        jPanel8.add(edPackage);
        jPanel7.add(jLabel6);
        jPanel7.add(edPath);
        vbox1.add(jPanel6);
        vbox1.add(jPanel7);
        vbox1.add(jPanel5);
        // On screen the check boxes follow this add order, not the order of the field
        // declarations.
        jPanel5.add(cBean);
        jPanel5.add(cDAO);
        jPanel5.add(cCache);
        jPanel5.add(cEdit);
        jPanel5.add(cEditTable);
        jPanel5.add(cJdbc);
        jPanel5.add(cTable);
        vbox1.add(jPanel4);
        jPanel4.add(btOk);
        jPanel4.add(btExit);
    }

    private void btExit_actionPerformed(ActionEvent e) {
        // System.exit ends the whole JVM, not just the frame holding this panel.
        System.exit(0);
    }

    private void btOk_actionPerformed(ActionEvent e) {
        // execute returns "ok" or the caught exception instead of throwing, and the value from
        // start() is tested for Exception below.
        TimeConsumingTaskExecutor exec = new TimeConsumingTaskExecutor(this, "正在创建文件......") {
            public Object execute() {
                String driver = edDriver.getText().trim();
                String url = edUrl.getText().trim();
                String user = edUser.getText().trim();
                String pwd = edPassword.getText().trim();
                String pkg = edPackage.getText().trim();
                String path = edPath.getText().trim();
                String tables = edTables.getText().trim();
                // The table list is split on commas by parseTables before any connection is made.
                String tbs[] = parseTables(tables);

                boolean buildBean = cBean.isSelected();
                boolean buildDAO = cDAO.isSelected();
                boolean buildCache = cCache.isSelected();
                boolean buildJDBC = cJdbc.isSelected();
                boolean buildTable = cTable.isSelected();
                boolean buildEdit = cEdit.isSelected();
                boolean buildEditTable = cEditTable.isSelected();
                // For each table the selected writers run in a fixed order: bean, DAO, cache,
                // JDBC, edit, edit table, table. Any exception from the lookup or a writer stops
                // the rest, and files already written stay on disk.
                try {
                    BeanStruct[] structs = BeanBuilder.getBeanStructs(driver, url, user,
                            pwd, pkg, tbs);
                    for (int i = 0; i < structs.length; i++) {
                        if (buildBean) {
                            BeanBuilder.buildBeanJavaFile(structs[i], path);
                        }
                        if (buildDAO) {
                            BeanBuilder.buildDAOJavaFile(structs[i], path);
                        }
                        if (buildCache) {
                            BeanBuilder.buildCacheJavaFile(structs[i], path);
                        }
                        if (buildJDBC) {
                            BeanBuilder.buildJDBCJavaFile(structs[i], path);
                        }
                        if (buildEdit) {
                            BeanBuilder.buildEditJavaFile(structs[i], path);
                        }
                        if (buildEditTable) {
                            BeanBuilder.buildEditTableJavaFile(structs[i], path);
                        }
                        if (buildTable) {
                            BeanBuilder.buildBeanTableFile(structs[i], path);
                        }
                    }
                    return "ok";
                } catch (Exception ex) {
                    return ex;
                }
            }
        };
        Object ret = exec.start();
        // Only an Exception result leads to the error dialog and a printed stack trace; any other
        // value, including "ok", shows the success dialog.
        if (ret instanceof Exception) {
            Exception ex = (Exception) ret;
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "生成JAVA文件失败--" + ex.getMessage(), "错误", JOptionPane.ERROR_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this, "生成JAVA文件生成成功！", "生成JAVA文件", JOptionPane.INFORMATION_MESSAGE);
        }
        
    }

    /**
     * StringTokenizer skips empty tokens, so "A,,B" gives {A, B}. Tokens are not trimmed, so
     * spaces around commas stay in the names. Empty input gives an empty array, which still opens
     * a connection, writes no file and leads to the success dialog.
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

    /**
     * The frame is 420 by 330 pixels and centred on screen by setLocationRelativeTo(null); closing
     * it ends the JVM, just as the Exit button does.
     */
    public static void main(String[] args) {
        JFrame demo = new JFrame("Bean Java File Builder");
        demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        demo.getContentPane().add(new BeanBuilderPanel());
        demo.setSize(420, 330);
        demo.setLocationRelativeTo(null);
        demo.setVisible(true);
    }

}
