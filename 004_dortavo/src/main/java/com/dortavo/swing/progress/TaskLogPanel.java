/*
 * Shows the log entries of one server-side task in a dialog table. The full text of a clicked
 * entry is repeated in a text area below the table. showLog is the usual entry point: it creates
 * the panel, stores the task id and description with setTask, loads the log with refresh and opens
 * the dialog. refresh does nothing until a task id is set, and the refresh button re-runs the same
 * query for that id.
 */
package com.dortavo.swing.progress;

import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.TTable;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.swing.ResUtils;
import com.dortavo.swing.table.TimestampCellRenderer;

import eb.client.ClientFactory;
import eb.dao.BaseRowSet;
import eb.dao.ResultSetData;
import eb.service.task.TaskService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * 后台任务日志界面
 */
public class TaskLogPanel extends MyDialogPanel {

  /**
   * The task whose log is shown; it stays null until setTask, and refresh skips the query while it
   * is null.
   */
  private String taskid;

  public TaskLogPanel() {
    initComponents();
    myInit();
  }
  private void myInit(){
    initUI();
    initTable();
    initListener();
  }
  private void initUI(){
    btExit.setIcon(ResUtils.getExitIcon());
    btRefresh.setIcon(ResUtils.getRefershIcon());
  }

  private void initTable() {
    String[] names = new String[] {
        "xh", "logsj", "logxm", "lognr"};
    String[] dispnames = new String[] {
        "序号", "时间", "项目", "内容"};
    int[] prefersizes = new int[] {
        30, 130, 120, 320};
    TSwingUtil.initTable(table, names, dispnames, null, prefersizes);
    table.getColumn("logsj").setCellRenderer(new TimestampCellRenderer(2));
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A click with no selected row yields a negative index and leaves the text area unchanged.
        int row = TSwingUtil.getSelectedRow(null,table,false,null);
        if (row>=0) {
          // Copies the row's log text into the wrapping text area below, so long entries can be
          // read in full.
          edNr.setText((String) TSwingUtil.getTableValue(table,row,"lognr"));
        }
      }
    });
  }

  private void initListener() {

  // 刷新
    btRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refresh();
      }
    });
    btExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });
  }

  private void refresh() {
    if (taskid== null) {
      return ;
    }
    try {
      TaskService service = ClientFactory.
          createService(TaskService.class);
      ResultSetData rsd = service.queryTaskLog(taskid);
      BaseRowSet brs=rsd.toBaseRowSet();
      // Numbers run down from the row total, so the first row read gets the highest number; with 5
      // rows they go from 5 to 1, stored here as strings.
      int xh= brs.getRowCount();
      Vector vData=new Vector();
      while (brs.next()) {
        // Exactly one slot per visible column; unlike TaskKeyPanel, no hidden value is kept.
        TRowData rd = new TRowData(table.getColumnCount());
        rd.objs[0]=String.valueOf(xh--);
        rd.objs[1]=brs.getTimestamp("logsj");
        rd.objs[2]=brs.getString("logxm");
        rd.objs[3]=brs.getString("lognr");
        vData.add(rd);
      }
      table.setTableData(vData);
      // The tooltip shows how many entries were loaded.
      table.setToolTipText("记录数: " + vData.size());
      table.refresh();
    }catch (Exception e) {
      TSwingUtil.showException(this, e);
    }
  }

  /**
   * 显示日志
   *
   * @param owner Component
   * @param taskid String
   * @param taskdesc String
   */
  public static void showLog(Component owner, String taskid, String taskdesc) {
// 1. 获取panel
    TaskLogPanel pa = new TaskLogPanel();
    // setTask must come before refresh, because refresh needs the task id.
    pa.setTask(taskid,taskdesc);
    pa.refresh();
    pa.showDialog(owner, "查看运行日志",720,540);
  }

  public void setTask(String taskid,String taskdesc){
    this.taskid=taskid;
    // Only stores the id and description; the table is not reloaded until refresh runs.
    edTaskDesc.setText(taskdesc);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    paHead = new JPanel();
    jLabel1 = new JLabel();
    edTaskDesc = new JTextField();
    btRefresh = new JButton();
    btExit = new JButton();
    paCenter = new JPanel();
    jScrollPane1 = new JScrollPane();
    table = new TTable();
    paFoot = new JPanel();
    jLabel2 = new JLabel();
    jScrollPane2 = new JScrollPane();
    edNr = new JTextArea();

    setLayout(new BorderLayout());

    paHead.setBorder(BorderFactory.createEtchedBorder());
    paHead.setLayout(new FlowLayout(FlowLayout.LEFT));

    jLabel1.setText("任务描述");
    paHead.add(jLabel1);

    edTaskDesc.setEditable(false);
    edTaskDesc.setPreferredSize(new Dimension(320, 21));
    paHead.add(edTaskDesc);

    btRefresh.setText("刷新");
    paHead.add(btRefresh);

    btExit.setText("退出");
    paHead.add(btExit);

    add(paHead, BorderLayout.PAGE_START);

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

    paFoot.setBorder(BorderFactory.createEtchedBorder());
    paFoot.setLayout(new BorderLayout());

    jLabel2.setText("选择内容");
    paFoot.add(jLabel2, BorderLayout.WEST);

    // A read-only, wrapping area that shows the lognr text of the clicked row.
    edNr.setEditable(false);
    edNr.setColumns(20);
    edNr.setLineWrap(true);
    edNr.setRows(2);
    jScrollPane2.setViewportView(edNr);

    paFoot.add(jScrollPane2, BorderLayout.CENTER);

    add(paFoot, BorderLayout.PAGE_END);

  }//GEN-END:initComponents


  // Variables declaration//GEN-BEGIN:variables
  private JButton btExit;
  private JButton btRefresh;
  private JTextArea edNr;
  private JTextField edTaskDesc;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JScrollPane jScrollPane1;
  private JScrollPane jScrollPane2;
  private JPanel paCenter;
  private JPanel paFoot;
  private JPanel paHead;
  private TTable table;
  // End of variables declaration//GEN-END:variables

}
