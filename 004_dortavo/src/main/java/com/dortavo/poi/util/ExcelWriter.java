/*
 * Turns tabular data (a TResultSet or Vectors of Object[] rows) into an HSSF .xls workbook and
 * writes it to the file stream opened in the constructor. The public executeTRestultWriteToExcel
 * and executeTRestultWriteToExcelMuilt overloads fill in defaults and pass down to the variant
 * taking a Vector of table heads. That variant builds one sheet: an optional merged title, then a
 * header and data rows for each block, then an optional note, and it ends by writing and closing
 * the stream. executeWriteMuiltSheet does the same for several sheets at once. All methods share
 * the workbook, the stream, the current sheet and two caches of colours and styles, so after the
 * first writing call the stream is already closed.
 */
package com.dortavo.poi.util;

import com.dortavo.lda.TFieldDef;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLException;
import com.dortavo.poi.bean.ExcelColumn;
import com.dortavo.poi.bean.ExcelFormula;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

/**
 * 写入EXCEL的一个类
 * 
 */
public class ExcelWriter {
	/**
	 * Created in the constructor and shared by every sheet, style, font and palette change. If
	 * opening the file throws, both this field and fos stay null.
	 */
	private HSSFWorkbook workbook;

	/**
	 * Sheet last created by the single-sheet writers; executeWriteMuiltSheet keeps its own local
	 * sheet instead.
	 */
	private HSSFSheet sheet;

	/**
	 * Target of workbook.write; each writing method closes it once the workbook is written.
	 */
	private FileOutputStream fos;

	/**
	 * 写字节流到EXCEL文件
	 * 
	 * @param xlsFile
	 */
	public ExcelWriter(String xlsFile) {
		// The stream is opened before the workbook is built, so a failed open leaves both fields
		// null. The exception is only printed, so the failure shows up later when a writer uses
		// these fields.
		try {
			fos = new FileOutputStream(xlsFile);
			workbook = new HSSFWorkbook();
		} catch (IOException ioex) {
			ioex.printStackTrace();
		}
	}

	/**
	 * This and the overloads that follow only put null in for the sheet name, display names or
	 * note, and hand the arguments on. The chain ends at the variant that takes a Vector of table
	 * heads.
	 */
	public void executeTRestultWriteToExcel(TResultSet rs, String title,
			int[] prefersizes) throws IOException, TSQLException {
		executeTRestultWriteToExcel(rs, null, title, null, prefersizes, null);
	}

	public void executeTRestultWriteToExcel(TResultSet rs, String title,
			String[] dispNames, int[] prefersizes) throws IOException,
			TSQLException {
		executeTRestultWriteToExcel(rs, null, title, dispNames, prefersizes,
				null);
	}

	public void executeTRestultWriteToExcel(Vector vData, String title,
			String[] dispNames, int[] prefersizes) throws IOException,
			TSQLException {
		executeTRestultWriteToExcel(vData, null, title, dispNames, prefersizes,
				null);
	}

	/**
	 * Each block gets the same dispNames header, through the String[] variant below.
	 */
	public void executeTRestultWriteToExcelMuilt(Vector[] vDatas, String title,
			String[] dispNames, int[] prefersizes) throws IOException,
			TSQLException {
		executeTRestultWriteToExcelMuilt(vDatas, null, title, dispNames,
				prefersizes, null);
	}
	public void executeTRestultWriteToExcelMuilt(Vector[] vDatas, String title,
			Vector vTableHeads, int[] prefersizes) throws IOException,
			TSQLException {
		executeTRestultWriteToExcelMuilt(vDatas, null, title, vTableHeads,
				prefersizes, null);
	}
	public void executeTRestultWriteToExcelMuilt(Vector[] vDatas, String title,
			Vector vTableHeads, int[] prefersizes, String note)
			throws IOException, TSQLException {
		executeTRestultWriteToExcelMuilt(vDatas, null, title, vTableHeads,
				prefersizes, note);
	}
	public void executeTRestultWriteToExcel(TResultSet rs, String sheetName,
			String title, String[] dispNames, int[] prefersizes, String note)
			throws IOException, TSQLException {
		// Falls back to the metadata field names when no names are given or the count is off. For
		// example, a three-column result with two names gets the three field names.
		if (dispNames == null || dispNames.length != rs.getColCount()) {
			dispNames = getDispName(rs);
		}
		// getRsData reads the result set until next returns false, so the caller receives it
		// already consumed.
		executeTRestultWriteToExcel(getRsData(rs), sheetName, title, dispNames,
				prefersizes, note);
	}

	public void executeTRestultWriteToExcel(Vector vData, String sheetName,
			String title, String[] dispNames, int[] prefersizes, String note)
			throws IOException {
		// A single block is wrapped in a one-element array so that the multi-block path does all
		// the layout.
		executeTRestultWriteToExcelMuilt(new Vector[] { vData }, sheetName,
				title, dispNames, prefersizes, note);
	}
	public void executeTRestultWriteToExcelMuilt(Vector[] vDatas, String sheetName,
			String title, String[] dispNames, int[] prefersizes, String note)
			throws IOException {
		// vTableHeads needs exactly one entry per block, given by index, so the same String[] is
		// added once for each block.
		Vector vTableHeads = new Vector();
		for (int i = 0; i < vDatas.length; i++) {
			vTableHeads.add(dispNames);
		}
		executeTRestultWriteToExcelMuilt(vDatas, sheetName, title, vTableHeads,prefersizes,  note);
	}
	public void executeTRestultWriteToExcelMuilt(Vector[] vDatas, String sheetName,
			String title, Vector vTableHeads, int[] prefersizes, String note)
			throws IOException {
		// Layout is row-based: i always holds the next free row, and every title, header line,
		// data row and note takes it and moves it on.
		try {
			if (sheetName == null) {
				sheet = workbook.createSheet("sheet1");
			} else {
				sheet = workbook.createSheet(sheetName);
			}
			
			if (prefersizes != null) {
				for (int i = 0; i < prefersizes.length; i++) {
					// Widths are scaled by 30 before the cast to short; for example, 100 becomes
					// 3000. A value above 1092 no longer fits in a short.
					sheet.setColumnWidth((short) (i), (short) (prefersizes[i] * 30));
				}
			}
			HSSFCell cell = null;
			createDataCellStyle();
			HSSFCellStyle headCellStyle = createHeadCellStyle();
			// The title is merged across as many columns as prefersizes has entries, or one column
			// when no widths are given.
			int colCount = prefersizes == null ? 1 : prefersizes.length;
			// Row counter shared by all blocks, so each block starts right under the previous one.
			int i = 0;
			if (title != null) {
				createTitleCell(sheet, i++, colCount, title);
			}
			for (int dataNum = 0; dataNum < vDatas.length; dataNum++) {
				Vector vData = vDatas[dataNum];
				int rowTitle = i++;
				// A String[] head is one header row. Any other entry is cast to a Vector of
				// ExcelColumn and takes two rows: group names on top, child names below.
				if(vTableHeads.elementAt(dataNum) instanceof String[]){
					String[] dispNames = (String[])vTableHeads.elementAt(dataNum);
					for (int c = 0; c < dispNames.length; c++) {
						cell = createHSSFCell(sheet, dispNames[c], rowTitle, c);
						cell.setCellStyle(headCellStyle);
					}
				}else{
					Vector vExcelColumn = (Vector)vTableHeads.elementAt(dataNum);
					Iterator itColumn =vExcelColumn.iterator();
					int colIndx = 0;
					while (itColumn.hasNext()) {
						ExcelColumn ec = (ExcelColumn) itColumn.next();
						cell = createHSSFCell(sheet, ec.getName(), rowTitle, colIndx);
						cell.setCellStyle(headCellStyle);
						// A group's name is merged across its children's columns. Example: a group
						// with three children at column 2 merges columns 2–4 on rowTitle, writes
						// the children into columns 2, 3 and 4 of the next row, and the next
						// column starts at 5.
						if(!ec.isEmpty()){
							int n=0;
							Iterator itChild = ec.iterator();
							while(itChild.hasNext()){
								ExcelColumn ecChild = (ExcelColumn)itChild.next();
								cell = createHSSFCell(sheet, ecChild.getName(), rowTitle+1, colIndx+n);
								cell.setCellStyle(headCellStyle);
								n++;
							}
							sheet.addMergedRegion(new Region(rowTitle, (short) colIndx, rowTitle, (short) (colIndx+ec.size()-1)));
							colIndx+=ec.size();
						}else{
							// A column with no children is merged down across both header rows so
							// it lines up with the grouped columns.
							sheet.addMergedRegion(new Region(rowTitle, (short) colIndx, (rowTitle+1), (short) colIndx));
							colIndx++;
						}
					}
					// Accounts for the second header row, which only the ExcelColumn form uses.
					i++;
				}
				
				Iterator itObj = vData.iterator();
				while (itObj.hasNext()) {
					// Each row must be an Object[]. A cell's column is its array position, so rows
					// may differ in length.
					Object[] objs = (Object[]) itObj.next();
					int rowIndex = i++;
					for (int colIndex = 0; colIndex < objs.length; colIndex++) {
						cell = createHSSFCell(sheet, objs[colIndex], rowIndex,colIndex);
						// A fresh DefaultGenColor per cell gives alternating fills by row parity.
						// createCellStyle caches styles, so repeated colours do not create new
						// styles.
						cell.setCellStyle(createCellStyle(rowIndex,colIndex,objs[colIndex],new DefaultGenColor()));
					}
				}
			}

			if (note != null) {
				// The note goes in column 0 of the row just after the last data row, with no
				// style.
				createHSSFCell(sheet, note, i++, 0);
			}
			// The finally block closes the stream a second time after this close.
			workbook.write(fos);
			fos.close();
		} catch (IOException e) {
			throw e;
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

	
	/**
	 * Same layout as the writer above, with these differences: each block gets its own title from
	 * titles, heads must all be String[], and every data cell shares one bordered style with no
	 * fill colour.
	 */
	public void executeTRestultWriteToExcelMuilt2(Vector[] vDatas, String sheetName,
			String[] titles, Vector vTableHeads, int[] prefersizes, String note)
			throws IOException {
		try {
			if (sheetName == null) {
				sheet = workbook.createSheet("sheet1");
			} else {
				sheet = workbook.createSheet(sheetName);
			}
			
			if (prefersizes != null) {
				for (int i = 0; i < prefersizes.length; i++) {
					sheet.setColumnWidth((short) (i), (short) (prefersizes[i] * 30));
				}
			}
			HSSFCell cell = null;
			HSSFCellStyle dataCellStyle = createDataCellStyle();
			HSSFCellStyle headCellStyle = createHeadCellStyle();
			int colCount = prefersizes == null ? 1 : prefersizes.length;
			int i = 0;

			for (int dataNum = 0; dataNum < vDatas.length; dataNum++) {
				if (titles != null) {
					// When titles is given, it must have at least as many entries as vDatas.
					createTitleCell(sheet, i++, colCount, titles[dataNum]);
				}
				Vector vData = vDatas[dataNum];
				String[] dispNames = (String[])vTableHeads.elementAt(dataNum);
				int rowTitle = i++;
				for (int c = 0; c < dispNames.length; c++) {
					cell = createHSSFCell(sheet, dispNames[c], rowTitle, c);
					cell.setCellStyle(headCellStyle);
				}
				Iterator itObj = vData.iterator();
				while (itObj.hasNext()) {
					Object[] objs = (Object[]) itObj.next();
					int rowIndex = i++;
					for (int colIndex = 0; colIndex < objs.length; colIndex++) {
						cell = createHSSFCell(sheet, objs[colIndex], rowIndex,colIndex);
						cell.setCellStyle(dataCellStyle);
					}
				}
			}

			if (note != null) {
				createHSSFCell(sheet, note, i++, 0);
			}
			workbook.write(fos);
			fos.close();
		} catch (IOException e) {
			throw e;
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * Each element of vData describes one sheet: [0] a Vector[] of blocks, [1] the sheet name, [2]
	 * a String[] of titles per block (must be non-null), [3] the heads Vector, [4] the int[]
	 * widths, and an optional [5] String[] of notes. The workbook is written once, after all
	 * sheets are built.
	 */
	public void executeWriteMuiltSheet(Vector vData) throws IOException {
		Iterator itObj = vData.iterator();
		while (itObj.hasNext()) {
			Object[] objsAll = (Object[]) itObj.next();
			Vector[] vDatas = (Vector[])objsAll[0];
			String sheetName = (String)objsAll[1];
			String[] titles = (String[])objsAll[2];
			Vector vTableHeads = (Vector)objsAll[3];
			int[] prefersizes = (int[])objsAll[4];
			// Notes are read only when the array has exactly six entries.
			String[] notes = objsAll.length==6?(String[])objsAll[5]:null;
			HSSFSheet sheet2 = null;
			if (sheetName == null) {
				sheet2 = workbook.createSheet("sheet0");
			} else {
				sheet2 = workbook.createSheet(sheetName);
			}
			
			if (prefersizes != null) {
				for (int i = 0; i < prefersizes.length; i++) {
					sheet2.setColumnWidth((short) (i), (short) (prefersizes[i] * 30));
				}
			}
			HSSFCell cell = null;
			createDataCellStyle();
			HSSFCellStyle headCellStyle = createHeadCellStyle();
			int colCount = prefersizes == null ? 1 : prefersizes.length;
			int i = 0;
			for (int dataNum = 0; dataNum < vDatas.length; dataNum++) {
				if (titles[dataNum] != null) {
					// With more than one block on the sheet, the title merge is capped at 12
					// columns. For example, 15 widths give columns 0–11 for each block's title,
					// while a lone block spans all 15.
					if (vDatas.length >1  ) {
						createTitleCell(sheet2, i++, colCount > 12 ? 12
								: colCount, titles[dataNum]);
					} else {
						createTitleCell(sheet2, i++, colCount, titles[dataNum]);
					}
				}

				Vector vDataTmp = vDatas[dataNum];
				int rowTitle = i++;
				if(vTableHeads.elementAt(dataNum) instanceof String[]){
					String[] dispNames = (String[])vTableHeads.elementAt(dataNum);
					for (int c = 0; c < dispNames.length; c++) {
						cell = createHSSFCell(sheet2, dispNames[c], rowTitle, c);
						cell.setCellStyle(headCellStyle);
					}
				}else{
					Vector vExcelColumn = (Vector)vTableHeads.elementAt(dataNum);
					Iterator itColumn =vExcelColumn.iterator();
					int colIndx = 0;
					// First pass: maxDepth becomes the largest getDepth among top-level columns
					// and their direct children. It decides both the layout branch and how many
					// header rows are added under rowTitle.
					int maxDepth = 0;
					
					while (itColumn.hasNext()) {
						ExcelColumn ec = (ExcelColumn) itColumn.next();
						maxDepth = Math.max(ec.getDepth(), maxDepth);
						if(!ec.isEmpty()){
							Iterator itChild = ec.iterator();
							while(itChild.hasNext()){
								ExcelColumn ecChild = (ExcelColumn)itChild.next();
								maxDepth = Math.max(ecChild.getDepth(), maxDepth);
							}
						}
					}
					// At depth 1 the layout matches the two-row one above, except that childless
					// columns are merged down to rowTitle+maxDepth.
					if(maxDepth==1){
						itColumn =vExcelColumn.iterator();
						while (itColumn.hasNext()) {
							ExcelColumn ec = (ExcelColumn) itColumn.next();
							cell = createHSSFCell(sheet2, ec.getName(), rowTitle, colIndx);
							cell.setCellStyle(headCellStyle);
							if(!ec.isEmpty()){
								int n=0;
								Iterator itChild = ec.iterator();
								while(itChild.hasNext()){
									ExcelColumn ecChild = (ExcelColumn)itChild.next();
									cell = createHSSFCell(sheet2, ecChild.getName(), rowTitle+1, colIndx+n);
									cell.setCellStyle(headCellStyle);
									n++;
								}
								sheet2.addMergedRegion(new Region(rowTitle, (short) colIndx, rowTitle, (short) (colIndx+ec.size()-1)));
								colIndx+=ec.size();
							}else{
								sheet2.addMergedRegion(new Region(rowTitle, (short) colIndx, (rowTitle+maxDepth), (short) colIndx));
								colIndx++;
							}
						}
					}else{
						// Three-level layout: top names on rowTitle, child names on rowTitle+1,
						// grandchild names on rowTitle+2. colNum counts the leaf columns under the
						// current top column, and colNum2 counts those under the current child.
						itColumn =  vExcelColumn.iterator();
						while (itColumn.hasNext()) {
							ExcelColumn ec = (ExcelColumn) itColumn.next();
							cell = createHSSFCell(sheet2, ec.getName(), rowTitle, colIndx);
							cell.setCellStyle(headCellStyle);
							if(!ec.isEmpty()){
								int n=0;
								Iterator itChild = ec.iterator();
								int colIndx2 = colIndx;
								int colNum= 0;
								while(itChild.hasNext()){
									ExcelColumn ecChild = (ExcelColumn)itChild.next();
									// The child goes at colIndx, which moves on by the child's
									// width (colNum2) once its grandchildren are placed.
									cell = createHSSFCell(sheet2, ecChild.getName(), rowTitle+1, colIndx);
									cell.setCellStyle(headCellStyle);
									
									int colNum2=0;
									
									if(!ecChild.isEmpty()){
										Iterator itThree = ecChild.iterator();
										int m= 0;
										int colIndex3=colIndx;
										while(itThree.hasNext()){
											ExcelColumn ecThree = (ExcelColumn)itThree.next();
											cell = createHSSFCell(sheet2, ecThree.getName(), rowTitle+2, colIndex3+m);
											cell.setCellStyle(headCellStyle);
											m++;
											colNum++;
											colNum2++;
										}
										// A child with grandchildren is merged across them on its
										// own row. For example, two grandchildren starting at
										// column 4 merge columns 4–5.
										sheet2.addMergedRegion(new Region(rowTitle+1, (short) colIndx, rowTitle+1, (short) (colIndx+colNum2-1)));
									}else{
										// A childless second-level column is merged down to the
										// last header row and counts as one leaf.
										sheet2.addMergedRegion(new Region(rowTitle+1, (short) colIndx, (rowTitle+maxDepth), (short) colIndx));
										colNum2=1;
										colNum++;
									}
									n++;
									colIndx+=colNum2;
								}
								// colIndx2 keeps the start column from before the children moved
								// colIndx. Example: children with 2 and 1 leaves from column 0
								// give colNum 3, so the top name spans columns 0–2.
								sheet2.addMergedRegion(new Region(rowTitle, (short) colIndx2, rowTitle, (short) (colIndx2+colNum-1)));
							}else{
								// A top-level column with no children is merged down the full
								// header height.
								sheet2.addMergedRegion(new Region(rowTitle, (short) colIndx, (rowTitle+maxDepth), (short) colIndx));
								colIndx++;
							}
						}
					}
					// The header takes rowTitle plus maxDepth more rows, so data starts right
					// under the deepest header row.
					i+=maxDepth;
				}
				
				Iterator itObjTmp = vDataTmp.iterator();
				while (itObjTmp.hasNext()) {
					Object[] objs = (Object[]) itObjTmp.next();
					int rowIndex = i++;
					for (int colIndex = 0; colIndex < objs.length; colIndex++) {
						cell = createHSSFCell(sheet2, objs[colIndex], rowIndex,colIndex);
						cell.setCellStyle(createCellStyle(rowIndex,colIndex,objs[colIndex],new DefaultGenColor()));
					}
				}
			}
			// Two blank rows are left after the last block; each note then gets its own row in
			// column 0.
			i += 2;
			if (notes != null) {
				for (int j = 0; j < notes.length; j++) {
					createHSSFCell(sheet2, notes[j], i++, 0);
				}
			}
		}
		// Runs only after every sheet described in vData has been built.
		try {
			workbook.write(fos);
			fos.close();
		} catch (IOException e) {
			throw e;
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * Returns the metadata field names in column order.
	 */
	private String[] getDispName(TResultSet rs) {
		TFieldDef[] def = rs.getMeta();
		int colCount = def.length; 
		String[] dispName = new String[colCount];
		for(int i=0;i<dispName.length;i++){
			dispName[i]=def[i].name;
		}
		return dispName;
	}

	/**
	 * Reads every remaining row into an Object[] of the metadata's width, picking the getter from
	 * each field's type code. An exception on one value leaves only that cell null, and the rest
	 * of the row is still read.
	 */
	private Vector getRsData(TResultSet rs) {
		Vector vData = new Vector();
		TFieldDef[] fieldDef = rs.getMeta();
		int colCount = fieldDef.length;
		while (rs.next()) {
			Object[] objs  = new Object[colCount];
			for(int n =0;n<colCount;n++){
				try{
					// read each column according to its field type code
					switch (fieldDef[n].type) {
					case 1:
					case 2:
					case 3:
					case 8:
					case 91:
					case 92:
					case 93:
						objs[n] = new Double(rs.getDouble(n));
						break;
					case 4:
						objs[n] = new Integer(rs.getInt(n));
						break;
					case 5:
						objs[n] = new Short(rs.getShort(n));
						break;
					case 12:
						objs[n] = rs.getString(n);
						break;
					default:
						objs[n] = rs.getObject(n);
						break;
					}
				}catch(Exception ex){
					objs[n] = null;
				}
			}
			vData.add(objs);
		}
		return vData;
	}
	/**
	 * htColor maps an "r g b" key to the palette index given to that colour. htCellStyle maps
	 * "col-r g b" to a finished style. Both live as long as the writer and are shared across all
	 * of its sheets.
	 */
	Hashtable htColor = new Hashtable();
	Hashtable htCellStyle = new Hashtable();
	/**
	 * Null or missing colours become white. Each new colour takes palette index 46 plus the number
	 * of colours already stored, so the second distinct colour gets 47. Styles are cached per
	 * column and colour: with the default two stripe colours and 5 columns, at most 10 data styles
	 * are ever made.
	 */
	private HSSFCellStyle createCellStyle(int row,int col,Object value,IGenColor gc) {
		short idx = 0;
		Color color = null;
		if (gc != null)
			color = gc.genColor(row,col,value);
		if (color == null)
			color = Color.WHITE;
		String key = color.getRed() + " " + color.getGreen() + " "
				+ color.getBlue();
		if (htColor.containsKey(key)) {
			idx = ((Short) htColor.get(key)).shortValue();
		} else {
			// custom colours are placed in the palette from index 46 on
			idx = (short) (46 + htColor.size());
			HSSFPalette palette = workbook.getCustomPalette();
			palette.setColorAtIndex(idx, (byte) color.getRed(),
					(byte) color.getGreen(), (byte) color.getBlue());
			htColor.put(key, new Short(idx));
		}
		HSSFCellStyle cellStyle = null;
		// For example, column 3 in white gives the key "3-255 255 255".
		key = String.valueOf(col) + "-" + key;
		if (htCellStyle.containsKey(key)) {
			cellStyle = (HSSFCellStyle) htCellStyle.get(key);
		} else {
			cellStyle = workbook.createCellStyle();
			cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
			cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
			cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
			cellStyle.setFillForegroundColor(idx);
			htCellStyle.put(key, cellStyle);
		}
		return cellStyle;
	}

	/**
	 * Reuses an existing row and cell if present, so a later write to the same position replaces
	 * the earlier value. Numeric wrapper types are stored as doubles parsed from their toString
	 * text; if parsing throws, the same text is stored as a string. Null and other objects become
	 * strings, with null as an empty string.
	 */
	private HSSFCell createHSSFCell(HSSFSheet sheet, Object value, int row,
			int col) {
		HSSFRow hssfRow = sheet.getRow(row);
		hssfRow = hssfRow == null ? sheet.createRow(row) : hssfRow;
		HSSFCell cell = hssfRow.getCell((short) col);
		cell = cell == null ? hssfRow.createCell((short) col) : cell;
		if (value instanceof BigDecimal || value instanceof Integer
				|| value instanceof Double || value instanceof Short || value instanceof Float) {
			cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
			try {
				cell.setCellValue(Double.parseDouble(value == null ? "" : value.toString()));
			} catch (NumberFormatException ne) {
				cell.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell.setCellValue(new HSSFRichTextString(value == null ? ""
						: value.toString()));
			}
		} else if(value instanceof ExcelFormula){
			// The formula text comes from ExcelFormula.getCellValue.
			cell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
			cell.setCellFormula(((ExcelFormula)value).getCellValue());
		}else {
			cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell.setCellValue(new HSSFRichTextString(value == null ? ""
					: value.toString()));
		}
		return cell;
	}

	/**
	 * Each call overwrites palette index 20 with light grey (192, 192, 192) and creates a new
	 * style and a new font, so every sheet built adds one more of each.
	 */
	private HSSFCellStyle createHeadCellStyle() {
		HSSFCellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		Color color = Color.LIGHT_GRAY;
		HSSFPalette palette = workbook.getCustomPalette();
		short someUnusedColorIndex = 20;
		palette.setColorAtIndex(someUnusedColorIndex, (byte) color.getRed(),
				(byte) color.getGreen(), (byte) color.getBlue());
		cellStyle.setFillForegroundColor(someUnusedColorIndex);
		Font font = new Font("SansSerif", Font.PLAIN, 13);
		HSSFFont hssfFont = createHSSFFont(font);
		cellStyle.setFont(hssfFont);
		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		return cellStyle;
	}

	/**
	 * Borders and centring only, with no fill; the writers colour data cells through
	 * createCellStyle instead.
	 */
	private HSSFCellStyle createDataCellStyle() {
		HSSFCellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		return cellStyle;
	}

	/**
	 * Copies the AWT font's name, italic and bold flags, and point size into a new workbook font,
	 * with no underline.
	 */
	private HSSFFont createHSSFFont(Font font) {
		HSSFFont hssfFont = workbook.createFont();
		hssfFont.setFontName(font.getName());
		hssfFont.setItalic(font.isItalic());
		hssfFont
				.setBoldweight(font.isBold() ? HSSFFont.BOLDWEIGHT_BOLD
						: HSSFFont.BOLDWEIGHT_NORMAL);
		hssfFont.setFontHeightInPoints((short) font.getSize());
		hssfFont.setUnderline(HSSFFont.U_NONE);
		return hssfFont;
	}

	/**
	 * Merges columns 0 to colCount-1 of the row and writes the title into column 0 with a new
	 * 16-point style. For example, colCount 4 merges columns 0–3, and colCount 1 makes a one-cell
	 * region.
	 */
	private void createTitleCell(HSSFSheet sheet, int row, int colCount,
			String title) {
		sheet.addMergedRegion(new Region(row, (short) 0, row, (short) (colCount - 1)));
		HSSFCell cell = createHSSFCell(sheet, title, row, 0);
		HSSFCellStyle style = workbook.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		Font font = new Font("SansSerif", Font.PLAIN, 16);
		HSSFFont hssfFont = createHSSFFont(font);
		style.setFont(hssfFont);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cell.setCellStyle(style);
	}
	/**
	 * Writes the workbook in its current state to fos and closes it. This only works while the
	 * stream is still open.
	 */
	public void destory() throws IOException{
		if(workbook!=null)
			workbook.write(fos);
		fos.close();
	}
	/**
	 * Callback that gives the fill colour for a data cell from its row, column and value;
	 * createCellStyle treats a null result as white.
	 */
	public interface IGenColor {
		public Color genColor(int row,int col,Object value);
	}

	/**
	 * Striped colouring: even sheet rows get the even colour (white by default), odd rows the odd
	 * colour (229, 255, 229) unless set. Row indexes count from the top of the sheet, so with a
	 * title and one flat header the first data row is index 2 and is white.
	 */
	public static class DefaultGenColor implements IGenColor {
		public static final Color DEFAULT_EVEN_COLOR = Color.WHITE;
		public static final Color DEFAULT_ODD_COLOR = new Color(229, 255, 229);
		private Color evenColor = null;
		private Color oddColor = null;
		protected Hashtable htColor = new Hashtable();

		public void setEvenColor(Color color) {
			evenColor = color;
		}

		public void setOddColor(Color color) {
			oddColor = color;
		}

		public Color getEvenColor() {
			if (evenColor == null)
				return DEFAULT_EVEN_COLOR;
			return evenColor;
		}

		public Color getOddColor() {
			if (oddColor == null)
				return DEFAULT_ODD_COLOR;
			return oddColor;
		}

		/**
		 * Hook that always returns null here, so genColor falls through to striping. A subclass
		 * can return a colour chosen from the value.
		 */
		public Color getColor(Object value, int row, int column) {
			return null;
		}

		public Color genColor(int row, int col, Object value) {
			Color c = getColor(value, row, col);
			if (c != null)
				return c;
			if (row % 2 == 0)
				return getEvenColor();
			return getOddColor();
		}
	}

	/**
	 * Opens an existing workbook file and finds or creates a named sheet. It puts two numbers in
	 * row index 1, columns 1–2, and two formulas using them in columns 3–4, then saves over the
	 * same file.
	 */
	public static void main(String[] args) {
		HSSFWorkbook workbook = null;
		try{
			FileInputStream is = new FileInputStream(new File("D:\\班级统计对比\\mode.xls"));
			 workbook = new HSSFWorkbook(is);
			 
			 HSSFSheet sheet1 = null;
			 HSSFSheet sheet = workbook.getSheet("表一");
			if (sheet == null) {
				sheet1 = workbook.createSheet("表一");
			} else {
				sheet1  = sheet;
			}
			HSSFRow hssfRow = sheet1.getRow(1);
			hssfRow = hssfRow == null ? sheet1.createRow(1) : hssfRow;
			HSSFCell cell = hssfRow.getCell((short) 1);
			cell = cell == null ? hssfRow.createCell((short) 1) : cell;
			cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
			cell.setCellValue(Double.parseDouble("11.2"));
			
			cell = hssfRow.getCell((short) 2);
			cell = cell == null ? hssfRow.createCell((short) 2) : cell;
			cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
			cell.setCellValue(Double.parseDouble("29.8"));
			
			cell = hssfRow.getCell((short) 3);
			cell = cell == null ? hssfRow.createCell((short) 3) : cell;
			cell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
			// Row index 1 is spreadsheet row 2 and getColLetter(1) is "B", giving "SUM(B2:C2)".
			cell.setCellFormula("SUM("+getColLetter(1)+(2)+":"+getColLetter(2)+(2)+")");
			
			cell = hssfRow.getCell((short) 4);
			cell = cell == null ? hssfRow.createCell((short) 4) : cell;
			cell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
			// Produces "B2+C2*100".
			cell.setCellFormula(""+getColLetter(1)+(2)+"+"+getColLetter(2)+(2)+"*"+100);
			
			FileOutputStream fos = new FileOutputStream(new File("D:\\班级统计对比\\mode.xls"));
			workbook.write(fos);
			 fos.flush();
			 fos.close();
			 is.close();
		 }catch(Exception ex){
		 	ex.printStackTrace();
		 }
	}
	/**
	 * Turns a zero-based column index into letters: below 26 a single letter (0 → A, 25 → Z),
	 * otherwise two letters. For example, 27 gives 27/26 = 1 → 'A' and 27%26 = 1 → 'B', so "AB";
	 * 26 gives "AA"; 701 gives "ZZ".
	 */
	public static String getColLetter(int colIndex) {
		String ch="";
		 if(colIndex<26){
			 ch = ""+(char)(colIndex+65);
		 }else{
			 ch = (char)(colIndex/26+65-1)+""+(char)(colIndex%26+65);
		 }
		 return ch;
	}

}
