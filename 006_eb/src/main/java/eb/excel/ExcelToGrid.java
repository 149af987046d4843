/*
 * Reads an .xls workbook through POI's HSSF model and turns sheet rows into arrays of strings. The
 * constructor opens the file, selects the first sheet and keeps the input stream in a field until
 * close() is called. The sheet selectors change which sheet later reads use. getRow converts each
 * cell by its type, getData collects a range of rows through getRow, and the static helpers turn
 * those strings back into numbers.
 */
package eb.excel;

import eb.io.IOUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ExcelToGrid {

	private HSSFWorkbook wb;

	private InputStream is;

	private HSSFSheet sheet;

	public ExcelToGrid(String fileName) {
		try {
			is = new FileInputStream(fileName);

			POIFSFileSystem fs = new POIFSFileSystem(is);
			wb = new HSSFWorkbook(fs);
			sheet = wb.getSheetAt(0);
			if (sheet == null) {
				throw new Exception("没有工作表");
			}
		} catch (Exception e) {
			// Any failure while opening or parsing, including a workbook with no first sheet,
			// surfaces as an unchecked IllegalArgumentException wrapping the cause.
			throw new IllegalArgumentException(e);
		}
	}

	public boolean setCurrentSheet(String sheetName) {
		// Returns false when no sheet has that name; the current sheet is then null, so reads fail
		// until another sheet is selected.
		sheet = wb.getSheet(sheetName);
		return sheet != null;
	}

	public boolean hasSheet(String sheetName) {
		int idx = wb.getSheetIndex(sheetName);
		return (idx >= 0);
	}

	public boolean setCurrentSheet(int idx) {
		sheet = wb.getSheetAt(idx);
		return sheet != null;
	}

	public void close() {
		IOUtils.closeInputStream(is);
	}

	public String[] getHeader() {
		return getRow(0);
	}

	public String[] getRow(int row) {
		HSSFRow hrow = sheet.getRow(row);
		// The array length is the row's last cell number, so columns are read from index 0 up to
		// it.
		int lastCol = hrow.getLastCellNum();
		String[] values = new String[lastCol];
		for (int i = 0; i < values.length; i++) {
			HSSFCell cell = hrow.getCell(i);
			int type = cell.getCellType();
			// A formula cell is read by the type of its cached result, so the formula text itself
			// is never returned.
			if (type == HSSFCell.CELL_TYPE_FORMULA) {
				type = cell.getCachedFormulaResultType();
			}
			if (type == HSSFCell.CELL_TYPE_NUMERIC) {
				double d = cell.getNumericCellValue();
				// Numbers always come back in double form, e.g. 5 becomes "5.0", which is why the
				// integer helpers below parse through Double.
				values[i] = String.valueOf(d);
			} else if (type == HSSFCell.CELL_TYPE_BOOLEAN) {
				values[i] = String.valueOf(cell.getBooleanCellValue());
			} else {
				values[i] = cell.getRichStringCellValue().getString();
			}
		}
		return values;
	}

	/**
	 * @param firstRow 起始行号（含）
	 * @param endRow 结束行号（含），<=0表示取到最后一行
	 */
	public List<String[]> getData(int firstRow, int endRow) {
		int lastRow = endRow;
		if (lastRow <= 0) {
			// endRow <= 0 means read through the sheet's last row, inclusive.
			lastRow = sheet.getLastRowNum();
		}

		List<String[]> vData = new ArrayList<String[]>();
		for (int i = firstRow; i <= lastRow; i++) {
			vData.add(getRow(i));
		}

		return vData;
	}

	public List<String[]> getData(int firstRow) {
		return getData(firstRow, -1);
	}

	public int getRowCount() {
		return sheet.getLastRowNum();
	}
	
	public int getColCount(){
		HSSFRow hrow = sheet.getRow(0);
		if(hrow==null){
			return 0;
		}
		return hrow.getLastCellNum();
	}

	private static Double toDoubleObject(String str) {
		if (str == null || "".equals(str)) {
			return null;
		}
		// Non-numeric text throws NumberFormatException.
		return new Double(str);
	}

	public static double toDouble(String str) {
		if (str == null || "".equals(str)) {
			return 0.0;
		}
		return Double.parseDouble(str);
	}

	public static int toInteger(String str) {
		Double d = toDoubleObject(str);
		// Fractions are truncated toward zero, so "5.0" gives 5 and "3.9" gives 3; null or empty
		// input gives 0.
		return d == null ? 0 : d.intValue();
	}

	public static short toShort(String str) {
		Double d = toDoubleObject(str);
		return d == null ? (short) 0 : d.shortValue();
	}

	public static long toLong(String str) {
		Double d = toDoubleObject(str);
		return d == null ? 0 : d.longValue();
	}

}
