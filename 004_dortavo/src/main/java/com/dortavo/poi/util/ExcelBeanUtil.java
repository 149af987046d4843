/*
 * Builds ExcelSheetDataBean sheets from ExcelDataBean report lists and passes sheet lists to
 * ExcelExport.writeExcel. The getOneSheetData overloads pair a sheet name with one bean or a list
 * of beans, and can add a note vector. getOneSheet concatenates the report lists of several sheets
 * into one sheet. Every exp_data_to_excel overload ends in writeExcel, with a null title when none
 * is given, and returns a message ending in the path once writeExcel returns without throwing.
 */
package com.dortavo.poi.util;

import com.dortavo.poi.bean.ExcelDataBean;
import com.dortavo.poi.bean.ExcelSheetDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 描述： Excel 导出工具类
 */
public class ExcelBeanUtil {

	/**
	 * 将多个 sheet 的数据合并为1个sheet
	 */
	public static ExcelSheetDataBean getOneSheet(String sheetName,
			List<ExcelSheetDataBean> vSheetTmp) {
		ExcelSheetDataBean esdb = new ExcelSheetDataBean();
		esdb.setSheetName(sheetName);
		List vReport = new ArrayList();
		for (ExcelSheetDataBean entity : vSheetTmp) {
			List list = entity.getVReport();
			// addAll appends in list order, so rows of earlier sheets come first in the merged
			// report.
			vReport.addAll(list);
			// The note is overwritten on every pass, so the merged sheet keeps only the last
			// sheet's note. An empty input list gives an empty report and no note.
			esdb.setVNote(entity.getVNote());
		}
		esdb.setVReport(vReport);
		return esdb;
	}

	public static ExcelSheetDataBean getOneSheetData(String sheetName,
			List<ExcelDataBean> listEdb, Vector vNote) {
		ExcelSheetDataBean sheetData = new ExcelSheetDataBean();
		sheetData.setSheetName(sheetName);
		sheetData.setVReport(listEdb);
		sheetData.setVNote(vNote);
		return sheetData;
	}

	/**
	 * 导出1个sheet
	 */
	public static ExcelSheetDataBean getOneSheetData(String sheetName,
			ExcelDataBean edb) {
		ExcelSheetDataBean sheetData = new ExcelSheetDataBean();
		sheetData.setSheetName(sheetName);
		List<ExcelDataBean> listEdb = new ArrayList<ExcelDataBean>();
		listEdb.add(edb);
		// Delegates to the list overload, so the returned sheet carries no note vector.
		return getOneSheetData(sheetName, listEdb);
	}

	public static ExcelSheetDataBean getOneSheetData(String sheetName,
			List<ExcelDataBean> listEdb) {
		ExcelSheetDataBean sheetData = new ExcelSheetDataBean();
		sheetData.setSheetName(sheetName);
		sheetData.setVReport(listEdb);
		return sheetData;
	}

	/**
	 * 导出1个sheet
	 */
	public static List<ExcelSheetDataBean> getOneSheetVData(String sheetName,
			ExcelDataBean edb) {
		List<ExcelSheetDataBean> vMuiltSheetData = new ArrayList<ExcelSheetDataBean>();
		vMuiltSheetData.add(getOneSheetData(sheetName, edb));
		return vMuiltSheetData;
	}

	/**
	 * 导出
	 * 
	 * @param vSheetData
	 *            List<ExcelSheetDataBean>
	 */
	public static String exp_data_to_excel(String xlsPath,
			List<ExcelSheetDataBean> vSheetData) throws Exception {
		return exp_data_to_excel(xlsPath, null, vSheetData);
	}

	/**
	 * 导出
	 * 
	 * @param vSheetData
	 *            List<ExcelSheetDataBean>
	 */
	public static String exp_data_to_excel(String xlsPath, String title,
			List<ExcelSheetDataBean> vSheetData) throws Exception {
		ExcelExport.writeExcel(xlsPath, title, vSheetData);
		return "成功导出:" + xlsPath;
	}

	/**
	 * 导出
	 */
	public static String exp_data_to_excel(String xlsPath,
			ExcelSheetDataBean esdb) throws Exception {
		return exp_data_to_excel(xlsPath, null, esdb);
	}

	/**
	 * 导出
	 */
	public static String exp_data_to_excel(String xlsPath, String title,
			ExcelSheetDataBean esdb) throws Exception {
		// A null sheet returns a message without calling writeExcel; the list-taking overloads
		// have no such check.
		if (esdb == null) {
			return "未导出数据";
		}
		// Wraps the single sheet in a one-element list so it goes through the same writeExcel call
		// as the list overloads.
		Vector vSheetData = new Vector();
		vSheetData.add(esdb);
		ExcelExport.writeExcel(xlsPath, title, vSheetData);
		return "成功导出:" + xlsPath;
	}

}
