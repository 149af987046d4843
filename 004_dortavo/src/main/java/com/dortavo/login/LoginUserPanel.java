/*
 * Shows a search form above a table of login-session rows read from TLoginUser, and fills the
 * table when btFind_actionPerformed runs. That handler turns each non-empty filter field into a
 * TFindParamItem. TLDA.genSQLParams merges those items into one WHERE text plus bound values, the
 * handler appends a status condition chosen by the checkbox, and the query runs through BaseDAO.
 * The rows replace the table data and the row count goes into labCount. btExit_actionPerformed
 * asks myCloseWindow for permission and then passes the panel to the IMyClosePanel owner given to
 * the constructor, which does the closing.
 */
package com.dortavo.login;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TFindParamItem;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.pub.MyTextField;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * <p>
 * Title: LoginUserPanel
 * </p>
 * <p>
 * Description: 登录系统用户
 * </p>
 * 
 */
public class LoginUserPanel extends JPanel implements IMyCloseWindow {

    /**
     * Errors from jbInit are printed and swallowed, so construction always returns, possibly with
     * a partly built panel.
     */
    public LoginUserPanel(IMyClosePanel mainFrame) {
        this.mainFrame = mainFrame;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Owner that removes this panel; btExit_actionPerformed hands this panel to its myClosePanel.
     */
    IMyClosePanel mainFrame;

    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel labHeadBillAdd = new JLabel();
    private TTable jTable1 = new TTable();
    private JPanel paBody = new JPanel();
    private JPanel paMsg = new JPanel();
    private JPanel jPanel6 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private BorderLayout borderLayout4 = new BorderLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel paCmd = new JPanel();
    private XYLayout xYLayout3 = new XYLayout();
    private XYLayout xYLayout1 = new XYLayout();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextField edZno = new MyTextField(true, 10, 0);
    private JPanel paReportHead = new JPanel();
    private JPanel paReportFoot = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private XYLayout xYLayout4 = new XYLayout();
    private JLabel jLabel1 = new JLabel();

    private JLabel jLabel2 = new JLabel();
    private MyTextField edUser = new MyTextField(TPub.useUpperUserid, 10, 0);
    private JLabel jLabel3 = new JLabel();
    private JTextField edLoginTime = new MyTextField(true, 9, "int");
    private JCheckBox chkIncludeExitUser = new JCheckBox();
    private JLabel jLabel4 = new JLabel();
    private JTextField edTime1 = new JTextField();
    private JTextField edTime2 = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JTextField edAccessTime = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel labCount = new JLabel();
    /**
     * Starting value of the local idle limit in btFind_actionPerformed. The query gets an idle
     * filter only when edAccessTime holds a number, and then that number of minutes times 60 is
     * used instead.
     */
    public static int maxIdleSecond0 = 900000; // max access time

    void jbInit() throws Exception {
        paBody.setLayout(borderLayout2);
        labHeadBillAdd.setFont(new java.awt.Font("Dialog", 0, 14));
        labHeadBillAdd.setForeground(Color.red);
        labHeadBillAdd.setToolTipText("");
        labHeadBillAdd.setText("系统登录用户");
        this.setLayout(borderLayout1);
        paMsg.setLayout(borderLayout3);
        paMsg.setPreferredSize(new Dimension(693, 100));
        // The message area is added to the south but kept hidden; nothing here makes it visible.
        paMsg.setVisible(false);
        jPanel6.setBorder(BorderFactory.createEtchedBorder());
        jPanel6.setLayout(xYLayout3);
        jPanel4.setLayout(xYLayout1);
        jPanel4.setPreferredSize(new Dimension(427, 90));
        paCmd.setLayout(borderLayout4);
        edZno.setToolTipText("");

        paReportHead.setLayout(xYLayout2);
        paReportFoot.setLayout(xYLayout4);

        jLabel1.setText("办事处");
        jLabel2.setText("用户");
        edUser.setToolTipText("");
        jLabel3.setToolTipText("");
        jLabel3.setText("登录少于(分)");
        edLoginTime.setToolTipText("");
        // Default of 5 minutes, so an untouched form only lists sessions that logged in within the
        // last 300 seconds.
        edLoginTime.setText("5");
        chkIncludeExitUser.setToolTipText("");
        chkIncludeExitUser.setText("含已经退出用户");
        jLabel4.setToolTipText("");
        jLabel4.setText("登录时间段");
        jLabel5.setText("访问少于(分)");
        jLabel6.setText("登录用户列表");
        jLabel7.setToolTipText("");
        jLabel7.setText("用户总数：");
        labCount.setToolTipText("");
        labCount.setText("0");
        this.add(paBody, BorderLayout.CENTER);
        paBody.add(paReportHead, BorderLayout.NORTH);
        paReportHead.add(jLabel6, new XYConstraints(2, 0, -1, -1));
        paReportHead.add(jLabel7, new XYConstraints(523, 0, -1, -1));
        paReportHead.add(labCount, new XYConstraints(592, 0, 79, -1));
        paBody.add(paReportFoot, BorderLayout.SOUTH);
        paBody.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTable1, null);
        this.add(paMsg, BorderLayout.SOUTH);
        this.add(paCmd, BorderLayout.NORTH);
        paCmd.add(jPanel4, BorderLayout.CENTER);

        jPanel4.add(jPanel6, new XYConstraints(1, 27, 774, 62));
        jPanel6.add(jLabel1, new XYConstraints(8, 7, -1, -1));
        jPanel6.add(edZno, new XYConstraints(8, 23, 55, -1));
        jPanel6.add(jLabel2, new XYConstraints(77, 6, -1, -1));
        jPanel6.add(edUser, new XYConstraints(76, 22, 77, -1));
        jPanel6.add(jLabel4, new XYConstraints(165, 5, -1, -1));
        jPanel6.add(edTime1, new XYConstraints(167, 21, 93, -1));
        jPanel6.add(edTime2, new XYConstraints(265, 21, 94, -1));
        jPanel6.add(edLoginTime, new XYConstraints(372, 21, 67, -1));
        jPanel6.add(jLabel3, new XYConstraints(371, 5, -1, -1));
        jPanel6.add(edAccessTime, new XYConstraints(448, 20, 69, -1));
        jPanel6.add(jLabel5, new XYConstraints(448, 5, -1, -1));
        jPanel6.add(chkIncludeExitUser, new XYConstraints(533, 17, -1, -1));
        jPanel4.add(labHeadBillAdd, new XYConstraints(683, 3, -1, -1));
        // Seven captions, one per column selected in btFind_actionPerformed and in the same order:
        // sid, userid, username, logintime, refreshtime, logouttime, note. Changing the select
        // list means changing this array too.
        jTable1.setTableNames(
                new String[] { "会话标识", "用户编码", "用户名", "登录时间", "最新访问时间", "退出时间", "备注" },
                true);

        // The start of the login window defaults to today at 07:00:00, giving text of the form
        // yyyy-mm-dd 07:00:00, which Timestamp.valueOf accepts.
        this.edTime1.setText(new Date(System.currentTimeMillis()).toString()
                + " 07:00:00");
    }

    @Override
    public int myCloseWindow(int tag) {
        return 0;
    }

    /**
     * Each filter is added only when its field is non-blank after trimming, so an empty form
     * yields no generated WHERE text and only the status condition applies.
     */
    void btFind_actionPerformed(ActionEvent e) {
        int maxIdleSecond = maxIdleSecond0;
        Vector v = new Vector();
        String s = this.edTime1.getText().trim();
        if (!s.equals("")) {
            // Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss with optional fractional seconds. Other
            // text throws IllegalArgumentException outside any try here, ending the handler before
            // the query runs.
            v.addElement(new TFindParamItem(TLDA.genSQLParamItem(
                    "l.logintime", java.sql.Types.TIMESTAMP,
                    java.sql.Timestamp.valueOf(s)), ">="));
        }
        s = this.edTime2.getText().trim();
        if (!s.equals("")) {
            v.addElement(new TFindParamItem(TLDA.genSQLParamItem(
                    "l.logintime", java.sql.Types.TIMESTAMP,
                    java.sql.Timestamp.valueOf(s)), "<="));
        }
        s = edLoginTime.getText().trim();
        if (!s.equals("")) {
            try {
                int loginTime = Integer.parseInt(s);
                // Minutes become seconds: input 5 gives 300. Oracle date subtraction yields days,
                // so multiplying by 24*3600 gives elapsed seconds since login, and a row is kept
                // when that is at most 300.
                loginTime = loginTime * 60;
                v.addElement(new TFindParamItem(TLDA.genSQLParamItem(
                        "(sysdate-l.logintime)*24*3600", Types.INTEGER,
                        new Integer(loginTime)), "<="));
            } catch (Exception ex) {
                // A non-numeric value only prints a message and drops this filter; the search
                // still runs with the other filters.
                System.out.println("loginTime invalid");
            }
        }
        s = edAccessTime.getText().trim();
        if (!s.equals("")) {
            try {
                maxIdleSecond = Integer.parseInt(s);
                maxIdleSecond = maxIdleSecond * 60;
                // NVL treats a session that was never refreshed as refreshed now, so its idle time
                // is 0 and it always passes. Input 15 gives a limit of 900 seconds.
                v.addElement(new TFindParamItem(TLDA.genSQLParamItem(
                        "(sysdate-NVL(l.refreshtime,sysdate))*24*60*60",
                        Types.INTEGER, new Integer(maxIdleSecond)), "<="));
            } catch (Exception ex) {
                System.out.println("MaxIdleSecond invalid");
            }
        }

        s = edUser.getText().trim();
        if (!s.equals("")) {
            v.addElement(new TFindParamItem(TLDA.genSQLParamItem("l.userid",
                    Types.VARCHAR, s), "="));
        }
        s = edZno.getText().trim();
        if (!s.equals("")) {
            // The office code is matched through a subquery on TUser, with the entered value bound
            // to the single ? in the condition text.
            v.addElement(new TFindParamItem(TLDA.genSQLParamItem("zno",
                    Types.VARCHAR, s),
                    "l.userid in (select userid from TUser where zno=?)", 1));
        }
        // Null when no items were added; otherwise element 0 is the WHERE text and element 1 the
        // bound values in placeholder order.
        Object[] obj = TLDA.genSQLParams(v);
        String where = null;
        TSQLParamData[] spds = null;
        TSQLParam spd = null;

        if (obj != null) {
            where = (String) obj[0];
            spds = (TSQLParamData[]) obj[1];
            spd = new TSQLParam(spds);
        }
        String list = "l.sid,"
                + "l.userid,l.username,"
                + "l.logintime,l.refreshtime,l.logouttime,l.note";

        TResultSet rs = null;
        String sql = "select " + list + " from TLoginUser l ";

        if (where != null)
            sql += " where " + where;

        // 增加是否过滤已提前退出
        if (where == null)
            sql += " where ";
        else
            sql += " and ";
        // The connector added just above is " where " when no filter text exists and " and "
        // otherwise, so this status condition is always present. Unchecked keeps only status 0;
        // checked also admits any status above 5, so statuses 1 to 5 are never listed.
        if (this.chkIncludeExitUser.isSelected())
            sql += "(l.status=0 or l.status>5)";
        else
            sql += " l.status=0 ";

        // Oldest login first.
        sql += " order by l.logintime ";
        System.out.println("sql=" + sql);
        try {
            // Null parameter data is passed when no filters produced bound values.
            rs = BaseDAO.execQuery(sql, spd == null ? null : spd
                    .getSQLParamData());
            // A null result leaves the table and labCount as they were, with no message.
            if (rs == null)
                return;
            // The data model is replaced and then refreshed so the table redraws with the new
            // rows; the result set is closed only after it has been copied.
            jTable1.setTableData(TResultSet.toMyVector(rs));
            jTable1.refreshMyDataModel();

            rs.close();
            // Zero rows still clears the table, and labCount is set to 0 after the notice.
            if (jTable1.getRowCount() == 0)
                JOptionPane.showMessageDialog(this, "没有符合条件的资料");
            labCount.setText(String.valueOf(jTable1.getRowCount()));
        } catch (Exception ex) {
            // Any failure in the query or the table update ends here, and the table may keep its
            // previous rows.
            JOptionPane.showMessageDialog(this, "查询派件资料失败: "
                    + ex.toString(), "错误", JOptionPane.ERROR_MESSAGE);
        }
    }

    void btExit_actionPerformed(ActionEvent e) {
        // Closing goes ahead only when myCloseWindow returns zero or more.
        int r = myCloseWindow(0);
        if (r < 0)
            return;
        mainFrame.myClosePanel(this);
    }

}
