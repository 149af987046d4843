/*
 * Prints plain text with an optional title, recipient line and right-aligned signature. The text
 * is first split into lines by the imageable width, then paged by line count. On page 0, print
 * draws the header and calls init, which measures the line height, splits the text and works out
 * how many lines fit on the first page and on later pages, and the page count. Later pages read
 * strs, stlines and lines as init left them, so page 0 must be printed before any other index. The
 * font is captured on the first call and reapplied afterwards, so every page is drawn with the
 * metrics used for splitting.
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

/**
 * 本程序先按纸宽把文本分行，再按行数分页打印
 */
public class TextPrintable2 implements java.awt.print.Printable {

    private  String text;            //外部输入的文本
    private  String title;           //标题
    private  String sendto;          //送达单位
    private  String writer;
    private String[] strs;         //分行后的文本
    /**
     * Stays -1 until init runs during page 0, so getNumberOfPages returns -1 before then.
     */
    private int pageCount = -1;     //返回打印页数
    /**
     * Derived from the height left below the title and recipient lines, so it depends on how much
     * header page 0 drew.
     */
    private int stlines = -1;        //首页可打印的行数，（去除抬头和标题）
    private int lines = -1;          //其它页可打印的行数
    private Font font = null;
    private float tableTextAscent;
    private  float tableTextDescent;
    private  float tableTextLeading;
    /**
     * 构造函数
     * 
     * @param text
     */
	public  TextPrintable2(String text, String title, String sendto, String writer) {
        this.text = text;
        this.title = title;
        this.sendto = sendto;
        this.writer = writer;
    }
    public TextPrintable2(String text){
        this(text, null, null, null);
    }

    /* (非 Javadoc)
     * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
     */
	@Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setPaint(Color.black); 
        // On the first call the graphics context's default font is adopted; later calls reapply it
        // so line height and splitting stay consistent across pages.
        if(this.font != null){
            g2.setFont(this.font);
        }
        this.font = g2.getFont();
        //将0，0设置在左上角
        g2.translate(pageFormat.getImageableX(),
                pageFormat.getImageableY());
        int x = 0;//x坐标
        float y = 1;//y坐标
        //打印标题
        if(pageIndex == 0 && this.title != null && !"".equals(this.title)){
        	// Centres the title: for a width of 500 and a title 100 wide, x = (500 - 100) / 2 =
        	// 200.
        	x =(int)(pageFormat.getImageableWidth()-g2.getFontMetrics().stringWidth(this.title))/2;
        	Font oldFont = g2.getFont();
        	g2.setFont(new Font(oldFont.getName(),Font.BOLD,oldFont.getSize()+2));
            TextLayout layout = new TextLayout(
            		this.title, 
            		g2.getFont(), 
            		g2.getFontRenderContext());
            // The baseline sits one ascent below the current y; descent plus leading is added
            // after drawing, and a further full line height leaves a blank line under the title.
            y += layout.getAscent();
            layout.draw(g2, (float)x, y);
            y += (layout.getDescent() + layout.getLeading());
            g2.setFont(oldFont);
            y += (layout.getAscent() + layout.getDescent() + layout.getLeading());
        }
        //打印送达单位
        if(pageIndex == 0 && this.sendto != null && !"".equals(this.sendto)){
        	x = 0;
            TextLayout layout = new TextLayout(
            		this.sendto, 
            		g2.getFont(), 
            		g2.getFontRenderContext());
            y += layout.getAscent();
            layout.draw(g2, (float)x, y);
            y += (layout.getDescent() + layout.getLeading());
        }
        x = 0;//x坐标
        // init runs only here, after the header has advanced y, so the first-page capacity
        // excludes the header height.
        if(pageIndex == 0){
            //初始化
            this.init(graphics, pageFormat, y);

            for (int i = 0; i < this.strs.length ; i++) {
                if(i >= stlines) break;
                y += this.tableTextAscent;
                g2.drawString(strs[i], (float)x, y);  
                y += (this.tableTextDescent + this.tableTextLeading);
            }
        }else{
            for (int i = stlines+this.lines*(pageIndex-1); i < this.strs.length ; i++) {
                if(i >= stlines+this.lines*pageIndex) break;
                y += this.tableTextAscent;
                g2.drawString(strs[i], (float)x, y);  
                y += (this.tableTextDescent + this.tableTextLeading);
            }
        }
        //打印落款单位
        if(pageIndex == this.pageCount-1 && this.writer != null && !"".equals(this.writer)){
        	x = (int)(pageFormat.getImageableWidth()
            		-g2.getFontMetrics().stringWidth(this.writer));
        	TextLayout layout = new TextLayout(
        			this.writer, 
        			g2.getFont(), 
        			g2.getFontRenderContext());
            y += layout.getAscent();
            layout.draw(g2, (float)x, y);
            y += (layout.getDescent() + layout.getLeading());
        }
        //打印页码
        if(this.pageCount > 1){
        	// For the second of three pages this reads "页码：2/3".
        	String strPageNumber = "页码："+(pageIndex+1)+"/"+this.pageCount;
        	x =(int)(pageFormat.getImageableWidth()-
        			g2.getFontMetrics().stringWidth(strPageNumber))/2;
        	// The baseline is placed descent + leading + 2 above the bottom of the imageable area,
        	// in the line that init took off each page's capacity.
        	g2.drawString(strPageNumber, (float)x, (float)(pageFormat.getImageableHeight()-this.tableTextDescent-this.tableTextLeading-2) );
        }
        
        if(pageIndex < this.pageCount){
            return PAGE_EXISTS;
        }else{
            return NO_SUCH_PAGE;
        }
    }

    public void setFont(Font font){
        this.font = font;
    }

    public Font getFont(){
        return this.font;
    }

    public int getNumberOfPages(){
        return this.pageCount;
    }

    /**
     * Must be called with the same graphics font that the body lines will be drawn in, because
     * both the split widths and the line height come from it.
     */
    private void init(Graphics graphics, PageFormat pageFormat, float sy){
        Graphics2D g2 = (Graphics2D) graphics;
        this.calcTextGlyph(g2);
      //把要打印的文本按纸的宽度分成几行
        this.strs = PrintUtilities.splitString(this.text,
                (int)pageFormat.getImageableWidth(), g2.getFontMetrics());

        //得到首页和非首页可打印的行数
        this.stlines = (int)((pageFormat.getImageableHeight() - sy)/(tableTextAscent + tableTextDescent + tableTextLeading));   
        // Later pages have no header, so they use the full imageable height.
        this.lines = (int)(pageFormat.getImageableHeight() /(tableTextAscent + tableTextDescent + tableTextLeading));   

        //总页面数
        int total = strs.length;
        // A non-empty signature counts as one more line toward paging.
        if(this.writer != null && !"".equals(this.writer)) total++;
        // If everything fits on the first page, the capacities stay unreduced and no page number
        // is drawn.
        if(total <= this.stlines){
            this.pageCount = 1;
        }else{
            this.stlines--;
            this.lines--;
            this.pageCount = (total - this.stlines-1)/this.lines + 2;
        }
    }

    /**
     * Line metrics are taken from a layout of the whole text. TextLayout rejects an empty string,
     * so a single space stands in for empty text here.
     */
    private void calcTextGlyph(Graphics2D g2){
        TextLayout layout = new TextLayout(
        		"".equals(this.text) ? " " : this.text, 
        		g2.getFont(), 
        		g2.getFontRenderContext());
        // The sum of these three values is the fixed line pitch that init divides by and that
        // print advances by for every line.
        this.tableTextAscent = layout.getAscent() ;
        this.tableTextDescent = layout.getDescent() ;
        this.tableTextLeading = layout.getLeading() ;
    }
}
