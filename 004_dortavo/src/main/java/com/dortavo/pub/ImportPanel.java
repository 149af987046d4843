/*
 * Runs a four-step wizard that imports rows from an Excel sheet into the system fields held in
 * vFieldData; the steps are choose a file, map and preview, check, and import. Picking a file
 * reads its header into colNames and its rows into sourceTable. dyTable maps each field to a
 * source column, a default value and a rule, and myRefreshPreviewData rereads the file through
 * that mapping into previewTable. myOwenCheck validates previewTable into vErrMsgData, which
 * setCheckData shows as coloured rows and an error list. Named mappings are kept in the timpdef
 * table under the first field's id, and setVFieldData must be followed by myReInit before the
 * field-driven tables exist.
 */
package com.dortavo.pub;

import com.dortavo.excel.AbstractImportXls;
import com.dortavo.excel.DialogPanel;
import com.dortavo.excel.ImportDefine;
import com.dortavo.excel.ReadExcel;
import com.dortavo.excel.Timpdef;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.DeleteParam;
import com.dortavo.lda.SelectParam;
import com.dortavo.lda.TFindParamItem;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.report.xls.ExcelUtil;
import com.dortavo.swing.ColorTableCellRenderer;
import com.dortavo.swing.ResUtils;
import com.dortavo.thread.TimeConsumingTaskExecutor;

import eb.dao.DataAccessException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

public class ImportPanel extends javax.swing.JPanel {
	/**
	 * Path of the chosen Excel file. It stays null until a file is picked, and setAllTableData
	 * does nothing while it is null.
	 */
	private String filePath = null;

	/**
	 * Header cell texts of the chosen file, filled by myReadFileHeadData; a name's position here
	 * is its source column number. While it is null, the source table, the combo editor, the
	 * preview refresh and the check all return early.
	 */
	private String[] colNames = null;

	/**
	 * Saved definitions (Timpdef) for the current field set, as shown in defalutList.
	 * initDefaultList replaces it, and saving or deleting edits it in place.
	 */
	private Vector vDefineList = new Vector();

	/**
	 * System fields (Tfield) to import, in order: row i of dyTable describes element i. Both
	 * myRefreshPreviewData and myOwenCheck rely on that alignment.
	 */
	private Vector vFieldData = null;

	/**
	 * Errors from the last myOwenCheck (TfieldErrorMsg); empty means the check passed. Each check
	 * assigns a new Vector, so a reference taken earlier from getVErrMsgData keeps the old
	 * results.
	 */
	private Vector vErrMsgData = new Vector();

	/**
	 * vFieldData and colNames are still null at this point, so every step of myReInit returns at
	 * once. Only the fixed column layouts set up by myInit are ready after construction.
	 */
	public ImportPanel() {
		initComponents();
		myInit();
		myReInit();
	}

	/**
	 * 初始化
	 */
	private void myInit() {
		// These steps touch widgets, so they must follow initComponents. dyTable and errmsgTable
		// get their columns only once because their layout does not depend on the field set or the
		// file.
		initUI();
		initListener();
		initDyTable();
		initErrmsgTable();
	}

	/**
	 * 可反复初始化，多数数据初始化不需要要变动
	 */
	public void myReInit() {

		// Each step rebuilds from the current vFieldData and colNames and skips itself when its
		// input is null. A call after setVFieldData therefore builds the field-driven tables,
		// while the file-driven ones wait for a file. initDyTableData here also discards any
		// mapping already entered.
		initPreviewTable();
		initSourceTable();
		initDyTableData();
		initDyTableComboBox();
		initDefaultList();
	}

	/**
	 * @param vFieldData
	 *            the vFieldData to set
	 */
	public void setVFieldData(Vector vFieldData) {
		// Only stores the reference; nothing is rebuilt until myReInit or a later file load runs.
		this.vFieldData = vFieldData;
	}

	private void initUI() {
		btSelectFile.setIcon(ResUtils.getImageIcon("export.gif"));
		btCheckData.setIcon(ResUtils.getImageIcon("query.gif"));
		btDownloadMB.setIcon(ResUtils.getImageIcon("download.gif"));
		btImport.setIcon(ResUtils.getImageIcon("set.gif"));
		btExit.setIcon(ResUtils.getImageIcon("exit.gif"));
		btDelDefautl.setIcon(ResUtils.getImageIcon("delete.gif"));
		btSaveDefault.setIcon(ResUtils.getImageIcon("save.gif"));
		btRefresh.setIcon(ResUtils.getImageIcon("refresh.gif"));
		btPre.setIcon(ResUtils.getImageIcon("pre.gif"));
		btNext.setIcon(ResUtils.getImageIcon("next.gif"));
		// Back starts disabled because tbCenter opens on its first tab, the file step.
		btPre.setEnabled(false);
	}

	private void initListener() {

		// Removes all mouse listeners from tbCenter, including any its look and feel installed for
		// switching tabs on a click. Steps then change through myNext and myPre, which call
		// setSelectedComponent.
		MouseListener[] ms = tbCenter.getMouseListeners();
		for (int i = 0; i < ms.length; i++) {
			tbCenter.removeMouseListener(ms[i]);
		}
	}

	/**
	 * 按钮下一次，操作导航
	 * 
	 */
	private void myNext() {
		// Acts on the step now shown. From the file step it advances only when sourceTable has
		// rows, then reloads everything from the file. From the data step it opens the check step
		// and starts the check. From the check step it advances only when errmsgTable is empty.
		// From the import step it starts myOwenImport.
		if (tbCenter.getSelectedComponent().equals(paSelect)
				&& myCheckFormSelect() && myPaCmdCheckSelect()) {
			btPre.setEnabled(true);
			btNext.setText("下一步");
			btNext.setIcon(ResUtils.getImageIcon("next.gif"));
			tbCenter.setSelectedComponent(paData);
			// Every forward move from the file step rereads the file, so mappings entered earlier
			// in dyTable are reset to the automatic ones.
			setAllTableData();
		} else if (tbCenter.getSelectedComponent().equals(paData)) {
			btPre.setEnabled(true);
			btNext.setText("下一步");
			btNext.setIcon(ResUtils.getImageIcon("next.gif"));
			tbCenter.setSelectedComponent(paCheck);
			// doClick runs btCheckDataActionPerformed, which passes myOwenCheck, myCheck and
			// setCheckData to a TimeConsumingTaskExecutor.
			btCheckData.doClick();
			// If errmsgTable has no rows when it is read here, the check step is skipped and the
			// import step is shown with the button relabelled.
			if (errmsgTable.getRowCount() <= 0) {
				btNext.setText("执行导入");
				btNext.setIcon(ResUtils.getImageIcon("set.gif"));
				tbCenter.setSelectedComponent(paOk);
			}

		} else if (tbCenter.getSelectedComponent().equals(paCheck)) {
			// Stays on the check step, with a message, while errmsgTable holds any rows.
			if(myCheckFormData()){
				btPre.setEnabled(true);
				btNext.setText("执行导入");
				btNext.setIcon(ResUtils.getImageIcon("set.gif"));
				tbCenter.setSelectedComponent(paOk);				
			}

		} else if (tbCenter.getSelectedComponent().equals(paOk)) {
			btPre.setEnabled(true);
			// 处理另开线程执行
			TimeConsumingTaskExecutor et = new TimeConsumingTaskExecutor(this) {
				public Object execute() {
					myOwenImport();
					return null;
				}
			};
			et.start();
		}
	}

	/**
	 * 上一步操作
	 */
	private void myPre() {
		// Moves back one step and restores the Next label. Back is disabled only when it returns
		// to the file step. The last branch covers a selected tab that matches none of the four
		// steps and only relabels Next.
		if (tbCenter.getSelectedComponent().equals(paOk)) {
			btPre.setEnabled(true);
			btNext.setText("下一步");
			btNext.setIcon(ResUtils.getImageIcon("next.gif"));
			tbCenter.setSelectedComponent(paCheck);
		} else if (tbCenter.getSelectedComponent().equals(paCheck)) {
			btPre.setEnabled(true);
			btNext.setText("下一步");
			btNext.setIcon(ResUtils.getImageIcon("next.gif"));
			tbCenter.setSelectedComponent(paData);
		} else if (tbCenter.getSelectedComponent().equals(paData)) {
			btPre.setEnabled(false);
			btNext.setText("下一步");
			btNext.setIcon(ResUtils.getImageIcon("next.gif"));
			tbCenter.setSelectedComponent(paSelect);
		} else {
			btPre.setEnabled(true);
			btNext.setIcon(ResUtils.getImageIcon("set.gif"));
			btNext.setText("执行导入");
		}
	}

	/**
	 * 检查sourceTable中是否已有从Excel文件读取的数据
	 */
	public boolean myCheckFormSelect() {
		// Returns true when sourceTable has at least one row. Otherwise it asks the user to pick a
		// file and points to the template.
		Vector vData = sourceTable.getTableData();
		if (vData != null && !vData.isEmpty())
			return true;
		else {
			JOptionPane.showMessageDialog(this, "原始数据为空，请选择要导入的Excel文件\n格式可参考下载的模板文件");
			return false;
		}

	}

	/**
	 * 工具布操作之后检验
	 */
	public boolean myPaCmdCheckSelect() {
		// Always true here, and it is the second condition myNext needs before leaving the file
		// step. A subclass can override it to add its own check.
		return true;
	}

	/**
	 * 检查数据错误Vector，错误表中是否存在数据，可供用户查看错误
	 */
	public boolean myCheckFormData() {
		// Any row in errmsgTable blocks the move to the import step and tells the user to read the
		// note column.
		Vector vData = errmsgTable.getTableData();
		if (vData != null && !vData.isEmpty()) {
			JOptionPane.showMessageDialog(this, "当前检验数据存在错误，请核对\n错误信息请查看说明列");
			return false;
		} else {
			return true;
		}
	}

	// 初始化数据预览表格，很大关系到属性设置
	private void initPreviewTable() {
		// Sets previewTable's columns from vFieldData. Column 0 is a line-number column named _xh,
		// and each field adds one column using its code as the name and its name as the header.
		// For example, three fields give four columns. The table is loaded with a single row made
		// from the fields' sample values.
		if (vFieldData == null)
			return;

		String[] names = new String[vFieldData.size() + 1];
		String[] dispNames = new String[names.length];
		int[] preferSizes = new int[names.length];
		// Every preview column is editable, so values can be corrected before the check. The
		// corrections are lost whenever myRefreshPreviewData rereads the file.
		boolean[] isEditables = new boolean[names.length];
		int[] types = new int[names.length];
		TRowData rd = new TRowData(names.length);
		names[0] = "_xh";
		dispNames[0] = "序号";
		preferSizes[0] = 40;
		isEditables[0] = true;
		types[0] = 4;
		for (int i = 0; i < vFieldData.size(); i++) {
			Tfield field = (Tfield) vFieldData.elementAt(i);
			names[i + 1] = field.getCode();
			dispNames[i + 1] = field.getName();
			preferSizes[i + 1] = field.getPreferSize();
			isEditables[i + 1] = true;
			types[i + 1] = field.getTypes();
			rd.objs[i] = field.getSample();
		}
		TSwingUtil.initTable(previewTable, names, dispNames, isEditables,
				preferSizes, false);
		// Type codes are stored on the table, index-aligned with names, so column 0 also gets a
		// code.
		previewTable.types = types;
		previewTable.setRowHeight(20);
		previewTable.setDispLineNo(true);
		Vector vData = new Vector();
		vData.add(rd);
		previewTable.setTableData(vData);
		previewTable.refresh();
	}

	/**
	 * 用户选择默认值，填充到自定义表格中
	 * 
	 */
	public void myUserDefalut() {
		// Copies the selected saved definition into dyTable. getImpDef is read as [part][row]:
		// part 0 is the source column index, part 1 the default value and part 2 the rule. The
		// text "null" stands for empty. Rows stop at the smaller of dyTable's row count and
		// define[0].length, so a definition with fewer rows fills only the first ones.
		Object object = defalutList.getSelectedValue();
		Timpdef impdef = null;
		if (object instanceof Timpdef) {
			impdef = (Timpdef) object;
			String[][] define = impdef.getImpDef();
			if (define == null)
				return;

			for (int r = 0; r < dyTable.getRowCount() && r + 1 <= define[0].length; r++) {
				String str = define[1][r];
				if (str.equals("null"))
					str = "";
				dyTable.setValueAt(str, r, 2);
				str = define[2][r];
				if (str.equals("null"))
					str = "";
				dyTable.setValueAt(str, r, 3);

				str = define[0][r];
				// Without a header read, the file column is left unchanged. Otherwise the stored
				// index picks a header name; for example, "2" with header {A,B,C} selects C. A
				// non-numeric or out-of-range index clears the cell.
				if (colNames != null) {
					try {
						int col = Integer.parseInt(str);
						if (col > colNames.length)
							throw new Exception();
						dyTable.setValueAt(colNames[col], r, 0);
					} catch (Exception e) {
						dyTable.setValueAt("", r, 0);
					}

				}

			}
			// Redraws dyTable only and does not rebuild the preview. The preview changes when its
			// tab is next selected or the refresh label is pressed.
			dyTable.refresh();
		}
	}

	/**
	 * 从用户的Excel文件中读取数据，填充到sourceTable中
	 */
	private void initSourceTable() {
		// Shows the raw file rows: one read-only column per header cell, each with preferred size
		// 100.
		if (colNames == null)
			return;
		String[] names = colNames;
		String[] dispNames = colNames;
		int[] preferSizes = new int[names.length];
		boolean[] isEditables = new boolean[names.length];

		for (int i = 0; i < colNames.length; i++) {
			preferSizes[i] = 100;
			isEditables[i] = false;
		}
		TSwingUtil.initTable(sourceTable, names, dispNames, isEditables,
				preferSizes, false);
		sourceTable.setRowHeight(22);
		// One ImportDefine per header column maps source k to the column of the same name. Each
		// has no default or rule, allows empty values and uses the same value type code.
		ImportDefine[] importDefine = new ImportDefine[colNames.length];
		for (int k = 0; k < colNames.length; k++) {
			importDefine[k] = new ImportDefine();
			importDefine[k].setSrc(k);
			importDefine[k].setDes(colNames[k]);
			importDefine[k].setDefValue(null);
			importDefine[k].setConRule(null);
			importDefine[k].setIsEmpty(true);
			importDefine[k].setValueType(12);
		}
		Vector vTableData = new Vector();
		try {

			// Each returned element is a TSQLParamData array with one entry per ImportDefine, read
			// here by column position.
			Vector vData = AbstractImportXls.getDataFromFile(1, filePath,
					importDefine, true, 0);
			for (int i = 0; i < vData.size(); i++) {
				TRowData rowData = new TRowData(sourceTable.getColumnCount());
				for (int k = 0; k < sourceTable.getColumnCount(); k++) {
					rowData.setCol(k, ((TSQLParamData[]) vData.get(i))[k]
							.getValue());
				}
				vTableData.add(rowData);
				// Copying stops right after the row at index 501 is added, so a large file shows
				// only its first rows. The tooltip still reports vData.size(), the full count.
				if (i > 500)
					break;
			}
			sourceTable.setTableData(vTableData);
			sourceTable.setToolTipText("文件中的行数" + vData.size() + " "
					+ (vData.size() > 500 ? "预览表格中行数大于500条只提供前500预览" : ""));

			sourceTable.refresh();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "读取原始文件数据有误");
		}
	}

	/**
	 * 初始化对表dyTable进行基本初始化，比如列属性，与表格相关的监听器
	 */
	private void initDyTable() {

		// The names are the identifiers getColumn uses below. Column 1 holds the Tfield object
		// itself, column 4 a yes/no text and column 5 the note. Only the file column, the default
		// and the rule can be edited.
		String[] names = {"field", "系统数据项", "mrz", "jsfz","允许空","备注"};
		String[] dispNames = { "文件数据项", "系统数据项", "默认值", "计算法则", "允许空","备注" };
		int[] preferSizes = { 100, 60, 55, 110, 40, 200 };
		boolean[] isEditables = { true, false, true, true, false, false };
		TSwingUtil.initTable(dyTable, names, dispNames, isEditables,
				preferSizes);
		dyTable.setRowHeight(22);

		// Plain text editors are set for the default and rule columns so that a listener can be
		// attached to each one.
		dyTable.getColumn("mrz").setCellEditor(
				new DefaultCellEditor(new JTextField()));

		dyTable.getColumn("jsfz").setCellEditor(
				new DefaultCellEditor(new JTextField()));

		// Ending or cancelling an edit in either column rebuilds the preview without switching
		// tabs, so previewTable follows the mapping as it is typed.
		dyTable.getColumn("mrz").getCellEditor().addCellEditorListener(
				new CellEditorListener() {
					public void editingStopped(ChangeEvent e) {
						myRefreshPreviewData(false);

					}

					public void editingCanceled(ChangeEvent e) {
						myRefreshPreviewData(false);
					}

				});
		dyTable.getColumn("jsfz").getCellEditor().addCellEditorListener(
				new CellEditorListener() {
					public void editingStopped(ChangeEvent e) {
						myRefreshPreviewData(false);
					}

					public void editingCanceled(ChangeEvent e) {
						myRefreshPreviewData(false);
					}

				});

	}

	/**
	 * 初始化给表dyTable填充系统字段数值
	 */
	private void initDyTableData() {
		// Builds one row per field in vFieldData order with the mapping cells empty. Any file
		// column, default or rule entered before is lost.
		if (vFieldData == null)
			return;
		Vector vData = new Vector();
		for (int i = 0; i < vFieldData.size(); i++) {
			Tfield field = (Tfield) vFieldData.elementAt(i);
			TRowData rd = new TRowData(dyTable.getColumnCount());
			rd.objs[0] = null;
			rd.objs[1] = field;
			rd.objs[2] = null;
			rd.objs[3] = null;
			rd.objs[4] = (field.isNull() ? "是" : "否");
			rd.objs[5] = field.getNote();
			vData.add(rd);
		}
		dyTable.setTableData(vData);
		dyTable.refresh();
	}

	/**
	 * 初始化dyTable的文件数据项列的选择列表
	 */
	private void initDyTableComboBox() {
		// Returns early without a header read, which leaves the previous editor in place.
		if (colNames == null)
			return;
		JComboBox comboBox = new JComboBox();
		// The blank first item lets the user unmap a field. The empty text it stores counts as "no
		// source" in getImpdefPattern and myRefreshPreviewData.
		comboBox.addItem("");
		for (int i = 0; i < colNames.length; i++) {
			comboBox.addItem(colNames[i]);
		}
		// Each call creates a new editor and listener that replace the column's old editor.
		dyTable.getColumn("field").setCellEditor(
				new DefaultCellEditor(comboBox));
		dyTable.getColumn("field").getCellEditor().addCellEditorListener(
				new CellEditorListener() {
					public void editingStopped(ChangeEvent e) {
						myRefreshPreviewData(false);
					}

					public void editingCanceled(ChangeEvent e) {
						myRefreshPreviewData(false);
					}

				});
	}

	/**
	 * 初始化错误信息表格
	 */
	private void initErrmsgTable() {
		String[] names = {"row", "field", "value", "note" };
		String[] dispNames = { "行数", "数据项", "值", "说明" };
		int[] preferSizes = { 50, 100, 80, 500 };
		// A null array is passed for the editable flags.
		boolean[] isEditables = null;
		TSwingUtil
				.initTable(errmsgTable, names, dispNames, isEditables,
						preferSizes);
		errmsgTable.setRowHeight(22);
	}

	/**
	 * 初始化错误信息表格数据
	 * 
	 */
	private void initErrmsgTableData() {
		// Rebuilds errmsgTable from vErrMsgData. Row numbers in TfieldErrorMsg are zero-based and
		// shown one-based, so row 0 is displayed as 第1行.
		errmsgTable.delAllrow();
		Iterator itObj = vErrMsgData.iterator();
		Vector vData = new Vector();
		while (itObj.hasNext()) {
			TfieldErrorMsg entity = (TfieldErrorMsg) itObj.next();
			TRowData rd = new TRowData(errmsgTable.getColumnCount());
			rd.objs[0] = "第" + (entity.getRowNum() + 1) + "行";
			// An error without a field shows an empty field name.
			rd.objs[1] = (entity.getField() == null ? "" : entity.getField()
					.getName());
			rd.objs[2] = entity.getErrValue();
			// The note cell holds the TfieldErrorMsg object itself, so the cell shows that
			// object's text form.
			rd.objs[3] = entity;
			vData.add(rd);
		}
		errmsgTable.setTableData(vData);
		errmsgTable.setToolTipText("存在错误的信息：" + vData.size());
		errmsgTable.refresh();
	}

	/**
	 * 初始化用户自定义列表
	 * 
	 */
	private void initDefaultList() {
		// Loads saved definitions from timpdef whose impkey equals the id of the first field,
		// ordered by impno.
		if (vFieldData == null)
			return;
		defalutList.removeAll();
		try {
			// An empty vFieldData makes elementAt(0) throw. The outer catch takes that without a
			// message, and the list is not reloaded.
			String impKey = ((Tfield) vFieldData.elementAt(0)).getId();
			Vector vWhere = new Vector(); // 查询条件

			vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("impkey",
					12, impKey), "="));

			SelectParam param = new SelectParam("timpdef", new String[] {
					"impno", "impkey", "mc", "pattern" }, "order by impno",
					vWhere);
			TResultSet rs = null;
			try {
				rs = BaseDAO.execQuery(param);
				// vDefineList is replaced only after the query succeeds, so a failed query keeps
				// the previous list.
				vDefineList = new Vector();
				while (rs.next()) {
					Timpdef impdef = new Timpdef();
					impdef.setImpNo(rs.getInt("impno"));
					impdef.setImpKey(rs.getString("impkey"));
					impdef.setMc(rs.getString("mc"));
					impdef.setPattern(rs.getString("pattern"));
					vDefineList.add(impdef);
				}
				defalutList.setListData(vDefineList);
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this,
						" 初始化定义列表失败,务必退出再进入界面!\n如未解决,请联系管理员");
			} finally {
				// The result set is closed whether or not reading the rows failed.
				if (rs != null)
					rs.close();
			}
		}

		catch (Exception e) {

		}
	}
	/**
	 * 根据界面动态生成用户定义Excel导入数据的标准化模式
	 */
	public String getImpdefPattern() {
		// Turns dyTable into the pattern text saved in timpdef. Each row gives three texts: the
		// source column index, the default value and the rule, with "null" for empty. For example,
		// a row mapped to B in header {A,B}, with no default and rule X, gives {"1","null","X"}.
		if(dyTable == null)return "";
		// Commits any open cell edit so a value still in its editor is included.
		TSwingUtil.stopTableCellEditing(dyTable);
		String[][] def = new String[dyTable.getRowCount()][3];
		for (int i = 0; i < dyTable.getRowCount(); i++) {
			Object obj = dyTable.getValueAt(i, 0);
			if (obj == null || "".equals(obj.toString()))
				obj = "null";
			else
				obj =  getHashColIdx(colNames).get(obj);
			def[i][0] = obj.toString();

			obj = dyTable.getValueAt(i, 2);
			if (obj == null || "".equals(obj.toString()))
				obj = "null";
			def[i][1] = obj.toString();

			obj = dyTable.getValueAt(i, 3);
			if (obj == null || "".equals(obj.toString()))
				obj = "null";
			def[i][2] = obj.toString();
		}
		return Timpdef.setImpdefPattern(def);
	}

	/**
	 * 在文件选中中，用户选择后设置界面数据 sourceTable,previewTable,dyTable,errmsgTable 其它数据
	 * 
	 */
	private void setAllTableData() {
		// Reloads everything from filePath in this order: header, source rows, fresh dyTable rows,
		// the file-column choices, automatic mapping, preview, and then clearing old errors.
		if (filePath == null)
			return;
		// If reading the header fails, colNames is null. sourceTable and the combo editor are then
		// left as they were, dyTable still gets fresh unmapped rows, and the preview is not
		// rebuilt.
		myReadFileHeadData(filePath);
		initSourceTable();
		initDyTableData();
		initDyTableComboBox();
		// Maps each field whose name equals a header cell to that cell; for example, a field named
		// Amount matches a header cell Amount. Fields without an exact match stay unmapped.
		Iterator itObj = dyTable.getTableData().iterator();

		while (itObj.hasNext()) {
			TRowData rd = (TRowData) itObj.next();
			Tfield field = (Tfield) rd.objs[1];
			if (getHashColIdx(colNames).containsKey(field.getName())) {
				rd.objs[0] = field.getName();
				continue;
			}

		}
		dyTable.refresh();
		// The no-argument form also brings the preview sub-tab forward.
		myRefreshPreviewData();
		errmsgTable.delAllrow();
		errmsgTable.refresh();
	}

	/**
	 * 根据检验结果设置界面，不重新获取原始文件，最重要是设置数据预览表格previewTable
	 */
	private void setCheckData() {
		// Shows the result of the last check without rereading the file. With errors, it colours
		// the failing rows in previewTable, fills errmsgTable, brings the preview forward, warns
		// the user and sets a red status. Without errors, it sets a blue status, clears
		// errmsgTable and returns the preview to the plain renderer.
		if (!vErrMsgData.isEmpty()) {
			int[] errRows = new int[vErrMsgData.size()];
			Iterator itObj = vErrMsgData.iterator();
			int n = 0;
			while (itObj.hasNext()) {
				TfieldErrorMsg entity = (TfieldErrorMsg) itObj.next();
				// Holds one entry per error, so a row with two bad fields appears twice. The
				// numbers are previewTable row indexes.
				errRows[n] = entity.getRowNum();
				n++;
			}
			previewTable.setDefaultRenderer(Object.class,
					new RowColorTableCellRenderer(errRows, null));
			initErrmsgTableData();
			tabbedPane.setSelectedIndex(0);
			JOptionPane
					.showMessageDialog(this, "检验不通过\n请根据错误信息修正好Excel导入文件中的数据",
							"错误", JOptionPane.ERROR_MESSAGE);
			labCheckMsg.setText("数据合法性检验不通过");
			labCheckMsg.setForeground(Color.RED);
			labCheckMsg.setFont(new Font("宋体", Font.PLAIN, 18));
		} else {
			labCheckMsg.setText("数据合法性校验成功");
			labCheckMsg.setForeground(Color.BLUE);
			labCheckMsg.setFont(new Font("宋体", Font.PLAIN, 18));
			errmsgTable.delAllrow();
			previewTable.setDefaultRenderer(Object.class,
					new ColorTableCellRenderer());
		}
	}

	/**
	 * 读取用户Excel文件的表头到colNames
	 * 
	 * @param filePath
	 */
	private void myReadFileHeadData(String filePath) {
		// Clears colNames first, so any failure leaves it null, and callers treat the file as
		// unread. The header is read from row beginRow, here 0.
		int beginRow = 0;
		colNames = null;
		try {
			colNames = ReadExcel.readXlsHeader(filePath, 0, beginRow);
			if (colNames == null)
				throw new Exception("读取文件表头有误");
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "获取文件出错：" + e.getMessage(), "错误",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	/**
	 * 与 dyTable表格中设置数据时，刷新预览表格
	 */
	public void myRefreshPreviewData() {
		// Same rebuild as below, and it also brings the preview sub-tab forward.
		myRefreshPreviewData(true);
	}

	/**
	 * 与 dyTable表格中设置数据时，刷新预览表格
	 * 
	 * @param isChangeTab
	 *            是否切换到预览标签
	 */
	public void myRefreshPreviewData(boolean isChangeTab) {
		// Works in two passes. First it copies each dyTable row into the Tfield at the same index:
		// source index, default and rule, with blanks stored as -1 or null. Then it builds one
		// ImportDefine per field from those values and rereads the whole file through them into
		// previewTable.
		if (vFieldData == null || colNames == null)
			return;

		// Clears the error-row colouring left by an earlier check, since the rows are about to
		// change.
		previewTable.setDefaultRenderer(Object.class,
				new ColorTableCellRenderer());

		// Commits any open dyTable edit so the loop reads what the user typed.
		TSwingUtil.stopTableCellEditing(dyTable);
		Vector vDyTabData = dyTable.getTableData();

		for (int i = 0; i < vFieldData.size(); i++) {
			Tfield entity = (Tfield) vFieldData.elementAt(i);
			TRowData rd = (TRowData) vDyTabData.elementAt(i);

			Object obj = rd.objs[0];

			// A header name gives its first index among colNames; for example, header {A,B,A} maps
			// A to 0.
			if (obj != null && !"".equals(obj.toString()))
				entity.setSourceNum((Integer) getHashColIdx(colNames).get(obj));
			else
				entity.setSourceNum(-1);

			obj = rd.objs[2];

			if (obj == null || "".equals(obj.toString()))
				obj = null;
			entity.setDefaultValue(obj == null?null: obj.toString());

			obj = rd.objs[3];

			if (obj == null || "".equals(obj.toString()))
				obj = null;
			entity.setJsfz(obj == null?null: obj.toString());
		}

		// Sized by dyTable's row count but filled by walking vFieldData, which relies on the two
		// lengths matching.
		ImportDefine[] importDefine = new ImportDefine[dyTable.getRowCount()];

		Iterator itObj = vFieldData.iterator();
		int n = 0;
		while (itObj.hasNext()) {
			Tfield entity = (Tfield) itObj.next();
			importDefine[n] = new ImportDefine();
			importDefine[n].setSrc(entity.getSourceNum());
			importDefine[n].setDes(entity.getName());
			importDefine[n].setDefValue(entity.getDefaultValue());
			importDefine[n].setConRule( entity.getJsfz());
			// Every field is read with empty values allowed. Whether a field may be empty is
			// judged later by myOwenCheck from Tfield.isNull.
			importDefine[n].setIsEmpty(true);
			importDefine[n].setValueType(entity.getTypes());
			n++;
		}
		Vector vExcelData = null;
		try {

			vExcelData = AbstractImportXls.getDataFromFile(1,
					filePath, importDefine, true, 0);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage());
			return;
		}

		Vector vPreviewData = new Vector();

		for (int i = 0; i < vExcelData.size(); i++) {
			TRowData rowdata = new TRowData(previewTable.getColumnCount());
			// Copies getColumnCount() - 1 values per row, one per field, as trimmed text; a null
			// value becomes the empty string.
			for (int j = 0; j < previewTable.getColumnCount() - 1; j++) {
				Object obj = ((TSQLParamData[]) vExcelData.get(i))[j].getValue();
				rowdata.objs[j] =  (obj==null?"":obj.toString().trim());
			}
			vPreviewData.add(rowdata);
		}
		previewTable.setTableData(vPreviewData);
		previewTable.refresh();
		// Only the no-argument form switches tabs, so edits in dyTable refresh the preview without
		// changing the visible tab.
		if (isChangeTab)
			tabbedPane.setSelectedIndex(0);

	}
	/**
	 * Maps each header text to its column index and keeps the first index when a text repeats. A
	 * null array gives an empty table. A new table is built on every call, including once per row
	 * where callers use it inside loops.
	 */
	private Hashtable getHashColIdx(String[] colNames){
		Hashtable hsCol = new Hashtable();
		if(colNames == null)return  hsCol;
		for(int i = 0;i<colNames.length;i++){
			String  string = colNames[i];
			if(!hsCol.containsKey(string)){
				hsCol.put(string, new Integer(i));
			}
		}
		return hsCol;		
	}

	/**
	 * Returns the live vector. The next myOwenCheck replaces it rather than clearing it.
	 */
	public Vector getVErrMsgData() {
		return vErrMsgData;
	}

	/**
	 * Returns the same vector passed to setVFieldData; myRefreshPreviewData writes each field's
	 * source index, default and rule into it.
	 */
	public Vector getVFieldData() {
		return vFieldData;
	}

	// ---------------------Common operate -----------------------------

	/**
	 * 窗口创建自定义退出方法，一般只有主面板才会执行窗口退出第一方法
	 */
	public void myExit() {

	}
	/**
	 * 检验预览表格数据：非空、数值类型以及唯一主键的重复值
	 */
	public boolean myOwenCheck() {
		// Starts empty so results never mix with those of a previous run.
		vErrMsgData = new Vector();
		if (vFieldData == null || colNames == null)
			return false;

		// An edit still open in previewTable is committed first. If its editor rejects the value,
		// the check ends with false.
		if (previewTable.isEditing()) {
			int c1 = previewTable.getEditingColumn();
			int r1 = previewTable.getEditingRow();
			if (!previewTable.getCellEditor(r1, c1).stopCellEditing()) {
				return false;
			}

		}
		Vector vTabData = previewTable.getTableData();
		int row_index, col_index;
		TRowData rd;
		Object value;
		Tfield field;
		boolean isOnlyOnePrimary = false;
		Iterator itObj = vFieldData.iterator();
		int primaryNum = 0;
		// Counts the primary fields. Duplicate detection runs only when there is exactly one, so
		// two primary fields turn it off.
		while (itObj.hasNext()) {
			field = (Tfield) itObj.next();
			if (field.isPrimary())
				primaryNum++;
		}
		if (primaryNum == 1)
			isOnlyOnePrimary = true;
		Hashtable hsPrimaryData = new Hashtable();

		// Walks every preview row and, within it, the fields in vFieldData order. col_index
		// advances once per field, so rd.objs[col_index] is taken as that field's value.
		for (row_index = 0; row_index < vTabData.size(); row_index++) {
			rd = (TRowData) vTabData.elementAt(row_index);
			col_index = 0;
			itObj = vFieldData.iterator();
			while (itObj.hasNext()) {
				field = (Tfield) itObj.next();
				value = rd.objs[col_index];
				// An empty value in a field that may not be empty is reported once, and that
				// field's type check is skipped. A field that may be empty and is left empty
				// gets no numeric type check.
				if (!field.isNull() && (value == null || "".equals(value.toString().trim()))) {
					vErrMsgData.add(new TfieldErrorMsg(rd, field, value, "不允许为空值",
							row_index));
					col_index++;
					continue;
				}
				// A blank value in an optional field of type 4, 5 or 8 passes. Blank values of any
				// other type fall through to the branches below.
				if ((value == null || "".equals(value.toString().trim()))
						&& (field.getTypes() == 4 || field.getTypes() == 5 || field.getTypes() == 8)) {
					col_index++;
					continue;
				}
				if (field.getTypes() == 5) {
					try {
						// Length is counted on the trimmed text, sign included. "12345" fails on
						// length and "-123" passes; anything Short.parseShort rejects is reported
						// too.
						if (value.toString().trim().length() > 4)
							throw new Exception();
						Short.parseShort(value.toString().trim());
					} catch (Exception e) 
					 {
						vErrMsgData.add(new TfieldErrorMsg(rd, field, value,
								"Short数值类型，数字长度不超过4位", row_index));
					}
				} else if (field.getTypes() == 4) {
					try {
						// Text longer than 8 characters fails before parsing; for example,
						// "123456789" is reported even though it fits in an int.
						if (value.toString().trim().length() > 8)
							throw new Exception();
						Integer.parseInt(value.toString().trim());
					} catch (Exception e) {
						vErrMsgData.add(new TfieldErrorMsg(rd, field, value,
								"Integer数值类型，数字长度不超过8位", row_index));
					}
				} else if (field.getTypes() == 8) {
					try {
						// Any text Double.parseDouble accepts passes, for example "1e3" or " 2.5
						// ".
						Double.parseDouble(value.toString().trim());
					} catch (Exception e) {
						vErrMsgData.add(new TfieldErrorMsg(rd, field, value,
								"Double数值类型", row_index));
					}
				} else {
					// Reached only for types other than 4, 5 and 8. The first occurrence of a
					// value is remembered, and each later equal value is reported on its own row;
					// A, B, A reports only the third row.
					if (isOnlyOnePrimary && field.isPrimary()) {
						if (!hsPrimaryData.containsKey(value)) {
							hsPrimaryData.put(value, value);
						} else {
							vErrMsgData.add(new TfieldErrorMsg(rd, field,
									value, "表格中前面有相同的数据", row_index));
						}

					}

				}
				col_index++;
			}

		}
		// True only when no error was recorded.
		return vErrMsgData.isEmpty();
	}

	/**
	 * 自定义检验 ，对 myOwenCheck 的延伸操作
	 */
	public boolean myCheck() {
		// Always true here. Both the check button and myOwenImport run it after myOwenCheck, and a
		// subclass can override it with further checks.
		return true;
	}

	/**
	 * 检验数据，通过后执行自定义数据导入
	 */
	public void myOwenImport() {
		// Both checks run before either result is used, so myCheck runs even after myOwenCheck
		// fails. setCheckData updates the view in both cases, and myImport runs only when both
		// checks pass.
		boolean isPass1 = myOwenCheck();
		boolean isPass2 = myCheck();
		if(isPass1 && isPass2){
			setCheckData();
			myImport();
		}else{
			setCheckData();
		}
	}

	/**
	 * 如果有必要可以自行添加动作,提供  vFieldData  errmsgTable  作数据进一步处理
	 */
	public void myImport() {

	}
	
	/**
	 * Builds the widget tree. Back, Next and Exit sit at the bottom and the four step tabs sit in
	 * tbCenter. The data step holds the inner tabbedPane, with the preview at index 0 and the
	 * mapping editor at index 1.
	 */
	private void initComponents()  {
        paCenter = new JPanel();
        paTop = new JPanel();
        btCheckData = new JButton();
        btImport = new JButton();
        paButton = new JPanel();
        btPre = new JButton();
        btNext = new JButton();
        btExit = new JButton();
        tbCenter = new JTabbedPane();
        paSelect = new JPanel();
        paBottom = new JPanel();
        labFilePath = new JLabel();
        paSource = new JPanel();
        jScrollPane2 = new JScrollPane();
        sourceTable = new TTable();
        jPanel8 = new JPanel();
        jPanel3 = new JPanel();
        btSelectFile = new JButton();
        btDownloadMB = new JButton();
        jLabel7 = new JLabel();
        paCmd = new JPanel();
        paData = new JPanel();
        tabbedPane = new JTabbedPane();
        paPreview = new JPanel();
        jPanel4 = new JPanel();
        jScrollPane4 = new JScrollPane();
        previewTable = new TTable();
        jPanel6 = new JPanel();
        btRefresh = new JButton();
        paGaoJi = new JPanel();
        paTable = new JPanel();
        paDefault = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        edDefaultName = new JTextField();
        btSaveDefault = new JButton();
        jScrollPane5 = new JScrollPane();
        defalutList = new JList();
        btDelDefautl = new JButton();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jPanel1 = new JPanel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        labDyAction = new JLabel();
        jPanel5 = new JPanel();
        jScrollPane1 = new JScrollPane();
        dyTable = new TTable();
        paCheck = new JPanel();
        paErrShow = new JPanel();
        jScrollPane3 = new JScrollPane();
        errmsgTable = new TTable();
        jPanel7 = new JPanel();
        labCheckMsg = new JLabel();
        paOk = new JPanel();
        jLabel8 = new JLabel();

        paCenter.setLayout(new BorderLayout());

        paTop.setLayout(new FlowLayout(FlowLayout.LEFT));

        btCheckData.setText("检查数据");
        btCheckData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btCheckDataActionPerformed(evt);
            }
        });
        paTop.add(btCheckData);

        btImport.setText("执行导入");
        btImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btImportActionPerformed(evt);
            }
        });
        paTop.add(btImport);

        setPreferredSize(new Dimension(677, 493));
        setLayout(new BorderLayout());

        btPre.setText("上一步");
        btPre.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btPreActionPerformed(evt);
            }
        });
        paButton.add(btPre);

        btNext.setText("下一步");
        btNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btNextActionPerformed(evt);
            }
        });
        paButton.add(btNext);

        btExit.setText("退出");
        btExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btExitActionPerformed(evt);
            }
        });
        paButton.add(btExit);

        add(paButton, "South");

        tbCenter.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                tbCenterStateChanged(evt);
            }
        });

        paSelect.setPreferredSize(new Dimension(681, 358));
        paSelect.setLayout(new BorderLayout());

        paBottom.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        labFilePath.setForeground(Color.blue);
        labFilePath.setText("文件路径:");
        paBottom.add(labFilePath);

        paSelect.add(paBottom, "South");

        paSource.setBorder(BorderFactory.createTitledBorder("所选Excel表格数据"));
        paSource.setLayout(new BorderLayout());

        sourceTable.setModel(new DefaultTableModel(new Object [][] {
            {},
            {},
            {},
            {}
        },
        new String [] {

        }));
        jScrollPane2.setViewportView(sourceTable);

        paSource.add(jScrollPane2, BorderLayout.CENTER);

        paSelect.add(paSource, BorderLayout.CENTER);

        jPanel8.setLayout(new BorderLayout());

        jPanel3.setLayout(new FlowLayout(FlowLayout.LEFT));

        btSelectFile.setText("选择导入文件");
        btSelectFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSelectFileActionPerformed(evt);
            }
        });
        jPanel3.add(btSelectFile);

        btDownloadMB.setText("下载模板文件");
        btDownloadMB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btDownloadMBActionPerformed(evt);
            }
        });
        jPanel3.add(btDownloadMB);

        jLabel7.setForeground(Color.blue);
        jLabel7.setText(" 注:为本次导入的样表，请按此模板Excel格式整理好数据");
        jPanel3.add(jLabel7);

        jPanel8.add(jPanel3, BorderLayout.CENTER);

        paCmd.setLayout(new FlowLayout(FlowLayout.LEFT));
        jPanel8.add(paCmd, BorderLayout.SOUTH);

        paSelect.add(jPanel8, BorderLayout.NORTH);

        // Navigation compares tbCenter's selected component with these panels, not with tab
        // indexes.
        tbCenter.addTab("选择", paSelect);

        paData.setPreferredSize(new Dimension(672, 358));
        paData.setLayout(new BorderLayout());

        // Selecting the preview sub-tab rebuilds the preview. myRefreshPreviewData also selects
        // index 0, and the listener fires again only if that index was not already selected, so it
        // adds at most one extra rebuild.
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                tabbedPaneStateChanged(evt);
            }
        });

        paPreview.setLayout(new BorderLayout());

        jPanel4.setBorder(BorderFactory.createTitledBorder(""));
        jPanel4.setLayout(new BorderLayout());

        previewTable.setModel(new DefaultTableModel(new Object [][] {
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null}
        },
        new String [] {
            "Title 1", "Title 2", "Title 3", "Title 4"
        }));
        jScrollPane4.setViewportView(previewTable);

        jPanel4.add(jScrollPane4, BorderLayout.CENTER);

        paPreview.add(jPanel4, BorderLayout.CENTER);

        jPanel6.setLayout(new FlowLayout(FlowLayout.LEFT));

        btRefresh.setText("重新读取文件刷新表格");
        btRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btRefreshActionPerformed(evt);
            }
        });
        jPanel6.add(btRefresh);

        paPreview.add(jPanel6, BorderLayout.NORTH);

        tabbedPane.addTab("导入预览表格", paPreview);

        paGaoJi.setLayout(new BorderLayout());

        paTable.setLayout(new BorderLayout());

        paDefault.setBorder(BorderFactory.createTitledBorder("定义区"));

        jLabel1.setText("保存定义");

        jLabel2.setText("定义名称");

        btSaveDefault.setText("保存");
        btSaveDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btSaveDefaultActionPerformed(evt);
            }
        });

        // A double press on a definition applies it through myUserDefalut.
        defalutList.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                defalutListMousePressed(evt);
            }
        });
        jScrollPane5.setViewportView(defalutList);

        btDelDefautl.setText("删除");
        btDelDefautl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btDelDefautlActionPerformed(evt);
            }
        });

        jLabel3.setForeground(Color.blue);
        jLabel3.setText("定义说明:");

        jLabel4.setForeground(Color.blue);
        jLabel4.setText("此定义是保存文件源列选择关系与表格中输入值，方便下次采用");

        jLabel5.setForeground(Color.blue);
        jLabel5.setText("可在列表中双击采用定义");

        GroupLayout paDefaultLayout = new GroupLayout(paDefault);
        paDefault.setLayout(paDefaultLayout);
        paDefaultLayout.setHorizontalGroup(
            paDefaultLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(paDefaultLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(paDefaultLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel1)
                    .addGroup(paDefaultLayout.createSequentialGroup()
                        .addGroup(paDefaultLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(paDefaultLayout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(edDefaultName, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jScrollPane5, 0, 0, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(paDefaultLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(paDefaultLayout.createSequentialGroup()
                                .addComponent(btDelDefautl)
                                .addGap(18, 18, 18)
                                .addGroup(paDefaultLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel5)
                                    .addComponent(jLabel4)))
                            .addGroup(paDefaultLayout.createSequentialGroup()
                                .addComponent(btSaveDefault)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel3)))))
                .addGap(28, 28, 28))
        );
        paDefaultLayout.setVerticalGroup(
            paDefaultLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(paDefaultLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(paDefaultLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(edDefaultName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btSaveDefault)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(paDefaultLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(btDelDefautl)
                    .addGroup(paDefaultLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel5))
                    .addComponent(jScrollPane5, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        paTable.add(paDefault, BorderLayout.SOUTH);

        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel6.setForeground(Color.blue);
        jLabel6.setText("注:请在源数据项列下拉可选择，缺省值，计算法则可编辑");
        jPanel1.add(jLabel6);

        jPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        labDyAction.setForeground(Color.magenta);
        labDyAction.setText("点击此处刷新预览数据");
        // The label works as a link: it turns red on hover, and a press rebuilds the preview and
        // brings it forward.
        labDyAction.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                labDyActionMouseEntered(evt);
            }
            public void mouseExited(MouseEvent evt) {
                labDyActionMouseExited(evt);
            }
            public void mousePressed(MouseEvent evt) {
                labDyActionMousePressed(evt);
            }
        });
        jPanel2.add(labDyAction);

        jPanel1.add(jPanel2);

        paTable.add(jPanel1, BorderLayout.PAGE_START);

        jPanel5.setBorder(BorderFactory.createTitledBorder(""));
        jPanel5.setLayout(new BorderLayout());

        jScrollPane1.setPreferredSize(new Dimension(52, 42));

        dyTable.setModel(new DefaultTableModel(new Object [][] {
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null}
        },
        new String [] {
            "Title 1", "Title 2", "Title 3", "Title 4"
        }));
        // A press on dyTable is checked by dyTableMousePressed, which opens the rule dialog for
        // the rule column.
        dyTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                dyTableMousePressed(evt);
            }
        });
        jScrollPane1.setViewportView(dyTable);

        jPanel5.add(jScrollPane1, BorderLayout.CENTER);

        paTable.add(jPanel5, BorderLayout.CENTER);

        paGaoJi.add(paTable, BorderLayout.CENTER);

        tabbedPane.addTab("自定义导入规则", paGaoJi);

        paData.add(tabbedPane, BorderLayout.CENTER);

        tbCenter.addTab("预览数据", paData);

        paCheck.setLayout(new BorderLayout());

        paErrShow.setBorder(BorderFactory.createTitledBorder(""));
        paErrShow.setLayout(new BorderLayout());

        errmsgTable.setModel(new DefaultTableModel(new Object [][] {
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null}
        },
        new String [] {
            "Title 1", "Title 2", "Title 3", "Title 4"
        }));
        jScrollPane3.setViewportView(errmsgTable);

        paErrShow.add(jScrollPane3, BorderLayout.CENTER);

        paCheck.add(paErrShow, BorderLayout.CENTER);

        labCheckMsg.setText("检验合法性");
        jPanel7.add(labCheckMsg);

        paCheck.add(jPanel7, BorderLayout.PAGE_START);

        tbCenter.addTab("检验数据", paCheck);

        jLabel8.setFont(new Font("宋体", Font.BOLD, 12));
        jLabel8.setForeground(Color.blue);
        jLabel8.setText("数据合法性校验成功，请执行导入操作");

        GroupLayout paOkLayout = new GroupLayout(paOk);
        paOk.setLayout(paOkLayout);
        paOkLayout.setHorizontalGroup(
            paOkLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 692, Short.MAX_VALUE)
            .addGroup(paOkLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paOkLayout.createSequentialGroup()
                    .addGap(0, 236, Short.MAX_VALUE)
                    .addComponent(jLabel8)
                    .addGap(0, 235, Short.MAX_VALUE)))
        );
        paOkLayout.setVerticalGroup(
            paOkLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 397, Short.MAX_VALUE)
            .addGroup(paOkLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(paOkLayout.createSequentialGroup()
                    .addGap(0, 191, Short.MAX_VALUE)
                    .addComponent(jLabel8)
                    .addGap(0, 191, Short.MAX_VALUE)))
        );

        tbCenter.addTab("执行导入", paOk);

        add(tbCenter, BorderLayout.CENTER);

    }
	
	private void btSelectFileActionPerformed(ActionEvent evt) {
		// Only a non-null path is taken. It replaces filePath and reloads every table before the
		// path label is updated.
		String selectPatch = ExcelUtil.selectXlsFile(this);
		if (selectPatch != null) {
			filePath = selectPatch;		
			setAllTableData();
			labFilePath.setText("导入文件路径 " + filePath);
		}
	}

	private void btDownloadMBActionPerformed(ActionEvent evt) {
		// Builds the template in previewTable from two rows: each field's sample value, then a
		// note row with the field note and primary and required markers. For example, note 编号 on a
		// required primary field becomes "编号主键 (不能为空)". ExcelUtil.exportToXSL then writes that
		// table, so the template uses previewTable's current columns, and the preview keeps these
		// rows until it is rebuilt.
		if (vFieldData == null)
			return;
		Vector vData = new Vector();
		TRowData rdNote = new TRowData(vFieldData.size());
		TRowData rd = new TRowData(vFieldData.size());
		for (int i = 0; i < vFieldData.size(); i++) {
			Tfield field = (Tfield) vFieldData.elementAt(i);
			rd.objs[i] = field.getSample();
			rdNote.objs[i] = field.getNote()
					+ (field.isPrimary() ? "主键 " : "")
					+ (field.isNull() ? "(允许空)" : "(不能为空)");
		}
		vData.add(rd);
		vData.add(rdNote);
		previewTable.setTableData(vData);
		previewTable.refresh();

		try {
			ExcelUtil.exportToXSL(this, previewTable);
		} catch (Exception ex) {
			// An export failure is only printed, and the user gets no message.
			ex.printStackTrace();
		}

	}

	private void btRefreshActionPerformed(ActionEvent evt) {
		// Rereads the file, which also resets the mapping in dyTable to the automatic one.
		setAllTableData();
	}

	private void btCheckDataActionPerformed(ActionEvent evt) {
		// Runs the built-in check, the extra check and the view update through a
		// TimeConsumingTaskExecutor. The return values are ignored because setCheckData reads
		// vErrMsgData.
		TimeConsumingTaskExecutor et = new TimeConsumingTaskExecutor(this) {
			public Object execute() {
				myOwenCheck();
				myCheck();
				setCheckData();
				return null;
			}
		};
		et.start();
	}

	private void btImportActionPerformed(ActionEvent evt) {
		// Does the same as Next on the import step: it checks again and imports only when both
		// checks pass.
		TimeConsumingTaskExecutor et = new TimeConsumingTaskExecutor(this) {
			public Object execute() {
				myOwenImport();
				return null;
			}
		};
		et.start();
	}

	private void btExitActionPerformed(ActionEvent evt) {
		// Delegates to myExit, which has an empty body here.
		myExit();
	}

	private void btSaveDefaultActionPerformed(ActionEvent evt) {
		// Saves dyTable's mapping under the name typed in edDefaultName. If a loaded definition
		// has the same mc, the user is asked before its pattern is overwritten. Otherwise a new
		// impno is drawn from BaseDAO.genSerialNo and a row is inserted. On success, vDefineList
		// and the list are updated in memory without rereading timpdef.
		if (vFieldData == null || colNames == null)
			return;
		boolean isUpdate = false;
		Timpdef impdef = null;
		// Only an exactly empty name is rejected; a name of spaces is accepted.
		if ("".equals(edDefaultName.getText())) {
			JOptionPane.showMessageDialog(this, "请输入定义名称");
			edDefaultName.requestFocus(true);
			return;
		}
		if (vDefineList != null) {
			for (int i = 0; i < vDefineList.size(); i++) {
				impdef = (Timpdef) vDefineList.elementAt(i);
				// Names are compared exactly, and only against definitions already loaded. The
				// first match ends the search and keeps impdef pointing at it.
				if (impdef.getMc().equals(edDefaultName.getText())) {
					int r = JOptionPane.showConfirmDialog(this,
							"该定义的名称已经存在,是否覆盖该定义?", "警告",
							JOptionPane.YES_NO_OPTION);
					if (r != JOptionPane.YES_OPTION) {
						edDefaultName.selectAll();
						edDefaultName.requestFocus(true);
						return;
					} else {
						isUpdate = true;
						break;
					}

				}
			}
		}
		String sql = "insert into timpdef (pattern,impno,impkey,mc)values(?,?,?,?)";
		// The first field's id is the key that ties the definition to this field set;
		// initDefaultList loads definitions by the same key.
		String impKey = ((Tfield) vFieldData.elementAt(0)).getId();
		
		Vector vData = new Vector();
		int impNo = 0;
		if (isUpdate) {
			impNo = impdef.getImpNo();
			// The update binds its parameters in the same order as the insert (pattern, impno,
			// impkey, mc), so the one parameter array below serves both statements.
			sql = "update timpdef set pattern = ? where impno= ? and impkey=? and mc =?";
		} else {
			try {
				impNo = BaseDAO.genSerialNo("TImpDef", 1);
			} catch (DataAccessException ex) {
				JOptionPane.showMessageDialog(this, "取流水号失败", "错误",
						JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
				return;
			}
		}
		Timpdef impdefNew = new Timpdef(impNo, impKey, edDefaultName.getText(),
				getImpdefPattern());

		TSQLParamData[] spds = {
				TLDA.genSQLParamItem("pattern", 12,
						impdefNew.getPattern()),
				TLDA.genSQLParamItem("impno", 4,
						new Integer(impdefNew.getImpNo())),
				TLDA.genSQLParamItem("impkey", 12,
						impdefNew.getImpKey()),
				TLDA.genSQLParamItem("mc", 12,
						impdefNew.getMc()) };
		vData.add(spds);
		TAck ack = null;
		try {
			// Sends the single parameter row as a batch with batch size 500, and success is taken
			// from ack.errcode being 0.
			ack = BaseDAO.execMultBatchUpdate(sql, vData,
					500);
			if (ack != null && ack.errcode == 0) {
				JOptionPane.showMessageDialog(this, "保存定义成功");
				if (isUpdate) {
					// The old object is removed and the new one appended, so an overwritten
					// definition moves to the end of the list.
					vDefineList.remove(impdef);
					vDefineList.add(impdefNew);
				} else {
					vDefineList.add(impdefNew);
				}
				defalutList.setListData(vDefineList);
				defalutList.updateUI();
			} else {
				JOptionPane.showMessageDialog(this, "保存定义失败,信息:"
						+ ack.errmsg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "保存定义到数据库失败\n" + ex.getMessage());
		}
	}

	private void btDelDefautlActionPerformed(ActionEvent evt) {
		// Deletes the selected definition after confirmation, matching on impno alone. A result of
		// -1 counts as failure; any other result removes the definition from vDefineList and the
		// list.
		Object object = defalutList.getSelectedValue();
		Timpdef impdef = null;
		if (object instanceof Timpdef) {
			impdef = (Timpdef) object;
			int r = JOptionPane.showConfirmDialog(this, "确定要删除" + impdef, "提示",
					JOptionPane.YES_NO_OPTION);
			if (r != JOptionPane.YES_OPTION)
				return;
			Vector vWhere = new Vector();
			// 查询条件
			vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("impno",
					4, new Integer(impdef.getImpNo())),
					"="));

			DeleteParam param = new DeleteParam("timpdef", vWhere);
			int rr = -1;
			try {

				rr = BaseDAO.execUpdate(param);
				if (rr == -1)
					throw new Exception("删除定义失败,发生异常");
				JOptionPane.showMessageDialog(this, "删除定义成功");
				vDefineList.remove(impdef);
				defalutList.setListData(vDefineList);
			} catch (Exception e1) {
				JOptionPane.showMessageDialog(this, "删除定义失败,错误信息：\n"
						+ e1.getMessage());
				e1.printStackTrace();
			}
		} else {
			// Shown when nothing is selected or the selected item is not a Timpdef.
			JOptionPane.showMessageDialog(this, "请在列表选中某个定义");
			return;
		}
	}

	private void defalutListMousePressed(MouseEvent evt) {
		// Only a press whose click count is 2 applies a definition; single presses just select it.
		if (evt.getClickCount() == 2)
			myUserDefalut();
	}

	private void tabbedPaneStateChanged(ChangeEvent evt) {
		// Index 0 is the preview sub-tab, so switching back from the mapping editor rebuilds the
		// preview.
		if (tabbedPane.getSelectedIndex() == 0)
			myRefreshPreviewData();
	}

	private void labDyActionMouseEntered(MouseEvent evt) {
		labDyAction.setForeground(Color.RED);
	}

	private void labDyActionMouseExited(MouseEvent evt) {
		labDyAction.setForeground(Color.MAGENTA);
	}

	private void labDyActionMousePressed(MouseEvent evt) {
		myRefreshPreviewData();
	}

	private void dyTableMousePressed(MouseEvent evt) {
		// A single click in the rule column (index 3) opens DialogPanel for that row, and only
		// after a file column is chosen. Without one, editing starts in column 0 instead. The
		// dialog's genRuleStr result is written back, and a null result clears the cell.
		if (evt.getClickCount() == 1) {
			int col = 3;

			if (dyTable.getSelectedColumn() == col) {
				int row = dyTable.getSelectedRow();
				if (dyTable.getValueAt(row, 0) == null || "".equals(dyTable.getValueAt(row, 0))) {
					JOptionPane.showMessageDialog(this, "请选择源数据项");
					dyTable.editCellAt(row, 0);
					return;
				}
				String conRule = (dyTable.getValueAt(row, col) == null ? null
						: dyTable.getValueAt(row, col).toString());
				DialogPanel dialog = new DialogPanel(dyTable.getValueAt(row, 0)
						.toString(), conRule);
				dialog.showDialog(this, "请输入对载入字段的计算法则", 450, 320);
				dyTable.setValueAt(dialog.genRuleStr(), row, 3);
				if (dialog.genRuleStr() == null)
					dyTable.setValueAt("", row, 3);
			}

		}
	}

	private void btNextActionPerformed(ActionEvent evt) {
		myNext();
	}

	private void btPreActionPerformed(ActionEvent evt) {
		myPre();
	}

	/**
	 * Called by tbCenter's change listener on every step change and does nothing here.
	 */
	private void tbCenterStateChanged(ChangeEvent evt) {
	}
	
	// Variables declaration - do not modify
    private JButton btCheckData;
    private JButton btDelDefautl;
    private JButton btDownloadMB;
    private JButton btExit;
    private JButton btImport;
    private JButton btNext;
    private JButton btPre;
    private JButton btRefresh;
    private JButton btSaveDefault;
    private JButton btSelectFile;
    /**
     * Lists the Timpdef objects in vDefineList; a double press applies one.
     */
    private JList defalutList;
    /**
     * Mapping grid: file column, the Tfield, default value, rule, whether the field may be empty,
     * and the note.
     */
    private TTable dyTable;
    private JTextField edDefaultName;
    /**
     * Error list filled by initErrmsgTableData. Its row count decides whether myNext moves on to
     * the import step.
     */
    public TTable errmsgTable;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JLabel labCheckMsg;
    private JLabel labDyAction;
    private JLabel labFilePath;
    private JPanel paBottom;
    private JPanel paButton;
    private JPanel paCenter;
    private JPanel paCheck;
    public JPanel paCmd;
    private JPanel paData;
    private JPanel paDefault;
    private JPanel paErrShow;
    private JPanel paGaoJi;
    private JPanel paOk;
    private JPanel paPreview;
    private JPanel paSelect;
    private JPanel paSource;
    private JPanel paTable;
    private JPanel paTop;
    /**
     * Holds the mapped rows that myOwenCheck validates. It is also loaded with the two template
     * rows before a template export.
     */
    public TTable previewTable;
    /**
     * Raw file rows as read; myCheckFormSelect only tests that it has rows.
     */
    private TTable sourceTable;
    /**
     * Inner tabs of the data step; index 0 is the preview, and selecting it rebuilds the preview.
     */
    private JTabbedPane tabbedPane;
    /**
     * The four wizard steps. Their mouse listeners are removed in initListener, so myNext and
     * myPre change the selected step.
     */
    private JTabbedPane tbCenter;

}
