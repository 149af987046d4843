/*
 * Prints one page of a JTable as a report: a centred bold title, the office text, a ruled grid,
 * centred column headers, cell text, optional footer strings and an optional "page/count" label.
 * print moves the origin to the imageable area, clips to it and shifts up by the page index times
 * the imageable height. print1 then draws at currPage times that height, so content lands on the
 * page only when the page index equals the currPage given to the constructor. print returns
 * PAGE_EXISTS for every index, so whatever drives the printing must limit the page count. print1
 * picks one of two column layouts from isAutoResize.
 */
package com.dortavo.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;

/**
 * 将表格打印出来
 */

public class DrawOutNew2 implements Printable{
        /**
         * Static, so every instance shares it; each constructor call sets it to currPage+1. The
         * most recently built instance therefore decides the total shown in every page label.
         */
        public static int pageCount=0;
        /**
         * Zero-based index of the page this instance draws, used both for the vertical offset and
         * for the label.
         */
        public int currPage = 0;
        String s;           //标题
        JTable tb;
        /**
         * rowLine_show adds a horizontal line at the top of each data row, columnLine_show adds
         * vertical lines between columns, and page_show adds the "n/m" label.
         */
        boolean rowLine_show;
        boolean columnLine_show;
        boolean page_show;
        boolean date_show ;
        /**
         * office is drawn at the left under the title. string1 and string2 are footers below the
         * table, but string1 is drawn only in the auto-resize layout.
         */
        String office;
        String string1;
        String string2;
        /**
         * When true, column widths come from measured header and cell text; when false, from each
         * column's preferred width. Defaults to false.
         */
        private boolean isAutoResize=false;
        public void setAutoResize(boolean isAutoResize){
            this.isAutoResize=isAutoResize;
        }
        public DrawOutNew2(String title,String office,String string1,String string2,JTable tb,int currPage,boolean rowLine_show,boolean columnLine_show,boolean page_show,boolean date_show)
        {
                this.s = title;
                this.office=office;
                this.string1=string1;
                this.string2=string2;
                this.tb = tb;
                this.currPage=currPage;
                this.pageCount=currPage+1;
                this.rowLine_show=rowLine_show;
                this.columnLine_show=columnLine_show;
                this.page_show=page_show;
                this.date_show=date_show;
        }
        /**
         * Returns the value's toString, or an empty string for null, so callers can trim and
         * measure the result without a null check.
         */
        String getValueString(Object v,String fmt){
            String s = "";
            if(v!=null) s = v.toString();
           return s;
        }

        public int print(Graphics g,PageFormat pf,int page)throws PrinterException
        {
                Graphics2D g2  = (Graphics2D)g;
                g2.setPaint(Color.black);
                // The table's font becomes the base font. print1 saves it as oldfont and restores
                // it after drawing the title and office text.
                if (tb != null) g2.setFont(tb.getFont());
                else g2.setFont(new Font("宋体", Font.PLAIN, 12));
                g2.translate(pf.getImageableX(),pf.getImageableY());
                g2.clip(new Rectangle2D.Double(0,0,pf.getImageableWidth(),pf.getImageableHeight()));
                // Example: with an imageable height of 700 and page 1, the origin moves up 700.
                // print1 draws from y = 1*700+1 = 701, which lands 1 pixel below the top of the
                // clip.
                g2.translate(0,-page*pf.getImageableHeight());
                print1(g2,pf);
                return PAGE_EXISTS;
        }

        public void print1(Graphics g,PageFormat pf) throws PrinterException {

                // 绘制标题、页码及表格
                Graphics2D g2  = (Graphics2D)g;
                // The +1 keeps the first drawing row just inside the clip rectangle. All later
                // coordinates are offsets from this y.
                int y = (int)(currPage * pf.getImageableHeight())+1;
                Calendar cal = Calendar.getInstance();
                Date curDate = cal.getTime();
                String dateText = curDate.toString();
                // Reads the four-digit year from the last four characters of Date.toString, whose
                // layout ends with the year.
                String year = (dateText.charAt(dateText.length() - 4)+""+ dateText.charAt(dateText.length() - 3)+""+ dateText.charAt(dateText.length() - 2)+""+dateText.charAt(dateText.length() - 1)+"年");
                String day = (dateText.charAt(8)+""+ dateText.charAt(9)+"日");
                // Characters 4 to 6 of Date.toString hold the English month abbreviation. It is
                // mapped to a Chinese month number, and any value not matched falls through to
                // 12月.
                String monthAbbr = (dateText.charAt(4)+""+ dateText.charAt(5)+""+dateText.charAt(6));
                String month = monthAbbr.equals("Jan") ? "1月" : monthAbbr.equals("Feb") ? "2月" : monthAbbr.equals("Mar") ? "3月" : monthAbbr.equals("Apr") ? "4月" : monthAbbr.equals("May") ? "5月" : monthAbbr.equals("Jun") ? "6月" : monthAbbr.equals("Jul") ? "7月" : monthAbbr.equals("Aug") ? "8月" : monthAbbr.equals("Sep") ? "9月" : monthAbbr.equals("Oct") ? "10月" : monthAbbr.equals("Nov") ? "11月" : "12月";
                String date=year+month+day;
                if(isAutoResize){
                    Font oldfont = g2.getFont();
                    g2.setFont(new java.awt.Font("宋体", Font.BOLD, 18));
                    // Centres the title: x is half the imageable width minus half the text width.
                    // Example: width 500 and text width 120 give x = 190, with the baseline at
                    // y+20.
                    g2.drawString(s,(int)((pf.getImageableWidth()/2.0)-(g2.getFontMetrics(g2.getFont()).stringWidth(s))/2),y+20);
                    int intX=0;
                    g2.setFont(new java.awt.Font("宋体", Font.PLAIN, 12));
                    g2.drawString(office,intX,y+40);
                    intX+=g2.getFontMetrics(g2.getFont()).stringWidth(office)+5;
                    intX=(int)pf.getImageableWidth()-g2.getFontMetrics(g2.getFont()).stringWidth( date)-g2.getFontMetrics(g2.getFont()).stringWidth("日期：")-10;
                    g2.setFont(oldfont);
                    int intMaxColumnLength[]= new int[tb.getColumnCount()];
                    int intMaxColumn=0;
                    int intMaxLength=0;
                    g2.setFont(oldfont);
                    for(int i=0;i<tb.getColumnCount();i++){
                        // Each column starts at its header text width plus 10 pixels of padding.
                        intMaxColumnLength[i]=g2.getFontMetrics(g2.getFont()).stringWidth(tb.getColumnModel().getColumn(i).getHeaderValue().toString())+10;
                    }
                    for(int m=0;m<tb.getColumnCount();m++){
                        for(int n=0;n<tb.getRowCount();n++){
                            // Cells are measured by their text, with null cells as empty text.
                            int intMaxTemp=g2.getFontMetrics(g2.getFont()).stringWidth(getValueString(tb.getValueAt(n,m),null))+10;

                            // Widens the column to fit its widest cell, also padded by 10.
                            if( intMaxColumnLength[m]<intMaxTemp){
                                 intMaxColumnLength[m]=intMaxTemp;
                            }

                        }
                    }
                    for (int i=0;i<intMaxColumnLength.length;i++ ){
                        intMaxLength+=intMaxColumnLength[i];

                    }
                    // Example: widths 200, 250 and 100 on a 500-wide page. Running sums 200 and
                    // 450 fit, and 550 breaks the loop, so intMaxColumn is 2. Columns past the
                    // first overflow are not drawn at all.
                    if(intMaxLength>pf.getImageableWidth()){
                        // 只打印能放进纸宽的列
                        int intTemp=0;
                        for (int i=0;i<intMaxColumnLength.length;i++ ){
                            intTemp+=intMaxColumnLength[i];
                            if(intTemp>pf.getImageableWidth()){
                                break;
                             }
                             intMaxColumn=i+1;
                        }

                    }else{
                        // 剩余宽度平均分给各列
                        intMaxColumn=intMaxColumnLength.length;
                        for(int i=0;i<intMaxColumn;i++ ){
                            // The slack is divided as a double and truncated when added. Example:
                            // width 500, total 440 and 3 columns give +20 each, so the row fills
                            // the page apart from rounding.
                            intMaxColumnLength[i]=(int)(intMaxColumnLength[i]+(pf.getImageableWidth()-intMaxLength)/intMaxColumn);
                        }
                    }
                    System.out.println("intMaxColumn="+intMaxColumn);
                    for(int i=0;i<intMaxColumnLength.length;i++ ){
                    }
                    int val = 0;

                    for(int i=0;i<intMaxColumn;i++ ){
                        if(columnLine_show){
                            // Vertical lines run from the header top at y+50 through a 20-pixel
                            // header band plus every data row.
                            g2.drawLine(val, y+50, val, y+50+20+ tb.getRowCount()*tb.getRowHeight());
                        }else{
                            // With column lines off, each pass redraws the left border, so only
                            // the outer edges appear.
                            g2.drawLine(0, y+50, 0, y+50+20+ tb.getRowCount()*tb.getRowHeight());
                        }
                        val+=intMaxColumnLength[i];
                    }

                    // Right border at the summed width of the printed columns.
                    g2.drawLine(val, y+50, val, y+50+20+ tb.getRowCount()*tb.getRowHeight());
                    int jtawidth=0;
                    for(int i=0;i<intMaxColumn;i++ ){
                        jtawidth+=intMaxColumnLength[i];
                    }
                    g2.drawLine(0, y+50, jtawidth, y+50);

                    // Data rows start at 70, which is 50 for the top rule plus the 20-pixel header
                    // band. Each row line sits at the top of its row.
                    val=70;
                    for(int i=0;i<tb.getRowCount();i++ ){
                        if(rowLine_show){
                            g2.drawLine(0, y+val,jtawidth, y+val);
                        }
                        val+=tb.getRowHeight();
                    }
                    // Closes the grid with a line under the last row.
                    g2.drawLine(0, y+val, jtawidth, y+val);

                    g2.setFont(new java.awt.Font("宋体", Font.PLAIN, 12));

                    // Each footer string is drawn only when it is set.
                    if(string1!=null)g2.drawString(string1, jtawidth-150, y+val+20);
                    if(string2!=null)g2.drawString(string2, 20, y+val+20);
                    g2.setFont(oldfont);
                    // Integer addition runs before string concatenation: currPage 0 with pageCount
                    // 1 prints "1/1", drawn 40 pixels left of the table's right edge.
                    if(page_show)g2.drawString(currPage+1+"/"+pageCount,jtawidth-40,y+40);

                    int x1 = 0;
                    int y1 = 65;
                    int x2=0;
                    for(int i=0;i<intMaxColumn;i++ ){

                        // Centres each header in its column: column start plus half the width
                        // minus half the text width, on baseline y+65.
                        x1=x2+intMaxColumnLength[i]/2-(g2.getFontMetrics(g2.getFont()).stringWidth(tb.getColumnModel().getColumn(i).getHeaderValue().toString()))/2;
                        int i2=g2.getFontMetrics(g2.getFont()).stringWidth(tb.getColumnModel().getColumn(i).getHeaderValue().toString());
                        g2.drawString(tb.getColumnModel().getColumn(i).getHeaderValue().toString(),x1,y+y1);
                        x2+=intMaxColumnLength[i];
                    }

                    // Row text begins one row height below the header baseline. Each cell is inset
                    // 4 pixels from its column's left edge, and x returns to 4 after every row.
                    y1+=tb.getRowHeight();
                    x1=4;
                    for(int i=0;i<tb.getRowCount();i++ ){
                        for(int j=0;j<intMaxColumn ;j++){
                            int strwidth=0;
                            String cellText=getValueString(tb.getValueAt(i,j),null).trim();
                            for(int ii=0;ii<cellText.length();ii++){
                                strwidth+=g2.getFontMetrics(g2.getFont()).stringWidth(cellText.charAt(ii)+"");
                            }
                                g2.drawString(cellText,x1,y+y1);
                            x1+=intMaxColumnLength[j];
                        }
                        x1=4;
                        y1+=tb.getRowHeight();
                    }
                }else{
                    // Same drawing sequence as the auto branch, but widths come from the columns'
                    // preferred widths and cell text is cut to fit.
                    Font oldfont = g2.getFont();
                    g2.setFont(new java.awt.Font("宋体", Font.BOLD, 18));
                    g2.drawString(s,(int)((pf.getImageableWidth()/2.0)-(g2.getFontMetrics(g2.getFont()).stringWidth(s))/2),y+20);
                    int intX=0;
                    g2.setFont(new java.awt.Font("宋体", Font.PLAIN, 12));
                    g2.drawString(office,intX,y+40);
                    intX+=g2.getFontMetrics(g2.getFont()).stringWidth(office)+5;
                    intX=(int)pf.getImageableWidth()-g2.getFontMetrics(g2.getFont()).stringWidth( date)-g2.getFontMetrics(g2.getFont()).stringWidth("日期：")-10;
                    g2.setFont(oldfont);
                    int intMaxColumnLength[]= new int[tb.getColumnCount()];
                    int intMaxColumn=0;
                    int intMaxLength=0;
                    for(int i=0;i<tb.getColumnCount();i++ ){
                        // Preferred widths are used as pixel widths, with no measuring of header
                        // or cell text.
                        intMaxColumnLength[i]=tb.getColumnModel().getColumn(i).getPreferredWidth();
                        intMaxLength+=intMaxColumnLength[i];

                    }
                    if(intMaxLength>pf.getImageableWidth()){
                        // 只打印能放进纸宽的列
                        int intTemp=0;
                        for (int i=0;i<intMaxColumnLength.length;i++ ){
                            intTemp+=intMaxColumnLength[i];
                            if(intTemp>pf.getImageableWidth()){
                                break;
                             }
                             intMaxColumn=i+1;
                        }

                    }else{
                        // 剩余宽度平均分给各列
                        intMaxColumn=intMaxColumnLength.length;
                        for(int i=0;i<intMaxColumn;i++ ){
                            intMaxColumnLength[i]=(int)(intMaxColumnLength[i]+(pf.getImageableWidth()-intMaxLength)/intMaxColumn);
                        }
                    }
                    int val = 0;

                    for(int i=0;i<intMaxColumn;i++ ){

                        if(columnLine_show){
                            g2.drawLine(val, y+50, val, y+50+20+ tb.getRowCount()*tb.getRowHeight());
                        }else{
                            g2.drawLine(0, y+50, 0, y+50+20+ tb.getRowCount()*tb.getRowHeight());
                        }
                        val+=intMaxColumnLength[i];
                    }

                    g2.drawLine(val, y+50, val, y+50+20+ tb.getRowCount()*tb.getRowHeight());
                    int jtawidth=0;
                    for(int i=0;i<intMaxColumn;i++ ){
                        jtawidth+=intMaxColumnLength[i];
                    }
                    g2.drawLine(0, y+50, jtawidth, y+50);

                    val=70;
                    for(int i=0;i<tb.getRowCount();i++ ){
                        if(rowLine_show){
                            g2.drawLine(0, y+val,jtawidth, y+val);
                        }
                        val+=tb.getRowHeight();
                    }
                    g2.drawLine(0, y+val, jtawidth, y+val);

               // Only string2 is drawn as a footer in this layout, in the 12-point plain font; the
               // previous font is restored afterwards.
               if(page_show)g2.drawString(currPage+1+"/"+pageCount,jtawidth-40,y+40);
               if(string2!=null){
                   g2.setFont(new java.awt.Font("宋体", Font.PLAIN, 12));
                   g2.drawString(string2, 20, y+val+20);
                   g2.setFont(oldfont);
               }

                    int x1 = 0;
                    int y1 = 65;
                    int x2=0;
                    for(int i=0;i<intMaxColumn;i++ ){

                        x1=x2+intMaxColumnLength[i]/2-(g2.getFontMetrics(g2.getFont()).stringWidth(tb.getColumnModel().getColumn(i).getHeaderValue().toString()))/2;
                        int i2=g2.getFontMetrics(g2.getFont()).stringWidth(tb.getColumnModel().getColumn(i).getHeaderValue().toString());
                        g2.drawString(tb.getColumnModel().getColumn(i).getHeaderValue().toString(),x1,y+y1);
                        x2+=intMaxColumnLength[i];
                    }

                    y1+=tb.getRowHeight();
                    x1=4;
                    for(int i=0;i<tb.getRowCount();i++ ){
                        for(int j=0;j<intMaxColumn ;j++){

                            int strwidth=0;

                            String cellText=getValueString(tb.getValueAt(i,j),null).trim();
                            for(int ii=0;ii<cellText.length();ii++){
                                // Sums the per-character widths, which can differ slightly from
                                // measuring the whole string at once.
                                strwidth+=g2.getFontMetrics(g2.getFont()).stringWidth(cellText.charAt(ii)+"");
                            }
                            // 超出列宽时截断并加省略号
                            if(strwidth>tb.getColumnModel().getColumn(j).getPreferredWidth()){
                                String str1="";

                                int i1=0;
                                for(int ii=0;ii<cellText.length();ii++){
                                    i1+=g2.getFontMetrics(g2.getFont()).stringWidth(cellText.charAt(ii)+"");
                                    if(i1+15<tb.getColumnModel().getColumn(j).getPreferredWidth()){
                                       str1=cellText.substring(0,ii+1);
                                    }
                                }
                                g2.drawString(str1+"...",x1,y+y1);
                            }else{

                                g2.drawString(cellText,x1,y+y1);
                            }
                            // Advances by the adjusted width, so text positions follow the grid
                            // lines rather than the preferred widths.
                            x1+=intMaxColumnLength[j];
                        }
                        x1=4;
                        y1+=tb.getRowHeight();
                    }

                }
        }



}
