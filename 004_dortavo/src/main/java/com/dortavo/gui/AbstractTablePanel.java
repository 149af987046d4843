/*
 * Base Swing panel for query-and-print reports, with condition editors on top, a title, a table
 * framed by a header and a footer line, and a toolbar. Subclasses supply genParam, genSql and
 * initTable, and may override genSqls and genSQLParams to run several queries instead of one.
 * query() builds parameters, a column list and SQL, runs them through BaseDAO and loads the table.
 * The toolbar routes to preview, print, page setup, Excel export and exit, and the page format is
 * cached per subclass in a static table keyed by class name.
 */
package com.dortavo.gui;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TResultSetData;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.print.setPage;
import com.dortavo.print.tablePrintEx;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.pub.IMyGetDefaultFocus;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorAckTable;
import com.dortavo.pub.TTable;
import com.dortavo.pub.TTablex;
import com.dortavo.report.xls.ExcelUtil;
import com.dortavo.swing.MySelectTable;
import com.dortavo.swing.MyToolBar;
import com.dortavo.thread.TimeConsumingTaskExecutor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.sql.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

/**
 * <p>Description: 表格打印类</p>
 */
public abstract class AbstractTablePanel extends JPanel implements IMyCloseWindow,IMyGetDefaultFocus{

    // 保存不同panel的页面设置，key为classname
    private static Hashtable htPageFormats = new Hashtable();
    /**
     * Starts as the object shared through htPageFormats; preview and print setup later reassign
     * only this field, not the shared entry.
     */
    private PageFormat pageformat = null;

    private IMyClosePanel mainFrame;
    /**
     * Condition editors in registration order; this order drives the Enter-key focus chain.
     */
    private Vector vCond = new Vector();
    private String title;
    /**
     * Replaced by getTable() during construction through resetTable.
     */
    protected TTable table = new TTablex();
    /**
     * Passed as the second header line to preview and print.
     */
    protected String tableHead2 = "";
    protected MyToolBar toolBar;

    public AbstractTablePanel(IMyClosePanel mainFrame,int reportOrientation,String paperName, String title) {
      // Only the first panel of a class creates the format, so later panels of the same class
      // reuse that object and ignore their orientation and paper arguments.
      pageformat = (PageFormat) htPageFormats.get(this.getClass().getName());
      // 如果有本页保存的pageformat将优先
      if (pageformat==null) {
        pageformat = new PageFormat();
        Paper p = setPage.selectPaper(paperName);
        // 设置纸型和方向
        pageformat.setOrientation(reportOrientation);
        // 将纸型放入pageformat对象
        if (p != null) {
         // When selectPaper returns null, the default paper of the new PageFormat stays.
         pageformat.setPaper(p);
        }
       // 保存到hashtable
        htPageFormats.put(this.getClass().getName(), pageformat);
      }

      this.mainFrame = mainFrame;
      this.title = title;
      // jbInit1 must come first, because myInit1 places the toolbar and table into components that
      // jbInit1 lays out; exceptions are only printed, which can leave the panel half-built.
      try {
        jbInit1();
        myInit1();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    public AbstractTablePanel(IMyClosePanel mainFrame,int reportOrientation,String title) {
      this(mainFrame,reportOrientation,"A4",title);
    }

    public AbstractTablePanel(IMyClosePanel mainFrame,int reportOrientation) {
      this(mainFrame,reportOrientation,"A4",null);
    }

    public AbstractTablePanel(IMyClosePanel mainFrame) {
      this(mainFrame,0,"A4",null);
    }

    /**
     * 子类在关闭时要检查信息是否保存，因此自定义此方法
     * @return
     */
    public int myCloseWindow(int flag) {
    	// Returning a negative value cancels exit in btExit_actionPerformed.
    	return 0;
    }

	public void getDefaultFocus() {
		// A null source makes the chain focus the first condition editor.
		this.cond_enterKeyPressed(null);
	}

    /**
     * 必须调用此方法初始化TTable
     * @param names
     * @param dispnames
     * @param prefersizes
     */
    protected void initTable(String[] names, String[] dispnames, int[] prefersizes) {
      initTable(names,dispnames,prefersizes,1);
    }

    /**
     * 必须调用此方法初始化TTable
     * @param names
     * @param dispnames
     * @param prefersizes
     * @param cols
     */
    protected void initTable(String[] names, String[] dispnames, int[] prefersizes,int cols) {
      // Every column is made read-only.
      boolean[] isEditables = new boolean[names.length];
      for (int i = 0; i < isEditables.length; i++) {
        isEditables[i] = false;
      }
      table.setTableData(new Vector());
      table.setEditables(isEditables);
      table.setDispLineNo(true);
      // 宽表每行显示cols条记录
      if (table instanceof TTablex) {
        table.setTableNames(names,false);
        ((TTablex)table).setDispRecsOfRow(cols, true);
      } else
        table.setTableNames(names,true);

      int cn = 1; // cols
      if(table instanceof TTablex) cn = cols;

      for(int k=0; k< cn; k++){
        for(int i=0; i< names.length; i++){
          // With 3 names and cols=2, model column 4 is names[1] of the second record on the row.
          int j = k*names.length+i;
          TableColumn tc;
          // The offset of one leaves model column 0 of a MySelectTable untouched.
          if (table instanceof MySelectTable) tc= table.getColumnModel().getColumn(j+1);
          else                                tc= table.getColumnModel().getColumn(j);
          tc.setIdentifier(names[i]);
          tc.setHeaderValue(dispnames[i]);
          tc.setPreferredWidth(prefersizes[i]);
        }
      }
      table.setCellSelectionEnabled(false);
      table.setColumnSelectionAllowed(false);
      table.setRowSelectionAllowed(true);
      table.setRowHeight(16);
      table.setFont(new Font("SansSerif", Font.PLAIN, 12));
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.setAutoscrolls(true);
      table.getTableHeader().setReorderingAllowed(false);

      initTableRenderer();
    }

    protected void initTableRenderer() {
    }

    /**
     * 在本方法中重载生成SQLParam的方法
     * @param spd
     * @return
     */
    protected TSQLParam genSQLParam(TSQLParam spd) {
      // By default the parameters are returned unchanged.
      return spd;
    }

    /**
     * 子类如果不生成Header则不实现本抽象方法
     * @return
     */
    protected String genHeader() {
      // The header shows only the date, since java.sql.Date prints as yyyy-mm-dd.
      String strNow = (new Date(System.currentTimeMillis())).toString();
      return "操作时间:" + strNow;
    }

    /**
     * 子类如果不生成Footer则不实现本抽象方法
     * @return
     */
    protected String genFooter(){
      return "";
    }

    /**
     * 请在子类中具体实现本方法
     * @param list
     * @param where
     * @return
     */
    protected String[] genSqls(String list,String where){
      // Returning null keeps query on the single-statement path built by genSql.
      return null;
    }

    /**
     * 请在子类中具体实现本方法
     * @param spd
     * @return
     */
    protected TSQLParam[] genSQLParams(TSQLParam spd){
      return null;
    }

    /**
     * Called only on the multi-query path, with every result set; the table has already been
     * filled from the first.
     */
    protected void processResultSets(TResultSetData[] rsds){

    }

    protected void addQueryConditionPanel(JPanel panel) {
      JPanel paCond = new JPanel(new BorderLayout());
      paCond.add(panel, BorderLayout.WEST);
      // Each condition panel is stacked in the vertical box and pinned to the left through WEST.
      box.add(paCond);
    }

    protected void clearQueryConditionPanel() {
      box.removeAll();
    }

    protected void btFind_actionPerformed(ActionEvent e) {
      // The empty-result message depends on the table's row count when exe.execute() returns.
      TimeConsumingTaskExecutor exe = new TimeConsumingTaskExecutor(this){
        public Object execute(){
          AbstractTablePanel.this.query();
          return null;
        }
      };
      exe.execute();
      if (table.getRowCount()==0) {
        JOptionPane.showMessageDialog(this, "没有符合条件的资料");
      }
    }

    public void setTitle(String s){
      edTitle.setText(s==null ? "" : s);
    }

    public void setHead1(String s){
      edHead1.setText(s==null ? "" : s);
    }

    public void setFoot1(String s){
      edFoot1.setText(s==null ? "" : s);
    }

    public void query(){
      Vector v = new Vector();
      // When genParam returns false, query returns before the header or table changes.
      if (!this.genParam(v)) return;

      edHead1.setText(genHeader());

      // obj[0] is the where text and obj[1] the parameter array; a null obj leaves where and spd
      // null, so genSql receives a null where.
      Object[] obj = TLDA.genSQLParamsx(v);
      String where = null;
      TSQLParamData[] spds = null;
      TSQLParam spd = null;
      if (obj!=null) {
        where = (String) obj[0];
        spds  = (TSQLParamData[]) obj[1];
        spd = new TSQLParam(spds);
      }

      String list = genList();
      // genList returns null only when table.names is null.
      if (list==null) {
        JOptionPane.showMessageDialog(this, "表格尚未定义", "内部错误", JOptionPane.ERROR_MESSAGE);
        return;
      }
      String sql = genSql(list, where);
      // The subclass hook may replace spd before genSQLParams receives it.
      spd = genSQLParam(spd);

      String[] sqls = genSqls(list,where);
      TSQLParam[] sps = genSQLParams(spd);

      TResultSet rs = null;
      TResultSetData[] rsds = null;
      try {
        // Without genSqls only genSql's statement runs, bound with spd's parameter data if any.
        if (sqls==null)
          rs = BaseDAO.execQuery(sql, spd==null ? null : spd.getSQLParamData());
        else {
          TAck ack = BaseDAO.execMultiQuery(sqls,sps);
          // On a nonzero errcode, each per-row error is appended to the message and the table is
          // left as it was.
          if (ack.errcode != 0) {
              String s = "查询失败: " + ack.errmsg;
              if (ack.obj instanceof TErrorAckTable[]) {
                TErrorAckTable[] ets = (TErrorAckTable[]) ack.obj;
                for (int i=0;i<ets.length;i++)
                  s += "\n第"+ets[i].internalRowId + "条: " + ets[i].errorMsg;
              }
              JOptionPane.showMessageDialog(this, s);
              return;
          }
          rsds = (TResultSetData[]) ack.obj;
          // Only the first result set fills the table.
          rs = new TResultSet(rsds[0]);
        }

        if (rs==null) return;
        if (rs!=null) {
          table.setTableData(toMyVector(rs));
          table.refresh();

          // The result set is closed after its rows are copied into the table's Vector.
          rs.close();
          if (rsds!=null) {
            processResultSets(rsds);
          }
          // The footer is refreshed only after a successful load.
          edFoot1.setText(genFooter());
        }
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(this, "查询失败: " + ex.toString(), "错误", JOptionPane.ERROR_MESSAGE);
      }
    }

    /**
     * 生成列表项，此方法将调用genListItem()进行处理
     * 应为空项列设置_列名，表示不处理这列
     * @return
     */
    protected String genList() {
      String list = "";
      String[] names = table.names;
      if (names !=null ) {
	      for (int i=0;i<names.length;i++) {
	        // Names starting with "_" give no select item, so names {"a","_x","b"} give "a,b".
	        if (names[i].startsWith("_"))
	          continue; /* 空项列 */
	        if (list.length()>0) list+=",";
	        list += genListItem(names[i]);
	      }
	      return list;
      } else return null;
    }

    /**
     * 具体生成列表项
     * @param colname 列名
     * @return 列表项
     */
    protected String genListItem(String colname) {
        // Override to turn a column name into an SQL expression for the select list.
        return colname;
    }

    protected void resetToolBar(){
        toolBar = getToolBar();
        if(toolBar != null){
            // The toolbar sits NORTH of this panel, above jPanel1 in CENTER.
            this.add(toolBar, BorderLayout.NORTH);
        }
    }

    protected void resetTable(){
        table = getTable();
        if(table != null){
            jScrollPane1.getViewport().add(table, null);
            // The abstract initTable runs here, during the base constructor, before the subclass's
            // own field initializers have run.
            initTable();
        }
    }

    protected Vector toMyVector(TResultSet rs){
        return TResultSet.toMyVector(rs);
    }

    protected void btUnload_actionPerformed(ActionEvent e) {
      ExcelUtil.exportToXSL(this, table, title);
    }

    protected void btPreview_actionPerformed(ActionEvent e) {
      final JFrame frame = new JFrame();
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      // The preview uses the current title, head and foot texts and this panel's page format; when
      // its window closes, the preview's format is copied back into pageformat.
      final tablePrintEx print = new tablePrintEx(edTitle.getText(),
                                           edHead1.getText(),
                                           tableHead2,
                                           edFoot1.getText(),
                                           table,
                                           this.pageformat);
      frame.setContentPane(print);
      frame.setSize(780, 560);
      frame.setVisible(true);
      // 关闭事件
      frame.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent event){
          // 将页面设置存回xxxPanel
          pageformat = print.getPageFormat();
      }
      });
   }

   protected void btPrintSetup_actionPerformed(ActionEvent e) {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      PageFormat pf = pageformat;
      // The constructor always sets pageformat, so defaultPage is used only after something sets
      // it to null.
      if (pf==null)  pf = printJob.defaultPage();
      pf = printJob.pageDialog(pf);
      pageformat = pf;
   }

   protected void btPrint_actionPerformed(ActionEvent e) {
      tablePrintEx print = new tablePrintEx();
      print.singlePrint(edTitle.getText(),
                        edHead1.getText(),
                        tableHead2,
                        edFoot1.getText(),
                        table,
                        this.pageformat);
   }

   protected void btExit_actionPerformed(ActionEvent e) {
	   // If myCloseWindow returns a negative value the panel stays open; otherwise mainFrame is
	   // asked to close it.
	   int r = myCloseWindow(0);
	   if(r < 0) return;
	   if (mainFrame!=null) mainFrame.myClosePanel(this);
   }

   protected TTable getTable(){
       // By default a plain TTable replaces the TTablex from the field initializer.
       return new TTable();
   }

   /**
    * 生成查询条件等，
    * 如果返回false，则不处理
    * @param params 存入参数
    * @return
    */
   public abstract boolean genParam(Vector params);

   /**
    * Where条件式
    * @param list 字段列表
    * @param where Where条件式
    * @return
    */
   public abstract String genSql(String list,String where);

   /**
    * 具体表格的初始化
    */
   public abstract void initTable();

   /**
    * 生成工具条
    * @return
    */
   protected MyToolBar getToolBar(){
       // Each toolbar callback calls the matching button handler with a null event, and init
       // applies reportStyle.
       MyToolBar toolBar = new MyToolBar(){

           public void init(){
               reportStyle();
           }

           public void query(){
               btFind_actionPerformed(null);
           }

           public void printPreview(){
               btPreview_actionPerformed(null);
           }

           public void printSetup(){
               btPrintSetup_actionPerformed(null);
           }

           public void print(){
               btPrint_actionPerformed(null);
           }

           public void unloadText(){
               btUnload_actionPerformed(null);
           }

           public void exit(){
               btExit_actionPerformed(null);
           }
       };
       return toolBar;
  }

  /**
   * 获取表格标题
   * @return
   */
  protected String getTitle(){
      return title;
  }

  /**
   * The order of addInputCond calls sets the focus order used by the Enter key.
   */
  protected void addInputCond( final JComponent com)
  {
    // 在每个条件编辑器中监听回车，依次移动焦点
    vCond.addElement(com);
      com.addKeyListener(new KeyAdapter(){
        public void keyPressed(KeyEvent e) {
          cond_keyPressed(e);
        }
      });
  }

  private void cond_keyPressed(KeyEvent e){
    // Only Enter with no modifier keys moves focus.
    if(e.getKeyCode()==KeyEvent.VK_ENTER && e.getModifiers()==0){
      cond_enterKeyPressed(e.getSource());
    }
  }

  private void cond_enterKeyPressed(Object obj)
  {
    // A source that is not in vCond does nothing; Enter in the last editor runs the query instead
    // of moving focus.
    if (vCond.isEmpty()) return;
    JComponent next = null;

    if (obj==null) {
      next = (JComponent) vCond.firstElement();

    } else {
      int idx = vCond.indexOf(obj);
      if (idx>=0) {
        if (idx == vCond.size()-1) {
          // 最后一个编辑控件，按下回车，则进行查询操作
        btFind_actionPerformed(null);
          return;
        } else {
          next = (JComponent) vCond.elementAt(idx+1);
        }
      }
    }
    if (next==null) return;

    // A hidden or disabled editor is skipped by recursing as if Enter were pressed on it, so
    // skipping past the last editor also runs the query.
    if (next.isVisible() && next.isEnabled()) {
      next.requestFocus();
      if (next instanceof JTextField)
            ((JTextField)next).selectAll();
    } else
      cond_enterKeyPressed(next);
  }

  private void myInit1(){
      resetToolBar();
      resetTable();
      // getTitle may be overridden; a null title shows as empty text.
      setTitle(getTitle());
  }

  private BorderLayout borderLayout1 = new BorderLayout();
  private JTextField edHead1 = new JTextField();
  private JTextField edFoot1 = new JTextField();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JPanel paBody = new JPanel();
  private JLabel edTitle = new JLabel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel paCond = new JPanel();
  private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  /**
   * Holds the panels added by addQueryConditionPanel and cleared by clearQueryConditionPanel.
   */
  private Box box = Box.createVerticalBox();
  private BorderLayout borderLayout6 = new BorderLayout();
  private JPanel paTitle = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
  private JPanel paTable = new JPanel();
  private BorderLayout borderLayout4 = new BorderLayout();

  /**
   * jPanel1 fills the centre, with paCond and its box on top and paBody below; paBody holds the
   * title, then the scrolled table between the head and foot fields.
   */
  private void jbInit1() throws Exception {
    edFoot1.setEditable(false);
    edFoot1.setBorder(null);
    edFoot1.setBackground(Color.lightGray);
    edHead1.setBorder(null);
    edHead1.setBackground(Color.lightGray);
    this.setLayout(borderLayout1);
    paBody.setLayout(borderLayout2);
    edTitle.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 16));
    edTitle.setBorder(BorderFactory.createEtchedBorder());
    edTitle.setBackground(Color.white);
    edTitle.setText("报表");
    paCond.setLayout(borderLayout6);
    paCond.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setLayout(borderLayout3);
    paTable.setLayout(borderLayout4);
    paBody.add(paTitle, BorderLayout.NORTH);
    paTitle.add(edTitle, null);
    paBody.add(paTable, BorderLayout.CENTER);
    paTable.add(jScrollPane1, BorderLayout.CENTER);
    paTable.add(edHead1, BorderLayout.NORTH);
    paTable.add(edFoot1, BorderLayout.SOUTH);
    jPanel1.add(paCond, BorderLayout.NORTH);
    this.add(jPanel1,BorderLayout.CENTER);
    jPanel1.add(paBody, BorderLayout.CENTER);
    paCond.add(box, BorderLayout.CENTER);
  }
}
