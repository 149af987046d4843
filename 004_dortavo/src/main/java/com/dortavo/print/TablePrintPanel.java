/*
 * Shows a print preview of one or more tables and prints them. It wraps a JTable or a JTable array
 * in a printable object, and both the on-screen canvas and the printer job render through that
 * object's print method. A toolbar zooms the canvas, steps through pages, and opens page setup,
 * font choice and printing; check boxes toggle grid lines and page numbers. The panel keeps the
 * current page, page count and zoom step in fields: init resets them and previewPage refreshes
 * them. Each option change builds a new canvas, resets these fields and previews again from page
 * one.
 */
package com.dortavo.print;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.swing.TFontChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * 表格打印面板
 */
public class TablePrintPanel
    extends JPanel
{
  /**
   * Current format for preview and printing; never null after construction, and replaced by the
   * result of the page setup dialog.
   */
  private PageFormat pageFormat; //页格式
  /**
   * Rendering source shared by the preview canvas and the printer job, so toggles and font changes
   * affect both the preview and the printout.
   */
  private IMyTablePrintable tablePrintable;
  /**
   * Rebuilt whenever the page format, font or a display option changes. Its zero-based page index
   * tracks currentPage minus one because init and a new canvas reset both together.
   */
  private PreviewCanvas ppc; //绘图区
  private int pageCount = 0; //当前页总数
  private int currentPage = 1; //当前页数
  //放大次数计数,1为原始大小,最大为5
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
  private BorderLayout borderLayout2 = new BorderLayout();
  private BoxLayout2 boxLayout21 = new BoxLayout2();
  private JButton btFont = new JButton();

  /**
   * TablePrintPanel
   *
   * @param pageFormat PageFormat - 页格式
   * @param tablePrintable IMyTablePrintable - 要打印的内容
   */
  public TablePrintPanel( PageFormat pageFormat,
                          IMyTablePrintable tablePrintable )
  {
    // A null format falls back to the printer job's default page, so later uses of pageFormat work
    // on a real format.
    if( pageFormat == null )
    {
      this.pageFormat = PrinterJob.getPrinterJob().defaultPage();
    } else
    {
      this.pageFormat = pageFormat;
    }
    try
    {
      // The canvas must exist before previewPage, which adds it to the viewport and paints it. Any
      // exception here is only printed, leaving the panel partly set up.
      jbInit();
      this.init();
      this.tablePrintable = tablePrintable;
      ppc = new PreviewCanvas( this.tablePrintable, this.pageFormat );
      this.previewPage();
    } catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  /**
   * TablePrintPanel
   *
   * @param pageFormat PageFormat - 页格式
   * @param table JTable - 要打印的表格
   * @param title String - 打印标题
   */
  public TablePrintPanel( PageFormat pageFormat, JTable table, String title )
  {
    if( pageFormat == null )
    {
      pageFormat = PrinterJob.getPrinterJob().defaultPage();
    }
    this.pageFormat = pageFormat;
    try
    {
      jbInit();
      this.init();
      // Wraps the single table with a title only; office, head and foot stay null, and
      // TablePrintable skips drawing the office line and foot text when they are null.
      this.tablePrintable = new TablePrintable(table, title, null, null, null);
      ppc = new PreviewCanvas(this.tablePrintable, pageFormat);
      this.previewPage();
    } catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  /**
   * TablePrintPanel
   *
   * @param title String - 打印标题
   * @param office String - 单位名称
   * @param head String - 表头
   * @param foot String - 表尾
   * @param table JTable - 表格
   * @param pageFormat PageFormat - 页格式
   */
  public TablePrintPanel( String title, String office, String head, String foot, JTable table, PageFormat pageFormat )
  {
    if( pageFormat == null )
    {
      pageFormat = PrinterJob.getPrinterJob().defaultPage();
    }
    this.pageFormat = pageFormat;
    try
    {
      jbInit();
      this.init();
      this.tablePrintable = new TablePrintable(table, title, office, head, foot);
      ppc = new PreviewCanvas(this.tablePrintable, pageFormat);
      this.previewPage();
    } catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  /**
   * TablePrintPanel
   *
   * @param titles String[] - 打印标题
   * @param offices String[] - 单位名称
   * @param heads String[] - 表头
   * @param foots String[] - 表尾
   * @param tables JTable[] - 表格
   * @param pageFormat PageFormat - 页格式
   */
  public TablePrintPanel( String[] titles, String[] offices, String[] heads,
                          String[] foots, JTable[] tables, PageFormat pageFormat )
  {
    if( pageFormat == null )
    {
      pageFormat = PrinterJob.getPrinterJob().defaultPage();
    }
    this.pageFormat = pageFormat;
    try
    {
      jbInit();
      this.init();
      // Several tables are combined into one printable through TablePrintableEx, with the string
      // arrays passed as given.
      this.tablePrintable = new TablePrintableEx(tables,
                                                 titles,
                                                 offices,
                                                 heads,
                                                 foots);
      ppc = new PreviewCanvas(this.tablePrintable, pageFormat);
      this.previewPage();
    } catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  /**
   * Refreshes the page label and next-page button on every repaint. The printable's page count may
   * only become known after the canvas has rendered a page, which can be later than when
   * previewPage read it.
   */
  public void paint( Graphics g )
  {
    super.paint(g);
    pageCount = this.tablePrintable.getPageCount();
    lbPageNumber.setText(this.currentPage + "  /  " + this.pageCount + "页");
    btNextPage.setEnabled(this.pageCount > this.currentPage);
  }

  private void jbInit() throws Exception
  {
    // The scroll pane holding the canvas fills the center, the toolbar and check boxes sit in the
    // north panel, and the south panel is hidden at the end.
    this.setLayout(borderLayout1);
    jPanel1.setLayout(borderLayout2);
    jPanel1.setBackground(Color.white);
    jPanel2.setBackground(Color.white);
    jPanel2.setLayout(new XYLayout());
    isPageno.setText("页码");
    // All three check boxes start selected, matching TablePrintable's defaults of showing both
    // line kinds and the page number.
    isPageno.setSelected(true);
    isPageno.setBackground(Color.white);
    isPageno.addActionListener(new java.awt.event.ActionListener()
                               {
      public void actionPerformed( ActionEvent e )
      {
        isPageno_actionPerformed(e);
      }
    });
    jcVerticalLine.setText("竖线");
    jcVerticalLine.setSelected(true);
    jcVerticalLine.setBackground(Color.white);
    jcVerticalLine.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        jcVerticalLine_actionPerformed(e);
      }
    });
    jcHorizonLine.setText("横线");
    jcHorizonLine.setSelected(true);
    jcHorizonLine.setBackground(Color.white);
    jcHorizonLine.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        jcHorizonLine_actionPerformed(e);
      }
    });
    btPrint.setText("打印");
    btPrint.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        btPrint_actionPerformed(e);
      }
    });
    btPageSetup.setText("页面设置");
    btPageSetup.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        btPageSetup_actionPerformed(e);
      }
    });
    btNextPage.setText("后一页");
    btNextPage.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        btNextPage_actionPerformed(e);
      }
    });
    // Both page buttons start disabled; previewPage enables next-page once it knows there is more
    // than one page.
    btNextPage.setEnabled(false);
    btPrePage.setText("前一页");
    btPrePage.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        btPrePage_actionPerformed(e);
      }
    });
    btPrePage.setEnabled(false);
    btShrink.setText("缩小");
    btShrink.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        btShrink_actionPerformed(e);
      }
    });
    btShrink.setEnabled(true);
    btEnlarge.setText("放大");
    btEnlarge.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        btEnlarge_actionPerformed(e);
      }
    });
    btEnlarge.setEnabled(true);
    jPanel3.setLayout(boxLayout21);
    btFont.setText("设置打印字体");
    btFont.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        btFont_actionPerformed(e);
      }
    });
    this.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(scrollPane, null);
    this.add(jPanel4, BorderLayout.SOUTH);
    this.setBackground(Color.white);
    this.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jcHorizonLine, new XYConstraints(21, 0, -1, -1));
    jPanel2.add(jcVerticalLine, new XYConstraints(121, 0, -1, -1));
    jPanel2.add(isPageno, new XYConstraints(221, 0, -1, -1));
    jPanel2.add(lbPageNumber, new XYConstraints(315, 0, -1, -1));
    jPanel1.add(jPanel5, BorderLayout.CENTER);
    jPanel5.add(btEnlarge, null);
    jPanel5.add(btShrink, null);
    jPanel5.add(btNextPage, null);
    jPanel5.add(btPrePage, null);
    jPanel5.add(btPageSetup, null);
    jPanel5.add(btPrint, null);
    jPanel5.add(btFont, null);
    jPanel4.setVisible(false);
  }

  /**
   * singlePrint打印表格
   *
   * @param title String
   * @param office String
   * @param head String
   * @param foot String
   * @param table JTable
   * @param pageFormat PageFormat
   * @return int-返回信息 0:成功 -1：失败
   */
  public static int singlePrint( String title, String office, String head, String foot,
                                 JTable table, PageFormat pageFormat)
  {
      // Delegates with a null font, so the table's own font, applied by the TablePrintable
      // constructor, is kept.
      return singlePrint(title, office, head, foot, table, pageFormat, null );
  }

  /**
   * singlePrint打印表格
   *
   * @param title String
   * @param office String
   * @param head String
   * @param foot String
   * @param table JTable
   * @param pageFormat PageFormat
   * @param font Font - 打印字体,为null时使用表格字体
   * @return int-返回信息 0:成功 -1：失败
   */
  public static int singlePrint( String title, String office, String head, String foot,
                                 JTable table, PageFormat pageFormat, Font font )
  {
    if( pageFormat == null )
    {
      pageFormat = PrinterJob.getPrinterJob().defaultPage();
    }
    // Prints without any preview. When a font is given, initFont applies it to the table, office
    // and foot text and a six-point-larger version of it to the title.
    TablePrintable tablePrintable = new TablePrintable(table,title,office,head,foot);
    if( font != null )
      tablePrintable.initFont(font);
    try
    {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      printJob.setPrintable(tablePrintable, pageFormat);
      // A cancelled print dialog still returns 0; -1 comes only from an exception while setting up
      // or printing.
      if( printJob.printDialog() )
      {
        printJob.print();
      }
      return 0;
    } catch( Exception ex )
    {
      ex.printStackTrace();
      return -1;
    }
  }

  /**
   * btEnlarge_actionPerformed 放大30%
   *
   * @param e ActionEvent
   */
  private void btEnlarge_actionPerformed( ActionEvent e )
  {
    // Grows the canvas by 30% of its current laid-out size with integer arithmetic, e.g. 600 x 800
    // becomes 780 x 1040. previewPage then re-adds and repaints it.
    int w = this.ppc.getWidth() * 130 / 100;
    int h = this.ppc.getHeight() * 130 / 100;
    this.ppc.setPreferredSize(new Dimension(w, h));
    previewPage();
    if( !this.btShrink.isEnabled() )
      btShrink.setEnabled(true); //启用缩小按钮
    // zoomCount runs from 1 to 5, so at most four enlargements are possible before the button is
    // disabled.
    zoomCount += 1;
    if(zoomCount==5) //预览页面已经放大到极限时禁用放大按钮
      this.btEnlarge.setEnabled(false);
  }

  /**
   * btShrink_actionPerformed 缩小为原来的100/130
   *
   * @param e ActionEvent
   */
  private void btShrink_actionPerformed( ActionEvent e )
  {
    // Inverse of enlarging: 780 x 1040 becomes 600 x 800. Because of integer division a round trip
    // can lose a pixel, e.g. 601 to 781 and back to 600.
    int w = this.ppc.getWidth() * 100 / 130;
    int h = this.ppc.getHeight() * 100 / 130;
    this.ppc.setPreferredSize(new Dimension(w, h));
    previewPage();
    if( !this.btEnlarge.isEnabled() )
      btEnlarge.setEnabled(true); //启用放大按钮
    // Reaching 1 means the original size, so shrinking stops there.
    zoomCount -= 1;
    if(zoomCount==1) //预览页面已经缩小到原始大小时禁用缩小按钮
      this.btShrink.setEnabled(false);
  }

  private void btPrePage_actionPerformed( ActionEvent e )
  {
    // Moves the canvas back one page and keeps the one-based currentPage in step with it.
    // Disabling the button at page 1 is what keeps the canvas index from going negative.
    ppc.filpPage( -1);
    this.btNextPage.setEnabled(true);
    this.currentPage --;
    this.lbPageNumber.setText(currentPage + "  /  " + pageCount + "页");
    if( this.currentPage == 1 )
    {
      this.btPrePage.setEnabled(false);
    }
  }

  private void btNextPage_actionPerformed( ActionEvent e )
  {
    // Mirrors the previous-page step. Disabling the button at pageCount keeps the canvas index
    // below the page count.
    ppc.filpPage( 1);
    this.currentPage++;
    this.lbPageNumber.setText(currentPage + "  /  " + pageCount + "页");
    this.btPrePage.setEnabled(true);
    if( this.currentPage == this.pageCount )
    {
      this.btNextPage.setEnabled(false);
    }
  }

  private void btPageSetup_actionPerformed( ActionEvent e )
  {
    PrinterJob printJob = PrinterJob.getPrinterJob();
    if( pageFormat == null )
    {
      pageFormat = printJob.defaultPage();
    }
    // If the user cancels, pageDialog returns the format passed in, but the canvas is still
    // rebuilt and the preview goes back to page 1.
    pageFormat = printJob.pageDialog(pageFormat);
    // A new canvas is needed because the canvas keeps its own reference to the format and sizes
    // itself from the imageable area only when it is constructed.
    ppc = new PreviewCanvas(this.tablePrintable, pageFormat);
    init();
    this.previewPage();
  }

  private void btPrint_actionPerformed( ActionEvent e )
  {
    this.print();
  }

  /**
   * print打印
   */
  public void print()
  {
    try
    {
      // Sends the shared printable with the current format to the printer. Nothing is printed if
      // the dialog is cancelled, and exceptions are only printed to the error stream.
      PrinterJob printJob = PrinterJob.getPrinterJob();
      printJob.setPrintable(this.tablePrintable, pageFormat);
      if( printJob.printDialog() )
      {
        printJob.print();
      }
    } catch( Exception ex )
    {
      ex.printStackTrace();
    }
  }

  private void jcHorizonLine_actionPerformed( ActionEvent e )
  {
    // The flag is set on the shared printable, so it also affects later printing. The canvas is
    // then rebuilt and the preview restarts at page 1.
    this.tablePrintable.setIsShowHorizontalLine(this.jcHorizonLine.isSelected());
    ppc = new PreviewCanvas(this.tablePrintable, pageFormat);
    init();
    this.previewPage();
  }

  private void jcVerticalLine_actionPerformed( ActionEvent e )
  {
    // Same flow as the horizontal-line toggle, for vertical lines.
    this.tablePrintable.setIsShowVerticalLine(this.jcVerticalLine.isSelected());
    ppc = new PreviewCanvas(this.tablePrintable, pageFormat);
    init();
    this.previewPage();
  }

  private void isPageno_actionPerformed( ActionEvent e )
  {
    // Same flow as the line toggles, for the page-number label.
    this.tablePrintable.setIsShowPageno(this.isPageno.isSelected());
    ppc = new PreviewCanvas(this.tablePrintable, pageFormat);
    init();
    this.previewPage();
  }

  /**
   * getPageFormat
   *
   * @return PageFormat
   */
  public PageFormat getPageFormat()
  {
    return pageFormat;
  }

  /**
   * init
   */
  private void init()
  {
    // Resets navigation and zoom to the first page at original size. Callers build a new canvas
    // alongside this reset, so the canvas page index is 0 again too. previewPage re-enables
    // next-page once the page count is known.
    currentPage = 1;
    zoomCount = 1;
    //启用放大按钮
    this.btEnlarge.setEnabled(true);
    //禁用缩小按钮
    this.btShrink.setEnabled(false);
    //禁用前一页按钮
    this.btPrePage.setEnabled(false);
    //禁用后一页按钮
    this.btNextPage.setEnabled(false);
  }

  /**
   * previewPage
   */
  public void previewPage()
  {
    // The viewport holds only the current canvas, so the old one is removed before the new one is
    // added.
    this.scrollPane.getViewport().removeAll();
    this.scrollPane.getViewport().add(ppc);
    // Paints at once so the printable renders page 0 and works out its page count before it is
    // read below. A count still at -1 fails the comparison with currentPage and leaves next-page
    // disabled.
    ppc.paintAll(ppc.getGraphics());
    pageCount = this.tablePrintable.getPageCount();
    this.lbPageNumber.setText(this.currentPage + "  /  " + this.pageCount + "页");
    btNextPage.setEnabled(this.pageCount > this.currentPage);
  }

  private void btFont_actionPerformed(ActionEvent e)
  {
      // Opens the chooser on the current table font. Only a return value of 0 applies the choice,
      // rebuilds the canvas and resets to page 1.
      TFontChooser fc= new TFontChooser(this.tablePrintable.getTableFont());
      int opt = fc.showDialog(this);
      if(opt==0)
      {
          setPrintFont( fc.getSelectedFont() );
          this.ppc = new PreviewCanvas( this.tablePrintable, this.pageFormat );
          init();
          this.previewPage();
      }
  }

  /**设置打印表格字体
   *
   * @param font Font
   */
  public void setPrintFont(Font font)
  {
      // In TablePrintable this changes only the table font; the title, office and foot fonts keep
      // their values, unlike with initFont.
      this.tablePrintable.setTableFont(font);
  }

//--------------------inner classes-------------------------
  class PreviewCanvas
      extends JPanel
  {
    /**
     * The canvas renders one page of the printable at a time by calling its print method with the
     * panel's Graphics, scaled so the whole page fits.
     */
    private Printable printable;
    private PageFormat pageFormat;
    /**
     * Zero-based page passed to print; only filpPage changes it, and it has no bounds check.
     */
    private int pageIndex = 0;

    /**
     * PreviewCanvas
     *
     * @param printable Printable
     * @param pageFormat PageFormat
     */
    public PreviewCanvas( Printable printable, PageFormat pageFormat )
    {
      this.printable = printable;
      this.pageFormat = pageFormat;
      // Size is 1.3 times the imageable area

      int width = (int) (pageFormat.getImageableWidth() * 1.3);

      // For a 468 x 648 imageable area the canvas asks for 608 x 842.
      int height = (int) (pageFormat.getImageableHeight() * 1.3);
      setPreferredSize(new Dimension(width, height));
    }

    /**
     * paint the canvas
     *
     * @param g Graphics
     */
    public void paintComponent( Graphics g )
    {
      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D) g;

      // Scale our graphics to fit the page
      double px = pageFormat.getWidth(); //页面宽度
      double py = pageFormat.getHeight(); //页面高度
      // The scale fits the whole page into the canvas, one pixel short to keep the edges
      // visible, limited by whichever dimension is tighter.
      double sx = getWidth() - 1;
      double sy = getHeight() - 1;
      // Example: a 608 x 842 canvas and a 612 x 792 page give 607/612 ≈ 0.992 and 841/792 ≈ 1.062,
      // so the width limits the scale to about 0.992.
      double scale = Math.min(sx / px, sy / py);

      g2.scale((float) scale, (float) scale);

      // paint the background white
      Paint oldPaint = g2.getPaint();
      // The white rectangle covers the full page in page units, margins included, so the area
      // outside the imageable region also shows as paper.
      Rectangle2D page = new Rectangle2D.Double(0,
                                                0,
                                                px,
                                                py);
      g2.setPaint(Color.white);
      g2.fill(page);
      g2.setPaint(oldPaint);

      // Print the page contents
      try
      {
        // The PAGE_EXISTS or NO_SUCH_PAGE result is ignored here; print errors are only logged.
        printable.print(g2, pageFormat, pageIndex);
      } catch( PrinterException e )
      {
        e.printStackTrace();
      }
    }

    /**
     * move the current page by the given number of pages
     *
     * @param by int
     * @return int
     */
    public int filpPage( int by )
    {
      // Returns the new index; the shown callers ignore it and rely on the repaint to show the
      // page.
      pageIndex += by;
      repaint();
      return pageIndex;
    }

  }
}
