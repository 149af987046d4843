/*
 * A Paragraph subclass whose string constructors apply PdfUtil's Chinese font, size 12 non-bold by
 * default. The Chunk constructor keeps the chunk's own font.
 */
package com.dortavo.pdf.test;

import com.lowagie.text.Chunk;
import com.lowagie.text.Paragraph;

/**
 * Description:封装报告、报告名称等文字属性类
 */
public class PdfParagraph extends Paragraph {
	private static final long serialVersionUID = -244970043180837974L;

	public PdfParagraph(String content) {
		super(content, PdfUtil.getChineseFont(12, false));
	}
	public PdfParagraph(String content, int fontSize, boolean isBold) {
		super(content, PdfUtil.getChineseFont(fontSize, isBold));
	}
	public PdfParagraph(Chunk chunk){
		super(chunk);
	}
}
