/*
 * Renders a JTable onto a Graphics2D as a ruled grid. Each cell's text wraps within scaled column
 * widths, and rows split across pages stacked on one y axis, where page n begins at n times
 * imageableHeight. The constructor snapshots the header names and cell texts as strings;
 * setImageableWidth must then scale the columns, and setImageableHeight must set the page size,
 * before any layout or drawing. drawTable either measures and draws each row in one pass, retrying
 * a row on the next page when it would cross a boundary, or replays TextLayouts cached by
 * genLayouts, whose offsets are relative to each row's top-left corner.
 */
package com.dortavo.print;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TableDrawer {

	private JTable table;
	// 表的宽度
	private int tableWidth;
	// 每列宽度列表
	private int[] columnWidths;
	// 打印区宽度
	private int imageableWidth;
	// 打印区高度
	private int imageableHeight;
	// 要打印数据的矩阵及矩阵内的字符串
	private Vector drawData;
	// 打印数据的布局
	private Vector layouts;

	// 各列之间的间隙
	private int cellHgrap = 2;
	// 各行之间的间隙
	private int cellVgrap = 2;
	// 每页开始打印时在行间额外留出空白
	private int pageStartGrap = 2;
	// 每页结束打印时在行间额外留出空白
	private int pageEndGrap = 0;
	// 是否在每页开始打印时打印表头
	private boolean isDrawTableHeaderAtNewPage = false;
	// 是否显示水平线
	private boolean isShowHorizontalLine = true;
	// 是否显示垂直线
	private boolean isShowVerticalLine = true;
	// 为true时，drawRow即使该行跨页也绘制该行
	private boolean isDrawRowAcrossPage = false;

	/**
	 * Row 0 of the snapshot holds the column headers and each later element holds one table row;
	 * column widths stay unset until setImageableWidth runs.
	 */
	public TableDrawer(JTable table) {
		this.table = table;
		this.drawData = genPrintData(table, table.getColumnCount());
	}

	public TableDrawer(JTable table, int imageableWidth, int imageableHeight) {
		this(table);
		setImageableWidth(imageableWidth);
		setImageableHeight(imageableHeight);
	}

	public void setImageableWidth(int imageableWidth) {
		this.imageableWidth = imageableWidth;
		columnWidths = new int[table.getColumnCount()];
		// 计算表格各列宽度及总宽度
		tableWidth = 0;
		for (int i = 0; i < table.getColumnCount(); i++) {
			columnWidths[i] = table.getColumnModel().getColumn(i)
					.getPreferredWidth();
			tableWidth += columnWidths[i];
		}

		// 按比例调整各列宽度，使表的宽度与imageableWidth一致
		double scale = (double) imageableWidth / (double) tableWidth;
		tableWidth = (int) (tableWidth * scale);
		for (int i = 0; i < columnWidths.length; i++) {
			columnWidths[i] = (int) (columnWidths[i] * scale);
		}
	}

	/**
	 * Once genLayouts has cached at least one row, the cached layouts are used; otherwise text is
	 * measured row by row.
	 */
	public int drawTable(Graphics2D g2, int x0, int y0) {
		if (layouts == null || layouts.isEmpty())
			return drawTableFromData(g2, x0, y0);
		else
			return drawTableFromLayout(g2, x0, y0);
	}

	/**
	 * 根据数据矩阵绘制表，先布局后打印
	 */
	public int drawTableFromData(Graphics2D g2, int x0, int y0) {
		if (isShowHorizontalLine)
			g2.drawLine(x0, y0, x0 + tableWidth, y0);
		int currentPage = 0;
		int y = y0;
		for (int i = 0; i < drawData.size(); i++) {
			y = drawRow(g2, x0, y, (Vector) drawData.elementAt(i));
			// The forced flag covers only the single retry; clearing it after every call means
			// later rows are page-checked again.
			isDrawRowAcrossPage = false;
			// A -1 from drawRow means the row would cross a page bottom: y jumps to the next page
			// top plus pageStartGrap, a top rule is drawn, and i-- makes the loop redraw the same
			// row there. Example: imageableHeight 500 and pageEndGrap 0, a row spanning 480 to 520
			// is rejected and retried at 502.
			if (y < 0) {
				currentPage++;
				y = currentPage * imageableHeight + pageStartGrap;
				if (isShowHorizontalLine)
					g2.drawLine(x0, y, x0 + tableWidth, y);
				i--;
				if (isDrawTableHeaderAtNewPage)
					y = drawTableHeader(g2, x0, y);
				// A row that does not fit on a fresh page either is drawn across the page boundary.
				isDrawRowAcrossPage = true;
			}
		}
		return y;
	}

	/**
	 * 根据已布局好的文本绘制表，调用之前应先执行genLayouts方法
	 */
	public int drawTableFromLayout(Graphics2D g2, int x0, int y0) {
		// 绘制水平线
		if (isShowHorizontalLine)
			g2.drawLine(x0, y0, x0 + tableWidth, y0);

		int currentPage = 0;
		int y = y0;
		// 遍历每一行
		for (int i = 0; i < layouts.size(); i++) {
			// The stored height includes the top gap, because genRowLayouts starts measuring at y
			// = cellVgrap and keeps the bottom y it gets back.
			Vector rowLayouts = (Vector) layouts.elementAt(i);
			// 每行最后一个元素为该行高度
			int rowHeight = ((Integer) rowLayouts.lastElement()).intValue();
			// 遍历每一行中的所有文本
			for (int j = 0; j < rowLayouts.size() - 1; j++) {
				Object[] drawElement = ((Object[]) rowLayouts.elementAt(j));
				TextLayout layout = (TextLayout) drawElement[0];
				float x = ((Float) drawElement[1]).floatValue();
				float textY = ((Float) drawElement[2]).floatValue();
				// 如果是该行的第一个文本，则先检查是否跨页
				// 如果该行跨页打印，则从新的一页的起始位置打印
				if (j == 0) {
					// Same page test as in drawRow, done with y at the top of the row.
					if ((y + rowHeight)
							/ (imageableHeight - pageEndGrap) != y
							/ (imageableHeight - pageEndGrap)) {
						// Unlike drawRow there is no retry here, so a row taller than a page is
						// moved once and then drawn across the boundary.
						currentPage++;
						y = currentPage * imageableHeight + pageStartGrap;
						if (isShowHorizontalLine)
							g2.drawLine(x0, y, x0 + tableWidth, y);
					}
				}
				// Cached offsets were measured at origin (0, 0), so they are shifted by the
				// table's left edge and the row's current top.
				layout.draw(g2, x0 + x, y + textY);
			}

			// 绘制垂直线
			int x = x0;
			for (int j = 0; j < columnWidths.length; j++) {
				if (isShowVerticalLine)
					g2.drawLine(x, y, x, y + rowHeight);
				x += columnWidths[j];
			}
			if (isShowVerticalLine)
				g2.drawLine(x0 + tableWidth, y, x0 + tableWidth, y + rowHeight);
			if (isShowHorizontalLine)
				g2.drawLine(x0, y + rowHeight, x0 + tableWidth, y + rowHeight);
			y += rowHeight;
		}
		return y;
	}

	/**
	 * 生成内容的布局信息
	 */
	public Vector genLayouts(Graphics2D g2) {
		// Replaces any earlier cache; each entry is one row's Vector of Object[]{TextLayout, Float
		// x, Float y} followed by its Integer height. Clearing drawData afterwards leaves the
		// cache as the only source for drawing.
		layouts = new Vector();
		for (int i = 0; i < drawData.size(); i++) {
			Vector rowLayouts = new Vector();
			genRowLayouts(g2, 0, 0, (Vector) drawData.elementAt(i), rowLayouts);
			layouts.addElement(rowLayouts);
		}
		drawData = null;
		return layouts;
	}

	/**
	 * 生成某一行内各个元素的布局信息
	 * 
	 * @return 该行高度
	 */
	private int genRowLayouts(Graphics2D g2, int x, int y, Vector rowData,
			Vector layouts) {
		// Measures like drawRow but from the origin, so stored positions are offsets; maxY starts
		// at 0, so a row whose cells are all empty gets height 0. Each cell wraps within its
		// column width minus cellHgrap.
		int maxY = 0;
		int x0 = x + cellHgrap;
		int y0 = y + cellVgrap;
		for (int i = 0; i < columnWidths.length; i++) {
			String text = (String) rowData.elementAt(i);
			if (text != null && !"".equals(text)) {
				int tempY = PrintUtilities.calcTextHeight(g2, text, columnWidths[i]
						- cellHgrap, x0, y0, g2.getFont(), layouts);
				if (tempY > maxY)
					maxY = tempY;
			}
			x0 += columnWidths[i];
		}
		// Appended last so drawTableFromLayout can read it with lastElement and treat every
		// earlier element as text.
		layouts.addElement(new Integer(maxY));
		return maxY;
	}

	private int drawTableHeader(Graphics2D g2, int x0, int y0) {
		if (isShowHorizontalLine)
			g2.drawLine(x0, y0, x0 + tableWidth, y0);
		int y = y0;
		// Reuses the snapshot's header row, so the header follows the same page rules as any other
		// row.
		y = drawRow(g2, x0, y, (Vector) drawData.firstElement());
		return y;
	}

	/**
	 * 绘制某一行的文本及边框，若跨页，则立即返回，返回值为-1，若不跨页，返回值为该行结束的y坐标
	 */
	private int drawRow(Graphics2D g2, int x0, int y0, Vector rowData) {
		// Every cell is measured before anything is drawn, so a row rejected by the page test
		// leaves the page untouched. The page index is y divided by imageableHeight - pageEndGrap,
		// so pageEndGrap must stay below imageableHeight.
		long begin = System.currentTimeMillis();
		// maxY ends as an absolute bottom y returned by calcTextHeight; it stays at the row's top
		// plus cellVgrap when every cell is empty.
		int maxY = y0 + cellVgrap;
		// Text starts inset by the gaps from the cell's top-left corner; calcTextHeight appends
		// each wrapped line's absolute draw position to the local layouts list.
		int x = x0 + cellHgrap;
		int y = y0 + cellVgrap;
		Vector layouts = new Vector();
		for (int i = 0; i < columnWidths.length; i++) {
			String text = (String) rowData.elementAt(i);
			if (text != null && !"".equals(text)) {
				int tempY = PrintUtilities.calcTextHeight(g2, text, columnWidths[i]
						- cellHgrap, x, y, g2.getFont(), layouts);
				if (tempY > maxY)
					maxY = tempY;
			}
			x += columnWidths[i];
		}
		// 如果一行跨页打印且不要求强制绘制，则立即结束并返回-1
		// 否则绘制文本及表格线
		if (!isDrawRowAcrossPage
				&& (maxY / (imageableHeight - pageEndGrap)) != (y0 / (imageableHeight - pageEndGrap)))
			return -1;
		else {
			for (int i = 0; i < layouts.size(); i++) {
				Object[] drawElement = ((Object[]) layouts.elementAt(i));
				TextLayout layout = (TextLayout) drawElement[0];
				float xItem = ((Float) drawElement[1]).floatValue();
				float yItem = ((Float) drawElement[2]).floatValue();
				layout.draw(g2, xItem, yItem);
			}
			x = x0;
			y = y0;
			// Vertical rules run from the row top to its measured bottom at each column's left
			// edge.
			for (int i = 0; i < columnWidths.length; i++) {
				if (isShowVerticalLine)
					g2.drawLine(x, y, x, maxY);
				x += columnWidths[i];
			}
			if (isShowVerticalLine)
				g2.drawLine(x0 + tableWidth, y, x0 + tableWidth, maxY);
			if (isShowHorizontalLine)
				g2.drawLine(x0, maxY, x0 + tableWidth, maxY);
			long end = System.currentTimeMillis();
			return maxY;
		}
	}

	private static Vector genPrintData(JTable Table, int Columns) {
		Vector data = new Vector();
		// s is reset per cell, so a renderer component that is not a JLabel gives an empty
		// cell.
		String s = null;
		Vector row = new Vector();
		// 加入列名
		for (int i = 0; i < Columns; i++) {
			s = Table.getColumnModel().getColumn(i).getHeaderValue()
					.toString();
			row.addElement(s);
		}
		data.addElement(row);
		// 加入表格内容
		for (int i = 0; i < Table.getRowCount(); i++) {
			row = new Vector();
			// 每行
			for (int j = 0; j < Columns; j++) {
				s = null;
				// Text comes from the renderer's JLabel, so values print as formatted on screen,
				// with the cell rendered as selected and focused; without a renderer the raw value
				// is cast to String.
				TableCellRenderer r = Table.getCellRenderer(i, j);
				if (r != null) {
					Component cp = r.getTableCellRendererComponent(Table, Table
							.getValueAt(i, j), true, true, i, j);
					if (cp instanceof JLabel)
						s = ((JLabel) cp).getText();
				} else {
					s = (String) Table.getValueAt(i, j);
				}
				// Null texts become empty strings, which both measuring methods skip.
				if (s == null) {
					s = "";
				}
				row.addElement(s);
			}
			data.addElement(row);
		}
		return data;
	}

	/**
	 * Gap setters affect only rows measured afterwards; a cache built by genLayouts keeps the gaps
	 * in force when it was built.
	 */
	public void setVgap(int cellVgrap) {
		this.cellVgrap = cellVgrap;
	}

	public void setHgap(int cellHgrap) {
		this.cellHgrap = cellHgrap;
	}

	public void setIsShowHorizontalLine(boolean isShowHorizontalLine) {
		this.isShowHorizontalLine = isShowHorizontalLine;
	}

	public void setIsShowVerticalLine(boolean isShowVerticalLine) {
		this.isShowVerticalLine = isShowVerticalLine;
	}

	public void setImageableHeight(int imageableHeight) {
		this.imageableHeight = imageableHeight;
	}

	public void setPageEndGrap(int pageEndGrap) {
		this.pageEndGrap = pageEndGrap;
	}

	public void setPageStartGrap(int pageStartGrap) {
		this.pageStartGrap = pageStartGrap;
	}

	public void setIsDrawTableHeaderAtNewPage(boolean isDrawTableHeaderAtNewPage) {
		this.isDrawTableHeaderAtNewPage = isDrawTableHeaderAtNewPage;
	}
}
