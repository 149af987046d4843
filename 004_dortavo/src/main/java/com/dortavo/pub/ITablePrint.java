/*
 * A uniform table printing contract. Implementers receive the JTable, a page format and title,
 * subtitle, header and footer text. They then offer page setup, preview with or without a parent
 * component, direct print, plain export and PDF export.
 */
package com.dortavo.pub;

import java.awt.Component;
import java.awt.print.PageFormat;

import javax.swing.JTable;

/**
 * <p>Title: 统一进行表格打印设计的接口</p>
 * <p>Description: 定义通通化的表格打印设计接口策略</p>
 */

public interface ITablePrint {
  public void setReportStyle(String title, String subtitle, String header, String footer);
  public void setPrintPageFormat(PageFormat formatpage);
  public void setTable(JTable table);

  public void printSetup();//直接打印快设定
  public void printPreview(Component comp);//打印预览快设定
  public void print();//打印该表格内容快设定
  public void export();//导出表格内容设定
  public void exportPDF();//导出表格内容为PDF,用户选择保存路径

  public void printPreview();//系统自动用字体大小定的预览设定
}
