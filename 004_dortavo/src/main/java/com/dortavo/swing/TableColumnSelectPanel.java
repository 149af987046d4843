/*
 * Builds a panel that lists the columns of another JTable in a check-style table so the user can
 * pick which columns to export. Each row stores only a column identifier, and a custom renderer
 * looks the identifier up in htCol to show that column's header text. Rows start out all selected,
 * or selected by a given name list. The submit button hides the owning popup and notifies the
 * registered change listeners, which can then read the chosen identifiers through getExpNames.
 */
package com.dortavo.swing;

import com.dortavo.pub.TRowData;
import com.dortavo.pub.TSwingUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableColumnSelectPanel extends JPanel{
    private JTable initTable;
    private PanelPopupMenu popup;
    /**
     * Maps each column identifier string to its header text. It is filled by initExpTableData and
     * read by the cell renderer, so a row can hold the identifier while showing the header.
     */
    private Hashtable htCol = new Hashtable();
    /**
     * Identifiers to preselect. A null array means every row is selected (see initExpSelectCol).
     */
    private String[] expCol = null;
    /**
     * Listeners notified when submit is pressed. It stays null until the first addChangeListener
     * call.
     */
    private Collection vChange = null;
    private BorderLayout borderLayout1 = new BorderLayout();
    private JScrollPane spExpTable = new JScrollPane();
    private MySelectTable expTable = new MySelectTable();
    private JPanel paFoot = new JPanel();
    private JButton btSubmit = new JButton();
    private JButton btCancel = new JButton();
    private JCheckBox chkUseRenderer = new JCheckBox();
    /**
     * Exceptions thrown while building the components or loading the rows are printed and not
     * rethrown, so the constructor always returns a panel.
     */
    public TableColumnSelectPanel(JTable initTable,String[] expCol) {
        this.initTable = initTable;
        this.expCol = expCol;
        try {
            jbInit();
            myInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    public TableColumnSelectPanel(JTable initTable) {
        this(initTable,null);
    }
    public void setUseRenderer(boolean isUsed){
        chkUseRenderer.setSelected(isUsed);
    }
    public boolean isUseRenderer(){
        return chkUseRenderer.isSelected();
    }
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        paFoot.setBorder(BorderFactory.createEtchedBorder());
        btSubmit.setText("确定");
        btCancel.setText("取消");
        chkUseRenderer.setText("使用Renderer");
        this.add(paFoot, BorderLayout.SOUTH);
        paFoot.add(chkUseRenderer);
        paFoot.add(btSubmit);
        paFoot.add(btCancel);
        spExpTable.getViewport().add(expTable);
        this.add(spExpTable, BorderLayout.CENTER);
    }
    /**
     * The order matters: the table column must exist before rows are loaded, and the rows must be
     * loaded before initExpSelectCol reads them back by index.
     */
    private void myInit(){
        initExpTable();
        initExpTableData();
        initExpSelectCol(expCol);
        initListener();
        // Only the submit button is shown in the footer; the cancel handler stays attached but is
        // unreachable while the button is hidden.
        btCancel.setVisible(false);
    }
    private void initListener(){
        btSubmit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e){
                if(popup!=null){
                    popup.setVisible(false);
                }
                // All listeners share one event whose source is this panel, and they are called in
                // the order they were added.
                ChangeEvent ce = new ChangeEvent(TableColumnSelectPanel.this);
                if(vChange!=null&&!vChange.isEmpty()){
                    Iterator iter = vChange.iterator();
                    while(iter.hasNext()){
                        ChangeListener l = (ChangeListener)iter.next();
                        l.stateChanged(ce);
                    }
                }
            }
        });
        btCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e){
                if(popup!=null){
                    popup.setVisible(false);
                }
            }
        });
    }
    public void addChangeListener(ChangeListener l){
        if(vChange==null){
            vChange = new ArrayList();
        }
        vChange.add(l);
    }
    /**
     * Drops every registered listener at once rather than a single one. The list goes back to
     * null, and the next add recreates it.
     */
    public void removeChangeListener(){
        if(vChange!=null){
            vChange.clear();
            vChange = null;
        }
    }
    /**
     * Sets up a single non-editable column with identifier "col" and preferred width 100. Its
     * renderer swaps the stored identifier for header text.
     */
    public void initExpTable(){
        String[] names = null;
        String[] dispnames = null;
        boolean[] isEditables = null;
        int[] prefersizes = null;
        names = new String[]{"col"};
        dispnames = new String[]{"导出列"};
        isEditables = new boolean[]{false};
        prefersizes = new int[]{100};
        TSwingUtil.initSelectedTable(expTable,names,dispnames,isEditables,prefersizes);
        expTable.getColumn("col").setCellRenderer(getColumnTableCellRenderer());
        expTable.setPopupEnabled(false);
    }
    // 以列标识查出对应的表头文字显示
    private TableCellRenderer getColumnTableCellRenderer(){
        return new ColorTableCellRenderer(){
            public void setValue(Object value) {
                // A null value and an identifier missing from htCol both render as an empty
                // string, never as "null".
                if(value==null||htCol==null){
                    super.setValue("");
                    return;
                }
                if(htCol.containsKey(value)){
                    super.setValue(htCol.get(value));
                }
                else{
                    super.setValue("");
                }
            }
        };
    }
    private void initExpTableData(){
        initTable = initTable;
        if(htCol==null)htCol = new Hashtable();
        htCol.clear();
        // Reads the header's column model, so rows follow the current view order and include only
        // columns now in the model. Columns removed from the table do not appear.
        TableColumnModel tcm = initTable.getTableHeader().getColumnModel();
        Vector vExpData = new Vector();
        for(int i=0;i<initTable.getColumnCount();i++){
            TableColumn column = tcm.getColumn(i);
            // A null identifier becomes "", so several such columns share one htCol key, though
            // each still gets its own row.
            String name = column.getIdentifier()==null?
                          "":column.getIdentifier().toString();
            String dspname = column.getHeaderValue()==null?
                    "":column.getHeaderValue().toString();
            htCol.put(name,dspname);
            TRowData rowData = new TRowData(1);
            rowData.objs[0] = name;
            vExpData.add(rowData);
        }
        expTable.setTableData(vExpData);
        expTable.refresh();
    }
    /**
     * Matching uses exact string equality. For example, with rows a, b, c and expNames {"a","c"},
     * rows a and c are selected and b is cleared.
     */
    public void initExpSelectCol(String[] expNames){
        if(expNames==null){
            expTable.setSelectAll(true);
        }
        else{
            int rowCount = expTable.getRowCount();
            int idx = expTable.getColumnModel().getColumnIndex("col");
            for(int i=0;i<rowCount;i++){
                String name = (String)expTable.getValueAt(i,idx);
                boolean find = false;
                for(int k=0;k<expNames.length;k++){
                    if(name.equals(expNames[k])){
                        find = true;
                        break;
                    }
                }
                expTable.setSelected(i,find);
            }
        }
    }
    /**
     * The popup is created once, and its height is fixed from the row count at that first call.
     * For example, 10 rows gives 60+11*18=258 pixels, while 20 rows gives 438, which is capped to
     * 400.
     */
    public PanelPopupMenu getPopup(){
        if(popup==null){
            popup = new PanelPopupMenu(this);
            int rowCount = expTable.getRowCount();
            int height = 60 + (rowCount+1)*18;
            if(height>400)height=400;
            popup.setPopupSize(200, height);
        }
        return popup;
    }
    /**
     * Returns identifiers in the order of getSelectedRows. The array is empty when nothing is
     * selected.
     */
    public String[] getExpNames(){
        int[] rows = expTable.getSelectedRows();
        String[] expNames = new String[rows.length];
        int idx = expTable.getColumnModel().getColumnIndex("col");
        for(int i=0;i<rows.length;i++){
            expNames[i] = (String)expTable.getValueAt(rows[i],idx);
        }
        return expNames;
    }
    
}
