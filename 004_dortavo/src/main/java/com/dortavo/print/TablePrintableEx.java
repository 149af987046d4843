package com.dortavo.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;

import javax.swing.JTable;

/**
 * 考虑表头跨页重复的情况
 * 打印表格类
 * 表格打印只能等页打印，页内也不能打印多个表格
 */
public class TablePrintableEx implements IMyTablePrintable {
    private int pageCount  = -1;//打印总页数
    private PrintableTable[] printableTables;//可打印表格数组
    private int tableCount = -1;//当前打印的表格索引
    private int tablePageIndex = -1;//可打印表格当前打印页索引
    private PageFormat oldpf;//保存来与新传入的pf比较是否需要初始化printableTable
    private Font oldFont;//保存来与新传入的font比较是否需要初始化printableTable
    private Vector pageStates = new Vector();//每页开始时的打印状态, 同一页可能被多次打印

    //打印参数
    private boolean isShowPageNumber = true;//是否显示页数
    private JTable[] tables; //表格数组
    private String[] titles;//标题
    private String[] offices;//办公字符串
    private String[] heads;
    private String[] foots;//脚注
    private int footHeight = 0;//绘制foot的高度
    private Vector footLayouts = null;//foot绘制区域
    private int titleGrap = 5;//标题上下边距
    private int officeGrap = 5;
    private int tableGrap = 5;
    private int footGrap = 5;
    private int pageNumberGrap = 10;  //页号距页脚边距
    private int pageNumberY = 1;//页号距页头的距离

    private Font tableFont = null;

    //setFont前的默认Font
    private Font defaultFont = new Font("宋体", Font.PLAIN, 12);
    //打印Font
    private Font titleFont = new Font("宋体", Font.BOLD, 18);
    private Font officeFont = new Font("宋体", Font.PLAIN, 12);
    private Font footFont = new Font("宋体", Font.PLAIN, 12);
    
    private boolean isShowHorizontalLine = true;
    private boolean isShowVerticalLine = true;

    /**
     * 构造方法
     * 打印table的所有内容为一页，高度大于PageFormat的高度，分页打印
     * @param tables JTable[]
     */
    public TablePrintableEx(JTable[] tables) {
        if (tables == null) {
            System.err.println("parameter invalid--tables is null");
            return;
        }

        if (tables.length == 0) {
            System.err.println("parameter invalid--table is empty");
            return;
        }
        this.tables = tables;
        printableTables = new PrintableTable[tables.length];
        // The first table's font seeds all the print fonts. A failure here is only logged, leaving
        // the default fonts in place.
        try {
            initFont(tables[0].getFont());
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public TablePrintableEx(JTable[] tables, String[] titles, String[] offices, String[] heads, String[] foots) {
        this(tables);
        this.titles = titles;
        this.offices = offices;
        this.heads = heads;
        this.foots = foots;
    }

    /**
     * 初始化Font
     * @param font Font
     */
    public void initFont(Font font) {
        setTableFont(font);
        setOfficeFont(font);
        setFootFont(font);
        setTitleFont(new Font(font.getFontName(), font.getStyle(), font.getSize() + 6));
    }

    /**
     * 打印程序
     * 参看 <code>java.awt.print.Printable</code>和
     * <code>java.awt.print.PrinterJob</code>
     * @param pg Graphics
     * @param pf PageFormat
     * @param pageIndex int
     * @return int
     * @throws PrinterException
     */
    public int print(Graphics pg, PageFormat pf, int pageIndex) throws
            PrinterException {
        if (tables == null) {
            System.err.println("parameter invalid--table is null");
            return Printable.NO_SUCH_PAGE;
        }

        if (tables.length == 0) {
            System.err.println("parameter invalid--table is empty");
            return Printable.NO_SUCH_PAGE;
        }

        Graphics2D g2 = (Graphics2D) pg;
        g2.setPaint(Color.black);

        if (tableFont != null)
            g2.setFont(tableFont);
        else
            g2.setFont(defaultFont);

        // 把原点移到打印边界
        g2.translate(pf.getImageableX(), pf.getImageableY());
        
    	int y = 1;
        // All layout state is rebuilt only at page 0. tableCount and tablePageIndex advance on each
        // call, so a later page restores the state it started with, recorded when the page before
        // it was printed; pages must first be requested in ascending order with the same PageFormat.
        if (pageIndex == 0) {
    		initTableData(g2, pf);
			pageCount = 0;
			tableCount = 0;
			tablePageIndex = 0;
			y = startDrawTable(tableCount, g2, pf, y);
			pageCount++;
        } else if (pageIndex < pageStates.size()) {
        	Object[] state = (Object[]) pageStates.elementAt(pageIndex);
        	tableCount = ((Integer) state[0]).intValue();
        	tablePageIndex = ((Integer) state[1]).intValue();
        	pageCount = ((Integer) state[2]).intValue();
        	footLayouts = (Vector) state[3];
        }        
        
    	// The post-increment moves on to the next page of the current table for the following
    	// call.
    	y = (int) printableTables[tableCount].drawPage(g2, tablePageIndex++, y);
    	
    	// While the current table ends on this page and another table follows, the foot is drawn,
    	// then the next table starts on the same page. The separate check below must still run for
    	// the last table started, so this cannot be an else branch.
    	while (pageIndex == pageCount - 1 && tableCount < printableTables.length - 1) {//不能用else
	    	//打印脚注
	    	y = drawFoot(g2, footLayouts, 0, y + footGrap);
	    	//换下一个表格
    		tableCount++;
	    	y += tableGrap;
	    	//打印表头
			y = startDrawTable(tableCount, g2, pf, y);
			y = (int) printableTables[tableCount].drawPage(g2, tablePageIndex++, y);	
    	}       	

		if (pageIndex == pageCount - 1) {
	    	//打印脚注
	    	y = drawFoot(g2, footLayouts, 0, y + footGrap);
		}		
        
        //打印页号
        if (isShowPageNumber) {
            drawPageNumber(g2, pf, pageIndex);
        }

        //记下下一页开始时的状态
        pageStates.setSize(pageIndex + 1);
        pageStates.addElement(new Object[] {Integer.valueOf(tableCount), Integer.valueOf(tablePageIndex), Integer.valueOf(pageCount), footLayouts});
        if (pageIndex < pageCount) {
            return Printable.PAGE_EXISTS;
        }
        return Printable.NO_SUCH_PAGE;
    }
    
    /**
     * 初始化打印表格
     */
    private int startDrawTable(int tableCount, Graphics2D g2, PageFormat pf, int y) {
    	footLayouts = new Vector();
    	// The foot is measured up front and its layouts are kept, so drawFoot can render it later
    	// without measuring again.
    	footHeight = calcFootHeight(foots[tableCount], g2, pf, 0, footLayouts);
    	//打印标题
        y = drawTitle(titles[tableCount], g2, pf, y + titleGrap);
        //打印办公字符串
        y = drawOffice(offices[tableCount], g2, pf, 0, y + officeGrap);
        //打印表头
        y += tableGrap;
        y = (int) printableTables[tableCount].drawTableHeader(g2,y);
        // The space left below the header on the first page, minus the page-number margin, is used
        // as the height for splitting the table.
        double height = pf.getImageableHeight() - y - pageNumberGrap;
        printableTables[tableCount].pagination(height, 0);
        // Each table's first page shares a page already counted. For example, a table split into 3
        // pages adds 2.
        pageCount += printableTables[tableCount].getPageCount() - 1;//table占的页数，第一页已计算
        tablePageIndex = 0;
        return y;
    }
    
    private int drawString(Graphics2D pg, String str, int x, int y) {
      TextLayout tl = new TextLayout(str, pg.getFont(), pg.getFontRenderContext());
      y = (int) (y + tl.getAscent());
      tl.draw(pg, x, y);
      y = (int) (y + (tl.getDescent() + tl.getLeading()));
      return y;
    }

    /**
     * 初始化打印表格数据
     * 分割表格，会消耗许多内存，所以在打印时才分割表格
     * @param g2 Graphics2D
     * @param pf PageFormat
     */
    private void initTableData(Graphics2D g2, PageFormat pf) {
    	/* 如果没有设置字体大小则用默认字体，如果改变了字体大小则需要重新分割表格
    	 * 必须重新测量字符高度，重新创建PrintableTable
    	 */
    	if (oldFont == null || oldpf == null || !g2.getFont().equals(oldFont) || !pf.equals(oldpf)) {
		    for (int i=0; i<printableTables.length; i++) {
	        	printableTables[i] = new PrintableTable(tables[i], g2, pf);
	        	printableTables[i].setIsShowHorizontalLine(isShowHorizontalLine);
	        	printableTables[i].setIsShowVerticalLine(isShowVerticalLine);
		    }
		    //缓存
		    oldFont = g2.getFont();
		    oldpf = pf;
    	}
    }

    private int drawTitle(String title, Graphics2D g2, PageFormat pf, int y) {
        // 打印标题
        if (title != null && !"".equals(title)) {
        	Font oldFont = g2.getFont();
            g2.setFont(titleFont);
            //水平居中
            FontMetrics fm = g2.getFontMetrics();
            int w = fm.stringWidth(title);
            y = drawString(g2, title, (int) (pf.getImageableWidth() / 2.0 - w / 2), y);
            g2.setFont(oldFont);
        }
        return y;
    }

    private int drawOffice(String office, Graphics2D g2, PageFormat pf, int x, int y) {
        // 打印办公字符串
        if (office != null && !"".equals(office)) {
        	Font oldFont = g2.getFont();
            y = PrintUtilities.drawText(g2, office, (int) pf.getImageableWidth() - 46, x, y, officeFont);
            g2.setFont(oldFont);
        }
		return y;
    }

    private int calcFootHeight(String foot, Graphics2D g2, PageFormat pf, int x, Vector layouts) {
        // 计算脚注高度
        if (foot != null && !"".equals(foot)) {
        	Font oldFont = g2.getFont();
            int height = PrintUtilities.calcTextHeight(g2, foot, (int) pf.getImageableWidth(), x, 0, footFont, layouts);
            g2.setFont(oldFont);
            return height;
        }
		return 0;
    }
                
    private int drawFoot(Graphics2D g2, Vector layouts, int x, int y) {
        // 打印脚注
        if (layouts != null && !layouts.isEmpty()) {
        	int y0 = y;
        	for (int i=0; i<layouts.size(); i++) {
				TextLayout layout = (TextLayout) layouts.elementAt(i);
        		y0 = (int) (y0 + layout.getAscent());
        		layout.draw(g2, x, y0);
        		y0 = (int) (y0 + (layout.getDescent() + layout.getLeading()));
        	}
    		return y0;
        }
		return y;
    }

    private void drawPageNumber(Graphics2D g2, PageFormat pf, int pageNum) {
        //中心 水平居中
        drawString(g2, String.valueOf(pageNum + 1), (int) pf.getImageableWidth() / 2,
                   (int) pf.getImageableHeight() - pageNumberGrap);
    }

    /**
     * 打印页号
     * @param g2 Graphics2D
     * @param pf PageFormat
     * @param pageNum int
     */
    private void drawPageNumber2(Graphics2D g2, PageFormat pf, int pageNum) {
        //居右
        int x = (int) pf.getImageableWidth() - 40;
        drawString(g2, (pageNum + 1) + "/" + pageCount, x, pageNumberY);//所有页统一放在页眉位置
    }
    
    /**
     * 是否显示表格横向划线
     * @param isShowHorizontalLine boolean
     */
    public void setIsShowHorizontalLine(boolean isShowHorizontalLine) {
        this.isShowHorizontalLine = isShowHorizontalLine;
    }

    /**
     * 是否显示表格垂直划线
     * @param isShowVerticalLine boolean
     */
    public void setIsShowVerticalLine(boolean isShowVerticalLine) {
        this.isShowVerticalLine = isShowVerticalLine;
    }

    /**
     * 是否显示页号
     * @param isPageno boolean
     */
    public void setIsShowPageno(boolean isPageno) {
        isShowPageNumber = isPageno;
    }

    /**
     * 设置标题Font
     * @param font Font
     */
    public void setTitleFont(Font font) {
        titleFont = font;
    }

    /**
     * 设置说明Font
     * @param font Font
     */
    public void setOfficeFont(Font font) {
        officeFont = font;
    }

    /**
     * 设置脚注Font
     * @param font Font
     */
    public void setFootFont(Font font) {
        footFont = font;
    }

    /**
     * 设置表格Font
     * @param font Font
     */
    public void setTableFont(Font font) {
        tableFont = font;
    }

    /**
     * 获得表格Font
     * @return Font
     */
    public Font getTableFont() {
        return tableFont;
    }

    public int getPageCount(){
    	return pageCount;
    }

    /**
     * 设置办公字符串距标题距离
     * @param officeGrap int
     */
    public void setOfficeGrap(int officeGrap) {
        this.officeGrap = officeGrap;
    }

    /**
     * 设置表格距上部的距离
     * @param tableGrap int
     */
    public void setTableGrap(int tableGrap) {
        this.tableGrap = tableGrap;
    }

    /**
     * 设置标题距页首的距离
     * @param titleGrap int
     */
    public void setTitleGrap(int titleGrap) {
        this.titleGrap = titleGrap;
    }

    /**
     * 设置底脚距表格的距离
     * @param footGrap int
     */
    public void setFootGrap(int footGrap) {
        this.footGrap = footGrap;
    }

    /**
     * 设置页号距页脚的距离
     * @param pageNumberGrap int
     */
    public void setPageNumberGrap(int pageNumberGrap) {
        this.pageNumberGrap = pageNumberGrap;
    }
}
