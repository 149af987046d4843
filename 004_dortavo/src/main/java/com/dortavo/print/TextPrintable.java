/*
 * Prints a plain string as lines of text spread over pages. On page 0, print calls init, which
 * wraps the text to the imageable width through PrintUtilities.splitString, sets the row height
 * and works out lines per page and the page count. Later pages reuse those results, so page 0 must
 * be printed first. Each page then draws its own range of lines from the imageable origin.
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
 * 打印文本类
 */
public class TextPrintable implements Printable {
    //一行代表一行打印字符
    private int rowHeight = 16;//行高
    private String text;
    private String []strs;
    private int pageCount = -1;//打印页数
    private int lines = -1;
    private Font font = null;//打印字体
    public TextPrintable(String text) {
        this.text = text;
    }

    /**
     * print
     *
     * @param graphics Graphics
     * @param pageFormat PageFormat
     * @param pageIndex int
     * @return int
     * @throws PrinterException
     */
    public int print(Graphics graphics, PageFormat pageFormat,
                     int pageIndex) throws PrinterException {
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setPaint(Color.black);
        if (font != null)
            g2.setFont(font);

        // Records the font in use, so each later page prints with the same font and getFont
        // reports it.
        font = g2.getFont();

        // 把原点移到打印边界
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        if (pageIndex == 0) {
            init(graphics, pageFormat);
        }

        int x = 0;
        int y = g2.getFontMetrics().getAscent();
        // Page n covers lines n*lines up to (n+1)*lines, stopping early at the end of the text on
        // the last page.
        for (int i = pageIndex*lines + 0;i<strs.length &&i < (pageIndex + 1)*lines; i++) {
            g2.drawString(strs[i], x, y);
            y = y + rowHeight;
        }
        if (pageIndex < pageCount) {
            return Printable.PAGE_EXISTS;
        }
        return Printable.NO_SUCH_PAGE;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return this.font;
    }

    public int getNumberOfPages() {
        return pageCount;
    }

    /**
     * 初始化打印信息
     */
    private void init(Graphics graphics, PageFormat pageFormat) {
        Graphics2D g2 = (Graphics2D) graphics;
        // Row height is 1.5 times the font size with integer division; for example, size 12 gives
        // 12 + 6 = 18.
        rowHeight = g2.getFont().getSize() + g2.getFont().getSize() / 2;
        strs = PrintUtilities.splitString(text,
                                          (int) pageFormat.getImageableWidth(),
                                          g2.getFontMetrics());

        //计算打印需要多少页
        lines = 0;
        if (strs.length * rowHeight > pageFormat.getImageableHeight()) {
            for (int i = 0; i <= strs.length; i++) {
                // Lines per page is the first i whose next row would overflow. With height 720 and
                // row height 18 this gives i = 40, so 100 lines need 3 pages.
                if ( (i + 1) * rowHeight > pageFormat.getImageableHeight()) {
                    lines = i;
                    break;
                }
            }
            pageCount = strs.length / lines;
            if (strs.length%lines != 0)
                pageCount ++;
        }
        else {
            pageCount = 1;
            lines = strs.length;
        }
    }
}
