/*
 * Shows a searchable table of rows from the TMessage table and lets the user view, print, export,
 * add and delete messages. Toolbar callbacks and the Enter key in the last filter field lead to
 * btFind_actionPerformed. It collects filter conditions in a Vector, and queryMessages turns them
 * into SQL run through BaseDAO. setTableData then loads the results into tabData, which the
 * anonymous table model reads for every cell. The two page formats are static, so print settings
 * chosen in one instance carry over to later ones. Subclasses can change the message types through
 * initMty and add a raw query condition through getValidZnoSqlCondition.
 */
package com.dortavo.newmsg;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TFindParamItem;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.print.PrintTextPanel;
import com.dortavo.print.TablePrintPanel;
import com.dortavo.print.setPage;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.pub.MyTextField;
import com.dortavo.report.xls.ExcelUtil;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.swing.MyToolBar;
import com.dortavo.swing.TimestampComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class SendMessagePanel extends MyDialogPanel implements IMyCloseWindow {
  /**
   * Portrait A4 format shared by all instances for single-message printing; btPrint replaces it
   * with what the print dialog returns, so the next print starts from the last settings.
   */
  private static PageFormat pf = null;
  /**
   * Landscape A4 format shared by all instances for whole-table printing; it is replaced when the
   * print-all window is closed.
   */
  private static PageFormat pageformat = null;
  private IMyClosePanel mainFrame;
  protected String messageTitle;
  protected String objectTitle;
  protected boolean isAllowVisible=true;
  protected boolean isForbidVisible=true;

  /**
   * TMessage rows in query order (newest first); the table model reads this Vector directly, so
   * every change must be followed by fireTableDataChanged as in setTableData.
   */
  private Vector tabData = new Vector();
  
  /**
   * showDialog reads this field, so disableSend changes the window title only if it is called
   * before showDialog.
   */
  private String title="发送消息";
  private BorderLayout borderLayout1 = new BorderLayout();
  private Box box = Box.createVerticalBox();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JTable jTable1 = new JTable() {
    public String getToolTipText() {
      return "双击查看消息明细";
    }
  };
  /**
   * Each toolbar callback passes null to the matching private handler; the print-setup button is
   * relabelled and runs the whole-table print, and the sync button reloads the user-group cache.
   */
  private MyToolBar toolBar = new MyToolBar() {
    public void init() {
      reportStyle();
      btExport.setVisible(true);
      btDel.setVisible(true);
      btAdd.setVisible(true);
      btSync.setVisible(true);
      btSync.setText("刷新群组");
      btPrint.setText("打印");
      btPrintSetup.setText("打印所有");
      btPrintSetup.setToolTipText("打印所有");
      btPrintPreview.setVisible(false);
    }

    public void query() {
      btFind_actionPerformed(null);
    }

    public void export() {
      btXls_actionPerformed(null);
    }

    public void print() {
      btPrint_actionPerformed(null);
    }

    public void printSetup() {
      btPrintAll_actionPerformed(null);
    }

    public void exit() {
      btExit_actionPerformed(null);
    }

    public void add() {
      btAdd_actionPerformed(null);
    }

    public void del() {
      btDel_actionPerformed(null);
    }
    
    public void sync() {
      MsgUserGroupTableCache.cache.initCache();
    }

  };
  private JLabel jLabel1 = new JLabel();
  private JTextField edWriter = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JTextField edSubject = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JTextField edDate1 = new JTextField();
  private JTextField edTime1 = new JTextField();
  private JTextField edDate2 = new JTextField();
  private JTextField edTime2 = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();

  private JLabel jLabel6 = new JLabel();
  private JComboBox cbMty = new JComboBox();

  private JPanel paHead = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel paCond = new JPanel();
  private JPanel paTime = new JPanel();
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private XYLayout xYLayout3 = new XYLayout();
  private JPanel jPanel3 = new JPanel();
  private JPanel jPanel4 = new JPanel();
  private JPanel jPanel5 = new JPanel();
  private JPanel jPanel6 = new JPanel();
  private XYLayout xYLayout4 = new XYLayout();
  private XYLayout xYLayout5 = new XYLayout();
  private XYLayout xYLayout6 = new XYLayout();
  private XYLayout xYLayout7 = new XYLayout();
  private JPanel jPanel7 = new JPanel();
  private JPanel jPanel8 = new JPanel();
  private BorderLayout borderLayout4 = new BorderLayout();
  private BorderLayout borderLayout5 = new BorderLayout();
  private JPanel paFirst = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
  private XYLayout xYLayout8 = new XYLayout();
  private JPanel paNum = new JPanel();
  private JPanel jPanel9 = new JPanel();
  private JCheckBox cLast = new JCheckBox();
  private JLabel jLabel8 = new JLabel();
  private TimestampComboBox cbStarttime = new TimestampComboBox();
  private XYLayout xYLayout9 = new XYLayout();
  private JLabel lbNum1 = new JLabel();
  private MyTextField edNum = new MyTextField(false,4,4);
  private TimestampComboBox cbEndtime = new TimestampComboBox();
  private JLabel jLabel9 = new JLabel();
  private JPanel jPanel10 = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private JPanel paToolBar = new JPanel();
  private BorderLayout borderLayout6 = new BorderLayout();

  /**
   * The page formats are built on the first construction only. jbInit lays out the components and
   * myInit fills the type list, table model and listeners; an exception from either is only
   * printed, which can leave the panel partly set up.
   */
  public SendMessagePanel(IMyClosePanel mainFrame, String messageTitle, String objectTitle) {
    this.mainFrame = mainFrame;
    this.messageTitle = messageTitle;
    this.objectTitle = objectTitle;

    if (pf == null) {
      pf = new PageFormat();
      pf.setPaper(setPage.selectPaper("A4"));
      pf.setOrientation(PageFormat.PORTRAIT);
    }
    if (pageformat == null) {
      pageformat = new PageFormat();
      pageformat.setPaper(setPage.selectPaper("A4"));
      pageformat.setOrientation(PageFormat.LANDSCAPE);
    }
    try {
      jbInit();
      myInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  public SendMessagePanel(IMyClosePanel mainFrame) {
    this(mainFrame,null,null);
  }
  public SendMessagePanel() {
    this(null,null,null);
  }

  /**
   * Returns 0 whatever flag is passed.
   */
  public int myCloseWindow(int flag) {
    return 0;
  }

  public void showDialog(Component parent) {
    super.showDialog(parent,title,800,550);
  }

  public void initFocus() {
    edWriter.requestFocus();
  }

  /**
   * Hides the Add button and switches to the view-only title; call it before showDialog for the
   * title to apply.
   */
  public void disableSend() {
    toolBar.btAdd.setVisible(false);
    title="查看消息";
  }
  
  /**
   * paFirst is the first child of paCond, so components added here appear before the writer field.
   */
  public void addCondAtFirst(JComponent com){
	  paFirst.add(com);
  }
  /**
   * Puts the toolbar above a header and the table in the centre. The header holds a vertical box
   * of the time-text row (jPanel7) and the condition row (jPanel8), and beneath it jPanel9 with
   * the timestamp boxes and the row cap at fixed XY positions.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
    jLabel1.setText("通知人");
    edWriter.setText("");
    jLabel2.setText("标题");
    jLabel3.setText("发布时间从");
    jLabel4.setText("到");
    jLabel5.setForeground(Color.blue);
    jLabel5.setText("时间格式：YYMMDD HHMI");
    jLabel6.setRequestFocusEnabled(true);
    jLabel6.setText("消息类型");
    paHead.setLayout(borderLayout2);
    jPanel2.setLayout(xYLayout2);
    jPanel1.setLayout(xYLayout3);
    jPanel6.setLayout(xYLayout4);
    jPanel5.setLayout(xYLayout5);
    jPanel4.setLayout(xYLayout6);
    jPanel3.setLayout(xYLayout7);
    jPanel8.setLayout(borderLayout4);
    jPanel7.setLayout(borderLayout5);
    paNum.setLayout(xYLayout8);
    jPanel9.setPreferredSize(new Dimension(66, 42));
    jPanel9.setLayout(xYLayout9);
    cLast.setText("最近");
    jLabel8.setText("到");
    lbNum1.setText("条");
    jLabel9.setText("发布时间从");
    jPanel10.setLayout(borderLayout3);
    paToolBar.setLayout(borderLayout6);
    paToolBar.setBorder(BorderFactory.createEtchedBorder());
    this.add(jScrollPane1, BorderLayout.CENTER);
    paHead.add(jPanel9, BorderLayout.SOUTH);
    jPanel9.add(cbStarttime, new XYConstraints(80, 9, 164, -1));
    jPanel9.add(cbEndtime, new XYConstraints(269, 9, 164, -1));
    jPanel9.add(cLast, new XYConstraints(457, 7, -1, -1));
    jPanel9.add(edNum, new XYConstraints(506, 9, 40, -1));
    jPanel9.add(lbNum1, new XYConstraints(551, 12, -1, -1));
    jPanel9.add(jLabel8, new XYConstraints(251, 11, -1, -1));
    jPanel9.add(jLabel9, new XYConstraints(12, 11, -1, -1));
    jPanel10.add(paToolBar, BorderLayout.NORTH);
    paToolBar.add(toolBar, BorderLayout.CENTER);
    this.add(jPanel10, BorderLayout.NORTH);
    jPanel10.add(paHead, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jTable1, null);
    paCond.add(paFirst, null);
    paCond.add(jLabel1, null);
    paCond.add(jPanel2, null);
    jPanel2.add(edWriter, new XYConstraints(0, 0, 80, -1));
    paCond.add(jLabel2, null);
    paCond.add(jPanel1, null);
    jPanel1.add(edSubject, new XYConstraints(0, 0, 80, -1));
    paCond.add(jLabel6, null);
    paCond.add(cbMty, null);
    // jPanel7 holds the YYMMDD/HHMI text fields; myInit hides it, so queries take their time range
    // from cbStarttime and cbEndtime.
    box.add(jPanel7, null);
    jPanel7.add(paTime, BorderLayout.WEST);
    box.add(jPanel8, null);
    jPanel8.add(paCond, BorderLayout.WEST);
    paTime.add(jLabel3, null);
    paTime.add(jPanel6, null);
    jPanel6.add(edDate1, new XYConstraints(0, 0, 50, -1));
    paTime.add(jPanel5, null);
    jPanel5.add(edTime1, new XYConstraints(0, 0, 36, -1));
    paTime.add(jLabel4, null);
    paTime.add(jPanel4, null);
    jPanel4.add(edDate2, new XYConstraints(0, 0, 50, -1));
    paTime.add(jPanel3, null);
    jPanel3.add(edTime2, new XYConstraints(0, 0, 36, -1));
    paTime.add(jLabel5, null);
    paTime.add(paNum, null);
    paHead.add(box, BorderLayout.CENTER);

  }

  private void myInit() {
    // Offers the BULLETIN and OTHER types, with display names taken from MessageManager.
    initMty(new String[]{"BULLETIN","OTHER"},new String[]{MessageManager.getMtyName("BULLETIN"),MessageManager.getMtyName("OTHER")});
    initTable();
    initListener();
    // Both boxes start from the current time; btFind later reads the start box's start timestamp
    // and the end box's end timestamp as the range bounds.
    Timestamp now=new Timestamp(System.currentTimeMillis());
    cbStarttime.setStartTimestamp(now);
    cbEndtime.setTimestamp(now);
    
    // Hides the text-field time row, leaving the timestamp combo boxes as the visible time filter.
    jPanel7.setVisible(false);
  }
  
  /**
   * The list holds the raw type codes, so btFind sends the selected code unchanged; "所有" (all)
   * comes first and means no type filter. With null values only "所有" is offered.
   */
  protected void initMty(String[] mtyValues,String[] mtyNames) {
    cbMty.removeAllItems();
    cbMty.addItem("所有");
    final String[] values=mtyValues;
    final String[] names=mtyNames;
    if (values==null) return;
    for (int i = 0; i < values.length; i++) {
        cbMty.addItem(values[i]);
    }
    // The renderer swaps codes for display names only when both arrays have the same length;
    // otherwise the raw codes are shown. Example: with values {"BULLETIN","OTHER"}, the item
    // "OTHER" renders as names[1], while "所有" matches no code and shows as is.
    if(null != names && names.length == values.length)
    	cbMty.setRenderer(new DefaultListCellRenderer(){
			public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus){
				if (value!=null){
					for (int i=0;i<values.length;i++){
						if (value.equals(values[i])){
							value=names[i];
							break;
						}
					}
				}
				return super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
			}
    	});
  }

  /**
   * The model reads tabData on demand and allows no edits. Column 0 is the 1-based display
   * position, computed from the row index, not the stored xh.
   */
  private void initTable() {
    final String[] names = new String[]{"_ID","writer","subject","object","writetime","content","fjname"};
    final String[] dispnames = new String[]{"序号","通知人","标题","称呼","时间","内容","附件"};
    final int[] prefersizes = new int[]{36,60,90,100,110,500,60};
    jTable1.setModel(new AbstractTableModel() {
      public int getColumnCount() {
        return names.length;
      }

      public int getRowCount() {
        return tabData.size();
      }

      public Object getValueAt(int row, int col) {
        switch (col) {
          case 0:
            return String.valueOf(row+1);
          case 1:
            return ((TMessage) tabData.elementAt(row)).writer;
          case 2:
            return ((TMessage) tabData.elementAt(row)).subject;
          case 3:
            return ((TMessage) tabData.elementAt(row)).object;
          case 4:
            // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f…", so the first 16 characters keep
            // the date with hours and minutes and drop seconds and fractions.
            return ((TMessage) tabData.elementAt(row)).writetime.
                toString().substring(0, 16);
          case 5:
            return ((TMessage) tabData.elementAt(row)).content;
          case 6:
              return ((TMessage) tabData.elementAt(row)).fjName;
            
          default:
            return "";
        }
      }

      public String getColumnName(int column) {
        return names[column];
      }

      public Class getColumnClass(int c) {
        return String.class;
      }

      public boolean isCellEditable(int row, int col) {
        return false;
      }

      public void setValueAt(Object aValue, int row, int column) {
      }

    });

    // The header shows the display name, while the identifier is set to the internal name in the
    // same pass. This is why getColumn(names[i]) on the next line and getColumn("content") below
    // can look columns up by identifier.
    for (int i = 0; i < names.length; i++) {
      jTable1.getTableHeader().getColumnModel().getColumn(i).setHeaderValue(
          dispnames[i]);
      jTable1.getTableHeader().getColumnModel().getColumn(i).setIdentifier(
          names[i]);
      jTable1.getColumn(names[i]).setPreferredWidth(prefersizes[i]);
    }

    jTable1.setCellSelectionEnabled(false);
    // With auto-resize off the preferred widths add up to 956 px (36+60+90+100+110+500+60), wider
    // than the 800 px dialog, so the scroll pane shows a horizontal scrollbar.
    jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    jTable1.setAutoscrolls(true);
    jTable1.setColumnSelectionAllowed(false);
    jTable1.setRowSelectionAllowed(true);
    jTable1.setFont(new Font("SansSerif", Font.PLAIN, 12));
    // The tall rows make space for the wrapped text that the content renderer draws.
    jTable1.setRowHeight(54);
    // A new wrapping JTextArea is built for each content cell. It ignores isSelected and hasFocus,
    // so this column looks the same whether or not its row is selected.
    jTable1.getColumn("content").setCellRenderer(new TableCellRenderer() {
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JTextArea jta = new JTextArea();
        jta.setLineWrap(true);
        jta.setText(value==null?"":value.toString());
        return jta;
      }
    });
    jTable1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
        }
      }

    });

  }

  /**
   * The six text fields share one Enter handler; the table gets the double-click handler that
   * opens the detail view.
   */
  private void initListener() {
    edWriter.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        input_keyPressed(e);
      }
    });
    edSubject.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        input_keyPressed(e);
      }
    });
    edDate1.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        input_keyPressed(e);
      }
    });
    edTime1.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        input_keyPressed(e);
      }
    });
    edDate2.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        input_keyPressed(e);
      }
    });
    edTime2.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        input_keyPressed(e);
      }
    });
    jTable1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Only a left-button double click opens the detail of the selected row.
        if (e.getButton()==MouseEvent.BUTTON1&&e.getClickCount()==2) {
          viewDetail();
        }
      }

    });
  }

  /**
   * Enter with no modifier keys moves focus writer → subject → date1 → time1 → date2 → time2 and
   * selects the text, so typing replaces it. Enter in the last field runs the query instead; other
   * keys and Enter with Shift or Ctrl do nothing.
   */
  private void input_keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == 0) {
      JComponent next = null;
      if (e.getSource().equals(edWriter)) {
        next = edSubject;
      }
      else if (e.getSource().equals(edSubject)) {
        next = edDate1;
      }
      else if (e.getSource().equals(edDate1)) {
        next = edTime1;
      }
      else if (e.getSource().equals(edTime1)) {
        next = edDate2;
      }
      else if (e.getSource().equals(edDate2)) {
        next = edTime2;
      }
      else if (e.getSource().equals(edTime2)) {
        btFind_actionPerformed(null);
        return;
      }
      if (next != null) {
        next.requestFocus();
        if (next instanceof JTextField) {
          ( (JTextField) next).selectAll();
        }
      }
    }

  }
    /**
     * When the panel is hosted by a main frame, that frame closes it; otherwise the dialog closes
     * itself.
     */
    private void btExit_actionPerformed(ActionEvent e) {
      if(mainFrame!=null)
        mainFrame.myClosePanel(this);
      else super.close();
    }

    /**
     * Prints one message: the only row if the table has exactly one, otherwise the selected row.
     * Nothing happens with no rows, with no selection among several rows, or when the content is
     * empty.
     */
    private void btPrint_actionPerformed(ActionEvent e) {
      if(jTable1.getRowCount()==0){
    	  return;
      } 
      int row=-1;
      if(jTable1.getRowCount()==1){
    	  row=0;
      }else{
    	  row=jTable1.getSelectedRow();
      }
      if(row==-1) return;      
      TMessage m=(TMessage)tabData.elementAt(row);
      
      String text=m.content;
      if("".equals(text)) return;
      String title=m.subject;
      String sendto=m.object;
      // Builds the header lines "至<object>：" (to) and "由：<writer>" (from) for the print panel.
      sendto="至"+sendto+"：";
      String writer=m.writer;
      writer="由："+writer;
      PrintTextPanel print=new PrintTextPanel(pf,text,title,sendto,writer);
      // Keeps the format returned by the print dialog so later prints reuse the user's page
      // settings.
      pf=print.showDialog(this);
    }

    private void btPrintAll_actionPerformed(ActionEvent e) {
      // Tells what the query takes: the row cap when "最近" is ticked, else the range of the
      // timestamp boxes.
      String head=cLast.isSelected() ? "最近"+edNum.getText().trim()+"条"
          : "时间从"+cbStarttime.getText()+"到"+cbEndtime.getText();
      // The footer shows the number of rows currently in the table, and the printed table is the
      // live jTable1.
      String foot="记录数: "+jTable1.getRowCount();
      final JFrame frame=new JFrame();
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      final TablePrintPanel print=new TablePrintPanel("",head,"",foot, jTable1,pageformat);
      frame.setContentPane(print);
      frame.setSize(780,560);
      frame.setVisible(true);
      // The landscape format is saved back only when the user closes the window through the
      // window's close control.
      frame.addWindowListener(new WindowAdapter(){
    	  public void windowClosing(WindowEvent event){
    		  pageformat = print.getPageFormat();
    	  }
      });
    }
    
    private void btXls_actionPerformed(ActionEvent e) {
      ExcelUtil.exportToXSL(this,jTable1);
    }

    private void viewDetail() {
      // The selected view row indexes tabData directly; this holds because the table has no
      // sorter.
      int r=jTable1.getSelectedRow();
      if(r==-1) return;
      TMessage message=(TMessage)tabData.elementAt(r);
      new MessagePanel(message,messageTitle).showDialog(this);
    }

    /**
     * Public entry point for rerunning the query with the current filters, also used after a
     * delete.
     */
    public final void find(){
      btFind_actionPerformed(null);
    }

    /**
     * Builds the filter list. Writer, subject and type are exact "=" matches. Either the row cap
     * is checked here and applied later by queryMessages, or both time bounds are added
     * inclusively with ">=" and "<=". A subclass condition is added last with an empty column name
     * and operator.
     */
    private void btFind_actionPerformed(ActionEvent e) {
      Vector v = new Vector();
      String s;
      //writer
      s = edWriter.getText().trim();
      if (!"".equals(s)) {
        v.addElement(new TFindParamItem(TLDA.genSQLParamItem("writer", Types.VARCHAR, s), "="));
      }
      //标题
      s = edSubject.getText().trim();
      if (!"".equals(s)) {
        v.addElement(new TFindParamItem(TLDA.genSQLParamItem("subject", Types.VARCHAR, s), "="));
      }
      //时间或数量
      if (cLast.isSelected()) {
          s = edNum.getText().trim();
          if ("".equals(s)) {
            JOptionPane.showMessageDialog(this, "数量不能为空");
            edNum.requestFocus();
            return;
          }
          try {
            int num=Integer.parseInt(s);
            if(num<=0){
                JOptionPane.showMessageDialog(this, "数量不能小于等于零");
                edNum.selectAll();
                edNum.requestFocus();
                return;
            }
          }
          catch (Exception ex){
                JOptionPane.showMessageDialog(this, "数量格式错误");
                edNum.selectAll();
                edNum.requestFocus();
                return;
          }
      }
      else {
          try {
    	    Timestamp date1=cbStarttime.getStartTimestamp();
            Timestamp date2=cbEndtime.getEndTimestamp();
            v.addElement(new TFindParamItem(TLDA.genSQLParamItem("writetime", Types.TIMESTAMP, date1), ">="));
            v.addElement(new TFindParamItem(TLDA.genSQLParamItem("writetime", Types.TIMESTAMP, date2), "<="));
          }
          catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ""+ex.getMessage());
            return;
          }
      }
      //通知类型
      Object ob=cbMty.getSelectedItem();
      if(ob!=null && !"所有".equals(ob)) {
    	  v.addElement(new TFindParamItem(TLDA.genSQLParamItem("mty", Types.VARCHAR, ob.toString()), "="));
      }      
      
      //查询基于单位对该用户有效的信息
      s = getValidZnoSqlCondition();
      if(s != null) {
          // The raw SQL returned by the subclass is passed as the parameter value with the extra
          // argument 2.
          v.addElement(new TFindParamItem(TLDA.genSQLParamItem("", Types.VARCHAR, s), "", 2));
      }
      
      setTableData(queryMessages(v));
    }

    /**
     * Turns YYMMDD and HHMISS strings into a Timestamp by adding the century prefix "20" and the
     * separators. An empty or null time gives midnight, and a time shorter than six digits, a
     * short date or an invalid value gives null through the catch.
     */
    private Timestamp toTimestamp(String date6, String time6) {
        try {
          String s = "20" + date6.substring(0, 2) + "-" + date6.substring(2, 4) +
              "-" + date6.substring(4, 6);
          if (time6 == null || "".equals(time6)) {
            s += " 0:0:0";
          }
          else {
            s += " " + time6.substring(0, 2) + ":" + time6.substring(2, 4) + ":" + time6.substring(4, 6);
          }
          return Timestamp.valueOf(s);
        }
        catch (Exception ex) {
          return null;
        }

    }

    /**
     * Reads fixed positions of Timestamp.toString ("yyyy-mm-dd hh:mm:…"): characters 2–4, 5–7 and
     * 8–10 give YYMMDD.
     */
    private String toDate6(Timestamp ts) {
        String s = ts.toString();
        return s.substring(2, 4) + s.substring(5, 7) + s.substring(8, 10);
    }
    /**
     * Characters 11–13 and 14–16 of the same string give HHMI.
     */
    private String toTime4(Timestamp ts) {
        String s = ts.toString();
        return s.substring(11, 13) + s.substring(14, 16);
    }

    /**
     * The list is queried again only when the write dialog returns 0.
     */
    private void btAdd_actionPerformed(ActionEvent e) {
      WriteMessagePanel panel=new WriteMessagePanel(objectTitle);
      int r=panel.showDialog(this);
      if(r==0){
        btFind_actionPerformed(null);
      }
    }

    /**
     * Picks the row the same way as printing. showConfirmDialog offers yes/no/cancel, and only
     * "yes" (equal to OK_OPTION) continues.
     */
    private void btDel_actionPerformed(ActionEvent e) {
      if(jTable1.getRowCount()==0) return;
      int row=-1;
      if(jTable1.getRowCount()==1){
    	  row=0;
      }else{
    	  row=jTable1.getSelectedRow();
      }
      if(row==-1) return;
      int r=JOptionPane.showConfirmDialog(this,"确实要删除所选记录吗？");
      if(r!=JOptionPane.OK_OPTION) return;
      TMessage m=(TMessage)tabData.elementAt(row);
      deleteMessage(m);
    }

    /**
     * A message is identified by writer plus writetime. The list is refreshed only when exactly
     * one row is deleted; any other count shows the "no record updated" message and leaves the
     * table as it is.
     */
    private void deleteMessage(TMessage message) {
    	String sql = "delete from TMessage where writer=? and writetime=?";
    	TSQLParamData[] spds={
	    TLDA.genSQLParamItem("writer", Types.VARCHAR, message.writer),
	    TLDA.genSQLParamItem("writetime", Types.TIMESTAMP, message.writetime)
    	};
    	TSQLParam sp=new TSQLParam(spds);
    	try {
    		int r=BaseDAO.execUpdate(sql,sp==null?null:sp.getSQLParamData());
    		if (r==1) {
    			find();
    		} else {
    			JOptionPane.showMessageDialog(this, "没有记录被更新");
    		}
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		// Database errors are printed and shown with their message; the table is not changed.
    		JOptionPane.showMessageDialog(this, "更新失败--"+ex.getMessage());
    	}
    }

  /**
   * A null array, which queryMessages returns for no rows and for errors, leaves the table empty.
   */
  private void setTableData(TMessage[] messages) {
      tabData.clear();
      if (messages != null) {
          for (int i = 0; i < messages.length; i++) {
              tabData.addElement(messages[i]);
          }
      }
      // The model is told its data changed so the table drops the old selection and row count;
      // hiding and showing the table then forces it to repaint with the new data.
      ((AbstractTableModel) jTable1.getModel()).fireTableDataChanged();
      jTable1.setVisible(false);
      jTable1.setVisible(true);
  }
  private TMessage[] queryMessages(Vector vParam) {
    // A null result means there are no conditions, so no WHERE clause or parameters are used;
    // otherwise element 0 is the WHERE text and element 1 its bound parameters.
    Object[] obj = TLDA.genSQLParamsx(vParam);
    String where = null;
    TSQLParamData[] spds = null;
    TSQLParam sp = null;
    if (obj != null) {
      where = (String) obj[0];
      spds = (TSQLParamData[]) obj[1];
      sp = new TSQLParam(spds);
    }
    String sql="select xh,subject,content,writer,writetime,object,fjname from TMessage";
    if(where!=null){
    	  sql += " where " + where;
    }
    sql+=" order by writetime desc";
    // The sorted query is wrapped in a subquery before applying rownum, so the cap keeps the
    // newest rows. Example: a cap of "20" returns the 20 most recent matches, not 20 arbitrary
    // rows then sorted. btFind has already checked that this text parses.
    if (cLast.isSelected()) {
    	sql = " select * from (" + sql + ")"+" where rownum<="+Integer.parseInt(edNum.getText().trim());
    }
    
    try {
      TResultSet rs = BaseDAO.execQuery(sql, sp == null ? null : sp.getSQLParamData());
      Vector v=new Vector();
      while (rs.next()) {
        TMessage message = new TMessage();
        message.xh=rs.getInt("xh");
        message.subject = rs.getString("subject");
        message.content = rs.getString("content");
        message.writer = rs.getString("writer");
        message.writetime = rs.getTimestamp("writetime");
        message.object = rs.getString("object");
        message.fjName=rs.getString("fjname"); 
        v.addElement(message);
      }
      // An empty result and an exception both give null; the exception is only printed, so the
      // user sees an empty table in either case.
      if(v.isEmpty()) return null;
      TMessage[] msgs=new TMessage[v.size()];
      for (int i=0;i<msgs.length;i++) {
    	  msgs[i]=(TMessage)v.elementAt(i);
      }
      return msgs;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }
  /**
   * Hook for subclasses: a non-null string is added by btFind as a raw SQL condition to limit the
   * messages shown; the base class adds none.
   */
  protected String getValidZnoSqlCondition(){
	  return null;
  }
}
