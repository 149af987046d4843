/*
 * Builds a preview-and-print panel for one or more JTables: it splits each table into page-sized
 * pieces, adds them as pages of a java.awt.print.Book, and lets the user zoom, page through and
 * print that book. The constructors store the report texts and tables; jbInit lays out the buttons
 * and checkboxes and builds the first book; previewPage then puts a preview canvas for that book
 * into the scroll pane. The book, pageCount and currentPage are shared by the paging, zoom,
 * page-setup and print handlers, and each rebuild resets pageCount. isNewReport decides whether
 * the book comes from the JTables (makeBookNew) or from the title2/tbHead/obj fields (makeBook2).
 */
package com.dortavo.print;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class MultiTablePrintEx extends JPanel {
	/**
	 * The line and page-number choices as they were at the last build; the checkbox handlers
	 * compare the live checkboxes with these to decide whether Refresh is enabled.
	 */
	private boolean isDispHLine, isDispVLine, isDispPageNumber;
	public PageFormat pageFormat;
	/**
	 * Chooses makeBookNew when true and makeBook2 when false; the initializer and both
	 * constructors set it to true.
	 */
	boolean isNewReport = true;
	String title;//报表名
	/**
	 * Per-table texts, read at index k next to tables[k] in makeBookNew; getExtraHeight looks only
	 * at element 0.
	 */
	String[] offices;
	String[] heads;
	String[] foots;
	private JTable[] tables = null;
	/**
	 * Total pages from the last book build, shown in the label and used as the upper bound for the
	 * next-page button.
	 */
	int pageCount = 0;
	int pi = 0;
	printPreviewCanvas1 ppc;//预览的画布
	Book book;
	/**
	 * One-based page shown in the preview, kept in step with the canvas by the paging handlers.
	 */
	int currentPage = 1;
	/**
	 * Counts 130% zoom steps; Enlarge is disabled when it reaches 5 and Shrink when it reaches 0.
	 */
	int zoomCount = 1;

	/**
	 * Data for makeBook2: obj holds the rows, and headHeight and rowHeight use the same units as
	 * the page's imageable height.
	 */
	String title2;
	Object[] tbHead;
	Object[][] obj;
	int[] formatSize;
	int headHeight;
	int rowHeight;

	boolean isPrintObject = false;

	public MultiTablePrintEx() {
	}

	/**
	 * A null title becomes "", so getExtraHeight reserves no title space; pageFormat is still null
	 * here, so jbInit falls back to the printer's default page.
	 */
	public MultiTablePrintEx(String title, JTable[] table) {
		if (title == null)
			title = "";
		this.title = title;
		this.tables = table;
		isNewReport = true;
		try {
			jbInit();
			previewPage();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * If pf is null, jbInit replaces it with the default page before the book is built, because
	 * both builders read the imageable height.
	 */
	public MultiTablePrintEx(String title, String[] offices, String[] heads, String[] foots, JTable[] table, PageFormat pf) {
		if (title == null)
			title = "";
		this.title = title;
		this.tables = table;
		this.offices = offices;
		this.heads = heads;
		this.foots = foots;
		this.pageFormat = pf;
		isNewReport = true;
		try {
			jbInit();
			previewPage();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private JPanel jPanel1 = new JPanel();
	private JPanel jPanel3 = new JPanel();
	private JScrollPane scrollPane = new JScrollPane();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel jPanel2 = new JPanel();
	private JCheckBox jcPageNumber = new JCheckBox();
	private JCheckBox jcVerticalLine = new JCheckBox();
	private JLabel lbPageNumber = new JLabel();
	private JCheckBox jcHorizonLine = new JCheckBox();
	private JPanel jPanel4 = new JPanel();
	private JPanel jPanel5 = new JPanel();
	private JButton btPrint = new JButton();
	private JButton btPageSetup = new JButton();
	private JButton btNextPage = new JButton();
	private JButton btPrePage = new JButton();
	private JButton btShrink = new JButton();
	private JButton btEnlarge = new JButton();
	private JButton btPreview = new JButton();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JButton btRefresh = new JButton();

	private BoxLayout2 boxLayout21 = new BoxLayout2();
	/**
	 * The order is required: pageFormat must be set before the book is built, and the flags are
	 * copied from the checkboxes (all selected at first) so Refresh starts disabled. The Preview
	 * and Refresh buttons are hidden, but the enabled state of btPreview is still used as the
	 * "preview is showing" marker.
	 */
	void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		jPanel1.setLayout(borderLayout2);
		jPanel1.setBackground(Color.white);
		jPanel2.setBackground(Color.white);
		jPanel2.setLayout(new XYLayout());
		jcPageNumber.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		jcPageNumber.setText("页码");
		jcPageNumber.setSelected(true);
		jcPageNumber.setBackground(Color.white);
		jcPageNumber.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MultiTablePrintEx.this.jcPageNumber_actionPerformed(e);
			}
		});
		jcVerticalLine.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		jcVerticalLine.setText("竖线");
		jcVerticalLine.setSelected(true);
		jcVerticalLine.setBackground(Color.white);
		jcVerticalLine.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MultiTablePrintEx.this.jcVerticalLine_actionPerformed(e);
			}
		});
		lbPageNumber.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		jcHorizonLine.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		jcHorizonLine.setText("横线");
		jcHorizonLine.setSelected(true);
		jcHorizonLine.setBackground(Color.white);
		jcHorizonLine.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MultiTablePrintEx.this.jcHorizonLine_actionPerformed(e);
			}
		});
		btPrint.setBackground(new Color(200, 200, 200));
		btPrint.setText("打印");
		btPrint.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		btPrint.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MultiTablePrintEx.this.btPrint_actionPerformed(e);
			}
		});
		btPageSetup.setBackground(new Color(200, 200, 200));
		btPageSetup.setText("页面设置");
		btPageSetup.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		btPageSetup.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MultiTablePrintEx.this.btPageSetup_actionPerformed(e);
			}
		});
		btNextPage.setBackground(new Color(200, 200, 200));
		btNextPage.setText("后一页");
		btNextPage.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MultiTablePrintEx.this.btNextPage_actionPerformed(e);
			}
		});
		btNextPage.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		// Paging stays disabled until previewPage knows whether there is more than one page.
		btNextPage.setEnabled(false);
		btPrePage.setText("前一页");
		btPrePage.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MultiTablePrintEx.this.btPrePage_actionPerformed(e);
			}
		});
		btPrePage.setBackground(new Color(200, 200, 200));
		btPrePage.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		btPrePage.setEnabled(false);
		btShrink.setText("缩小");
		btShrink.setBackground(new Color(200, 200, 200));
		btShrink.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		btShrink.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MultiTablePrintEx.this.btShrink_actionPerformed(e);
			}
		});
		btShrink.setEnabled(true);
		btEnlarge.setText("放大");
		btEnlarge.setBackground(new Color(200, 200, 200));
		btEnlarge.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		btEnlarge.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MultiTablePrintEx.this.btEnlarge_actionPerformed(e);
			}
		});
		btEnlarge.setEnabled(true);
		btPreview.setText("打印预览");
		btPreview.setBackground(new Color(200, 200, 200));
		btPreview.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		btPreview.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MultiTablePrintEx.this.btPreview_actionPerformed(e);
			}
		});
		btRefresh.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		btRefresh.setText("刷新");
		btRefresh.setBackground(new Color(200, 200, 200));
		btRefresh.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MultiTablePrintEx.this.btRefresh_actionPerformed(e);
			}
		});
		jPanel3.setLayout(boxLayout21);
		this.add(jPanel3, BorderLayout.CENTER);
		jPanel3.add(scrollPane, null);
		this.add(jPanel4, BorderLayout.SOUTH);
		this.setBackground(Color.white);
		this.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(jcHorizonLine, new XYConstraints(21, 0, 50, 20));
		jPanel2.add(jcVerticalLine, new XYConstraints(121, 0, 50, 20));
		jPanel2.add(jcPageNumber, new XYConstraints(221, 0, 50, 20));
		jPanel2.add(lbPageNumber, new XYConstraints(315, 0, 72, 19));
		jPanel1.add(jPanel5, BorderLayout.CENTER);
		jPanel5.add(btEnlarge, null);
		jPanel5.add(btShrink, null);
		jPanel5.add(btNextPage, null);
		jPanel5.add(btPrePage, null);
		jPanel5.add(btPageSetup, null);
		jPanel5.add(btPrint, null);
		jPanel5.add(btPreview, null);
		jPanel5.add(btRefresh, null);
		jPanel4.setVisible(false);
		btRefresh.setVisible(false);
		btPreview.setVisible(false);
		if (pageFormat == null) {
			pageFormat = PrinterJob.getPrinterJob().defaultPage();
		}
		isDispHLine = jcHorizonLine.isSelected();
		isDispVLine = jcVerticalLine.isSelected();
		isDispPageNumber = jcPageNumber.isSelected();
		if (isNewReport)
			book = makeBookNew();
		else
			book = makeBook2();
	}

	public Book makeBook2() {
		pageCount = 0;
		currentPage = 1;
		// A page needs 60 units of margin plus the header, or no rows fit; in that case the user
		// is warned and null is returned.
		if (pageFormat.getImageableHeight() < 60 + headHeight) {
			JOptionPane.showMessageDialog(this, "页面太小");
			return null;
		}
		Book b = new Book();
		int obj_length = obj.length;
		// The first page holds (H - 60 - headHeight) / rowHeight rows and later pages hold (H - 30
		// - headHeight) / rowHeight, computed in double. Example: H=700, headHeight=40,
		// rowHeight=20, 100 rows: 100-30=70; 70-31.5→38; 38-31.5→6; 6-31.5→-25, giving pageCount
		// 4.
		obj_length -= (int) ((pageFormat.getImageableHeight() - 30 - 30 - headHeight) / rowHeight);
		pageCount++;
		while (obj_length > 0) {
			obj_length = (int) (obj_length - (pageFormat.getImageableHeight() - 30 - headHeight) / rowHeight);
			pageCount++;
		}
		drawOut2 d;
		// A single painter serves every page, because Book.append with a page count adds that many
		// pages that share it.
		d = new drawOut2(title2, tbHead, obj, formatSize, headHeight, rowHeight, pageCount, jcHorizonLine.isSelected(), jcVerticalLine.isSelected(), jcPageNumber.isSelected(), false);
		b.append(d, pageFormat, pageCount);
		lbPageNumber.setText(currentPage + "  /  " + pageCount + "页");
		return b;
	}

	/**
	 * Prints with lines and page numbers forced on, whatever the checkboxes show. pf must be
	 * non-null. The method returns 0 when the dialog is confirmed or cancelled and -1 when
	 * building or printing throws.
	 */
	public int singlePrint(String title, String[] offices, String[] heads, String[] foots, JTable[] tables, PageFormat pf) {
		if (title == null)
			title = "";
		this.title = title;
		this.offices = offices;
		this.heads = heads;
		this.foots = foots;
		this.tables = tables;
		this.pageFormat = pf;
		Book book = makeBookNew(true, true, true);
		try {
			PrinterJob printJob = PrinterJob.getPrinterJob();
			printJob.setPageable(book);
			if (printJob.printDialog()) {
				printJob.print();

				return 0;
			}
			return 0;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
	}

	/**
	 * Builds from the checkbox states as they are now.
	 */
	public Book makeBookNew() {
		return makeBookNew(jcHorizonLine.isSelected(), jcVerticalLine.isSelected(), jcPageNumber.isSelected());
	}

	/**
	 * 构造打印对象
	 * @param isHor boolean
	 * @param isVer boolean
	 * @param isPageno boolean
	 * @return Book
	 */
	public Book makeBookNew(boolean isHor, boolean isVer, boolean isPageno) {
		// pageCount adds up over all tables, and for each table lines becomes the number of data
		// rows per page.
		pageCount = 0;
		int lines = 0;
		// Vertical space taken by the title, office and foot texts, which every page must fit
		// around.
		int extraHeight = getExtraHeight();
		if (pageFormat.getImageableHeight() < extraHeight) {
			JOptionPane.showMessageDialog(this, "Page's Height is not enough , please reset page format!");
			return null;
		}
		Book book = new Book();
		for (int k = 0; k < tables.length; k++) {
			JTable table = tables[k];
			if (table == null || table.getRowCount() == 0)
				continue;
			// The +1 is the header row. Example: extraHeight 72, H 648, rowHeight 16, 100 rows:
			// 72+101*16 > 648, so the table is split.
			if (extraHeight + (table.getRowCount() + 1) * table.getRowHeight() > pageFormat.getImageableHeight()) {
				// Used when no row index overflows, which happens when rowCount rows fit but the
				// header does not.
				lines = table.getRowCount() - 1;
				for (int i = 0; i < table.getRowCount(); i++) {
					if (extraHeight + (i + 1) * table.getRowHeight() > pageFormat.getImageableHeight()) {
						// Row i is the first that overflows, so i rows fit; keeping i-1 leaves
						// room for the header. In the example i=36 gives lines=35, and pageCount
						// grows by 100/35=2 plus 1 for the remainder, so 3.
						lines = i - 1;
						break;
					}
				}
				pageCount += table.getRowCount() / lines;
				if (table.getRowCount() % lines != 0)
					pageCount++;
			}
			else {
				pageCount++;
				// Set above the row count so that divideTable, if called, returns the table as a
				// single piece.
				lines = table.getRowCount() + 1; ;
			}
			JTable[] jtas = null;
			// pageCount is cumulative, so after earlier tables this branch can run for a table
			// that fits; divideTable then yields one piece.
			if (pageCount > 1)
				jtas = divideTable(table, lines);
			else
				jtas = new JTable[] {
						table};
			for (int i = 0; i < jtas.length; i++) {
				// Each piece becomes one page; non-null offices, heads and foots arrays need at
				// least tables.length entries.
				PrintTable pa = new PrintTable(jtas[i], title, offices == null ? null : offices[k], heads == null ? null : heads[k], foots == null ? null : foots[k], isHor, isVer, isPageno, false);
				book.append(pa, pageFormat);
			}
		}
		// The total is known only after every table is paged, so each page gets it afterwards; the
		// cast holds because only PrintTable pages are appended above.
		for (int i = 0; i < book.getNumberOfPages(); i++) {
			((PrintTable) book.getPrintable(i)).setPageCount(book.getNumberOfPages());
		}
		return book;
	}

	/**
	 * Starts at 2, adds 20 for a title, 20 for a first office and 10 spacing if either is present,
	 * then 20 for a first foot; all four present give 72.
	 */
	int getExtraHeight() {
		int extraHeight = 2;
		if (this.title != null && !"".equals(this.title))
			extraHeight += 20;
		if (offices != null && offices[0] != null && !"".equals(offices[0]))
			extraHeight += 20;
		if (extraHeight > 2)
			extraHeight += 10;
		if (foots != null && foots[0] != null && !"".equals(foots[0]))
			extraHeight += 20;
		return extraHeight;
	}

	public static JTable[] divideTable(JTable table, int lines) {
		int count = table.getRowCount() / lines;
		if (table.getRowCount() % lines > 0) {
			count++;
		}
		JTable[] tbs = new JTable[count];
		String[] strColName = new String[table.getColumnCount()];
		for (int i = 0; i < strColName.length; i++) {
			// Header values must be non-null for toString.
			strColName[i] = table.getColumnModel().getColumn(i).getHeaderValue().toString();
		}

		int k = 0;
		for (int i = 0; i < count; i++) {
			DefaultTableModel dtm = new DefaultTableModel(strColName, 0);
			tbs[i] = new JTable(dtm);
			tbs[i].setFont(table.getFont());
			tbs[i].setRowHeight(table.getRowHeight());
			for (int j = 0; j < table.getColumnCount(); j++) {
				tbs[i].getColumnModel().getColumn(j).setPreferredWidth(table.getColumnModel().getColumn(j).getPreferredWidth());
			}
			for (int m = k; m < table.getRowCount(); m++) {
				Vector v = new Vector();
				for (int n = 0; n < table.getColumnCount(); n++) {
					Object ob = table.getValueAt(m, n);
					String s = ob == null ? "" : ob.toString();
					v.addElement(s);
				}
				dtm.addRow(v);
				k++;
				if (k % lines == 0) {
					break;
				}
			}
		}
		return tbs;
	}

	void btPreview_actionPerformed(ActionEvent e) {
		previewPage();
	}

	/**
	 * Grows the canvas to 130% of its current size; removing and re-adding it to the viewport
	 * makes the scroll pane use the new preferred size.
	 */
	void btEnlarge_actionPerformed(ActionEvent e) {
		int w = ppc.getWidth() * 130 / 100;
		int h = ppc.getHeight() * 130 / 100;
		scrollPane.getViewport().removeAll();
		ppc.setPreferredSize(new Dimension(w, h));
		scrollPane.getViewport().add(ppc);
		ppc.paintAll(ppc.getGraphics());
		if (!btShrink.isEnabled()) {
			btShrink.setEnabled(true);
		}
		zoomCount++;
		if (zoomCount == 5) {
			btEnlarge.setEnabled(false);
		}
	}

	/**
	 * Integer division means shrinking does not always undo enlarging exactly: width 779 grows to
	 * 1012 and shrinks back to 778.
	 */
	void btShrink_actionPerformed(ActionEvent e) {
		int w = (ppc.getWidth() * 100 / 130);
		int h = (ppc.getHeight() * 100 / 130);
		scrollPane.getViewport().removeAll();
		ppc.setPreferredSize(new Dimension(w, h));
		scrollPane.getViewport().add(ppc);
		ppc.paintAll(ppc.getGraphics());
		if (!btEnlarge.isEnabled()) {
			btEnlarge.setEnabled(true);
		}
		zoomCount--;
		if (zoomCount == 0) {
			btShrink.setEnabled(false);
		}
	}

	/**
	 * The canvas is flipped first, then the counter and label follow; the button disables itself
	 * at page 1.
	 */
	void btPrePage_actionPerformed(ActionEvent e) {
		ppc.filpPage( -1);
		btNextPage.setEnabled(true);
		currentPage--;
		lbPageNumber.setText(currentPage + "  /  " + pageCount + "页");
		if (currentPage == 1)
			btPrePage.setEnabled(false);
	}

	/**
	 * Disables itself once the last page counted by the current book is reached.
	 */
	void btNextPage_actionPerformed(ActionEvent e) {
		ppc.filpPage(1);
		currentPage++;
		lbPageNumber.setText(currentPage + "  /  " + pageCount + "页");
		btPrePage.setEnabled(true);
		if (currentPage == pageCount)
			btNextPage.setEnabled(false);
	}

	/**
	 * The page dialog's result replaces pageFormat. If a preview is showing, the book and canvas
	 * are rebuilt and zoom and paging are reset, since the page count may have changed.
	 */
	void btPageSetup_actionPerformed(ActionEvent e) {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		if (pageFormat == null) {
			pageFormat = printJob.defaultPage();
		}
		pageFormat = new setPage().pageDialog(this, pageFormat);
		if (!btPreview.isEnabled()) {
			if (isNewReport)
				book = makeBookNew();
			else
				book = makeBook2();
			ppc = new printPreviewCanvas1(book);
			// Uses the same 1.3 scale as previewPage, so the preview is sized from the imageable
			// area.
			int w = (int) (pageFormat.getImageableWidth() * 1.3);
			int h = (int) (pageFormat.getImageableHeight() * 1.3);
			scrollPane.getViewport().removeAll();
			ppc.setPreferredSize(new Dimension(w, h));
			scrollPane.getViewport().add(ppc);
			ppc.paintAll(ppc.getGraphics());
			zoomCount = 1;
			currentPage = 1;
			lbPageNumber.setText(currentPage + "  /  " + pageCount + "页");
			btEnlarge.setEnabled(true);
			btShrink.setEnabled(true);
			btPrePage.setEnabled(false);
			btNextPage.setEnabled(false);
			if (pageCount > 1) {
				btNextPage.setEnabled(true);
			}
		}
	}

	/**
	 * The book is rebuilt so the current checkbox choices take effect.
	 */
	void btPrint_actionPerformed(ActionEvent e) {
		if (isNewReport) {
			book = makeBookNew();
		}
		else {
			book = makeBook2();
		}
		try {
			PrinterJob printJob = PrinterJob.getPrinterJob();
			printJob.setPageable(book);
			// Prints only when the user confirms the dialog; failures are only logged.
			if (printJob.printDialog()) {
				printJob.print();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds with the current checkbox states, then takes a new snapshot of them so Refresh
	 * stays disabled until a checkbox differs again.
	 */
	void btRefresh_actionPerformed(ActionEvent e) {
		if (isNewReport)
			book = makeBookNew();
		else
			book = makeBook2();
		ppc = new printPreviewCanvas1(book);
		scrollPane.getViewport().removeAll();
		scrollPane.getViewport().add(ppc);
		zoomCount = 0;
		btEnlarge.setEnabled(true);
		btShrink.setEnabled(false);
		btPrePage.setEnabled(false);
		btNextPage.setEnabled(false);
		if (pageCount > 1) {
			btNextPage.setEnabled(true);
		}
		btRefresh.setEnabled(false);
		isDispHLine = jcHorizonLine.isSelected();
		isDispVLine = jcVerticalLine.isSelected();
		isDispPageNumber = jcPageNumber.isSelected();
	}

	/**
	 * Acts only while a preview is showing. Refresh is enabled if any checkbox differs from the
	 * snapshot of the last build; the other two checkbox handlers apply the same rule.
	 */
	void jcHorizonLine_actionPerformed(ActionEvent e) {
		if (!btPreview.isEnabled()) {
			if (jcHorizonLine.isSelected() == isDispHLine && jcVerticalLine.isSelected() == isDispVLine && jcPageNumber.isSelected() == isDispPageNumber) {
				btRefresh.setEnabled(false);
			}
			else {
				btRefresh.setEnabled(true);
			}
		}
	}

	void jcVerticalLine_actionPerformed(ActionEvent e) {
		if (!btPreview.isEnabled()) {
			if (jcHorizonLine.isSelected() == isDispHLine && jcVerticalLine.isSelected() == isDispVLine && jcPageNumber.isSelected() == isDispPageNumber) {
				btRefresh.setEnabled(false);
			}
			else {
				btRefresh.setEnabled(true);
			}
		}
	}

	void jcPageNumber_actionPerformed(ActionEvent e) {
		if (!btPreview.isEnabled()) {
			if (jcHorizonLine.isSelected() == isDispHLine && jcVerticalLine.isSelected() == isDispVLine && jcPageNumber.isSelected() == isDispPageNumber) {
				btRefresh.setEnabled(false);
			}
			else {
				btRefresh.setEnabled(true);
			}
		}
	}

	public PageFormat getPageFormat() {
		return pageFormat;
	}

	/**
	 * Shows the current book on a new canvas sized 1.3 times the imageable area. For example,
	 * 468x648 gives 608x842 after the int casts. Disabling btPreview marks the preview as shown
	 * for the other handlers.
	 */
	public void previewPage() {
		ppc = new printPreviewCanvas1(book);
		int width = (int) (pageFormat.getImageableWidth() * 1.3);
		int height = (int) (pageFormat.getImageableHeight() * 1.3);
		System.out.println("width=" + width + "/height=" + height);
		scrollPane.getViewport().removeAll();
		ppc.setPreferredSize(new Dimension(width, height));
		scrollPane.getViewport().add(ppc);
		lbPageNumber.setText(currentPage + "  /  " + pageCount + "页");
		// Paints at once so the first page appears without waiting for a repaint.
		ppc.paintAll(ppc.getGraphics());
		btPreview.setEnabled(false);
		btEnlarge.setEnabled(true);
		btShrink.setEnabled(false);
		if (pageCount > 1) {
			btNextPage.setEnabled(true);
		}
	}
}
