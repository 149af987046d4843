/*
 * Builds a Swing panel that reads an Excel file, lets the user map each target column (one row of
 * impTable per entry of colName) to a column of the file, and shows the mapped rows in
 * previewTable for editing, checking and import. The flow is: browse fills edPath, then the
 * get-file button reads the header into the shared header field and fills the raw-data tab, then
 * refresh builds ImportDefine objects from impTable and loads the preview, then check or import
 * validates the preview. Mappings can be saved to, loaded from and deleted from table timpdef
 * under impKey. Configuration fields must be set before initComponents and myInit run, because
 * myInit reads them. initPreviewTable, initSelectPanel, exeRefreshAction and exeImportAction are
 * public and overridable, so a subclass can decide the preview columns, the row conversion and the
 * final import.
 */
package com.dortavo.excel;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.DeleteParam;
import com.dortavo.lda.SelectParam;
import com.dortavo.lda.TFindParamItem;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.MyTextField;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.pub.TTable;
import com.dortavo.report.xls.ExcelUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Types;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * A panel that a caller places in a JDialog or frame; most of its state lives in the header field,
 * the three TTables and the definition list.
 */
public class ImportExcelPanel extends JPanel {

    /**
     * Dialog that the exit button disposes; it is null for the no-argument constructor, and exit
     * then does nothing.
     */
    JDialog dialog = null;
    /**
     * Timpdef rows for impKey shown in listDefine. Saves and deletes update it in memory to keep
     * it in step with the database. It is null until initDefineCol loads it.
     */
    private Vector vDefineList = null;
    /**
     * Key that scopes saved definitions in timpdef; when null or empty, initDefineCol removes the
     * whole definition panel.
     */
    private String impKey = "";
    /**
     * Column names of the loaded file, or ordinal labels when the header box is unchecked. It
     * stays null until a file is read. The index of a name here is what is stored as a source
     * column.
     */
    private String[] header = null;

    /**
     * Parallel arrays indexed by target column: colName gives impTable's target names, isNull
     * whether the column may be empty, colNote the note text, and matchData the header names that
     * map automatically to each target row.
     */
    private String[] colName = {"column_1", "column_2", "column_3", "column_4"};
    private boolean isNull[] = {false, false, true, true};
    private String colNote[] = {"note", "note", "note", "note"};
    private String matchData[][] = {{"column_1"}, {"column_2"}, {"column_3"}, {"column_4"}};
    /**
     * Chooses whether initUI sizes the vertical divider from the row count or uses a fixed 150.
     */
    private boolean resizeable = true;

    /**
     * Builds the panel from the field defaults above; main uses this to show the panel standalone.
     */
    public ImportExcelPanel() {
        initComponents();
        myInit();
    }

    /**
     * setData must come first because myInit builds impTable rows and the definition list from
     * these values.
     */
    public ImportExcelPanel(JDialog dialog, String impKey, String[] colName, boolean[] isNull, String[] colNote, String[][] matchData, boolean resizeable) {
        setData(dialog, impKey, colName, isNull, colNote, matchData, resizeable);
        initComponents();
        myInit();
    }

    /**
     * Assigns the caller's arrays by reference, so later changes to them are seen here; setUI then
     * builds the components from these values.
     */
    public void setData(JDialog dialog, String impKey, String[] colName, boolean[] isNull, String[] colNote, String[][] matchData, boolean resizeable) {
        this.dialog = dialog;
        this.impKey = impKey;
        this.colName = colName;
        this.isNull = isNull;
        this.colNote = colNote;
        this.matchData = matchData;
        this.resizeable = resizeable;
    }

    /**
     * Builds the components and runs the setup chain for a panel whose data was given through
     * setData.
     */
    public void setUI() {
        initComponents();
        myInit();
    }

    /**
     * Defaults resizeable to true.
     */
    public ImportExcelPanel(JDialog dialog, String impKey, String[] colName, boolean[] isNull, String[] colNote, String[][] matchData) {
        this(dialog, impKey, colName, isNull, colNote, matchData, true);
    }

    /**
     * Passes null matchData; btGetData then builds a dictionary in which each target row matches
     * only its own colName.
     */
    public ImportExcelPanel(JDialog dialog, String impKey, String[] colName, boolean[] isNull, String[] colNote) {
        this(dialog, impKey, colName, isNull, colNote, null);
    }
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents

    private void initComponents() {//GEN-BEGIN:initComponents
        // Layout: the file bar paLoad sits at the top, and a vertical split fills the rest. The
        // split's upper half is the mapping table beside the definition list, and its lower half
        // holds tabs for the preview and the raw file data.
        paCenter = new JPanel();
        splitPane = new JSplitPane();
        paTop = new JPanel();
        splitPaneTop = new JSplitPane();
        paLeft = new JPanel();
        spImptable = new JScrollPane();
        impTable = new TTable();
        paSelect = new JPanel();
        paRight = new JPanel();
        jPanel1 = new JPanel();
        edDefine = new JTextField();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        btSaveDefine = new JButton();
        btDelDefine = new JButton();
        jScrollPane1 = new JScrollPane();
        listDefine = new JList();
        paBottom = new JPanel();
        tabPanel = new JTabbedPane();
        paPreview = new JPanel();
        spPrwview = new JScrollPane();
        previewTable = new TTable();
        paCmd = new JPanel();
        btReFresh = new JButton();
        btDelete = new JButton();
        btCheck = new JButton();
        btSubmit = new JButton();
        btExit = new JButton();
        paFile = new JPanel();
        spFile = new JScrollPane();
        fileTable = new TTable();
        paLoad = new JPanel();
        labPath = new JLabel();
        edPath = new JTextField();
        jLabel1 = new JLabel();
        edRowBegin = new MyTextField(true, 4, 4);
        isHeader = new JCheckBox();
        btSelFiel = new JButton();
        btGetData = new JButton();

        setLayout(new BorderLayout());

        paCenter.setLayout(new BorderLayout());

        // Starting position only; initUI sets the final divider location.
        splitPane.setDividerLocation(180);
        splitPane.setDividerSize(8);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setOneTouchExpandable(true);
        paTop.setLayout(new BorderLayout());

        // initDefineCol moves this divider to 1000 when there is no definition panel to show.
        splitPaneTop.setDividerLocation(600);
        splitPaneTop.setDividerSize(8);
        splitPaneTop.setOneTouchExpandable(true);
        paLeft.setLayout(new BorderLayout());

        // Placeholder model; initImpTable replaces the columns and initImpTableData the rows.
        impTable.setModel(new DefaultTableModel(new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    
                }));
        spImptable.setViewportView(impTable);

        paLeft.add(spImptable, BorderLayout.CENTER);

        paSelect.setLayout(new FlowLayout(FlowLayout.LEFT));

        paLeft.add(paSelect, BorderLayout.PAGE_START);

        splitPaneTop.setLeftComponent(paLeft);

        // Right side holds the definition name field, the save and delete buttons and the list of
        // saved definitions.
        paRight.setBorder(BorderFactory.createTitledBorder("\u5217\u5b9a\u4e49"));
        paRight.setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());
        jPanel1.add(edDefine, BorderLayout.PAGE_START);

        jPanel2.setLayout(new BorderLayout());

        btSaveDefine.setText("\u4fdd\u5b58\u5b9a\u4e49");
        btSaveDefine.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btSaveDefineActionPerformed(evt);
            }
        });

        jPanel3.add(btSaveDefine);

        btDelDefine.setText("\u5220\u9664\u5b9a\u4e49");
        btDelDefine.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btDelDefineActionPerformed(evt);
            }
        });
        jPanel3.add(btDelDefine);

        jPanel2.add(jPanel3, BorderLayout.NORTH);

        jScrollPane1.setViewportView(listDefine);

        jPanel2.add(jScrollPane1, BorderLayout.CENTER);

        jPanel1.add(jPanel2, BorderLayout.CENTER);

        paRight.add(jPanel1, BorderLayout.CENTER);

        splitPaneTop.setRightComponent(paRight);

        paTop.add(splitPaneTop, BorderLayout.CENTER);

        splitPane.setLeftComponent(paTop);

        paBottom.setLayout(new BorderLayout());

        paPreview.setLayout(new BorderLayout());

        // Placeholder model; initPreviewTable sets the real columns.
        previewTable.setModel(new DefaultTableModel(new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    
                }));
        // The tooltip holds because check and import read previewTable's own data, not the file,
        // so edits made here are what gets validated.
        previewTable.setToolTipText("导入前可以对表格中数据进行修改，以预览表格中的数据为准");
        spPrwview.setViewportView(previewTable);

        paPreview.add(spPrwview, BorderLayout.CENTER);

        // Rebuilding the preview from the file replaces any edits or deletions made in the
        // preview.
        btReFresh.setText("刷新预览");
        btReFresh.setToolTipText("重新根据目的列选择定义刷新导入前的表格中的数据");
        btReFresh.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btReFreshActionPerformed(evt);
            }
        });

        paCmd.add(btReFresh);

        btDelete.setText("删除行");
        btDelete.setToolTipText("删除表格中所选的行");
        btDelete.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btDeleteActionPerformed(evt);
            }
        });

        paCmd.add(btDelete);

        // Only validates and reports; it does not import.
        btCheck.setText("检查数据的合法性");
        btCheck.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btCheckActionPerformed(evt);
            }
        });

        paCmd.add(btCheck);

        // Runs the same validation as the check button first, and calls exeImportAction only if it
        // passes.
        btSubmit.setText("导入");
        btSubmit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btSubmitActionPerformed(evt);
            }
        });

        paCmd.add(btSubmit);

        btExit.setText("退出");
        btExit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btExitActionPerformed(evt);
            }
        });

        paCmd.add(btExit);

        paPreview.add(paCmd, BorderLayout.NORTH);

        tabPanel.addTab("预览导入数据", paPreview);

        paFile.setLayout(new BorderLayout());

        // Placeholder; initFileTableData sets one column per file column.
        fileTable.setModel(new DefaultTableModel(new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    
                }));
        spFile.setViewportView(fileTable);

        paFile.add(spFile, BorderLayout.CENTER);

        tabPanel.addTab("导入文件原始数据", paFile);

        paBottom.add(tabPanel, BorderLayout.CENTER);

        tabPanel.getAccessibleContext().setAccessibleName("");

        splitPane.setRightComponent(paBottom);

        paCenter.add(splitPane, BorderLayout.CENTER);

        add(paCenter, BorderLayout.CENTER);

        paLoad.setLayout(new FlowLayout(FlowLayout.LEFT));

        labPath.setText("文件路径");
        paLoad.add(labPath);

        // Not editable, so the path can only come from the browse button.
        edPath.setEditable(false);
        edPath.setPreferredSize(new Dimension(250, 21));
        paLoad.add(edPath);

        jLabel1.setText("起始行");
        paLoad.add(jLabel1);

        // One-based first row of the sheet; btGetData and btReFresh both convert it to a
        // zero-based index.
        edRowBegin.setText("1");
        edRowBegin.setPreferredSize(new Dimension(25, 21));
        paLoad.add(edRowBegin);

        isHeader.setText("是否有表头");
        paLoad.add(isHeader);

        btSelFiel.setText("浏览");
        btSelFiel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btSelFielActionPerformed(evt);
            }
        });

        paLoad.add(btSelFiel);

        btGetData.setText("获取文件");
        btGetData.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btGetDataActionPerformed(evt);
            }
        });

        paLoad.add(btGetData);

        add(paLoad, BorderLayout.PAGE_START);

    }//GEN-END:initComponents

    /**
     * Reads the file header, installs a combo editor of header names on impTable's source column,
     * and loads the raw-data tab. It then pre-fills each source cell, by position when there is no
     * header, or by matching names through matchData when there is one.
     */
    private void btGetDataActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btGetDataActionPerformed
        if (edPath.getText() == null || edPath.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "请先选择文件，然后再获取文件", "错误", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Parses the start row as zero-based: "1" gives 0, "3" gives 2. A result below zero, such
        // as from "0", becomes 1, and text that does not parse leaves the default 1.
        int beginRow = 1;
        try {
            beginRow = Integer.parseInt(edRowBegin.getText()) - 1;
            if (beginRow < 0) {
                beginRow = 1;
            }
        } catch (Exception e) {
        }
        header = null;
        try {
            // A null header is turned into an exception so the single catch below shows one error
            // dialog and stops.
            header = ReadExcel.readXlsHeader(edPath.getText(), 0, beginRow);
            if (header == null) {
                throw new Exception("读取文件表头有误");
            }
            // Without a header, the read names are replaced by labels built from the position j+1,
            // so the third column's label contains 3.
            if (!isHeader.isSelected()) {
                for (int j = 0; j < header.length; j++) {
                    header[j] = "第" + (j + 1) + "列";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "获取文件出错：" + e.getMessage(), "错误", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The leading empty entry lets the user clear a mapping. A combo of header names becomes
        // the editor for column 0, the source column.
        JComboBox cbox = new JComboBox();
        cbox.addItem("");
        for (int i = 0; i < header.length; i++) {
            cbox.addItem(header[i]);
        }
        getImpTable().getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(cbox));
        initFileTableData(header, beginRow);
        // Example: colName {"a","b"} gives matchData {{"a"},{"b"}}.
        if (matchData == null) { //没有转移字典的时候默认与表头匹配
            matchData = new String[colName.length][1];
            for (int i = 0; i < colName.length; i++) {
                matchData[i][0] = colName[i];
            }
        }
        boolean breakout = false;
        int rowCount = impTable.getRowCount();
        // With 6 file columns and 4 rows, rows 0 to 3 get the labels for columns 1 to 4, and
        // columns 5 and 6 stay unmapped.
        if (!isHeader.isSelected()) { //无表头时按列序号依次填入文本域
            for (int i = 0; i < (header.length > rowCount ? rowCount : header.length); i++) {
                impTable.setValueAt(header[i], i, 0);
            }
        } else { //有表头时按照表头名和转移字典标题匹配文本域
            // For each row, the alternative names in matchData[i] are tried in order, and the
            // first one equal to a header name wins. breakout leaves both inner loops, and a row
            // with no match keeps its current value. matchData needs at least as many rows as
            // impTable.
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < matchData[i].length; j++) {
                    for (int m = 0; m < header.length; m++) {
                        if (matchData[i][j].equals(header[m])) {
                            impTable.setValueAt(header[m], i, 0);
                            breakout = true;
                        } else {
                            breakout = false;
                        }
                        if (breakout) {
                            break;
                        }
                    }
                    if (breakout) {
                        break;
                    }
                }
            }
        }
        impTable.refresh();
    }//GEN-LAST:event_btGetDataActionPerformed

    /**
     * Deletes every selected preview row; the selection must be non-empty.
     */
    private void btDeleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btDeleteActionPerformed
        int[] rows = previewTable.getSelectedRows();
        if (rows == null || rows.length <= 0 || rows.length > previewTable.getRowCount()) {
            JOptionPane.showMessageDialog(this, "请选择行(可按Ctrl多选)", "错误", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Selected indexes come back in ascending order, and each deletion shifts later rows up by
        // one, so k subtracts the count already removed. Example: selecting 2 and 5 deletes row 2,
        // then row 4, which is the original row 5.
        int k = 0;
        for (int i = 0; i < rows.length; i++) {
            previewTable.delRow(rows[i] - k, 0);
            k++;
        }
        previewTable.clearSelection();
        previewTable.refresh();
    }//GEN-LAST:event_btDeleteActionPerformed

    /**
     * Builds one ImportDefine per impTable row and reloads the preview from the file through
     * exeRefreshAction. It returns silently when no file has been read.
     */
    private void btReFreshActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btReFreshActionPerformed
        if (header == null) {
            return;
        }
        if (edPath.getText() == null || edPath.getText().equals("")) {
            return;
        }
        // Commits the value in a cell still being edited, such as an open combo, so the mapping
        // below sees it; if the editor refuses to stop, the refresh is dropped.
        if (impTable.isEditing()) {
            int c1 = impTable.getEditingColumn();
            int r1 = impTable.getEditingRow();
            if (!impTable.getCellEditor(r1, c1).stopCellEditing()) {
                return;
            }
        }
        //将页面数据保存为导入定义对象数组
        int rowCount = impTable.getRowCount();
        String[] des = new String[rowCount];
        String[] conRule = new String[rowCount];
        int[] valueType = new int[rowCount];
        // previewTable.types is used as the value type only when it holds exactly one entry per
        // impTable row; otherwise every column is read as VARCHAR.
        int[] types = previewTable.types;
        if (types != null && types.length > 0) {
            if (types.length == rowCount) {
                valueType = types;
            } else {
                for (int i = 0; i < rowCount; i++) {
                    valueType[i] = Types.VARCHAR;
                }
            }
        } else {
            for (int i = 0; i < rowCount; i++) {
                valueType[i] = Types.VARCHAR;
            }
        }
        boolean[] isEmpty = new boolean[rowCount];
        for (int i = 0; i < rowCount; i++) {
            isEmpty[i] = true;
        }
        int[] colID = new int[rowCount];
        String[] defaultValue = new String[rowCount];
        String[] rowValue = new String[rowCount];
        boolean breakout = false;
        // colID is -1 for a row with no source chosen; otherwise it is the index in header of the
        // chosen name. The breakout flag ends the search at the first equal name.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < header.length; j++) {
                Object col0 = impTable.getValueAt(i, 0);
                if ((col0 == null || "".equals(col0))) {
                    colID[i] = -1;
                } else {
                    if (header[j].equals(col0)) { //定义目的列与所选文件列相同
                        colID[i] = j;
                        breakout = true;
                    } else {
                        breakout = false;
                    }
                }
                if (breakout) {
                    break;
                }
            }
            defaultValue[i] = (String) impTable.getValueAt(i, 2); //默认值
            rowValue[i] = (String) impTable.getValueAt(i, 0);
            des[i] = (String) impTable.getValueAt(i, 1); //定义列
            conRule[i] = (String) impTable.getValueAt(i, 3); //计算法则
        }
        // Each target row becomes one definition carrying its source index, target name, default
        // value, rule, empty flag and type.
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
        int beginRow = 1;
        try {
            beginRow = Integer.parseInt(edRowBegin.getText()) - 1;
            if (beginRow < 0) {
                beginRow = 1;
            }
        } catch (Exception e) {
        }
        try {
            // The result holds one TSQLParamData array per data row, and exeRefreshAction turns
            // those arrays into preview rows.
            Vector vData = AbstractImportXls.getDataFromFile(1, edPath.getText(), importDefine, isHeader.isSelected(), beginRow);
            previewTable.setTableData(exeRefreshAction(vData));
            previewTable.refresh();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }//GEN-LAST:event_btReFreshActionPerformed

    private void btCheckActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btCheckActionPerformed
        if (!exeCheckPreviewTable()) {
            return;
        }
    }//GEN-LAST:event_btCheckActionPerformed

    private void btSubmitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btSubmitActionPerformed
        if (!exeCheckPreviewTable()) {
            return;
        }
        exeImportAction();
    }//GEN-LAST:event_btSubmitActionPerformed

    /**
     * Saves impTable's mapping under the name in edDefine. If a definition of that name already
     * exists, the user confirms an overwrite, and the save becomes an update that keeps the
     * existing impno.
     */
    private void btSaveDefineActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btSaveDefineActionPerformed
        boolean isUpdate = false;
        Timpdef impdef = null;
        if ("".equals(edDefine.getText())) {
            JOptionPane.showMessageDialog(this, "请输入定义名称");
            edDefine.requestFocus(true);
            return;
        }
        if (vDefineList != null) {
            for (int i = 0; i < vDefineList.size(); i++) {
                impdef = (Timpdef) vDefineList.elementAt(i);
                if (impdef.getMc().equals(edDefine.getText())) {
                    int r = JOptionPane.showConfirmDialog(this, "该定义的名称已经存在,是否覆盖该定义?", "警告", JOptionPane.YES_NO_OPTION);
                    // Any answer other than YES, including closing the dialog: the user keeps the
                    // name and goes back to edit it.
                    if (r != JOptionPane.YES_OPTION) {
                        edDefine.selectAll();
                        edDefine.requestFocus(true);
                        return;
                    } else {
                        isUpdate = true;
                        break;
                    }
                }
            }
        }
        // Both the insert here and the update below use placeholders in the order pattern, impno,
        // impkey, mc, so the single parameter array built below serves either statement.
        String sql = "insert into timpdef (pattern,impno,impkey,mc)values(?,?,?,?)";
        Vector vData = new Vector();
        // A null pattern means a cell edit could not be committed, so nothing is saved. An empty
        // impTable gives an empty pattern, which is still saved.
        String pattern = this.getImpdefPattern();
        if (pattern == null) {
            return;
        }
        // A new serial number is requested even for an update; the update then replaces impno with
        // the existing one.
        Timpdef impdefNew = new Timpdef(this.getSerialNo("TImpDef"), this.impKey, edDefine.getText(), pattern);
        if (isUpdate) {
            sql = "update timpdef set pattern = ? where impno= ? and impkey=? and mc =?";
            impdefNew.setImpNo(impdef.getImpNo());
        }
        TSQLParamData[] spds = {TLDA.genSQLParamItem("pattern", Types.VARCHAR, impdefNew.getPattern()),
            TLDA.genSQLParamItem("impno", Types.INTEGER, Integer.valueOf(impdefNew.getImpNo())),
            TLDA.genSQLParamItem("impkey", Types.VARCHAR, impdefNew.getImpKey()),
            TLDA.genSQLParamItem("mc", Types.VARCHAR, impdefNew.getMc())};
        vData.add(spds);
        TAck ack = null;
        try {
            ack = BaseDAO.execMultBatchUpdate(sql, vData, 500);
            // An errcode of 0 marks success; only then is the in-memory list changed.
            if (ack != null && ack.errcode == 0) {
                JOptionPane.showMessageDialog(this, "保存定义成功");

                // On an update the old entry is removed and the new one appended, so it moves to
                // the end of the list rather than keeping its impno order.
                if (isUpdate) {
                    vDefineList.remove(impdef);
                    vDefineList.add(impdefNew);
                } else {
                    vDefineList.add(impdefNew);
                }
                listDefine.setListData(vDefineList);
                listDefine.updateUI();
            } else {
                JOptionPane.showMessageDialog(this, "保存定义失败,信息:" + ack.errmsg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "保存定义到数据库失败\n" + ex.getMessage());
            return;

        }
    }//GEN-LAST:event_btSaveDefineActionPerformed

    /**
     * Deletes the selected saved definition after confirmation; the delete matches on impno alone.
     */
    private void btDelDefineActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btDelDefineActionPerformed
        Object object = listDefine.getSelectedValue();
        Timpdef impdef = null;
        if (object instanceof Timpdef) {
            impdef = (Timpdef) object;
        } else {
            JOptionPane.showMessageDialog(this, "请在列表选中某个定义");
            return;
        }
        int r = JOptionPane.showConfirmDialog(this, "确定要删除" + impdef, "提示", JOptionPane.YES_NO_OPTION);
        // Any answer other than YES, including closing the dialog, cancels.
        if (r != JOptionPane.YES_OPTION) { //cancel
            return;
        }
        Vector vWhere = new Vector();
        vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("impno", Types.INTEGER, Integer.valueOf(impdef.getImpNo())), "="));
        DeleteParam param = new DeleteParam("timpdef", vWhere);
        int rr = -1;
        try {
            rr = BaseDAO.execUpdate(param);
            // A return of -1 is treated as failure; any other count counts as success and removes
            // the entry from the list.
            if (rr != -1) {
                JOptionPane.showMessageDialog(this, "删除定义成功");
                vDefineList.remove(impdef);
                listDefine.setListData(vDefineList);
                listDefine.updateUI();
            } else {
                JOptionPane.showMessageDialog(this, "删除定义失败,发生异常");
            }
        } catch (Exception e1) {
            JOptionPane.showMessageDialog(this, "删除定义失败,错误信息：\n" + e1.getMessage());
            e1.printStackTrace();
            return;
        }
    }//GEN-LAST:event_btDelDefineActionPerformed

    private void btExitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btExitActionPerformed
        if (dialog != null) {
            dialog.dispose();
        }
    }//GEN-LAST:event_btExitActionPerformed

    /**
     * A null or empty result leaves the current path unchanged.
     */
    private void btSelFielActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btSelFielActionPerformed
        String fn = ExcelUtil.selectXlsFile(this);
        if (fn == null || "".equals(fn)) {
            return;
        }
        edPath.setText(fn);
    }//GEN-LAST:event_btSelFielActionPerformed

    /**
     * Loads the definitions for impKey, ordered by impno, into vDefineList and listDefine. When
     * there is no key or the query throws, it removes the definition panel and moves the divider
     * to 1000 so the mapping table gets the space.
     */
    private void initDefineCol() {
        if (impKey == null || "".equals(impKey)) {
            paRight.removeAll();
            splitPaneTop.setDividerLocation(1000);
            return;
        }
        listDefine.removeAll();
        Vector vWhere = new Vector();
        vWhere.add(new TFindParamItem(TLDA.genSQLParamItem("impkey", Types.VARCHAR, impKey), "="));
        SelectParam param = new SelectParam("timpdef", new String[]{"impno", "impkey", "mc", "pattern"}, "order by impno", vWhere);
        TResultSet rs = null;
        try {
            rs = BaseDAO.execQuery(param);
            vDefineList = new Vector();
            while (rs.next()) {
                Timpdef impdef = new Timpdef();
                impdef.setImpNo(rs.getInt("impno"));
                impdef.setImpKey(rs.getString("impkey"));
                impdef.setMc(rs.getString("mc"));
                impdef.setPattern(rs.getString("pattern"));
                vDefineList.add(impdef);
            }
            listDefine.setListData(vDefineList);
        } catch (Exception e) {
            paRight.removeAll();
            splitPaneTop.setDividerLocation(1000);
            return;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * Shows the file as read: every column is read-only and 100 wide, and auto-resize is off so a
     * wide sheet scrolls sideways instead of squeezing its columns.
     */
    private void initFileTableData(String[] header, int beginRow) {
        String[] names = header;
        String[] dispnames = header;
        boolean isEditables[] = new boolean[header.length];
        int[] prefersizes = new int[header.length];
        for (int i = 0; i < header.length; i++) {
            isEditables[i] = false;
            prefersizes[i] = 100;
        }
        fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TSwingUtil.initTable(fileTable, names, dispnames, isEditables, prefersizes);

        Vector vTableData = new Vector();
        // Maps each file column to itself as VARCHAR with no default or rule, so each row comes
        // back as the file holds it.
        ImportDefine[] importDefine = new ImportDefine[header.length];
        for (int k = 0; k < header.length; k++) {
            importDefine[k] = new ImportDefine();
            importDefine[k].setSrc(k);
            importDefine[k].setDes(header[k]);
            importDefine[k].setDefValue(null);
            importDefine[k].setConRule(null);
            importDefine[k].setIsEmpty(true);
            importDefine[k].setValueType(Types.VARCHAR);
        }
        try {
            Vector vData = AbstractImportXls.getDataFromFile(1, edPath.getText(), importDefine, isHeader.isSelected(), beginRow);
            for (int i = 0; i < vData.size(); i++) {
                TRowData rowData = new TRowData(fileTable.getColumnCount());
                for (int k = 0; k < fileTable.getColumnCount(); k++) {
                    rowData.setCol(k, ((TSQLParamData[]) vData.get(i))[k].getValue());
                }
                vTableData.add(rowData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "读取原始文件数据有误");
        }
        fileTable.setTableData(vTableData);
        fileTable.refresh();
    }

//初始化导入定义表格
    private void initImpTable() {
        String[] names = {"文本域", "目的域", "默认值", "计算法则", "允许空", "备注"};
        String[] dispNames = {"文本域", "目的域", "默认值", "计算法则", "允许空",
            "备注"};
        int[] preferSizes = {100, 60, 55, 110, 40, 200};
        boolean[] isEditables = {true, false, true, true, false, false};

        TSwingUtil.initTable(getImpTable(),
                names, dispNames, isEditables, preferSizes);
        // Row height 22 matches the per-row factor initUI uses to size the divider.
        getImpTable().setRowHeight(22);
    }

    /**
     * Only stores the arrays; initImpTableData must run afterwards for impTable to show them.
     */
    public void setImpTableData(String[] colName, boolean isNull[], String colNote[]) {
        this.colName = colName;
        this.isNull = isNull;
        this.colNote = colNote;
    }

    /**
     * Makes one impTable row per colName entry. Column 1 gets the name, column 4 a yes or no text
     * from isNull, and column 5 the note, while source, default and rule start empty. isNull and
     * colNote must be at least as long as colName.
     */
    public void initImpTableData() {
        if (colName == null || colName.length == 0) {
            return;
        }
        Vector vData = new Vector();
        for (int i = 0; i < colName.length; i++) {
            TRowData rowData = new TRowData(6);
            rowData.objs[1] = colName[i];
            rowData.objs[4] = isNull[i] ? "是" : "否";
            rowData.objs[5] = colNote[i];
            vData.add(rowData);
        }
        getImpTable().setTableData(vData);
        getImpTable().refresh();
    }

    /**
     * Mouse click and release on impTable both go to impTableMouseAction; a double-click on a
     * saved definition loads it into impTable.
     */
    private void initListener() {
        getImpTable().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                impTableMouseAction(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                impTableMouseAction(e);
            }
        });
        listDefine.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    impdefListAction();
                }
            }
        });
    }

    /**
     * A single click in the rule column opens a DialogPanel seeded with the row's source name and
     * current rule, and stores the rule it builds, or an empty string when it returns null. A row
     * with no source yet gets a message and an editor on its source cell instead.
     */
    private void impTableMouseAction(MouseEvent e) {
        if (e.getClickCount() == 1) { //单击鼠标
            int col = 3; //计算法则
            if (getImpTable().getSelectedColumn() == col) {
                int row = getImpTable().getSelectedRow();
                Object col0 = getImpTable().getValueAt(row, 0);
                if (col0 == null || "".equals(col0)) {
                    JOptionPane.showMessageDialog(getImpTable(), "请选择源列");
                    getImpTable().editCellAt(row, 0);
                    return;
                }
                String conRule = getImpTable().getValueAt(row, col) == null ? null
                        : getImpTable().getValueAt(row, col).toString();

                DialogPanel colDialog = new DialogPanel(col0.toString(), conRule);
                colDialog.showDialog(getImpTable(),
                        "请输入对载入字段的要求", 450, 320);
                getImpTable().setValueAt(colDialog.genRuleStr(), row, col);
                if (colDialog.genRuleStr() == null) {
                    getImpTable().setValueAt("", row, col);
                }
            }
        }
    }

    /**
     * Loads a saved definition into impTable and edDefine. getImpDef is read as [field][row]:
     * field 0 holds the source index, field 1 the default, field 2 the rule. The text "null"
     * written by getImpdefPattern for blanks becomes an empty cell again.
     */
    private void impdefListAction() {

        Object object = listDefine.getSelectedValue();
        Timpdef impdef = null;
        if (object instanceof Timpdef) {
            impdef = (Timpdef) object;
            Vector vData = getImpTable().getTableData();
            if (vData == null || vData.isEmpty()) {
                return;
            }
            edDefine.setText(impdef.getMc());
            String[][] define = impdef.getImpDef();
            if (define == null) {
                return;
            }
            int r = 0;
            // Stops at the smaller of impTable's row count and the number of saved rows, so a
            // shorter or longer definition never indexes past either.
            for (; r < getImpTable().getRowCount() && r + 1 <= define[0].length; r++) {
                String str = define[1][r];
                if (str.equals("null")) {
                    str = "";
                }
                getImpTable().setValueAt(str, r, 2);
                str = define[2][r];
                if (str.equals("null")) {
                    str = "";
                }
                getImpTable().setValueAt(str, r, 3);
                str = define[0][r];
                // A stored "null" or name, an index outside header, or no header read yet all
                // throw inside the try and leave the source cell empty. Example: with 3 header
                // names, a stored "3" fails at header[3].
                try {
                    int col = Integer.parseInt(str);
                    if (col > header.length) {
                        throw new Exception();
                    }
                    getImpTable().setValueAt(header[col], r, 0);
                } catch (Exception ex) {
                    getImpTable().setValueAt("", r, 0);
                }
            }
            getImpTable().refresh();
        }

    }
    /** 初始化全部的UI界面*/

    private void initUI() {
        // Resets the start row to 1 and checks the header box by default. It then places the
        // vertical divider just below the mapping table: with 4 rows and a paSelect height of 10,
        // the divider goes to 4*22+10+30 = 128.
        impTable.setToolTipText("在第一列的单元格下拉选择,单击第四列单元格输入计算法则");
        edRowBegin.setText("1");
        isHeader.setSelected(true);
        if (resizeable) {
            splitPane.setDividerLocation(impTable.getRowCount() * 22
                    + paSelect.getPreferredSize().height + 30);
        } else {
            splitPane.setDividerLocation(150);
        }
    }

    /**
     * Validates every preview cell and returns false at the first bad one, after showing a
     * message, scrolling to it, selecting its row and starting an edit there. Columns are indexed
     * the same in isNull and in valueType, so preview columns must follow colName order.
     */
    public boolean exeCheckPreviewTable() {
        TSwingUtil.stopTableCellEditing(previewTable);
        if (previewTable.getTableData() == null || previewTable.getTableData().isEmpty()) {
            JOptionPane.showMessageDialog(this, "预览表格中的数据为空,未提交操作", "错误", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Without preview types every column is treated as VARCHAR, which makes only the
        // empty-value rule apply.
        int[] valueType = previewTable.types;
        if (valueType == null || valueType.length == 0) {
            valueType = new int[previewTable.getColumnCount()];
            for (int i = 0; i < previewTable.getColumnCount(); i++) {
                valueType[i] = Types.VARCHAR;
            }
        }
        Vector vPreview = previewTable.getTableData();
        for (int i = 0; i < vPreview.size(); i++) {
            TRowData rowdata = (TRowData) vPreview.elementAt(i);
            for (int j = 0; j < rowdata.getColCount(); j++) {
                Object cellObject = rowdata.getCol(j);
                // A column whose isNull entry is false rejects both null and the empty string.
                if (!isNull[j] && (cellObject == null || "".equals(cellObject))) {
                    JOptionPane.showMessageDialog(this, "文件第" + (i + 1) + "行第" + (j + 1) + "列数据非法,不能为空");
                    TTable.scrollToVisiblex(previewTable, i, j);
                    previewTable.setRowSelectionInterval(i, i);
                    previewTable.editCellAt(i, j);
                    previewTable.refresh();
                    return false;
                }
                // Empty cells skip the numeric test. Each branch converts the text with the
                // matching valueOf, so text such as "12a" in an INTEGER column throws and is
                // reported below.
                try {
                    if (valueType[j] == Types.INTEGER && !"".equals(cellObject)) {
                        TSQLParamData spd = TLDA.genSQLParamItem("", valueType[j], Integer.valueOf(cellObject.toString()));
                    } else if (valueType[j] == Types.SMALLINT && !"".equals(cellObject)) {
                        TSQLParamData spd = TLDA.genSQLParamItem("", valueType[j], Short.valueOf(cellObject.toString()));
                    } else if (valueType[j] == Types.DOUBLE && !"".equals(cellObject)) {
                        TSQLParamData spd = TLDA.genSQLParamItem("", valueType[j], Double.valueOf(cellObject.toString()));
                    }
                } catch (Exception er) {
                    JOptionPane.showMessageDialog(this, "文件第" + (i + 1) + "行第" + (j + 1) + "列数据非法\n");
                    TTable.scrollToVisiblex(previewTable, i, j);
                    previewTable.setRowSelectionInterval(i, i);
                    previewTable.editCellAt(i, j);
                    previewTable.refresh();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Order matters: impTable columns come before their rows, and initUI runs last because the
     * divider position depends on the filled row count and on paSelect after initSelectPanel.
     */
    private void myInit() {
        initImpTable();
        initImpTableData();
        initDefineCol();
        initListener();
        initPreviewTable();
        initSelectPanel();
        initUI();
    }
    //获取流水号

    public static int getSerialNo(String key) {
        int serialNo = -1001;
        try {
            serialNo = BaseDAO.genSerialNo(key, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNo;
    }
    /** 获取导入定义的描述字符串,包括源列标号,默认值,计算法则排成Nx3的二维数组,将其保存到数据库以便记录定义*/

    private String getImpdefPattern()
    {
        Vector vData = getImpTable().getTableData();
        if (vData == null || vData.isEmpty()) {
            return "";
        }
        if (getImpTable().isEditing()) {
            int c1 = getImpTable().getEditingColumn();
            int r1 = getImpTable().getEditingRow();
            if (!impTable.getCellEditor(r1, c1).stopCellEditing()) {
                return null;
            }
        }
        String[][] def = new String[getImpTable().getRowCount()][3];

        for (int i = 0; i < getImpTable().getRowCount(); i++) {
            Object obj = getImpTable().getValueAt(i, 0);
            if (obj == null || "".equals(obj.toString())) {
                obj = "null";
            }
            if (header != null) { //获取所选列的标号
                for (int j = 0; j < header.length; j++) {
                    if (header[j].equals(obj)) {
                        obj = "" + j;
                        break;
                    }
                }
            }
            def[i][0] = obj.toString();
            obj = getImpTable().getValueAt(i, 2);
            if (obj == null || "".equals(obj.toString())) {
                obj = "null";
            }
            def[i][1] = obj.toString();
            obj = getImpTable().getValueAt(i, 3);
            if (obj == null || "".equals(obj.toString())) {
                obj = "null";
            }
            def[i][2] = obj.toString();
        }

        return Timpdef.setImpdefPattern(def);
    }

    public TTable getImpTable() {
        return impTable;
    }

    public TTable getPreviewTable() {
        return previewTable;
    }

    public JPanel getPaSelect() {
        return paSelect;
    }

    /**
     * Empty hook a subclass can override to add controls to paSelect, which getPaSelect also
     * exposes.
     */
    public void initSelectPanel() {
    }

    /**
     * Default four editable columns. exeRefreshAction fills as many columns as are defined here,
     * and exeCheckPreviewTable indexes isNull by them.
     */
    public void initPreviewTable() {
        String[] names = {"col1", "col2", "col3", "col4"};
        String[] dispNames = {"列1", "列2", "列3", "列4"};
        int[] preferSizes = {100, 60, 55, 110};
        boolean[] isEditables = {true, true, true, true};

        TSwingUtil.initTable(previewTable,
                names, dispNames, isEditables, preferSizes);
    }

    /**
     * Called by the import button only after exeCheckPreviewTable has returned true.
     */
    public void exeImportAction() {
    }

    /**
     * Turns each row's TSQLParamData array into a TRowData of strings, with null becoming "",
     * copying as many values as the preview has columns. Each array must be at least that long;
     * with 4 preview columns, values 0 to 3 are copied.
     */
    public Vector exeRefreshAction(Vector vData) {
        Vector vPreviewData = new Vector();
        for (int i = 0; i < vData.size(); i++) {
            TRowData rowdata = new TRowData(previewTable.getColumnCount());
            for (int j = 0; j < previewTable.getColumnCount(); j++) {
                Object obj = ((TSQLParamData[]) vData.get(i))[j].getValue();
                rowdata.setCol(j, (obj == null ? "" : obj.toString()));
            }
            vPreviewData.add(rowdata);
        }
        return vPreviewData;
    }

    /**
     * Initializes the server through TPub and shows the default-configured panel in a frame.
     */
    public static void main(String[] args) {
        TPub.initServer();
        TSwingUtil.showFrame(new ImportExcelPanel(), "导入界面的父类");
    }
    private JButton btCheck;
    private JButton btDelDefine;
    private JButton btDelete;
    private JButton btExit;
    private JButton btGetData;
    private JButton btReFresh;
    private JButton btSaveDefine;
    private JButton btSelFiel;
    private JButton btSubmit;
    private JTextField edDefine;
    private JTextField edPath;
    private MyTextField edRowBegin;
    /**
     * Raw file contents; rebuilt by initFileTableData on each get-file.
     */
    private TTable fileTable;
    /**
     * Row i holds target column i. Column 0 is the chosen source header name, 2 the default, 3 the
     * rule, 4 allow-empty and 5 the note.
     */
    private TTable impTable;
    private JCheckBox isHeader;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JLabel labPath;
    private JList listDefine;
    private JPanel paBottom;
    private JPanel paCenter;
    private JPanel paCmd;
    private JPanel paFile;
    private JPanel paLeft;
    private JPanel paLoad;
    private JPanel paPreview;
    private JPanel paRight;
    private JPanel paSelect;
    private JPanel paTop;
    /**
     * Edited preview rows. Its types field, when set, supplies the SQL types used by refresh and
     * check.
     */
    private TTable previewTable;
    private JScrollPane spFile;
    private JScrollPane spImptable;
    private JScrollPane spPrwview;
    private JSplitPane splitPane;
    private JSplitPane splitPaneTop;
    private JTabbedPane tabPanel;
// End of variables declaration//GEN-END:variables
}
