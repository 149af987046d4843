/*
 * Shows in a dialog table the task groups that match a key type and up to four keys, queried from
 * the task service. setTableData stores the filters and runs refresh. refresh builds the query
 * from the non-null filters, turns each result row into a table row and keeps that row's task key
 * in a hidden extra slot. The detail button, or a double-click, reads the hidden key of the
 * selected row and opens the progress view through ServerTaskExecutor. The refresh button re-runs
 * the same query with the stored filters.
 */
package com.dortavo.swing.progress;

import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.TTable;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.swing.ResUtils;

import eb.client.ClientFactory;
import eb.dao.BaseRowSet;
import eb.dao.FindSqlParamGener;
import eb.dao.ResultSetData;
import eb.service.task.TaskService;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

public class TaskKeyPanel extends MyDialogPanel {

  /**
   * Query filters set by setTableData; null means that condition is not applied.
   */
  private String keylx;
  private String key1;
  private String key2;
  private String key3;
  private String key4;

  public TaskKeyPanel() {
    initComponents();
    myInit();
  }

  private void myInit() {
    // initComponents must run first, because these steps use the buttons and table it creates.
    initUI();
    initTable();
    initListener();
  }
  private void initUI(){
    btRefresh.setIcon(ResUtils.getRefershIcon());
    btDetail.setIcon(ResUtils.getImageIcon("view.gif"));
    btExit.setIcon(ResUtils.getExitIcon());
  }
  private void initTable() {
    // The column order here must match the order in which refresh fills each row's objs array.
    String[] names = new String[] {
        "xh", "keydesc", "tasknum", "jd", "cjr", "cjsj", "key1", "key2","key3","key4"};
    String[] dispnames = new String[] {
        "序号", "描述", "任务数", "进度", "创建人", "创建时间", "关键字1", "关键字2","关键字3","关键字4"};
    int[] prefersizes = new int[] {
        40, 320, 60, 60, 60, 124, 80, 80,80,80};
    TSwingUtil.initTable(table, names, dispnames, null, prefersizes);
    table.getColumn("cjsj").setCellRenderer(TSwingUtil.
        getTimestampCellRenderer());
    table.getColumn("jd").setCellRenderer(TSwingUtil.getPercentCellRenderer(1));
    table.setToolTipText("双击可查看任务明细");
  }

  private void initListener() {
  // 查看明细
    btDetail.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A negative row means nothing is selected, and the action then does nothing.
        int row = TSwingUtil.getSelectedRow(TaskKeyPanel.this, table, true,
            "请选择要查看的行");
        if (row < 0) {
          return;
        }
        // taskkey 存放在可见列之后的附加列
        String taskkey = (String) ((TRowData) table.getTableData().get(row)).objs[table.
            getColumnCount()];

        // The panel's parent, not the panel itself, owns the progress view.
        ServerTaskExecutor.attachByTaskkey(getParent(),
                                           "查看执行情况",
                                           taskkey);
      }
    });

    btExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });
    btRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refresh();
      }
    });
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) { //双击查看明细
          // Reuses the detail button's action, so a double-click and the button behave alike.
          btDetail.doClick();
        }
      }
    });

  }

  public void showDialog(JComponent owner, String title) {
    // The dialog has a fixed size of 880 by 480.
    showDialog(owner, title, 880, 480);
  }

  private void refresh() {
    try {
// 1. 查询任务
      FindSqlParamGener gener = FindSqlParamGener.genAndGener();
      if (keylx != null) {
        gener.addParam("keylx=?", keylx);
      }
      if (key1 != null) {
        gener.addParam("key1=?", key1);
      }
      if (key2 != null) {
        gener.addParam("key2=?", key2);
      }
      if (key3 != null) {
        gener.addParam("key3=?", key3);
      }
      if (key4 != null) {
        gener.addParam("key4=?", key4);
      }
      // With no filter at all, no query is sent and the table keeps whatever it held before.
      if (gener.isEmpty()){
        return;
      }
      TaskService service = ClientFactory.
          createService(TaskService.class);
      ResultSetData rsd = service.queryTaskKey(gener);
      Vector vData = new Vector();
      BaseRowSet brs = rsd.toBaseRowSet();
      // Row numbers count down from the row total: with 3 rows, the first row read gets 3, then 2,
      // then 1.
      int xh = brs.getRowCount();
      while (brs.next()) {
        // One slot more than the visible columns, to carry the task key read by the detail action.
        TRowData rd = new TRowData(table.getColumnCount() + 1);
        int i = 0;
        rd.objs[i++] = xh--;
        rd.objs[i++] = brs.getString("keydesc");
        rd.objs[i++] = brs.getInt("tasknum");
        int gzl = brs.getInt("gzl");
        int rungzl = brs.getInt("rungzl");
        double jd;
        // Progress is rungzl divided by gzl, so 25 of 100 gives 0.25; a zero gzl gives 0 instead
        // of dividing by zero.
        if (gzl == 0) {
          jd = 0;
        }else {
          jd = 1.0 * rungzl / gzl;
        }
        rd.objs[i++] = jd;
        rd.objs[i++] = brs.getString("cjr");
        rd.objs[i++] = brs.getTimestamp("cjsj");
        rd.objs[i++] = brs.getString("key1");
        rd.objs[i++] = brs.getString("key2");
        rd.objs[i++] = brs.getString("key3");
        rd.objs[i++] = brs.getString("key4");
        rd.objs[i++] = brs.getString("taskkey");
        vData.add(rd);
      }
      table.setTableData(vData);
      table.refresh();
    }catch (Exception e) {
      TSwingUtil.showException(this, e);
    }
  }

  /**
   * 设置查询条件
   * @param key1 要查询的key1
   * @param key2 要查询的key2
   */
  public void setTableData(String keylx,String key1, String key2,String key3, String key4) {
    this.keylx=keylx;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    // Queries at once, so the table is filled before the dialog is shown.
    refresh();
  }
  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    paCenter = new JPanel();
    jScrollPane1 = new JScrollPane();
    table = new TTable();
    paHead = new JPanel();
    btDetail = new JButton();
    btRefresh = new JButton();
    btExit = new JButton();

    setLayout(new BorderLayout());

    paCenter.setLayout(new BorderLayout());

    // Placeholder model; initTable, called afterwards from myInit, sets the real columns.
    table.setModel(new DefaultTableModel(new Object [][] {
      {null, null, null, null},
      {null, null, null, null},
      {null, null, null, null},
      {null, null, null, null}
    }, new String [] {
      "Title 1", "Title 2", "Title 3", "Title 4"
    }));
    jScrollPane1.setViewportView(table);

    paCenter.add(jScrollPane1, BorderLayout.CENTER);

    add(paCenter, BorderLayout.CENTER);

    paHead.setBorder(BorderFactory.createEtchedBorder());
    paHead.setLayout(new FlowLayout(FlowLayout.RIGHT));

    btDetail.setText("查看任务明细");
    paHead.add(btDetail);

    btRefresh.setText("刷新");
    paHead.add(btRefresh);

    btExit.setText("　退出");
    paHead.add(btExit);

    add(paHead, BorderLayout.NORTH);

  }//GEN-END:initComponents


  // Variables declaration//GEN-BEGIN:variables
  private JButton btDetail;
  private JButton btExit;
  private JButton btRefresh;
  private JScrollPane jScrollPane1;
  private JPanel paCenter;
  private JPanel paHead;
  private TTable table;
  // End of variables declaration//GEN-END:variables

}
