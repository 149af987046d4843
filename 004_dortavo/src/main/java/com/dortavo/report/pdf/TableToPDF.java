/*
 * Writes the rows of a Swing JTable into a PDF file with iText: an optional centred title, then
 * one table whose header row comes from the column headers and whose cells hold each value's
 * toString text. Column widths are the columns' preferred widths turned into whole percentages.
 * The page-size overload and the three-argument overload both end in the six-argument method.
 * export wraps that method with a save dialog that picks the path, appends .pdf when needed and
 * reports the outcome in a message box.
 */
package com.dortavo.report.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class TableToPDF {
	
	/**
	 * 定义PDF文件的过滤器
	 * @return 返回FileFilter对象
	 */
	public static FileFilter getFileFilter() {
		return new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Anything that is not a plain file, such as a directory, is accepted so the
				// chooser can still browse folders; files pass only with a .pdf ending, in any
				// letter case.
				if (!f.isFile()) {
					return true;
				}
				if (f.getName().toLowerCase().endsWith(".pdf")) {
					return true;
				}
				return false;
			}

			@Override
			public String getDescription() {
				return "Adobe PDF 文件(*.pdf)";
			}

		};
	}
	
	/**
	 * 
	 * @param table
	 * @param fn		   文件
	 * @param title		   标题
	 * @param pagesize     A4，A1，A2，A3，A5，A6 
	 * @throws Exception
	 */
	public static void exportTableToPDF(JTable table, String fn, String title,String pagesize) throws Exception{
		// Page names are matched ignoring case, and null or any other name falls back to A4; title
		// and content sizes are fixed at 12 and 10.
		Rectangle rec = null;
		if("A4".equalsIgnoreCase(pagesize)){
			rec = PageSize.A4;
		} else if("A1".equalsIgnoreCase(pagesize)){
			rec = PageSize.A1;
		} else if("A2".equalsIgnoreCase(pagesize)){
			rec = PageSize.A2;
		} else if("A3".equalsIgnoreCase(pagesize)){
			rec = PageSize.A3;
		} else if("A5".equalsIgnoreCase(pagesize)){
			rec = PageSize.A5;
		} else if("A6".equalsIgnoreCase(pagesize)){
			rec = PageSize.A6;
		}else
			rec = PageSize.A4;

		exportTableToPDF(table,fn,title,12,10,rec);
	}
	
	public static void exportTableToPDF(JTable table, String fn, String title) throws Exception {
		exportTableToPDF(table,fn,title,12,10,PageSize.A4);
	}
	
	public static void exportTableToPDF(JTable table, String fn, String title, int titleSize,int contentSize,Rectangle r) throws Exception {
		// Ten-point margins on every side; the writer must be attached before open, and content
		// can only be added after open.
		Document doc = new Document(r, 10, 10, 10, 10);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fn);
			PdfWriter.getInstance(doc, fos);
			doc.open();
			
			// Title and cells use the same font name and encoding and differ only in size; a null
			// title writes no title paragraph.
			Font fontContent = FontFactory.getFont("STSong-Light", "UniGB-UCS2-H", false, contentSize);
			if(title != null){
				Font fontTitle = FontFactory.getFont("STSong-Light", "UniGB-UCS2-H", false, titleSize);
				Chunk chunk = new Chunk(title, fontTitle);
				Paragraph para = new Paragraph(chunk);
				para.setAlignment(Element.ALIGN_CENTER);
				doc.add(para);
			}
			
			JTableHeader header = table.getTableHeader();
			//总的长度
			int toralSize = 0;
			//列的个数
			int colCount = table.getColumnCount();
			int[] preferedWidth = new int[colCount];
			String[] titles = new String[colCount];
			for (int i = 0; i < colCount; i++) {
				TableColumn column = header.getColumnModel().getColumn(i);
				preferedWidth[i] = column.getPreferredWidth();
				titles[i] = (String) column.getHeaderValue();
				toralSize = toralSize + preferedWidth[i];
			}
			
			int[] headWidths = new int[colCount];
			//保留前面几个列宽之和
			int preWidth = 0;
			for (int i = 0; i < colCount; i++) {
				// Integer division truncates, so the last column takes whatever is left to make
				// the sum exactly 100; three columns of preferred width 100 give 33, 33 and 34.
				headWidths[i] = 100 * preferedWidth[i] / toralSize;
				//最后一列取剩余的百分比，使总和为百分之百
				if (i == colCount - 1) {
					headWidths[i] = 100 - preWidth;
				}
				else
					preWidth = preWidth + headWidths[i];
			}
			PdfPTable pt = new PdfPTable(colCount);
			// Default-cell settings apply to cells added after them, so the header cells get the
			// 0.68 gray fill and centring, and the repeated first row shows on each page.
			pt.getDefaultCell().setPadding(3);
			pt.setWidths(headWidths);
			pt.setWidthPercentage(100);
			pt.getDefaultCell().setBorderWidth((float)0.68);
			pt.getDefaultCell().setGrayFill((float)0.68);
			pt.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
			for (int i = 0; i < colCount; i++) {
				pt.addCell(new Phrase(titles[i], fontContent));
			}
			pt.setHeaderRows(1);
			pt.getDefaultCell().setBorderWidth((float)0.68);

			int rowCount = table.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				// Changing the default fill before each row shades rows alternately: 0.80 for even
				// rows counting from 0, 0.95 for odd ones; a null value becomes an empty cell.
				if (i % 2 == 0) {
					pt.getDefaultCell().setGrayFill((float)0.80);
				} else {
					pt.getDefaultCell().setGrayFill((float)0.95);
				}
				for (int k = 0; k < colCount; k++) {
					Object obj = table.getValueAt(i, k);
					pt.addCell(new Phrase(obj == null ? "" : obj.toString(),
							fontContent));

				}

			}
			doc.add(pt);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally {
			if(doc != null){
				try {
					doc.close();
				} catch (Exception e) {
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	public static void export(Component parent, JTable table, String title) {
		String fn = null;
		String fileName = null;
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(TableToPDF.getFileFilter());
		fc.setAcceptAllFileFilterUsed(false);
		fc.setDialogTitle("导出为PDF文件");
		fc.setApproveButtonText("保存");
		// The open dialog serves as a save dialog through its relabelled approve button;
		// cancelling does nothing.
		int r = fc.showOpenDialog(parent);
		if (r == JFileChooser.APPROVE_OPTION) {
			File saveFile = fc.getSelectedFile();
			fileName = saveFile.getName();
			// A name without ".pdf" gets the extension appended; a file of the typed name is left
			// as it is.
			if (!fileName.toLowerCase().endsWith(".pdf")) {
				File newFile = new File(saveFile.getParentFile().getPath(),
						fileName + ".pdf");
				saveFile = newFile;
			}
			fn = saveFile.getPath();

			// Any failure shows one error message and returns before the success message.
			try {
				TableToPDF.exportTableToPDF(table, fn, title);
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(parent, "导出为PDF文件失败，请查看该文件是否已被打开!");
				return;
			}
			JOptionPane.showMessageDialog(parent, "导出为PDF文件成功!");
		}
	}
	
	public static void main(String[] args){
		BigDecimal b = new BigDecimal("13.03");
	}
}
