/*
 * Draws one printed page of a JTable: a centered title, an office line, the table header and rows,
 * a foot text and an optional page/total label at the top right. Row layout and page splitting are
 * handed to a cached PrintableTable. That table is rebuilt only when the font or page format
 * changes, and it is paginated only while page 0 is rendered or when no table has been prepared
 * yet. The page count found then decides whether print reports PAGE_EXISTS.
 */
package com.dortavo.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;

import javax.swing.JTable;

public class TablePrintable
    implements IMyTablePrintable
{
  /**
   * Stays -1 until page 0 or the first requested page has been printed, because pagination
   * happens only while rendering that page.
   */
  private int pageCount = -1;
  private PrintableTable printableTable;
  private int[] lines;
  private PageFormat oldpf;
  private Font oldFont;
  private boolean isShowPageNumber = true;
  private JTable table;
  private String title;
  private String office;
  private String head;
  private String foot;
  /**
   * Vertical gaps, in page units, added before the title, the office line, the table and the foot.
   */
  private int titleGrap = 5;
  private int officeGrap = 5;
  private int tableGrap = 5;
  private int footGrap = 5;
  private int pageNumberGrap = 10;
  /**
   * Top of the office line, recorded during print so the page number is drawn on the same row.
   */
  private int pageNumberY = 1;
  /**
   * When null, print falls back to defaultFont.
   */
  private Font tableFont = null;
  private Font defaultFont = new Font("宋体", Font.PLAIN, 12);
  private Font titleFont = new Font("宋体", Font.BOLD, 18);
  private Font officeFont = new Font("宋体", Font.PLAIN, 12);
  private Font footFont = new Font("宋体", Font.PLAIN, 12);

  //-------------------------------------------------------------------
  private boolean isShowHorizontalLine = true;
  private boolean isShowVerticalLine = true;

  //-------------------------------------------------------------------

  public TablePrintable( JTable table )
  {
    // On null or empty input the object stays without a table, and print later returns
    // NO_SUCH_PAGE instead of throwing.
    if( table == null )
    {
      System.err.println("parameter invalid--table is null");
      return;
    }
    if( table.getRowCount() == 0 )
    {
      System.err.println("parameter invalid--table is empty");
      return;
    }
    this.table = table;
    initFont(table.getFont());
  }

  public TablePrintable( JTable table, String title, String office, String head, String foot )
  {
      this(table);
      this.title = title;
      this.office = office;
      this.head = head;
      this.foot = foot;
  }

  public void initFont(Font font)
  {
      setTableFont(font);
      setOfficeFont(font);
      setFootFont(font);
      // The title gets the same face and style, six points larger; e.g. a 12-point font gives an
      // 18-point title.
      setTitleFont(new Font(font.getFontName(),font.getStyle(),font.getSize()+6));
  }

  public int print( Graphics g, PageFormat pageFormat, int pageIndex )
      throws PrinterException
  {
    if( table == null )
    {
      System.err.println("parameter invalid--table is null");
      return Printable.NO_SUCH_PAGE;
    }
    if( table.getRowCount() == 0 )
    {
      System.err.println("parameter invalid--table is empty");
      return Printable.NO_SUCH_PAGE;
    }
    Graphics2D g2 = (Graphics2D) g;
    // The font set here is the one the table is measured and drawn with; drawTitle and drawOffice
    // restore it after switching fonts.
    g2.setPaint(Color.black);
    if( tableFont != null )
        g2.setFont(tableFont);
    else
        g2.setFont(defaultFont);// 设置打印字体
    // Moves the origin to the imageable corner, so all later x and y values are relative to the
    // printable area.
    g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
    //打印标题
    int y = 1;
    y = drawTitle(g2, pageFormat,y+titleGrap);

    //打印单位名称
    pageNumberY = y+officeGrap;
    y = drawOffice(g2, pageFormat, 0, y+officeGrap);
    y += tableGrap;

    //计算尾部高度
    Vector footLayouts = new Vector();
    // The foot is laid out before the rows are paginated because its height shrinks the space left
    // for rows; the same layouts are drawn later.
    int footHeight = calcFootHeight(g2, pageFormat, 0, footLayouts);

    //打印数据行
    if( pageIndex == 0 || printableTable == null )
    {

      // Example: an imageable height of 648, y of 60 after the header, a foot gap of 5 and a foot
      // height of 30 leave 553 for rows on each page.
      initTableData(g2, pageFormat);
      y = (int) printableTable.drawTableHeader(g2, y);
      printableTable.pagination(pageFormat.getImageableHeight() - y -
                                footGrap - footHeight,
                                0);
      pageCount = this.printableTable.getPageCount();
    } else
    {
      y = (int) printableTable.drawTableHeader(g2, y);
    }
    y = (int) printableTable.drawPage(g2, pageIndex, y);

    //打印尾部
    drawFoot(g2, footLayouts, 0, y+footGrap);

    //打印页码
    if (isShowPageNumber)
    {
      drawPageNumber2(g2, pageFormat, pageIndex);
    }
    // Example: with 3 pages, indexes 0 to 2 return PAGE_EXISTS and index 3 returns NO_SUCH_PAGE.
    if( pageIndex < this.pageCount )
    {
      return Printable.PAGE_EXISTS;
    } else
    {
      return Printable.NO_SUCH_PAGE;
    }
  }

  private int drawString(Graphics2D g2, String text, int x, int y)
  {
      // Treats y as the top of the line: it draws at the baseline, y plus ascent, and returns the
      // top of the next line after adding descent and leading. TextLayout rejects an empty string,
      // so callers check for one first.
      TextLayout layout = new TextLayout(text, g2.getFont(),
                                         g2.getFontRenderContext());
      y += layout.getAscent();
      layout.draw(g2, x, y);
      y += layout.getDescent() + layout.getLeading();
      return y;
  }

  /**
   * initTableData 初始化表格数据
   *
   * @param g2 Graphics2D
   * @param pf PageFormat
   */
  private void initTableData( Graphics2D g2, PageFormat pf )
  {
    // Keeps the cached PrintableTable while the font and format compare equal to the last ones, so
    // later pages do not rebuild it.
    if( oldFont == null || oldpf == null ||
        !g2.getFont().equals(oldFont) || !pf.equals(oldpf)
        ) //判断字体和页面是否改变
    {
      printableTable = new PrintableTable(table, g2, pf);
      oldFont = g2.getFont();
      oldpf = pf;
    }
    // The line settings are copied on every call, so toggles take effect even when the cached
    // table is kept.
    printableTable.setIsShowHorizontalLine(this.isShowHorizontalLine);
    printableTable.setIsShowVerticalLine(this.isShowVerticalLine);
  }

  private int drawTitle(Graphics2D g2, PageFormat pageFormat, int y)
  {
      if( title != null && !"".equals(title) )
      {
          Font oldFont = g2.getFont();
          g2.setFont(titleFont);
          int titleWidth = g2.getFontMetrics().stringWidth(title);
          // Centers the title: with an imageable width of 468 and a title width of 100, it starts
          // at x 184.
          y = drawString(g2, title, (int) (pageFormat.getImageableWidth() / 2 -
                                         titleWidth / 2), y);
          g2.setFont(oldFont);
      }
      return y;
  }

  private int drawOffice(Graphics2D g2, PageFormat pageFormat, int x, int y)
  {
      if( office != null && !"".equals(office) )
      {
          Font oldFont = g2.getFont();
          // The office text is handed to PrintUtilities with the imageable width less 46, and the
          // y it returns becomes the top of the next section.
          y = PrintUtilities.drawText(g2,office,
                                      (int)pageFormat.getImageableWidth() - 46,
                                      x,
                                      y,
                                      officeFont);
          g2.setFont(oldFont);
      }
      return y;
  }

  private int calcFootHeight(Graphics2D g2, PageFormat pageFormat, int x, Vector layouts)
  {
      if( foot != null && !"".equals(foot) )
      {
          Font oldFont = g2.getFont();
          int height = PrintUtilities.calcTextHeight( g2, foot, (int)pageFormat.getImageableWidth(), x, 0.0F, footFont, layouts);
          g2.setFont(oldFont);
          return height;
      }
      return 0;
  }

  private void drawFoot(Graphics2D g2, Vector layouts, int x, int y)
  {
      // Replays the layouts that calcFootHeight filled, advancing by ascent, descent and leading
      // as drawString does.
      int y0 = y;
      for( int i = 0; i < layouts.size(); i++ )
      {
          TextLayout layout = (TextLayout)layouts.elementAt(i);
          y0 += layout.getAscent();
          layout.draw( g2, x, y0 );
          y0 += layout.getDescent() + layout.getLeading();
      }
  }

  /**
   * 绘制页码
   *
   * @param g2 Graphics2D
   * @param format PageFormat
   * @param pageIndex int
   */
  private void drawPageNumber( Graphics2D g2, PageFormat format, int pageIndex )
  {
    drawString(g2,String.valueOf(pageIndex + 1),
               (int)format.getImageableWidth() / 2,
               (int)format.getImageableHeight() * (pageIndex + 1) - pageNumberGrap);
  }

  /**
   * 绘制页码
   *
   * @param g2 Graphics2D
   * @param pageFormat PageFormat
   * @param pageIndex int
   */
  private void drawPageNumber2( Graphics2D g2,
                                PageFormat pageFormat,
                                int pageIndex )
  {
    // Placed a fixed 40 units left of the imageable width and drawn as page/total, e.g. 2/5.
    int x = (int)pageFormat.getImageableWidth()-40;
    drawString(g2,(pageIndex+1)+"/"+pageCount,x,pageNumberY);
  }

  public void setIsShowHorizontalLine( boolean isShowHorizontalLine )
  {
    this.isShowHorizontalLine = isShowHorizontalLine;
  }

  public void setIsShowVerticalLine( boolean isShowVerticalLine )
  {
    this.isShowVerticalLine = isShowVerticalLine;
  }

  public void setIsShowPageno(boolean isPageno)
  {
    this.isShowPageNumber = isPageno;
  }

  /**
   * 设置标题字体
   *
   * @param font
   */
  public void setTitleFont(Font font)
  {
      this.titleFont = font;
  }

  /**
   * 设置单位名称字体
   *
   * @param font
   */
  public void setOfficeFont(Font font)
  {
      this.officeFont = font;
  }

  /**
   * 设置尾部字体
   *
   * @param font
   */
  public void setFootFont(Font font)
  {
      this.footFont = font;
  }

  /**
   * 设置表格字体
   *
   * @param font
   */
  public void setTableFont(Font font)
  {
      this.tableFont = font;
  }

  public Font getTableFont()
  {
      return this.tableFont;
  }

  public int getPageCount()
  {
      return this.pageCount;
  }

    public void setOfficeGrap(int officeGrap)
    {
        this.officeGrap = officeGrap;
    }

    public void setTableGrap(int tableGrap)
    {
        this.tableGrap = tableGrap;
    }

    public void setTitleGrap(int titleGrap)
    {
        this.titleGrap = titleGrap;
    }

    public void setFootGrap( int footGrap )
    {
        this.footGrap = footGrap;
    }

    public void setPageNumberGrap( int pageNumberGrap )
    {
        this.pageNumberGrap = pageNumberGrap;
    }
}
