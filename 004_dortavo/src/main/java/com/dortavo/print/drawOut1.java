/*
 * Prints an array of JTables, one table per page, each with grid lines, centred column headers and
 * cells truncated with "..." when too wide. print sets a fixed font, translates to the imageable
 * area, clips to it and shifts the origin up by the page index times the imageable height. It then
 * calls print1 for every table, and each one is drawn at its own page-high offset, so only the
 * requested page's table falls inside the clip. Page 1 also gets a bold centred title above its
 * table. Flags set in the constructor choose whether row lines, column lines, a page label and the
 * current date are drawn.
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

public class drawOut1 implements Printable {
            /**
             * The title text, drawn only above the first table.
             */
            String s;
            /**
             * One table per printed page; print1 reads entry currentpage - 1, so the array needs
             * at least pageCount entries.
             */
            javax.swing.JTable[] jtb;
            /**
             * The number of tables drawn on every print call, not the number of the page being
             * requested.
             */
            int pageCount = 0;
            boolean rowLine_show;
            boolean columnLine_show;
            boolean page_show;
            boolean date_show;
            
            public drawOut1(String title, javax.swing.JTable jtb[],
            		int pageCount, boolean rowLine_show,
            		boolean columnLine_show, 
            		boolean page_show, boolean date_show) {
                  s = title;
                  this.jtb = jtb;
                  this.pageCount = pageCount;
                  this.rowLine_show = rowLine_show;
                  this.columnLine_show = columnLine_show;
                  this.page_show = page_show;
                  this.date_show = date_show;
            }
            /**
             * fmt is not used; a null value becomes an empty string and anything else uses
             * toString.
             */
            String getValueString(Object v,String fmt) {
                  String s = "";                       // Name used for a null value.
                  if (v != null) { 
                        s = v.toString();       // Use the toString method for all other values.
                  }
                  return s;
            }
            public int print(Graphics g, PageFormat pf, int page) throws
            PrinterException {
                  Graphics2D g2 = (Graphics2D) g;
                  g2.setPaint(Color.black);                               // Draw in black.
                  g2.setFont(new Font("Serif", Font.PLAIN, 12));
                  g2.translate(pf.getImageableX(), pf.getImageableY());
                  g2.clip(new Rectangle2D.Double(0.0, 0.0, pf.getImageableWidth(), 
                        pf.getImageableHeight()));
                  // Moves the strip up so that page n's slice, strip y n*height to (n+1)*height,
                  // lands in the clip.
                  g2.translate(0.0,-(page*(pf.getImageableHeight())));
                                    
                  // Every table is drawn on every call; the clip keeps only the one placed at this
                  // page's offset visible.
                  for(int i = 0 ; i < pageCount ; i++){
                  	print1(g2,pf,i+1);
                  }
                  
                  return Printable.PAGE_EXISTS;          // The page was rendered so return PAGE_EXISTS.
            }
            
            public void print1(Graphics g, PageFormat pf, int currentpage) throws
            PrinterException {
                  Graphics2D g2 = (Graphics2D) g;
                  int y=0, iii;
                  iii=currentpage-1;
                  
                  // The top of this table's slice in the strip; with a height of 700, page 3
                  // starts at 2*700 + 1 = 1401.
                  y=(int)((currentpage-1)*(pf.getImageableHeight()))+1;
                  //从Date.toString()的文本中取出年、月、日
                  java.util.Calendar cal=java.util.Calendar.getInstance();
                  // Date.toString uses the form "EEE MMM dd HH:mm:ss zzz yyyy", so characters 4-6
                  // are the month abbreviation, 8-9 the day and the last four the year.
                  java.util.Date curDate=cal.getTime();
                  String dateText=curDate.toString();
                  String year=dateText.charAt(dateText.length()-4)+""+dateText.charAt(dateText.length()-3)+""+dateText.charAt(dateText.length()-2)+""+dateText.charAt(dateText.length()-1)+"年";
                  String day=dateText.charAt(8)+""+dateText.charAt(9)+"日";
                  String monthAbbr=dateText.charAt(4)+""+dateText.charAt(5)+""+dateText.charAt(6);
                  String month;
                  // English month abbreviations map to Chinese month names; anything other than
                  // the eleven listed falls through to 12月.
                  if(monthAbbr.equals("Jan")) {month="1月";}
                  else if(monthAbbr.equals("Feb")){month="2月";}
                  else if(monthAbbr.equals("Mar")){month="3月";}
                  else if(monthAbbr.equals("Apr")){month="4月";}
                  else if(monthAbbr.equals("May")){month="5月";}
                  else if(monthAbbr.equals("Jun")){month="6月";}
                  else if(monthAbbr.equals("Jul")){month="7月";}
                  else if(monthAbbr.equals("Aug")){month="8月";}
                  else if(monthAbbr.equals("Sep")){month="9月";}
                  else if(monthAbbr.equals("Oct")){month="10月";}
                  else if(monthAbbr.equals("Nov")){month="11月";}
                  else{month="12月";}
                  String date=year+month+day;
                  // The first page leaves 30 units above the table for the title, so the header
                  // band starts at y+30.
                  if(currentpage==1){
	                  	javax.swing.JTable table=jtb[iii];
	                  	Font oldfont=g2.getFont();
		                g2.setFont(new Font("SansSerif", Font.BOLD, 18));
		                // The title baseline is y+20, centred by half the imageable width minus
		                // half the title width.
		                g2.drawString(s,(int)(pf.getImageableWidth()/2-(g2.getFontMetrics(g2.getFont()).stringWidth(s)/2)),y+20);
		                g2.setFont(oldfont);
	                  	int val=0;
		                for(int i=0;i<table.getColumnCount();i++){
		                    // With column lines on, a vertical line is drawn at each column's left
		                    // edge; otherwise only the left border is drawn, repeated. Lines span
		                    // the 20-unit header band plus rowCount times rowHeight.
		                    if(columnLine_show==true)
		                    	g2.drawLine(val,y+30,val,y+30+20+table.getRowCount()*table.getRowHeight());
		                    else
		                    	g2.drawLine(0,y+30,0,y+30+20+table.getRowCount()*table.getRowHeight());      //竖直
		                    val+=table.getColumnModel().getColumn(i).getPreferredWidth();
		                }
		                // After the loop, val is the summed preferred width, so this is the right
		                // border.
		                g2.drawLine(val,y+30,val,y+30+20+table.getRowCount()*table.getRowHeight());      //竖直
		                
	                    int jtawidth=0;
	                    for(int i=0;i<table.getColumnCount();i++){
	                        jtawidth+=table.getColumnModel().getColumn(i).getPreferredWidth();
	                    }
	                    g2.drawLine(0,y+30,jtawidth,y+30);      //水平
	                    // 50 is the 30-unit title offset plus the 20-unit header band, so the
	                    // first row line falls under the header.
	                    val=50;
	                    for(int i=0;i<table.getRowCount();i++){
	                        if(rowLine_show==true)
	                        	g2.drawLine(0,y+val,jtawidth,y+val);      //水平
	                        val+=table.getRowHeight();
	                    }
	                    // The bottom border is drawn whatever rowLine_show is; val is now 50 +
	                    // rowCount * rowHeight.
	                    g2.drawLine(0,y+val,jtawidth,y+val);      //水平
	                    
	                    // The page label and date go 20 units below the table; the date starts 80
	                    // units left of the table's right edge.
	                    if(page_show==true)
	                    	g2.drawString("第"+currentpage+"页",20,y+val+20);
	                    if(date_show==true)
	                    	g2.drawString(date,jtawidth-80,y+val+20);
	                    int x1=0,y1=45, x2=0;
	                    for(int i=0;i<table.getColumnCount();i++){
	                    	// Centres each header in its column: x2 + width/2 - textWidth/2. For
	                    	// x2 = 100, width 80 and text width 30, x1 = 125.
	                    	x1=x2+(table.getColumnModel().getColumn(i).getPreferredWidth())/2-(g2.getFontMetrics(g2.getFont()).stringWidth(table.getColumnModel().getColumn(i).getHeaderValue().toString()))/2;
	                        g2.drawString(table.getColumnModel().getColumn(i).getHeaderValue().toString(),x1,y+y1);
	                        x2+=table.getColumnModel().getColumn(i).getPreferredWidth() ;
	                    }
	                    
	                    // The first data baseline is one row height below the header baseline at
	                    // 45.
	                    y1=45+table.getRowHeight();
	                    // Cell text starts 4 units in from each column's left edge.
	                    x1=4;
	                    for(int i=0;i<table.getRowCount();i++){
	                        for(int j=0;j<table.getColumnCount();j++){
	                        	int strwidth=0;
	                        	String cellText=getValueString(table.getValueAt(i,j),null).trim();
	                        	// The text width is the sum of per-character widths, the same
	                        	// measure the truncation loop uses.
	                        	for(int ii=0;ii<cellText.length();ii++){
	                        		strwidth=strwidth+g2.getFontMetrics(g2.getFont()).stringWidth(cellText.charAt(ii)+"");
	                        	}
	                        	if(strwidth >table.getColumnModel().getColumn(j).getPreferredWidth()){
	                        		String str1="";
	                        		for(int ii=0,i1=0;ii<cellText.length();ii++){
	                        			i1=i1+g2.getFontMetrics(g2.getFont()).stringWidth(cellText.charAt(ii)+"");
	                        			// Keeps the longest prefix whose running width plus 15
	                        			// stays under the column width, leaving room for "...". At
	                        			// 10 units per character in a 60-wide column, four
	                        			// characters pass (40 + 15 < 60).
	                        			if(i1+15<table.getColumnModel().getColumn(j).getPreferredWidth()){
	                        				str1=cellText.substring(0,ii+1);
	                        			}
	                        		}
	                        		g2.drawString(str1+"...",x1,y+y1);
	                            }else{
	                            	g2.drawString(cellText,x1,y+y1);
	                            }
	                            x1+=table.getColumnModel().getColumn(j).getPreferredWidth();
	                      	}
	                        // Resets to the left padding for the next row.
	                        x1=4;
	                        y1+=table.getRowHeight();
	                    }
	             }else{
		                // Later pages have no title, so the table starts at the top of its slice:
		                // header band y to y+20, header baseline y+15.
		                javax.swing.JTable table=jtb[iii];
	                  	int val=0;
		                for(int i=0;i<table.getColumnCount();i++){
		                    if(columnLine_show==true)
		                    	g2.drawLine(val,y+0,val,y+0+20+table.getRowCount()*table.getRowHeight());
		                    else
		                    	g2.drawLine(0,y+0,0,y+0+20+table.getRowCount()*table.getRowHeight());      //竖直
		                    val+=table.getColumnModel().getColumn(i).getPreferredWidth();
		                }
		                g2.drawLine(val,y+0,val,y+0+20+table.getRowCount()*table.getRowHeight());      //竖直
		                
	                    int jtawidth=0;
	                    for(int i=0;i<table.getColumnCount();i++){
	                        jtawidth+=table.getColumnModel().getColumn(i).getPreferredWidth();
	                    }
	                    g2.drawLine(0,y,jtawidth,y);      //水平
	                    // 20 is the header band height; with no title offset, the first row line
	                    // falls directly under the header.
	                    val=20;
	                    for(int i=0;i<table.getRowCount();i++){
	                        if(rowLine_show==true)
	                        	g2.drawLine(0,y+val,jtawidth,y+val);      //水平
	                        val+=table.getRowHeight();
	                    }
	                    g2.drawLine(0,y+val,jtawidth,y+val);      //水平
	                    
	                    
	                    if(page_show==true)
	                    	g2.drawString("第"+currentpage+"页",20,y+val+20);
	                    if(date_show==true)
	                    	g2.drawString(date,jtawidth-80,y+val+20);
	                    // The header baseline sits 15 units into the band, matching the first
	                    // page's 45 minus its 30 title offset.
	                    int x1=0,y1=15, x2=0;
	                    for(int i=0;i<table.getColumnCount();i++){
	                    	x1=x2+(table.getColumnModel().getColumn(i).getPreferredWidth())/2-(g2.getFontMetrics(g2.getFont()).stringWidth(table.getColumnModel().getColumn(i).getHeaderValue().toString()))/2;
	                        g2.drawString(table.getColumnModel().getColumn(i).getHeaderValue().toString(),x1,y+y1);
	                        x2+=table.getColumnModel().getColumn(i).getPreferredWidth() ;
	                    }
	                    
	                    // Data rows start one row height below that header baseline and are then
	                    // laid out as on the first page.
	                    y1=15+table.getRowHeight();
	                    x1=4;
	                    for(int i=0;i<table.getRowCount();i++){
	                        for(int j=0;j<table.getColumnCount();j++){
	                        	int strwidth=0;
	                        	String cellText=getValueString(table.getValueAt(i,j),null).trim();
	                        	for(int ii=0;ii<cellText.length();ii++){
	                        		strwidth=strwidth+g2.getFontMetrics(g2.getFont()).stringWidth(cellText.charAt(ii)+"");
	                        	}
	                        	if(strwidth >table.getColumnModel().getColumn(j).getPreferredWidth()){
	                        		String str1="";
	                        		for(int ii=0,i1=0;ii<cellText.length();ii++){
	                        			i1=i1+g2.getFontMetrics(g2.getFont()).stringWidth(cellText.charAt(ii)+"");
	                        			if(i1+15<table.getColumnModel().getColumn(j).getPreferredWidth()){
	                        				str1=cellText.substring(0,ii+1);
	                        			}
	                        		}
	                        		g2.drawString(str1+"...",x1,y+y1);
	                            }else{
	                            	g2.drawString(cellText,x1,y+y1);
	                            }
	                            x1+=table.getColumnModel().getColumn(j).getPreferredWidth();
	                      	}
	                        x1=4;
	                        y1+=table.getRowHeight();
	                    }
                  }
            }
      }
