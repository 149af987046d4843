/*
 * Prints a table of row data as a paginated report through the Java printing API, scaling the
 * column weights to the page width. The print method lays out all pageCount pages in one
 * continuous vertical strip, one imageable height per page, and shifts the strip so that the
 * requested page index falls inside the clip. Rows are handed out in order, with the first page
 * holding fewer rows because of the title. Each page gets column and row lines, centred headers,
 * cells cut to fit with "...", and optionally a page number and a Chinese-format date.
 */
package com.dortavo.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Calendar;
import java.util.Date;

public class drawOut2 implements Printable {

	String title;
	Object[] tbHead;
	Object[][] obj;
	/**
	 * Relative column weights: print scales them to the imageable width, so only their ratios
	 * matter.
	 */
	int[] formatSize;
	int headHeight;
	int rowHeight;
	/**
	 * print lays out exactly this many pages, and rows beyond what those pages can hold are not
	 * drawn.
	 */
	int pageCount;
	/**
	 * Rewritten during each print call to hold the page being drawn and the top of its band in the
	 * strip.
	 */
	int currentPage = 0;
	boolean rowLine_show;
	boolean columnLine_show;
	boolean page_show;
	boolean date_show;
	int y;

	public drawOut2(String title, Object[] tbHead, Object[][] obj,
			int[] formatSize, int headHeight, int rowHeight, int pageCount,
			boolean rowLine_show, boolean columnLine_show, boolean page_show,
			boolean date_show) {
		this.title = title;
		this.tbHead = tbHead;
		this.obj = obj;
		this.formatSize = formatSize;
		this.headHeight = headHeight;
		this.rowHeight = rowHeight;
		this.pageCount = pageCount;
		this.rowLine_show = rowLine_show;
		this.columnLine_show = columnLine_show;
		this.page_show = page_show;
		this.date_show = date_show;
	}

	/**
	 * Turns a null cell into an empty string and anything else into its toString(); fmt is not
	 * read.
	 */
	String getValueString(Object v, String fmt) {
		String text = "";
		if (v != null) {
			text = v.toString();
		}
		return text;
	}

	public int print(Graphics g, PageFormat pf, int page)
			throws PrinterException {
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(Color.black);
		g2.setFont(new Font("Serif", Font.PLAIN, 12));
		g2.translate(pf.getImageableX(), pf.getImageableY());
		g2.clip(new Rectangle2D.Double(0, 0, pf.getImageableWidth(), pf
				.getImageableHeight()));
		// Page n of the strip starts at n times the imageable height, so this shift moves the
		// requested page to the origin and the earlier clip hides every other page.
		g2.translate(0, -page * pf.getImageableHeight());

		int[] size;
		size = new int[formatSize.length];
		int formatSize_count = 0;
		for (int i = 0; i < formatSize.length; i++) {
			formatSize_count = formatSize_count + +formatSize[i];
		}
		for (int i = 0; i < formatSize.length; i++) {
			// Integer scaling: weights {1,2,1} on a 400-point width give 100, 200 and 100;
			// truncation can leave a few points unused at the right.
			size[i] = (int) ((formatSize[i] * pf.getImageableWidth()) / (formatSize_count));
		}

		// 获取当前日期
		Calendar cal = Calendar.getInstance();
		Date curDate = cal.getTime();
		String dateText = curDate.toString();
		// Relies on the fixed Date.toString layout "EEE MMM dd HH:mm:ss zzz yyyy": the year is the
		// last four characters, the month abbreviation is at index 4–6 and the day is at index
		// 8–9.
		String year = dateText.charAt(dateText.length() - 4) + ""
				+ dateText.charAt(dateText.length() - 3) + ""
				+ dateText.charAt(dateText.length() - 2) + ""
				+ dateText.charAt(dateText.length() - 1) + "年";
		String day = dateText.charAt(8) + "" + dateText.charAt(9) + "日";
		String month = dateText.charAt(4) + "" + dateText.charAt(5) + ""
				+ dateText.charAt(6) + "";
		// Maps the English month abbreviation to a number; any value not matched earlier, which is
		// Dec, falls through to 12.
		month = month.equals("Jan") ? 1 + "月" : (month.equals("Feb") ? 2 + "月"
				: (month.equals("Mar") ? 3 + "月"
						: (month.equals("Apr") ? 4 + "月"
								: (month.equals("May") ? 5 + "月"
										: (month.equals("Jun") ? 6 + "月"
												: (month.equals("Jul") ? 7 + "月"
														: (month.equals("Aug") ? 8 + "月"
																: (month
																		.equals("Sep") ? 9
																		+ "月"
																		: (month
																				.equals("Oct") ? 10
																				+ "月"
																				: (month
																						.equals("Nov") ? 11
																						+ "月"
																						: 12
																								+ "月"))))))))));
		String date = year + month + day;

		// The first page loses 30 points for the title and 30 for the footer, later pages lose
		// only the footer; with height 700, headHeight 20 and rowHeight 20 this gives 31 and 32
		// rows.
		int rowsFirstPage = ((int) pf.getImageableHeight() - 30 - 30 - headHeight)
				/ rowHeight;// 第一页能打印的行数
		int rowsOtherPage = ((int) pf.getImageableHeight() - 30 - headHeight)
				/ rowHeight; // 其它页能打印的行数

		int objCount = obj.length;
		int rowCount = 0;
		// Every call draws all pages, and only the band for the requested page index survives the
		// clip.
		for (int i = 0; i < pageCount; i++) {
			currentPage = i + 1;
			y = (int) ((currentPage - 1) * pf.getImageableHeight()) + 1;
			if (currentPage == 1) {
				// objCount counts rows still waiting; a page takes them all if they fit, otherwise
				// a full page's worth.
				if (rowsFirstPage > objCount) {
					rowCount = objCount;
					objCount = objCount - rowCount;
				} else {
					rowCount = rowsFirstPage;
					objCount = objCount - rowCount;
				}
				// 写标题
				Font oldfont = g2.getFont();
				g2.setFont(new Font("SansSerif", Font.BOLD, 18));
				g2.drawString(
						title,
						(int) (pf.getImageableWidth() / 2 - g2
								.getFontMetrics(g2.getFont())
								.stringWidth(title) / 2), y + 20);
				g2.setFont(oldfont);
				// 画列分割线
				int val = 0;
				// 画表格
				for (int ii = 0; ii < size.length; ii++) {
					if (columnLine_show) {
						g2.drawLine(val, y + 30, val, y + 30 + headHeight
								+ rowCount * rowHeight);
					} else {
						g2.drawLine(0, y + 30, 0, y + 30 + headHeight
								+ rowCount * rowHeight);
					}
					val += size[ii];
				}
				// 画最后一条列分割线
				g2.drawLine(val, y + 30, val, y + 30 + headHeight + rowCount
						* rowHeight);
				int tbwidth = 0;
				for (int ii = 0; ii < size.length; ii++) {
					tbwidth += size[ii];
				}
				// 画表头的上下线
				g2.drawLine(0, y + 30, tbwidth, y + 30);
				// Row lines start below the 30-point title gap and the header band.
				val = 30 + headHeight;
				for (int ii = 0; ii < rowCount; ii++) {
					if (rowLine_show) {
						g2.drawLine(0, y + val, tbwidth, y + val);
					}
					val += rowHeight;
				}
				//系统最后一条行的下线
				g2.drawLine(0, y + val, tbwidth, y + val);
				//写 第几页
				if (page_show) {
					g2
							.drawString("第" + currentPage + "页", 20,
									y + val + 20);
				}
				//写 日期
				if (date_show) {
					g2.drawString(date, tbwidth - 80, y + val + 20);
				}
				int x1 = 0;
				int y1 = 45;
				int x2 = 0;
				// write tbHead
				for (int ii = 0; ii < size.length; ii++) {
					x1 = x2
							+ (size[ii] / 2)
							- g2.getFontMetrics(g2.getFont()).stringWidth(
									tbHead[ii].toString()) / 2;
					g2.drawString(tbHead[ii].toString(), x1, y + y1);
					x2 = x2 + size[ii];
				}
				// Baseline of the first data row, 5 points above that row's bottom edge; x1 = 4
				// leaves a left margin in each cell.
				y1 = 30 + headHeight - 5 + rowHeight;
				x1 = 4;
				// write obj
				for (int ii = 0; ii < rowCount; ii++) {
					for (int j = 0; j < size.length; j++) {
						// obj.length − rowCount − objCount is the number of rows already printed:
						// 50 rows with 31 on page one leave 19, so page two starts at 50 − 19 − 0
						// = 31.
						String text = getValueString(
								obj[obj.length - rowCount - objCount + ii][j],
								null).trim();
						int strwidth = g2.getFontMetrics(g2.getFont())
								.stringWidth(text); // 取到一行字符串的长度
						// Keeps the longest prefix whose width plus 12 stays under size[j] − 4:
						// with 12-point characters in a 100-point column, six characters (72 + 12
						// < 96) are kept before "...".
						if (strwidth > (size[j] - 4)) {
							String textTemp = "";
							int charWidthSum = 0;
							for (int jj = 0; jj < text.length(); jj++) {
								// 加宽度
								charWidthSum += g2.getFontMetrics(g2.getFont())
										.stringWidth(text.charAt(jj) + "");// 累计一个汉字和字符的宽度
								// 加12是留有余地，中文汉字宽度不够，（例：一些中文汉字宽度为12，两个汉字相加为24，而三个为36，有时两个半可以放到一列中）
								if (charWidthSum + 12 < (size[j] - 4)) {
									textTemp = text.substring(0, jj + 1);
								}

							}
							g2.drawString(textTemp + "...", x1, y + y1);
						} else {
							g2.drawString(text, x1, y + y1);
						}
						x1 = x1 + size[j];
					}
					x1 = 4;
					y1 = y1 + rowHeight;
				}
			} else {
				// Later pages have no title, so the table starts at the band's top edge (y + 0).
				if (rowsOtherPage > objCount) {
					rowCount = objCount;
					objCount = objCount - rowCount;
				} else {
					rowCount = rowsOtherPage;
					objCount = objCount - rowCount;
				}
				int val = 0;
				// 画表格
				for (int ii = 0; ii < size.length; ii++) {
					if (columnLine_show) {
						g2.drawLine(val, y + 0, val, y + 0 + headHeight
								+ rowCount * rowHeight);
					} else {
						g2.drawLine(0, y + 0, 0, y + 0 + headHeight + rowCount
								* rowHeight);
					}
					val += size[ii];
				}
				// 画最后一条列分割线
				g2.drawLine(val, y + 0, val, y + 0 + headHeight + rowCount
						* rowHeight);
				int tbwidth = 0;
				for (int ii = 0; ii < size.length; ii++) {
					tbwidth += size[ii];
				}
				// 画表头的上下线
				g2.drawLine(0, y, tbwidth, y);
				val = 0 + headHeight;
				for (int ii = 0; ii < rowCount; ii++) {
					if (rowLine_show) {
						g2.drawLine(0, y + val, tbwidth, y + val);
					}
					val += rowHeight;
				}
				//系统最后一条行的下线
				g2.drawLine(0, y + val, tbwidth, y + val);
				//写 第几页
				if (page_show) {
					g2
							.drawString("第" + currentPage + "页", 20,
									y + val + 20);
				}
				// 写 日期
				if (date_show) {
					g2.drawString(date, tbwidth - 80, y + val + 20);
				}
				int x1 = 0;
				// The header baseline sits 15 points below the table's top line, compared with 45
				// on page one, which has the 30-point title gap.
				int y1 = 15;
				int x2 = 0;
				// write tbHead
				for (int ii = 0; ii < size.length; ii++) {
					x1 = x2
							+ (size[ii] / 2)
							- g2.getFontMetrics(g2.getFont()).stringWidth(
									tbHead[ii].toString()) / 2;
					g2.drawString(tbHead[ii].toString(), x1, y + y1);
					x2 = x2 + size[ii];
				}
				// Same baseline rule as page one, without the 30-point title offset.
				y1 = 0 + headHeight - 5 + rowHeight;
				x1 = 4;
				// write obj
				for (int ii = 0; ii < rowCount; ii++) {
					for (int j = 0; j < size.length; j++) {

						String text = getValueString(
								obj[obj.length - rowCount - objCount + ii][j],
								null).trim();
						int strwidth = g2.getFontMetrics(g2.getFont())
								.stringWidth(text); // 取到一行字符串的长度
						if (strwidth > (size[j] - 4)) {
							String textTemp = "";
							int charWidthSum = 0;
							for (int jj = 0; jj < text.length(); jj++) {
								// 加宽度
								charWidthSum += g2.getFontMetrics(g2.getFont())
										.stringWidth(text.charAt(jj) + "");// 累计一个汉字和字符的宽度
								// 加12是留有余地，中文汉字宽度不够，（例：一些中文汉字宽度为12，两个汉字相加为24，而三个为36，有时两个半可以放到一列中）
								if (charWidthSum + 12 < (size[j] - 4)) {
									textTemp = text.substring(0, jj + 1);
								}

							}
							g2.drawString(textTemp + "...", x1, y + y1);
						} else {
							g2.drawString(text, x1, y + y1);
						}

						x1 = x1 + size[j];
					}
					x1 = 4;
					y1 = y1 + rowHeight;
				}

			}
		}
		return PAGE_EXISTS;
	}
}
