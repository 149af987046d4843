/*
 * Previews one page of a Pageable at a time: it scales the page to fit the panel, fills it white
 * and asks that page's Printable to draw into it. filpPage changes the page shown and triggers a
 * repaint.
 */
package com.dortavo.print;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

//使用类继承JPanel基本类，用于打印预览
public class printPreviewCanvas1 extends JPanel {
	//Pageable 接口通过给打印系统提供一个包含全部页面的"书"来实现打印。
	//每个页面的格式和内容仍然是一个 Printable 对象。PageFormat 对象
	//包含有页面格式信息，包括页面打印方向和页面的成像区域，即页面不包括
	//页边空白的区域。
	Pageable book;
	//当前页码数
	int CurrentPage = 0;
	//类构造函数
	public printPreviewCanvas1(Pageable b) {
		book = b;
	}

	//打印文档内容
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		PageFormat pageFormat = book.getPageFormat(CurrentPage);
		double px = pageFormat.getWidth();
		double py = pageFormat.getHeight();
		double sx = getWidth() - 1;
		double sy = getHeight() - 1;
		// Scale fits the whole page inside the panel, limited by whichever dimension is tighter.
		double scale = Math.min(sx / px, sy / py);
		double xoff = 0.5 * (sx - scale * px);
		double yoff = 0.0;
		// Only scaling is applied, so the page is drawn from the panel's top-left corner.
		g2.scale((float) scale, (float) scale);
		Rectangle2D page = new Rectangle2D.Double(0, 0, px, py);
		g2.setPaint(Color.white);
		g2.fill(page);
		Printable printable = book.getPrintable(CurrentPage);
		if (printable != null) {
			try {
				// On a PrinterException the page shows a cross instead, the same as when the page
				// has no Printable.
				printable.print(g2, pageFormat, CurrentPage);
			} catch (PrinterException eee) {
				//如果出现打印异常，打印一个叉（x）
				g2.draw(new Line2D.Double(0, 0, px, py));
				g2.draw(new Line2D.Double(0, py, px, 0));
			}
		} else {
			//如果没有打印对象，同样打印一个叉（x）
			g2.draw(new Line2D.Double(0, 0, px, py));
			g2.draw(new Line2D.Double(0, py, px, 0));
		}
	}

	//翻页函数,使用正数（负数）操作翻页
	public int filpPage(int by) {
		// Targets out of range leave the page unchanged; with 3 pages and index 2 showing,
		// filpPage(1) returns 2 without repainting.
		int newPage = CurrentPage + by;
		if (0 <= newPage && newPage < book.getNumberOfPages()) {
			CurrentPage = newPage;
			repaint();
		}
		return CurrentPage;
	}

}
