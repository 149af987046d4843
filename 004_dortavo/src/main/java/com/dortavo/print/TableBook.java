/*
 * Presents one or more JTables as a single Pageable. It appends the pages that
 * PrintTable.makePrintableImplements produces for each table, in array order, to an internal Book.
 * Once every table is appended, each page is given the Book's total page count, so the totals span
 * all tables. The display and font setters forward to each page's PrintTable, while setPageFormat
 * rebuilds the Book from the stored tables, texts and the flags given at construction.
 */
package com.dortavo.print;

import java.awt.Font;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.swing.JTable;

public class TableBook implements Pageable{
	Book book=null;
	PageFormat pageFormat=null;
	JTable[] tables=null;
	String title=null;
	String[] offices=null;
	String[] heads=null;
	String[] foots=null;
	boolean isShowHorizonLine=true;//是否显示水平线
    boolean isShowVerticalLine=true;
	boolean isShowPageno=true;
	boolean isShowDate=false;

	public int getNumberOfPages() {
		return book.getNumberOfPages();
	}

	public Printable getPrintable(int pageIndex) {
		// An out-of-range index gives null here instead of an exception; getPageFormat falls back
		// to the printer job's default page.
		try{
		return book.getPrintable(pageIndex);
		}catch(ArrayIndexOutOfBoundsException e){
			return null;
		}
	}

	public PageFormat getPageFormat(int pageIndex) {
		try{
		return book.getPageFormat(pageIndex);
		}catch(ArrayIndexOutOfBoundsException e){
			return PrinterJob.getPrinterJob().defaultPage();
		}
	}

	public TableBook(PageFormat pf,JTable table,String title){
		// Single-table constructors wrap the table in one-element arrays; text not passed in stays
		// null and is handed on as null.
		pageFormat=pf;
		tables=new JTable[]{table};
		this.title=title;
		offices=new String[tables.length];
		heads=new String[tables.length];
		foots=new String[tables.length];
        isShowHorizonLine=true;
        isShowVerticalLine=true;
		isShowPageno=true;
		isShowDate=false;
		makeMultiTableBook();
	}
	
	public TableBook(PageFormat pf,JTable table,String title,String office,String foot1){
		pageFormat=pf;
		tables=new JTable[]{table};
		this.title=title;
		offices=new String[]{office};
		heads=new String[tables.length];
		foots=new String[]{foot1};
        isShowHorizonLine=true;
        isShowVerticalLine=true;
		isShowPageno=true;
		isShowDate=false;
		makeMultiTableBook();	}

	public TableBook(PageFormat pf,JTable table,String title,String office,String head1,String foot1){
		pageFormat=pf;
		tables=new JTable[]{table};
		this.title=title;
		offices=new String[]{office};
		heads=new String[]{head1};
		foots=new String[]{foot1};
        isShowHorizonLine=true;
        isShowVerticalLine=true;
		isShowPageno=true;
		isShowDate=false;
		makeMultiTableBook();	}
	
	public TableBook(PageFormat pageFormat,JTable table,String title,String office,String head1,String foot1,boolean isHor,boolean isVer,boolean isPageno,boolean isShowDate){
		this.pageFormat=pageFormat;
		tables=new JTable[]{table};
		this.title=title;
		offices=new String[]{office};
		heads=new String[]{head1};
		foots=new String[]{foot1};
        isShowHorizonLine=isHor;
        isShowVerticalLine=isVer;
		isShowPageno=isPageno;
		this.isShowDate=isShowDate;
		makeMultiTableBook();	}

	public TableBook(PageFormat pf,JTable[] tables,String title,String[] offices,String[] foots){
		// heads gets one null entry per table. offices and foots must have at least tables.length
		// entries, because makeMultiTableBook indexes them by table.
		pageFormat=pf;
		this.tables=tables;
		this.title=title;
		this.offices=offices;
		heads=new String[tables.length];
		this.foots=foots;
        isShowHorizonLine=true;
        isShowVerticalLine=true;
		isShowPageno=true;
		isShowDate=false;
		makeMultiTableBook();
	}
	
	public TableBook(PageFormat pf,JTable[] tables,String title,String[] offices,String[] heads,String[] foots){
		pageFormat=pf;
		this.tables=tables;
		this.title=title;
		this.offices=offices;
		this.heads=heads;
		this.foots=foots;
        isShowHorizonLine=true;
        isShowVerticalLine=true;
		isShowPageno=true;
		isShowDate=false;
		makeMultiTableBook();
	}

	public TableBook(PageFormat pageFormat,JTable[] tables,String title,String[] offices,String[] heads,String[] foots,boolean isHor,boolean isVer,boolean isPageno,boolean isShowDate){
		this.pageFormat=pageFormat;
		this.tables=tables;
		this.title=title;
		this.offices=offices;
		this.heads=heads;
		this.foots=foots;
        isShowHorizonLine=isHor;
        isShowVerticalLine=isVer;
		isShowPageno=isPageno;
		this.isShowDate=isShowDate;
		makeMultiTableBook();
	}
	
	private void  makeTableBook(PageFormat pageFormat,JTable table,String title,String office,String head1,String foot1,boolean isHor,boolean isVer,boolean isPageno,boolean isShowDate){
		Printable[] pts=PrintTable.makePrintableImplements(pageFormat, table, title, office, head1, foot1, isHor, isVer, isPageno,isShowDate);
		for(int i=0;i<pts.length;i++){
			book.append(pts[i],pageFormat);
		}
		for (int i=0;i<getNumberOfPages();i++){
			((PrintTable)getPrintable(i)).setPageCount(getNumberOfPages());
		}
	}

	/**
	 * 重新制作包含所有表的book,并设置每页的总页数
	 */
	private void makeMultiTableBook(){
		// A fresh Book replaces the old one, so earlier pages and any settings applied to them are
		// dropped.
		book=new Book();
		for(int i=0;i<tables.length;i++){
			JTable table=tables[i];
			String office=offices[i];
			String head=heads[i];
			String foot=foots[i];
			Printable[] pts=PrintTable.makePrintableImplements(pageFormat, table, title, office, head, foot, isShowHorizonLine, isShowVerticalLine,isShowPageno,isShowDate);
			// A table for which no printables come back adds no pages.
			if (pts!=null){
				for(int j=0;j<pts.length;j++){
					book.append(pts[j],pageFormat);
				}
			}
		}
		// The total is set only after every table is appended, so each page sees the whole book's
		// count; the cast relies on each appended printable being a PrintTable.
		for (int i=0;i<getNumberOfPages();i++){
			((PrintTable)getPrintable(i)).setPageCount(getNumberOfPages());
		}
	}
	
	public void setAutoResize(boolean isAutoResize){
		// Applies only to the pages that exist now; the value is not stored here, so a later
		// setPageFormat rebuild does not keep it.
		for (int i=0;i<this.getNumberOfPages();i++){
			((PrintTable)getPrintable(i)).setAutoResize(isAutoResize);
		}	
	}
	
	public void setIsWYSWYG(boolean isWYSWYG){
		for (int i=0;i<this.getNumberOfPages();i++){
			((PrintTable)getPrintable(i)).setIsWYSWYG(isWYSWYG);
		}	
	}
	
	/**
	 * Forwards to each page without updating isShowHorizonLine, so a rebuild goes back to the
	 * constructor's value.
	 */
	public void setIsShowHorizonLine(boolean isHor){
		for (int i=0;i<this.getNumberOfPages();i++){
			((PrintTable)getPrintable(i)).setIsShowHorizonLine(isHor);
		}		
	}
    
    public void setIsShowVerticalLine(boolean isVer){
        for (int i=0;i<this.getNumberOfPages();i++){
            ((PrintTable)getPrintable(i)).setIsShowVerticalLine(isVer);
        }
    }
	
	public void setIsShowPageno(boolean isPageno){
		for (int i=0;i<this.getNumberOfPages();i++){
			((PrintTable)getPrintable(i)).setIsShowPageno(isPageno);
		}		
	}

	public void setIsShowDate(boolean isDate){
		for (int i=0;i<this.getNumberOfPages();i++){
			((PrintTable)getPrintable(i)).setIsShowDate(isDate);
		}		
	}
	
	public Font getTableFont(){
		// The first page's font stands for the whole book; null when there are no pages.
		if (this.getNumberOfPages()<=0) return null;
		return ((PrintTable)getPrintable(0)).getTableFont();	
	}
	
	public void setTableFont(Font font){
		for (int i=0;i<this.getNumberOfPages();i++){
			((PrintTable)getPrintable(i)).setTableFont(font);
		}		
	}
	
	public void setTitleFont(Font font){
		for (int i=0;i<this.getNumberOfPages();i++){
			((PrintTable)getPrintable(i)).setTitleFont(font);
		}		
	}

	public void setOfficeFont(Font font){
		for (int i=0;i<this.getNumberOfPages();i++){
			((PrintTable)getPrintable(i)).setOfficeFont(font);
		}		
	}

	public void setFootFont(Font font){
		for (int i=0;i<this.getNumberOfPages();i++){
			((PrintTable)getPrintable(i)).setFootFont(font);
		}		
	}	
	
	public void initFont(Font font){
		for (int i=0;i<this.getNumberOfPages();i++){
			((PrintTable)getPrintable(i)).initFont(font);
		}			
	}
	
	public void setPageFormat(PageFormat pageFormat){
		// The rebuild creates new PrintTable pages with the constructor's line, page-number and
		// date flags, so the forwarding setters must be called again afterwards.
		this.pageFormat=pageFormat;
		makeMultiTableBook();
	}
	
}
