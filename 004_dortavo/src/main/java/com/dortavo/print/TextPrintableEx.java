/*
 * Lays out the title, recipient, body text and signature as one continuous strip and shows a
 * page-high slice of it per call. Each print call redraws the whole strip, shifts it up by
 * pageIndex times the imageable height and clips to the imageable area, so only that page's part
 * is visible. Each block is drawn through PrintUtilities.drawText, whose return value becomes the
 * next y, with ygrap points between blocks. The page count is recomputed from the final y on every
 * call, so getNumberOfPages returns -1 until print has run once.
 */
package com.dortavo.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * 本程序依次绘制标题、送达单位、正文和落款，并按总高度估算页数
 */
public class TextPrintableEx implements java.awt.print.Printable {

    private  String text;            //文本内容
    private  String title;           //标题
    private  String sendto;          //送达单位
    private  String writer;
    private int pageCount = -1;     //返回打印页数
    private Font font = null;
    float tableTextAscent;
    float tableTextDescent;
    float tableTextLeading;
    
    /**
     * The vertical gap in points added before the recipient, body and signature blocks.
     */
    private int ygrap = 5;

    /**
     * 构造函数
     * 
     * @param text
     */
	public  TextPrintableEx(String text, String title, String sendto, String writer) {
        this.text = text;
        this.title = title;
        this.sendto = sendto;
        this.writer = writer;
    }
    public TextPrintableEx(String text){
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

        if(this.font != null){
            g2.setFont(this.font);
        }
        this.font = g2.getFont();

        //将0，0设置在左上角
        g2.translate(pageFormat.getImageableX(),
                pageFormat.getImageableY());
        g2.clipRect(0, 0, (int)pageFormat.getImageableWidth(),
                (int)pageFormat.getImageableHeight());
        // Example: with an imageable height of 700, page index 2 moves the origin up by 1400, so
        // strip y 1400 to 2100 lands inside the clip.
        g2.translate(0, -pageIndex * pageFormat.getImageableHeight());

        float x = 0;//x坐标
        float y = 1;//y坐标
        //打印标题
        if(this.title != null && !"".equals(this.title)){
        	// Centres the title using the width of the imageable area minus the title's string
        	// width, halved.
        	x =(int)(pageFormat.getImageableWidth()-g2.getFontMetrics().stringWidth(this.title))/2;
        	Font oldFont = g2.getFont();
        	g2.setFont(new Font(oldFont.getName(),Font.BOLD,oldFont.getSize()+2));
        	// The title is drawn in a bold font 2 points larger; the previous font is restored
        	// afterwards so the other blocks use the body font.
        	y = PrintUtilities.drawText(g2, 
        						this.title, 
        						(int)pageFormat.
        						getImageableWidth(), x, y, 
        						g2.getFont());
            g2.setFont(oldFont);
        }
        //打印送达单位
        if(this.sendto != null && !"".equals(this.sendto)){
        	x = 0;
        	y += this.ygrap;
        	y = PrintUtilities.drawText(g2, 
        			this.sendto, 
					(int)pageFormat.getImageableWidth(), 
					x, y, 
					g2.getFont());
        }
        x = 0;//x坐标
    	y += this.ygrap;
    	// An empty body skips drawText, leaving only the gap before the signature.
    	if(!"".equals(this.text)){
    	y = PrintUtilities.drawText(g2, 
				this.text, 
				(int)pageFormat.getImageableWidth(), 
				x, y, 
				g2.getFont());
    	}
        //打印落款单位
        if(this.writer != null && !"".equals(this.writer)){
        	// Right-aligns the signature by starting it at the imageable width minus its string
        	// width.
        	x = (int)(pageFormat.getImageableWidth()
            		-g2.getFontMetrics().stringWidth(this.writer));
        	y += this.ygrap;
        	y = PrintUtilities.drawText(g2, 
    				this.writer, 
    				(int)pageFormat.getImageableWidth(), 
    				x, y, 
    				g2.getFont());
        }
        // Example: a final y of 1500 on a 700-high area gives 1500/700 = 2, plus 1, so 3 pages.
        this.pageCount = ((int)(y / pageFormat.getImageableHeight()))+1;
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
}
