/*
 * Prints one or more Swing tables as report pages, one table per page. Each page has a centred
 * title, an office line, a ruled grid of headers and cells, an optional page number and footer
 * strings. print sets up the graphics context, then calls print1 once for each of the pageCount
 * tables. print1 places table N at a height of N-1 imageable pages, and the translation in print
 * picks which of them lands on the visible page. Column widths come either from measured text
 * (auto resize) or from each column's preferred width, and any columns that do not fit the page
 * width are dropped.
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

import javax.swing.JTable;

/**
 * 实现自由打印的一个打印机
 * @see java.awt.print.Printable
 * 
 */
public class drawOutNew implements Printable {
	/**
	 * jtb holds one table per page: print1 reads entry currentpage-1, so it needs at least
	 * pageCount non-null entries or the lookup fails.
	 */
	String title;// 标题
	JTable[] jtb;
	/**
	 * Number of tables that print draws, and the total shown in the "current/total" page label.
	 */
	int pageCount = 0;
	boolean rowLine_show;
	boolean columnLine_show;
	boolean page_show;
	boolean date_show;
	String office;
	String string1;
	String string2;
	/**
	 * Chooses the width strategy in print1: false, the default, uses each column's preferred width
	 * and shortens long cells with "...".
	 */
	private boolean isAutoResize = false;

	/**
	 * 设置打印出来的行宽是否根据页宽度自动调整
	 * 
	 * @param isAutoResize
	 *            true-需要自动调整；false-不需要自动调整
	 */
	public void setAutoResize(boolean isAutoResize) {
		this.isAutoResize = isAutoResize;
	}

	public drawOutNew(String title, String office, String string1, String string2,
			JTable[] jtb, int pageCount, boolean rowLine_show,
			boolean columnLine_show, boolean page_show, boolean date_show) {
		this.title = title;
		this.office = office;
		this.string1 = string1;
		this.string2 = string2;
		this.jtb = jtb;
		this.pageCount = pageCount;
		this.rowLine_show = rowLine_show;
		this.columnLine_show = columnLine_show;
		this.page_show = page_show;
		this.date_show = date_show;
	}

	/**
	 * Returns the value's toString, or an empty string for null, so measuring and drawing never
	 * receive null; fmt is not consulted.
	 */
	String getValueString(Object v, String fmt) {
		String s = "";
		if (v != null)
			s = v.toString();
		return s;
	}

	/**
	 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat,
	 *      int)
	 */
	@Override
	public int print(Graphics g, PageFormat pf, int page)
			throws PrinterException {
		Graphics2D g2 = (Graphics2D) g;
		Font tableHeaderFont = null;
		Font tableFont = null;
		g2.setPaint(Color.black);
		// The base font comes from the first table, or is a 12-point plain font when there is
		// none; print1 returns to this font after drawing its title and footer text.
		if (jtb != null && jtb.length > 0 && jtb[0] != null)
			g2.setFont(jtb[0].getFont());
		else
			g2.setFont(new Font("宋体", Font.PLAIN, 12));

		g2.translate(pf.getImageableX(), pf.getImageableY());
		g2.clip(new Rectangle2D.Double(0, 0, pf.getImageableWidth(), pf
				.getImageableHeight()));
		// Shifts the origin up by whole imageable heights, so the block print1 draws for page
		// number page+1 falls inside the clip set above, while the other tables fall outside it.
		g2.translate(0.0f, -page * pf.getImageableHeight());
		for (int i = 0; i < pageCount; i++) {
			print1(g2, pf, i + 1);

		}
		return PAGE_EXISTS;
	}

	public void print1(Graphics g, PageFormat pf, int currentpage)
			throws PrinterException {
		Graphics2D g2 = (Graphics2D) g;
		int idx_tb = currentpage - 1;
		// Top of this table's block: page 1 starts at 1 and page 3 at 2 × imageable height + 1,
		// matching the translation in print.
		int y = (int) ((currentpage - 1) * pf.getImageableHeight()) + 1;
		Calendar cal = Calendar.getInstance();
		Date curDate = cal.getTime();
		// Date.toString has the fixed form "EEE MMM dd HH:mm:ss zzz yyyy", so the last four
		// characters are the year, characters 8–9 the day and 4–6 the month abbreviation; "Mar"
		// with day "05" gives 3月05日.
		String dateText = curDate.toString();
		String year = dateText.charAt(dateText.length() - 4) + ""
				+ dateText.charAt(dateText.length() - 3) + ""
				+ dateText.charAt(dateText.length() - 2) + ""
				+ dateText.charAt(dateText.length() - 1) + "年";
		String day = dateText.charAt(8) + "" + dateText.charAt(9) + "日";
		String monthAbbr = dateText.charAt(4) + "" + dateText.charAt(5) + "" + dateText.charAt(6);
		// Any abbreviation not matched earlier falls through to 12月.
		String month = monthAbbr.equals("Jan") ? "1月" : monthAbbr.equals("Feb") ? "2月" : monthAbbr
				.equals("Mar") ? "3月" : monthAbbr.equals("Apr") ? "4月"
				: monthAbbr.equals("May") ? "5月" : monthAbbr.equals("Jun") ? "6月"
						: monthAbbr.equals("Jul") ? "7月" : monthAbbr.equals("Aug") ? "8月"
								: monthAbbr.equals("Sep") ? "9月"
										: monthAbbr.equals("Oct") ? "10月"
												: monthAbbr.equals("Nov") ? "11月"
														: "12月";
		String date = year + month + day;
		//创建打印行宽起始变量，用来储存所需的列宽
		int intMaxColumn;
		int x1;
		int y1;
		int x2;
		if (isAutoResize) {
			Font oldfont = g2.getFont();

			g2.setFont(new Font("宋体", Font.BOLD, 18));
			g2.drawString(title,
					(int) (pf.getImageableWidth() / 2.0 - (g2.getFontMetrics(g2
							.getFont()).stringWidth(title)) / 2), y + 20);
			//Print header
			int intX = 0;
			g2.setFont(new Font("宋体", Font.PLAIN, 12));
			g2.drawString(office, intX, y + 40);
			intX += g2.getFontMetrics(g2.getFont()).stringWidth(office) + 5;
			intX = (int) pf.getImageableWidth()
					- g2.getFontMetrics(g2.getFont()).stringWidth(date)
					- g2.getFontMetrics(g2.getFont()).stringWidth("日期：") - 10;
			//print header end

			g2.setFont(oldfont);
			//print table content
			g2.setFont(oldfont);
			int[] intMaxColumnLength = new int[jtb[idx_tb].getColumnCount()];
			//mark column width and max column number
			intMaxColumn = 0;
			int intMaxLength = 0;
			//mark by header text and real text
			for (int i = 0; i < jtb[idx_tb].getColumnCount(); i++) {
				// Each column starts at its header text width plus 10 for left and right padding;
				// the next loop widens it to the widest cell text plus the same padding.
				intMaxColumnLength[i] = g2.getFontMetrics(g2.getFont())
						.stringWidth(
								jtb[idx_tb].getColumnModel().getColumn(i)
										.getHeaderValue().toString())
						+ 10; // padding left edge and right edge
			}
			for (int m = 0; m < jtb[idx_tb].getColumnCount(); m++) {
				for (int n = 0; n < jtb[idx_tb].getRowCount(); n++) {
					int intMaxTemp = g2.getFontMetrics(g2.getFont())
							.stringWidth(
									getValueString(jtb[idx_tb].getValueAt(n, m), null)) + 10; // padding left edge and right edge
					if (intMaxColumnLength[m] < intMaxTemp)
						intMaxColumnLength[m] = intMaxTemp;
				}
			}
			//calculate maximum width
			for (int i = 0; i < intMaxColumnLength.length; i++) {
				intMaxLength += intMaxColumnLength[i];
			}
			//if intMaxLength > pageWidth then calculate the max column number
			if (intMaxLength > pf.getImageableWidth()) {
				// Too wide: only the leading columns that fit whole are kept; widths 200, 200, 200
				// on a 500-wide page give running sums 200 and 400, then 600 breaks, so two
				// columns print.
				int intTemp = 0;
				for (int i = 0; i < intMaxColumnLength.length; i++) {
					intTemp += intMaxColumnLength[i];
					if (intTemp > pf.getImageableWidth()) {
						break;
					}
					intMaxColumn = i + 1;
				}
			} else {
				//if intMaxLength < pageWidth then fill the row and calculate max column number
				intMaxColumn = intMaxColumnLength.length;
				// Narrower than the page: the slack is shared out evenly; widths 100, 150, 120 on
				// a 500-wide page leave 130, and the compound assignment truncates 130/3 to 43 per
				// column.
				for (int i = 0; i < intMaxColumn; i++) {
					intMaxColumnLength[i] += (pf.getImageableWidth() - intMaxLength)
							/ intMaxColumn;
				}
			}
			System.out.println("intMaxColumn=" + intMaxColumn);
			for (int i = 0; i < intMaxColumnLength.length; i++) {

			}
			// print column lines
			int val = 0;
			// Draws the left edge of each printed column from y+50 down past the 20-unit header
			// band and all rows; with column lines off, every line lands at x = 0, so only the
			// outer left border shows.
			for (int i = 0; i < intMaxColumn; i++) {
				// print column line 打印纵向列间隔线 
				if (columnLine_show)
					g2.drawLine(val, y + 50, val, y + 50 + 20
							+ jtb[idx_tb].getRowCount()
							* jtb[idx_tb].getRowHeight());
				else
					g2.drawLine(0, y + 50, 0, y + 50 + 20
							+ jtb[idx_tb].getRowCount()
							* jtb[idx_tb].getRowHeight());
				val += intMaxColumnLength[i];
			}
			// Right border after the last printed column, drawn whatever the flags say.
			g2.drawLine(val, y + 50, val, y + 50 + 20
					+ jtb[idx_tb].getRowCount() * jtb[idx_tb].getRowHeight());
			// Width of the printed columns only; it sets the length of the horizontal rules and
			// the placement of the page number and string1.
			int jtawidth = 0;
			for (int i = 0; i < intMaxColumn; i++) {
				jtawidth += intMaxColumnLength[i];
			}
			g2.drawLine(0, y + 50, jtawidth, y + 50);
			// print row lines
			val = 70;
			// Row rules start at y+70, just below the header band, and step by the table's row
			// height; the closing rule after the loop is drawn even when row lines are off.
			for (int i = 0; i < jtb[idx_tb].getRowCount(); i++) {
				if (rowLine_show) {
					g2.drawLine(0, y + val, jtawidth, y + val);
				}
				val += jtb[idx_tb].getRowHeight();
			}
			g2.drawLine(0, y + val, jtawidth, y + val);

			//print footer
			g2.setFont(new Font("宋体", Font.PLAIN, 12));
			// string1 is right-aligned about 150 px in from the table's right edge, and string2
			// sits at the left. Each is drawn only when it is not null.
			if (string1 != null)
				g2.drawString(string1, jtawidth - 150, y + val + 20);
			// string2 goes at x = 20 and string1 150 units left of the table's right edge, both 20
			// below the bottom rule; each is drawn only when not null.
			if (string2 != null)
				g2.drawString(string2, 20, y + val + 20);
			g2.setFont(oldfont);
			//print page number and total page		
			if (page_show)
				g2.drawString(currentpage + "/" + pageCount, jtawidth - 40, y
						+ 40);

			//print table header
			x1 = 0;
			y1 = 65;
			x2 = 0;
			for (int i = 0; i < intMaxColumn; i++) {
				// Centres each header at half its column width minus half its text width, on the
				// baseline y+65 inside the header band.
				x1 = x2
						+ intMaxColumnLength[i]
						/ 2
						- g2.getFontMetrics(g2.getFont())
								.stringWidth(
										jtb[idx_tb].getColumnModel()
												.getColumn(i).getHeaderValue()
												.toString()) / 2;
				int width = g2.getFontMetrics(g2.getFont()).stringWidth(
						jtb[idx_tb].getColumnModel().getColumn(i)
								.getHeaderValue().toString());

				g2.drawString(jtb[idx_tb].getColumnModel().getColumn(i)
						.getHeaderValue().toString(), x1, y + y1); //use def fond font
				x2 += intMaxColumnLength[i];
			}
			// Cell baselines start one row height below the header baseline.
			y1 += jtb[idx_tb].getRowHeight();
			  
			//print table content
			x1 = 4;
			// Cells are drawn left-aligned, 4 units into each column, with no shortening in this
			// mode, because the measured widths already hold the widest text of every printed
			// column.
			for (int i = 0; i < jtb[idx_tb].getRowCount(); i++) {
				for (int j = 0; j < intMaxColumn; j++) {
					int strwidth = 0;
					String cellText = getValueString(jtb[idx_tb].getValueAt(i, j),
							null).trim();
					for (int ii = 0; ii < cellText.length(); ii++) {
						strwidth += g2.getFontMetrics(g2.getFont())
								.stringWidth(cellText.charAt(ii) + "");
					}

					g2.drawString(cellText, x1, y + y1);
					x1 += intMaxColumnLength[j];
				}
				x1 = 4;
				y1 += jtb[idx_tb].getRowHeight();
			}

			//		  print table end

		} else {//不用自动调整打印行宽，即采用默认的列宽
			//print report header
			Font oldfont = g2.getFont();

			g2.setFont(new Font("宋体", Font.BOLD, 18));
			g2.drawString(title,
					(int) (pf.getImageableWidth() / 2.0 - (g2.getFontMetrics(g2
							.getFont()).stringWidth(title)) / 2), y + 20);
			//Print header
			int intX = 0;
			g2.setFont(new Font("宋体", Font.PLAIN, 12));
			g2.drawString(office, intX, y + 40);
			intX += g2.getFontMetrics(g2.getFont()).stringWidth(office) + 5;
			intX = (int) pf.getImageableWidth()
					- g2.getFontMetrics(g2.getFont()).stringWidth(date)
					- g2.getFontMetrics(g2.getFont()).stringWidth("日期：") - 10;
			//print header end

			g2.setFont(oldfont);
			//print table content
			int[] intMaxColumnLength = new int[jtb[idx_tb].getColumnCount()];
			//mark column width and max column number
			intMaxColumn = 0;
			int intMaxLength = 0;
			//first: mark by the default column width
			for (int i = 0; i < jtb[idx_tb].getColumnCount(); i++) {
				// Preferred widths come from the column model, so cells wider than their column
				// are shortened below instead of widening it.
				intMaxColumnLength[i] = jtb[idx_tb].getColumnModel()
						.getColumn(i).getPreferredWidth();
				intMaxLength += intMaxColumnLength[i];
			}
			//		 if intMaxLength > pageWidth then calculate the max column number
			if (intMaxLength > pf.getImageableWidth()) {
				// Same fitting rule as the auto-resize branch: only leading columns that fit whole
				// are printed, and otherwise the slack is shared out.
				int intTemp = 0;
				for (int i = 0; i < intMaxColumnLength.length; i++) {
					intTemp += intMaxColumnLength[i];
					if (intTemp > pf.getImageableWidth()) {
						break;
					}
					intMaxColumn = i + 1;
				}
			} else {
				//if intMaxLength < pageWidth then fill the row and calculate max column number
				intMaxColumn = intMaxColumnLength.length;
				for (int i = 0; i < intMaxColumn; i++) {
					intMaxColumnLength[i] += (pf.getImageableWidth() - intMaxLength)
							/ intMaxColumn;
				}
			}

			// print column lines
			int val = 0;
			for (int i = 0; i < intMaxColumn; i++) {
				// print column line 打印纵向列间隔线 
				if (columnLine_show)
					g2.drawLine(val, y + 50, val, y + 50 + 20
							+ jtb[idx_tb].getRowCount()
							* jtb[idx_tb].getRowHeight());
				else
					g2.drawLine(0, y + 50, 0, y + 50 + 20
							+ jtb[idx_tb].getRowCount()
							* jtb[idx_tb].getRowHeight());
				val += intMaxColumnLength[i];
			}
			g2.drawLine(val, y + 50, val, y + 50 + 20
					+ jtb[idx_tb].getRowCount() * jtb[idx_tb].getRowHeight());
			int jtawidth = 0;
			for (int i = 0; i < intMaxColumn; i++) {
				jtawidth += intMaxColumnLength[i];
			}
			g2.drawLine(0, y + 50, jtawidth, y + 50);
			// print row lines
			val = 70;
			for (int i = 0; i < jtb[idx_tb].getRowCount(); i++) {
				if (rowLine_show) {
					g2.drawLine(0, y + val, jtawidth, y + val);
				}
				val += jtb[idx_tb].getRowHeight();
			}
			g2.drawLine(0, y + val, jtawidth, y + val);

			//print page number and total page		
			if (page_show)
				g2.drawString(currentpage + "/" + pageCount, jtawidth - 40, y
						+ 40);
			//print footer
			if (string2 != null) {
				// Only string2 is printed as a footer here; string1 appears only in the
				// auto-resize branch.
				g2.setFont(new Font("宋体", Font.PLAIN, 12));
				g2.drawString(string2, 20, y + val + 20);
				g2.setFont(oldfont);
			}

			//print table header
			x1 = 0;
			y1 = 65;
			x2 = 0;
			for (int i = 0; i < intMaxColumn; i++) {
				x1 = x2
						+ intMaxColumnLength[i]
						/ 2
						- g2.getFontMetrics(g2.getFont())
								.stringWidth(
										jtb[idx_tb].getColumnModel()
												.getColumn(i).getHeaderValue()
												.toString()) / 2;
				int width = g2.getFontMetrics(g2.getFont()).stringWidth(
						jtb[idx_tb].getColumnModel().getColumn(i)
								.getHeaderValue().toString());

				g2.drawString(jtb[idx_tb].getColumnModel().getColumn(i)
						.getHeaderValue().toString(), x1, y + y1); //use def fond font
				x2 += intMaxColumnLength[i];
			}
			y1 += jtb[idx_tb].getRowHeight();
			//print table content, cut off text wider than the column
			x1 = 4;
			for (int i = 0; i < jtb[idx_tb].getRowCount(); i++) {
				for (int j = 0; j < intMaxColumn; j++) {
					int strwidth = 0;
					String cellText = getValueString(jtb[idx_tb].getValueAt(i, j),
							null).trim();
					for (int ii = 0; ii < cellText.length(); ii++) {
						strwidth += g2.getFontMetrics(g2.getFont())
								.stringWidth(cellText.charAt(ii) + "");
					}
					// Compares the sum of per-character widths with the preferred width, not the
					// widened column width, so a cell can be shortened even when slack was added.
					if (strwidth > jtb[idx_tb].getColumnModel()
							.getColumn(j).getPreferredWidth()) {
						String str1 = "";
						int i1 = 0;
						for (int ii = 0; ii < cellText.length(); ii++) {
							{
								i1 += g2.getFontMetrics(g2.getFont())
										.stringWidth(cellText.charAt(ii) + "");
								// Keeps the longest prefix whose width plus 15 (room for "...")
								// stays under the preferred width; with 12-unit characters and
								// width 60, sums 12, 24, 36 pass (51 < 60) and 48 fails, so three
								// characters plus "..." print, and if the first character fails
								// only "..." shows.
								if (i1 + 15 < jtb[idx_tb].getColumnModel()
										.getColumn(j).getPreferredWidth())
									str1 = cellText.substring(0, ii + 1);
							}
						}
						g2.drawString(str1 + "...", x1, y + y1);
					} else {
						g2.drawString(cellText, x1, y + y1);
					}

					x1 += intMaxColumnLength[j];
				}
				x1 = 4;
				y1 += jtb[idx_tb].getRowHeight();
			}

			//		  print table end

		}
	}
}
