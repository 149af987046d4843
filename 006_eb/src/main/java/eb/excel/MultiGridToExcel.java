/*
 * Collects several grids into one HSSF workbook: each write call has GridToExcel create that
 * grid's sheet in the shared book, and saveToFile writes the whole book to a file.
 */
package eb.excel;

import eb.io.IOUtils;

import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 一个excel中导出多个表格
 */
public class MultiGridToExcel {
	private HSSFWorkbook book;

	public MultiGridToExcel() {
		book = new HSSFWorkbook();
	}

	public void write(ExcelGrid<?> grid) throws Exception {
		GridToExcel<?> excel = new GridToExcel<>(book, grid);
		excel.createSheet();
	}

	public void saveToFile(String fn) throws Exception {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fn);
			book.write(fos);
			fos.flush();
		} finally {
			IOUtils.closeOutputStream(fos);
		}
	}

}
