/*
 * Describes one header column of a PDF table as a name, a width weight and a list of children, so
 * grouped headers form a tree. getChirldWidths turns a column's direct children into relative
 * widths, and getDepth counts how many header levels lie below it. The children list is shared
 * with callers through its getter and changed in place by add. The main method is a standalone
 * demo that writes an encrypted landscape A4 file with nested and grouped header tables, sections,
 * an internal link, a list, images and a line chart.
 */
package com.dortavo.pdf.bean;

import com.dortavo.chart.MyChart;
import com.dortavo.pdf.test.PdfParagraph;
import com.dortavo.pdf.test.PdfUtil;
import com.dortavo.pub.TSerializable;
import com.dortavo.swing.ResUtils;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.ListItem;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Section;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Image;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PdfPTableColumn implements TSerializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Relative width that the parent reads in getChirldWidths, not a fixed size.
	 */
	private int weight;
	/**
	 * Raw list: besides PdfPTableColumn children it may hold other objects, which getChirldWidths
	 * and getDepth handle with fixed values.
	 */
	private List Children = new ArrayList();

	
	public PdfPTableColumn(String columnName, int weight) {
		this.name = columnName;
		this.weight = weight;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * Returns the live list, so any change made through it shows up in this column.
	 */
	public List getChildren() {
		return Children;
	}

	public void setChildren(List Children) {
		this.Children = Children;
	}



	/**
	 * iterator, isEmpty and size all delegate to whatever list getChildren currently returns,
	 * including one set through setChildren.
	 */
	public Iterator iterator() {
		return getChildren().iterator();
	}

	public boolean isEmpty() {
		return getChildren().isEmpty();
	}

	public int size() {
		return getChildren().size();
	}

	
	public void add(PdfPTableColumn column) {
		getChildren().add(column);
	}
	
	/**
	 * Only direct children count: a column child gives its weight and any other object gives a
	 * fixed 40. Example: children weighted 100 and 60 plus one plain string give {100, 60, 40}. A
	 * column with no children gives an empty array.
	 */
	public float[] getChirldWidths(){
		Iterator i=getChildren().iterator();
		Vector v=new Vector();
		while(i.hasNext()){
			Object chirld=i.next();
			
			if(chirld instanceof PdfPTableColumn){
				PdfPTableColumn group=(PdfPTableColumn)chirld;
				// The weight is boxed as an Integer so the second loop can unbox it into a float.
				v.add(group.getWeight());
			}else{
				v.add(40);
			}
		}
		Iterator itObj=v.iterator();
		float[] widths=new float[v.size()];
		int n=0;
		while(itObj.hasNext()){
			Integer w=(Integer)itObj.next();
			widths[n++]=w;
		}
		return widths;
	}

	//递归到最底层
	public int getDepth() {
		// Counts header rows below this column, not including itself. A leaf is 0, a column of
		// leaves is 1, and any non-column child counts as 2. Example: 班级 with 平均分 and 最高分 gives
		// max(0+1, 0+1) = 1, and a column holding 班级 gives 2.
		int depth = 0;
		Iterator i = getChildren().iterator();
		while (i.hasNext()) {
			Object chirldren = i.next();
			if(chirldren instanceof PdfPTableColumn){
				PdfPTableColumn group = (PdfPTableColumn) chirldren;
				depth = Math.max(depth, group.getDepth() + 1);
			}else{
				depth = Math.max(depth, 2);
			}
		}
		return depth;
	}

	
	/**
	 * Builds a sample report at a fixed file path; any exception thrown along the way is caught
	 * and printed.
	 */
	public static void main(String[] args) {
		String tmpPath="d:\\test.pdf";
		float lineHeight1=25;
		float lineHeight2=40;
		try {
			Document pdfDoc = new Document(PageSize.A4.rotate(), 36, 36, 24, 36);
			PdfWriter writer = PdfWriter.getInstance(pdfDoc, new FileOutputStream(tmpPath));
			// Encrypts the output with a null user password and the given owner password and
			// permission value.
			writer.setEncryption(true, null, "OWNER_PASSWORD",2068);
			pdfDoc.open();
			
			// Two-column header whose left cell is a nested table. In it, A spans both columns on
			// a 25-high row, and B and C sit below it on 40-high rows.
			PdfPTable headerTable = new PdfPTable(2);
			headerTable.setWidthPercentage(80);
			PdfPTable iTable=new PdfPTable(2);
			PdfPCell iCell = new PdfPCell(new Paragraph("A"));
			iCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			iCell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			iCell.setFixedHeight(lineHeight1);
			iCell.setColspan(2);
			iTable.addCell(iCell);
			iCell = new PdfPCell(new Paragraph("B"));
			iCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			iCell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			iCell.setFixedHeight(lineHeight2);
			iTable.addCell(iCell);
			iCell = new PdfPCell(new Paragraph("C"));
			iCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			iCell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			iCell.setFixedHeight(lineHeight2);
			iTable.addCell(iCell);
			PdfPCell cell=new PdfPCell(iTable);
			// Zero padding lets the nested table fill the cell edge to edge.
			cell.setPadding(0);
			headerTable.addCell(cell);

			cell = new PdfPCell(new Paragraph("D"));
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.setPadding(0);
			// Fixed at 25 + 40 = 65 so that D is as tall as the nested A/B/C stack beside it.
			cell.setFixedHeight(lineHeight1+lineHeight2);
			headerTable.addCell(cell);
			pdfDoc.add(headerTable);
			
			pdfDoc.add(new PdfParagraph("\n"));
			// Six top-level columns, two of them groups of two, give 4 + 2 + 2 = 8 leaf columns.
			// This matches the eight values in each row of vData.
			Vector vPdfCol = new Vector();
			vPdfCol.add(new PdfPTableColumn("学科", 100));
			vPdfCol.add(new PdfPTableColumn("满分", 100));
			vPdfCol.add(new PdfPTableColumn("你的得分", 100));
			PdfPTableColumn ptc = new PdfPTableColumn("班级", 100);
			ptc.add(new PdfPTableColumn("平均分", 100));
			ptc.add(new PdfPTableColumn("最高分", 100));
			vPdfCol.add(ptc);
			vPdfCol.add(new PdfPTableColumn("他的得分", 100));
			ptc = new PdfPTableColumn("学校", 100);
			ptc.add(new PdfPTableColumn("平均分", 100));
			ptc.add(new PdfPTableColumn("最高分", 100));
			vPdfCol.add(ptc);
			Vector vData = new Vector();
			vData.add(new Object[] { "A", "B", "C", "D", "E", "C", "D", "E" });
			vData.add(new Object[] { "1", "2", "3", "4", "5", "6", "7", "8" });

			pdfDoc.add(PdfUtil.getPdfPTable(vPdfCol, vData));

			Paragraph title1 = new Paragraph("Chapter 1", FontFactory.getFont(
					FontFactory.HELVETICA, 18, Font.BOLDITALIC, new Color(0, 0,
							255)));
			// chapter1 itself is never added to the document; each of its sections is added on its
			// own.
			Chapter chapter1 = new Chapter(title1, 1);

			Paragraph title11 = new Paragraph("This is Section 1 in Chapter 1",
					FontFactory.getFont(FontFactory.HELVETICA, 16, Font.BOLD,
							new Color(255, 0, 0)));
			Section section1 = chapter1.addSection(title11);

			Paragraph someSectionText = new Paragraph(
					"This text comes as part of section 1 of chapter 1.");
			section1.add(someSectionText);
				someSectionText = new Paragraph(
						"Following is a 3 X 2 table.");
			section1.add(someSectionText);
			
			// Clicking this chunk jumps to the chunk marked with the local destination "test"
			// further down.
			Chunk localgoto = new Chunk("this word   滴嗒嘀嗒",FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL
					, new Color(0, 0, 255))).setLocalGoto("test"); 
			pdfDoc.add(localgoto);
			
			// Numbered list, since the first argument is true, with a symbol indent of 10.
			com.lowagie.text.List l = new com.lowagie.text.List(true, false, 10);
			l.add(new ListItem("First item of list", FontFactory.getFont(
					FontFactory.HELVETICA, 16, Font.BOLD, new Color(255, 0, 0))));
			l.add(new ListItem("Second item of list"));
			l.add(new ListItem("aaSecond item of list"));
			l.add(new ListItem("bbSecond item of list"));
			l.add(new ListItem("ccSecond item of list"));
			section1.add(l);
			pdfDoc.add(section1);
			title11 = new Paragraph("This is Section 2 in Chapter 2",
					FontFactory.getFont(FontFactory.HELVETICA, 16, Font.BOLDITALIC,
							new Color(255, 0, 0)));
			section1 = chapter1.addSection(title11);
			section1.add(PdfUtil.getParagraph("section1.add"));
			section1.addSection(PdfUtil.getParagraph("section1.addSection"));
			pdfDoc.add(section1);
			
			title11 = new Paragraph("This is Section 2 in Chapter 2",
					FontFactory.getFont(FontFactory.HELVETICA, 16, Font.BOLD,
							new Color(255, 0, 0)));
			section1 = chapter1.addSection(title11);
			section1.add(PdfUtil.getParagraph("section1.add"));
			section1.addSection(PdfUtil.getParagraph("section1.addSection"));
			pdfDoc.add(section1);

			Image image = ResUtils.getImageWithName("logo.gif");
			com.lowagie.text.Image pdfImage = com.lowagie.text.Image.getInstance(
		    		image, null);
			pdfImage.scalePercent(100);
			 // A copy of the logo placed at absolute position (200, 200) is added first as a
			 // watermark, then the logo itself in the normal flow.
			 com.lowagie.text.Image waterMark = com.lowagie.text.Image.getInstance(pdfImage); waterMark.setAbsolutePosition(200f, 200f);
			 pdfDoc.add(waterMark); //先输出水印
		    pdfDoc.add(pdfImage); //然后输入
		    byte[] maskr={0x3C, 0x7E, (byte)0xE7, (byte)0xC3, (byte)0xC3, (byte)0xE7, 0x7E, 0x3C
		    };
		    // An 8 x 8 image with one component and one bit per component, built from the byte
		    // array and inverted before it is added.
		    com.lowagie.text.Image mask= com.lowagie.text.Image.getInstance(8,8,1,
		    1,maskr);
		    mask.setInverted(true);
		    pdfDoc.add(mask);
			Chunk destination = new Chunk("local destination",FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL
					, new Color(0, 255, 0))).setLocalDestination("test");
			pdfDoc.add(destination);
			pdfDoc.newPage();
			// Three series, one per name in seriess, each a Vector of {x, y} string pairs. The
			// third spans 3.0 to 10.0 on x, while the other two span 1.0 to 8.0.
			String[] seriess = { "评卷员1", "评卷员2", "评卷员3" };
			Vector vDatas[] = new Vector[3];
			Vector v = new Vector();
			Object[] objs = new Object[] { "1.0", "1.0" };
			v.addElement(objs);
			objs = new Object[] { "2.0", "4.0" };
			v.addElement(objs);
			objs = new Object[] { "3.0", "3.0" };
			v.addElement(objs);
			objs = new Object[] { "4.0", "5.0" };
			v.addElement(objs);
			objs = new Object[] { "5.0", "5.0" };
			v.addElement(objs);
			objs = new Object[] { "6.0", "7.0" };
			v.addElement(objs);
			objs = new Object[] { "7.0", "7.0" };
			v.addElement(objs);
			objs = new Object[] { "8.0", "8.0" };
			v.addElement(objs);
			vDatas[0] = v;

			v = new Vector();
			objs = new Object[] { "1.0", "5.0" };
			v.addElement(objs);
			objs = new Object[] { "2.0", "7.0" };
			v.addElement(objs);
			objs = new Object[] { "3.0", "6.0" };
			v.addElement(objs);
			objs = new Object[] { "4.0", "8.0" };
			v.addElement(objs);
			objs = new Object[] { "5.0", "4.0" };
			v.addElement(objs);
			objs = new Object[] { "6.0", "4.0" };
			v.addElement(objs);
			objs = new Object[] { "7.0", "2.0" };
			v.addElement(objs);
			objs = new Object[] { "8.0", "1.0" };
			v.addElement(objs);
			vDatas[1] = v;

			v = new Vector();
			objs = new Object[] { "3.0", "4.0" };
			v.addElement(objs);
			objs = new Object[] { "4.0", "3.0" };
			v.addElement(objs);
			objs = new Object[] { "5.0", "2.0" };
			v.addElement(objs);
			objs = new Object[] { "6.0", "3.0" };
			v.addElement(objs);
			objs = new Object[] { "7.0", "6.0" };
			v.addElement(objs);
			objs = new Object[] { "8.0", "3.0" };
			v.addElement(objs);
			objs = new Object[] { "9.0", "4.0" };
			v.addElement(objs);
			objs = new Object[] { "10.0", "3.0" };
			v.addElement(objs);
			vDatas[2] = v;

			
			// Single borderless column at full width that holds only the chart cell.
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);
			table.getDefaultCell().setBorder(com.lowagie.text.Rectangle.NO_BORDER);
	
			cell = new PdfPCell();
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_CENTER);
			try {
				// The chart is drawn at 600 x 400 and scaled to 50 percent, so it takes about 300
				// x 200 in the cell.
				com.lowagie.text.Image image1 = com.lowagie.text.Image
						.getInstance(MyChart.getXYLineChartImage("给分分布曲线",
								"分数", "人数", seriess, vDatas, 600, 400));
				image1.setAlignment(com.lowagie.text.Image.MIDDLE);
				image1.setAbsolutePosition(0, 0);
				image1.scalePercent(50);
				cell.setImage(image1);
			} catch (BadElementException ex) {
			}

			// If the image cannot be built, the BadElementException is ignored and the cell is
			// added without an image.
			cell.setBackgroundColor(Color.WHITE);
			cell.setColspan(1);
			cell.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
			table.addCell(cell);

			
			pdfDoc.add(table);
			pdfDoc.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
