/*
 * Builds .xls workbooks with Apache POI HSSF from in-memory table data and writes them to a file
 * path. The two public writers take different input shapes: a Vector of positional Object[]
 * entries, or a list of sheet beans. Both use the same helpers: createHSSFCell puts a typed value
 * at a row and column, creating the row or cell if needed; createTitleCell writes a merged title;
 * the style builders supply header and data styles. Data-cell fill colors come from an IGenColor,
 * which by default alternates by row parity and allows per-cell overrides. Each workbook registers
 * those colors in its palette through two tables shared by all of its sheets, so palette slots and
 * styles are reused; another method recolors chosen cells of an existing file in place.
 */
package com.dortavo.poi.util;

import com.dortavo.chart.MyChart;
import com.dortavo.poi.bean.ExcelCell;
import com.dortavo.poi.bean.ExcelColumn;
import com.dortavo.poi.bean.ExcelDataBean;
import com.dortavo.poi.bean.ExcelFormula;
import com.dortavo.poi.bean.ExcelSheetDataBean;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ExcelExport {
	/**
	 * Each vData element is an Object[] holding: a Vector[] of row tables, the sheet name,
	 * per-table titles, per-table headers, and column widths. An optional notes array may follow
	 * at index 5, and a DefaultGenColor at index 6, which is read only when the array has exactly
	 * seven entries. Tables are stacked down the sheet as an optional title row, the header row or
	 * rows, then the data rows. Notes follow two blank rows after the last table. Any exception is
	 * printed and rethrown.
	 */
	public static void executeWriteMuiltSheet(String xlsFile,
			Vector vData) throws Exception {
		FileOutputStream fos = null;
		HSSFWorkbook workbook = null;
		FileInputStream is = null;
		// Created once per call and passed to every createMyCellStyle call, so a color keeps one
		// palette index and a color/column pair keeps one style across all sheets.
		Hashtable htColor = new Hashtable();
		Hashtable htCellStyle = new Hashtable();
		try {
			workbook=new HSSFWorkbook();
			Iterator itObj=vData.iterator();
			while(itObj.hasNext()){
				Object[] objsAll=(Object[])itObj.next();
				Vector[] vDatas=(Vector[])objsAll[0];
				String sheetName=(String)objsAll[1];
				String[] titles=(String[])objsAll[2];
				Vector vTableHeads=(Vector)objsAll[3];
				int[] prefersizes=(int[])objsAll[4];
				String[] notes = objsAll.length>=6?(String[])objsAll[5]:null;
				// Any entry length other than seven gets a fresh colorer with white even rows and
				// a light green for odd rows.
				DefaultGenColor dgc = objsAll.length==7?(DefaultGenColor)objsAll[6]:new DefaultGenColor();
				HSSFSheet sheet2 = null;
				// With a null name, every such entry shares the one "sheet1". A repeated name
				// appends to the existing sheet, below the rows written earlier.
				if(sheetName==null){
					sheet2 = workbook.getSheet("sheet1")==null?workbook.createSheet("sheet1"):workbook.getSheet("sheet1");
				}else{
					sheet2 = workbook.getSheet(sheetName);
					if(sheet2==null){
						sheet2 = workbook.createSheet(sheetName);
					}
				}
					
				if(prefersizes!=null){
					for (int i = 0; i < prefersizes.length; i++) {
						// The width is prefersizes times 30, so a size of 100 becomes 3000. The
						// short cast overflows for sizes above 1092.
						sheet2.setColumnWidth((short)i,(short)(prefersizes[i]*30));
					}					
				}
				
				HSSFCell cell = null;
				createDataCellStyle(workbook);
				HSSFCellStyle headCellStyle = createHeadCellStyle(workbook);
				// prefersizes sets the width of every title merge, one column when no widths are
				// given.
				int colCount = prefersizes == null ? 1 : prefersizes.length;
				// getLastRowNum gives 0 both for an empty sheet and for a sheet whose only row is
				// 0, so the physical row count decides between starting at 0 and appending after
				// the last row.
				int i=sheet2.getPhysicalNumberOfRows()==0?0:sheet2.getLastRowNum()+1;
				for (int dataNum=0;dataNum<vDatas.length;dataNum++) {
					// A null titles array or a null entry writes no title row. A non-null array is
					// indexed by table number, so it must be at least as long as vDatas.
					if (titles!=null&&titles[dataNum] != null) {
						createTitleCell(workbook, sheet2, i++, colCount, titles[dataNum]);
					}
					Vector vDataTmp=vDatas[dataNum];
					int rowIndx = i++;
					// A String[] header fills one flat row. Otherwise the element is a Vector of
					// ExcelColumn, which always takes two header rows.
					if(vTableHeads.elementAt(dataNum) instanceof String[]){
						String[] dispNames=(String[])vTableHeads.elementAt(dataNum);
						for (int c = 0; c < dispNames.length; c++) {
							cell = createHSSFCell(workbook, sheet2, dispNames[c],rowIndx,c);
							cell.setCellStyle(headCellStyle);	
						}
					}else{
						Vector vExcelColumn=(Vector)vTableHeads.elementAt(dataNum);
						Iterator itColumn=vExcelColumn.iterator();
						int colIndx=0;
						while(itColumn.hasNext()){
							ExcelColumn ec=(ExcelColumn)itColumn.next();
							cell=createHSSFCell(workbook, sheet2, ec.getName(),rowIndx,colIndx);
							cell.setCellStyle(headCellStyle);
							Region region=null;
							if(!ec.isEmpty()){//有子节点
								int n=0;
								Iterator itChild=ec.iterator();
								while(itChild.hasNext()){
									ExcelColumn ecChild=(ExcelColumn)itChild.next();
									// Child names go on the second header row, one column each,
									// starting under their parent.
									cell = createHSSFCell(workbook, sheet2, ecChild.getName(),rowIndx+1,colIndx+n);
									cell.setCellStyle(headCellStyle);
									n++;
								}
								// The parent spans its children on the first header row. For
								// example, a parent at colIndx 2 with 3 children merges columns 2
								// to 4, and the next column starts at 5.
								region=new Region(rowIndx,(short)(colIndx),rowIndx,(short)(colIndx+ec.size()-1));
								sheet2.addMergedRegion(region);
								colIndx+=ec.size();
							}else{
								// A column without children is merged down across both header rows
								// so it lines up with grouped columns.
								region=new Region(rowIndx,(short)(colIndx),rowIndx+1,(short)(colIndx));
								sheet2.addMergedRegion(region);
								colIndx++;
							}
							
						}
						// Skips the second header row, which only the ExcelColumn branch uses.
						i++;
					}
					Iterator itObjTmp=vDataTmp.iterator();
					// The row number restarts at 0 for each table, so every table begins with the
					// even-row color whatever its position in the sheet.
					int rowIndex_table = 0;
					while (itObjTmp.hasNext()) {
						Object[] objs = (Object[]) itObjTmp.next();
						int rowIndex = i++;
						for (int colIndex = 0; colIndex < objs.length; colIndex++) {
							cell = createHSSFCell(workbook, sheet2, objs[colIndex], rowIndex,
									colIndex);
							cell.setCellStyle(createMyCellStyle(workbook, htColor, htCellStyle,
									rowIndex_table,colIndex,null,dgc)); 
						}
						rowIndex_table++;
					}
				}
				// i already points at the next free row; adding 2 leaves two blank rows before the
				// notes.
				i+=2;
				if(notes!= null ){
					for(int j=0;j<notes.length;j++){
						// Each note takes its own row in column 0 and keeps the default style.
						createHSSFCell(workbook,sheet2,notes[j],i++,0);
					}
				}
			}
			
			
			if (is != null) {
				is.close();
			}

			// The file is opened for writing only after every sheet is built, so an exception
			// while building leaves an existing file at that path as it was.
			fos = new FileOutputStream(xlsFile);
			workbook.write(fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			if (fos!=null)
				fos.close();
			if (is != null) {
				is.close();
			}
		}
	}
	
	
	/**
	 * 写Excel,一个ExcelSheetDataBean对应一个sheet
	 * @param xlsFile
	 * @param vSheetData
	 * @throws Exception
	 */
	public static void writeExcel(String xlsFile,
			List<ExcelSheetDataBean> vSheetData) throws Exception {
		// Same as the three-argument form, with no title row repeated at the top of every sheet.
		writeExcel(xlsFile, null, vSheetData);
	}
	/**
	 * 写Excel,一个ExcelSheetDataBean对应一个sheet
	 * ,一个VReport对应一张表,一个Object[]对应一行,一个Object对应一列
	 * @param xlsFile
	 * @param title
	 * @param vSheetData
	 * @throws Exception
	 */
	public static void writeExcel(String xlsFile,String title,List<ExcelSheetDataBean> vSheetData) throws Exception {
		// Each bean with a non-empty report list becomes a new sheet; beans with a null or empty
		// list add none. A sheet holds the shared title, then the bean title, then for each
		// ExcelDataBean with data: its title, subtitles, header, data rows and notes. The bean's
		// own notes come last.
		FileOutputStream fos = null;
		HSSFWorkbook workbook = null;
		FileInputStream is = null;
		// Shared by all sheets of this workbook, as in executeWriteMuiltSheet.
		Hashtable htColor = new Hashtable();
		Hashtable htCellStyle = new Hashtable();
		HSSFSheet sheet=null;
		Region region=null;
		Object[] objs=null;
		Object obj=null;
		try {
			workbook=new HSSFWorkbook();
			for(ExcelSheetDataBean sheetData:vSheetData){
				if(sheetData.getVReport()==null||sheetData.getVReport().isEmpty()){
					continue;
				}
				
				// 未命名的工作表按序号取名, 重名的加上 " (2)" 等序号, 每个ExcelSheetDataBean各占一个sheet
				String sheetName = sheetData.getSheetName()==null||"".equals(sheetData.getSheetName())?"工作表"+(workbook.getNumberOfSheets()+1):sheetData.getSheetName();
				String name = sheetName;
				// The loop starts at k=2 and stops at the first free name. For example, a third
				// bean named Sales gets the sheet Sales (3).
				for(int k=2;workbook.getSheet(name)!=null;k++){
					name = sheetName+" ("+k+")";
				}
				sheet = workbook.createSheet(name);
				// Titles use the first report's column count even if that report has no data.
				// Empty report lists were skipped above, so next() has an element.
				int columnNum=sheetData.getVReport().iterator().next().getColumnNum();
				int r=0;//记录row的行数
				if(title!=null){
					createTitleCell(workbook, sheet, r++, columnNum, title);
				}
				if(sheetData.getTitle()!=null){
					createTitleCell(workbook, sheet, r++, columnNum, sheetData.getTitle());
				}
				
				for(ExcelDataBean entity :sheetData.getVReport()){
					if(entity.getVData()==null||entity.getVData().isEmpty()){
						continue;
					}
					// c counts leaf columns: a column with children sets one width per child, and
					// a plain column sets its own. Widths are set again for each report, so a
					// later report overrides an earlier one on shared columns.
					short c = 0;
					if(entity.getVColumn()!=null&&!entity.getVColumn().isEmpty()){
						Iterator<ExcelColumn> iter_column = entity.getVColumn().iterator();
						while(iter_column.hasNext()){
							ExcelColumn column = iter_column.next();
							if(column.getChildren().isEmpty()){
								// The same times-30 scaling and short cast as in
								// executeWriteMuiltSheet.
								sheet.setColumnWidth(c, (short)(column.getPreferSize()*30));
								c++;
							}else{
								Iterator itChildren = column.getChildren().iterator();
								while(itChildren.hasNext()){
									ExcelColumn column2 = (ExcelColumn)itChildren.next();
									sheet.setColumnWidth(c, (short)(column2.getPreferSize()*30));
									c++;
								}
							}
						}
					}
					
					if(entity.getTitle()!=null){
						createTitleCell(workbook, sheet, r++, entity.getColumnNum(), entity.getTitle());
					}
					if(entity.getvSubTitle()!=null){
						Iterator itSubTitle = entity.getvSubTitle().iterator();
						while(itSubTitle.hasNext()){
							// Each subtitle takes a row of its own in column 0 and keeps the
							// default style.
							createHSSFCell(workbook, sheet, itSubTitle.next(), r++, 0);
						}
					}
					HSSFCell cell = null;
					ExcelCell ecell = null;
					
					// A new header style and font are created for each report rather than cached.
					// The wrap-text calls below change this shared style object.
					HSSFCellStyle headCellStyle = createHeadCellStyle(workbook);
					DefaultGenColor dgc = new DefaultGenColor();
					List<ExcelColumn> vColumn = entity.getVColumn();
					int colIndx = 0;
					// From here on the column list must be non-null, because it is iterated
					// without the check made above.
					int rowIndx = r++;
					// When the two counts are equal, plain columns are not merged downward and
					// data starts right after a single header row.
					boolean isMuiltTableHead = entity.getColumnNum()!=entity.getVColumn().size();
					
					Iterator<ExcelColumn> itColumn=vColumn.iterator();
					while(itColumn.hasNext()){
						ExcelColumn ec=itColumn.next();
						cell=createHSSFCell(workbook, sheet, ec.getName(),rowIndx,colIndx);
						cell.setCellStyle(headCellStyle);
						cell.getCellStyle().setWrapText(true);
						if(!ec.isEmpty()){//有子节点
							int n=0;
							Iterator itChild=ec.iterator();
							while(itChild.hasNext()){
								ExcelColumn ecChild=(ExcelColumn)itChild.next();
								cell = createHSSFCell(workbook, sheet, ecChild.getName(),rowIndx+1,colIndx+n);
								cell.setCellStyle(headCellStyle);
								cell.getCellStyle().setWrapText(true);
								n++;
							}
							region = new Region(rowIndx,(short)(colIndx),rowIndx,(short)(colIndx+ec.size()-1));
							sheet.addMergedRegion(region);
							colIndx+=ec.size();
						}else{
							if(isMuiltTableHead){//如果行头超过单行
								// Reached only in the two-row case, so a plain column spans both
								// header rows.
								region=new Region(rowIndx,(short)(colIndx),isMuiltTableHead?rowIndx+1:rowIndx,(short)(colIndx));
								sheet.addMergedRegion(region);
							}
							colIndx++;
						}
					}
					// Moves past the second header row so data does not overwrite child names.
					if(isMuiltTableHead){
						r++;
					}

					
					// Counts rows within this report only, so the odd/even coloring restarts for
					// each report.
					int rowIndex_table = 0;
					Iterator<Object[]> itObjTmp = entity.getVData().iterator();
					while (itObjTmp.hasNext()) {
						// 获取行数组
						objs = itObjTmp.next();
						int rowIndex = r++;
						for (int colIndex = 0; colIndex < objs.length; colIndex++) {
							obj = objs[colIndex];
							if(obj instanceof ExcelCell){
								ecell = (ExcelCell)obj;
								// A merge covers addRowCount extra rows and addColCount extra
								// columns. For example, counts 1 and 2 at row 5, column 0 merge
								// rows 5 to 6 and columns 0 to 2. Later array entries at covered
								// positions are still written.
								if(ecell.getRegion_addRowCount()>0||ecell.getRegion_addColCount()>0){//需要合并单元格
									region=new Region(rowIndex,(short)(colIndex),
											rowIndex+ecell.getRegion_addRowCount(),
											(short)(colIndex+ecell.getRegion_addColCount()));
									sheet.addMergedRegion(region);
								}
								cell = createHSSFCell(workbook, sheet, ecell.getValue(), rowIndex,colIndex);
								// The cell's own color, when set, replaces the generated one.
								cell.setCellStyle(createMyCellStyle(workbook, htColor, htCellStyle,
										rowIndex_table,colIndex,ecell,dgc)); 
							}else{
								cell = createHSSFCell(workbook, sheet, obj, rowIndex,colIndex);
								cell.setCellStyle(createMyCellStyle(workbook, htColor, htCellStyle,
										rowIndex_table,colIndex,null,dgc)); 
							}
						}
						rowIndex_table++;
					}
					// A String note fills column 0. An Object[] note fills one row across columns.
					// Notes of other types are ignored without using a row.
					if(entity.getVNote()!=null){
						Iterator itNote = entity.getVNote().iterator();
						while(itNote.hasNext()){
							obj = itNote.next();
							if(obj instanceof String){
								createHSSFCell(workbook, sheet,(String)obj,r++, 0);
							}else if(obj instanceof Object[]){
								objs = (Object[])obj;
								int rowIndex = r++;
								for (int colIndex = 0; colIndex < objs.length; colIndex++) {
									cell = createHSSFCell(workbook, sheet, objs[colIndex], rowIndex,colIndex);
								}
							}
						}
					}
					// Leaves a blank row after a titled report before the next one.
					if(entity.getTitle()!=null){
						r++;
					}
				}
				// Leaves a blank row between the last report and the sheet's notes.
				r++;
				if(sheetData.getVNote()!=null){
					Iterator itNote = sheetData.getVNote().iterator();
					while(itNote.hasNext()){
						obj = itNote.next();
						if(obj instanceof String){
							createHSSFCell(workbook, sheet,(String)obj,r++, 0);
						}else if(obj instanceof Object[]){
							objs = (Object[])obj;
							int rowIndex = r++;
							for (int colIndex = 0; colIndex < objs.length; colIndex++) {
								HSSFCell cell = createHSSFCell(workbook, sheet, objs[colIndex], rowIndex,colIndex);
							}
						}
					}
				}
				r++;
			}
			
			if (is != null) {
				is.close();
			}

			fos = new FileOutputStream(xlsFile);
			workbook.write(fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			if (fos!=null)
				fos.close();
			if (is != null) {
				is.close();
			}
		}
	
	}
	/**
	 * Styles every cell in the region, including both end rows and both end columns, by creating
	 * each row and cell rather than looking up existing ones.
	 */
	private static void setRegionStyle(HSSFSheet sheet, Region region,HSSFCellStyle style) {
		for (int i = region.getRowFrom(); i <= region.getRowTo(); i++) {
			HSSFRow row = sheet.createRow(i);
			for(int j=region.getColumnFrom();j<=region.getColumnTo();j++){
				HSSFCell cell = row.createCell((short) j);
				if(cell!=null){
					cell.setCellStyle(style);			
				}
			}
		}
	}
	/**
	 * Delegates without changing the wrap setting.
	 */
	private static HSSFCell createHSSFCell(HSSFWorkbook workbook,HSSFSheet sheet, Object value,int row,int col) {
		return createHSSFCell(workbook,sheet,value,row,col,false);
	}
	/**
	 * Reuses the row and cell at that position if present, otherwise creates them. BigDecimal,
	 * Integer, Double, Short and Float values are stored as numbers parsed from their string form.
	 * ExcelFormula values become formulas. Anything else, including Long, is stored as text from
	 * toString, so 5L becomes the text 5. Null becomes an empty string.
	 */
	private static HSSFCell createHSSFCell(HSSFWorkbook workbook,HSSFSheet sheet, Object value,int row,int col,boolean isWrap) {
		HSSFRow hssfRow = sheet.getRow(row);
		hssfRow = hssfRow==null?sheet.createRow(row):hssfRow;
		HSSFCell cell = hssfRow.getCell((short)col);
		cell=cell==null?hssfRow.createCell((short)col):cell;
		if(value instanceof BigDecimal||value instanceof Integer||value instanceof Double||value instanceof Short||value instanceof Float){
			try{
				cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
				cell.setCellValue(Double.parseDouble(value==null?"":value.toString()));
			}catch(NumberFormatException ne){
				// Falls back to text when the value's string form does not parse as a double.
				cell.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell.setCellValue(new HSSFRichTextString(value==null?"":value.toString()));
			}
		}else if(value instanceof ExcelFormula){
			cell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
			cell.setCellFormula(((ExcelFormula) value).getCellValue());
		}else{
			cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell.setCellValue(new HSSFRichTextString(value==null?"":value.toString()));
		}
		if(isWrap){
			// This changes the cell's current style object, which other cells may share.
			cell.getCellStyle().setWrapText(true);
		}
		return cell;
	}

	// 设置表头样式
	private static HSSFCellStyle createHeadCellStyle(HSSFWorkbook workbook) {
		// 设置样式
		HSSFCellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		// Every header style writes this color into palette slot 20 and fills from that slot.
		// Repeated calls therefore share and rewrite the same slot.
		Color color = new Color(216, 228, 188);
		HSSFPalette palette = workbook.getCustomPalette();
		short someUnusedColorIndex = 20;
		// 更改指定的 index 的颜色。
		palette.setColorAtIndex(someUnusedColorIndex, (byte)color.getRed(), 
				(byte)color.getGreen(), (byte)color.getBlue());
		// 给此索引设置颜色 
		cellStyle.setFillForegroundColor(someUnusedColorIndex);
		// 字体样式
		HSSFFont hssfFont = createHSSFFont(workbook, new Font("宋体", Font.PLAIN, 11));
		cellStyle.setFont(hssfFont);
		// 边框
		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		cellStyle.setWrapText(true);
		return cellStyle;
	}
	
	/**
	 * Overwrites the given palette index with the color, so each distinct color needs its own
	 * index. setExcelCellColor supplies 21, 22 and so on.
	 */
	private static HSSFCellStyle createColorCellStyle(HSSFWorkbook workbook, Color color,short someUnusedColorIndex) {
		// 设置样式
		HSSFCellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		HSSFPalette palette = workbook.getCustomPalette();
		// 更改指定的 index 的颜色。
		palette.setColorAtIndex(someUnusedColorIndex, (byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue());
		// 给此索引设置颜色 
		cellStyle.setFillForegroundColor(someUnusedColorIndex);
		// 字体样式
		Font font = new Font("SansSerif", Font.PLAIN, 13);
		HSSFFont hssfFont = createHSSFFont(workbook, font);
		cellStyle.setFont(hssfFont);
		// 边框
		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		return cellStyle;
	}

	/**
	 * A bordered, centered style with no fill.
	 */
	private static HSSFCellStyle createDataCellStyle(HSSFWorkbook workbook) {
		// 设置样式
		HSSFCellStyle cellStyle = workbook.createCellStyle();
		// 边框
		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		return cellStyle;
	}

	// 设置字体样式
	private static HSSFFont createHSSFFont(HSSFWorkbook workbook, Font font) {
		// Copies the name, italic flag, bold flag and point size of an AWT font into a new
		// workbook font. Each call adds one more font to the workbook.
		HSSFFont hssfFont = workbook.createFont();
		hssfFont.setFontName(font.getName());
		hssfFont.setItalic(font.isItalic());
		hssfFont.setBoldweight(font.isBold()?HSSFFont.BOLDWEIGHT_BOLD:HSSFFont.BOLDWEIGHT_NORMAL);

		hssfFont.setFontHeightInPoints((short) font.getSize());
		hssfFont.setUnderline(HSSFFont.U_NONE);
		return hssfFont;
	}

	/**
	 * Merges the row from column 0 to colCount-1 and writes the text in column 0 in a 16-point
	 * font; a colCount of 1 merges a single cell. The border goes on the first cell's style only.
	 */
	private static void createTitleCell(HSSFWorkbook workbook,
			HSSFSheet sheet, int row, int colCount, String title) {
		// 写入标题
		sheet.addMergedRegion(new Region(row,(short)0,row,(short) (colCount - 1)));
		HSSFCell cell =createHSSFCell(workbook, sheet, title, row, 0);
		HSSFCellStyle style = workbook.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		HSSFFont hssfFont = createHSSFFont(workbook, new Font("宋体", Font.PLAIN, 16));
		style.setFont(hssfFont);
		// 边框
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cell.setCellStyle(style);
	}
	
	/**
	 * 创建个性化Style
	 * @param workbook
	 * @param htColor
	 * @param htCellStyle
	 * @param row
	 * @param col
	 * @param ecell
	 * @param gc
	 * @return
	 */
	private static HSSFCellStyle createMyCellStyle(HSSFWorkbook workbook,
			Hashtable htColor, Hashtable htCellStyle,int row,int col,ExcelCell ecell,IGenColor gc) {
		// Picks the fill color in this order: the ExcelCell's color, then the generator's color,
		// then white. It maps that color to a palette index and a style, caching both. New colors
		// take indices from 46 upward, one per color: the first distinct color gets 46, the second
		// 47.
		short idx = 0;
		Color color = null;
		if(gc!=null){
			color=gc.genColor(row, col, null);
		}
		if(ecell!=null && ecell.getColor()!=null){
			color = ecell.getColor();
		}
		if(color == null){
			color = Color.WHITE;
		}
		// The RGB triple is the color key. For example, white gives 255 255 255.
		String key = color.getRed() + " " + color.getGreen() + " "
				+ color.getBlue();
		// 该颜色是否已经存在了
		if (htColor.containsKey(key)) {
			idx = ((Short) htColor.get(key)).shortValue();
		} else {
			idx = (short) (46 + htColor.size());
			HSSFPalette palette = workbook.getCustomPalette();

			palette.setColorAtIndex(idx, 
					(byte) color.getRed(), (byte) color
							.getGreen(), (byte) color.getBlue());
			htColor.put(key, new Short(idx));
		}

		HSSFCellStyle cellStyle = null;
		// Styles are keyed by column as well as color, for example 2-255 255 255, so each column
		// keeps its own style object for a given color.
		key = String.valueOf(col) + "-" + key;
		// 该CellStyle是否已经存在了
		if (htCellStyle.containsKey(key)) {
			cellStyle = (HSSFCellStyle)htCellStyle.get(key);
		} else {
			// 设置样式
			cellStyle = workbook.createCellStyle();
			cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			// 边框
			cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
			cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
			// Alignment is set only when the style is first made. A later cell with the same
			// column and color reuses the first cell's alignment.
			cellStyle.setAlignment(ecell==null?HSSFCellStyle.ALIGN_CENTER:ecell.getAlignment());
			cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
			cellStyle.setFillForegroundColor(idx);
			cellStyle.setWrapText(true);
			htCellStyle.put(key,cellStyle);
		}
		return cellStyle;
	}
	
	/**
	 * Returns a fill color from a cell's row within its table and its column. createMyCellStyle
	 * passes null as the value, and a null result falls back to white.
	 */
	public static interface IGenColor{
		public Color genColor(int row,int col,Object value);
	}
	
	/**
	 * 默认颜色生成类
	 * 优先序：自定义颜色--->奇偶行交替
	 *
	 */
	public static class DefaultGenColor implements IGenColor{
		/**
		 * Even rows, including row 0, get the even color and odd rows the odd color, unless the
		 * map has an entry for that cell. For example, row 3 with no entry for 3.1 gets the odd
		 * color.
		 */
		public static final Color DEFAULT_EVEN_COLOR = Color.WHITE;//偶数行默认颜色
		public static final Color DEFAULT_ODD_COLOR = new Color(0xE5FFE5);//奇数行默认颜色
		private Color evenColor = null;
		private Color oddColor = null;
		protected HashMap<String, Color> htCellColor;//自定义颜色 key为: "row.col"
		public DefaultGenColor(){
		}
		public DefaultGenColor(HashMap<String, Color> htCellColor ){
			this.htCellColor = htCellColor;
		}
		public void setEvenColor(Color color){
			this.evenColor = color;
		}
		public void setOddColor(Color color){
			this.oddColor = color;
		}
		
		public Color getEvenColor(){
			// A color that was never set, or was set to null, falls back to the default.
			if(this.evenColor ==null){
				return DEFAULT_EVEN_COLOR;
			}
			return evenColor;
		}
		public Color getOddColor(){
			if(this.oddColor ==null){
				return DEFAULT_ODD_COLOR;
			}
			return oddColor;
		}

		public Color getColor(Object value,  int row ,  int column){
			if(htCellColor!=null){
				// Row and column are joined with a dot, so row 2, column 5 looks up 2.5. Rows are
				// counted within a table, not within the sheet.
				return htCellColor.get(row +"."+ column );
			}
			return null;
		}

		@Override
		public Color genColor(int row, int col, Object value) {
			Color c= getColor(value,  row ,  col);
			if(c != null){
				return c;
			}
			// Uses the table-relative row passed in, so the parity does not depend on how many
			// rows came before the table.
			if( row %2 == 0){//奇偶行不同颜色
				return getEvenColor();
			}
			return getOddColor();
		}
	}
	/**
	 * A demonstration. It opens an existing workbook, renders a bar chart with MyChart from sample
	 * rows, and anchors the image on the first sheet from column 1, row 8 to column 7, row 16. It
	 * then writes the workbook to a separate file.
	 */
	public static void main(String[] args) {
		try{
			ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();  
			BufferedImage bufferImg = ImageIO.read(new File("D:/markpic/00.jpg"));
			ImageIO.write(bufferImg, "jpg", byteArrayOut);  
			FileInputStream fos=new FileInputStream("D:/module.xls");
			POIFSFileSystem fs=new POIFSFileSystem(fos);
			HSSFWorkbook wb=new HSSFWorkbook(fs);
			HSSFSheet sheet=wb.getSheetAt(0);
			HSSFPatriarch patriarch = sheet.createDrawingPatriarch();  
	        HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 400, 255,(short) 1, 8, (short) 7, 16);  
			String[] seriess = {"待评","已评","实评"};
			Vector vData = new Vector();
			vData.addElement(new Object[]{"评卷员1","1","5","4"});
			vData.addElement(new Object[]{"评卷员2","4","7","3"});
			vData.addElement(new Object[]{"评卷员3","3","6","2"});
			vData.addElement(new Object[]{"评卷员4","5","8","3"});
			vData.addElement(new Object[]{"评卷员5","5","4","6"});
			byte[]  byteArray = MyChart.getBarChartImage("我是标题", seriess, vData, 0,400,300,true);
			patriarch.createPicture(anchor,  
	                wb.addPicture(byteArray, HSSFWorkbook.PICTURE_TYPE_JPEG));  
            
            
            FileOutputStream fout = new FileOutputStream("d:/chart.xls");   
            wb.write(fout);   
            fout.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Opens an existing file, applies one style per color to the listed cells of its first sheet,
	 * and writes the file back to the same path. Rows or cells that do not exist are skipped
	 * rather than created. A missing file throws before anything is written.
	 */
	public static void setExcelCellColor(String xlsFile, Vector vData) throws Exception {
		FileOutputStream fos = null;
		HSSFWorkbook workbook = null;
		FileInputStream is = null;
		File fexist = new File(xlsFile);
		if(fexist.exists()){
			is = new FileInputStream(fexist);
			workbook = new HSSFWorkbook(is);
			HSSFSheet sheet = workbook.getSheetAt(0);
			//Vector<Object[color, Vector<Object[row,col]>]
			Iterator itObj=vData.iterator();
			// Starts after slot 20, which the header fill uses. Slots 21 to 45 hold up to 25
			// colors before reaching the indices createMyCellStyle assigns from 46.
			short someUnusedColorIndex = 21;
			while(itObj.hasNext()){
				Object[] objs = (Object[])itObj.next();
				Color color = (Color)objs[0];
				Vector vColorData = (Vector)objs[1];
				HSSFCellStyle colorStyle = createColorCellStyle(workbook, color, someUnusedColorIndex++);
				Iterator itColorObj = vColorData.iterator();
				
				while(itColorObj.hasNext()){
					Object[] colorObjs = (Object[])itColorObj.next();
					Integer row = (Integer)colorObjs[0];
					Integer col = (Integer)colorObjs[1];
					HSSFRow hssfRow = sheet.getRow(row);
					if(hssfRow==null)continue;
					HSSFCell hssfCell = hssfRow.getCell(col.shortValue());
					if(hssfCell==null)continue;
					hssfCell.setCellStyle(colorStyle);
				}
			}
			fos = new FileOutputStream(xlsFile);
			workbook.write(fos);
			fos.flush();
			fos.close();
		}else{
			throw new Exception(xlsFile+"文件不存在");
		}
	}
	
	
}
