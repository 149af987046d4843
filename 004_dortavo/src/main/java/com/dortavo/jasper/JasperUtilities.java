/*
 * Wraps JasperReports compile, fill, preview, print and export calls in static methods that catch
 * JRException, print its stack trace and return null or false instead of throwing. The fill
 * methods differ in data source: a Swing TableModel, a List of Maps or a List of beans. Their
 * JasperPrint output feeds preview, print or the exporters. main is a standalone iText check that
 * writes a PDF with a CJK font.
 */
package com.dortavo.jasper;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.view.JasperDesignViewer;

public final class JasperUtilities {
	/**
	 * The private constructor leaves the class with static methods only.
	 */
	private JasperUtilities() {
	}

	/**
	 * Returns null when compilation fails, so callers must check the result before filling.
	 */
	public static JasperReport compileReport(InputStream in) {
		try {
			return JasperCompileManager.compileReport(in);
		} catch (JRException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static void viewDesign(JasperReport report) {
		try {
			JasperDesignViewer.viewReportDesign(report);
		} catch (JRException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * fillReport reads the stream as a compiled report, and each TableModel row becomes one
	 * record.
	 */
	public static JasperPrint fillReport(InputStream is, Map map,
			TableModel model) {
		try {
			JRTableModelDataSource dataSource = new JRTableModelDataSource(
					model);
			JasperPrint print = JasperFillManager
					.fillReport(is, map, dataSource);
			return print;
		} catch (JRException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Each element of list should be a Map keyed by field name.
	 */
	public static JasperPrint fillReport(InputStream is, Map param, List list) {
		try {
			JRMapCollectionDataSource dataSource = new JRMapCollectionDataSource(
					list);
			JasperPrint print = JasperFillManager
					.fillReport(is, param, dataSource);
			return print;
		} catch (JRException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Fields are read from the bean properties of each list element.
	 */
	public static JasperPrint fillReportBean(InputStream is, Map param,
			List list) {
		try {
			JRDataSource dataSource = new JRBeanCollectionDataSource(list);
			JasperPrint print = JasperFillManager
					.fillReport(is, param, dataSource);
			return print;
		} catch (JRException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	public static JasperPrint fillReport(JasperReport report, Map map,
			TableModel model) {
		try {
			JRTableModelDataSource dataSource = new JRTableModelDataSource(
					model);
			JasperPrint print = JasperFillManager.fillReport(report, map,
					dataSource);
			return print;
		} catch (JRException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Passes a null parameter map.
	 */
	public static JasperPrint fillReport(JasperReport report, TableModel model) {
		return fillReport(report, null, model);
	}

	/**
	 * Both preview methods build a MyJasperViewer with false as its second argument. This one
	 * opens it through showDialog with the given parent.
	 */
	public static void preview(Component parent, JasperPrint print) {
        MyJasperViewer jasperViewer = new MyJasperViewer(print,false);
        jasperViewer.showDialog( parent,null,0,0 );
	}
	
	public static void preview(JasperPrint print) {
        MyJasperViewer jasperViewer = new MyJasperViewer(print,false);
        jasperViewer.setVisible(true);
	}
	
	/**
	 * Returns the result of printReport, or false when it throws.
	 */
	public static boolean print(JasperPrint print,boolean withPrintDialog){
		try {
			return JasperPrintManager.printReport(print, withPrintDialog);
		} catch (JRException ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns false for a null filename before any export work starts. IS_ONE_PAGE_PER_SHEET set
	 * to false puts all pages on one sheet. The elapsed milliseconds go to standard error.
	 */
	public static boolean exportToXls(JasperPrint print,String filename) {
		try {
			long start = System.currentTimeMillis();
			if (filename == null)
				return false;
			File destFile = new File(filename);
			
			JRXlsExporter exporter = new JRXlsExporter();
			
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
			exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME,destFile.toString());
			exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET,Boolean.FALSE);
			exporter.exportReport();
			
			System.err.println("XLS creation time : "+ (System.currentTimeMillis() - start));
			return true;
		} catch (JRException ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * true only means no JRException was thrown while writing the HTML file.
	 */
	public static boolean exportToHtml(JasperPrint print,String filename) {
		try {
			JasperExportManager.exportReportToHtmlFile(print, filename);
			return true;
		} catch (JRException ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Follows the same pattern as the HTML export, but writes a PDF file.
	 */
	public static boolean exportToPdf(JasperPrint print,String filename) {
		try {
			JasperExportManager.exportReportToPdfFile(print, filename);
			return true;
		} catch (JRException ex) {
			ex.printStackTrace();
			return false;
		}
	}
	/**
	 * Creates ss.pdf and adds one paragraph using the STSong-Light font with UniGB-UCS2-H
	 * encoding, not embedded. close runs after both catch blocks, so it runs whether or not adding
	 * failed.
	 */
	public static void main(String[] args) {
		    String chinese = "我们是害虫”";
		    
		    System.out.println( " exampl: Hello World");
	           Document document = new Document();
	           try
	           {
	               PdfWriter.getInstance(document, new FileOutputStream("ss.pdf"));
	               document.open();
	               
	                BaseFont bfChinese = BaseFont.createFont("STSong-Light","UniGB-UCS2-H", false);
	                Font FontChinese = new Font(bfChinese, 12, Font.NORMAL);
	                Paragraph chunk= new Paragraph(chinese, FontChinese);
	                document.add(chunk);
	           }catch (DocumentException de)
	           {
	               System.err.println(de.getMessage());
	           }
	           catch (IOException ioe)
	           {
	               System.err.println(ioe.getMessage());
	           }

	           document.close();		
		
	}
}
