/*
 * Prints a report in which each supplied JTable fills one page, using the column model's preferred
 * widths, the header values and the table's row height instead of separate layout arrays. print
 * shifts a continuous vertical strip so that the requested page index lands in the clip, then
 * calls print1 once per page, and each call draws in that page's band. The first page adds a
 * centred title and a 30-point gap, and every page uses a fixed 20-point header band. Cells too
 * wide for their column are cut and end in "...", and a page number and a Chinese-format date can
 * be added.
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

public class drawOut3 implements Printable {
	String title;
	JTable[] jtb;// 每个JTable对应一页
	/**
	 * Number of tables print1 is called for; jtb needs at least this many entries.
	 */
	int pageCount = 0;
	boolean rowLine_show; // 是否显示行分割线
	boolean columnLine_show; // 是否显示列分割线
	boolean page_show; // 是否显示“第？页”
	boolean date_show; // 是否显示日期

	public drawOut3(String title, JTable[] jtb, int pageCount,
			boolean rowLine_show, boolean columnLine_show, boolean page_show,
			boolean date_show) {
		this.title = title;
		this.jtb = jtb;
		this.pageCount = pageCount;
		this.rowLine_show = rowLine_show;
		this.columnLine_show = columnLine_show;
		this.page_show = page_show;
		this.date_show = date_show;
	}

	/**
	 * A null cell value becomes an empty string; fmt is ignored.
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
		// Moves page n's band (n times the imageable height down the strip) to the origin so that
		// only it passes the clip.
		g2.translate(0, -page * pf.getImageableHeight());

		// All pages are drawn on every call, and print1 takes a one-based page number.
		for (int i = 0; i < pageCount; i++) {
			print1(g2, pf, i + 1);

		}
		return PAGE_EXISTS;
	}

	/**
	 * 该方法求得指定页面可打印的最大行数
	 */
	public int pageRowNum(PageFormat pf) {
		int titleHeight = 45;// 页面上方的标题栏（包括标题、表头、一条直线）
		int endHeight = 20;// 留给打印时的页底
		double height = pf.getImageableHeight();
		int rowHeight = this.jtb[0].getRowHeight();
		return (int) (height - titleHeight - endHeight) / rowHeight;
	}

	public void print1(Graphics g, PageFormat pf, int currentpage)
			throws PrinterException {
		Graphics2D g2 = (Graphics2D) g;
		int pageIndex = currentpage - 1;
		// Each page owns one imageable-height band in the strip; page 2 of a 700-point page starts
		// at 701.
		int y = (int) ((currentpage - 1) * pf.getImageableHeight()) + 1;// 上边界的y坐标

		// 获取当前日期
		Calendar cal = Calendar.getInstance();
		Date curDate = cal.getTime();
		// Reads the year, month abbreviation and day from fixed positions in the standard
		// Date.toString text.
		String dateText = curDate.toString();
		String year = dateText.charAt(dateText.length() - 4) + ""
				+ dateText.charAt(dateText.length() - 3) + ""
				+ dateText.charAt(dateText.length() - 2) + ""
				+ dateText.charAt(dateText.length() - 1) + "年";
		String day = dateText.charAt(8) + "" + dateText.charAt(9) + "日";
		String month = dateText.charAt(4) + "" + dateText.charAt(5) + ""
				+ dateText.charAt(6) + "";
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
		// These lines write the page number, page sizes, row figures and a sample string width to
		// standard output and have no effect on the drawing.
		System.out.println(currentpage);
		System.out.println(pf.getImageableWidth() + "             "
				+ pf.getImageableHeight() + "              " + pf.getWidth()
				+ "              " + pf.getHeight());
		System.out
				.println(jtb[pageIndex].getRowCount()
						+ "        "
						+ (20 + jtb[pageIndex].getRowCount()
								* jtb[pageIndex].getRowHeight())
						+ "        "
						+ (pf.getImageableHeight() - 30.0 - 30.0));
		System.out.println(g2.getFontMetrics(g2.getFont()).stringWidth("a "));
		if (currentpage == 1) {// 第一页
			//写 标题
			Font oldfont = g2.getFont();
			g2.setFont(new Font("SansSerif", Font.BOLD, 18));
			g2.drawString(
					title,
					(int) (pf.getImageableWidth() / 2 - g2.getFontMetrics(
							g2.getFont()).stringWidth(title) / 2), y + 20);
			g2.setFont(oldfont);

			//画列分割线
			int val = 0;
			// Vertical lines run from the table top at y+30 down through the 20-point header and
			// every row; with column lines off, only x=0 is drawn, plus the right border below.
			for (int i = 0; i < jtb[pageIndex].getColumnCount(); i++) {
				if (columnLine_show) {// 取值为真，要显示 列分割线
					g2.drawLine(val, y + 30, val, y + 30 + 20
							+ jtb[pageIndex].getRowCount()
							* jtb[pageIndex].getRowHeight());
				} else {
					g2.drawLine(0, y + 30, 0, y + 30 + 20
							+ jtb[pageIndex].getRowCount()
							* jtb[pageIndex].getRowHeight());
				}
				val += jtb[pageIndex].getColumnModel().getColumn(i)
						.getPreferredWidth();
			}
			g2.drawLine(val, y + 30, val, y + 30 + 20
					+ jtb[pageIndex].getRowCount()
					* jtb[pageIndex].getRowHeight());

			//画 表格的上 和 下线
			int jtawidth = 0;
			for (int i = 0; i < jtb[pageIndex].getColumnCount(); i++) {
				jtawidth += jtb[pageIndex].getColumnModel().getColumn(i)
						.getPreferredWidth();

			}
			g2.drawLine(0, y + 30, jtawidth, y + 30);
			// 30 points of title gap plus the 20-point header band put the first row line at 50.
			val = 50;
			for (int i = 0; i < jtb[pageIndex].getRowCount(); i++) {
				if (rowLine_show) {
					g2.drawLine(0, y + val, jtawidth, y + val);

				}

				val += jtb[pageIndex].getRowHeight();
			}

			//系统最后一条行的下线
			g2.drawLine(0, y + val, jtawidth, y + val);

			//写 第几页
			if (page_show) {
				g2
						.drawString("第" + currentpage + "页", 20,
								y + val + 20);
			}

			//写 日期
			if (date_show) {
				g2.drawString(date, jtawidth - 80, y + val + 20);
			}
			int x1 = 0;// 各列 单元格的 左边界的x坐标
			int y1 = 45;
			int x2 = 0;

			//写表头
			for (int i = 0; i < jtb[pageIndex].getColumnCount(); i++) {
				x1 = x2
						+ jtb[pageIndex].getColumnModel().getColumn(i)
								.getPreferredWidth()
						/ 2
						- g2.getFontMetrics(g2.getFont()).stringWidth(
								jtb[pageIndex].getColumnModel().getColumn(i)
										.getHeaderValue().toString()) / 2;
				g2.drawString(jtb[pageIndex].getColumnModel().getColumn(i)
						.getHeaderValue().toString(), x1, y + y1);
				x2 = x2
						+ jtb[pageIndex].getColumnModel().getColumn(i)
								.getPreferredWidth();

			}

			// The first data baseline sits one row height below the header baseline at 45.
			y1 = 45 + +jtb[pageIndex].getRowHeight();
			x1 = 4;
			//写 表格的内容
			for (int i = 0; i < jtb[pageIndex].getRowCount(); i++) {
				for (int j = 0; j < jtb[pageIndex].getColumnCount(); j++) {
					int strwidth = 0;
					String text = getValueString(
							jtb[pageIndex].getValueAt(i, j), null).trim();
					// 判断是否 需改取单个字符的宽度来循环相加得到
					for (int ii = 0; ii < text.length(); ii++) {
						strwidth += g2.getFontMetrics(g2.getFont())
								.stringWidth(text.charAt(ii) + "");
					}
					if (strwidth > jtb[pageIndex].getColumnModel().getColumn(j)
							.getPreferredWidth()) {
						String textTemp = "";
						int charWidthSum = 0;
						for (int ii = 0; ii < text.length(); ii++) {
							// 加宽度
							charWidthSum += g2.getFontMetrics(g2.getFont())
									.stringWidth(text.charAt(ii) + "");//累计一个汉字和字符的宽度
							// Keeps the longest prefix whose width plus 15 is under the preferred
							// width: with 12-point characters in an 80-point column, five
							// characters (60 + 15 < 80) are kept.
							if (charWidthSum + 15 < jtb[pageIndex]
									.getColumnModel().getColumn(j)
									.getPreferredWidth()) {//加15是留有余地，中文汉字宽度不够，（例：一些中文汉字宽度为12，两个汉字相加为24，而三个为36，有时两个半可以放到一列中）
								textTemp = text.substring(0, ii + 1);
							}

						}
						g2.drawString(textTemp + "...", x1, y + y1);
					} else {
						g2.drawString(text, x1, y + y1);
					}
					x1 = x1
							+ jtb[pageIndex].getColumnModel().getColumn(j)
									.getPreferredWidth();
				}
				//换行显示 各个值

				x1 = 4;
				y1 = y1 + jtb[pageIndex].getRowHeight();
			}

		}

		else {// 不是第一页
			// Later pages have no title, so lines start at the band top and the header band ends
			// at y+20.
			int val = 0;
			//画 列分割线
			for (int i = 0; i < jtb[pageIndex].getColumnCount(); i++) {
				if (columnLine_show) {// 取值为真，要显示 列分割线
					g2.drawLine(val, y + 0, val, y + 20
							+ jtb[pageIndex].getRowCount()
							* jtb[pageIndex].getRowHeight());
				} else {
					g2.drawLine(0, y + 0, 0, y + 20
							+ jtb[pageIndex].getRowCount()
							* jtb[pageIndex].getRowHeight());
				}
				val += jtb[pageIndex].getColumnModel().getColumn(i)
						.getPreferredWidth();
			}
			g2.drawLine(val, y + 0, val, y + 20
					+ jtb[pageIndex].getRowCount()
					* jtb[pageIndex].getRowHeight());
			//画 表格的上和下线
			int jtawidth = 0;
			for (int i = 0; i < jtb[pageIndex].getColumnCount(); i++) {
				jtawidth += jtb[pageIndex].getColumnModel().getColumn(i)
						.getPreferredWidth();

			}
			g2.drawLine(0, y, jtawidth, y);
			// The first row line sits under the 20-point header band.
			val = 20;
			for (int i = 0; i < jtb[pageIndex].getRowCount(); i++) {
				if (rowLine_show) {
					g2.drawLine(0, y + val, jtawidth, y + val);

				}
				val += jtb[pageIndex].getRowHeight();
			}

			//系统最后一条行的下线
			g2.drawLine(0, y + val, jtawidth, y + val);

			//写 第几页
			if (page_show) {
				g2
						.drawString("第" + currentpage + "页", 20,
								y + val + 20);
			}

			//写 日期
			if (date_show) {
				g2.drawString(date, jtawidth - 80, y + val + 20);
			}

			int x1 = 0;// 各列 单元格的 左边界的x坐标
			// With no title gap, the header baseline is 15 points below the table's top line.
			int y1 = 15;
			int x2 = 0;
			//写表头
			for (int i = 0; i < jtb[pageIndex].getColumnCount(); i++) {
				x1 = x2
						+ jtb[pageIndex].getColumnModel().getColumn(i)
								.getPreferredWidth()
						/ 2
						- g2.getFontMetrics(g2.getFont()).stringWidth(
								jtb[pageIndex].getColumnModel().getColumn(i)
										.getHeaderValue().toString()) / 2;
				g2.drawString(jtb[pageIndex].getColumnModel().getColumn(i)
						.getHeaderValue().toString(), x1, y + y1);
				x2 = x2
						+ jtb[pageIndex].getColumnModel().getColumn(i)
								.getPreferredWidth();

			}

			y1 = 15 + jtb[pageIndex].getRowHeight();
			x1 = 4;
			// 写 表格的内容
			for (int i = 0; i < jtb[pageIndex].getRowCount(); i++) {
				for (int j = 0; j < jtb[pageIndex].getColumnCount(); j++) {
					int strwidth = 0;
					String text = getValueString(
							jtb[pageIndex].getValueAt(i, j), null).trim();
					// 判断是否 需改取单个字符的宽度来循环相加得到
					for (int ii = 0; ii < text.length(); ii++) {
						strwidth += g2.getFontMetrics(g2.getFont())
								.stringWidth(text.charAt(ii) + "");
					}
					if (strwidth > jtb[pageIndex].getColumnModel().getColumn(j)
							.getPreferredWidth()) {
						String textTemp = "";
						int charWidthSum = 0;
						for (int ii = 0; ii < text.length(); ii++) {
							// 加宽度
							charWidthSum += g2.getFontMetrics(g2.getFont())
									.stringWidth(text.charAt(ii) + "");//累计一个汉字和字符的宽度
							if (charWidthSum + 15 < jtb[pageIndex]
									.getColumnModel().getColumn(j)
									.getPreferredWidth()) {//加15是留有余地，中文汉字宽度不够，（例：一些中文汉字宽度为12，两个汉字相加为24，而三个为36，有时两个半可以放到一列中）
								textTemp = text.substring(0, ii + 1);
							}

						}
						g2.drawString(textTemp + "...", x1, y + y1);
					} else {
						g2.drawString(text, x1, y + y1);
					}

					x1 = x1
							+ jtb[pageIndex].getColumnModel().getColumn(j)
									.getPreferredWidth();
				}
				//换行显示 各个值
				x1 = 4;
				y1 = y1 + jtb[pageIndex].getRowHeight();
			}
		}
	}
}
