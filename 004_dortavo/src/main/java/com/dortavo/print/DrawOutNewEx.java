/*
 * Prints an array of JTables as pages, one table per page, through the Printable callback. print
 * checks the tables, picks a font, moves the origin to the printable area, clips to it and shifts
 * by the page offset, then hands the 1-based page number to print1. print1 draws the title, header
 * line, page number and optional date, then sizes each column from its header and cell text. It
 * either scales the columns to the page width or drops the ones that overflow, and then draws grid
 * lines, the footer, the column headers and the centred cell text. The flags, fonts and pageCount
 * set by the constructors or setters steer every page.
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
import java.sql.Timestamp;

import javax.swing.JTable;

public class DrawOutNewEx implements Printable  {
	/**
	 * Number of page indexes print reports as existing; print1 also shows it as the denominator of
	 * the page number.
	 */
	int pageCount=0;
	boolean isShowHorizonLine = true;
	boolean isShowVerticalLine = true;
	boolean isShowPageNumber=true;
	boolean isShowDate=false;
	String title;
	JTable jtbs[];    //打印表格的行列数据
	String office;//页眉
	String head2;
	String foot1;//页脚
		
	public final static int titleY = 20;
	/**
	 * officeY is the drop from the title baseline to the header line; footY is the gap from the
	 * table bottom to the footer baseline. The title itself uses a literal 20.
	 */
	public final static int officeY = 20;
	public final static int tableY = 10;
	public final static int footY = 20;
	/**
	 * Taken from the first table only and used for the body text of every table; it stays null
	 * only when a constructor returned early.
	 */
	private Font tableFont = null;
	private Font defaultFont = new Font("宋体", Font.PLAIN, 12);
	private Font titleFont = new Font("宋体", Font.BOLD, 18);
	private Font officeFont = new Font("宋体", Font.PLAIN, 12);
	private Font footFont = new Font("宋体", Font.PLAIN, 12);	
	double scale = 1.0;
	/**
	 * When true, columns are scaled to fill the printable width; when false, columns past the
	 * right edge are not drawn.
	 */
	private boolean isAutoResize = true;
	public void setAutoResize(boolean isAutoResize) {
		this.isAutoResize = isAutoResize;
	}
	public boolean getAutoResize(){
		return isAutoResize;
	}
	public void setTitleFont(Font f){
		titleFont = f;
	}
	public void setOfficeFont(Font f){
		officeFont = f;
	}
	public void setFootFont(Font f){
		footFont = f;
	}
	
	public DrawOutNewEx(String title,String office,String head2,String foot1,JTable[] jtbs,int pageCount)
	{
		// If validation fails, the constructor returns with every field left unset, and print then
		// refuses with NO_SUCH_PAGE.
		if(!this.checkTbsValid(jtbs)){
			System.err.println("parameter invalid--there is null table");
			return;
		}
		this.title=title;
		this.office=office;
		this.head2=head2;
		this.foot1=foot1;
		this.jtbs=jtbs;
		this.pageCount=pageCount;
		this.tableFont = jtbs[0].getFont();
	}

	
	public DrawOutNewEx(String title,String office,String head2,String foot1,JTable[] jtbs,int pageCount,boolean isShowHorizonLine, boolean isShowVerticalLine, boolean isShowPageNumber,boolean isShowDate )
	{
		if(!this.checkTbsValid(jtbs)){
			System.err.println("parameter invalid--there is null table");
			return;
		}
		this.title=title;
		this.office=office;
		this.head2=head2;
		this.foot1=foot1;
		this.jtbs=jtbs;
		this.pageCount=pageCount;
		this.isShowHorizonLine = isShowHorizonLine;
		this.isShowVerticalLine = isShowVerticalLine;
		this.isShowPageNumber = isShowPageNumber;
		this.isShowDate = isShowDate;
		this.tableFont = jtbs[0].getFont();
	}
	
	/**
	 * Returns false for a null or empty array or for any null element.
	 */
	boolean checkTbsValid(JTable []jtbs){
		if(jtbs==null || jtbs.length==0){
			return false;
		}
		for(int i=0; i<jtbs.length; i++){
			if(jtbs[i]==null){
				return false;
			}
		}
		return true;
	}
	
	
	@Override
	public int print(Graphics g, PageFormat pageFormat, int page) throws PrinterException {
		System.err.println("printed page is:"+page);
		if(!this.checkTbsValid(jtbs)){
			System.err.println("parameter invalid--there is null table");
			return Printable.NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(Color.black);
		if(tableFont!=null){
			g2.setFont(tableFont);
		}else{
			g2.setFont(defaultFont);
		}
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());//移动坐标至可打印区
		g2.clip(new Rectangle2D.Double(0, 0, pageFormat.getImageableWidth(),
				pageFormat.getImageableHeight()));//剪切区域为可打印区
		g2.translate(0, -page * pageFormat.getImageableHeight());//根据page动态移动坐标点
		// Only the requested page's table is drawn, so rows of a table taller than one page are
		// clipped at its own page and never drawn over the next table. pageCount is never compared
		// with jtbs.length, so a larger count runs past the array.
		if(page<pageCount){
			print1(g2,pageFormat,page+1);
		}
		// PAGE_EXISTS is returned only for page indexes below pageCount.
		return page < pageCount ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE;
	}
	
	public void print1(Graphics g,PageFormat pageFormat, int currentpage) throws PrinterException {
		Graphics2D g2 = (Graphics2D) g;
		//添加了被打印页码的实际位置变量Y
		int idx = currentpage-1;
		int x = 0;
		// This offset cancels the page translation in print: for page 2 with a printable height of
		// 700, print shifts by -700 and y starts at 701, so drawing always begins 1 pixel below
		// the top of the printable area.
		int y = (int) ((currentpage - 1) * pageFormat.getImageableHeight())+1;//y轴加1像素防止和图像重叠  
		if (title != null && !"".equals(title)){
			y += 20;
			g2.setFont(titleFont);
			int titleWidth = g2.getFontMetrics().stringWidth(title);
			// Centred: with a printable width of 500 and a title 100 wide, x is 250 - 50 = 200.
			g2.drawString(title, (int)(pageFormat.getImageableWidth()/2d -titleWidth/2), y);  //在此定义打印出来的标题位置			
		}
		if(office!=null && !"".equals(office)){
			y += officeY;
			g2.setFont(officeFont);
			g2.drawString(office, 0, y);   
		}
		
		if(isShowPageNumber)
			g2.drawString(currentpage + "/" + pageCount, (int)pageFormat.getImageableWidth() - 40, y);
		
		if(isShowDate ){
			java.sql.Timestamp now =new  java.sql.Timestamp(System.currentTimeMillis());
			String strDate = now.toString();
			// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff, so these substrings pick out
			// the year, month and day.
			String year = strDate.substring(0, 4) + "年";
			String month = strDate.substring(5, 7) + "月";
			String day = strDate.substring(8, 10) + "日";
			String date = year + month + day;
			// The right margin leaves room for the width of the label "日期：" plus 10 pixels,
			// although only the date is drawn.
			x = (int) pageFormat.getImageableWidth() - g2.getFontMetrics().stringWidth(date) - g2.getFontMetrics().stringWidth("日期：")-10 ;
			g2.drawString(date, x, y);
		}
		g2.setFont(tableFont);
	    

		//计算页面有效
		int addedWidth = 0;	
		// Each column starts at its header's text width and grows to its widest trimmed cell; null
		// cells count as empty.
		int [] columnWidths= new int[jtbs[idx].getColumnCount()]; 
		int intDrewColumns = 0; //总的画的列数
		int tableWidth = 0;
		for (int i = 0; i < jtbs[idx].getColumnCount(); i++) { //先看列头的最大宽度
			String s = jtbs[idx].getColumnModel().getColumn(i).getHeaderValue().toString();
			columnWidths[i] = g2.getFontMetrics().stringWidth(s)+addedWidth;
		}
		for (int i1 = 0; i1 < jtbs[idx].getColumnCount(); i1++) {
		 	for (int i2 = 0; i2 < jtbs[idx].getRowCount(); i2++) {
				Object ob = jtbs[idx].getValueAt(i2, i1);
				String s = ob == null ? "" : ob.toString().trim();
				int intMaxTemp = g2.getFontMetrics().stringWidth(s)+addedWidth;
				if (columnWidths[i1] < intMaxTemp) {
					columnWidths[i1] = intMaxTemp;
				}
			}
		}
		
		for(int i=0;i<columnWidths.length;i++){
			tableWidth=tableWidth+columnWidths[i];
			
		}
		
		  //如果打印宽度和页面宽度不同怎么办?
		if(isAutoResize){
			intDrewColumns = columnWidths.length;
			// Example: widths 100, 200 and 100 give tableWidth 400; on a 500-wide page scale is
			// 1.25, giving 125, 250 and 125. The int cast can leave the total a few pixels short
			// of the page.
			double scale = pageFormat.getImageableWidth()/(double)tableWidth;
		    for(int i=0;i<columnWidths.length;i++){
		    	columnWidths[i] = (int)((double)columnWidths[i]*scale);	    	
		    }		    
		}else{
			// Example: widths 300, 300 and 300 on a 500-wide page; the sum passes 500 at i = 1, so
			// intDrewColumns is 1 and only the first column is drawn.
			if(tableWidth>pageFormat.getImageableWidth()){
		    	int temp = 0;
				for(int i=0;i<columnWidths.length;i++){
					temp +=columnWidths[i];
					if(temp>pageFormat.getImageableWidth()){
						intDrewColumns = i;
						break;
					}			
				}
			}
			else{
				intDrewColumns = columnWidths.length;
			}
		}
		   		
		
		   		
		//画表格
		x = 0;
		y = y + 10;
		if(isShowVerticalLine){			
			for (int i = 0; i < intDrewColumns; i++) {
				// Each line spans the header row plus every data row, (rowCount + 1) * rowHeight.
				g2.drawLine(x, y, x, y + (jtbs[idx].getRowCount() + 1) * jtbs[idx].getRowHeight());
				x += columnWidths[i];  // 每列之间的间隔
			}
			// Closes the right edge of the last drawn column.
			g2.drawLine(x, y, x, y + (jtbs[idx].getRowCount() + 1) * jtbs[idx].getRowHeight()); //画最后那条
		}
		
		//最下面一条宽度
		int drawWidth = 0;		
		// The drawn width is the length of every horizontal line, so undrawn columns get no grid.
		for (int i=0;i< intDrewColumns;i++) {
			drawWidth+= columnWidths[i];
		}
		int tbHeight = 0;
		x = 0;
		if(isShowHorizonLine){
			int rowHeight = jtbs[idx].getRowHeight();
			// rowCount + 2 lines in all: the top, one under the header, one under each data row
			// except the last, and the bottom at (rowCount + 1) * rowHeight.
			g2.drawLine(x, y + tbHeight, drawWidth, y + tbHeight); //画横线 第一根横线
			tbHeight += rowHeight;
			for (int i = 0; i < jtbs[idx].getRowCount(); i++) {
				g2.drawLine(x, y + tbHeight, drawWidth, y + tbHeight);
				tbHeight += rowHeight;
			}
			g2.drawLine(x, y + tbHeight, drawWidth, y + tbHeight); //画最后面一条横线
			//计算表格在纵向占用的空间
		}
		// Recomputed whether or not lines were drawn, so the footer always sits below the full
		// table height.
		tbHeight = (jtbs[idx].getRowCount() + 1) * jtbs[idx].getRowHeight();
		
		//表尾
		if(foot1!=null && !"".equals(foot1)){
			g2.setFont(footFont);
			g2.drawString(foot1, 0, y+tbHeight+footY);	
		}
		g2.setFont(tableFont);
		
				
		//画表中内容
		x = 0;
		// The first baseline sits half a row down plus half the width of a wide glyph, which
		// roughly centres the text vertically in the header row.
		y += jtbs[idx].getRowHeight() / 2 + g2.getFontMetrics().charWidth('赢') / 2;  //标题头字的左上角位置(先定y, 再定x)
		int x0 = 0;
		
		//画列名
		for (int i2 = 0; i2 < intDrewColumns; i2++) {
			String s = jtbs[idx].getColumnModel().getColumn(i2).getHeaderValue().toString();
			// Centred in its column: for a column 120 wide and text 40 wide, x = x0 + 60 - 20 = x0
			// + 40.
			x =x0+(columnWidths[i2]/2-g2.getFontMetrics().stringWidth(s)/2); 
			g2.drawString(s, x, y);			
			x0 += columnWidths[i2];	
		}
		
		
		// Data baselines follow one row height apart, and cells are read with the same column
		// index used for the headers.
		y += jtbs[idx].getRowHeight();
		for (int i = 0; i < jtbs[idx].getRowCount(); i++) {
			x0 = 0;
			for (int j = 0; j < intDrewColumns; j++) {
				Object ob = jtbs[idx].getValueAt(i, j);			
				String s = ob == null ? "" : ob.toString().trim();
				x = x0 +(columnWidths[j]/2-g2.getFontMetrics().stringWidth(s)/2); 
				g2.drawString(s, x, y);   
				x0 +=columnWidths[j];
			}
			y += jtbs[idx].getRowHeight();
		}			  
	}


}
