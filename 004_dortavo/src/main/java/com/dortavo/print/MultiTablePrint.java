/*
 * Builds a print preview panel for table data and sends the pages to a printer. The multi-table
 * constructor and singlePrint cut each JTable into page-sized JTables and wrap each slice in a
 * DrawOutNew2 page of a java.awt.print.Book. The single-table constructor instead copies one table
 * into arrays, and makeBook2 hands them to one drawOut2 printable that is appended once for every
 * page. jbInit builds the controls and the first Book, and previewPage then shows that Book in a
 * printPreviewCanvas1 inside a scroll pane. The buttons zoom, flip pages, change the page format
 * and print, and each rebuild reads the shared fields and the three checkbox states.
 */
package com.dortavo.print;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.print.Book;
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
import javax.swing.table.DefaultTableModel;

public class MultiTablePrint extends JPanel {
  //内部容器面板
  JPanel jPanel1 = new JPanel();
  /**
   * Checkbox states saved at the last refresh; the three checkbox handlers compare the live states
   * with these to decide whether the refresh button is enabled.
   */
  private boolean jc1_temp;
  private boolean jc2_temp;
  private boolean jc3_temp;
  /**
   * Page format used to build and preview the Book; jbInit fills it with the printer default when
   * null, and the page setup dialog replaces it.
   */
  public PageFormat pf;
  String s;
  /**
   * Total pages of the current Book, recomputed by both book builders and used to stop page
   * flipping at the last page.
   */
  int pageCount = 0;
  int pi = 0;
  /**
   * Sum of the preferred widths of the first table's columns; makeBookNew divides the imageable
   * width by it to get the scale factor for every column.
   */
  int tbwidth = 0;
  printPreviewCanvas1 ppc; //预览面板实例
  Book book;
  int currentPage = 1; //当前页
  /**
   * Number of 30 percent zoom steps applied to the preview; the enlarge button is disabled at 5
   * and the shrink button at 0.
   */
  int zoomCount = 1; //当前放大到是几倍
  String title2;
  /**
   * Header values and cell values copied by the single-table constructor and read only by
   * makeBook2.
   */
  Object[] tbHead;
  Object[][] obj;
  int[] formatSize;
  int headHeight, rowHeight;
  /**
   * Set only by the single-table constructor.
   */
  boolean isPrintObject = false;
  String[] offices;
  String[] heads;
  String[] foots;
  /**
   * True after the multi-table constructor runs; each rebuild then calls makeBookNew instead of
   * makeBook2.
   */
  boolean isNewReport = false;
  private JPanel jPanel3 = new JPanel(); //显示预览面板的面板
  private JScrollPane js = new JScrollPane(); //可滚动的面板
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel2 = new JPanel();
  private JCheckBox jc3 = new JCheckBox();
  private JCheckBox jc2 = new JCheckBox();
  private JLabel jLabel1 = new JLabel();
  private JCheckBox jc1 = new JCheckBox();
  private JPanel jPanel4 = new JPanel();
  private JTable[] tables = null;
  private JTable jt = null;
  private JPanel jPanel5 = new JPanel();
  private JButton btPrint = new JButton();
  private JButton btPageSetup = new JButton();
  private JButton btNextPage = new JButton();
  private JButton btPrePage = new JButton();
  private JButton btShrink = new JButton();
  private JButton btEnlarge = new JButton();
  private JButton jButton1 = new JButton();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JButton jButton8 = new JButton();
  private BoxLayout2 boxLayout21 = new BoxLayout2();

  public MultiTablePrint() {
  }

  /**
   * Returns the cell value's toString text, or an empty string when the value is null, so empty
   * cells still fill a slot in the page rows.
   */
  String getValueString(Object v, String fmt) {
    String s = "";
    if (v != null) {
      s = v.toString();
    }
    return s;
  }

  /**
   * 多表打印
   * @param title String
   * @param offices String[]
   * @param heads String[]
   * @param foots String[]
   * @param tables JTable[]
   * @param pf PageFormat
   */
  public MultiTablePrint(String title, String[] offices, String[] heads,
                         String[] foots, JTable[] tables, PageFormat pf) {
    // A null title is turned into an empty string before it is stored for the page printables.
    if (title == null)title = "";
    s = title;
    this.tables = tables;
    this.offices = offices;
    this.heads = heads;
    this.foots = foots;
    this.pf = pf;
    // Only the first table's column widths are summed, so every table is scaled by the same factor
    // in makeBookNew.
    for (int i = 0; i < tables[0].getColumnCount(); i++) {
      tbwidth += tables[0].getColumnModel().getColumn(i).getPreferredWidth();

    }
    isNewReport = true;

    // jbInit must run before previewPage, because jbInit builds the Book and sets pf, and
    // previewPage reads both.
    try {
      jbInit();
      previewPage();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   *
   * @param title String
   * @param table JTable
   * @param formatSize int[]
   * @param headHeight int
   * @param rowHeight int
   */
  public MultiTablePrint(String title, JTable table, int[] formatSize,
                         int headHeight, int rowHeight) {
    if (title == null)
      title = "";

    title2 = title;
    // Header and cell values are copied by view column index, so the arrays follow the column
    // order shown on screen.
    tbHead = new Object[table.getColumnCount()];
    obj = new Object[table.getRowCount()][table.getColumnCount()];
    for (int i = 0; i < table.getColumnCount(); i++) {
      tbHead[i] = table.getColumnModel().getColumn(i).getHeaderValue();
      for (int j = 0; j < table.getRowCount(); j++) {
        obj[j][i] = table.getValueAt(j, i);
      }
    }
    this.formatSize = formatSize;
    this.headHeight = headHeight;
    this.rowHeight = rowHeight;
    isPrintObject = true;
    try {
      jbInit();
      previewPage();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Lays out the checkboxes, buttons and scroll pane, then builds the first Book. The checkboxes
   * are all selected before the Book is built, so the first Book is drawn with horizontal lines,
   * vertical lines and page numbers.
   */
  void jbInit() throws Exception {
    // The printer's default page is used when no page format was passed in, so the later size
    // checks always have a format to read.
    if (pf == null) {
      pf = PrinterJob.getPrinterJob().defaultPage();
    }
    this.setLayout(borderLayout1);
    jPanel1.setLayout(borderLayout2);
    jPanel1.setBackground(Color.white);
    jc1_temp = jc1.isSelected();
    jc2_temp = jc2.isSelected();
    jc3_temp = jc3.isSelected();
    jPanel2.setBackground(Color.white);
    jPanel2.setLayout(new XYLayout());
    jc3.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
    jc3.setText("页码");
    jc3.setSelected(true);
    jc3.setBackground(Color.white);
    jc3.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jc3_actionPerformed(e);
      }
    });
    jc2.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
    jc2.setText("竖线");
    jc2.setSelected(true);
    jc2.setBackground(Color.white);
    jc2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jc2_actionPerformed(e);
      }
    });
    jLabel1.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
    jc1.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
    jc1.setText("横线");
    jc1.setSelected(true);
    jc1.setBackground(Color.white);
    jc1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jc1_actionPerformed(e);
      }
    });
    btPrint.setBackground(new Color(200, 200, 200));
    btPrint.setText("打印");
    btPrint.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
    btPrint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btPrint_actionPerformed(e);
      }
    });
    btPageSetup.setBackground(new Color(200, 200, 200));
    btPageSetup.setText("页面设置");
    btPageSetup.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
    btPageSetup.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btPageSetup_actionPerformed(e);
      }
    });
    btNextPage.setBackground(new Color(200, 200, 200));
    btNextPage.setText("后一页");
    btNextPage.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btNextPage_actionPerformed(e);
      }
    });
    btNextPage.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
    btNextPage.setEnabled(false);
    btPrePage.setText("前一页");
    btPrePage.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btPrePage_actionPerformed(e);
      }
    });
    btPrePage.setBackground(new Color(200, 200, 200));
    btPrePage.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
    btPrePage.setEnabled(false);
    btShrink.setText("缩小");
    btShrink.setBackground(new Color(200, 200, 200));
    btShrink.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
    btShrink.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btShrink_actionPerformed(e);
      }
    });
    btShrink.setEnabled(true);
    btEnlarge.setText("放大");
    btEnlarge.setBackground(new Color(200, 200, 200));
    btEnlarge.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
    btEnlarge.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btEnlarge_actionPerformed(e);
      }
    });
    btEnlarge.setEnabled(true);
    jButton1.setText("打印预览");
    jButton1.setBackground(new Color(200, 200, 200));
    jButton1.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jButton8.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
    jButton8.setText("刷新");
    jButton8.setEnabled(false);
    jButton8.setBackground(new Color(200, 200, 200));
    jButton8.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton8_actionPerformed(e);
      }
    });
    jPanel3.setLayout(boxLayout21);
    this.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(js, null);
    this.add(jPanel4, BorderLayout.SOUTH);
    this.setBackground(Color.white);
    this.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jPanel2, java.awt.BorderLayout.SOUTH);
    jPanel2.add(jc1, new XYConstraints(21, 0, 50, 20));
    jPanel2.add(jc2, new XYConstraints(121, 0, 50, 20));
    jPanel2.add(jc3, new XYConstraints(221, 0, 50, 20));
    jPanel2.add(jLabel1, new XYConstraints(315, 0, 72, 19));
    jPanel1.add(jPanel5, java.awt.BorderLayout.CENTER);
    jPanel5.add(btEnlarge, null);
    jPanel5.add(btShrink, null);
    jPanel5.add(btNextPage, null);
    jPanel5.add(btPrePage, null);
    jPanel5.add(btPageSetup, null);
    jPanel5.add(btPrint, null);
    jPanel5.add(jButton1, null);
    jPanel5.add(jButton8, null);
    // The bottom panel, the refresh button and the preview button are hidden, so users act only
    // through the zoom, page, setup and print buttons.
    jPanel4.setVisible(false);
    jButton8.setVisible(false);
    jButton1.setVisible(false);
    // The constructor that ran decides which builder fills the first Book.
    if (isNewReport) {
      book = makeBookNew();
    }
    else {
      book = makeBook2();
    }
  }

  /**
   * @return Book
   */
  public Book makeBook2() {
    // Builds the single-table Book. The first page holds (imageable height − 60 − headHeight) /
    // rowHeight rows and each later page holds (imageable height − 30 − headHeight) / rowHeight
    // rows. For example, with a height of 700, headHeight 40, rowHeight 20 and 100 rows, the first
    // page takes 30 rows, and the loop then subtracts 31 per page (70, 39, 8, then below zero),
    // which gives 4 pages.
    pageCount = 0;
    currentPage = 1;
    // A page shorter than the title and footer margins plus the header row gets a message and a
    // null Book.
    if (pf.getImageableHeight() < (60 + headHeight)) {
      JOptionPane.showMessageDialog(this, "页面太小");
      return null;
    }
    java.awt.print.Book b = new java.awt.print.Book();
    int obj_length = obj.length;

    obj_length -= (int) ( (pf.getImageableHeight() - 30 - 30 -
                           headHeight) /
                         rowHeight);
    pageCount += 1;
    while (obj_length > 0) {
      obj_length -= (int) ( (pf.getImageableHeight() - 30 -
                             headHeight) /
                           rowHeight);
      pageCount += 1;
    }

    // One drawOut2 printable receives the total page count and the current checkbox states, and it
    // is appended pageCount times so the Book holds one entry per page.
    drawOut2 d = new drawOut2(title2, tbHead, obj, formatSize, headHeight,
                              rowHeight, pageCount, jc1.isSelected(),
                              jc2.isSelected(), jc3.isSelected(), false);

    b.append(d, pf, pageCount);
    jLabel1.setText(currentPage + "  /  " + pageCount + "页");
    return b;
  }

/**
 * 拆分JTable
 * @param table JTable
 * @param identifier String
 * @return JTable[]
 */

  public static JTable[] divideTable(JTable table, String identifier) {

    // The model index is converted to the view index that getValueAt below reads, so reordered
    // columns still group by the named column.
    int i_identifier = table.convertColumnIndexToView(table.getColumn(identifier).getModelIndex());

    if (i_identifier < 0 && i_identifier >= table.getColumnCount()) {
      return new JTable[] {
          table};
    }

    // v collects the rows of the run being built, and pre holds the identifier value of that run.
    Vector v = new Vector();
    Object pre = null;
    try {
      pre = table.getValueAt(0, i_identifier);
      if (pre == null)
        throw new Exception();
    }
    catch (Exception e) {
      return new JTable[] {
          table};
    }

    Vector vTables = new Vector();
    boolean isNew = false;

    // Each row is copied into an array in view column order; when its identifier value differs
    // from pre, the run collected so far is turned into a table before this row starts the next
    // run.
    for (int i = 0; i < table.getRowCount(); i++) {
      Object[] objs = new Object[table.getColumnCount()];
      for (int j = 0; j < table.getColumnCount(); j++) {
        objs[j] = table.getValueAt(i, j);
        if (j == i_identifier &&
            (pre == null ? objs[j] != null : !pre.equals(objs[j]))) {
          pre = objs[j];
          isNew = true;
        }
      }
      if (isNew) {
        JTable tb = cloneJTable(table, v);
        if (tb != null)
          vTables.addElement(tb);
        isNew = false;
        v = new Vector();
      }
      v.addElement(objs);
    }

    // No change of value was seen, so the single run is the whole table and the original table is
    // returned.
    if (vTables.isEmpty())
      return new JTable[] {
          table};

    // 最后一组行
    JTable last = cloneJTable(table, v);
    if (last != null)
      vTables.addElement(last);

    JTable[] tables = new JTable[vTables.size()];
    for (int i = 0; i < tables.length; i++)
      tables[i] = (JTable) vTables.elementAt(i);
    return tables;

  }

  /**
   * Builds a new JTable on a DefaultTableModel from rows given as Object arrays. The header text,
   * font, row height and each column's preferred width are copied from the source table. It
   * returns null for a null table, a null or empty row list, or when the first row's length
   * differs from the column count.
   */
  public static JTable cloneJTable(JTable tb, Vector v) {
    if (tb == null || v == null || v.isEmpty())
      return null;
    Object[] objs = (Object[]) v.elementAt(0);

    if (tb.getColumnCount() != objs.length)
      return null;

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
    // Preferred widths are copied by index, so each new column keeps the width of the source
    // column at the same position.
    for (int j = 0; j < table.getColumnCount(); j++) {
      table.getColumnModel().getColumn(j).setPreferredWidth(
          tb.getColumnModel().getColumn(j).getPreferredWidth());
    }
    for (int i = 0; i < v.size(); i++) {
      dtm.addRow( (Object[]) v.elementAt(i));
    }

    return table;
  }

  /**
   * 多表打印
   * @param title String
   * @param offices String[]
   * @param heads String[]
   * @param foots String[]
   * @param tables JTable[]
   * @param pf PageFormat
   */
  public int singlePrint(String title, String[] offices, String[] heads,
                         String[] foots, JTable[] tables, PageFormat pf) {
    // Prints the tables directly without a preview. It sets the same fields as the multi-table
    // constructor and always builds the Book with lines and page numbers, whatever the checkboxes
    // show.
    if (title == null)
      title = "";
    s = title;
    this.tables = tables;
    this.offices = offices;
    this.heads = heads;
    this.foots = foots;
    this.pf = pf;
    // tbwidth is reset before summing, so a repeated call does not add to the width from an
    // earlier call.
    tbwidth = 0;
    for (int i = 0; i < tables[0].getColumnCount(); i++) {
      tbwidth += tables[0].getColumnModel().getColumn(i).getPreferredWidth();
    }
    Book book = makeBookNew(true, true, true);
    try {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      printJob.setPageable(book);
      // The job prints only if the user confirms the print dialog. An exception thrown by print is
      // caught here and the method still returns 0; -1 comes only from failures outside that inner
      // block.
      if (printJob.printDialog()) {
        try {
          printJob.print();
        }
        catch (Exception ee) {
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return -1;
    }
    return 0;
  }

  public Book makeBookNew() {
    return makeBookNew(jc1.isSelected(), jc2.isSelected(), jc3.isSelected());
  }

  /**
   * Cuts each non-empty table into pages of `lines` rows and appends one DrawOutNew2 per page.
   * extraHeight reserves 92 points per page for the title, heads and foots. For example, with an
   * imageable height of 700 and a row height of 20, the first j where 92 + (j + 1) × 20 > 700 is
   * 30, so lines = 30, and a table of 65 rows gives count = 2 + 1 = 3 pages of 30, 30 and 5 rows.
   */
  public Book makeBookNew(boolean isHor, boolean isVer, boolean isPageno) {
    currentPage = 1;

    Book b = new Book();

    int extraHeight = 92;
    pageCount = 0;

    String[] strColName = null;
    JTable[] jta = null;
    int page = 0;

    // Tables that are null or have no rows are skipped, but offices, heads and foots are still
    // indexed by the table's position i.
    for (int i = 0; i < tables.length; i++) {
      if (tables[i] == null || tables[i].getRowCount() == 0)
        continue;
      int lines = 0;
      int count = 0;

      if (pf.getImageableHeight() < extraHeight) {
        JOptionPane.showMessageDialog(this, "页面太小");
        return null;
      }

      if (extraHeight > pf.getImageableHeight()) {
        JOptionPane.showMessageDialog(this,
                                      "Page's Height is not enough , please reset page format!");
      }
      else {
        // When every row fits on one page, the loop is skipped and the whole table becomes a
        // single page.
        if (extraHeight + tables[i].getRowCount() * tables[i].getRowHeight() >
            pf.getImageableHeight())
          for (int j = 0; j < tables[i].getRowCount(); j++) {
            if (extraHeight + (j + 1) * tables[i].getRowHeight() >
                pf.getImageableHeight()) {
              lines = j;
              break;
            }
          }

        else
          lines = tables[i].getRowCount();

        count = tables[i].getRowCount() / lines;
        if (tables[i].getRowCount() % lines != 0) {
          count += 1;
        }
        pageCount += count;

        jta = new JTable[count];

        // Header text is taken only from the first non-empty table, so every later table is
        // printed under those column names.
        if (strColName == null) {
          strColName = new String[tables[i].getColumnCount()];
          for (int yy = 0; yy < tables[i].getColumnCount(); yy++) {
            strColName[yy] = tables[i].getColumnModel().getColumn(yy).
                getHeaderValue().
                toString();
          }
        }
        // k is the next source row to copy; it carries over between the pages of one table so that
        // each page starts where the previous page stopped.
        int k = 0;

        for (int m = 0; m < count; m++) {
          DefaultTableModel dtm = new DefaultTableModel(strColName, 0);
          jta[m] = new JTable(dtm);
          jta[m].setFont(tables[i].getFont());
          jta[m].setRowHeight(tables[i].getRowHeight());
          for (int j = 0; j < tables[i].getColumnCount(); j++) {
            // Each column is scaled by imageableWidth / tbwidth, so the summed widths of the first
            // table fill the page width. tbwidth is summed in the multi-table constructor and
            // recomputed in each singlePrint call.
            jta[m].getColumnModel().getColumn(j).setPreferredWidth( (int) (

                (tables[i]).getColumnModel().getColumn(j).
                getPreferredWidth() * (pf.getImageableWidth() / tbwidth)));

          }
          for (int ii = k; ii < tables[i].getRowCount(); ii++) {
            Vector v = new Vector();
            for (int jj = 0; jj < tables[i].getColumnCount(); jj++) {

              v.addElement(getValueString(tables[i].getValueAt(ii, jj),
                                          null));
            }
            dtm.addRow(v);

            k++;
            // The copy stops after every `lines` rows, so each page table holds at most one page's
            // worth of rows.
            if (k % lines == 0) {
              break;
            }

          }

          // Each page gets the offices, heads and foots entries for its table. The page total
          // passed here is pageCount at that moment, which counts this table's pages and those of
          // earlier tables.
          DrawOutNew2 pa = new DrawOutNew2(s, offices[i], heads[i], foots[i],
                                           jta[m],
                                           pageCount, isHor,
                                           isVer, isPageno, false);
          b.append(pa, pf);

        }

      }
    }

    // Pages are numbered from the first again after a rebuild.
    jLabel1.setText(currentPage + " /  " + pageCount + "页");
    return b;
  }

  void jButton1_actionPerformed(ActionEvent e) {
    previewPage();
  }

  /**
   * Scales the preview by 130/100 using integer arithmetic; for example, a width of 600 becomes
   * 780. The canvas is removed and added back to the viewport so the scroll pane picks up the new
   * preferred size.
   */
  void btEnlarge_actionPerformed(ActionEvent e) {
    int w = ppc.getWidth() * 130 / 100;
    int h = ppc.getHeight() * 130 / 100;
    js.getViewport().removeAll();
    ppc.setPreferredSize(new Dimension(w, h));
    js.getViewport().add(ppc);
    ppc.paintAll(ppc.getGraphics());
    if (!btShrink.isEnabled())
      btShrink.setEnabled(true);
    zoomCount++;

    if (zoomCount == 5) {
      btEnlarge.setEnabled(false);
    }
  }

  /**
   * Reverses one zoom step with 100/130; for example, 780 goes back to 600. Integer division can
   * lose a pixel on widths that are not multiples of 13.
   */
  void btShrink_actionPerformed(ActionEvent e) {
    int w = ppc.getWidth() * 100 / 130;
    int h = ppc.getHeight() * 100 / 130;
    js.getViewport().removeAll();
    ppc.setPreferredSize(new Dimension(w, h));
    js.getViewport().add(ppc);
    ppc.paintAll(ppc.getGraphics());
    if (!btEnlarge.isEnabled())
      btEnlarge.setEnabled(true);
    zoomCount--;
    if (zoomCount == 0) {
      btShrink.setEnabled(false);
    }
  }

  /**
   * The previous-page button is enabled only after a forward flip, so currentPage stays at 1 or
   * above.
   */
  void btPrePage_actionPerformed(ActionEvent e) {
    ppc.filpPage( -1);
    btNextPage.setEnabled(true);
    currentPage--;
    jLabel1.setText(currentPage + "  /  " + pageCount + "页");
    if (currentPage == 1) { //到第一页则向前翻页按钮不可用
      btPrePage.setEnabled(false);
    }

  }

  /**
   * The next-page button is disabled on reaching pageCount, which keeps currentPage within the
   * Book's pages.
   */
  void btNextPage_actionPerformed(ActionEvent e) {
    ppc.filpPage(1);
    currentPage++;
    jLabel1.setText(currentPage + "  /  " + pageCount + "页");
    btPrePage.setEnabled(true);
    if (currentPage == pageCount) { //到第末页，则向后翻页按钮不可用
      btNextPage.setEnabled(false);
    }
  }

  /**
   * Shows the page setup dialog starting from the current format. The Book and preview are rebuilt
   * only when the preview button is disabled, which previewPage does, so the setup before the
   * first preview changes only pf.
   */
  void btPageSetup_actionPerformed(ActionEvent e) {
    PrinterJob printJob = PrinterJob.getPrinterJob();
    if (pf == null) {
      pf = printJob.defaultPage();
    }
    pf = new setPage().pageDialog(this, pf);
    if (!jButton1.isEnabled()) {
      if (isNewReport) {
        book = makeBookNew();
      }
      else {
        book = makeBook2();
      }
      ppc = new printPreviewCanvas1(book);
      // The new preview is sized at 1.3 times the imageable area and the zoom count restarts at 1.
      int w = (int) (pf.getImageableWidth() * 1.3);
      int h = (int) (pf.getImageableHeight() * 1.3);
      js.getViewport().removeAll();
      ppc.setPreferredSize(new Dimension(w, h));
      js.getViewport().add(ppc);
      ppc.paintAll(ppc.getGraphics());
      zoomCount = 1;
      btEnlarge.setEnabled(true);
      btShrink.setEnabled(true);
      btPrePage.setEnabled(false);
      btNextPage.setEnabled(false);
      // Page flipping starts from the first page, so only the next-page button can be enabled, and
      // only when there is more than one page.
      if (pageCount > 1) {
        btNextPage.setEnabled(true);
      }
    }
  }

  /**
   * The book is built again before printing so that the current checkbox states are used.
   */
  void btPrint_actionPerformed(ActionEvent e) {
    // The book is built again before printing so that the current checkbox states are used.
    if (isNewReport) {
      book = makeBookNew();
    }
    else {
      book = makeBook2();
    }
    try {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      printJob.setPageable(book);
      if (printJob.printDialog()) {
        printJob.print();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Refresh rebuilds the Book from the current checkbox states and resets zoom and paging. The
   * checkbox snapshot is saved last, so the refresh button stays disabled until a checkbox differs
   * from the states just used.
   */
  void jButton8_actionPerformed(ActionEvent e) {
    if (isNewReport) {
      book = makeBookNew();
    }
    else {
      book = makeBook2();
    }
    ppc = new printPreviewCanvas1(book);
    js.getViewport().removeAll();
    js.getViewport().add(ppc);
    zoomCount = 0;
    btEnlarge.setEnabled(true);
    btShrink.setEnabled(false);
    btPrePage.setEnabled(false);
    btNextPage.setEnabled(false);
    if (pageCount > 1) {
      btNextPage.setEnabled(true);
    }
    jButton8.setEnabled(false);
    jc1_temp = jc1.isSelected();
    jc2_temp = jc2.isSelected();
    jc3_temp = jc3.isSelected();
  }

  /**
   * Enables the refresh button only while at least one of the three checkboxes differs from the
   * saved snapshot. This happens only after the preview is shown, when the preview button is
   * disabled.
   */
  void jc1_actionPerformed(ActionEvent e) {
    if (!jButton1.isEnabled()) {
      if (jc1.isSelected() == jc1_temp && jc2.isSelected() == jc2_temp &&
          jc3.isSelected() == jc3_temp)
        jButton8.setEnabled(false);
      else
        jButton8.setEnabled(true);
    }

  }

  /**
   * Shares the snapshot rule of the first checkbox handler, so toggling a box back to its saved
   * state disables refresh again.
   */
  void jc2_actionPerformed(ActionEvent e) {
    if (!jButton1.isEnabled()) {
      if (jc1.isSelected() == jc1_temp && jc2.isSelected() == jc2_temp &&
          jc3.isSelected() == jc3_temp)
        jButton8.setEnabled(false);
      else
        jButton8.setEnabled(true);
    }

  }

  /**
   * Uses the same comparison as the other two checkbox handlers, so any one of the three boxes can
   * enable or disable refresh.
   */
  void jc3_actionPerformed(ActionEvent e) {
    if (!jButton1.isEnabled()) {
      if (jc1.isSelected() == jc1_temp && jc2.isSelected() == jc2_temp &&
          jc3.isSelected() == jc3_temp)
        jButton8.setEnabled(false);
      else
        jButton8.setEnabled(true);
    }

  }

  public PageFormat getPageFormat() {
    return pf;
  }

  /**
   * Shows the current Book in a new canvas sized at 1.3 times the imageable area, for example 600
   * × 800 points becomes 780 × 1040 pixels. It resets the page label to the first page and
   * disables the preview and shrink buttons. It enables next-page only when pageCount is above 1.
   */
  public void previewPage() {
    ppc = new printPreviewCanvas1(book);
    int w = (int) (pf.getImageableWidth() * 1.3);
    int h = (int) (pf.getImageableHeight() * 1.3);

    System.out.println("w=" + w + "/h=" + h);

    js.getViewport().removeAll();

    ppc.setPreferredSize(new Dimension(w, h));
    js.getViewport().add(ppc);
    currentPage = 1;
    jLabel1.setText(currentPage + "  /  " + pageCount + "页");
    ppc.paintAll(ppc.getGraphics());
    jButton1.setEnabled(false);
    btEnlarge.setEnabled(true);
    btShrink.setEnabled(false);
    if (pageCount > 1) {
      btNextPage.setEnabled(true);
    }
    // Passes the first table and the page format to CommonUtil.checkPaper, and the result does not
    // change any state here.
    if (CommonUtil.checkPaper(tables[0], pf)) {
    }
  }
}
