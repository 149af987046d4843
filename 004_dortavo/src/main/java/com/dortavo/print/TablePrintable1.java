package com.dortavo.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;

import javax.swing.JTable;

/**
 * 不考虑表头跨页重复，考虑表头跨页重复的情况见TablePrintableEx类
 * 打印表格类
 * 表格打印只能等页打印，页内也不能打印多个表格
 */
public class TablePrintable1 implements Printable {
    private int pageCount  = -1;//打印页数
    private TableDrawer tableDrawer;//绘制表格类

    //打印参数
    private boolean isShowPageNumber = true;//是否显示页数
    private JTable table; 
    private String title;//标题
    private String office;//办公字符串
    private String head;
    private String foot;//脚注
    private int titleGrap = 5;//标题上下边距
    private int officeGrap = 5;
    private int tableGrap = 5;  
    private int footGrap = 5;    
    private int pageNumberGrap = 10;  //页号距页脚边距
    private int footHeight = 20;
    private int pageNumberY = 1;//页号距页头的距离

    private Font tableFont = null;

    //setFont前的默认Font
    private Font defaultFont = new Font("宋体", Font.PLAIN, 12);
    //打印Font
    private Font titleFont = new Font("宋体", Font.BOLD, 18);
    private Font officeFont = new Font("宋体", Font.PLAIN, 12);
    private Font footFont = new Font("宋体", Font.PLAIN, 12);

    private Graphics2D oldG2;
    private PageFormat oldPageFormat;

    /**
     * 构造方法
     * 打印table的所有内容为一页，高度大于PageFormat的高度，分页打印
     * @param table JTable
     */
    public TablePrintable1(JTable table) {
        // On null or empty input the fields stay unset; print then returns NO_SUCH_PAGE instead of
        // drawing anything.
        if (table == null) {
            System.err.println("parameter invalid--table is null");
            return;
        }

        if (table.getRowCount() == 0) {
            System.err.println("parameter invalid--table is empty");
            return;
        }
        this.table = table;
        initFont(table.getFont());
        tableDrawer = new TableDrawer(table);
    }

    public TablePrintable1(JTable table, String title, String office, String head, String foot) {
        this(table);
        this.title = title;
        this.office = office;
        this.head = head;
        this.foot = foot;
    }

    /**
     * 初始化Font
     * @param font Font
     */
    public void initFont(Font font) {
        setTableFont(font);
        setOfficeFont(font);
        setFootFont(font);
        // The title uses the same face and style as the table, six points larger. For example, 12
        // pt table text gives an 18 pt title.
        setTitleFont(new Font(font.getFontName(), font.getStyle(), font.getSize() + 6));
    }

    /**
     * 打印程序
     * 参看 <code>java.awt.print.Printable</code>和
     * <code>java.awt.print.PrinterJob</code>
     * @param pg Graphics
     * @param pf PageFormat
     * @param pageNum int
     * @return int
     * @throws PrinterException
     */
    public int print(Graphics pg, PageFormat pf, int pageNum) throws
            PrinterException {
        if (table == null) {
            System.err.println("parameter invalid--table is null");
            return Printable.NO_SUCH_PAGE;
        }

        if (table.getRowCount() == 0) {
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
        // The whole table is laid out as one tall strip; shifting up by pageNum page heights
        // brings page pageNum's slice to the top. For example, with an imageable height of 700 and
        // pageNum 2, the origin moves up 1400 and the visible strip starts at y = 1400.
        g2.translate(0, -pageNum * pf.getImageableHeight());//移到pagenum页的顶端位置

        //裁剪出打印区域
        g2.clip(new Rectangle2D.Double(0, pf.getImageableHeight() * pageNum, pf.getImageableWidth(), pf.getImageableHeight() * (pageNum + 1)));
        //打印标题
        int y = (int) pf.getImageableHeight() * pageNum + 1;
        y = drawTitle(g2, pf, y + titleGrap);

        // The page number is drawn at the height where the office line begins, so it sits on the
        // right of the header band on every page.
        pageNumberY = y + officeGrap;

        //打印办公字符串
        y = drawOffice(g2, pf, 0, y + officeGrap);
        //打印表格
        y += tableGrap;
        // Converts back to a y relative to this page's top, since the table drawer takes
        // page-local offsets through setPageStartGrap. Title and office heights are measured in
        // strip coordinates above, so they are subtracted out here.
        y = y - (int) pf.getImageableHeight() * pageNum;
        y = drawTable(g2, pf, 0, y);
        // The page count is known only after the table has been drawn once, and it is recomputed
        // on every call. For example, a final y of 1500 with a page height of 700 gives 1500/700 +
        // 1 = 3 pages.
        pageCount = y/(int) pf.getImageableHeight() + 1;
        //打印脚注
        drawFoot2(g2, pf, pageNum, 0, y + footGrap);

        //打印页号	
	    if (isShowPageNumber) {
	    	drawPageNumber2(g2, pf, pageNum);
        }
        
        // This relies on pageCount set just above. On page 0 it is already the full count, so the
        // printing loop stops correctly.
        if (pageNum < pageCount) {
            return Printable.PAGE_EXISTS;
        }
        return Printable.NO_SUCH_PAGE;
    }

    /**
     * 打印表格
     * @param g2 Graphics2D
     * @param pf PageFormat
     * @param x int
     * @param y int
     * @return int
     */
    private int drawTable(Graphics2D g2, PageFormat pf, int x, int y) {
    	int pageHeight = (int) pf.getImageableHeight();
    	tableDrawer.setImageableWidth((int) pf.getImageableWidth());
    	tableDrawer.setImageableHeight(pageHeight);
    	tableDrawer.setPageStartGrap(y);
    	Font oldFont = g2.getFont();
    	if (foot != null && !"".equals(foot)) {
    		footHeight = PrintUtilities.calcTextHeight(g2, foot, (int) pf.getImageableWidth(), x, 0, footFont, new Vector()) + 2;
    		g2.setFont(oldFont);
    	}
    	// Reserves room at the bottom of each page for the foot, using footHeight as measured
    	// just above. Without a foot it is 20.
    	tableDrawer.setPageEndGrap(footGrap + footHeight);
    	tableDrawer.setIsDrawTableHeaderAtNewPage(true);
        // 打印表格
        // This sets tableFont even when it is null. The caller's font is restored afterwards.
        g2.setFont(tableFont);
        y = tableDrawer.drawTable(g2, x, y);
        g2.setFont(oldFont);
		return y;
    }

    private int drawString(Graphics2D pg, String str, int x, int y) {
        TextLayout tl = new TextLayout(str, pg.getFont(), pg.getFontRenderContext());
        // Moves the baseline down by the ascent before drawing, then past the descent and leading.
        // The return value is therefore the top of the next line.
        y = (int) (y + tl.getAscent());
        tl.draw(pg, x, y);
        y = (int) (y + (tl.getDescent() + tl.getLeading()));
        return y;
    }

    private int drawTitle(Graphics2D g2, PageFormat pf, int y) {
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

    private int drawOffice(Graphics2D g2, PageFormat pf, int x, int y) {
        // 打印办公字符串
        if (office != null && !"".equals(office)) {
        	Font oldFont = g2.getFont();
            y = PrintUtilities.drawText(g2, office, (int) pf.getImageableWidth() - 46, x, y, officeFont);
            g2.setFont(oldFont);
        }
		return y;
    }

    private int drawFoot(Graphics2D g2, PageFormat pf, int x, int y) {
        // 打印脚注
        if (foot != null && !"".equals(foot)) {
        	Font oldFont = g2.getFont();
            y = PrintUtilities.drawText(g2, foot, (int) pf.getImageableWidth(), x, y, footFont);
            g2.setFont(oldFont);
        }
		return y;
    }
        
    private void drawFoot2(Graphics2D g2, PageFormat pf, int pageIndex, int x, int y) {
        // 打印脚注
        if (foot != null && !"".equals(foot)) {
        	Font oldFont = g2.getFont();
        	Vector layouts = new Vector();
        	int height = PrintUtilities.calcTextHeight(g2, foot, (int) pf.getImageableWidth(), x, 0, footFont, layouts);
        	if (!layouts.isEmpty()) {
        		// The measured height is stored so that the next drawTable call reserves the right
        		// bottom margin.
        		footHeight = height + 2;
        		for (int i = 0; i < layouts.size(); i++) {
        			Object[] drawElement = (Object[])layouts.get(i);
        			TextLayout layout = (TextLayout) drawElement[0];
        			float drawX = ((Float) drawElement[1]).floatValue();
        			float drawY = ((Float) drawElement[2]).floatValue();
        			// On the last page the foot follows the table directly. On earlier pages it is
        			// pinned footHeight above the bottom of that page's strip. Every layout line is
        			// drawn.
        			if (pageIndex == pageCount - 1) {
        				layout.draw(g2, x, y + drawY);
        			}else {
	                	layout.draw(g2, x, (int)pf.getImageableHeight() * (pageIndex + 1) - footHeight + drawY);
        			}
        		}
	        }
            g2.setFont(oldFont);
        }
    }

    private void drawPageNumber(Graphics2D g2, PageFormat pf, int pageNum) {
        //中心 水平居中
        drawString(g2, String.valueOf(pageNum + 1), (int) pf.getImageableWidth() / 2,
                   (int) pf.getImageableHeight() * (pageNum + 1) - pageNumberGrap);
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
        // Drawn as "current/total", for example "2/3". It relies on pageCount from the current
        // print call.
        drawString(g2, (pageNum + 1) + "/" + pageCount, x, pageNumberY);//所有页统一放在页眉位置
    }
    
    /**
     * 是否显示表格横向划线
     * @param isHor boolean
     */
    public void setIsShowHorizonLine(boolean isHor) {
    	tableDrawer.setIsShowHorizontalLine(isHor);
    }

    /**
     * 是否显示表格垂直划线
     * @param isVer boolean
     */
    public void setIsShowVerticalLine(boolean isVer) {
    	tableDrawer.setIsShowVerticalLine(isVer);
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
