/*
 * Copies a Swing JTable into an HSSF sheet from a given start row: an optional merged title row,
 * then the header, then one sheet row per table row. exportTableToSheet drives the export, calling
 * initTitle, then exportTableHeader (which returns how many rows the header used), then
 * createAndFormatCell for each body cell. Every cell is written through createHSSFCell, which
 * reuses an existing row or cell, so a later write to the same position replaces the earlier one.
 * Body-cell styles and palette colors are cached in two hashtables that live as long as the
 * instance, so repeated exports into the same workbook share them.
 */
package com.dortavo.report.xls;

import com.dortavo.swing.table.headers.ColumnGroup;
import com.dortavo.swing.table.headers.GroupableTableHeader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

public class TableToExcel {
	
	/**
	 * All cells, styles, fonts and palette colors are created in this workbook; it is fixed at
	 * construction.
	 */
	HSSFWorkbook workbook; // 工作簿
	
	/**
	 * Maps a body background color, written as "R G B", to the palette index (a Short) assigned to
	 * it; an index is 46 plus the number of entries when the color is first seen.
	 */
	Hashtable htColor=new Hashtable();
	/**
	 * Maps "column-R G B" to a finished body-cell style, so cells in one column with one
	 * background share a single style instead of each creating its own.
	 */
	Hashtable htCellStyle=new Hashtable();
	
	public TableToExcel(HSSFWorkbook workbook) {
		super();
		this.workbook = workbook;
	}

	/**
	 * 创建一个标题行
	 * @param table 表格
	 * @param sheet  页
	 * @param row     行号
	 * @param cellValue  单元格值
	 */
	public void writeRow(JTable table,HSSFSheet sheet,Object cellValue,int row){
		int colCount=table.getColumnCount();
		// Merges the row across every table column, e.g. with 5 columns from column 0 to column 4;
		// with one column the region is a single cell.
		Region region=new Region(row, (short) 0, row, (short)(colCount-1));
		sheet.addMergedRegion(region);
		// A fresh style is made on every call and is not cached.
		HSSFCellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setFont(createHSSFFont(new Font("SansSerif", Font.PLAIN, 13)));
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER); //水平居中
		createHSSFCell(sheet, cellValue, row, 0).setCellStyle(cellStyle);
	}
	
	/**
	 * Applies the style to every cell inside the region, creating missing rows and cells first, so
	 * borders and fill cover the whole merged area and not only its top-left cell.
	 */
	private void setRegionStyle(HSSFSheet sheet,Region region,HSSFCellStyle style){     
        for (int i = region.getRowFrom(); i <= region.getRowTo(); i++) {     
            HSSFRow row = sheet.getRow(i);
            if (row == null) row = sheet.createRow(i);
            for (int j = region.getColumnFrom(); j <= region.getColumnTo(); j++) {     
                HSSFCell cell = row.getCell((short) j);
                if (cell == null) cell = row.createCell((short) j);
                if(cell!=null)cell.setCellStyle(style);
            }     
        }
	}	
	/**
	 * 创建标题
	 * @param sheet
	 * @param row
	 * @param colCount
	 * @param title
	 */
	private void initTitle(HSSFSheet sheet,int row,int colCount,String title){
		 // Like writeRow, but styled as a 16-point title with thin borders and vertical centering;
		 // the style goes on the whole region before the text is written into its first cell.
		 Region r=new Region(row,(short)0,row,(short)(colCount-1));
		 sheet.addMergedRegion(r);
		 HSSFCellStyle style = workbook.createCellStyle();
		 style.setAlignment(HSSFCellStyle.ALIGN_CENTER); //水平居中
		 style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		 Font font = new Font("SansSerif", Font.PLAIN, 16);
	     HSSFFont hssfFont = createHSSFFont(font);           
	     style.setFont(hssfFont);
	     style.setBorderTop(HSSFCellStyle.BORDER_THIN); //上边框
	     style.setBorderBottom(HSSFCellStyle.BORDER_THIN);//下边框
	     style.setBorderLeft(HSSFCellStyle.BORDER_THIN);//左边框
	     style.setBorderRight(HSSFCellStyle.BORDER_THIN);//右边框
	     setRegionStyle(sheet,r,style); 
	     HSSFCell cell_= createHSSFCell(sheet, title, row, 0);  
	     cell_.setCellStyle(style); 
	}

	/**
	 * Same export with no title row.
	 */
	public void exportTableToSheet(JTable table,HSSFSheet sheet,int startSheetRow){
		exportTableToSheet(table,sheet,startSheetRow,null);
	}
	
	/**  
	 * 将JTable表格的内容导出到Excel中，并可选择是否显示报表名  
	 * @param title 报表名称  
	 */  
	public void exportTableToSheet(JTable table,HSSFSheet sheet,int startSheetRow,String title) {

	     int rowCount = table.getRowCount();  
	     int colCount = table.getColumnCount(); 
	     // Tracks the next free sheet row, e.g. start 0 with a title and a two-level header: title
	     // on row 0, header on rows 1 and 2, body from row 3.
	     int currentSheetRow = startSheetRow; 
	     if (title!=null) {//显示报表名
	    	 initTitle(sheet,currentSheetRow,colCount,title);
	    	 currentSheetRow++;  
	     }  
	     //写表头
	     int rc=exportTableHeader(table,sheet,currentSheetRow);
	     // Skipping by the returned count keeps the body below all header rows, whether the header
	     // is one level or grouped.
	     currentSheetRow+=rc;
	     // 填充表格的内容  
	     for (int tableRowIndex = 1; tableRowIndex < rowCount + 1; tableRowIndex++) {  
	         for (int tableColIndex = 0; tableColIndex < colCount; tableColIndex++) {  
	        	 createAndFormatCell(table, tableRowIndex-1, tableColIndex, sheet, currentSheetRow);
	         }  
	         currentSheetRow++;  
	     }  
	}  

	/**
	 * 输出一个JTable的表头信息
	 * @param table
	 * @param sheet
	 * @param currentSheetRow 需要输出的起始sheet的行
	 * @return 表头占用的行数
	 */
   private int exportTableHeader(JTable table,HSSFSheet sheet,int currentSheetRow){
	    Object cellValue = null;  
	    HSSFCell cell = null;
	    JTableHeader header=table.getTableHeader();//获取表头组件
	    // One style is shared by every header cell written in this call.
	    HSSFCellStyle cellStyle = workbook.createCellStyle();
	    cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);//固体填充模式
	    Color color=header.getBackground();
	    HSSFPalette palette=workbook.getCustomPalette();
	    // Palette index 20 is overwritten with the header background on every call, and every
	    // header style refers to index 20, so the color from the most recent call is the one all
	    // header cells show.
	    short colorIndex=20;
	    // The byte casts keep the low 8 bits of each 0–255 component, e.g. 200 becomes -56.
	    palette.setColorAtIndex(colorIndex,(byte)color.getRed(),(byte)color.getGreen(),(byte)color.getBlue());
	    cellStyle.setFillForegroundColor(colorIndex);
	    Font font=header.getFont();
	    HSSFFont hssfFont = createHSSFFont(font);           
	    cellStyle.setFont(hssfFont);
	    cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN); //上边框
	    cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);//下边框
	    cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);//左边框
	    cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);//右边框
	    cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER); //水平居中
	    cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);//垂直居中
	    cellStyle.setWrapText(true); // 自动换行 

	    if(header instanceof GroupableTableHeader){
	    	GroupableTableHeader gh=(GroupableTableHeader)header;
	    	int depth=gh.getDepth(); //有几层表头
	    	// Headers deeper than three levels are rejected before any header cell is written.
	    	if (depth>3){
	    		throw new IllegalArgumentException("暂时只支持三层以下表头的表格");
	    	}
	    	
	    	// ht maps a top-level group name to {first column, column span, width}; ht3 does the
	    	// same for second-level groups keyed "top|second". Only the first column seen for a
	    	// name is stored, so groups sharing a name share one entry.
	    	Hashtable ht=new Hashtable();
	    	Hashtable ht3=new Hashtable();
	    	for(int i=0;i<table.getColumnCount();i++){
	    		// The size of the header path for column i decides which header row receives its
	    		// leaf title.
	    		List l=gh.getHeaders(i);
	    		if (l.size()==1){  //没有分组的表头
	    			// An ungrouped column is merged down through every header row, e.g. depth 3
	    			// starting at row 4 covers rows 4 to 6.
	    			Region region=new Region(currentSheetRow, (short) i, (short)(currentSheetRow+depth-1),(short) i);
	    			sheet.addMergedRegion(region); 
	    			setRegionStyle(sheet, region, cellStyle);
	    			// Width is the preferred width times 30, e.g. 75 gives 2250.
	    			sheet.setColumnWidth((short) i, (short) (header.getColumnModel().getColumn(i).getPreferredWidth() * 30));   
	    			cellValue=header.getColumnModel().getColumn(i).getHeaderValue(); // 标题头 
	    			cell=createHSSFCell(sheet, cellValue, currentSheetRow, i);
	    			cell.setCellStyle(cellStyle);  
	    		}else if (l.size()==2){
	    			Iterator iter=l.iterator();
	    			while (iter.hasNext()) {
						Object obj = iter.next();
						if (obj instanceof TableColumn){
							TableColumn tc=(TableColumn)obj;
			    			sheet.setColumnWidth((short) i, (short) (tc.getPreferredWidth() * 30));   
			    			cellValue=tc.getHeaderValue(); // 标题头 
			    			cell=createHSSFCell(sheet, cellValue, currentSheetRow+1, i);
			    			cell.setCellStyle(cellStyle);
						}else if (obj instanceof ColumnGroup){
							ColumnGroup cg=(ColumnGroup)obj;
							if (!ht.containsKey(cg.getName())){
								ht.put(cg.getName(), new int[]{i,cg.getColumnSpan(),cg.getWidth()});
							}
						}
					}
	    			
	    		}else if (l.size()==3){
	    			Iterator iter=l.iterator();
	    			// The casts rely on the path order top group, subgroup, column.
	    			ColumnGroup cg1=(ColumnGroup)iter.next();
					if (!ht.containsKey(cg1.getName())){
						ht.put(cg1.getName(), new int[]{i,cg1.getColumnSpan(),cg1.getWidth()});
					}
	    			ColumnGroup cg2=(ColumnGroup)iter.next();
					if (!ht3.containsKey(cg1.getName()+"|"+cg2.getName())){
						ht3.put(cg1.getName()+"|"+cg2.getName(), new int[]{i,cg2.getColumnSpan(),cg2.getWidth()});
					}
					TableColumn tc=(TableColumn)iter.next();
	    			sheet.setColumnWidth((short) i, (short) (tc.getPreferredWidth() * 30));   
	    			cellValue=tc.getHeaderValue(); // 标题头 
	    			// With three levels, the column title goes on the third header row.
	    			cell=createHSSFCell(sheet, cellValue, currentSheetRow+2, i);
	    			cell.setCellStyle(cellStyle);
	    		}
	    	}
	    	// Once all columns are seen, each top-level group becomes one merged cell on the first
	    	// header row, e.g. a group starting at column 2 with span 3 covers columns 2 to 4.
	    	Enumeration en=ht.keys();
	    	while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				int[] iis=(int[])ht.get(key);
				int c=iis[0];
				int cnt=iis[1];
				int width=iis[2];
				Region r=new Region();
				r.setRowFrom(currentSheetRow);
				r.setRowTo(currentSheetRow);
				r.setColumnFrom((short)c);
				r.setColumnTo((short)(c+cnt-1));
				sheet.addMergedRegion(r); 
				setRegionStyle(sheet,r,cellStyle); 
				cell=createHSSFCell(sheet, key, currentSheetRow,c);
				cell.setCellStyle(cellStyle);
			}
	    	en=ht3.keys();
	    	while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				// Only the subgroup name, the text after the first "|", is written.
				String name=key.substring(key.indexOf("|")+1);
				int[] iis=(int[])ht3.get(key);
				int c=iis[0];
				int cnt=iis[1];
				int width=iis[2];
				Region r=new Region();
				r.setRowFrom(currentSheetRow+1);
				r.setRowTo(currentSheetRow+1);
				r.setColumnFrom((short)c);
				r.setColumnTo((short)(c+cnt-1));
				sheet.addMergedRegion(r); 
				setRegionStyle(sheet,r,cellStyle); 
				cell=createHSSFCell(sheet, name, currentSheetRow+1,c);
				cell.setCellStyle(cellStyle);
			}
	    	// Reports all depth rows as used, including any left empty.
	    	return depth;
	    }else {//如果没有分组，输出所有直接表头的信息
		    for (int i=0;i<table.getColumnCount();i++) {     
		        // Ungrouped headers use a width factor of 32 instead of 30 and take one row.
		        sheet.setColumnWidth((short) i, (short) (header.getColumnModel().getColumn(i).getPreferredWidth() * 32));   
		        cellValue=header.getColumnModel().getColumn(i).getHeaderValue(); // 标题头 
		        cell=createHSSFCell(sheet, cellValue, currentSheetRow, i);
		        cell.setCellStyle(cellStyle);  
		    }	    	
	    }
	    return 1;
 }
   
   /**
    * 创建单元格样式
    * @param table
    * @param r
    * @param c
    * @param cellValue
    * @return
    */
   private HSSFCellStyle createCellStyle(JTable table,int r,int c,Object cellValue){
	   short idx=0;
	   // Asks the cell's renderer for its component, not selected and not focused, only to read
	   // the background it would paint.
	   Component comp=table.getCellRenderer(r, c).getTableCellRendererComponent(table, cellValue, 
			   false,false,r,c);
	   Color color=comp.getBackground();
	   String key=color.getRed()+" "+color.getGreen()+" "+color.getBlue();
	   if(htColor.containsKey(key)){
		   idx=(Short)htColor.get(key);
	   }else{
		   // The index grows with each new color, e.g. the third distinct color gets 48.
		   idx=(short)(46+htColor.size()); //新颜色从调色板索引46开始依次分配
		   HSSFPalette palette=workbook.getCustomPalette();
		   palette.setColorAtIndex(idx,(byte)color.getRed(),(byte)color.getGreen(),(byte)color.getBlue());
	       htColor.put(key, new Short(idx));
	   }
	    HSSFCellStyle cellStyle=null;
	    // The column is part of the key because alignment is read from that column's renderer.
	    key=String.valueOf(c)+"-"+key;
	    if(htCellStyle.containsKey(key)){
	    	cellStyle=(HSSFCellStyle)htCellStyle.get(key);
	    }else{
		    cellStyle = workbook.createCellStyle();
		    cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);//实填充模式
		    Font font = table.getFont(); // 单元格字体 
		    HSSFFont hssfFont = createHSSFFont(font);           
		    cellStyle.setFont(hssfFont);
		    cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN); //上边框
		    cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);//下边框
		    cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);//左边框
		    cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);//右边框       
		    // Only a renderer set on the column itself is read; a column without one gets left
		    // alignment.
		    TableCellRenderer tcr = table.getColumnModel().getColumn(c).getCellRenderer();
		    if(tcr!=null&&tcr instanceof DefaultTableCellRenderer){
		    	DefaultTableCellRenderer cellRenderer = (DefaultTableCellRenderer) tcr;
		    	// 0, 2 and 4 are the Swing CENTER, LEFT and RIGHT constants; any other value keeps
		    	// the style's default alignment.
		    	if (0 == cellRenderer.getHorizontalAlignment()) {
		    		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);  
		    	} else if (2 == cellRenderer.getHorizontalAlignment()) {
		    		cellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);   
		    	} else if (4 == cellRenderer.getHorizontalAlignment()) {
		    		cellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);  
		    	} 
		    }else{
		    	cellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);    
		    }
		    cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		    cellStyle.setFillForegroundColor(idx);
		    htCellStyle.put(key, cellStyle);
	    }
		return cellStyle;
   }
   /**
    * 创建并构造单元格
    * @param table 源表格
    * @param tableRowIndex 源表格行号
    * @param tableColIndex 源表格列号
    * @param sheet 写入Excel的页
    * @param currentSheetRow 写入Excel的行号
    * @return
    */
   private HSSFCell createAndFormatCell(JTable table,int tableRowIndex, int tableColIndex,
           HSSFSheet sheet,int currentSheetRow){
	   Object cellValue = null;  
	   // The value is read by view row and column, then written and styled.
	   cellValue = table.getValueAt(tableRowIndex, tableColIndex);   
	   HSSFCell cell=createHSSFCell(sheet, cellValue, currentSheetRow, tableColIndex);
	   cell.setCellStyle(createCellStyle(table, tableRowIndex, tableColIndex,cellValue));
	   return cell;
  } 
   
   /**
    * 创建并填写单元格值
    * @param sheet
    * @param value
    * @param row
    * @param col
    * @return
    */
   private HSSFCell createHSSFCell(HSSFSheet sheet,Object value,int row,int col){
	   HSSFRow hssfRow = sheet.getRow(row);  
	   // Reuses the row if it exists, so header, title and body writes on the same row do not
	   // discard each other.
	   hssfRow = hssfRow == null ?  sheet.createRow(row) : hssfRow;  
	   HSSFCell cell = hssfRow.getCell((short) col);  
	   cell =  cell == null ? hssfRow.createCell((short) col) : cell; 
	   // Only Integer, Double, Short and Float become numeric cells; any other type, such as Long,
	   // is written as text.
	   if (value instanceof Integer || value instanceof Double || value instanceof Short 
			   || value instanceof Float ) { //判断源表格单元对应的值是否为数值
			cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);// 单元格内容为数字
			try {
				// The number is parsed from its text form; if parsing fails the cell falls back to
				// a text cell with the same text.
				cell.setCellValue(Double.parseDouble(value==null?"":value.toString())); 
			} catch (NumberFormatException ne) {
				cell.setCellType(HSSFCell.CELL_TYPE_STRING);// 单元格内容为字符串 
				cell.setCellValue(new HSSFRichTextString(value==null?"":value.toString()));
			}  
		} else { 
			cell.setCellType(HSSFCell.CELL_TYPE_STRING); //设置单元格为字符型  
			// A null value is written as an empty text cell.
			cell.setCellValue(new HSSFRichTextString(value==null?"":value.toString()));
		}  
	   return cell;
   }
   
   /**
    * 创建字体对象
    * @param font
    * @return
    */
   private HSSFFont createHSSFFont(Font font){
	    // Creates a new workbook font on every call; it is never reused between styles.
	    HSSFFont hssfFont = workbook.createFont();     
	    hssfFont.setFontName(font.getName()); // 字体类型  
	    hssfFont.setItalic(font.isItalic()); // 是否斜体  
	    hssfFont.setBoldweight(font.isBold()?HSSFFont.BOLDWEIGHT_BOLD:HSSFFont.BOLDWEIGHT_NORMAL); // 是否加粗  
	    // The AWT point size is cast to short, and underline is always off regardless of the
	    // source font.
	    hssfFont.setFontHeightInPoints((short) font.getSize()); // 字体大小  
	    hssfFont.setUnderline(HSSFFont.U_NONE); // 是否有下画线  
	    return hssfFont;
   }
}
