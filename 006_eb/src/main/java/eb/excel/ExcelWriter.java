/*
 * Writes a list of rows to a new .xls file through the JExcel API: row 0 holds each Field's name,
 * and data item i goes to row i + 1, one column per Field. Rows are either Maps keyed by field
 * code or beans read through getters, a choice made from the first element alone. Cell formats are
 * built by getDataCellFormat and cached per instance in cellFormatMap, so one writer reuses
 * formats across calls. Subclasses can override setCellFormat, which receives every data cell's
 * format and position, and can replace the header format.
 */
package eb.excel;

import eb.pub.ClassUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.CellType;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 导出数据至excel文件,此类采用了java excel api。
 *
 * 导出到excel的业务数据类似为泛型对象, 需要提供getter方法,导出的属性为多个
 */
public class ExcelWriter {
	private static final Log log = LogFactory.getLog(ExcelWriter.class);

	protected WritableCellFormat headerFormat;

	/**
	 * Cache of data formats keyed by the concatenated text of cell type, number or date pattern
	 * and background colour; a null pattern or colour contributes "null" to the key.
	 */
	protected Map<String, WritableCellFormat> cellFormatMap = new HashMap<String, WritableCellFormat>();

	/**
	 * 将泛型对象封装到excel文件中
	 * 
	 * @param list
	 *            要导出的泛型对象
	 * @param fields
	 *            导出的属性字段
	 * @param xlsFile
	 *            导出至excel文件的文件路径
	 * @param sheetName
	 *            excel文件的表格名称
	 * @throws Exception
	 */
	public <D> void writeExcel(List<D> list, Field[] fields, String xlsFile, String sheetName) throws Exception {
		writeExcel(list, fields, xlsFile, sheetName, null);
	}

	/**
	 * 将泛型对象封装到excel文件中
	 * 
	 * @param list
	 *            要导出的泛型对象
	 * @param fields
	 *            导出的属性字段
	 * @param xlsFile
	 *            导出至excel文件的文件路径
	 * @param sheetName
	 *            excel文件的表格名称
	 * @param rowBgColor
	 *            数据行的背景色
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public <D> void writeExcel(List<D> list, Field[] fields, String xlsFile, String sheetName, List<Colour> rowBgColor) throws Exception {
		if (list == null || list.isEmpty()) {
			throw new IllegalArgumentException("list参数非法,不能为空!");
		}

		if (fields == null) {
			throw new IllegalArgumentException("fields参数非法,不能为空!");
		}

		if (xlsFile == null || xlsFile.trim().length() == 0) {
			throw new IllegalArgumentException("xlsFile参数非法,不能为空!");
		}

		// When colours are given there must be exactly one per data item; entry i colours sheet
		// row i + 1.
		if (rowBgColor != null && rowBgColor.size() != list.size()) {
			throw new IllegalArgumentException("rowBgColor背景色的行数必须与数据行相同!");
		}

		File file = new File(xlsFile);
		// The workbook is bound to this file here, but its content reaches the file only through
		// wb.write() below.
		WritableWorkbook wb = Workbook.createWorkbook(file);
		try {
			WritableSheet sheet = wb.createSheet(sheetName, 0);// 创建sheet名称
			this.setupHeader(fields, sheet);

			// 数据行
			D first = list.get(0);
			Colour color = null; // 背景颜色
			// Only the first element decides the branch, so every element is read the same way as
			// the first.
			if (first instanceof Map) {
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> map = (Map<String, Object>) list.get(i);
					if (rowBgColor != null) {
						color = rowBgColor.get(i);
					}

					for (int j = 0; j < fields.length; j++) {
						Object data = map.get(fields[j].getCode());
						try {
							this.createCell(sheet, fields, i, j, data, color);
						} catch (Exception e) {
							e.printStackTrace();
							String error = "第" + (i + 1) + "个对象,属性(" + fields[j].getName() + ")处理出错！";
							throw new Exception(error);
						}
					}
				}
			} else {
				String[] names = null;
				if (fields != null) {
					names = new String[fields.length];
					for (int i = 0; i < names.length; i++) {
						names[i] = fields[i].getCode();
					}
				}
				// Getters are resolved once from the first element's class and then looked up by
				// field code for every element.
				Map<String, Method> map = ClassUtils.parseGetMethods(first.getClass(), names);

				for (int i = 0; i < list.size(); i++) {
					D d = list.get(i);
					if (rowBgColor != null) {
						color = rowBgColor.get(i);
					}

					for (int j = 0; j < fields.length; j++) {
						Method getter = map.get(fields[j].getCode());
						// The getter call sits outside the try, so its failures propagate as they
						// are, without the position message.
						Object data = getter.invoke(d);
						try {
							this.createCell(sheet, fields, i, j, data, color);
						} catch (Exception e) {
							e.printStackTrace();
							String error = "第" + (i + 1) + "个对象,属性(" + fields[j].getName() + ")处理出错！";
							throw new Exception(error);
						}
					}
				}
			}

			// If a cell fails, write() is skipped, while close() in the finally block still runs.
			wb.write();
		} finally {
			wb.close();
		}
		log.debug(xlsFile + "文件已成功导出!");
	}

	/**
	 * 设置表头行
	 * 
	 * @param fields
	 * @param sheet
	 * @throws jxl.write.WriteException
	 * @throws jxl.write.biff.RowsExceededException
	 */
	protected void setupHeader(Field[] fields, WritableSheet sheet) throws WriteException, RowsExceededException {
		for (int i = 0; i < fields.length; i++) {
			// A width of zero or less keeps the sheet's default column width.
			if (fields[i].getWidth() > 0) {
				sheet.setColumnView(i, fields[i].getWidth());
			}

			// Every header label shares the one format returned by getHeaderFormat.
			Label titleLabel = new Label(i, 0, fields[i].getName(), this.getHeaderFormat());
			sheet.addCell(titleLabel);
		}
	}

	protected void createCell(WritableSheet sheet, Field[] fields, int row, int col, Object data) throws WriteException, RowsExceededException {
		createCell(sheet, fields, row, col, data, null);
	}

	/**
	 * 创建单元格
	 * 
	 * @param sheet
	 *            表格对象
	 * @param fields
	 *            列的字段名称
	 * @param row
	 *            单元格的行号
	 * @param col
	 *            单元格的列号
	 * @param data
	 *            单元格数据
	 * @param color
	 *            背景色
	 * @throws jxl.write.WriteException
	 */
	protected void createCell(WritableSheet sheet, Field[] fields, int row, int col, Object data, Colour color)
			throws WriteException, RowsExceededException {
		// 空值
		if (data == null) {
			// Null values become an empty text cell that still carries the borders and background
			// of its row.
			WritableCellFormat format = this.getDataCellFormat(CellType.STRING_FORMULA, null, color, row + 1, col);
			Label label = new Label(col, row + 1, "", format);
			sheet.addCell(label);
			return;
		}

		// 数值
		if (data instanceof Number) {
			WritableCellFormat format;
			// A pattern set on the Field takes precedence over the defaults chosen by value type.
			if (fields[col].getFormat() != null) {
				format = this.getDataCellFormat(CellType.NUMBER, fields[col].getFormat(), color, row + 1, col);
			} else {
				// Integral boxed types use "#" and every other Number uses "#.00", so 7 displays
				// as 7 and 7.5 as 7.50.
				if (data instanceof Integer || data instanceof Long || data instanceof Short || data instanceof Byte) {
					format = this.getDataCellFormat(CellType.NUMBER, "#", color, row + 1, col);
				} else {
					format = this.getDataCellFormat(CellType.NUMBER, "#.00", color, row + 1, col);
				}
			}

			jxl.write.Number labelNF = new jxl.write.Number(col, row + 1, ((Number) data).doubleValue(), format);
			sheet.addCell(labelNF);
			return;
		}

		// 布尔
		if (data instanceof Boolean) {
			WritableCellFormat format = this.getDataCellFormat(CellType.BOOLEAN, null, color, row + 1, col);
			jxl.write.Boolean labelB = new jxl.write.Boolean(col, row + 1, (Boolean) data, format);
			sheet.addCell(labelB);
			return;
		}

		// 日期
		if (data instanceof Date) {
			WritableCellFormat format;
			if (fields[col].getFormat() != null) {
				format = this.getDataCellFormat(CellType.DATE, fields[col].getFormat(), color, row + 1, col);
			} else {
				// Dates without a Field pattern display as year-month-day.
				format = this.getDataCellFormat(CellType.DATE, "yyyy-MM-dd", color, row + 1, col);
			}

			DateTime labelDT = new DateTime(col, row + 1, (Date) data, format);
			sheet.addCell(labelDT);
			return;
		}

		// 默认:将所有其它非空的值都认为是字符串
		WritableCellFormat format = this.getDataCellFormat(CellType.STRING_FORMULA, null, color, row + 1, col);
		Label label = new Label(col, row + 1, data.toString(), format);
		sheet.addCell(label);
		return;
	}

	protected WritableCellFormat getDataCellFormat(CellType type, String format, Colour color, int row, int col)
			throws WriteException {

		// The cached format is handed to the setCellFormat hook together with the sheet row and
		// column of the cell being written.
		WritableCellFormat wcf = this.getDataCellFormat(type, format, color);
		this.setCellFormat(row, col, wcf);
		return wcf;
	}

	protected WritableCellFormat getDataCellFormat(CellType type, String format, Colour color) throws WriteException {

		String key = type + format + color;
		// Cached formats are shared objects, so every cell with the same type, pattern and colour
		// carries the identical format instance.
		if (cellFormatMap.containsKey(key)) {
			return cellFormatMap.get(key);
		}

		WritableCellFormat wcf = null;
		// Numbers align right, dates centre, and everything else aligns left in an 11-point Times
		// font.
		if (type == CellType.NUMBER || type == CellType.NUMBER_FORMULA) {
			NumberFormat nf = new NumberFormat(format);
			wcf = new WritableCellFormat(nf);
			wcf.setAlignment(Alignment.RIGHT);
		} else if (type == CellType.DATE || type == CellType.DATE_FORMULA) {
			DateFormat df = new DateFormat(format);
			wcf = new WritableCellFormat(df);
			wcf.setAlignment(Alignment.CENTRE);
		} else {
			WritableFont wf = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD, false);
			wcf = new WritableCellFormat(wf);
			wcf.setAlignment(Alignment.LEFT);
		}

		wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
		// Only left, bottom and right borders are set; a cell's top edge meets the bottom border
		// of the cell above or the header's full border.
		wcf.setBorder(Border.LEFT, BorderLineStyle.THIN);
		wcf.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
		wcf.setBorder(Border.RIGHT, BorderLineStyle.THIN);

		if (color == null) {
			// Without a row colour the background is set to white explicitly.
			wcf.setBackground(Colour.WHITE);
		} else {
			wcf.setBackground(color);
		}
		// Long text wraps inside the cell instead of spilling into the next column.
		wcf.setWrap(true);

		cellFormatMap.put(key, wcf);
		return wcf;
	}

	/**
	 * 返回表格标题行的样式
	 */
	public WritableCellFormat getHeaderFormat() {
		// Built on first use unless setHeaderFormat supplied one; on a WriteException the stack
		// trace is printed and whatever format was built so far, possibly null, is returned.
		if (headerFormat == null) {
			try {
				WritableFont wf = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD, false);
				headerFormat = new WritableCellFormat(wf);
				headerFormat.setAlignment(Alignment.CENTRE);
				headerFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
				headerFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
			} catch (WriteException e) {
				e.printStackTrace();
			}
		}
		return headerFormat;
	}

	/**
	 * Does nothing here; a subclass can override it to act on each data cell's format and
	 * position.
	 */
	protected void setCellFormat(int row, int col, WritableCellFormat format) {

	}

	/**
	 * Replaces the lazily built header format; it must be set before writeExcel for the header row
	 * to use it.
	 */
	public void setHeaderFormat(WritableCellFormat headerFormat) {
		this.headerFormat = headerFormat;
	}

}
