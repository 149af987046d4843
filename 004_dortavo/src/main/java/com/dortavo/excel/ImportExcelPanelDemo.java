/*
 * Configures the generic Excel import panel for the sample key importTest with four score columns,
 * passing column names, nullability, notes and match data to the superclass constructor. It adds a
 * hint label to the selection panel, defines the preview table's columns with their widths and SQL
 * types, and can be opened in a non-modal dialog or in a frame.
 */
package com.dortavo.excel;

import com.dortavo.pub.TPub;
import com.dortavo.pub.TSwingUtil;

import java.awt.Component;
import java.sql.Types;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ImportExcelPanelDemo extends ImportExcelPanel {
	private static String impKey = "importTest";
	private static String[] colName = new String[] {"科目号","成绩","男生所得分数","女生所得分数"};
	private static boolean[] isNull = new boolean[] {false,false,false,false};
	private static String[] colNote = new String[] {"科目号","成绩","男生所得分数","女生所得分数"};
	/**
	 * One row per column, in the same order as colName.
	 */
	private static String[][] matchData = new String[][] {
			{"科目号"},
			{"成绩"},
			{"男生所得分数"},
			{"女生所得分数"}
	};
	public ImportExcelPanelDemo(JDialog dialog) {
		super(dialog, impKey, colName, isNull, colNote, matchData, true);
	}
	public void initSelectPanel() {
		JLabel d = new JLabel();
		
		d.setText("在第一列选择列对应");
		getPaSelect().add(d);
	}
	public void initPreviewTable() {
		String[] names = new String[] {"科目号","成绩","男生所得分数","女生所得分数"};
		String[] dispNames = new String[] {"科目号","成绩","男生所得分数","女生所得分数"};
		int[] preferSizes = new int[] {100,110,200,200};
		boolean[] isEditables = new boolean[] {true,true,true,true};
		TSwingUtil.initTable(getPreviewTable(), names, dispNames, isEditables, preferSizes, false);
		// Types line up with names by index: the first column is text, the second SMALLINT, the
		// third INTEGER and the fourth DOUBLE.
		int[] types = new int[]{Types.VARCHAR,Types.SMALLINT,Types.INTEGER,Types.DOUBLE};
		getPreviewTable().types = types;
	}
	public void exeImportAction() {
		// Reads the preview table data but discards the result.
		getPreviewTable().getTableData();
	}
	/**
	 * 显示对话框
	 * @param owner Component
	 * @param title  String
	 */
	public static void showDialog(Component owner,String title) {
		// A null title falls back to a default one.
		title = (title == null ? "Excel表格数据导入" : title);
		JOptionPane optionPane = new JOptionPane();
		JDialog dialog = optionPane.createDialog(owner, title);
		// The option pane's own content is removed so the dialog holds only the import panel,
		// which is disposed on close and does not block its owner.
		dialog.getContentPane().removeAll();
		ImportExcelPanelDemo panel = new ImportExcelPanelDemo(dialog);
		dialog.getContentPane().add(panel);
		dialog.setSize(800,600);
		dialog.setResizable(true);
		dialog.setModal(false);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		TSwingUtil.setDialogCenter(dialog);
	}
	public static void main(String[] args){
		// Server initialisation runs before the panel is built, and the panel gets no dialog.
		TPub.initServer();
		TSwingUtil.showFrame(new ImportExcelPanelDemo(null), "测试导入");
	}
}
