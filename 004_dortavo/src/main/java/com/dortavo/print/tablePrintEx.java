/*
 * Shows a print preview of one or more Swing tables in a panel and prints them, with static
 * helpers that print without a preview and split a table into row groups. Each data constructor
 * picks the printer's default page format when none is given, builds a TableBook from the tables
 * and heading strings, reads its page count and draws it into a printPreviewCanvas1 inside the
 * scroll pane. Toolbar buttons then work on shared state: currentPage and pageCount drive the page
 * label and the previous/next buttons, and zoomCount bounds zooming. The checkboxes and font
 * chooser change the book and enable Refresh, which rebuilds the canvas, while printing hands a
 * book to a PrinterJob as its Pageable.
 */
package com.dortavo.print;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.swing.ResUtils;
import com.dortavo.swing.TFontChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class tablePrintEx extends JPanel {
  public PageFormat pageFormat;
  /**
   * Built by each data constructor; the no-argument constructor leaves it null, and so does a
   * constructor whose TableBook construction throws.
   */
  public TableBook book;

  private int pageCount = 0; //总页数
  /**
   * One-based; the previous/next handlers keep it within 1..pageCount by disabling the button that
   * would step past either end.
   */
  private int currentPage = 1; //当前页数
  private printPreviewCanvas1 ppc;
  /**
   * Zoom steps taken: each enlarge adds one and disables Enlarge at 5, and each shrink subtracts
   * one and disables Shrink at 0.
   */
  private int zoomCount = 1;
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private JScrollPane scrollPane = new JScrollPane();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel2 = new JPanel();
  private JCheckBox isPageno = new JCheckBox();
  private JCheckBox jcVerticalLine = new JCheckBox();
  private JLabel lbPageNumber = new JLabel();
  private JCheckBox jcHorizonLine = new JCheckBox();
  private JPanel jPanel4 = new JPanel();
  private JPanel jPanel5 = new JPanel();
  private JButton btPrint = new JButton();
  private JButton btPageSetup = new JButton();
  private JButton btNextPage = new JButton();
  private JButton btPrePage = new JButton();
  private JButton btShrink = new JButton();
  private JButton btEnlarge = new JButton();
  private JButton btPreview = new JButton();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JButton btRefresh = new JButton();
  private BoxLayout2 boxLayout21 = new BoxLayout2();
  private JButton btFont = new JButton();
  private JButton btExit = new JButton();
  private JPanel jPanel6 = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  /**
   * Shared margins for the toolbar buttons: 2 pixels top and bottom, 10 left and right.
   */
  private Insets insets = new Insets(2,10,2,10);
  /**
   * Runs neither jbInit nor previewPage, so the panel has no components and no book.
   */
  public tablePrintEx() {
  }
  /**
   * 初始化界面并预览表格
   */
  public tablePrintEx(java.awt.print.PageFormat pageFormat, JTable table, String title) {
    // A null format means the printer's default page; every constructor and static print helper
    // below applies the same rule.
    if (pageFormat == null){
      PrinterJob printJob = PrinterJob.getPrinterJob();
      pageFormat = printJob.defaultPage();
    }
    this.pageFormat = pageFormat;
    try {
      // Components must exist before previewPage fills the scroll pane and label, and pageCount is
      // read first because previewPage shows it in the label.
      jbInit();
      book = new TableBook(pageFormat, table, title);
      pageCount = book.getNumberOfPages(); //得到总页数
      previewPage();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  public tablePrintEx(String title, String office,String head1,String foot1, javax.swing.JTable table, PageFormat pageFormat) {
    if (pageFormat == null){
      PrinterJob printJob = PrinterJob.getPrinterJob();
      pageFormat = printJob.defaultPage();
    }
    this.pageFormat = pageFormat;
    try {
      jbInit();
      book = new TableBook(pageFormat, table, title, office, head1, foot1);
      pageCount = book.getNumberOfPages(); //得到总页数
      previewPage();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  public tablePrintEx(String title,
                      String[] offices, String[] heads,
                      String[] foots, JTable[] tables, PageFormat pageFormat) {
    if (pageFormat == null){
      PrinterJob printJob = PrinterJob.getPrinterJob();
      pageFormat = printJob.defaultPage();
    }
    this.pageFormat = pageFormat;
    try {
      jbInit();
      book = new TableBook(pageFormat, tables, title, offices, heads, foots);
      pageCount = book.getNumberOfPages(); //得到总页数
      previewPage();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only forwards the flag to the book; the preview canvas is not rebuilt here.
   */
  public void setIsWYSWYG(boolean isWYSWYG) {
    book.setIsWYSWYG(isWYSWYG);
  }

  /**
   * 初始化界面组件
   * @throws Exception
   */
  private void jbInit() throws Exception {
    // The centre panel holds the scroll pane with the preview; the north panel stacks the toolbar
    // (jPanel5 inside jPanel6) above the checkbox row (jPanel2); the south panel is hidden.
    this.setLayout(borderLayout1);
    jPanel1.setLayout(borderLayout2);
    jPanel1.setBackground(Color.white);
    jPanel2.setBackground(Color.white);
    jPanel2.setLayout(new XYLayout());
    // Each checkbox handler only changes a flag on the book and enables Refresh; the preview is
    // redrawn when Refresh is clicked.
    isPageno.setText("页码");
    isPageno.setSelected(true);
    isPageno.setBackground(Color.white);
    isPageno.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          isPageno_actionPerformed(e);
        }
      });
    jcVerticalLine.setText("竖线");
    jcVerticalLine.setSelected(true);
    jcVerticalLine.setBackground(Color.white);
    jcVerticalLine.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jcVerticalLine_actionPerformed(e);
        }
      });
    jcHorizonLine.setText("横线");
    jcHorizonLine.setSelected(true);
    jcHorizonLine.setBackground(Color.white);
    jcHorizonLine.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jcHorizonLine_actionPerformed(e);
        }
      });
    btPrint.setText("打印");
    btPrint.setMargin(insets);
    btPrint.setIcon(ResUtils.getIcon("com/dortavo/swing/res/print.gif"));
    btPrint.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btPrint_actionPerformed(e);
        }
      });
    btPageSetup.setText("页面设置");
    btPageSetup.setMargin(insets);
    btPageSetup.setIcon(ResUtils.getIcon("com/dortavo/swing/res/printsetup.gif"));
    btPageSetup.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btPageSetup_actionPerformed(e);
        }
      });
    btNextPage.setText("后一页");
    btNextPage.setMargin(insets);
    btNextPage.setIcon(ResUtils.getIcon("com/dortavo/swing/res/next.gif"));
    btNextPage.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btNextPage_actionPerformed(e);
        }
      });
    // Previous and next start disabled; previewPage enables Next when the book has more than one
    // page.
    btNextPage.setEnabled(false);
    btPrePage.setText("前一页");
    btPrePage.setMargin(insets);
    btPrePage.setIcon(ResUtils.getIcon("com/dortavo/swing/res/pre.gif"));
    btPrePage.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btPrePage_actionPerformed(e);
        }
      });
    btPrePage.setEnabled(false);
    btShrink.setText("缩小");
    btShrink.setIcon(ResUtils.getIcon("com/dortavo/swing/res/zoomin.gif"));
	btShrink.setMargin(insets);	
    btShrink.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btShrink_actionPerformed(e);
        }
      });
    btShrink.setEnabled(true);
    btEnlarge.setText("放大");
    btEnlarge.setIcon(ResUtils.getIcon("com/dortavo/swing/res/zoomout.gif"));
	btEnlarge.setMargin(insets);	
    btEnlarge.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btEnlarge_actionPerformed(e);
        }
      });
    btEnlarge.setEnabled(true);
    btPreview.setText("预览");
    btPreview.setMargin(insets);
    btPreview.setIcon(ResUtils.getIcon("com/dortavo/swing/res/previe.gif"));
    btPreview.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btPreview_actionPerformed(e);
        }
      });
    btRefresh.setText("刷新");
    btRefresh.setMargin(insets);
    btRefresh.setIcon(ResUtils.getIcon("com/dortavo/swing/res/refresh.gif"));
    btRefresh.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btRefresh_actionPerformed(e);
        }
      });
    jPanel3.setLayout(boxLayout21);
    btFont.setText("设置字体");
    btFont.setMargin(insets);
    btFont.setIcon(ResUtils.getIcon("com/dortavo/swing/res/pen.gif"));
    btFont.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btFont_actionPerformed(e);
        }
      });
    btExit.setText("退出");
    btExit.setMargin(insets);
    btExit.setIcon(ResUtils.getIcon("com/dortavo/swing/res/exit.gif"));
    btExit.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btExit_actionPerformed(e);
        }
      });
    jPanel6.setLayout(borderLayout3);
    this.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(scrollPane, null);
    this.add(jPanel4, BorderLayout.SOUTH);
    this.setBackground(Color.white);
    this.add(jPanel1, BorderLayout.NORTH);
    // The checkbox row and page label sit at fixed x positions in one row under XYLayout.
    jPanel2.add(jcHorizonLine, new XYConstraints(21, 0, -1, -1));
    jPanel2.add(jcVerticalLine, new XYConstraints(121, 0, -1, -1));
    jPanel2.add(isPageno, new XYConstraints(221, 0, -1, -1));
    jPanel2.add(lbPageNumber, new XYConstraints(315, 0, -1, -1));
    jPanel5.add(btEnlarge, null);
    jPanel5.add(btShrink, null);
    jPanel5.add(btNextPage, null);
    jPanel5.add(btPrePage, null);
    jPanel5.add(btPageSetup, null);
    jPanel5.add(btPrint, null);
    jPanel5.add(btRefresh, null);
    jPanel5.add(btPreview, null);
    jPanel5.add(btFont, null);
    jPanel5.add(btExit, null);
    jPanel1.add(jPanel6, BorderLayout.NORTH);
    jPanel6.add(jPanel5, BorderLayout.WEST);
    jPanel1.add(jPanel2, BorderLayout.CENTER);
    // The Preview button is hidden but its enabled state is still read by the page-setup handler;
    // Refresh is shown but stays disabled until a setting changes.
    jPanel4.setVisible(false);
    btPreview.setVisible(false);
    btRefresh.setVisible(true);
    btRefresh.setEnabled(false);
  }
  /**
   * 单一表格打印
   * @param title String
   * @param office String
   * @param head1 String
   * @param foot1 String
   * @param table JTable
   * @param pageFormat PageFormat
   */
  public static int singlePrint(
      String title, String office,String head1, String foot1,
       JTable table, PageFormat pageFormat){
    // Delegates with a null font, so the book keeps its own font.
    return singlePrint(title, office, head1, foot1, table, pageFormat, null);
  }
  /**
   * 单一表格打印，可指定字体
   * @param title String
   * @param office String
   * @param head1 String
   * @param foot1 String
   * @param table JTable
   * @param pageFormat PageFormat
   * @param font Font
   */
  public static int singlePrint(
      String title, String office,String head1, String foot1,
       JTable table, PageFormat pageFormat, Font font){
    if (pageFormat == null){
      PrinterJob printJob = PrinterJob.getPrinterJob();
      pageFormat = printJob.defaultPage();
    }
    // The book is built only for this print job, without any preview panel.
    TableBook book = new TableBook(pageFormat, table, title, office, head1, foot1, true, true, true, false);
    // The font is applied before the job is created, so every printed page uses it.
    if(font!=null){
      book.initFont(font);
    }
    try {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      printJob.setPageable(book);
      // The method returns 0 also when the user cancels the print dialog; -1 comes only from an
      // exception.
      if (printJob.printDialog()) {
        printJob.print();
      }
    }catch (Exception e) {
      e.printStackTrace();
      return -1;
    }
    return 0;
  }
  /**
   * 多表格打印
   * @param title String
   * @param offices String[]
   * @param heads String[]
   * @param foots String[]
   * @param tables JTable[]
   * @param pageFormat PageFormat
   */
  public static int singlePrint(
      String title,
      String[] offices, String[] heads, String[] foots,
       JTable[] tables, PageFormat pageFormat){
    // Delegates with a null font, so the book keeps its own font.
    return singlePrint(title, offices, heads, foots, tables, pageFormat, null);
  }
  /**
   * 多表格打印，可指定字体
   * @param title String
   * @param offices String[]
   * @param heads String[]
   * @param foots String[]
   * @param tables JTable[]
   * @param pageFormat PageFormat
   * @param font Font
   */
  public static int singlePrint(
      String title,
      String[] offices, String[] heads, String[] foots,
       JTable[] tables, PageFormat pageFormat, Font font){
    if (pageFormat == null){
      PrinterJob printJob = PrinterJob.getPrinterJob();
      pageFormat = printJob.defaultPage();
    }
    // The book is built only for this print job, without any preview panel.
    TableBook book = new TableBook(pageFormat, tables, title, offices, heads, foots, true, true, true, false);
    if(font!=null){
      book.initFont(font);
    }
    try {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      printJob.setPageable(book);
      // As with the single-table form, cancelling the dialog still returns 0.
      if (printJob.printDialog()) {
        printJob.print();
      }
    }catch (Exception e) {
      e.printStackTrace();
      return -1;
    }
    return 0;
  }
  /**
   * 按标识列取值的变化把表格拆分为多个表格
   * @param table JTable
   * @param identifier String 标识列
   * @return JTable[]
   */
  public static JTable[] divideTable(JTable table, String identifier){
    // Uses the view index of the named column; if no column has that identifier, getColumn throws
    // before the range check is reached.
    int i_identifier = table.convertColumnIndexToView(table.getColumn(identifier).getModelIndex());
    if(i_identifier<0&&i_identifier>=table.getColumnCount())
      return new JTable[]{table};
    // Collects the rows (each an Object[]) of the group being read.
    Vector v = new Vector();
    Object pre = null;
    try{
      // An empty table makes getValueAt throw, and a null key in the first row is treated the
      // same; both return the original table unsplit.
      pre = table.getValueAt(0, i_identifier);
      if(pre==null)throw new Exception();
    }catch(Exception e){
      return new JTable[]{table};
    }
    Vector vTables = new Vector();
    boolean isNew = false;
    // Example: key values A, A, B, B, C. Rows 0–1 gather, row 2 closes group A as a two-row table,
    // row 4 closes group B, and the code after the loop makes table C, giving three tables.
    for(int i=0;i<table.getRowCount();i++){
      // Cells are read in view column order and the key is matched by view index, so the split
      // follows the intended column.
      Object[] objs = new Object[table.getColumnCount()];
      for(int j=0;j<table.getColumnCount();j++){
        objs[j] = table.getValueAt(i, j);
        if(j==i_identifier){
          // Null-aware comparison: a null key differs from any non-null key, and after a null key
          // the next non-null value starts a new group.
          if(pre==null ? objs[j]!=null : !pre.equals(objs[j])){
            pre = objs[j];
            isNew = true;
          }
        }
      }
      // The previous group is closed before the current row is added, so the row that changed the
      // key opens the new group.
      if(isNew){
        JTable tb = cloneJTable(table, v);
        if(tb!=null) vTables.addElement(tb);
        isNew = false;
        v = new Vector();
      }
      v.addElement(objs);
    }
    // 最后一组也要生成表格
    if(!vTables.isEmpty()){
      JTable tb = cloneJTable(table, v);
      if(tb!=null) vTables.addElement(tb);
    }
    // Reached when the key never changed: the original table comes back rather than a copy.
    if(vTables.isEmpty()) return new JTable[]{table};
    JTable[] tables = new JTable[vTables.size()];
    for(int i=0;i<tables.length;i++){
      tables[i] = (JTable)vTables.elementAt(i);
    }
    return tables;
  }
  /**
   * 以tb的列头、字体、行高、列宽和渲染器，用v中的行数据生成新表格
   * @param tb JTable
   * @param v Vector 每个元素为一行数据(Object[])
   * @return JTable
   */
  public static JTable cloneJTable(JTable tb, Vector v){
    // Returns null for a missing table, a missing or empty row list, or a first row whose length
    // differs from the column count; only the first row's length is checked.
    if(tb==null||v==null||v.isEmpty())return null;
    Object[] objs = (Object[])v.elementAt(0);
    if(tb.getColumnCount()!=objs.length)return null;
    JTable table = null;
    String[] strColName = new String[tb.getColumnCount()];
    for(int i=0;i<tb.getColumnCount();i++){
      // Header text is read in view order, so model column i of the new table matches view column
      // i of the source, the same order divideTable uses for row cells.
      strColName[i] = tb.getColumnModel().getColumn(i).getHeaderValue().toString();
    }
    DefaultTableModel dtm = new DefaultTableModel(strColName, 0);
    table = new JTable(dtm);
    table.setFont(tb.getFont());
    table.setRowHeight(tb.getRowHeight());
    for(int j=0;j<table.getColumnCount();j++){
      // Widths and renderers are copied by index; the renderer objects themselves are shared with
      // the source table.
      table.getColumnModel().getColumn(j).setPreferredWidth(tb.getColumnModel().getColumn(j).getPreferredWidth());
      table.getColumnModel().getColumn(j).setCellRenderer(tb.getColumnModel().getColumn(j).getCellRenderer());
    }
    for(int i=0;i<v.size();i++){
      dtm.addRow((Object[])v.elementAt(i));
    }
    return table;
  }

  /**
   * 单击预览按键事件
   * @param e ActionEvent
   */
  private void btPreview_actionPerformed(ActionEvent e) {
    previewPage();
  }
  private void btEnlarge_actionPerformed(ActionEvent e) {
    // Grows by 30% with integer arithmetic, e.g. a width of 608 becomes 608*130/100 = 790;
    // shrinking that gives 790*100/130 = 607, so repeated zooming can drift by a pixel.
    int w = ppc.getWidth() * 130 / 100;
    int h = ppc.getHeight() * 130 / 100;
    scrollPane.getViewport().removeAll();
    ppc.setPreferredSize(new Dimension(w, h));
    scrollPane.getViewport().add(ppc);
    // Paints straight away through the canvas's current Graphics.
    ppc.paintAll(ppc.getGraphics());
    if (!btShrink.isEnabled()) {
      btShrink.setEnabled(true);
    }
    zoomCount = zoomCount + 1;
    // From the starting value of 1, four enlarges reach the limit of 5.
    if (zoomCount == 5) {
      btEnlarge.setEnabled(false);
    }
  }
/**
 * 单击缩小页面按键事件
 * @param e ActionEvent
 */
  private void btShrink_actionPerformed(ActionEvent e) {
    // Works from the canvas's current size, not from its preferred size.
    int w = ppc.getWidth() * 100 / 130;
    int h = ppc.getHeight() * 100 / 130;
    scrollPane.getViewport().removeAll();
    ppc.setPreferredSize(new Dimension(w, h));
    scrollPane.getViewport().add(ppc);
    ppc.paintAll(ppc.getGraphics());
    if (!btEnlarge.isEnabled()) {
      btEnlarge.setEnabled(true);
    }
    zoomCount = zoomCount - 1;
    // Zero is the lower bound; after a preview one shrink reaches it only if an enlarge came
    // first, because previewPage starts with Shrink disabled.
    if (zoomCount == 0) {
      btShrink.setEnabled(false);
    }
  }
/**
 * 单击前一页按键事件
 * @param e ActionEvent
 */
  private void btPrePage_actionPerformed(ActionEvent e) {
   // The canvas is moved back one page; the button is disabled on page 1, so currentPage never
   // drops below 1.
   ppc.filpPage(- 1);
   btNextPage.setEnabled(true);
   currentPage = currentPage - 1;
   lbPageNumber.setText(currentPage + "  /  " + pageCount + "页");
   if (currentPage == 1) {
     btPrePage.setEnabled(false);
   }
  }
/**
 * 单击后一页按键事件
 * @param e ActionEvent
 */
  private void btNextPage_actionPerformed(ActionEvent e) {
   // The canvas is moved forward one page; Next is disabled on the last page, so currentPage never
   // exceeds pageCount.
   ppc.filpPage(1);
   currentPage = currentPage+1;
   lbPageNumber.setText(currentPage + "  /  " + pageCount+"页");
   btPrePage.setEnabled(true);
   if (currentPage == pageCount) {
     btNextPage.setEnabled(false);
   }
  }
/**
 * 单击页面设置按键事件
 * @param e ActionEvent
 */
  private void btPageSetup_actionPerformed(ActionEvent e) {
    java.awt.print.PrinterJob printJob = java.awt.print.PrinterJob.getPrinterJob();
    if(pageFormat==null)pageFormat = printJob.defaultPage();
    // If the user cancels, PrinterJob.pageDialog returns the format passed in, so the book just
    // receives its current format again.
    pageFormat = printJob.pageDialog(pageFormat);
    book.setPageFormat(pageFormat);
    pageCount = book.getNumberOfPages();       //得到总页数
    // Preview is disabled once previewPage has run, so after any preview a page setup rebuilds the
    // canvas at page 1 with the base size.
    if(!btPreview.isEnabled()){
      currentPage = 1;
      lbPageNumber.setText(currentPage+"  /  "+pageCount+"页");
      ppc = new printPreviewCanvas1(book);
      // Base size is 1.3 times the imageable area, e.g. 468 points wide gives (int)608.4 = 608.
      int w = (int) (pageFormat.getImageableWidth() * 1.3);
      int h = (int) (pageFormat.getImageableHeight() * 1.3);
      scrollPane.getViewport().removeAll();
      ppc.setPreferredSize(new Dimension(w, h));
      scrollPane.getViewport().add(ppc);
      ppc.paintAll(ppc.getGraphics());
      // Here zoom restarts at 1 with both zoom buttons enabled, unlike previewPage and Refresh.
      zoomCount = 1;
      btEnlarge.setEnabled(true);
      btShrink.setEnabled(true);
      btPrePage.setEnabled(false);
      btNextPage.setEnabled(false);
      if (pageCount > 1) {
        btNextPage.setEnabled(true);
      }
    }
  }
  /**
   * 单击打印按键事件
   * @param e ActionEvent
   */
  private void btPrint_actionPerformed(ActionEvent e) {
    print();
  }
 /**
  * 调用PrinterJob实现打印
  */
 public void print(){
   // Same as print(true): the user sees the print dialog first.
   print(true);
 }

 public void print(boolean showPrintDialog){
   try { // 执行打印过程
     java.awt.print.PrinterJob printJob = java.awt.print.PrinterJob.getPrinterJob();
     printJob.setPageable(book); // 设置要打印的内容
     // Passing false prints straight away with the job's defaults and no dialog.
     if(showPrintDialog){
       if (printJob.printDialog()) {
         printJob.print();
       }
     }else{
       printJob.print();
     }
   } catch (Exception ex) {
     ex.printStackTrace();
   }
 }
/**
 * 单击刷新按键事件
 * @param e ActionEvent
 */
 private void btRefresh_actionPerformed(ActionEvent e) {
   // A new canvas is built from the book, so checkbox and font changes made since the last draw
   // appear.
   ppc = new printPreviewCanvas1(book);
   int width = (int)( pageFormat.getImageableWidth() * 1.3);
   int height = (int)(pageFormat.getImageableHeight() * 1.3);
   System.out.println("width=" + width + "/height=" + height);
   scrollPane.getViewport().removeAll();
   ppc.setPreferredSize(new Dimension(width, height));
   scrollPane.getViewport().add(ppc);
   // Zoom restarts at 0 with Shrink disabled, so five enlarges are needed to reach the limit of 5.
   zoomCount = 0;
   currentPage = 1;
   lbPageNumber.setText(currentPage + "  /  " + pageCount + "页");
   btEnlarge.setEnabled(true);
   btShrink.setEnabled(false);
   btPrePage.setEnabled(false);
   btNextPage.setEnabled(false);
   if (pageCount > 1) {
     btNextPage.setEnabled(true);
   }
   // Refresh disables itself until another checkbox or font change enables it again.
   btRefresh.setEnabled(false);
 }
/**
 * 单击横线按键事件
 * @param e ActionEvent
 */
  private void jcHorizonLine_actionPerformed(ActionEvent e) {
    // The book is updated but the canvas keeps its old drawing until Refresh.
    book.setIsShowHorizonLine(jcHorizonLine.isSelected());
    btRefresh.setEnabled(true);
  }
/**
 * 单击竖线按键事件
 * @param e ActionEvent
 */
  private void jcVerticalLine_actionPerformed(ActionEvent e) {
    book.setIsShowVerticalLine(jcVerticalLine.isSelected());
    btRefresh.setEnabled(true);
  }
/**
 * 单击显示页码按键事件
 * @param e ActionEvent
 */
  private void isPageno_actionPerformed(ActionEvent e) {
    book.setIsShowPageno(isPageno.isSelected());
    btRefresh.setEnabled(true);
  }
/**
 * 获取要预览页面的PageFormat
 * @return PageFormat
 */
 public PageFormat getPageFormat() {
   return pageFormat;
 }
/**
 * 预览页面
 */
 public void previewPage() {
   // Base size is 1.3 times the imageable area, e.g. 468 by 648 points gives 608 by 842.
   ppc = new printPreviewCanvas1(book);
   int width = (int)( pageFormat.getImageableWidth() * 1.3);
   int height = (int)( pageFormat.getImageableHeight() * 1.3);
   System.out.println("width=" + width + "/height=" + height);
   scrollPane.getViewport().removeAll();
   ppc.setPreferredSize(new Dimension(width, height));
   scrollPane.getViewport().add(ppc);
   // currentPage is not reset here; constructors call this while it is still 1.
   lbPageNumber.setText(currentPage + "  /  " + pageCount + "页");
   ppc.paintAll(ppc.getGraphics());
   // Disabling Preview marks that a preview exists, which the page-setup handler checks.
   btPreview.setEnabled(false);
   btEnlarge.setEnabled(true);
   // Shrink starts off while zoomCount is 1, so the first zoom step available is an enlarge.
   btShrink.setEnabled(false);
   if (pageCount > 1) {
     btNextPage.setEnabled(true);
   }
 }
 /**
  * 单击设置字体事件
  * @param e ActionEvent
  */
 private void btFont_actionPerformed(ActionEvent e) {
   // The chooser opens at the book's current font; only OK applies the choice, and the preview
   // waits for Refresh.
   TFontChooser fc = new TFontChooser(book.getTableFont());
   int opt = fc.showDialog(this);
   if(opt==JOptionPane.OK_OPTION){
     setPrintFont(fc.getSelectedFont());
     btRefresh.setEnabled(true);
   }
 }
 private void btExit_actionPerformed(ActionEvent e) {
	 // Only an enclosing Dialog or Frame is disposed; with no window ancestor or another window
	 // type, nothing happens.
	 Window window = SwingUtilities.getWindowAncestor(this);
	 if(window!=null){
		 if(window instanceof Dialog){
			 ((Dialog)window).dispose();
		 }else if(window instanceof Frame){
			 ((Frame)window).dispose();
		 }
	 }
 }

 /**
  * 设置打印字体
  * @param font Font
  */
 public void setPrintFont(Font font){
   // Sets the font on the book only; an open preview changes only when the canvas is rebuilt.
   book.initFont(font);
 }
}
