/*
 * Builds a PDF with a clickable table of contents by laying the content out twice. The first pass
 * writes every chapter into a throwaway byte stream while ContentEvent records the page on which
 * each chapter and section title lands. The second pass writes the real document: first a contents
 * chapter built from those recorded pages, then the same Chapter objects again, while IndexEvent
 * prints page numbers that start at the first body page. SectionFunc and getSection turn the
 * nested PdfSheetReport tree into sections, headings, tables, footers and notes.
 */
package com.dortavo.pdf.test;

import com.dortavo.pdf.bean.PdfSheetReport;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Section;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 给PDF添加目录
 */
public class IndexPdf {
	/**
	 * Page listener for the first pass: it maps each heading's text to the page it appears on, and
	 * the contents table is later built from that map.
	 */
	private static class ContentEvent extends PdfPageEventHelper {
		private int page = 1;
		/**
		 * LinkedHashMap keeps headings in document order, so the contents rows follow the body. A
		 * repeated title keeps its first position but takes the later page.
		 */
		Map<String, Integer> index = new LinkedHashMap<String, Integer>();

		@Override
		public void onStartPage(PdfWriter writer, Document document) {
			// Remembers the current page so that onChapter, which has no page argument, can record
			// it.
			this.page = writer.getPageNumber();
		}

		@Override
		public void onChapter(PdfWriter writer, Document document, float paragraphPosition, Paragraph title) {
			index.put(title.getContent(), page);
		}

		@Override
		public void onSection(PdfWriter writer, Document document, float paragraphPosition, int depth, Paragraph title) {
			// Sections are recorded in the same map as chapters, so all heading levels appear in
			// one flat contents list.
			onChapter(writer, document, paragraphPosition, title);
		}
	}

	/**
	 * Footer listener for the second pass: it numbers body pages only, so the printed numbers
	 * match the pages ContentEvent counted without the contents pages in front.
	 */
	private static class IndexEvent extends PdfPageEventHelper {
		private int page;
		private boolean body;

		@Override
		public void onEndPage(PdfWriter writer, Document document) {
			// Pages that end before body is set (the contents pages) get no number and do not
			// advance the counter.
			if (!body)
				return;
			// The counter starts at 0, so the first page ending after body is set gets no number.
			// The next page gets 1, matching the first pass, where the first chapter starts on
			// page 1.
			if (page > 0) {
				Phrase p = PdfUtil.getPhrase("第 " + page + " 页");
				// Centres the label horizontally between the margins, 18 points below the bottom
				// margin.
				ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, p,
						(document.right() + document.left()) / 2, document.bottom() - 18, 0);
			}
			page++;

		}
	}
	/**
	 * 导出资源文档
	 * 
	 * @param path
	 * @param title
	 * @param title2
	 * @param vReport
	 * @param marginLeft
	 * @param marginRight
	 * @param marginTop
	 * @param marginBottom
	 * @return
	 * @throws IOException
	 * @throws BadElementException
	 * @throws DocumentException
	 * @throws FileNotFoundException
	 */
	public static String exportPdf(String path, String title,String title2, List vReport, float marginLeft, float marginRight,
			float marginTop, float marginBottom) throws FileNotFoundException, DocumentException, BadElementException,
			IOException {
		// The stream is given to writerPdf, which closes the document written to it.
		OutputStream out = new FileOutputStream(path);
		writerPdf(out, title,title2, true, vReport, marginLeft, marginRight, marginTop, marginBottom);
		return "导出PDF成功" + "\n路径:" + path;
	}
	/** 输出PDF */
	public static void  writerPdf(OutputStream out, String headerTitle, String footTitle, boolean isPdf, List vReport, float marginLeft,
			float marginRight, float marginTop, float marginBottom) throws DocumentException, BadElementException,
			IOException {
		//第一次生成chapter和事件，获取所有包括section在内的标题
		Rectangle rectPageSize = new Rectangle(PageSize.A4); // 定义A4页面大小
		// First-pass document, used only to measure where headings fall. It must use the same page
		// size and margins as the real document, or the recorded pages will not match.
		com.lowagie.text.Document content = new com.lowagie.text.Document(rectPageSize, marginLeft, marginRight,
				marginTop, marginBottom);// 其余4个参数,设置了页面的4个边距
		ContentEvent event = new ContentEvent();
		// Output goes to a memory buffer that is thrown away; only the event's index is used
		// afterwards.
		PdfWriter contentWriter = PdfWriter.getInstance(content, new ByteArrayOutputStream());
		contentWriter.setPageEvent(event);
		content.open();
		
		List<Chapter> chapterList = new ArrayList<Chapter>();
		// Each top-level report becomes chapter i+1, and each of its child reports becomes a
		// section.
		for (int i = 0; i < vReport.size(); i++) {
			PdfSheetReport report = (PdfSheetReport)vReport.get(i);
			Chunk chapTitle = PdfUtil.getChunk(report.getTitleParagraph().getContent(),PdfUtil.FontSize_subTitle_12,true,Color.BLACK);
			Chapter chapter = new Chapter(new PdfParagraph(chapTitle),i+1);
			// The destination name is the heading text, which is also the key ContentEvent stores,
			// so the contents entries can jump here with setLocalGoto.
			chapTitle.setLocalDestination(chapter.getTitle().getContent());
			List<PdfSheetReport> reports = report.getvReports();
			if(reports != null && !reports.isEmpty()){				
				for (int j = 0; j < reports.size(); j++) {
					report = reports.get(j);
					Chunk secTitle = PdfUtil.getChunk(report.getTitleParagraph().getContent(),PdfUtil.FontSize_normal_10,true,Color.BLACK);
					Section section = chapter.addSection(new PdfParagraph(secTitle));
					secTitle.setLocalDestination(section.getTitle().getContent());
					section.setIndentationLeft(2);
					// A child flagged as a report has its own children rendered as content;
					// otherwise its children become deeper headings through SectionFunc.
					if(report.isIsReport()){
						getSection(section, report.getvReports());
					}else{
						//递归处理 
						SectionFunc(section, report);
					}
				}
			}
			// Adding the chapter fires onChapter/onSection and records the pages. The chapter is
			// also kept in chapterList so it can be added again in the second pass.
			content.add(chapter);
			chapterList.add(chapter);
		}
		// Closing finishes the last page, so the index is complete before the contents table is
		// built from it.
		content.close();

		//生成目录及内容
		com.lowagie.text.Document document = new com.lowagie.text.Document(rectPageSize, marginLeft, marginRight,
				marginTop, marginBottom);
		PdfWriter writer = PdfWriter.getInstance(document, out);
		document.addTitle(PdfUtil.getChinese(headerTitle));
		document.addSubject("报告");
		document.addAuthor("report-author");
		document.addCreator("report-tool");
		document.addKeywords("pdf itext");
		IndexEvent indexEvent = new IndexEvent();
		writer.setPageEvent(indexEvent); 
		document.open();
		//目录
		Chapter indexChapter = new Chapter(new PdfParagraph("目录", PdfUtil.FontSize_subTitle_14, false), 0);
		// A negative number depth keeps "目录" free of a chapter number prefix.
		indexChapter.setNumberDepth(-1);

		PdfPTable table = new PdfPTable(2);
		// One row per recorded heading: the title on the left and its page number on the right.
		// Both cells link to the heading's named destination.
		for (Map.Entry<String, Integer> index : event.index.entrySet()) {
			 Chunk pageno_l = PdfUtil.getChunk(index.getKey());
			 pageno_l.setLocalGoto(index.getKey());
			 PdfPCell left = new PdfPCell(new Phrase(pageno_l));
			 left.setBorder(Rectangle.NO_BORDER);
			 Chunk pageno_r = PdfUtil.getChunk(index.getValue() + "");
			 pageno_r.setLocalGoto(index.getKey());
			 PdfPCell right = new PdfPCell(new Phrase(pageno_r));
			 right.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			 right.setBorder(Rectangle.NO_BORDER);
			 table.addCell(left);
			 table.addCell(right);
		}
		indexChapter.add(table);
		document.add(indexChapter);
		for (Chapter c : chapterList) {
			// Set before each add so that the contents' last page, closed when the first chapter
			// starts a new page, is seen with body already true.
			indexEvent.body = true;
			document.add(c);
		}

		document.close();
	}
	
	//递归访问sheetreport的子节点生成Section（PDF新建的子标题）
	public static void SectionFunc(	Section section , PdfSheetReport report){
		// Walks the report tree below section. Titled children become nested subsections at
		// indentation 2. Untitled children are flattened into the current section, and a node
		// flagged as a report has its children rendered as content by getSection.
		List<PdfSheetReport> vReports = report.getvReports();
		Section fortion = null;
		if(vReports == null || vReports.isEmpty())
			return ;
		if(report.isIsReport()){
			getSection(section, report.getvReports());
		}else{
			for (int i = 0; i < vReports.size(); i++) {
				report = vReports.get(i);
				// A child without a title gets no heading of its own, so its children attach
				// directly to the current section.
				if(report.getTitleParagraph()==null){
					//递归（for）
					SectionFunc(section, report);
				}
				else{
					Chunk forTitle = PdfUtil.getChunk(report.getTitleParagraph().getContent(),9,true,Color.BLACK);
					fortion = section.addSection(new PdfParagraph(forTitle));
					forTitle.setLocalDestination(fortion.getTitle().getContent());
					fortion.setIndentationLeft(2);
					//递归
					SectionFunc(fortion, report);
				}
			}
		}
	}
	
	/** 把每个报告的标题、表格、页脚和备注添加到section */
	public static void getSection(Section section , List<PdfSheetReport> vReports) {
		// For each report, appends a spacer, the header, its tables, the footer and its notes,
		// with line breaks between the parts.
		List vData = null;
		Iterator itReort = vReports.iterator();
		Iterator itObj = null;
		while (itReort.hasNext()) {
			PdfSheetReport report = (PdfSheetReport) itReort.next();
			if (report.isNull()) {
			}
			section.add(PdfUtil.newNull());
			//标题
			if (report.getHeaderParagraph() != null) {
				section.add(report.getHeaderParagraph());
			}
			//数据
			vData = report.getVPdfPTables();
			if (vData != null && !vData.isEmpty()) {
				itObj = vData.iterator();
				while (itObj.hasNext()) {
					Object obj = itObj.next();
					if (obj instanceof PdfPTable) {
						section.add((PdfPTable) obj);
						// A line break separates consecutive tables but is not added after the
						// last one.
						if (itObj.hasNext())
							section.add(PdfUtil.newLine());
					} else if (obj instanceof Table) {
						section.add((Table) obj);
						if (itObj.hasNext())
							section.add(PdfUtil.newLine());
					}
				}
			}
			//页脚
			if (report.getFooterParagraph() != null) {
				section.add(PdfUtil.newLine());
				section.add(report.getFooterParagraph());
			}
			//备注
			vData = report.getVNote();
			if (vData != null && !vData.isEmpty()) {
				itObj = vData.iterator();
				while (itObj.hasNext()) {
					Object obj = itObj.next();
					// String notes get a break before them and are wrapped in a phrase. Paragraph
					// notes are added as they are, and objects of any other type are skipped.
					if (obj instanceof String) {
						section.add(PdfUtil.newLine());
						section.add(PdfUtil.getPhrase(obj.toString()));

					} else if (obj instanceof Paragraph) {
						section.add((Paragraph) obj);
					}
					if(!itObj.hasNext()){
						section.add(PdfUtil.newLine());
					}
				}
			}
			// One blank line separates reports, and four follow the last report in the list.
			if (itReort.hasNext()) {
				section.add(PdfUtil.newLine());
			} else {
				section.add(PdfUtil.newLine());
				section.add(PdfUtil.newLine());
				section.add(PdfUtil.newLine());
				section.add(PdfUtil.newLine());
			}
		}
	}
		
	/**
	 * Demo of the same two-pass method with ten generated chapters, where chapter i holds i
	 * sections, written to a local file.
	 */
	public static void main(String[] args) throws Exception {
		
		com.lowagie.text.Document content = new com.lowagie.text.Document(PageSize.A4,50, 50, 50, 50);
		PdfWriter contentWriter = PdfWriter.getInstance(content, new ByteArrayOutputStream());
		ContentEvent event = new ContentEvent();
		contentWriter.setPageEvent(event);
		content.open();
		List<Chapter> chapterList = new ArrayList<Chapter>();
		for (int i = 1; i <= 10; i++) {
			Chunk chapTitle = PdfUtil.getChunk("Chapter山庄"+i,PdfUtil.FontSize_subTitle_12,false,null);
			Chapter chapter = new Chapter(new PdfParagraph(chapTitle), i);
			chapter.setNumberDepth(2);
			chapTitle.setLocalDestination(chapter.getTitle().getContent());
			for (int j = 0; j < i; j++) {
				Chunk secTitle = PdfUtil.getChunk("Section山庄111"+(j+1),PdfUtil.FontSize_subTitle_12,false,null);
				Section section = chapter.addSection(new PdfParagraph(secTitle));
				secTitle.setLocalDestination(section.getTitle().getContent());
				section.setIndentationLeft(10);
				section.add(new Paragraph("山庄山庄山庄sentense sentense\nsentense sentense"));
			}
			content.add(chapter);
			chapterList.add(chapter);
		}
		content.close();
		
		com.lowagie.text.Document document = new com.lowagie.text.Document(PageSize.A4,50, 50, 50, 50);
		String path="d:\\IndexPdf.pdf";
		FileOutputStream os = new FileOutputStream(path);
		PdfWriter writer = PdfWriter.getInstance(document, os);
		IndexEvent indexEvent = new IndexEvent();
		writer.setPageEvent(indexEvent);
		document.open();
		Chapter indexChapter = new Chapter(new PdfParagraph("目录"), 0);
		indexChapter.setNumberDepth(-1);

		PdfPTable table = new PdfPTable(2);
		for (Map.Entry<String, Integer> index : event.index.entrySet()) {
			Chunk pageno1 = PdfUtil.getChunk(index.getKey());
			pageno1.setLocalGoto(index.getKey());
			PdfPCell left = new PdfPCell(new Phrase(pageno1));
			left.setBorder(Rectangle.NO_BORDER);
			Chunk pageno = new Chunk(index.getValue() + "");
			pageno.setLocalGoto(index.getKey());
			PdfPCell right = new PdfPCell(new Phrase(pageno));
			right.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
			right.setBorder(Rectangle.NO_BORDER);
			table.addCell(left);
			table.addCell(right);
		}
		indexChapter.add(table);
		document.add(indexChapter);
		for (Chapter c : chapterList) {
			indexEvent.body = true;
			document.add(c);
		}

		document.close();
		os.close();
		
	}
}
