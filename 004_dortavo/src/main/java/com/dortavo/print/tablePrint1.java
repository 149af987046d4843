/*
 * A Swing panel that lays one JTable, or several, out as printed pages, previews them and sends
 * them to the printer. Each constructor stores the title, header and footer text and the table or
 * tables, builds the controls in jbInit, builds a Book of PrintTable pages, and then calls
 * previewPage to show it in the scroll pane. The fields book, ppc, pageCount, currentPage and
 * zoomCount are shared by the button handlers, which enable and disable buttons to keep paging and
 * zoom within range. The singlePrint methods print straight from given arguments without the
 * preview. The static divideTable and cloneJTable split one table into several by runs of equal
 * values in a column.
 */
package com.dortavo.print;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class tablePrint1 extends JPanel {
  /**
   * 设置是否显示横向线、竖向线、页码(分别对应三个设置复选框)
   */
  private boolean isDispHLine;
  private boolean isDispVLine;
  private boolean isDispPageNumber;

  /**
   * 页面格式
   */
  public PageFormat pageFormat;
  /**
   * 文档总页数
   */
  int pageCount = 0;
  /**
   * 当前页码
   */
  int currentPage = 1;
  /**
   * The Book currently previewed; rebuilt by the constructors, page setup, print and refresh.
   */
  Book book;
  /**
   * Preview canvas drawn from book; it is recreated each time book is rebuilt, and zoom and paging
   * act on it.
   */
  printPreviewCanvas1 ppc;
  /**
   * 预览视图缩放计数
   */
  int zoomCount = 1;

  /**
   * 表头信息字串
   */
  String title;
  /**
   * Single-table mode uses table; multi-table mode uses tables. Print and page setup choose the
   * builder by whether tables is null.
   */
  private JTable table = null;
  private JTable[] tables = null;

  String office;
  String head1;
  String foot1;
  /**
   * Parallel to tables: index i gives the office, header and footer text for tables[i], so each
   * array must be at least as long as tables.
   */
  String[] offices;
  String[] heads;
  String[] foots;


  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private JScrollPane scrollPane = new JScrollPane();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel2 = new JPanel();
  private JCheckBox jcPageNumber = new JCheckBox();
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
  /**
   * Builds no controls and no book; the singlePrint methods supply the title, tables and page
   * format themselves.
   */
  public tablePrint1() {
  }

  public tablePrint1(String title, JTable table) {
    if (title == null) {
      title = "";
    }
    this.title = title;
    this.table = table;

    // The platform printer job's default page is used when no format is given.
    pageFormat = PrinterJob.getPrinterJob().defaultPage();
    try {
      // jbInit must run first because the no-argument makeBookNew reads the checkboxes, which
      // jbInit selects. pageCount must be set before previewPage, which writes it into the label
      // and enables the next-page button. Any exception is only printed, leaving the panel partly
      // built.
      jbInit();
      book = makeBookNew();

      pageCount = book.getNumberOfPages();

      previewPage();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public tablePrint1(String title,String office,String head1,String foot1,JTable table,
                     PageFormat pageFormat) {
    if (title == null) {
      title = "";
    }
    this.title = title;
    this.table = table;
    this.office=office;
    this.head1=head1;
    this.foot1=foot1;
    // A null format falls back to the printer job's default page.
    if (pageFormat==null)
    this.pageFormat = PrinterJob.getPrinterJob().defaultPage();
    else
    this.pageFormat=pageFormat;
    try {
      jbInit();
      book = makeBookNew();

      pageCount = book.getNumberOfPages();

      previewPage();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public tablePrint1(String title, String[] offices, String[] heads, String[] foots, JTable[] tables,PageFormat pageFormat) {
    if (title == null) {
      title = "";
    }
    this.title = title;
    this.tables = tables;


    this.offices = offices;
    this.heads = heads;
    this.foots = foots;

    // Stored as given with no null fallback; previewPage reads its imageable size.
    this.pageFormat = pageFormat;
    try {
      jbInit();
      // All tables go into one book, so paging and page numbers run across every table.
      book = makeBookForMultiTables();

      pageCount = book.getNumberOfPages();

      previewPage();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Lays out the controls and wires each to its handler. All three checkboxes start selected, so
   * the first book has horizontal lines, vertical lines and page numbers. Previous and next start
   * disabled; previewPage enables next when there is more than one page.
   */
  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jPanel1.setLayout(borderLayout2);
    jPanel1.setBackground(Color.white);

    jPanel2.setBackground(Color.white);
    jPanel2.setLayout(new XYLayout());

    jcPageNumber.setFont(new Font("Serif", Font.PLAIN, 12));
    jcPageNumber.setText("页码");
    jcPageNumber.setSelected(true);
    jcPageNumber.setBackground(Color.white);
    jcPageNumber.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jcPageNumber_actionPerformed(e);
      }
    });

    jcVerticalLine.setFont(new Font("Serif", Font.PLAIN, 12));
    jcVerticalLine.setText("竖线");
    jcVerticalLine.setSelected(true);
    jcVerticalLine.setBackground(Color.white);
    jcVerticalLine.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jcVerticalLine_actionPerformed(e);
      }
    });
    lbPageNumber.setFont(new Font("Serif", Font.PLAIN, 12));
    jcHorizonLine.setFont(new Font("Serif", Font.PLAIN, 12));
    jcHorizonLine.setText("横线");
    jcHorizonLine.setSelected(true);
    jcHorizonLine.setBackground(Color.white);
    jcHorizonLine.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jcHorizonLine_actionPerformed(e);
      }
    });
    btPrint.setBackground(new Color(200, 200, 200));
    btPrint.setText("打印");
    btPrint.setFont(new Font("Serif", Font.PLAIN, 12));
    btPrint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btPrint_actionPerformed(e);
      }
    });
    btPageSetup.setBackground(new Color(200, 200, 200));
    btPageSetup.setText("页面设置");
    btPageSetup.setFont(new Font("Serif", Font.PLAIN, 12));
    btPageSetup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btPageSetup_actionPerformed(e);
      }
    });
    btNextPage.setBackground(new Color(200, 200, 200));
    btNextPage.setText("后一页");
    btNextPage.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btNextPage_actionPerformed(e);
      }
    });
    btNextPage.setFont(new Font("Serif", Font.PLAIN, 12));
    btNextPage.setEnabled(false);
    btPrePage.setText("前一页");
    btPrePage.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btPrePage_actionPerformed(e);
      }
    });
    btPrePage.setBackground(new Color(200, 200, 200));
    btPrePage.setFont(new Font("Serif", Font.PLAIN, 12));
    btPrePage.setEnabled(false);
    btShrink.setText("缩小");
    btShrink.setBackground(new Color(200, 200, 200));
    btShrink.setFont(new Font("Serif", Font.PLAIN, 12));
    btShrink.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btShrink_actionPerformed(e);
      }
    });
    btShrink.setEnabled(true);
    btEnlarge.setText("放大");
    btEnlarge.setBackground(new Color(200, 200, 200));
    btEnlarge.setFont(new Font("Serif", Font.PLAIN, 12));
    btEnlarge.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btEnlarge_actionPerformed(e);
      }
    });
    btEnlarge.setEnabled(true);
    btPreview.setText("打印预览");
    btPreview.setBackground(new Color(200, 200, 200));
    btPreview.setFont(new Font("Serif", Font.PLAIN, 12));
    btPreview.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btPreview_actionPerformed(e);
      }
    });
    btRefresh.setFont(new Font("Serif", Font.PLAIN, 12));
    btRefresh.setText("刷新");
    btRefresh.setBackground(new Color(200, 200, 200));
    btRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btRefresh_actionPerformed(e);
      }
    });
    jPanel3.setLayout(boxLayout21);
    this.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(scrollPane, null);
    this.add(jPanel4, BorderLayout.SOUTH);
    this.setBackground(Color.white);
    this.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    // XYLayout places each checkbox and the page label at fixed pixel positions.
    jPanel2.add(jcHorizonLine, new XYConstraints(21, 0, 50, 20));
    jPanel2.add(jcVerticalLine, new XYConstraints(121, 0, 50, 20));
    jPanel2.add(jcPageNumber, new XYConstraints(221, 0, 50, 20));
    jPanel2.add(lbPageNumber, new XYConstraints(315, 0, 72, 19));
    jPanel1.add(jPanel5, BorderLayout.CENTER);
    jPanel5.add(btEnlarge, null);
    jPanel5.add(btShrink, null);
    jPanel5.add(btNextPage, null);
    jPanel5.add(btPrePage, null);
    jPanel5.add(btPageSetup, null);
    jPanel5.add(btPrint, null);
    jPanel5.add(btPreview, null);
    jPanel5.add(btRefresh, null);

    // These stay wired while hidden. btPreview's enabled state still serves as the flag meaning a
    // preview is showing, which page setup and the checkbox handlers test.
    jPanel4.setVisible(false);
    btRefresh.setVisible(false);
    btPreview.setVisible(false);
  }

  /**
   * Overwrites the shared title, text, table and format fields, then prints with lines and page
   * numbers forced on, whatever the checkboxes say. Returns 0 whether the dialog is accepted or
   * cancelled, and -1 if building the print job or printing throws.
   */
  public int singlePrint(String title ,String office,String head1,String foot1,JTable table,PageFormat pageFormat) {
    if (title == null) {
      title = "";
    }
    this.title = title;
    this.office = office;
    this.head1=head1;
    this.foot1=foot1;
    this.table=table;
    this.pageFormat = pageFormat;
    // A local Book that hides the field, so the preview's book and pageCount are left unchanged.
    Book book = makeBookNew(true,true,true);

    try {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      printJob.setPageable(book);
      if (printJob.printDialog()) {
        printJob.print();
      }
      return 0;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return -1;
    }
  }

  /**
   * Multi-table form of the method above. The offices, heads and foots arrays are indexed with the
   * tables.
   */
  public int singlePrint(String title, String[] offices, String[] heads, String[] foots, JTable[] tables,PageFormat pageFormat) {
    if (title == null) {
      title = "";
    }
    this.title = title;
    this.offices = offices;
    this.heads = heads;
    this.foots = foots;
    this.tables = tables;
    this.pageFormat = pageFormat;
    Book book = makeBookForMultiTables(true,true,true);

    try {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      printJob.setPageable(book);
      if (printJob.printDialog()) {
        printJob.print();
      }
      return 0;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return -1;
    }

  }
  /**
   * Takes the line and page-number choices from the checkboxes.
   */
  public Book makeBookNew() {
    return makeBookNew(jcHorizonLine.isSelected(), jcVerticalLine.isSelected(),
                       jcPageNumber.isSelected());

  }

  public Book makeBookNew(boolean isHor, boolean isVer, boolean isPageno) {
    return makeBookNew(isHor, isVer, isPageno, this.pageFormat);
  }

  public Book makeBookNew(boolean isHor, boolean isVer, boolean isPageno, PageFormat pageFormat) {
    // PrintTable turns the table into one Printable per page, and every page uses the same format.
    Printable[] pts = PrintTable.makePrintableImplements(pageFormat, table, title,office,head1,foot1,isHor, isVer, isPageno,false);


    Book book = new Book();
    for (int i = 0; i < pts.length; i++) {
      book.append(pts[i], pageFormat);
    }

    // A second pass is needed because the total is known only after every page has been appended.
    // The cast requires each Printable to be a PrintTable.
    for (int i = 0; i < book.getNumberOfPages(); i++) {
      ( (PrintTable) book.getPrintable(i)).setPageCount(book.getNumberOfPages());

    }


    return book;

  }

  public Book makeBookForMultiTables() {
    boolean isHor = jcHorizonLine.isSelected();
    boolean isVer = jcVerticalLine.isSelected();
    boolean isPageNum = jcPageNumber.isSelected();
    return makeBookForMultiTables(isHor, isVer, isPageNum);

  }

  /**
   * Appends each table's pages in order, using the shared title and the per-index office, header
   * and footer. The total is then set across all tables: with two tables of 2 and 3 pages, each of
   * the 5 pages is told 5.
   */
  public Book makeBookForMultiTables(boolean isHor, boolean isVer, boolean isPageno) {
     Book book = new Book();

     for (int i = 0; i < tables.length; i++) {
       JTable table = tables[i];
       String title = this.title;
       String office = offices[i];
       String head = heads[i];
       String foot = foots[i];

       Printable[] pts = PrintTable.makePrintableImplements(pageFormat, table,title,office,head,foot,isHor,
                                                            isVer, isPageno,false);


       for (int k = 0; k < pts.length; k++) {
         book.append(pts[k], pageFormat);
       }
     }

     for (int i = 0; i < book.getNumberOfPages(); i++) {
       ( (PrintTable) book.getPrintable(i)).setPageCount(book.
           getNumberOfPages());
     }

     return book;

 }



  /**
   * 将一个表按照某列相同的值分成若干个表
   *
   * @param table      原表
   * @param identifier 分组依据的列名
   * @return 分割成的表
   */
  public static JTable[] divideTable(JTable table, String identifier) {

    // JTable.getColumn throws IllegalArgumentException when no column has this identifier. The
    // index is converted to view order because rows are read below through view coordinates.
    int i_identifier = table.convertColumnIndexToView(table.getColumn(identifier).
        getModelIndex());
    if (i_identifier < 0 && i_identifier >= table.getColumnCount()) {
      return new JTable[] {
          table};
    }

    Vector v = new Vector();
    Object pre = null;
    try {
      // If reading the key of row 0 fails, as on an empty table, or the key is null, the original
      // table is returned alone.
      pre = table.getValueAt(0, i_identifier);
      if (pre == null) {
        throw new Exception();
      }
    }
    catch (Exception e) {
      return new JTable[] {
          table};
    }

    Vector vTables = new Vector();
    boolean isNew = false;
    // Copies each row in view order and starts a new group whenever the key differs from the
    // previous row's key, so only consecutive runs are grouped. For keys A, A, B, A the result is
    // three tables: [A, A], [B], [A]. A null key after a non-null one also starts a group.
    for (int i = 0; i < table.getRowCount(); i++) {
      Object[] objs = new Object[table.getColumnCount()];
      for (int j = 0; j < table.getColumnCount(); j++) {
        objs[j] = table.getValueAt(i, j);
        if (j == i_identifier) {
          if (pre == null ? objs[j] != null : !pre.equals(objs[j])) {
            //判断和前一个值是否相等，相等则表示相同的组。
            pre = objs[j];
            isNew = true;
          }
        }

      }

      // The finished group held in v is cloned before the current row is added to a fresh v.
      if (isNew) {
        JTable tb = cloneJTable(table, v);
        if (tb != null) {
          vTables.addElement(tb);
        }
        isNew = false;
        v = new Vector();
      }

      v.addElement(objs);

    }

    // 最后一组
    if (!vTables.isEmpty()) {
      JTable tb = cloneJTable(table, v);
      if (tb != null) {
        vTables.addElement(tb);
      }
    }

    if (vTables.isEmpty()) {
      return new JTable[] {
          table};
    }

    JTable[] tables = new JTable[vTables.size()];
    for (int i = 0; i < tables.length; i++) {
      tables[i] = (JTable) vTables.elementAt(i);
    }
    return tables;
  }

  /**
   * Returns null when there is no source table or rows, or when the first row's width differs from
   * the column count. Otherwise it builds a new DefaultTableModel with the source's header texts
   * and copies the font, row height and each column's preferred width, so the pages are laid out
   * like the source.
   */
  public static JTable cloneJTable(JTable tb, Vector v) {
    if (tb == null || v == null || v.isEmpty()) {
      return null;

    }
    Object[] objs = (Object[])v.elementAt(0);
    if (tb.getColumnCount()!=objs.length) {
      return null;
    }


    JTable table = null;

    String[] strColName = new String[tb.getColumnCount()];
    for (int i = 0; i < tb.getColumnCount(); i++) {

      strColName[i] = tb.getColumnModel().getColumn(i).getHeaderValue().
          toString();
    }
    DefaultTableModel dtm = new DefaultTableModel(strColName, 0);

    table = new JTable(dtm);


    table.setFont(tb.getFont());
    table.setRowHeight(tb.getRowHeight());
    for (int j = 0; j < table.getColumnCount(); j++) {
      table.getColumnModel().getColumn(j).
          setPreferredWidth(tb.getColumnModel().getColumn(j).getPreferredWidth());
    }

    for (int i = 0; i < v.size(); i++) {
      dtm.addRow( (Object[]) v.elementAt(i));
    }

    return table;
  }

  void btPreview_actionPerformed(ActionEvent e) {
    previewPage();
  }

  void btEnlarge_actionPerformed(ActionEvent e) {
    // Scales the canvas's current on-screen size by 130 percent with integer division: 400 becomes
    // 520, and shrink turns 520 back into 100 × 520 / 130 = 400. Truncation can lose a pixel on
    // other sizes.
    int w = ppc.getWidth() * 130 / 100;
    int h = ppc.getHeight() * 130 / 100;
    // The canvas is removed and added again with its new preferred size, then repainted.
    scrollPane.getViewport().removeAll();
    ppc.setPreferredSize(new Dimension(w, h));
    scrollPane.getViewport().add(ppc);
    ppc.paintAll(ppc.getGraphics());

    if (!btShrink.isEnabled()) {
      btShrink.setEnabled(true);
    }
    zoomCount++;
    if (zoomCount == 5) {
      btEnlarge.setEnabled(false);
    }

  }

  void btShrink_actionPerformed(ActionEvent e) {
    // The inverse of enlarge: the current size times 100 / 130, truncated.
    int w = ppc.getWidth() * 100 / 130;
    int h = ppc.getHeight() * 100 / 130;
    scrollPane.getViewport().removeAll();
    ppc.setPreferredSize(new Dimension(w, h));
    scrollPane.getViewport().add(ppc);
    ppc.paintAll(ppc.getGraphics());

    if (!btEnlarge.isEnabled()) {
      btEnlarge.setEnabled(true);
    }
    zoomCount--;
    if (zoomCount == 0) {
      btShrink.setEnabled(false);
    }

  }

  void btPrePage_actionPerformed(ActionEvent e) {
    // Moves the canvas back one page. Next is enabled again, and previous is disabled once page 1
    // is reached.
    ppc.filpPage(-1);
    btNextPage.setEnabled(true);
    currentPage--;

    lbPageNumber.setText(currentPage + "  /  " + pageCount + "页");

    if (currentPage == 1) {
      btPrePage.setEnabled(false);
    }

  }

  void btNextPage_actionPerformed(ActionEvent e) {
    // Enabling previous is always valid after a forward step; next is disabled on the last page.
    ppc.filpPage(1);
    currentPage++;

    lbPageNumber.setText(currentPage + "  /  " + pageCount + "页");
    btPrePage.setEnabled(true);
    if (currentPage == pageCount) {
      btNextPage.setEnabled(false);
    }
  }

  void btPageSetup_actionPerformed(ActionEvent e) {
    PrinterJob printJob = PrinterJob.getPrinterJob();
    if (pageFormat == null) {
      pageFormat = printJob.defaultPage();
    }
    // The dialog returns the format to use from now on. The book is rebuilt with that format only
    // while a preview is showing.
    pageFormat = new setPage().pageDialog(this, pageFormat);

    if (!btPreview.isEnabled()) {
      book = tables != null ? makeBookForMultiTables() : makeBookNew();
      pageCount = book.getNumberOfPages();
      currentPage = 1;
      lbPageNumber.setText(currentPage + "  /  " + pageCount + "页");
      ppc = new printPreviewCanvas1(book );

      // The canvas is reset to 130 percent of the imageable area, for example 451.3 points wide
      // gives 586 pixels, and zoom returns to its starting count of 1 on page 1.
      int w = (int) (pageFormat.getImageableWidth() * 1.30);
      int h = (int) (pageFormat.getImageableHeight() * 1.30);

      scrollPane.getViewport().removeAll();
      ppc.setPreferredSize(new Dimension(w, h));
      scrollPane.getViewport().add(ppc);
      ppc.paintAll(ppc.getGraphics());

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
   * The book is built again before printing so that the current line and page-number choices
   * are used.
   */
  void btPrint_actionPerformed(ActionEvent e) {
    book = tables != null ? makeBookForMultiTables() : makeBookNew();
    try {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      printJob.setPageable(book);
      // Prints only if the user accepts the dialog; failures are printed to the error stream and
      // nothing is shown to the user.
      if (printJob.printDialog()) {
        printJob.print();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Rebuilds the single-table book from the current checkboxes and resets the view to page 1 at
   * zoom count 0, with shrink disabled. Next is enabled from the stored pageCount, which this
   * method does not recompute.
   */
  void btRefresh_actionPerformed(ActionEvent e) {
    book = makeBookNew();
    ppc = new printPreviewCanvas1(book );

    scrollPane.getViewport().removeAll();
    scrollPane.getViewport().add(ppc);
    zoomCount = 0;
    btEnlarge.setEnabled(true);
    btShrink.setEnabled(false);
    btPrePage.setEnabled(false);
    btNextPage.setEnabled(false);
    if (pageCount > 1) {
      btNextPage.setEnabled(true);
    }

    btRefresh.setEnabled(false);

    // Stores the choices just applied, so refresh stays disabled until a checkbox differs from
    // them again.
    isDispHLine = jcHorizonLine.isSelected();
    isDispVLine = jcVerticalLine.isSelected();
    isDispPageNumber = jcPageNumber.isSelected();

  }

  /**
   * While a preview is showing, refresh is enabled exactly when any of the three checkboxes
   * differs from the last snapshot. The other two checkbox handlers apply the same test.
   */
  void jcHorizonLine_actionPerformed(ActionEvent e) {
    if (!btPreview.isEnabled()) {
      if (jcHorizonLine.isSelected() == isDispHLine &&
          jcVerticalLine.isSelected() == isDispVLine &&
          jcPageNumber.isSelected() == isDispPageNumber) {
        btRefresh.setEnabled(false);
      }
      else {
        btRefresh.setEnabled(true);
      }
    }
  }

  void jcVerticalLine_actionPerformed(ActionEvent e) {
    if (!btPreview.isEnabled()) {
      if (jcHorizonLine.isSelected() == isDispHLine &&
          jcVerticalLine.isSelected() == isDispVLine &&
          jcPageNumber.isSelected() == isDispPageNumber) {
        btRefresh.setEnabled(false);
      }
      else {
        btRefresh.setEnabled(true);
      }
    }
  }

  void jcPageNumber_actionPerformed(ActionEvent e) {
    if (!btPreview.isEnabled()) {
      if (jcHorizonLine.isSelected() == isDispHLine &&
          jcVerticalLine.isSelected() == isDispVLine &&
          jcPageNumber.isSelected() == isDispPageNumber) {
        btRefresh.setEnabled(false);
      }
      else {
        btRefresh.setEnabled(true);
      }
    }
  }

  public PageFormat getPageFormat() {
    return this.pageFormat;
  }

  /**
   * Needs book and pageFormat to be set. It wraps book in a new canvas sized to 130 percent of the
   * imageable area and writes the page label. It then disables the hidden preview button, which
   * marks the preview as shown, enables enlarge and disables shrink, leaving zoomCount as it was.
   */
  public void previewPage() {
    ppc = new printPreviewCanvas1(book );
    int width = (int) (pageFormat.getImageableWidth() * 1.30);
    int height = (int) (pageFormat.getImageableHeight() * 1.30);
    System.out.println("width=" + width + "/height=" +
                       height);
    scrollPane.getViewport().removeAll();
    ppc.setPreferredSize(new Dimension(width, height));
    scrollPane.getViewport().add(ppc);
    lbPageNumber.setText(currentPage + "  /  " + pageCount + "页");

    ppc.paintAll(ppc.getGraphics());
    btPreview.setEnabled(false);
    btEnlarge.setEnabled(true);
    btShrink.setEnabled(false);

    // Next is enabled only for a multi-page book; a one-page book leaves both paging buttons
    // disabled.
    if (pageCount > 1) {
      btNextPage.setEnabled(true);
    }
  }

}
