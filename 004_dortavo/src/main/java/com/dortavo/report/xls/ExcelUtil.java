/*
 * Exports Swing tables to Excel .xls files through Apache POI HSSF workbooks, with the cell
 * writing done by TableToExcel, and also offers file choosers, a tab-separated text export and a
 * print page setup. The single-table path runs from a dialog wrapper that checks for data and asks
 * for a path, through a wrapper that turns exceptions into an error message and a false result,
 * down to the method that writes the files. The multi-table path puts each non-empty table on its
 * own sheet of one workbook and writes it to one file.
 */
package com.dortavo.report.xls;

import com.dortavo.print.setPage;
import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.TTable;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * excel帮助类
 *
 */
public class ExcelUtil {
	/**
	 * 导出Excel文件，选择Excel文件后保存
	 * @param parent
	 * @param table
	 */
	public static void exportToXSL(Component parent, JTable table) {
		exportToXSL(parent,table,0,null);
	}
	
	public static void exportToXSL(Component parent, JTable table,String tableTitle) {
		exportToXSL(parent,table,0,tableTitle);
	}
	
	public static void exportToXSL(Component parent, JTable table,int startRow,String tableTitle) {
		// An empty or null table is reported here; the lower layers return false silently for the
		// same case, so no success message would appear.
		if(table == null || table.getRowCount() == 0){
			JOptionPane.showMessageDialog(parent, "没有数据需要导出!");
			return;
		}
		String fn = selectXlsSaveFile(parent);
		// A null path means the chooser was cancelled, and the method returns without any message.
		if(fn == null){
			return;
		}
		if(exportToXSL(parent,table,startRow,fn,tableTitle)){
			JOptionPane.showMessageDialog(parent, "导出为Excel文件成功!");
		}
	}
	public static boolean exportToXSL(Component parent, JTable table, String fn,String tableTitle) {
		return exportToXSL(parent,table, 0, fn,tableTitle);
	}
	/**
	 * 导出Excel文件，指定路径，文件名
	 * @param parent
	 * @param table
	 * @param startRow
	 * @param fn
	 * @param tableTitle
	 * @return
	 */
	public static boolean exportToXSL(Component parent, JTable table,int startRow, String fn,String tableTitle) {
		try {
			return exportToXSL(table,startRow,fn,tableTitle);
		} catch(Exception ex){
			ex.printStackTrace();
			JOptionPane.showMessageDialog(parent, "导出为Excel文件失败，请查看该文件是否已被打开!");
			return false;
		}
	}
	
	/**
	 * 导出excel文件 
	 * @param table
	 * @param startRow
	 * @param fn
	 * @param tableTitle
	 * @return
	 * @throws Exception
	 */
	public static boolean exportToXSL(JTable table,int startRow, String fn,String tableTitle) throws Exception {
		if(table == null || table.getRowCount() == 0){
			return false;
		}
		// Each table returned by genTable is written to its own workbook and file; the first uses
		// fn, and table i after it gets (续i) inserted before the last dot, so for D:\t.xls the
		// second table goes to D:\t(续1).xls.
		JTable[] ts = TSwingUtil.genTable(table, 20480);
		for(int i=0;i<ts.length;i++){
			HSSFWorkbook wb = new HSSFWorkbook();
			HSSFSheet sheet = wb.createSheet("sheet"+(i+1));
			FileOutputStream fileOut = null;
			try {
				if (i == 0) {
					fileOut = new FileOutputStream(fn);
				} else {
					int idx = fn.lastIndexOf(".");
					fileOut = new FileOutputStream(fn.substring(0, idx) + "(续"
							+ i + ")" + fn.substring(idx));

				}
				
				TableToExcel toExcel = new TableToExcel(wb);
				toExcel.exportTableToSheet(ts[i], sheet, startRow,tableTitle);
				// The workbook is written in full before the flush; finally closes the stream even
				// when writing fails, ignoring close errors, and the exception still propagates.
				wb.write(fileOut);
				fileOut.flush();
			} finally {
				if(fileOut != null){
					try {
						fileOut.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return true;
	}
	
	public static void exportToXSL(Component parent, JTable[] tables) {
		exportToXSL(parent,tables,0);
	}
	
	public static void exportToXSL(Component parent, JTable[] tables, int startRow) {
		String fn = selectXlsSaveFile(parent);
		if(fn == null){
			return;
		}
		if(exportToXSL(parent,tables,startRow,fn)){
			JOptionPane.showMessageDialog(parent, "导出为Excel文件成功!");
		}
	}
	
	public static boolean exportToXSL(Component parent, JTable[] tables, int startRow, String fn) {
		try{
			HSSFWorkbook wb = new HSSFWorkbook();
			TableToExcel toExcel = new TableToExcel(wb);
			FileOutputStream fileOut = new FileOutputStream(fn);
			HSSFSheet sheet1= null;
			for(int i=0;i<tables.length;i++){
				JTable table = tables[i];
				// Null or empty tables get no sheet; an unnamed table is named Sheet plus its
				// one-based position in the array, so skipped tables leave gaps in that numbering.
				if(table==null || table.getRowCount()<=0){
					continue;
				}
				String sheetName = table.getName();
				if(sheetName==null){
					sheetName = "Sheet"+(i+1);
				}
				sheet1 = wb.createSheet(sheetName);
				// TTable instances have their column types reset by changeType before export; both
				// branches then export the same way.
				if(table instanceof TTable){
					changeType((TTable)table);
					toExcel.exportTableToSheet(table, sheet1, startRow);
				} else{
					toExcel.exportTableToSheet(table, sheet1, startRow);
				}
			}
			wb.write(fileOut);
			fileOut.close();
			return true;
		}catch(IOException e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(parent, "导出为Excel文件失败，请查看该文件是否已被打开!\n"+e.getMessage());
			return false;
		}
	}
	
	
	
	
	/**
	 * 选择导出Excel文件的保存录径
	 * @param parent
	 * @return
	 */
	public static String selectXlsSaveFile(Component parent){
		return selectSaveFile(parent,".xls","Excel File(*.xls)","导出为EXCEL文件");
	}
	public static String selectPdfSaveFile(Component parent){
		return selectSaveFile(parent,".pdf","Pdf File(*.pdf)","导出为PDF文件");
	}
	public static String selectXlsFile(Component parent){
		return selectFile(parent,".xls","Excel File(*.xls)","打开EXCEL文件");
	}
	public static String selectTxtFile(Component parent){
		return selectFile(parent,".txt","Text File(*.txt)","打开文本文件");
	}
	/**
	 * selectFile delegates to TSwingUtil.selectExistFile, while selectSaveFile delegates to
	 * TSwingUtil.selectFile.
	 */
	public static String selectFile(Component parent,String ext,String desc,String title){
		return TSwingUtil.selectExistFile(parent, ext, desc, title);
	}
	public static String selectSaveFile(Component parent,String ext,String desc,String title){
		return TSwingUtil.selectFile(parent, ext, desc, title);
	}
	public static void exportToTXT(Component parent,TTable table){
		String fn = TSwingUtil.selectFile(parent,".txt","Text File(*.txt)","以文本格式保存文件");
		if(fn == null){
			return;
		}
		// A negative result from toTextFile means failure. A cancelled chooser returns before
		// this point.
		int r=table.toTextFile(fn, "\t");
		if(r<0){
			System.out.println("error");
			JOptionPane.showMessageDialog(parent, "转换文件失败");
		}else{
			JOptionPane.showMessageDialog(parent, "转换文件成功");
		}
	}
	
	public static PageFormat printSetup(Component parent,PageFormat pageformat){
		PrinterJob printJob = PrinterJob.getPrinterJob();
		PageFormat pf = pageformat;
		// Without a given format, the printer job's default page is the starting point for the
		// page dialog, whose result is returned.
		if (pf == null)
		    pf = printJob.defaultPage();
		pf = new setPage().pageDialog(parent,pf);
		return pf;
	}
	
	public static void changeType(TTable table){
   	 String[] names = table.getNames();
   	 // The types array is created only when missing, with one entry per column name; columns named
   	 // pcs or nums, or whose name contains weight or fee, get 0 and every other column gets 1.
   	 if(table.types==null){
   		 table.types = new int[names.length];
   	 }
   	 for(int i=0;i<names.length;i++){
   		 if("pcs".equals(names[i]) 
   				 || "nums".equals(names[i]) 
   				 || names[i].indexOf("weight")!=-1 
   				 || names[i].indexOf("fee")!=-1){
   			 table.types[i] = 0;
   		 }else{
   			 table.types[i] = 1;
   		 }
   	 }
    }
	
	public static void main(String[] args){
		// Builds a 16-column TTable initialised with the strings 1 to 16 and fills 20000 rows in
		// which cell k of row i holds i*(k+1) as text. It then exports the table from row 1 to a
		// fixed path.
		TTable t = new TTable();
		String[] names = new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16"};
		TSwingUtil.initTable(t, names, names, null, null);
		Vector vData = new Vector();
		for(int i=0;i<20000;i++){
			TRowData rd = new TRowData(t.getColumnCount());
			 for(int k=0;k<rd.objs.length;k++){
				 rd.objs[k] = i*(k+1)+"";
			 }
			 vData.add(rd);
		}
		t.setTableData(vData);
		try {
			exportToXSL(t, 1,"D:\\t.xls",null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
