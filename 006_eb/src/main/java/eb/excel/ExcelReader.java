/*
 * Reads one sheet of an Excel file with the JXL library, producing either instances of a given
 * class filled through setters named by a field list, or one map of strings per row. Column j of
 * the sheet feeds fields[j], and rows are read from firstRow to the end of the sheet. Date cells
 * are turned into yyyy-mm-dd text before use. The shorter overloads default to sheet 0 and a first
 * data row of 1, which skips one header row. Any failure while reading a cell is rethrown as an
 * Exception naming the 1-based row, the column and the field.
 */
package eb.excel;

import eb.pub.ClassUtils;
import eb.pub.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 读取Excel文件转化List
 *
 */
public class ExcelReader {
	private static final Log log = LogFactory.getLog(ExcelReader.class);
	
	/**
	 * 读取Excel中的sheet,返回D的List对象
	 * @param <D>
	 * @param clazz D的类型
	 * @param fields Excel字段所对应的clazz属性名称,fields的顺序是Excel的字段顺序
	 * @param xlsFile Excel文件路径
	 * @return
	 */
	public <D> List<D> readExcel(Class<D> clazz, String[] fields, String xlsFile) throws Exception {
		return readExcel(clazz, fields, xlsFile, 0);
	}
	
	/**
	 * 读取Excel中的sheet,返回D的List对象
	 * @param <D>
	 * @param clazz D的类型
	 * @param fields Excel字段所对应的clazz属性名称,fields的顺序是Excel的字段顺序
	 * @param xlsFile Excel文件路径
	 * @param sheetNo 要读取的sheet的编号,从0开始
	 * @return
	 */
	public <D> List<D> readExcel(Class<D> clazz, String[] fields, String xlsFile, int sheetNo) throws Exception {
		return readExcel(clazz, fields, xlsFile, sheetNo, 1);
	}
	
	/**
	 * 读取Excel中的sheet,返回D的List对象
	 * @param <D>
	 * @param clazz D的类型
	 * @param fields Excel字段所对应的clazz属性名称,fields的顺序是Excel的字段顺序
	 * @param xlsFile Excel文件路径
	 * @param sheetNo 要读取的sheet的编号,从0开始
	 * @param firstRow 第一行数据的行号从0开始
	 * @return
	 */
	public <D> List<D> readExcel(Class<D> clazz, String[] fields, String xlsFile, int sheetNo, int firstRow) throws Exception {
		if (clazz == null || fields == null) {
			throw new IllegalArgumentException("clazz或fields参数非法,不能为空!");
		}
		
		File file = new File(xlsFile);
		// Accepts only an existing path whose name ends in .xls or .xlsx; the error message shows
		// just the file name after the last separator, not the full path.
		if (!file.exists() || !(file.getName().endsWith(".xls")||file.getName().endsWith(".xlsx"))) {
			log.error("文件不存在:" + xlsFile);
			String f = xlsFile.substring(xlsFile.lastIndexOf(File.separator) + 1);
			throw new IllegalArgumentException("文件[" + f + "]不存在或不是EXCEL文件!");
		}
		// The workbook is opened before the try so that the finally block closes it on every exit,
		// including the IllegalArgumentException for a bad firstRow.
		Workbook wb = Workbook.getWorkbook(file);
		List<D> list = new ArrayList<D>();
		
		try {
			Sheet sheet = wb.getSheet(sheetNo);
			
			int rows = sheet.getRows();
			if (log.isDebugEnabled()) {
				log.debug("excel rows(总行数):" + rows);
			}
			
			// firstRow is 0-based: with 10 rows, any firstRow of 10 or more is rejected before the
			// setters are looked up.
			if (firstRow >= rows) {
				throw new IllegalArgumentException("读取数据开始行号必须小于文件总行数!");
			}
			
			if (log.isDebugEnabled()) {
				log.debug("read rows(实读行数):" + rows);
			}
			
			// Setters are looked up once per call and reused for every row; only the first
			// parameter type of each setter is used to drive the string conversion.
			Map<String, Method> methodMap = ClassUtils.parseSetMethods(clazz, fields);
			
			int i = firstRow;
			int j = 0;
			try {
				for (i = firstRow; i<rows; i++) {
					// Creates a fresh instance per row, so clazz needs an accessible no-arg
					// constructor.
					D d = clazz.newInstance();
					for (j = 0; j<fields.length; j++) {
						Cell cell = sheet.getCell(j, i);
						Method setter = methodMap.get(fields[j]);
						
						Class<?> type = setter.getParameterTypes()[0];
						String cellValue = null;
						// Date cells are formatted by java.sql.Date.toString as yyyy-mm-dd rather
						// than with the cell's display format.
						if (cell.getType() == CellType.DATE) {
							DateCell dc = (DateCell) cell;
							cellValue = new Date(dc.getDate().getTime()).toString();
						} else {
							cellValue = cell.getContents();
						}
						Object value = ClassUtils.strToObject(type, cellValue);
						setter.invoke(d, value);
					}
					list.add(d);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				String error = "发生错误！在Excel中第" + (i+1) + "行，第" + (j+1) + "列。字段名:" + fields[j];
				file.deleteOnExit();
				throw new Exception(error);
			}
		} finally {
			wb.close();
		}
		
		return list;
	}
	
	/**
	 * 读取Excel中的sheet,返回String的List对象
	 * @param fields Excel字段所对应的Map键名,fields的顺序是Excel的字段顺序
	 * @param xlsFile Excel文件路径
	 * @param sheetNo 要读取的sheet的编号,从0开始
	 * @return
	 */
	public List<Map<String, String>> readExcel(String[] fields, String xlsFile, int sheetNo) throws Exception {
		return readExcel(fields, xlsFile, sheetNo, 1);
	}
	
	/**
	 * 读取Excel中的sheet,返回String的List对象,全部为空的行忽略
	 * @param fields Excel字段所对应的Map键名,fields的顺序是Excel的字段顺序
	 * @param xlsFile Excel文件路径
	 * @param sheetNo 要读取的sheet的编号,从0开始
	 * @param firstRow 第一行数据的行号从0开始
	 * @return
	 */
	public List<Map<String, String>> readExcel(String[] fields, String xlsFile, int sheetNo, int firstRow) throws Exception {
		File file = new File(xlsFile);
		if (!file.exists() || !(file.getName().endsWith(".xls")||file.getName().endsWith(".xlsx"))) {
			log.error("xlsFile:" + xlsFile);
			throw new IllegalArgumentException("文件不存在或不是EXCEL文件!");
		}
		
		Workbook wb = Workbook.getWorkbook(file);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			Sheet sheet = wb.getSheet(sheetNo);
			
			int rows = sheet.getRows();
			log.debug("excel rows:" + rows);
			
			if (firstRow >= rows) {
				throw new IllegalArgumentException("读取数据开始行号必须小于文件总行数!");
			}
			
			for (int i = firstRow; i<rows; i++) {
				Map<String, String> row = new HashMap<String, String>();
				// Tracks whether any cell in the row is non-empty according to Utils.isEmpty; once
				// true it stays true, and rows where every field is empty are not added.
				boolean hasVal = false;
				int j = 0;
				try {
					for (j = 0; j<fields.length; j++) {
						Cell cell = sheet.getCell(j, i);
						
						String cellValue = null;
						if (cell.getType() == CellType.DATE) {
							DateCell dc = (DateCell) cell;
							cellValue = new Date(dc.getDate().getTime()).toString();
						} else {
							cellValue = cell.getContents();
						}
						if (!hasVal) {
							hasVal = !Utils.isEmpty(cellValue);
						}
						row.put(fields[j], cellValue);
					}
				} catch (Exception e) {
					e.printStackTrace();
					String error = "发生错误！在Excel中第" + (i+1) + "行，第" + (j+1) + "列。字段名:" + fields[j];
					throw new Exception(error);
				}
				
				if (hasVal) {
					list.add(row);
				}
			}
		} finally {
			wb.close();
		}
		
		return list;
	}
	
}
