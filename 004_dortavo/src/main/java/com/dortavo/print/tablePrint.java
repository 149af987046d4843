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

/**表格打印预览面板：可设置横线、竖线、页码，翻页、缩放、页面设置和打印
 */
public class tablePrint extends JPanel {

	JPanel jPanel1 = new JPanel();//包括了jPanel2和jPanel5
	/**
	 * Snapshot of the three check boxes taken at the last rebuild. The check-box handlers compare
	 * against it to decide whether the refresh button should be enabled.
	 */
	private boolean jc1_temp,jc2_temp,jc3_temp;
	/**
	 * Page format used for paging and preview. jbInit fills in the printer's default page only
	 * when none was passed in, and page setup can replace it.
	 */
	public PageFormat pf;
	String s;
	JTable[] jta;//每页一个表格，数量为pageCount
	/**
	 * Set by makeBookNew or makeBook2, and read to bound page flipping and to fill the page label.
	 */
	int pageCount = 0;
	int pi = 0;
	/**
	 * Sum of the source table's preferred column widths. makeBookNew scales each page column by
	 * imageable width divided by this total.
	 */
	int tbwidth =0;
	printPreviewCanvas1 ppc ;//列印預覽畫布
	Book book;//Book是容器，裡邊可以有多個Printable
	int currentPage = 1;//列印預覽當前頁
	/**
	 * Enlarge is disabled when the count reaches 5. previewPage leaves the count at 1 but still
	 * disables shrink.
	 */
	int zoomCount = 1;//圖像縮放次數，為0時設置縮小按鈕無效
	String title2;
	Object[] tbHead;
	/**
	 * Cell values for the array-based path, indexed as obj[row][col] and matching tbHead by
	 * column.
	 */
	Object[][] obj;
	int[]formatSize;
	/**
	 * headHeight and rowHeight are passed to drawOut2 and also drive the page count in makeBook2.
	 */
	int headHeight;
	int rowHeight;
	boolean isPrintObject = false;
	String office;
	String string1;
	String string2;
	/**
	 * Selects the pagination path. When true, the book is built by makeBookNew from the JTable;
	 * when false, by makeBook2 from tbHead and obj.
	 */
	boolean isNewReport = false;
	private JPanel jPanel3 = new JPanel();
	private JScrollPane js = new JScrollPane();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel jPanel2 = new JPanel();
	private JCheckBox jc3 = new JCheckBox();
	private JCheckBox jc2 = new JCheckBox();
	private JLabel jLabel1 = new JLabel();
	private JCheckBox jc1 = new JCheckBox();
	private JPanel jPanel4 = new JPanel();
	/**
	 * Source table for the JTable-based path. Its columns, rows, font and row height are read when
	 * building pages.
	 */
	private JTable table = null;
	private JTable jt = null;
	private JPanel jPanel5 = new JPanel();
	private JButton btPrint = new JButton();
	private JButton btPageSetup = new JButton();
	private JButton btNextPage = new JButton();
	private JButton btPrePage = new JButton();
	private JButton btShrink = new JButton();
	private JButton btEnlarge = new JButton();
	private JButton jButton1 = new JButton();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JButton jButton8 = new JButton();
	private BoxLayout2 boxLayout21 = new BoxLayout2();
	/**
	 * Leaves the panel without layout or book, since jbInit is not run here.
	 */
	public tablePrint() {

	}
 /**
	 预览一个表格
	 * @param title
	 * @param table
	 */
	public tablePrint(String title,JTable table){
		// Column widths are summed before jbInit because makeBookNew divides by tbwidth. Each
		// header value is also printed to standard output.
		if(title==null)title="";
		this.s = title;
		this.table = table;
		for(int i =0;i<table.getColumnCount();i++){
			tbwidth+=table.getColumnModel().getColumn(i).getPreferredWidth();
			System.out.println(table.getColumnModel().getColumn(i).getHeaderValue());
		}
		// Must be set before jbInit, which picks the pagination path from this flag.
		isNewReport = true;
		// jbInit builds the book that previewPage then shows. Any exception is only printed, which
		// can leave the panel partly built.
		try {
			jbInit();
			previewPage();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	String getValueString(Object v,String fmt){
		// Returns v.toString(), or an empty string when v is null.
		String s="";
		if(v!=null)s = v.toString();
		return s;
	}
public tablePrint(String title,String office,String string1,String string2,JTable table,PageFormat pf) {
		// Like the two-argument constructor, but it also keeps office and the two extra strings
		// for drawOutNew. It uses the given page format, since jbInit fills pf only when it is
		// null.
		if(title==null)title="";
		this.s = title;
		this.table = table;
		this.office = office;
		this.string1 =string1;
		this.string2 = string2;
		this.pf = pf;

		for(int i =0;i<table.getColumnCount();i++){
			tbwidth+=table.getColumnModel().getColumn(i).getPreferredWidth();
		}
		isNewReport = true;
		try {
			jbInit();
			previewPage();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**打印一个表格内容和表头，这个表头默认是 JTABLE的表头结点
	 *
	 * @param title
	 * @param table
	 * @param formatSize
	 * @param headHeight
	 * @param rowHeight
	 */

	public tablePrint(String title,JTable table,int[]formatSize, int headHeight, int rowHeight) {
		// The header values and cells are copied into tbHead and obj so makeBook2 works from
		// arrays. isNewReport stays false, so jbInit takes the makeBook2 path.
		if(title==null)title="";
		this.title2 = title;
		this.tbHead = new Object[table.getColumnCount()];
		this.obj = new Object[table.getRowCount()][table.getColumnCount()];
		// The copy runs column-outer and row-inner, filling obj[row][col]. A table with zero rows
		// gives an empty obj and one page in makeBook2.
		for(int i =0;i<table.getColumnCount();i++){
			tbHead[i] = table.getColumnModel().getColumn(i).getHeaderValue();
			for(int j=0;j<table.getRowCount();j++){
				obj[j][i]= table.getValueAt(j, i);
			}
		}
		this.formatSize = formatSize;
		this.headHeight = headHeight;
		this.rowHeight = rowHeight;
		this.isPrintObject = true;

		try {
			jbInit();
			previewPage();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	public tablePrint(String title,String office,JTable table,int[]formatSize, int headHeight, int rowHeight) {
		// Same copy as the previous constructor, also storing office.
		if(title==null)title="";
		this.title2 = title;
		this.office = office;
		this.tbHead = new Object[table.getColumnCount()];
		this.obj = new Object[table.getRowCount()][table.getColumnCount()];
		for(int i =0;i<table.getColumnCount();i++){
			tbHead[i] = table.getColumnModel().getColumn(i).getHeaderValue();
			for(int j=0;j<table.getRowCount();j++){
				obj[j][i]= table.getValueAt(j, i);
			}
		}
		this.formatSize = formatSize;
		this.headHeight = headHeight;
		this.rowHeight = rowHeight;
		isPrintObject = true;
		try {
			jbInit();
			previewPage();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**打印一个表格内容和表头
	 *
	 * @param title
	 * @param tbHead
	 * @param detail
	 * @param formatSize
	 * @param headHeight
	 * @param rowHeight
	 */
	public tablePrint(String title,Object[]tbHead,Object[][]detail, int[] formatSize, int headHeight, int rowHeight) {
		// The header and detail arrays are stored by reference, not copied, so later caller
		// changes show up on the next rebuild.
		if(title==null)title="";
		this.title2 = title;
		this.tbHead = tbHead;
		this.obj = detail;
		this.formatSize =formatSize;
		this.headHeight = headHeight;
		this.rowHeight = rowHeight;
		isPrintObject = true;
		try {
			jbInit();
			previewPage();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Builds the controls and layout, then the book. It must run before previewPage, which reads
	 * book and pf.
	 */
	void jbInit()throws Exception {
		if(pf==null)pf = PrinterJob.getPrinterJob().defaultPage();

		this.setLayout(this.borderLayout1);
		this.jPanel1.setLayout(borderLayout2);
		this.jPanel1.setBackground(Color.white);
		// The snapshot is taken before the boxes are set selected below, so it holds the JCheckBox
		// default of unselected.
		jc1_temp = jc1.isSelected();
		jc2_temp = jc2.isSelected();
		jc3_temp = jc3.isSelected();

		this.jPanel2.setBackground(Color.white);
		this.jPanel2.setLayout(new XYLayout());
		this.jc3.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		this.jc3.setText("页码");
		this.jc3.setSelected(true);
		this.jc3.setBackground(Color.white);
		this.jc3.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(ActionEvent e) {
				jc3_actionPerformed(e);
			}
		});
		this.jc2.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		this.jc2.setText("竖线");
		this.jc2.setSelected(true);
		this.jc2.setBackground(Color.white);
		this.jc2.addActionListener(new java.awt.event.ActionListener() {
public void actionPerformed(ActionEvent e) {
				jc2_actionPerformed(e);
			}
		});
		this.jLabel1.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		this.jc1.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		this.jc1.setText("横线");
		this.jc1.setSelected(true);
		this.jc1.setBackground(Color.white);
		this.jc1.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(ActionEvent e) {
				jc1_actionPerformed(e);
			}
		});
		this.btPrint.setBackground(new Color(200, 200, 200));
		this.btPrint.setText("打印");
		this.btPrint.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		this.btPrint.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(ActionEvent e) {
				btPrint_actionPerformed(e);
			}
		});
		this.btPageSetup.setBackground(new Color(200, 200, 200));
		this.btPageSetup.setText("页面设置");
		this.btPageSetup.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		this.btPageSetup.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(ActionEvent e) {
				btPageSetup_actionPerformed(e);
			}
		});
		this.btNextPage.setBackground(new Color(200, 200, 200));
		this.btNextPage.setText("后一页");
		this.btNextPage.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(ActionEvent e) {
				btNextPage_actionPerformed(e);
			}
		});
		this.btNextPage.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		// Next stays disabled until a preview finds more than one page.
		this.btNextPage.setEnabled(false);
		this.btPrePage.setText("前一页");
		this.btPrePage.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(ActionEvent e) {
				btPrePage_actionPerformed(e);
			}
		});
		this.btPrePage.setBackground(new Color(200, 200, 200));
		this.btPrePage.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		this.btPrePage.setEnabled(false);
		this.btShrink.setText("缩小");
		this.btShrink.setBackground(new Color(200, 200, 200));
		this.btShrink.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		this.btShrink.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(ActionEvent e) {
				btShrink_actionPerformed(e);
			}
		});
		this.btShrink.setEnabled(true);
		this.btEnlarge.setText("放大");
		this.btEnlarge.setBackground(new Color(200, 200, 200));
		this.btEnlarge.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		this.btEnlarge.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(ActionEvent e) {
				btEnlarge_actionPerformed(e);
			}
		});
		this.btEnlarge.setEnabled(true);
		this.jButton1.setText("打印预览");
		this.jButton1.setBackground(new Color(200, 200, 200));
		this.jButton1.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		this.jButton1.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		this.jButton8.setFont(new java.awt.Font("Serif", Font.PLAIN, 12));
		this.jButton8.setText("刷新");
		// Refresh starts disabled. The check-box handlers enable it when the selection differs
		// from the snapshot.
		this.jButton8.setEnabled(false);
		this.jButton8.setBackground(new Color(200, 200, 200));
		this.jButton8.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(ActionEvent e) {
				jButton8_actionPerformed(e);
			}
		});
		// The preview scroll pane sits in the center and the button and check-box rows in the
		// north panel. jPanel4 in the south is hidden.
		jPanel3.setLayout(boxLayout21);
		this.add(jPanel3, BorderLayout.CENTER);
		jPanel3.add(js, null);
		this.add(jPanel4, BorderLayout.SOUTH);
		this.setBackground(Color.white);
		this.add(jPanel1, BorderLayout.NORTH);
		this.jPanel1.add(jPanel2, BorderLayout.SOUTH);
		this.jPanel2.add(jc1, new XYConstraints(21, 0, 50, 20));
		this.jPanel2.add(jc2, new XYConstraints(121, 0, 50, 20));
		this.jPanel2.add(jc3, new XYConstraints(221, 0, 50, 20));
		this.jPanel2.add(jLabel1, new XYConstraints(315, 0, 72, 19));
		this.jPanel1.add(jPanel5, BorderLayout.CENTER);
		jPanel5.add(btEnlarge, null);
		jPanel5.add(btShrink, null);
		jPanel5.add(btNextPage, null);
		jPanel5.add(btPrePage, null);
		jPanel5.add(btPageSetup, null);
		jPanel5.add(btPrint, null);
		jPanel5.add(jButton1, null);
		jPanel5.add(jButton8, null);
		jPanel4.setVisible(false);
		jButton8.setVisible(false);
		// The preview button is hidden. previewPage disables it, and the page-setup and check-box
		// handlers treat that disabled state as meaning a preview is showing.
		jButton1.setVisible(false);
		// The book is built with all three boxes selected, since they were set selected above.
		if(isNewReport){
			book =makeBookNew();
		}else{
			book =makeBook2();
		}
	}
	/**
	 * Counts pages for the array path and wraps one drawOut2 printable over all of them. Example:
	 * imageable height 700, headHeight 40, rowHeight 20 and 100 rows give a first page of
	 * (700-60-40)/20 = 30 rows and later pages of (700-30-40)/20 = 31. So 100 becomes 70, 39, 8,
	 * then -23, giving 4 pages.
	 */
	public Book makeBook2() {
		pageCount = 0;
		currentPage = 1;
		// Shows a message and returns null when the imageable height is below 60 plus headHeight.
		// Callers store that null as book.
		if(pf.getImageableHeight()<60+headHeight){
			JOptionPane.showMessageDialog(this,"页面太小");
			return null;
		}
		Book b = new Book();
		int obj_length = obj.length;
		// The first page reserves 30+30 points plus the header height, and only whole rows count.
		obj_length -= (int)((pf.getImageableHeight()-30.0-30.0-headHeight)/rowHeight);
		pageCount++;
		while(obj_length>0) {
			// Later pages remove only the whole rows they hold; the loop keeps counting pages
			// while any rows remain.
			obj_length -= (int)((pf.getImageableHeight()-30.0-headHeight)/rowHeight);
			pageCount++;
		}
		// The check-box states are read here, so changing a box needs a rebuild to take effect.
		drawOut2 d = new drawOut2(title2,tbHead,obj,formatSize,headHeight,rowHeight,pageCount,jc1.isSelected(),jc2.isSelected(),jc3.isSelected(),false);
		b.append(d,pf,pageCount);
		// The label always restarts at page 1, because currentPage was reset above.
		jLabel1.setText(currentPage+"  /  "+pageCount+"页");
		return b;
	}
	//整個表格打印，不需要預覽
	public int singlePrint(String title,String office,String string1,String string2,
			JTable table,PageFormat pf) {
		// Prints the whole table without a preview. It resets the fields the constructors set and
		// builds the book with lines, grid and page numbers all on. It returns 0 whether the
		// dialog is confirmed or cancelled or print throws, and returns -1 only if setting up the
		// job throws.
		if(title==null)title="";
		this.s = title;
		this.table = table;
		this.office = office;
		this.string1 =string1;
		this.string2 = string2;
		this.pf = pf;

		// Reset because tbwidth accumulates and a constructor may already have summed the widths.
		tbwidth = 0;
		for(int i =0;i<table.getColumnCount();i++){
			tbwidth+=table.getColumnModel().getColumn(i).getPreferredWidth();
		}
		// Also updates pageCount, jta and jLabel1 on this panel.
		Book book =makeBookNew(true,true,true);
		try {
			PrinterJob printJob = PrinterJob.getPrinterJob();
			printJob.setPageable(book);
			if (printJob.printDialog()) {
			try {
				printJob.print();
			} catch (Exception ee) {

			}
			}
				return 0;
		}catch(Exception ex){
			ex.printStackTrace();
			return -1;
		}
	}
	public Book makeBookNew(){
		// Uses the current check-box states.
		return makeBookNew(jc1.isSelected(),jc2.isSelected(),jc3.isSelected());
	}
	/**
	 * 整个表格的分页打印
	 * @param isHor
	 * @param isVer
	 * @param isPageno
	 * @return
	 */
	public Book makeBookNew(boolean isHor,boolean isVer,boolean isPageno) {
		// Splits the table into one JTable per page and wraps them in one drawOutNew printable,
		// with 92 points of each page reserved. Example: imageable height 700, row height 20 and
		// 50 rows need 92+1000 > 700 points. The first i with 92+(i+1)*20 > 700 is 30, so each
		// page holds 30 rows, and 50/30 with a remainder gives 2 pages.
		pageCount = 0;
		currentPage = 1;
		int lines = 0;
		int extraHeight=92;
		if(pf.getImageableHeight()<extraHeight){
			JOptionPane.showMessageDialog(this,"页面太小");
			return null;
		}
		Book b = new Book();

		if(extraHeight > pf.getImageableHeight()){
			JOptionPane.showMessageDialog(this,"Page's Height is not enough , please reset page format!");
		} else {
			// When all rows fit, one page holds every row.
			if((extraHeight+table.getRowCount()*table.getRowHeight())>(pf.getImageableHeight())) {
				//每页能容纳的行数
				for(int i=0;i<table.getRowCount();i++){
					if(extraHeight+((i+1)*table.getRowHeight())>(pf.getImageableHeight())){
						lines = i;
						break;
					}
				}
				pageCount = table.getRowCount()/lines;
				// Rounds the page count up so the remainder rows get their own page.
				if(table.getRowCount()%lines !=0){
					pageCount++;
				}
			}else {
				pageCount = 1;
				lines = table.getRowCount();
			}

			jta = new JTable[pageCount];
			String[] strColName = new String[table.getColumnCount()];
			for(int yy=0;yy<table.getColumnCount();yy++){
				// Header texts are taken with toString, so every column needs a non-null header
				// value.
				strColName[yy]=table.getColumnModel().getColumn(yy).getHeaderValue().toString();
			}
			// k carries over between pages, so each page continues where the previous one stopped.
			int k = 0;//已放入分页表格的行数
			for(int i=0;i<pageCount;i++){
				DefaultTableModel dtm = new DefaultTableModel(strColName,0);
				jta[i] = new JTable(dtm);
				jta[i].setFont(table.getFont());
				jta[i].setRowHeight(table.getRowHeight());
				for(int j=0;j<table.getColumnCount();j++){
					// Columns are scaled so each page table fills the imageable width. For
					// example, a 500-wide column in a 1000-wide table on a 450 imageable width
					// becomes 225.
					jta[i].getColumnModel().getColumn(j).setPreferredWidth((int)(table.getColumnModel().getColumn(j).getPreferredWidth()*(pf.getImageableWidth()/tbwidth)));
				}
				for(int ii=k;ii<table.getRowCount();ii++){

					Vector v=new Vector();
					for(int jj=0;jj<table.getColumnCount();jj++){
						// Cells are copied as strings, with null becoming an empty string.
						v.addElement(getValueString(table.getValueAt(ii, jj),null));
					}
					dtm.addRow(v);
					k++;
					// Stops the page at exactly lines rows. The last page takes whatever is left.
					if(k%lines==0)break;
				}
			}
			drawOutNew pa = new drawOutNew(s,office,string1,string2,jta,pageCount,isHor,isVer,isPageno,false);
			// The single printable is appended once to cover all pageCount pages.
			b.append(pa, pf, pageCount);
		}
		jLabel1.setText(currentPage+"  /  "+pageCount+"页");
		return b;
	}
	public void initjt(){
		// Builds jt as a copy of the table's rows in a fresh model with default column names. The
		// cell objects are shared rather than converted to strings.
		DefaultTableModel dtm1 = new DefaultTableModel(0,table.getColumnCount());
		for(int i =0;i<table.getRowCount();i++){
			Vector v=new Vector();
			for(int j=0;j<table.getColumnCount();j++){
				v.addElement(table.getValueAt(i, j));
			}
			dtm1.addRow(v);
		}
		jt = new JTable(dtm1);
	}
	void jButton1_actionPerformed(ActionEvent e) {
		previewPage();
	}
	void btEnlarge_actionPerformed(ActionEvent e) {
		// Scales the canvas's current size to 130% with integer division, so a width of 650
		// becomes 845.
		int w = ppc.getWidth()*130/100;
		int h = ppc.getHeight()*130/100;
		// The canvas is removed and re-added so the viewport picks up the new preferred size.
		js.getViewport().removeAll();
		ppc.setPreferredSize(new Dimension(w,h));
		js.getViewport().add(ppc);
		ppc.paintAll(ppc.getGraphics());
		if(!btShrink.isEnabled())btShrink.setEnabled(true);//按下一次放大就可以使缩小按钮有效了
		zoomCount++;
		// Starting from a count of 1, four enlargements disable the button.
		if(zoomCount==5) btEnlarge.setEnabled(false);
	}
	void btShrink_actionPerformed(ActionEvent e) {

		// Integer truncation here and in enlarge can drift a pixel. For example, 651 enlarges to
		// 846, which shrinks back to 650.
		int w = ppc.getWidth()*100/130;
		int h = ppc.getHeight()*100/130;
		js.getViewport().removeAll();
		ppc.setPreferredSize(new Dimension(w,h));
		js.getViewport().add(ppc);
		ppc.paintAll(ppc.getGraphics());

		if(!btEnlarge.isEnabled())btEnlarge.setEnabled(true);//按下一次缩小就可以使放大按钮有效了
		zoomCount--;
		if(zoomCount==0) btShrink.setEnabled(false);//缩放次数为0时，使缩小按钮无效
	}
	void btPrePage_actionPerformed(ActionEvent e) {
		// Moves the canvas back one page. Prev is disabled again on reaching page 1, which keeps
		// currentPage at 1 or above.
		ppc.filpPage(-1);
		btNextPage.setEnabled(true);
		currentPage--;
		jLabel1.setText(currentPage+"  /  "+pageCount+"页");
		if(currentPage==1)btPrePage.setEnabled(false);
	}
	void btNextPage_actionPerformed(ActionEvent e) {
		// Next is disabled on reaching pageCount, which keeps currentPage within the book.
		ppc.filpPage(1);
		currentPage++;
		jLabel1.setText(currentPage+"  /  "+pageCount+"页");
		btPrePage.setEnabled(true);
		if(currentPage==pageCount)btNextPage.setEnabled(false);
	}
	void btPageSetup_actionPerformed(ActionEvent e) {
		// pageDialog returns the original format when the user cancels. A rebuild happens only
		// while a preview is showing.
		PrinterJob printJob = PrinterJob.getPrinterJob();
		if(pf==null)pf = printJob.defaultPage();
		pf = printJob.pageDialog(pf);
		if(!jButton1.isEnabled()){
			if(isNewReport){
				book =makeBookNew();
			}else{
				book =makeBook2();
			}
			ppc = new printPreviewCanvas1(book);
			// The canvas restarts at 1.3 times the imageable size, zoomCount returns to 1, and
			// both zoom buttons are enabled.
			int w = (int )(pf.getImageableWidth()*1.3);
			int h = (int )(pf.getImageableHeight()*1.3);
			js.getViewport().removeAll();
			ppc.setPreferredSize(new Dimension(w,h));
			js.getViewport().add(ppc);
			ppc.paintAll(ppc.getGraphics());
			zoomCount=1;
			btEnlarge.setEnabled(true);
			btShrink.setEnabled(true);
			btPrePage.setEnabled(false);
			btNextPage.setEnabled(false);
			if(pageCount>1)btNextPage.setEnabled(true);
		}
	}
	void btPrint_actionPerformed(ActionEvent e) {
		// On the new-report path, the orientation is saved and restored in finally, so pf keeps it
		// even if building or printing throws. Print exceptions are dropped on both paths.
		if(isNewReport){
			int ori = pf.getOrientation();
			book =makeBookNew();
			try {
				PrinterJob printJob = PrinterJob.getPrinterJob();
				printJob.setPageable(book);
				//printDialog 打开一个标准的打印对话框。
				if (printJob.printDialog()) {
				try {
					printJob.print();
				} catch (Exception ee) {

				}
				}

			}catch(Exception ex){

			}finally{
				pf.setOrientation(ori);
			}
		} else{
			// Both paths rebuild the book before printing so the current check boxes apply.
			book =makeBook2();
			PrinterJob printJob = PrinterJob.getPrinterJob();
	        printJob.setPageable(book);
				if (printJob.printDialog()) {
				try {
					printJob.print();
				} catch (Exception ee) {
			}
			}
		}
	}
	void jButton8_actionPerformed(ActionEvent e) {
		// Rebuilds the book from the current boxes and resets the canvas without setting a
		// preferred size. It then takes a new snapshot so refresh is disabled until a box changes
		// again.
		if(isNewReport){
			book =makeBookNew();
		}else{
			book =makeBook2();
		}

		ppc = new printPreviewCanvas1(book);
		js.getViewport().removeAll();
		js.getViewport().add(ppc);
		// Zoom restarts at 0 here, so only enlarge is enabled.
		zoomCount=0;
		btEnlarge.setEnabled(true);
		btShrink.setEnabled(false);
		btPrePage.setEnabled(false);
		btNextPage.setEnabled(false);
		if(pageCount>1)btNextPage.setEnabled(true);
		jButton8.setEnabled(false);
		jc1_temp = jc1.isSelected();
		jc2_temp = jc2.isSelected();
		jc3_temp = jc3.isSelected();
		}
	void jc1_actionPerformed(ActionEvent e) {
		// Acts only while a preview is showing. Refresh is enabled when any box differs from the
		// snapshot and disabled when all three match.
		if(!jButton1.isEnabled()){
			if(jc1.isSelected()==jc1_temp&&jc2.isSelected()==jc2_temp&&jc3.isSelected()==jc3_temp){
				jButton8.setEnabled(false);
			}else{
				jButton8.setEnabled(true);
			}
		}
	}
	void jc2_actionPerformed(ActionEvent e) {
// Same rule as jc1_actionPerformed.
if(!jButton1.isEnabled()){
			if(jc1.isSelected()==jc1_temp&&jc2.isSelected()==jc2_temp&&jc3.isSelected()==jc3_temp){
				jButton8.setEnabled(false);
			}else{
				jButton8.setEnabled(true);
			}
		}
	}
	void jc3_actionPerformed(ActionEvent e) {
		// Same rule as jc1_actionPerformed.
		if(!jButton1.isEnabled()){
			if(jc1.isSelected()==jc1_temp&&jc2.isSelected()==jc2_temp&&jc3.isSelected()==jc3_temp){
				jButton8.setEnabled(false);
			}else{
				jButton8.setEnabled(true);
			}
		}
	}
	public PageFormat getPageFormat(){
		// Returns the current format, which page setup may have replaced.
		return pf;
	}
	public void previewPage() {
		// Shows book on a new canvas at 1.3 times the imageable size, so 468 x 648 becomes 608 x
		// 842. The size is also printed to standard output.
		ppc = new printPreviewCanvas1(book);
		int w = (int )(pf.getImageableWidth()*1.3);
		int h = (int )(pf.getImageableHeight()*1.3);
System.out.println("w="+w+"/h="+h);
		js.getViewport().removeAll();
		ppc.setPreferredSize(new Dimension(w,h));
		js.getViewport().add(ppc);
		jLabel1.setText(currentPage+"  /  "+pageCount+"页");
		ppc.paintAll(ppc.getGraphics());
		// Disabling the hidden preview button marks the preview as showing for the page-setup and
		// check-box handlers.
		jButton1.setEnabled(false);
		btEnlarge.setEnabled(true);
		btShrink.setEnabled(false);
		// Next is enabled only when there is more than one page.
		if(pageCount>1)btNextPage.setEnabled(true);
		if(CommonUtil.checkPaper(table,pf)){
		}
	}

}
