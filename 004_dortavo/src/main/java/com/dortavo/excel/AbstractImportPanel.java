/*
 * Imports rows from a local Excel or comma-separated text file through a definition table,
 * previewing them before a subclass performs the actual import. Fetching a file reads its header
 * into colName, fills the raw-data tab, and auto-matches header names to definition rows using the
 * subclass's alias lists. Refreshing the preview builds one ImportDefine per definition row and
 * rereads the file through AbstractImportXls.getDataFromFile; the subclass reshapes the result in
 * setPreviewData. The file-fetch handler must run first, because path, type, isHeader and colName,
 * set only there, gate both the raw-file and preview loaders.
 */
package com.dortavo.excel;

import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.TTable;
import com.dortavo.pub.TTablex;
import com.dortavo.report.xls.ExcelUtil;
import com.dortavo.swing.ColorTableCellRenderer;
import com.dortavo.swing.MySelectTable;
import com.dortavo.swing.ResUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public abstract class AbstractImportPanel extends JPanel implements
		IMyCloseWindow {
	/**
	 * Close target used by the exit button; when it is null the dialog, if any, is disposed
	 * instead.
	 */
	IMyClosePanel mainFrame = null;
	/**
	 * File header names captured on a successful fetch; null until then, which makes initFileTable
	 * and refreshPreviewTable return at once.
	 */
	String[] colName = null;
	String path = null;
	boolean isHeader = false;
	/**
	 * 1 for Excel and 2 for text, derived from the combo index on fetch; stays -1 until a file has
	 * been fetched.
	 */
	int type = -1;
	private JDialog	dialog = null;
	
	/**
	 * Created in initImpdefPanel and given the header names on every fetch.
	 */
	ImpdefPanel impdefPanel = null;
	
	/**
	 * Set by the subclass in setImpKey, which myInit calls before initImpdefPanel passes the key
	 * to ImpdefPanel.
	 */
	public String impKey;
	public JPanel paSelect = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel paCenter = new JPanel();
	JCheckBox isBiaoTou = new JCheckBox();
	JPanel paLoad = new JPanel();
	JLabel jLabel1 = new JLabel();
	JComboBox cbFileTy = new JComboBox();
	JTextField edPath = new JTextField();
	JButton btSel = new JButton();
	JLabel jLabel5 = new JLabel();
	JButton btOk = new JButton();
	JButton btExit = new JButton();
	JButton btSubmit = new JButton();
	JButton btDelRows = new JButton();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel paPreview = new JPanel();
	JPanel jPanel4 = new JPanel();
	JButton btRefresh = new JButton();
	JTabbedPane tabbedPanel = new JTabbedPane();
	BorderLayout borderLayout5 = new BorderLayout();
	JButton btCheck = new JButton();
	JPanel paSubmit = new JPanel();
	BorderLayout borderLayout7 = new BorderLayout();
	JPanel paFile = new JPanel();
	BorderLayout borderLayout6 = new BorderLayout();
	JLabel jLabel6 = new JLabel();
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout8 = new BorderLayout();
	JPanel paDefine = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JScrollPane jScrollPane3 = new JScrollPane();
	JPanel paOperation = new JPanel();
	BorderLayout borderLayout9 = new BorderLayout();
	JScrollPane jScrollPane2 = new JScrollPane();
	JPanel jPanel8 = new JPanel();
	BorderLayout borderLayout10 = new BorderLayout();
	JLabel jLabel2 = new JLabel();
	protected FlowLayout flowLayout1 = new FlowLayout();
	protected TitledBorder titledBorder1 = new TitledBorder("");
	protected TitledBorder titledBorder2 = new TitledBorder("");
	protected JLabel jLabel7 = new JLabel();
	protected TitledBorder titledBorder3 = new TitledBorder("");
	protected JPanel jPanel9 = new JPanel();
	protected BorderLayout borderLayout11 = new BorderLayout();
	protected TitledBorder titledBorder4 = new TitledBorder("");
	protected FlowLayout flowLayout2 = new FlowLayout();
	protected JSplitPane jSplitPane1 = new JSplitPane();
	private JSplitPane jSplitPane2 = new JSplitPane();
	/**
	 * Definition table; by the headers in initImportTable its columns are source name (0),
	 * destination (1), default (2), rule (3), allow empty (4) and note (5).
	 */
	public MyImportTable importTable = new MyImportTable();
	TTable fileTable = new TTable(); // 原始数据
	public TTable previewTable = new TTable(); // 预览数据表
	private BorderLayout borderLayout3 = new BorderLayout();

	/**
	 * jbInit must run before myInit because myInit configures components that jbInit lays out; an
	 * exception is only printed, so the panel can end up partly built.
	 */
	public AbstractImportPanel(IMyClosePanel mainFrame) {
		this.mainFrame = mainFrame;
		try {
			jbInit();
			myInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Used when the panel lives in a dialog; exit then disposes that dialog.
	 */
	public AbstractImportPanel(JDialog dialog) {
		this.dialog = dialog;
		try {
			jbInit();
			myInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves both close targets null, so the exit button does nothing after myCloseWindow.
	 */
	public AbstractImportPanel() {
		try {
			jbInit();
			myInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning 0 lets exit proceed; a subclass can return a negative value to cancel closing.
	 */
	public int myCloseWindow(int flag) {
		return 0;
	}

	/**
	 * Lays out the file chooser row on top, and below it a vertical split whose upper half holds
	 * the definition table beside ImpdefPanel and whose lower half holds the raw-file and preview
	 * tabs.
	 */
	private void jbInit() throws Exception {
		titledBorder4 = new TitledBorder("操作区");
		titledBorder3 = new TitledBorder("导入定义区");
		titledBorder2 = new TitledBorder("提交区");
		titledBorder1 = new TitledBorder("本地文件");
		this.setLayout(borderLayout1);
		paCenter.setLayout(borderLayout2);
		isBiaoTou.setText("是否有表头");
		isBiaoTou.setSelected(true);
		paLoad.setLayout(flowLayout1);
		jLabel1.setText("文件类型");
		tabbedPanel.setPreferredSize(new Dimension(457, 300));
		paFile.setPreferredSize(new Dimension(452, 400));
		paOperation.setPreferredSize(new Dimension(302, 300));
		paLoad.setBorder(null);
		paLoad.setPreferredSize(new Dimension(200, 35));
		edPath.setPreferredSize(new Dimension(300, 24));
		edPath.setText("");
		jLabel5.setText("路径");
		btOk.setText("获 取 文 件");
		btExit.setText("退出");
		btSubmit.setText("载   入");
		paPreview.setToolTipText("数据将要进行导入的值……");
		paPreview.setLayout(borderLayout7);
		btRefresh.setText("刷新预览");
		btCheck.setText("检查导入的合法性");
		paSubmit.setLayout(borderLayout5);
		paSubmit.setBorder(titledBorder2);
		paSubmit.setPreferredSize(new Dimension(457, 200));
		paFile.setLayout(borderLayout6);
		jLabel6.setText(" 注:源列名对应文件的某列,可选择;缺省可为某列确定缺省值;计算法则可取出导入文件的长度,等");
		jLabel6.setForeground(Color.blue);
		jPanel2.setLayout(borderLayout8);
		paOperation.setLayout(borderLayout9);
		paDefine.setBorder(titledBorder3);
		paDefine.setPreferredSize(new Dimension(170, 200));
		paDefine.setLayout(borderLayout3);
		jPanel8.setLayout(borderLayout10);
		jLabel2.setForeground(Color.blue);
		jLabel2.setHorizontalAlignment(SwingConstants.LEADING);
		jLabel2.setHorizontalTextPosition(SwingConstants.TRAILING);
		jLabel2.setText("载入前可以在表格中对数据进行修改,");
		jLabel2.setVerticalAlignment(SwingConstants.BOTTOM);

		flowLayout1.setAlignment(FlowLayout.LEFT);
		jLabel7.setForeground(Color.blue);
		jLabel7.setPreferredSize(new Dimension(48, 20));
		jLabel7.setText("本地文件");
		jLabel7.setVerticalAlignment(SwingConstants.BOTTOM);
		jPanel9.setLayout(borderLayout11);
		jPanel9.setBorder(titledBorder4);
		jPanel9.setPreferredSize(new Dimension(480, 387));
		paSelect.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.LEFT);
		jPanel2.setPreferredSize(new Dimension(480, 48));
		jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jSplitPane1.setBorder(null);
		jSplitPane1.setPreferredSize(new Dimension(457, 400));
		jSplitPane2.setPreferredSize(new Dimension(457, 200));
		jSplitPane1.setDividerSize(12);
		jSplitPane1.setOneTouchExpandable(true);
		jSplitPane2.setBorder(null);
		jSplitPane2.setDividerSize(8);
		jSplitPane2.setOneTouchExpandable(true);
		paCenter.setPreferredSize(new Dimension(457, 550));
		jScrollPane1.setPreferredSize(new Dimension(452, 400));
		this.add(paCenter, BorderLayout.CENTER);
		this.add(paLoad, BorderLayout.NORTH);
		paFile.add(jScrollPane2, BorderLayout.CENTER);
		paFile.add(jLabel7, BorderLayout.NORTH);
		// tabbedPanel：：文件和预览
		tabbedPanel.add(paFile, "文件原始数据");
		tabbedPanel.add(paPreview, "预览导入数据");

		// Tab 0 shows the untouched file data; tab 1 (paPreview) shows the mapped rows.
		jScrollPane2.getViewport().add(fileTable, null);
		jPanel4.add(btRefresh, null);

		jPanel4.add(btDelRows, null);

		btDelRows.setText("删除行");

		jPanel4.add(btCheck, null);
		jPanel4.add(btSubmit);
		jPanel4.add(btExit);

		jSplitPane1.add(paSubmit, JSplitPane.BOTTOM);
		paSubmit.add(tabbedPanel, BorderLayout.CENTER);
		jSplitPane1.add(paOperation, JSplitPane.TOP);
		paPreview.add(jScrollPane3, BorderLayout.CENTER);
		paPreview.add(jPanel8, BorderLayout.NORTH);
		jScrollPane3.getViewport().add(previewTable, null);
		jPanel8.add(jLabel2, BorderLayout.WEST);
		jPanel8.add(jPanel4, BorderLayout.CENTER);
		paLoad.add(jLabel1, null);
		paLoad.add(cbFileTy, null);
		paLoad.add(jLabel5, null);
		paLoad.add(edPath, null);
		paLoad.add(btSel, null);
		paLoad.add(isBiaoTou, null);
		paLoad.add(btOk, null);
		jPanel2.add(jLabel6, BorderLayout.CENTER);
		jPanel2.add(paSelect, BorderLayout.NORTH);
		paCenter.add(jSplitPane1, BorderLayout.CENTER);
		jPanel9.add(jScrollPane1, BorderLayout.CENTER);
		jPanel9.add(jPanel2, BorderLayout.NORTH);
		jSplitPane2.add(jPanel9, JSplitPane.LEFT);
		jSplitPane2.add(paDefine, JSplitPane.RIGHT);
		paOperation.add(jSplitPane2, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(importTable);
		jSplitPane1.setLastDividerLocation(304);
		jSplitPane2.setDividerLocation(800);
		// initUI may later move this divider to fit the number of definition rows.
		jSplitPane1.setDividerLocation(300);
	}

	/**
	 * Order matters: setImpKey supplies impKey for initImpdefPanel, and initImportTable sets the
	 * table model before ImpdefPanel receives the table. These abstract calls run during
	 * superclass construction, so subclass field initializers have not yet run when genData,
	 * genMatchData or setImpKey are first called.
	 */
	private void myInit() {
		setImpKey();

		initListener();

		initUI();

		initImportTable();

		initPreviewTable();

		initImpdefPanel();
	}

	protected void initListener() {
		AbstractAction exlSel = new AbstractAction("sel") {

			public void actionPerformed(ActionEvent e) {
				btSel_actionPerformed(e);
			}

		};
		btSel.addActionListener(exlSel);

		AbstractAction submit = new AbstractAction("submit") {

			public void actionPerformed(ActionEvent e) {
				btSubmit_actionPerformed(e);
			}

		};
		btSubmit.addActionListener(submit);

		AbstractAction delrows = new AbstractAction("delrows") {

			public void actionPerformed(ActionEvent e) {
				btDelRows_actionPerformed(e);
			}

		};
		btDelRows.addActionListener(delrows);

		AbstractAction ok = new AbstractAction("ok") {

			public void actionPerformed(ActionEvent e) {
				btOk_actionPerformed(e);
			}

		};
		btOk.addActionListener(ok);

		AbstractAction exit = new AbstractAction("exit") {

			public void actionPerformed(ActionEvent e) {
				btExit_actionPerformed(e);
			}

		};
		btExit.addActionListener(exit);
		// Index 1 is the preview tab, so switching to it rereads the file with the current
		// definitions.
		tabbedPanel.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				// 选择预览栏
				if (tabbedPanel.getSelectedIndex() == 1) {
					refreshPreviewTable();
				}
			}
		});

		// F5 or Enter in the definition table refreshes the preview. Enter while editing the rule
		// column (3) on a row whose default (column 2) is non-empty first clears that row's source
		// name.
		importTable.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_F5
						|| e.getKeyCode() == KeyEvent.VK_ENTER) {
					// 计算法则列回车且已有默认值时，清空源列名
					if (e.getKeyCode() == KeyEvent.VK_ENTER
							&& importTable.getEditingColumn() == 3
							&& (!"".equals(importTable.getValueAt(importTable
									.getEditingRow(), 2)))) {
						// With an empty source name, refreshPreviewTable maps this row to column
						// id -1, so its value comes from the default or rule instead of the file.
						importTable.setValueAt("", importTable
								.getEditingRow(), 0);
						importTable.refresh();
					}

					refreshPreviewTable();
				}
			}
		});
		
		ActionListener aRefresh = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				refreshPreviewTable();
			}

		};
		btRefresh.addActionListener(aRefresh);

		ActionListener aCheck = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btCheck_actionPerformed(e);
			}

		};
		btCheck.addActionListener(aCheck);
	}

	void btSel_actionPerformed(ActionEvent e) {
		String fn;
		// Index 0 is the Excel entry added in initUI; any other index opens the text-file chooser.
		if (cbFileTy.getSelectedIndex() == 0)
			fn = ExcelUtil.selectXlsFile(this);
		else
			fn = ExcelUtil.selectTxtFile(this);

		edPath.setText(fn);
	}

	/*
	 * 
	 * 获取文件列名，初始化定义表，按列名自动匹配
	 */
	void btOk_actionPerformed(ActionEvent e) {
		// Runs before the path check, so even a fetch that fails afterwards leaves source, default
		// and rule cells empty.
		cleanForm(); // clean the table
		if ("".equals(edPath.getText())) {
			JOptionPane.showMessageDialog(this, "请选择文件的路径");
			btSel.requestFocus(true);
			return;
		}

		String[] header = null;
		try {
			if (cbFileTy.getSelectedIndex() == 0) {
				header = ReadExcel.readXlsHeader(edPath.getText(), 0);
			} else {
				// Text files are split on commas.
				header = ReadExcel.readTxtHeader(edPath.getText(), ",");
			}

			if (header == null)
				throw new Exception("读取文件表头有误");
			// 如果没有表头，列名“第n列”
			if (!isBiaoTou.isSelected()) {
				// Without a header the read names are replaced by positional labels; a
				// three-column file yields 第1列, 第2列, 第3列.
				for (int j = 0; j < header.length; j++) {
					header[j] = "第" + (j + 1) + "列";
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "读取文件表头有误");
			return;
		}
		// Header names go to ImpdefPanel and to the source-column choices before the panel state
		// is saved.
		impdefPanel.setColName(header);
		importTable.setCombonBoxCol(header);

		// 列名
		this.path = edPath.getText();
		// State saved here drives both initFileTable and refreshPreviewTable until the next fetch.
		this.type = cbFileTy.getSelectedIndex() == 0 ? 1 : 2;
		this.isHeader = isBiaoTou.isSelected();
		colName = header;
		// 填充文件表
		initFileTable();
		// 得到匹配数据表
		String[][] matchData = genMatchData();
		// The raw file tab has already been filled at this point; only auto-matching is skipped.
		if (matchData == null) {
			JOptionPane.showMessageDialog(this, "可匹配的数据为空,请查正");
			return;
		}
		boolean breakout = false;
		//如果没有表头，按顺序填入“第n列”
		int rowCount = importTable.getRowCount();
		// Positional fill of the first min(header count, definition rows) rows; a five-column file
		// with three definition rows fills rows 0 to 2 with 第1列 to 第3列.
		if (!isBiaoTou.isSelected()) {
			for (int i = 0; i < (header.length > rowCount ? rowCount
					: header.length); i++) {
				importTable.setValueAt(header[i], i, 0);
			}
		} else {
			// For each definition row, its aliases in matchData[i] are tried in order and the
			// first one equal to a header name becomes the source. Example: aliases {"code","编号"}
			// against header {"编号","名称"}: "code" matches nothing, "编号" matches index 0, so the
			// row's source is "编号". matchData needs at least one entry per definition row and no
			// null aliases.
			for (int i = 0; i < importTable.getRowCount(); i++) {
				for (int j = 0; j < matchData[i].length; j++) {
					for (int m = 0; m < header.length; m++) {
						if (matchData[i][j].equals(header[m])) {
							importTable.setValueAt(header[m], i, 0);
							breakout = true;
						} else {
							breakout = false;
						}
						if (breakout)
							break;
					}
					if (breakout) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Destination, allow-empty and note columns are left as the subclass defined them.
	 */
	private void cleanForm() {
		for (int i = 0; i < importTable.getRowCount(); i++) {
			importTable.setValueAt("", i, 0);
			importTable.setValueAt("", i, 2);
			importTable.setValueAt("", i, 3);
		}
	}

	void btExit_actionPerformed(ActionEvent e) {
		if (myCloseWindow(0) < 0)
			return;
		if(mainFrame != null)
			mainFrame.myClosePanel(this);
		else if(dialog != null)
			dialog.dispose();
	}

	/**
	 * Combo order fixes index 0 as Excel and 1 as text for the whole panel. Selecting tab 1 fires
	 * the listener added in initListener, but the refresh returns immediately because no file has
	 * been fetched.
	 */
	protected void initUI() {
		cbFileTy.addItem("Excel文件");
		cbFileTy.addItem("text文本文档");
		edPath.setBackground(new Color(229, 255, 229));
		cbFileTy.setBackground(new Color(229, 255, 229));
		tabbedPanel.setSelectedIndex(1);
		btSel.setIcon(ResUtils.getImageIcon("export.gif"));
		btSubmit.setIcon(ResUtils.getImageIcon("load.gif"));
		btExit.setIcon(ResUtils.getImageIcon("exit.gif"));
		btCheck.setIcon(ResUtils.getImageIcon("preview.gif"));
		btRefresh.setIcon(ResUtils.getImageIcon("refresh.gif"));
		btDelRows.setIcon(ResUtils.getImageIcon("delete.gif"));
		btOk.setIcon(ResUtils.getImageIcon("add.gif"));

		Object[][] d = genData();
		if (d != null) {
			// Sizes the upper pane to the definition rows; six rows at a row height of 16 place
			// the divider at 110 + 96 = 206.
			jSplitPane1.setDividerLocation(110 + d.length
					* importTable.getRowHeight());
		}
	}

	protected void initImportTable() {
		String dispNames[] = { "源列名", "目的列", "列默认值", "计算法则", "允许空", "备注" };
		int preferSizes[] = { 100, 60, 55, 110, 40, 200 };
		// genData is also called in initUI, so it is evaluated twice during construction; a null
		// result leaves the table without this model.
		Object d[][] = genData();
		if(d == null)
			return;

		TableModel tm = importTable.createTableModel(d);
		importTable.setModel(tm);
		importTable.setHeadName(importTable, dispNames);
		importTable.setAutoscrolls(false);
		importTable.setPreferSizesOfCol(importTable, preferSizes);
		// 源列：table cell:0
		DefaultTableCellRenderer renderer = new ColorTableCellRenderer();
		renderer.setToolTipText("选择对应的列进行导入");
		importTable.getColumnModel().getColumn(0).setCellRenderer(renderer);
		// 缺省值：table cell 2
		renderer = new ColorTableCellRenderer();
		renderer.setToolTipText("输入正确的值做为缺省值导入");
		importTable.getColumnModel().getColumn(2).setCellRenderer(renderer);

	}
	
	/**
	 * Removing paDefine's contents first means a second call replaces the panel rather than adding
	 * another.
	 */
	protected void initImpdefPanel(){
		impdefPanel = new ImpdefPanel(impKey, importTable);
		
		paDefine.removeAll();
		paDefine.add(impdefPanel,BorderLayout.CENTER);
	}

	/**
	 * Shows the file as read: every file column k maps to itself as a nullable VARCHAR with no
	 * default or rule, and the header names double as internal and display names with a fixed
	 * width of 100.
	 */
	protected void initFileTable() {
		if (colName == null)
			return;
		if (path == null || path.equals(""))
			return;

		String names[] = colName;
		String dispnames[] = colName;
		boolean isEditables[] = new boolean[colName.length];
		int prefersizes[] = new int[colName.length];
		for (int i = 0; i < colName.length; i++) {
			isEditables[i] = false;
			prefersizes[i] = 100;
		}
		// 单元格不可拉伸
		fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TSwingUtil.initTable(fileTable, names, dispnames, isEditables,
				prefersizes);

		// 根据本地文件获取数据
		Vector vTableData = new Vector();

		// 初始化定义
		ImportDefine[] importDefine = new ImportDefine[colName.length];
		for (int k = 0; k < colName.length; k++) {
			importDefine[k] = new ImportDefine();
			importDefine[k].setSrc(k);// 列顺序不变
			importDefine[k].setDes(colName[k]);
			importDefine[k].setDefValue(null);
			importDefine[k].setConRule(null);
			importDefine[k].setIsEmpty(true);
			importDefine[k].setValueType(Types.VARCHAR);
		}
		try {
			Vector vData = AbstractImportXls.getDataFromFile(type, path,
					importDefine, isHeader);
			for (int i = 0; i < vData.size(); i++) {
				TRowData rowData = new TRowData(colName.length);
				for (int k = 0; k < colName.length; k++) {
					// Each element of vData is a TSQLParamData array indexed by define position,
					// which here equals the file column index.
					rowData.setCol(k, ((TSQLParamData[]) vData.get(i))[k]
							.getValue());// 列顺序不变
				}
				vTableData.add(rowData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "读取原始文件数据有误");
		}

		fileTable.setTableData(vTableData);
		fileTable.setToolTipText("数据条数：" + vTableData.size());
		// The preview tooltip shows the raw file row count, not the preview's own count after
		// deletions.
		previewTable.setToolTipText("数据条数：" + vTableData.size());
		fileTable.refresh();
	}

	/**
	 * 功能：按导入定义读取本地文件中目标字段的数据并加载到预览表;
	 * 
	 */
	void refreshPreviewTable() {
		if (colName == null)
			return;
		if (path == null || path.equals(""))
			return;
		// 如果在编辑，先停止、保存编辑的内容
		if (importTable.isEditing()) {
			int c1 = importTable.getEditingColumn();
			int r1 = importTable.getEditingRow();
			if (!importTable.getCellEditor(r1, c1).stopCellEditing()) {
				return;
			}
		}

		if (previewTable.isEditing()) {
			int c1 = previewTable.getEditingColumn();
			int r1 = previewTable.getEditingRow();
			if (!previewTable.getCellEditor(r1, c1).stopCellEditing()) {
				return;
			}
		}
		int rowCount = importTable.getRowCount();
		// 列名
		String[] des = new String[rowCount];
		// 规则
		String[] conRule = new String[rowCount];
		// 列类型
		int[] valueType = new int[rowCount];
		// Column types from the preview table are used only when their count equals the definition
		// rows; four rows with three types fall back to VARCHAR for all.
		int[] types = previewTable.types;
		if (types != null && types.length > 0) {
			// 传递的表头列属性
			if (types.length == rowCount) {
				valueType = types;
			} else { // 设所有列类型为字符
				for (int i = 0; i < rowCount; i++) {
					valueType[i] = Types.VARCHAR;
				}
			}
		} else { // 设所有列类型为字符
			for (int i = 0; i < rowCount; i++) {
				valueType[i] = Types.VARCHAR;
			}
		}
		// 是否可空
		boolean[] isEmpty = new boolean[rowCount];
		for (int i = 0; i < rowCount; i++) {
			isEmpty[i] = true;
		}
		// 列ＩＤ
		int[] colID = new int[rowCount];
		// 默认值
		String[] defaultValue = new String[rowCount];
		// 源列名
		String[] rowValue = new String[rowCount];

		// 读取界面上的列定义
		boolean breakout = false;
		// Resolves each row's source name to a file column index: with colName {"A","B","C"} a row
		// naming "B" gets 1, and an empty name gets -1.
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colName.length; j++) {
				// 默认colName[j]！＝null
				if (!"".equals(importTable.getValueAt(i, 0))) {
					if (colName[j].equals(importTable.getValueAt(i, 0))) {
						colID[i] = j;
						breakout = true;
					} else {
						breakout = false;
					}
				} else {
					// 没有选择对应文件的列
					colID[i] = -1;
				}
				if (breakout)
					break;
			}

			// The casts assume these cells hold String values.
			defaultValue[i] = (String) importTable.getValueAt(i, 2);
			rowValue[i] = (String) importTable.getValueAt(i, 0);
			des[i] = (String) importTable.getValueAt(i, 1);
			conRule[i] = (String) importTable.getValueAt(i, 3);
		}

		// 初始化定义
		ImportDefine[] importDefine = new ImportDefine[rowCount];
		for (int k = 0; k < rowCount; k++) {
			importDefine[k] = new ImportDefine();
			importDefine[k].setSrc(colID[k]);
			importDefine[k].setDes(des[k]);
			importDefine[k].setDefValue(defaultValue[k]);
			importDefine[k].setConRule(conRule[k]);
			importDefine[k].setIsEmpty(isEmpty[k]);
			importDefine[k].setValueType(valueType[k]);
		}
		try {
			Vector vData = AbstractImportXls.getDataFromFile(type, path,
					importDefine, isHeader);
			// The subclass turns the per-row parameter arrays into the row objects the preview
			// table displays.
			previewTable.setTableData(setPreviewData(vData));
			previewTable.refresh();
		} catch (Exception e) {
			e.printStackTrace();
			// The exception's own message is shown, and the preview keeps its previous contents.
			JOptionPane.showMessageDialog(this, e.getMessage());
			return;
		}

	}

	/**
	 * The check button's listener discards this result; only the submit path acts on myCheck.
	 */
	boolean btCheck_actionPerformed(ActionEvent e) {

		return myCheck();

	}
	
	protected void initTable(String[] names, String[] dispnames,
			int[] prefersizes) {
		// Single-record layout: one record per visual row.
		initTable(names, dispnames, prefersizes, 1);
	}

	/**
	 * Every column is editable; layout is delegated to TSwingUtil with the given resize flag.
	 */
	protected void initTable(String[] names, String[] dispnames,
			int[] prefersizes, boolean resizeable) {
		boolean[] isEditables = new boolean[names.length];
		for (int i = 0; i < isEditables.length; i++)
			isEditables[i] = true;
		TSwingUtil.initTable(previewTable, names, dispnames, isEditables,
				prefersizes, resizeable);
	}

	protected void initTable(String[] names, String[] dispnames,
			int[] prefersizes, int cols) {
		// Hook runs after the columns exist so subclass renderers can attach to them.
		initTable(previewTable, names, dispnames, prefersizes, cols, false);
		initTableRenderer();
	}

	/**
	 * 初始化表格的列、表头和显示属性
	 * 
	 * @param table
	 * @param names
	 * @param dispnames
	 * @param prefersizes
	 * @param cols
	 * @param dispXh
	 */
	public static void initTable(TTable table, String[] names, String[] dispnames,
			int[] prefersizes, int cols, boolean dispXh) {
		// Static helper usable on any TTable: clears its data, makes all columns editable, sets
		// names and then header text and widths per column.
		boolean[] isEditables = new boolean[names.length];
		for (int i = 0; i < isEditables.length; i++)
			isEditables[i] = true;
		table.setTableData(new Vector());
		table.setEditables(isEditables);
		table.setDispLineNo(dispXh);
		// A TTablex shows cols records side by side, so its column model repeats the names cols
		// times.
		if (table instanceof TTablex) {
			table.setTableNames(names, false);

			((TTablex) table).setDispRecsOfRow(cols, true);
		} else
			table.setTableNames(names, true);

		int cn = 1;
		if (table instanceof TTablex)
			cn = cols;
		for (int k = 0; k < cn; k++) {
			for (int i = 0; i < names.length; i++) {
				// Column index within the repeated layout; with three names and cols 2, the third
				// field of the second record is column 5.
				int j = k * names.length + i;
				TableColumn tc;
				// A MySelectTable is offset by one, since its column 0 is not one of the named
				// columns.
				if (table instanceof MySelectTable)
					tc = table.getColumnModel().getColumn(j + 1);
				else
					tc = table.getColumnModel().getColumn(j);
				tc.setIdentifier(names[i]);
				tc.setHeaderValue(dispnames[i]);
				tc.setPreferredWidth(prefersizes[i]);
			}
		}

		table.setCellSelectionEnabled(false);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setRowHeight(16);
		table.setFont(new Font("SansSerif", Font.PLAIN, 12));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setAutoscrolls(true);
		table.getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * Empty hook for subclasses to add renderers to the preview table.
	 */
	protected void initTableRenderer() {
	}

	void btDelRows_actionPerformed(ActionEvent e) {

		// JTable returns selected rows in ascending order, which the offset below relies on.
		int[] rows = previewTable.getSelectedRows();
		if (rows != null && rows.length > 0 && rows.length <= previewTable.getRowCount()) {
			int k = 0;
			for (int i = 0; i < rows.length; i++) {
				// Example: selecting rows {2,5,6} deletes index 2, then 5-1=4, then 6-2=4.
				previewTable.delRow(rows[i] - k, 0);// 删除时，前面都删除了，所以后面的也就都上移了，也就是后面的就得-1,即就是k的个数
				k++;
			}
			previewTable.clearSelection();
			previewTable.refresh();
		} else {
			JOptionPane.showMessageDialog(this, "请选择行(可按Ctrl多选)", "错误",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
	}


	/**
	 * Converts rows read by getDataFromFile into preview table rows; called on every preview
	 * refresh.
	 */
	public abstract Vector setPreviewData(Vector vData);

	void btSubmit_actionPerformed(ActionEvent e) {
		// The import runs only when the subclass check passes.
		if (myCheck()) {
			actionImportData();
		}
	}

	/**
	 * Performs the actual import, normally from the preview table's data.
	 */
	public abstract void actionImportData();

	/**
	 * Called from myInit to set up the preview columns, typically through one of the initTable
	 * variants.
	 */
	public abstract void initPreviewTable();

	/**
	 * Must assign impKey; runs first in myInit, during superclass construction.
	 */
	public abstract void setImpKey();

	/**
	 * Returns, per definition row, candidate header names tried in order during auto-matching;
	 * null aborts matching.
	 */
	public abstract String[][] genMatchData();

	/**
	 * Rows for the definition table in its six-column layout; null leaves the table without a
	 * model.
	 */
	public abstract Object[][] genData();

	/**
	 * Validates before import; shared by the check and submit buttons.
	 */
	public abstract boolean myCheck();

	public TTable getPreviewTable() {
		return previewTable;
	}
}
